/*
 * Binds a RelativeLayout holding views with ids hr, subtitle and title. bind looks them up in that
 * order and throws NullPointerException naming the first id not found; callers then read subtitle
 * and title.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvovia.arcanaccess.R;

public final class SubtitleBinding {
  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public SubtitleBinding(@NonNull RelativeLayout containerTitle, @NonNull View hr,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static SubtitleBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.hr;
      View hr = rootView.findViewById(id);
      if (hr == null) {
        break missingId;
      }
      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }
      // The title id is taken from the Stripe library's R class instead of the app's R, and the
      // error message names this id if the lookup fails.
      id = com.stripe.android.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      return new SubtitleBinding((RelativeLayout) rootView, hr, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
