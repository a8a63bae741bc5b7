/*
 * Shows a list of clickable condition rows (biometric, RSA certificate, Facebook, Google, FIDO2,
 * fingerprint). Toggling these rows builds a ConditionSet, whose summed weight is shown on a
 * SecurityLevelIndicator. Rows are created either for registration with addConditionViews or for
 * sign-in against a Profile with setAuthLayout. Clicking a selected row removes its type from the
 * set and deselects it, while clicking an unselected row starts a flow that reports back through
 * the ConditionListener held in selectedConditions. On success the listener selects the row, adds
 * the condition and recomputes the level. setActivity must run before any click, because the flows
 * receive the activity field.
 */
package com.norvovia.arcanaccess.views;

import androidx.fragment.app.FragmentActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import h.b.a.d.ConditionType;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.models.Profile;


import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.Condition;
import h.b.a.d.condition.ConditionSet;
import app.shared.core.widget.ConditionView;

import app.shared.core.conditions.flows.BiometricRegistrationFlow;
import app.shared.core.conditions.flows.BiometricSignInFlow;
import app.shared.core.conditions.flows.Fido2RegistrationFlow;
import app.shared.core.conditions.flows.Fido2SignInFlow;
import app.shared.core.conditions.flows.FacebookSignInFlow;
import app.shared.core.conditions.flows.FingerprintHelper;
import app.shared.core.conditions.flows.FingerprintSignInFlow;
import app.signin.RsaKeyGenerator;
import app.signin.SignedDataGenerator;

import app.ui.UiHelpers;
import app.dialog.Dialogs;
import security.biometric.BiometricHelper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConditionsLayout extends LinearLayout {

    /**
     * Holds one row per condition type; a later put for the same type replaces the mapped row.
     */
    public Map<ConditionType, View> conditionViews = new HashMap<>();
    public ConditionSet conditionSet = new ConditionSet();
    /**
     * Holds the single ConditionListener created in the constructor; every flow receives this set
     * to report its result.
     */
    public Set<ConditionCallback> selectedConditions; // hash set that keeps insertion order
    public FragmentActivity activity;
    /**
     * Null until setSecurityLevelIndicator is called; updateSecurityLevel does nothing while it is
     * null.
     */
    public SecurityLevelIndicator securityIndicator;

    static private final String TAG = ConditionsLayoutTag.class.getEnclosingClass().getSimpleName();

    /**
     * The single-element array lets a lambda add to a running total that it cannot reassign.
     */
    public static void addConditionWeight(int[] totalSecurity, Condition element) {
        totalSecurity[0] += element.getType().weight;
    }

    public ConditionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedConditions = new LinkedHashSet<>();
        selectedConditions.add(new ConditionListener());
    }

    /**
     * Simulates a tap on the row for the type, and returns false when no row was created for that
     * type.
     */
    public boolean clickCondition(ConditionType conditionType) {
        if (conditionViews.containsKey(conditionType)) {
            conditionViews.get(conditionType).performClick();
            return true;
        }

        return false;
    }

    /**
     * Deselecting here calls updateSecurityLevel, as the FIDO2 path does.
     */
    public void onGoogleAccountClick(Profile profile, View v) {
        if (v.isSelected()) {
            conditionSet.removeType(ConditionType.GOOGLE_ACCOUNT);
            updateSecurityLevel();
            v.setSelected(false);
        } else {
            ObjectNode conditions = profile.getConditions();
            if (conditions != null) {
                // the Google account condition is not built (see README)
            } else {
                // the Google account condition is not built (see README)
            }
        }
    }

    /**
     * Clicking a selected row removes FIDO2 and refreshes the level. Otherwise sign-in starts with
     * the FIDO2 value stored in the profile's conditions, or with the profile uuid when the
     * profile has no such value.
     */
    public void onFido2Click(Profile profile, View v) {
        if (v.isSelected()) {
            conditionSet.removeType(ConditionType.FIDO2);
            updateSecurityLevel();
            v.setSelected(false);
        } else {
            JsonNode conditions = profile.getConditions();
            if (conditions != null && conditions.has(ConditionType.FIDO2.keyName)) {
                new Fido2SignInFlow(activity, selectedConditions, profile.getConditions().get(ConditionType.FIDO2.keyName).asText());
            } else {
                new Fido2SignInFlow(activity, selectedConditions, profile.uuid);
            }
        }
    }

    /**
     * A selected row is deselected and its condition dropped; an unselected row starts biometric
     * sign-in for the profile's uuid, whose result arrives through selectedConditions.
     */
    public void onBiometricClick(Profile profile, View v) {
        if (v.isSelected()) {
            conditionSet.removeType(ConditionType.BIOMETRIC);
            updateSecurityLevel();
            v.setSelected(false);
        } else {
            new BiometricSignInFlow(activity, selectedConditions, profile.uuid);
        }
    }

    /**
     * Returns a new ConditionSet built from the current one, so callers don't hold the layout's
     * own instance.
     */
    public ConditionSet getConditionSet() {
        return new ConditionSet(conditionSet);
    }

    /**
     * Only starts signing, so a selected RSA row ignores clicks. It reads the RSA_CERTIFICATE
     * entry of the profile's conditions, which setAuthLayout checks for before it creates this
     * row.
     */
    public void onRsaCertificateClick(Profile profile, View v) {
        if (!v.isSelected()) {
            new SignedDataGenerator(activity, selectedConditions, profile.getConditions().get(ConditionType.RSA_CERTIFICATE.keyName).asText(), profile.uuid);
        }
    }

    /**
     * Builds the rows for registration. The biometric row is added only when the helper reports
     * biometrics as available, and the FIDO2 row only on API 24 and later. The RSA, Facebook and
     * Google rows are added every time. Rows are appended in this order, and the final update
     * shows the level of whatever is already in the set.
     */
    public void addConditionViews() {
        if (BiometricHelper.isBiometricAvailable(getContext())) {
            conditionViews.put(ConditionType.BIOMETRIC, createConditionView(ConditionType.BIOMETRIC, v -> {
                if (v.isSelected()) {
                    conditionSet.removeType(ConditionType.BIOMETRIC);
                    updateSecurityLevel();
                    v.setSelected(false);
                } else {
                    new BiometricRegistrationFlow(activity, selectedConditions);
                }
            }));
        }
        conditionViews.put(ConditionType.RSA_CERTIFICATE, createConditionView(ConditionType.RSA_CERTIFICATE, v -> {
            if (v.isSelected()) {
                conditionSet.removeType(ConditionType.RSA_CERTIFICATE);
                updateSecurityLevel();
                v.setSelected(false);
            } else {
                new RsaKeyGenerator(activity, selectedConditions);
            }
        }));
        conditionViews.put(ConditionType.FACEBOOK_ACCOUNT, createConditionView(ConditionType.FACEBOOK_ACCOUNT, v -> {
            if (v.isSelected()) {
                conditionSet.removeType(ConditionType.FACEBOOK_ACCOUNT);
                updateSecurityLevel();
                v.setSelected(false);
            } else {
                new FacebookSignInFlow(activity, selectedConditions);
            }
        }));
        conditionViews.put(ConditionType.GOOGLE_ACCOUNT, createConditionView(ConditionType.GOOGLE_ACCOUNT, v -> {
            if (v.isSelected()) {
                conditionSet.removeType(ConditionType.GOOGLE_ACCOUNT);
                updateSecurityLevel();
                v.setSelected(false);
            } else {
                // the Google account condition is not built (see README)
            }
        }));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conditionViews.put(ConditionType.FIDO2, createConditionView(ConditionType.FIDO2, v -> {
                if (v.isSelected()) {
                    conditionSet.removeType(ConditionType.FIDO2);
                    updateSecurityLevel();
                    v.setSelected(false);
                } else {
                    new Fido2RegistrationFlow(activity, selectedConditions);
                }
            }));
        }

        updateSecurityLevel();
    }

    /**
     * Sums the weight of every condition in the set. For example, weights of 30 and 45 give 75,
     * which the indicator shows in its 75 band. An empty set gives 0.
     */
    public void updateSecurityLevel() {
        if (securityIndicator != null) {
            final int[] totalSecurity = {0};
            conditionSet.stream().forEach(x -> {
                addConditionWeight(totalSecurity, x);
            });
            securityIndicator.setProgress(totalSecurity[0]);
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the rows for sign-in with a profile. A null condition list means no restriction, so
     * every type whose device check passes gets a row; otherwise only the listed types do. The RSA
     * row depends instead on the profile's JSON conditions holding an RSA_CERTIFICATE entry.
     */
    public void setAuthLayout(Profile profile) {
        Set<ConditionType> conditions = profile.getConditionsListCopy();

        if (FingerprintHelper.isFingerprintAvailable(getContext())) {
            if (conditions == null || conditions.contains(ConditionType.FINGERPRINT)) {
                conditionViews.put(ConditionType.FINGERPRINT, createConditionView(ConditionType.FINGERPRINT, v -> {
                    if (v.isSelected()) {
                        conditionSet.removeType(ConditionType.FINGERPRINT);
                        updateSecurityLevel();
                        v.setSelected(false);
                    } else {
                        new FingerprintSignInFlow(activity, selectedConditions);
                    }
                }));
            }
        }

        if (BiometricHelper.isBiometricAvailable(getContext())) {
            if (conditions == null || conditions.contains(ConditionType.BIOMETRIC)) {
                conditionViews.put(ConditionType.BIOMETRIC, createConditionView(ConditionType.BIOMETRIC, v -> onBiometricClick(profile, v)));
            }
        }
        if (profile.getConditions() != null && profile.getConditions().has(ConditionType.RSA_CERTIFICATE.keyName)) {
            conditionViews.put(ConditionType.RSA_CERTIFICATE, createConditionView(ConditionType.RSA_CERTIFICATE, v -> onRsaCertificateClick(profile, v)));
        }

        if (conditions == null || conditions.contains(ConditionType.FACEBOOK_ACCOUNT)) {
            conditionViews.put(ConditionType.FACEBOOK_ACCOUNT, createConditionView(ConditionType.FACEBOOK_ACCOUNT, v -> {
                if (v.isSelected()) {
                    conditionSet.removeType(ConditionType.FACEBOOK_ACCOUNT);
                    updateSecurityLevel();
                    v.setSelected(false);
                } else {
                    new FacebookSignInFlow(activity, selectedConditions);
                }
            }));
        }

        if (conditions == null || conditions.contains(ConditionType.GOOGLE_ACCOUNT)) {
            conditionViews.put(ConditionType.GOOGLE_ACCOUNT, createConditionView(ConditionType.GOOGLE_ACCOUNT, v -> onGoogleAccountClick(profile, v)));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (conditions == null || conditions.contains(ConditionType.FIDO2)) {
                conditionViews.put(ConditionType.FIDO2, createConditionView(ConditionType.FIDO2, v -> onFido2Click(profile, v)));
            }
        }
    }

    /**
     * Creates the row, sets its icon width, gives it a 65dp height with 5dp margins above and
     * below, and appends it to this layout, so rows appear in call order.
     */
    public final ConditionView createConditionView(ConditionType conditionType, View.OnClickListener onClickListener) {
        ConditionView conditionView = new ConditionView(getContext());
        conditionView.setCondition(conditionType);

        final int iconWidth;
        // RSA rows get an icon width of 30, Facebook rows 25, and all others 40.
        switch (conditionType.labelRes) {
            case R.string.ProfileConditions_rsa:
                iconWidth = 30;
                break;
            case R.string.ProfileConditions_facebook:
                iconWidth = 25;
                break;
            default:
                iconWidth = 40;
                break;
        }

        conditionView.setIconWidth(iconWidth);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, UiHelpers.dpToPx(65));
        lp.setMargins(0, UiHelpers.dpToPx(5), 0, UiHelpers.dpToPx(5));

        conditionView.setLayoutParams(lp);
        conditionView.setOnClickListener(onClickListener);
        this.addView(conditionView);

        return conditionView;
    }

    /**
     * Must follow addConditionViews or setAuthLayout, otherwise it throws. Conditions whose type
     * has no row are skipped. The rest are added to the current set and their rows selected,
     * without refreshing the indicator.
     */
    public void setConditionSet(ConditionSet conditionSet) {
        if ((conditionViews == null) || conditionViews.isEmpty()) {
            throw new IllegalArgumentException("setConditionSet must be called after initialize and setAuthLayout methods");
        }
        conditionSet.stream().filter(c -> conditionViews.containsKey(c.getType())).forEach(c -> {
            this.conditionSet.add(c);
            conditionViews.get(c.getType()).setSelected(true);
        });
    }

    public void setSecurityLevelIndicator(SecurityLevelIndicator securityIndicator) {
        this.securityIndicator = securityIndicator;
        // The indicator starts at 0 regardless of any conditions already in the set.
        securityIndicator.setProgress(0);
    }

    /**
     * Shared callback for every flow started from this layout.
     */
    public class ConditionListener implements ConditionCallback {
        @Override
        public void onSuccess(Condition condition) {
            // A row must exist for the reported type; it is selected before the condition is added
            // and the level recomputed.
            conditionViews.get(condition.getType()).setSelected(true);
            conditionSet.add(condition);

            updateSecurityLevel();
        }

        @Override
        public void onFailure(String errorMsg) {
            // A flow's error message is shown in an error dialog.
            Dialogs.BaseDialogBuilder dialog = new Dialogs.ErrorDialog(getContext());
            dialog.builder.setMessage(errorMsg);
            dialog.show();
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Empty nested class whose enclosing class gives the TAG name.
     */
    static final class ConditionsLayoutTag {
    }
}
