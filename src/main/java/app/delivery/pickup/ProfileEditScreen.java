/*
 * Runs a two-step flow that copies a profile from the server into the local ObjectBox store after
 * a code is scanned. Step 1 reads the code from the arguments and asks ProfileApi.syncProfile for
 * the profile. It keeps the JSON answer in syncedProfile and shows its mail and name, and when the
 * step ends, postStepAction builds a Profile from that JSON and puts it in profileBox. Step 2 only
 * shows a confirmation text. Errors and an already stored profile are reported in dialogs whose
 * buttons close, exit or finish the screen.
 */
package app.delivery.pickup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Profile;

import app.address.creation.CloseScreenListener;
import app.address.creation.DeferredScreenUpdate;
import app.address.creation.DismissRunnable;
import app.address.creation.ExitScreenListener;
import app.address.creation.FinishScreenListener;
import app.address.creation.ProgressHost;
import app.api.endpoints.ProfileApi;
import app.dialog.Dialogs;
import io.objectbox.Box;

import java.util.UUID;

/**
 * Progress mode 3: brings a profile onto this device from a scanned code (barcodeObjectDetected).
 * Step 1 asks the server for the profile that the code names and shows it; next stores it. Step 2
 * tells that it is stored.
 */
public class ProfileEditScreen extends ProgressHost {

    public Fragment progressFragment;
    public Box<Profile> profileBox;
    public JsonNode syncedProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressFragment = getParentFragment();
        // The box comes from the application's shared BoxStore, so the application must be MyApp;
        // both the duplicate check and the save use this box.
        profileBox = ((MyApp) getActivity().getApplication()).boxStore.boxFor(Profile.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The step number from the arguments picks the layout: 1 gets the edit screen, and any
        // other value gets the validation screen.
        return inflater.inflate(getCurrentStep() == 1 ? R.layout.profile_edit_screen : R.layout.profile_creation_validation,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((ProgressViewFragment.StepListener) getActivity()).onFinished();
        if (getCurrentStep() != 1) {
            ((TextView) view.findViewById(R.id.validatedProfileText)).setText(R.string.ProfileSync_validation);
            return;
        }

        // A missing or empty code cannot be looked up, so the user only gets a dialog whose button
        // exits the screen.
        String code = getArguments().getString("barcodeObjectDetected");
        if (code == null || code.isEmpty()) {
            Dialogs.BaseDialogBuilder error = new Dialogs.ErrorDialog(getActivity()).setMessageRes(R.string.ProfileSync_invalidCode);
            error.builder.setPositiveButton(R.string.ok, new ExitScreenListener(this));
            error.show();
            return;
        }

        final Dialogs loadingDialog = Dialogs.showLoading(getContext());
        ProfileApi.syncProfile(code, response -> {
            syncedProfile = response;
            // The answer is stored before the update is posted, so code run by the posted runnable
            // can read it.
            view.post(new DeferredScreenUpdate(this, view, loadingDialog));
        }, error -> {
            loadingDialog.dialog.dismiss();
            Dialogs.ErrorDialog errorDialog = new Dialogs.ErrorDialog(getActivity()).showError(error);
            errorDialog.builder.setPositiveButton(R.string.ok, new CloseScreenListener(this));
            errorDialog.show();
        });
    }

    /** Shows the profile that the server answered; one already on this device is not stored again. */
    public void updateScreen(View view, Dialogs dialog) {
        view.post(new DismissRunnable(dialog));
        // path with asText("") turns a missing name into empty text, and trim drops the spare
        // space: a first name "Ann" with no last name gives "Ann " and shows "Ann".
        String name = syncedProfile.path("first_name").asText("") + " " + syncedProfile.path("last_name").asText("");
        ((TextView) view.findViewById(R.id.syncedProfileText)).setText(
                getString(R.string.ProfileSync_found, syncedProfile.get("mail").asText(), name.trim()));
        // profile_id must parse as a UUID. A local profile that already has it is reported in a
        // dialog whose button finishes the screen.
        if (Profile.findByUuid(profileBox, UUID.fromString(syncedProfile.get("profile_id").asText())) != null) {
            Dialogs.BaseDialogBuilder info = new Dialogs.InfoDialog(getActivity()).setMessageRes(R.string.ProfileSync_alreadyStored);
            info.builder.setPositiveButton(R.string.ok, new FinishScreenListener(this));
            info.show();
        }
    }

    @Override
    public void postStepAction(Runnable onFinishedCallback) {
        if (getCurrentStep() == 1) {
            // Before the server has answered there is nothing to save, and the callback is not
            // run.
            if (syncedProfile == null) {
                return;
            }
            Profile profile = new Profile();
            profile.uuid = UUID.fromString(syncedProfile.get("profile_id").asText());
            profile.mail = syncedProfile.get("mail").asText();
            // textValue gives null for a missing name, unlike the empty text shown on screen, and
            // a missing verified flag becomes false.
            profile.firstName = syncedProfile.path("first_name").textValue();
            profile.lastName = syncedProfile.path("last_name").textValue();
            profile.verified = syncedProfile.path("verified").asBoolean();
            Profile.put(profileBox, profile);
        }
        // Step 2 saves nothing and finishes at once.
        onFinishedCallback.run();
    }

    @Override
    public int getFlowType() {
        return 3;
    }

    @Override
    public int getStepTitle() {
        return R.string.ProfileSync_title;
    }

    @Override
    public int getStepCount() {
        return 2;
    }

    @Override
    public boolean isFirstStep() {
        return getCurrentStep() == 1;
    }
}
