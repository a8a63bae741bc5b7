/*
 * Wraps a LinearLayout holding a TextView with id syncButton, built by bind from an already
 * inflated view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvovia.arcanaccess.R;

public final class SyncButtonBinding {
  @NonNull
  public final TextView syncButton;

  public SyncButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView syncButton) {
    this.syncButton = syncButton;
  }

  @NonNull
  public static SyncButtonBinding bind(@NonNull View rootView) {
    TextView syncButton = rootView.findViewById(R.id.syncButton);
    // A missing view throws NullPointerException whose message carries the resource name of
    // syncButton. A root that is not a LinearLayout throws ClassCastException at the cast below.
    if (syncButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.syncButton);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new SyncButtonBinding((LinearLayout) rootView, syncButton);
  }
}
