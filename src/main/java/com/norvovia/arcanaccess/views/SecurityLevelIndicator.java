/*
 * Shows a security score as a title line above a horizontal progress bar on a 0 to 100 scale.
 * setProgress rewrites the title as a fixed lead-in followed by a bold red rating word chosen by
 * the score's band. It then moves the bar to the score with an animation.
 */
package com.norvovia.arcanaccess.views;

import androidx.appcompat.content.res.AppCompatResources;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvovia.arcanaccess.R;


import app.ui.UiHelpers;

public class SecurityLevelIndicator extends LinearLayout {

    public ProgressBar progressBar;
    public TextView titleView;

    static private final String TAG = SecurityLevelIndicatorTag.class.getEnclosingClass().getSimpleName();

    /**
     * Builds a full-width title with a 20dp top margin and a full-width, 10dp-high determinate bar
     * below it.
     */
    public SecurityLevelIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UiHelpers.dpToPx(20), 0, 0);

        titleView = new TextView(getContext());
        titleView.setLayoutParams(lp);
        this.addView(titleView, lp);

        lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, UiHelpers.dpToPx(10));

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(lp);
        progressBar.setIndeterminate(false);
        // The rating bands in setProgress are fixed at 25, 50 and 75, and the top band uses this
        // max, so the bands assume the 100 scale.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.progress_bar_style_rounded_bar));
        this.addView(progressBar);
    }

    public void setProgress(int value) {
        // setText resets the title on each call, so the appended rating doesn't pile up.
        titleView.setText(R.string.SecurityView_titleLightPart);

        SpannableStringBuilder spannable;
        // The bands are: 100 or more is excellent, 75 to 99 very good, 50 to 74 good, 25 to 49
        // average, and below 25 none; for example, 60 gives good. The leading space separates the
        // rating from the lead-in.
        if (value >= progressBar.getMax()) {
            spannable = new SpannableStringBuilder(" " + (getContext().getText(R.string.security_excellent)));
        } else if (value >= 75) {
            spannable = new SpannableStringBuilder(" " + (getContext().getText(R.string.security_very_good)));
        } else if (value >= 50) {
            spannable = new SpannableStringBuilder(" " + (getContext().getText(R.string.security_good)));
        } else if (value >= 25) {
            spannable = new SpannableStringBuilder(" " + (getContext().getText(R.string.security_average)));
        } else {
            spannable = new SpannableStringBuilder(" " + (getContext().getText(R.string.security_none)));
        }

        // Both spans cover the whole rating text, including the leading space.
        spannable.setSpan(
                new ForegroundColorSpan(UiHelpers.getColorCompat(getContext(), R.color.red)),
                0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD),
                0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleView.append(spannable);

        // On API 24 and later the bar animates through its own call. On older versions the
        // progress property is animated from its current value over 500 ms, slowing toward the
        // end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(value, true);
        } else {
            // Animate the change manually on older versions
            final ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), value);
            animation.setDuration(500);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }
    }

    /**
     * Empty nested class whose enclosing class gives the TAG name.
     */
    static final class SecurityLevelIndicatorTag {
    }
}
