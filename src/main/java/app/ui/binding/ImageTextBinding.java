/*
 * Holds a RelativeLayout root with an ImageView and two TextViews, firstText and secondText, taken
 * in constructor order. The caller finds every view, and nothing here checks them for null despite
 * the @NonNull marks.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ImageTextBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    public ImageTextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
                           @NonNull TextView firstText, @NonNull TextView secondText,
                           @NonNull LinearLayout layoutText) {
        this.rootView = rootView;
        this.image = image;
        this.firstText = firstText;
        this.secondText = secondText;
    }

}
