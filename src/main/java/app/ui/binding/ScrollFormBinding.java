/*
 * Holds a ScrollView root with a nested SubtitleBinding header, five Button fields, a
 * LinearLayout, a label TextView and an icon. The caller finds every view and passes them in
 * constructor order.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ScrollFormBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final SubtitleBinding header;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button quaternaryButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Button lastButton;

  /**
   * Several parameters share a type, five Buttons and two ImageViews, so the compiler cannot catch
   * arguments passed in the wrong order. The icon field takes the tenth argument, not the fourth
   * one, imageView.
   */
  public ScrollFormBinding(@NonNull ScrollView root, @NonNull Button primaryButton,
      @NonNull Button secondaryButton, @NonNull ImageView imageView,
      @NonNull SubtitleBinding header, @NonNull Button tertiaryButton,
      @NonNull LinearLayout buttonsLayout, @NonNull Button quaternaryButton,
      @NonNull TextView label, @NonNull ImageView icon, @NonNull Button lastButton) {
    this.root = root;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.header = header;
    this.tertiaryButton = tertiaryButton;
    this.buttonsLayout = buttonsLayout;
    this.quaternaryButton = quaternaryButton;
    this.label = label;
    this.icon = icon;
    this.lastButton = lastButton;
  }
}
