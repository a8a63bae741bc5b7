/*
 * Validates an email address as it is typed and drives the authentication of a newly created
 * profile. onProfileCreated stores the server's profile_id as the profile's UUID and starts
 * AuthenticateActivity for a result. handleSyncResult then takes one of two paths. With a
 * profile_id in the result, it starts SyncProfileService with that id and its token and finishes
 * the activity; without one, it deletes the stored profile that has the same mail. profileBox, the
 * ObjectBox store for Profile, is opened when the view is created and is used for that deletion.
 */
package app.delivery.pickup;

import com.fasterxml.jackson.databind.JsonNode;
import com.petarmarijanovic.rxactivityresult.ActivityResult;
import com.petarmarijanovic.rxactivityresult.RxActivityResult;
import io.objectbox.Box;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.activities.AuthenticateActivity;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.services.SyncProfileService;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.binding.InputFieldBinding;
import app.data.model.ProfileEntityInfo;
import app.profile.validation.ProfileValidator;
import app.dialog.Dialogs;



import java.util.UUID;


public class ProfileSyncFragment extends Fragment {

    public InputFieldBinding binding;

    /**
     * Opened in onCreateView, so handleSyncResult needs the view to have been created first.
     */
    public Box<Profile> profileBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileBox = ((MyApp) getActivity().getApplication()).boxStore.boxFor(Profile.class);
        View view = inflater.inflate(R.layout.fragment_profile_sync, container, false);
        // Each required view is looked up in turn; the first one missing is reported by name.
        int missingId = R.id.emailDescription;
        TextView emailDescription = (TextView) view.findViewById(R.id.emailDescription);
        if (emailDescription != null) {
            missingId = R.id.emailEntry;
            TextInputEditText emailEntry = (TextInputEditText) view.findViewById(R.id.emailEntry);
            if (emailEntry != null) {
                missingId = R.id.emailEntryLabel;
                TextInputLayout emailEntryLabel = (TextInputLayout) view.findViewById(R.id.emailEntryLabel);
                if (emailEntryLabel != null) {
                    // The root is cast to LinearLayout, so the layout's top element must be one.
                    binding = new InputFieldBinding((LinearLayout) view, emailDescription, emailEntry, emailEntryLabel);
                    return binding.rootView;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each time the view is created, a new watcher with its own draft profile is attached.
        binding.emailEntry.addTextChangedListener(new EmailTextWatcher());
    }

    @SuppressLint("CheckResult")
    public final void startAuthentication(Profile profile) {
        Intent intent = new Intent(getActivity(), AuthenticateActivity.class);
        // Passes the mail, the UUID as a string and a flag asking for a result. uuid must already
        // be set, as onProfileCreated does.
        intent.putExtra("profile_mail", profile.mail);
        intent.putExtra("profile_uuid", profile.uuid.toString());
        intent.putExtra("activity_for_result", true);

        // RxActivityResult delivers the result to this subscriber. The subscription is not kept,
        // which is why CheckResult is suppressed.
        new RxActivityResult(getActivity()).start(intent)
                .subscribe(activityResultData -> handleSyncResult(profile, activityResultData));
    }

    public void handleSyncResult(Profile profile, ActivityResult activityResultData) throws Exception {
        Intent data = activityResultData.data;
        // With profile_id present, that id and its token go to SyncProfileService and the hosting
        // activity finishes. The default of 0 is never used, because hasExtra was checked first.
        if (data != null && data.hasExtra("profile_id")) {
            long profileId = data.getLongExtra("profile_id", 0);
            Intent serviceIntent = new Intent(getActivity(), SyncProfileService.class);
            serviceIntent.putExtra("profile_id", profileId);
            serviceIntent.putExtra("token", ((MyApp) getActivity().getApplication()).getAuthToken(profileId));
            getActivity().startService(serviceIntent);
            getActivity().finish();
        } else {
            // No profile id came back: remove the stored profile with the same mail.
            Profile duplicatedProfile = profileBox.query().equal(ProfileEntityInfo.mailProperty, profile.mail).build().findFirst();
            // findFirst returns at most one match, so at most one stored profile with that mail is
            // removed. If none is found, the box is left as it is.
            if (duplicatedProfile != null) profileBox.remove(duplicatedProfile);
        }
    }

    public void onProfileCreated(Profile newProfile, Dialogs dialog, JsonNode responseJson) {
        // The response's profile_id text must be in UUID form, or UUID.fromString throws
        // IllegalArgumentException before the dialog is dismissed.
        newProfile.uuid = UUID.fromString(responseJson.get("profile_id").asText());
        dialog.dialog.dismiss();
        startAuthentication(newProfile);
    }

    public void onProfileCreateError(Dialogs dialog, VolleyError error) {
        // The error dialog is shown first, then the progress dialog passed in is dismissed.
        Dialogs.ErrorDialog errorDialog = new Dialogs.ErrorDialog(getActivity());
        errorDialog.showError(error);
        errorDialog.show();
        dialog.dialog.dismiss();
    }

    /**
     * Checks the entry after each edit and sets or clears the field's error.
     */
    public class EmailTextWatcher implements TextWatcher {
        public final Profile profileDraft;
        public final ProfileValidator emailValidator;

        EmailTextWatcher() {
            // The validator is bound to this draft, so the text reaches it only by writing the
            // draft's mail before asking.
            profileDraft = new Profile();
            emailValidator = new ProfileValidator(profileDraft);
        }

        @Override
        @SuppressLint("RestrictedApi")
        public void afterTextChanged(Editable s) {
            // Empty text is marked invalid without asking the validator, and the draft keeps its
            // previous mail.
            if (s.length() > 0) {
                profileDraft.mail = s.toString();
                if (emailValidator.isEmailValid()) {
                    binding.emailEntry.setError(null);
                } else {
                    binding.emailEntry.setError(getString(R.string.ProfileCreation_emailInvalid));
                }
            } else {
                binding.emailEntry.setError(getString(R.string.ProfileCreation_emailInvalid));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    }
}
