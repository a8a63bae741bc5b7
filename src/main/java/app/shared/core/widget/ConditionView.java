/*
 * A horizontal row holding a condition icon and a text label, padded 10 dp at each side, whose
 * label follows the condition given to setCondition.
 */
package app.shared.core.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvovia.arcanaccess.R;

import app.ui.UiHelpers;
import h.b.a.d.ConditionType;

/**
 * One condition to choose: its icon and label; the selected state shows that it is given.
 */
public class ConditionView extends LinearLayout {
    public final ImageView icon;
    public final TextView label;
    /**
     * Null until setCondition is first called.
     */
    public ConditionType condition;

    public ConditionView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(UiHelpers.dpToPx(10), 0, UiHelpers.dpToPx(10), 0);
        setBackgroundResource(R.drawable.condition_background);
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.condition_icon);
        addView(icon);
        label = new TextView(context);
        label.setPadding(UiHelpers.dpToPx(10), 0, 0, 0);
        addView(label);
    }

    /**
     * Keeps the condition and shows its label resource; a null condition throws here when labelRes
     * is read.
     */
    public void setCondition(ConditionType condition) {
        this.condition = condition;
        label.setText(condition.labelRes);
    }

    /**
     * Makes the icon a square of the given size in dp, turned into pixels by UiHelpers.dpToPx; for
     * example setIconWidth(24) sets both width and height to dpToPx(24).
     */
    public void setIconWidth(int width) {
        icon.setLayoutParams(new LayoutParams(UiHelpers.dpToPx(width), UiHelpers.dpToPx(width)));
    }
}
