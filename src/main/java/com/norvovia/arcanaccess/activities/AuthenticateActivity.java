/*
 * Builds the sign-in screen from the stored profile with the given UUID, or from a new unsaved
 * Profile when none is stored, and lets ConditionsLayout collect the chosen conditions. The button
 * turns them into authentication JSON and posts it through ProfileApi. On success a new profile is
 * stored, MyApp keeps the token with its valid_until, and a local profile_authenticated broadcast
 * goes out before the activity finishes.
 */
package com.norvovia.arcanaccess.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.views.ConditionsLayout;

import app.api.endpoints.ProfileApi;
import app.dialog.Dialogs;
import h.b.a.d.condition.Condition;
import h.b.a.d.condition.ConditionSet;
import io.objectbox.Box;

import java.util.UUID;

/**
 * Signs a profile in, given by the extras profile_mail and profile_uuid: it shows the profile's
 * conditions, sends the chosen ones, and keeps the token that the server answers. With the extra
 * activity_for_result, the profile's id is returned as profile_id.
 */
public class AuthenticateActivity extends AppCompatActivity {

    public Box<Profile> profileBox;
    public Profile profile;
    public ConditionsLayout conditionsLayout;
    public Dialogs loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);
        setTitle(R.string.Authenticate_title);
        profileBox = ((MyApp) getApplication()).boxStore.boxFor(Profile.class);

        // UUID.fromString throws when profile_uuid is missing or malformed, so every caller must
        // pass it; HomeActivity.authentication does.
        UUID uuid = UUID.fromString(getIntent().getStringExtra("profile_uuid"));
        profile = Profile.findByUuid(profileBox, uuid);
        // A profile built from the extras lives only in memory here and is stored in
        // onAuthenticated, after the server has accepted it.
        if (profile == null) {
            profile = new Profile();
            profile.uuid = uuid;
            profile.mail = getIntent().getStringExtra("profile_mail");
        }
        ((TextView) findViewById(R.id.authenticateMail)).setText(profile.mail);

        conditionsLayout = findViewById(R.id.conditions);
        conditionsLayout.setActivity(this);
        conditionsLayout.setSecurityLevelIndicator(findViewById(R.id.securityLevelBar));
        conditionsLayout.setAuthLayout(profile);
        findViewById(R.id.authenticateButton).setOnClickListener(v -> authenticate());
    }

    public void authenticate() {
        ConditionSet conditionSet = conditionsLayout.getConditionSet();
        // An empty selection never reaches the server; the user is told to pick at least one
        // condition.
        if (conditionSet.isEmpty()) {
            Toast.makeText(this, R.string.ProfileCreation_selectAtLeastOnecondition, Toast.LENGTH_LONG).show();
            return;
        }
        loadingDialog = Dialogs.showLoading(this);
        ProfileApi.authenticateWithFirebase(profile.uuid, conditionSet.buildJson(Condition::toAuthenticationJson),
                this::onAuthenticated, this::onAuthenticationError);
    }

    public void onAuthenticated(JsonNode response) {
        loadingDialog.dialog.dismiss();
        // A profile built from the extras has no id yet, so it is stored here, before profile.id
        // keys the token and the broadcast.
        if (profile.id == null) {
            Profile.put(profileBox, profile);
        }
        ((MyApp) getApplication()).saveAuthToken(profile.id, response.get("token").asText(), response.get("valid_until").asText());

        Intent authenticated = new Intent("profile_authenticated");
        authenticated.putExtra("profile_id", profile.id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(authenticated);

        // The result is set only when the caller asked for it. HomeActivity.whenSignedIn treats a
        // returned profile_id as a successful sign-in.
        if (getIntent().getBooleanExtra("activity_for_result", false)) {
            setResult(RESULT_OK, new Intent().putExtra("profile_id", profile.id));
        }
        finish();
    }

    /**
     * The activity stays open after the error is shown, so the user can change the conditions and
     * try again.
     */
    public void onAuthenticationError(VolleyError error) {
        loadingDialog.dialog.dismiss();
        new Dialogs.ErrorDialog(this).showError(error).show();
    }
}
