/*
 * Keeps seven views of the profile name dialog for its users to read: the root, the cancel and
 * change buttons, the first and last name fields, the progress bar and the status text.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of the profile name dialog. The containers and input layouts are checked by
 * the fragment but not kept.
 */
public final class ProfileNameDialogBinding {
  @NonNull
  public final RelativeLayout root;
  @NonNull
  public final TextView cancelButton;
  @NonNull
  public final TextView changeButton;
  @NonNull
  public final TextInputEditText firstName;
  @NonNull
  public final TextInputEditText lastName;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView status;

  /**
   * Takes eleven views, and every one must be passed. Only seven are stored, so container,
   * frameLayout and the two TextInputLayouts cannot be reached through the binding afterwards.
   */
  public ProfileNameDialogBinding(@NonNull RelativeLayout root, @NonNull TextView cancelButton,
      @NonNull TextView changeButton, @NonNull RelativeLayout container,
      @NonNull TextInputEditText firstName, @NonNull TextInputLayout firstNameInputLayout,
      @NonNull FrameLayout frameLayout, @NonNull TextInputEditText lastName,
      @NonNull TextInputLayout lastNameInputLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView status) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.changeButton = changeButton;
    this.firstName = firstName;
    this.lastName = lastName;
    this.progressBar = progressBar;
    this.status = status;
  }
}
