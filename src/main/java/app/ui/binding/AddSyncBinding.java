/*
 * Groups a RelativeLayout, an ImageView and two nested bindings, AddButtonBinding and
 * SyncButtonBinding, into one holder. It has no bind or inflate method, so callers must build the
 * nested bindings first and pass them in.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class AddSyncBinding {
  @NonNull
  public final RelativeLayout noDevice;

  @NonNull
  public final ImageView imgEmptyDevice;

  @NonNull
  public final AddButtonBinding addSection;

  @NonNull
  public final SyncButtonBinding syncSection;

  public AddSyncBinding(@NonNull RelativeLayout noDevice, @NonNull ImageView imgEmptyDevice,
      @NonNull AddButtonBinding addSection, @NonNull SyncButtonBinding syncSection,
      @NonNull LinearLayout explanationSection) {
    this.noDevice = noDevice;
    this.imgEmptyDevice = imgEmptyDevice;
    this.addSection = addSection;
    this.syncSection = syncSection;
  }
}
