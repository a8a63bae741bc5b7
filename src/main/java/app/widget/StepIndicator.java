package app.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row that a progress flow draws its steps in, or that lists a flow's choices, with the
 * context its views are made in.
 */
public class StepIndicator {
    public final LinearLayout layout;
    public final Context context;

    public StepIndicator(LinearLayout layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    /**
     * The context given at construction. It may differ from layout.getContext().
     */
    public Context getContext() {
        return context;
    }
}
