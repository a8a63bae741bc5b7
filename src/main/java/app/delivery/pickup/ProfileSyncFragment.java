package app.delivery.pickup;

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

import f.n.a.j_2;
import f.n.a.k_2;

import h.e.a.b.l_2;
import h.k.a.a_2;
import h.k.a.d_2;
import h.k.a.e_2;
import h.k.a.f_2;

import java.util.UUID;

import k.c.k.e.a.g_2;
import k.c.k.e.a.m_2;

/**
 * Screen where an email is entered and checked; after the profile is created it starts
 * authentication and handles the result.
 */
public class ProfileSyncFragment extends Fragment {

    public InputFieldBinding binding;

    public k.b.b<Profile> profileBox;

    @Override
    public View P(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // profileBox is set when the view is made, so handleSyncResult needs this to have run
        // first.
        profileBox = ((MyApp) r().getApplication()).boxStore.b(Profile.class);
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
                    binding = new InputFieldBinding((LinearLayout) view, emailDescription, emailEntry, emailEntryLabel);
                    return binding.root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void R() {
        binding = null;
        I = true;
    }

    @Override
    public void b0(View view, Bundle savedInstanceState) {
        binding.emailEntry.addTextChangedListener(new EmailTextWatcher());
    }

    @SuppressLint("CheckResult")
    public final void startAuthentication(Profile profile) {
        Intent intent = new Intent(r(), AuthenticateActivity.class);
        intent.putExtra("profile_mail", profile.mail);
        intent.putExtra("profile_uuid", profile.uuid.toString());
        intent.putExtra("activity_for_result", true);

        j_2 fragmentManager = r().getSupportFragmentManager();

        // A fragment is found by this tag or added once, and it receives the activity result;
        // using the same tag lets later calls use the same fragment.
        final String rxActivityResultFragmentTag = "com.petarmarijanovic.rxactivityresult.RxActivityResultFragment";
        f_2 rxActivityResultFragment = (f_2) fragmentManager.c(rxActivityResultFragmentTag);

        if (rxActivityResultFragment == null) {
            rxActivityResultFragment = new f_2();
            k_2 fragmentManagerImpl = (k_2) fragmentManager;
            f.n.a.s transaction = new f.n.a.a_2(fragmentManagerImpl);
            transaction.h(0, rxActivityResultFragment, rxActivityResultFragmentTag, 1);
            transaction.f();
            // The added fragment is put in place at once, so startActivityForResult below can be
            // called on it straight away.
            fragmentManagerImpl.S();
            fragmentManagerImpl.X();
        }

        // Each call gets a new request code from a shared counter, so a result is paired only with
        // the call that started it.
        int requestCode = h.k.a.b.a.incrementAndGet();
        rxActivityResultFragment.startActivityForResult(intent, requestCode);

        d_2 predicate = new d_2(rxActivityResultFragment, requestCode);
        m_2 activityResultMapper = new m_2(
                new g_2(rxActivityResultFragment.c0, predicate),
                new e_2(rxActivityResultFragment)
        );

        k.c.k.e.a.e_2 cursor = new k.c.k.e.a.e_2(activityResultMapper, 0L, null);
        cursor.a(activityResultData -> handleSyncResult(profile, (a_2) activityResultData));
    }

    /**
     * With a profile id the profile is synced in a service and the host activity is closed;
     * without one, the stored profile with the same mail is removed.
     */
    public void handleSyncResult(Profile profile, a_2 activityResultData) throws Exception {
        Intent data = activityResultData.b;
        if (data != null && data.hasExtra("profile_id")) {
            // 0 is the default only; the hasExtra check above means the id was actually sent.
            long profileId = activityResultData.b.getLongExtra("profile_id", 0);
            Intent serviceIntent = new Intent(r(), SyncProfileService.class);
            serviceIntent.putExtra("profile_id", profileId);
            serviceIntent.putExtra("token", ((MyApp) r().getApplication()).getToken(profileId));
            r().startService(serviceIntent);
            r().finish();
        } else {
            // No profile id came back: remove the stored profile with the same mail.
            Profile duplicatedProfile = profileBox.i().e(ProfileEntityInfo.mailProperty, profile.mail).a().f();
            if (duplicatedProfile != null) profileBox.m(duplicatedProfile);
        }
    }

    public void onProfileCreated(Profile newProfile, Dialogs dialog, l_2 responseJson) {
        // Fails if profile_id in the response is not a valid UUID, before the dialog is closed.
        newProfile.uuid = UUID.fromString(responseJson.N("profile_id").C());
        dialog.dialog.dismiss();
        startAuthentication(newProfile);
    }

    public void onProfileCreateError(Dialogs dialog, VolleyError error) {
        Dialogs.ErrorDialog errorDialog = new Dialogs.ErrorDialog(r());
        errorDialog.showError(error);
        errorDialog.show();
        dialog.dialog.dismiss();
    }

    public class EmailTextWatcher implements TextWatcher {
        public final Profile profileDraft;
        public final ProfileValidator emailValidator;

        EmailTextWatcher() {
            profileDraft = new Profile();
            emailValidator = new ProfileValidator(profileDraft);
        }

        @Override
        @SuppressLint("RestrictedApi")
        public void afterTextChanged(Editable s) {
            // An empty field is marked invalid without calling the validator.
            if (s.length() > 0) {
                profileDraft.mail = s.toString();
                if (emailValidator.isEmailValid()) {
                    binding.emailEntry.setError(null);
                } else {
                    binding.emailEntry.setError(E(R.string.ProfileCreation_emailInvalid));
                }
            } else {
                binding.emailEntry.setError(E(R.string.ProfileCreation_emailInvalid));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    }
}
