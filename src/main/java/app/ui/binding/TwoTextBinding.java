/*
 * Holds a LinearLayout root and two text views. The constructor stores primaryText as
 * progressViewModeInformation and secondaryText as progressViewModeTitle, so the argument order
 * decides which field each view lands in.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class TwoTextBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView progressViewModeInformation;

    @NonNull
    public final TextView progressViewModeTitle;

    public TwoTextBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout layoutImage,
                           @NonNull TextView primaryText, @NonNull TextView secondaryText,
                           @NonNull LinearLayout layoutText) {
        this.rootView = rootView;
        this.progressViewModeInformation = primaryText;
        this.progressViewModeTitle = secondaryText;
    }

}
