/*
 * Holds a LinearLayout root and a Material text input. The constructor's input argument is stored
 * under the name emailEntry, so callers reach the edit text through that field.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class InputFieldBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputEditText emailEntry;

  public InputFieldBinding(@NonNull LinearLayout rootView, @NonNull TextView text1,
      @NonNull TextInputEditText input, @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.emailEntry = input;
  }

}
