/*
 * Holds a RelativeLayout root with a nested SubtitleBinding header, an ImageView and a Button
 * stored under the name checkbox. All views come from the caller, which must bind the header
 * first.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ImageHeaderBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final SubtitleBinding header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Button checkbox;

  public ImageHeaderBinding(@NonNull RelativeLayout root, @NonNull SubtitleBinding header,
      @NonNull ImageView icon, @NonNull Button checkbox, @NonNull TextView text) {
    this.root = root;
    this.header = header;
    this.icon = icon;
    this.checkbox = checkbox;
  }
}
