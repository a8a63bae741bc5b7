/*
 * Inflates the activity_progress_view layout and wraps its LinearLayout root together with the
 * FrameLayout found by the id progressViewContent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.norvovia.arcanaccess.R;

public final class ProgressViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout content;

  public ProgressViewBinding(@NonNull LinearLayout root, @NonNull FrameLayout content) {
    this.root = root;
    this.content = content;
  }

  @NonNull
  public static ProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root gets no parent layout parameters. It stays
    // detached until the caller adds it, for example with setContentView.
    View rootView = inflater.inflate(R.layout.activity_progress_view, null, false);
    FrameLayout content = rootView.findViewById(R.id.progressViewContent);
    if (content == null) {
      String missingId = rootView.getResources().getResourceName(R.id.progressViewContent);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ProgressViewBinding((LinearLayout) rootView, content);
  }
}
