/*
 * Tests ConditionsLayout together with its SecurityLevelIndicator. Clicking a condition runs its
 * sign-in flow through the scripted FacebookLogin, and the result selects the view, adds the
 * condition to the set and raises the displayed security level. A failed flow shows its message in
 * a dialog instead. A profile limits which condition views appear, a preset ConditionSet selects
 * the matching views, and the indicator maps summed weights to level names.
 */
package com.norvovia.arcanaccess.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.models.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import facebook.FacebookLogin;
import h.b.a.d.ConditionType;
import h.b.a.d.condition.ConditionSet;
import h.b.a.d.condition.FacebookCondition;
import testing.Api;

import java.util.EnumSet;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ConditionsLayoutTest {
    private FragmentActivity activity;
    private ConditionsLayout layout;
    private SecurityLevelIndicator indicator;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        layout = new ConditionsLayout(activity, null);
        indicator = new SecurityLevelIndicator(activity, null);
        layout.setActivity(activity);
        layout.setSecurityLevelIndicator(indicator);
    }

    /**
     * The indicator's title begins with the light-part string, so the level name is what remains
     * after that prefix, trimmed.
     */
    private String level() {
        return indicator.titleView.getText().toString().substring(activity.getString(R.string.SecurityView_titleLightPart).length()).trim();
    }

    @Test
    public void aNewProfilesConditionIsChosenThenDeselected() {
        layout.addConditionViews();
        assertTrue(layout.conditionViews.keySet().containsAll(EnumSet.of(ConditionType.RSA_CERTIFICATE,
                ConditionType.FACEBOOK_ACCOUNT, ConditionType.FIDO2)));
        // Every condition view must be a direct child of the layout, with nothing else added.
        assertEquals(layout.conditionViews.size(), layout.getChildCount());

        // Scripts the next Facebook sign-in to succeed with this account; the second argument
        // would be an error message.
        FacebookLogin.answer(new FacebookLogin.Account("7", "ann@fb.com", "fb-token"), null);
        layout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        // The flow completes asynchronously, so the test idles until the condition set is no
        // longer empty.
        Api.idleUntil(() -> !layout.getConditionSet().isEmpty());
        assertTrue(layout.conditionViews.get(ConditionType.FACEBOOK_ACCOUNT).isSelected());
        assertEquals(activity.getString(R.string.security_average), level());

        // A second click on a selected condition deselects it, empties the set and drops the level
        // back to none.
        layout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        assertFalse(layout.conditionViews.get(ConditionType.FACEBOOK_ACCOUNT).isSelected());
        assertTrue(layout.getConditionSet().isEmpty());
        assertEquals(activity.getString(R.string.security_none), level());
        // clickCondition reports false for FINGERPRINT in this layout.
        assertFalse(layout.clickCondition(ConditionType.FINGERPRINT));
    }

    @Test
    public void aFailedFlowShowsItsMessageAndSelectsNothing() {
        layout.addConditionViews();
        FacebookLogin.answer(null, "Facebook refused");
        // Keeping the last dialog shown before the click lets the wait detect the new one by
        // identity.
        Dialog before = ShadowDialog.getLatestDialog();
        layout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        Api.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Facebook refused", message.getText().toString());
        assertFalse(layout.conditionViews.get(ConditionType.FACEBOOK_ACCOUNT).isSelected());
    }

    @Test
    public void aProfileShowsItsOwnConditionsAndAPreselectedSet() throws Exception {
        Profile profile = new Profile();
        profile.uuid = UUID.randomUUID();
        profile.conditionsList = EnumSet.of(ConditionType.FACEBOOK_ACCOUNT);
        profile.conditionsData = Api.conditions();
        layout.setAuthLayout(profile);
        // Only the profile's listed type plus RSA_CERTIFICATE appear, compared as an exact key
        // set.
        assertEquals(EnumSet.of(ConditionType.FACEBOOK_ACCOUNT, ConditionType.RSA_CERTIFICATE), layout.conditionViews.keySet());

        ConditionSet preselected = new ConditionSet();
        preselected.add(new FacebookCondition("7", "ann@fb.com", "fb-token"));
        // Setting a set from outside marks the matching views selected, and getConditionSet then
        // returns an equal set.
        layout.setConditionSet(preselected);
        assertTrue(layout.conditionViews.get(ConditionType.FACEBOOK_ACCOUNT).isSelected());
        assertEquals(preselected, layout.getConditionSet());
    }

    @Test
    public void theSecurityLevelFollowsTheSummedWeights() {
        // Worked pairs: 0 and 24 give none, 25 average, 50 good, 75 very good, and both 100 and
        // 150 give excellent.
        int[] weights = {0, 24, 25, 50, 75, 100, 150};
        int[] levels = {R.string.security_none, R.string.security_none, R.string.security_average, R.string.security_good,
                R.string.security_very_good, R.string.security_excellent, R.string.security_excellent};
        for (int i = 0; i < weights.length; i++) {
            indicator.setProgress(weights[i]);
            assertEquals(activity.getString(levels[i]), level());
        }
        // After 150 the bar still shows 100, so the progress is capped while the level is still
        // chosen from the weight.
        assertEquals(100, indicator.progressBar.getProgress());
    }
}
