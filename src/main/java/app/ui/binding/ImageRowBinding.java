/*
 * Holds a RelativeLayout root with an image, a button and a title TextView. The caller finds each
 * view, and they are stored as given in public final fields.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ImageRowBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView title;

  public ImageRowBinding(@NonNull RelativeLayout root, @NonNull ImageView image,
      @NonNull Button button, @NonNull TextView title) {
    this.root = root;
    this.image = image;
    this.button = button;
    this.title = title;
  }
}
