/*
 * Holds a RelativeLayout root with a button, a ConditionsLayout and a SubtitleBinding header. The
 * header must first be bound from its own sub-view, for example with SubtitleBinding.bind, before
 * this constructor is called.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvovia.arcanaccess.views.ConditionsLayout;

public final class ConditionsBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button button;

  @NonNull
  public final ConditionsLayout conditions;

  @NonNull
  public final SubtitleBinding header;

  public ConditionsBinding(@NonNull RelativeLayout root, @NonNull Button button,
      @NonNull ConditionsLayout conditions, @NonNull SubtitleBinding header,
      @NonNull TextView textView2) {
    this.root = root;
    this.button = button;
    this.conditions = conditions;
    this.header = header;
  }
}
