/*
 * Pairs a LinearLayout container with a FrameLayout named content; the caller finds both views and
 * they are stored as given.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class ContentFrameBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout content;

  public ContentFrameBinding(@NonNull LinearLayout container, @NonNull FrameLayout content) {
    this.container = container;
    this.content = content;
  }
}
