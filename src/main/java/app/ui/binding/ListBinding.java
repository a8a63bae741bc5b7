/*
 * Pairs a RelativeLayout root with the ListView it contains; the caller supplies both and they are
 * kept in public final fields.
 */
package app.ui.binding;

import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class ListBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ListView list;

    public ListBinding(
            @NonNull RelativeLayout rootView, @NonNull ListView list) {
        this.rootView = rootView;
        this.list = list;
    }

}
