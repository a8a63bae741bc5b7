package app.delivery.pickup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.views.ConditionsLayout;

import app.address.creation.ProgressHost;
import app.api.endpoints.ProfileApi;
import app.dialog.Dialogs;
import app.profile.validation.ProfileValidator;
import h.b.a.d.condition.Condition;
import h.b.a.d.condition.ConditionSet;
import io.objectbox.Box;

import java.util.HashSet;

/**
 * Progress mode 0, one step: a new profile's email (ProfileSyncFragment) and the conditions it
 * registers. Next creates the profile, stores it with its uuid and conditions, hands the addresses
 * that the flow was started with on to be sent once it is signed in, and signs it in
 * (ProfileSyncFragment.startAuthentication).
 */
public class ProfileRequest extends ProgressHost {

    public Box<Profile> profileBox;
    public ProfileSyncFragment syncFragment;
    public ConditionsLayout conditionsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileBox = ((MyApp) getActivity().getApplication()).boxStore.boxFor(Profile.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_request, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        syncFragment = new ProfileSyncFragment();
        // commitNow adds the email fragment straight away, so syncFragment is attached before this
        // method returns.
        getChildFragmentManager().beginTransaction().add(R.id.profileRequestMail, syncFragment).commitNow();

        conditionsLayout = view.findViewById(R.id.conditions);
        conditionsLayout.setActivity(getActivity());
        conditionsLayout.setSecurityLevelIndicator(view.findViewById(R.id.securityLevelBar));
        conditionsLayout.addConditionViews();
        ((ProgressViewFragment.StepListener) getActivity()).onFinished();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The email fragment has its view from here on; the mail the flow was started with is
        // filled in once.
        String mail = getArguments().getString("mail_address");
        if (mail != null) {
            syncFragment.binding.emailEntry.setText(mail);
            getArguments().remove("mail_address");
        }
    }

    @Override
    public void postStepAction(Runnable onFinishedCallback) {
        // Each press of Next builds a new profile from what the field holds at that moment.
        final Profile profile = new Profile();
        profile.mail = syncFragment.binding.emailEntry.getText().toString();
        // If the email is invalid, the error is shown on the field and the flow stays on this
        // step. Nothing is sent.
        if (!new ProfileValidator(profile).isEmailValid()) {
            syncFragment.binding.emailEntry.setError(getString(R.string.ProfileCreation_emailInvalid));
            return;
        }
        final ConditionSet conditionSet = conditionsLayout.getConditionSet();
        // At least one condition must be chosen before the profile can be created.
        if (conditionSet.isEmpty()) {
            Toast.makeText(getContext(), R.string.ProfileCreation_selectAtLeastOnecondition, Toast.LENGTH_LONG).show();
            return;
        }

        final Dialogs loadingDialog = Dialogs.showLoading(getContext());
        // The chosen conditions are sent in their registration JSON form together with the
        // profile.
        ProfileApi.createProfileWithFirebase(profile, conditionSet.buildJson(Condition::toRegistrationJson),
                response -> onProfileCreated(profile, conditionSet, loadingDialog, response),
                error -> syncFragment.onProfileCreateError(loadingDialog, error));
    }

    public void onProfileCreated(Profile profile, ConditionSet conditionSet, Dialogs loadingDialog, JsonNode response) {
        // The condition data is copied onto the profile before it is stored.
        // syncFragment.onProfileCreated runs before the put, so whatever it sets from the response
        // is stored too.
        profile.conditionsData = conditionSet.getConditionsData();
        profile.conditionsList = conditionSet.getTypes();
        syncFragment.onProfileCreated(profile, loadingDialog, response);
        Profile.put(profileBox, profile);

        HashSet<Address> addresses = new HashSet<>();
        // Either address may be missing, and a missing one is skipped. Each address found is
        // linked to the new profile before it is sent.
        for (String key : new String[]{"shipping_address", "billing_address"}) {
            Address address = getArguments().getParcelable(key);
            if (address != null) {
                address.profile.setTarget(profile);
                addresses.add(address);
            }
        }
        // When neither address was given, no broadcast is sent.
        if (!addresses.isEmpty()) {
            Intent push = new Intent("push_new_address");
            // The set travels as one Serializable extra under "address".
            push.putExtra("address", addresses);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(push);
        }
    }

    @Override
    public int getFlowType() {
        return 0;
    }

    @Override
    public int getStepTitle() {
        return R.string.ProfileCreation_titleCreate;
    }

    @Override
    public int getStepCount() {
        return 1;
    }

    @Override
    public boolean isFirstStep() {
        return true;
    }
}
