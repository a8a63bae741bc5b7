/*
 * Fragment for a two-step profile conditions flow, where the "currentformStep" argument picks the
 * layout: 2 shows the validation screen and any other value shows the conditions editor. At step
 * 1, postStepAction sends the chosen conditions through ProfileApi.resetProfile behind a blocking
 * progress dialog. On success the profile is saved locally, and if the response holds a token,
 * SyncProfileService is started with a ProfileSyncResultReceiver that later dismisses the dialog
 * and runs the callback. An error shows an error dialog and never runs the callback. The arguments
 * must hold the Profile under "object".
 */
package app.address.creation;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;
import io.objectbox.Box;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.services.RefreshTokenService;
import com.norvovia.arcanaccess.services.SyncProfileService;
import com.norvovia.arcanaccess.views.ConditionsLayout;

import app.api.endpoints.ProfileApi;
import h.b.a.d.condition.Condition;
import h.b.a.d.condition.ConditionSet;
import app.delivery.pickup.ProgressViewFragment;
import app.ui.UiHelpers;
import app.dialog.Dialogs;

/**
 * Form step for setting the conditions of a {@link Profile}, followed by a validation screen.
 */
public class ProfileFormFragment extends Fragment implements ProgressViewFragment.ProgressStepController {

	static {
		// Computes the enclosing class's simple name and discards it.
		ProfileFormFragmentTag.class.getEnclosingClass().getSimpleName();
	}

	public Box<Profile> profileRepository;
	public Profile profile;
	public ConditionsLayout conditionsLayout;
	public String authToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the application context to be MyApp; the box comes from its shared box store.
		profileRepository = ((MyApp) getActivity().getApplicationContext()).boxStore.boxFor(Profile.class);

		final Bundle args = getArguments();
		// Must not be null: onCreate without an "authToken" argument, and isEnabled, both
		// dereference it.
		profile = args.getParcelable("object");

		// Use the authentication token given by the caller if any, else the one cached for this profile
		if (args.containsKey("authToken"))
			authToken = args.getString("authToken");
		else
			authToken = ((MyApp) getActivity().getApplication()).getAuthToken(profile.id);

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// A missing key reads as 0, so anything but 2, including no argument, inflates the
		// conditions editor.
		return inflater.inflate(getArguments().getInt("currentformStep")!=2? R.layout.profile_set_conditions: R.layout.profile_creation_validation,container,false);
	}

	@Override
	public void postStepAction(final Runnable callback) {
		if(getCurrentStep()==1) {
			// conditionsLayout is only assigned in onViewCreated for steps other than 2, so this
			// needs the view to have been created first.
			final ConditionSet conditionSet = conditionsLayout.getConditionSet();

			if (conditionSet.isEmpty())
				Toast.makeText(getContext(), R.string.ProfileCreation_selectAtLeastOnecondition, Toast.LENGTH_LONG).show();
			else {
				final Context context = getContext();
				// Non-cancelable and indeterminate, so the user is blocked until one of the two
				// response handlers dismisses it.
				final ProgressDialog progressDialog = new ProgressDialog(context);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setIndeterminate(true);
				progressDialog.setTitle(R.string.please_wait);
				progressDialog.setMessage(progressDialog.getContext().getString(R.string.ProfileEdition_networkEditRequest));
				progressDialog.show();
				final Dialogs loadingDialog = new Dialogs(progressDialog);
				// Each condition is serialized with toRegistrationJson; success and failure lead
				// to the two handlers below, which are the only ones to dismiss the dialog.
				ProfileApi.resetProfile(authToken, conditionSet.buildJson(Condition::toRegistrationJson), v -> onConditionsSubmitted(conditionSet, loadingDialog, callback, v), e -> onConditionsError(loadingDialog, e));
			}
		}
		else if(getCurrentStep()==2) {
			// The validation step has nothing to submit, so it advances at once.
			callback.run();
		}
	}

	public void onConditionsSubmitted(final ConditionSet conditionSet, final Dialogs dialog, final Runnable callback, final JsonNode response) {
		final Profile profile = this.profile;
		// The profile is updated and persisted before the token check, so the local copy is saved
		// whether or not a sync follows.
		profile.conditionsData = conditionSet.getConditionsData();
		profile.conditionsList = conditionSet.getTypes();
		Profile.put(profileRepository, profile);

		// If the response carries a token, sync the profile before continuing
		if (response.has("token")) {
			String token = response.get("token").asText();
			String validUntil = response.get("valid_until").asText();
			Intent syncService = new Intent(getActivity(), SyncProfileService.class);
			syncService.putExtra("profile_id", profile.id);
			syncService.putExtra("token", token);
			// The service reports back through this receiver, which dismisses the dialog and runs
			// the callback after the sync.
			syncService.putExtra("result_receiver", new ProfileSyncResultReceiver(ProfileFormFragment.this, new Handler(), token, validUntil, dialog, callback));
			getActivity().startService(syncService);
		} else {
			dialog.dialog.dismiss();
			callback.run();
		}
	}

	public void onConditionsError(final Dialogs dialog, final VolleyError e) {
		// The callback is not run here, so the flow stays on the current step after an error.
		dialog.dialog.dismiss();
		Dialogs.ErrorDialog errorDialog = new Dialogs.ErrorDialog(getActivity());
		errorDialog.showError(e);
		errorDialog.show();
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
		((ProgressViewFragment.StepListener) getActivity()).onFinished();

		final Bundle args = getArguments();

		if (args.getInt("currentformStep") != 2) { // Edit profile conditions
			conditionsLayout = view.findViewById(R.id.conditions);
			conditionsLayout.setActivity(getActivity());
			conditionsLayout.setSecurityLevelIndicator(view.findViewById(R.id.securityLevelBar));
			conditionsLayout.addConditionViews();
		}
		else {
			final TextView textView = view.findViewById(R.id.validatedProfileText);
			textView.setText(R.string.ProfileEdition_validation);
			// Plays the success animation on the validation screen.
			Glide.with(this).asGif().load(R.drawable.success).listener(UiHelpers.requestListener)
					.into((ImageView) view.findViewById(R.id.validatedProfileImage));
		}
	}

	@Override
	public boolean canGoBack() {
		// True only from step 2 on; isFirstStep and isStepValid below are its opposite, true only
		// below step 2.
		return getCurrentStep()>=2;
	}

	@Override
	public boolean isFirstStep() {
		return getCurrentStep()>=2?false:true;
	}

	@Override
	public boolean isStepValid() {
		return getCurrentStep()<2;
	}

	@Override
	public int getCurrentStep() {
		final Bundle args = getArguments();
		return args.getInt("currentformStep");
	}

	@Override
	public int getStepTitle() {
		return R.string.ProfileCreation_titleEditConditions;
	}

	@Override
	public int getFlowType() {
		// The flow type is the step number itself, so step 1 gives 1 and step 2 gives 2.
		return getCurrentStep();
	}

	@Override
	public int getStepCount() {
		return 2;
	}

	@Override
	public void onProfileIdReceived(final Long profileId) {
		if ((getActivity() != null) && (profile != null) && (! getArguments().containsKey("authToken"))) { // Only relevant when no token was given by the caller
			if (profileId == null) { // No profile ID received, leave only if our profile has no cached token anymore
				if (profile.id != null && ((MyApp) getActivity().getApplication()).getAuthToken(profile.id) == null) {
					getActivity().finish(); // Our profile has expired
				}
				return;
			}
			if (profileId.equals(profile.id)) // Our profile is still valid, refresh its token
				RefreshTokenService.startRefresh(getActivity());
		}
	}

	@Override
	public boolean isEnabled() {
		// The fragment counts as enabled only when the profile is verified.
		return profile.verified;
	}

	public static final class ProfileFormFragmentTag {
    }
}
