/*
 * Robolectric tests of the app's screens against the fake server in Api. They cover the home list,
 * the sign-in activity, and the progress flows that UiHelpers starts for creating a profile,
 * editing its conditions, resets and scanned codes. The private helpers pick the next started
 * activity or service of a given class out of Robolectric's queues, idling the app until it
 * appears. A test steps a flow forward by building each started screen from its intent. Tests
 * share the app, its profile box, the fake server's state and the broadcasts caught by listen.
 */
package com.norvovia.arcanaccess.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.vision.barcode.Barcode;

import barcode2.BarcodeV2;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.services.RefreshTokenService;
import com.norvovia.arcanaccess.services.SyncProfileService;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.address.creation.ProfileFormFragment;
import app.address.creation.ProfileSyncResultReceiver;
import app.dialog.Dialogs;
import app.delivery.pickup.ProfileEditScreen;
import app.delivery.pickup.ProfileRequest;
import app.installation.InstallationId;
import app.ui.UiHelpers;
import facebook.FacebookLogin;
import h.b.a.d.ConditionType;
import io.objectbox.Box;
import testing.Api;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private MyApp app;
    private Box<Profile> profiles;
    /**
     * Intents caught by listen, in the order they arrived, across every action a test listens to.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The fake server starts before the application is read, and a Facebook login is answered
        // in advance so the FACEBOOK_ACCOUNT condition can be filled without a login screen.
        Api.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        profiles = app.boxStore.boxFor(Profile.class);
        FacebookLogin.answer(new FacebookLogin.Account("7", "ann@fb.com", "fb-token"), null);
    }

    private void listen(String action) {
        // The receiver is never unregistered, so it keeps collecting for the rest of the test.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    /** Starts the flow that an activity started, and waits for its first step. */
    private static ProgressViewActivity progress(Activity from) {
        // Takes the next started activity whatever its class, so the caller's last start must be
        // the flow.
        Intent started = shadowOf(from).getNextStartedActivity();
        ProgressViewActivity progress = Robolectric.buildActivity(ProgressViewActivity.class, started).setup().get();
        // The flow adds its first step asynchronously, so the activity is idled until getStep
        // returns one.
        Api.idleUntil(() -> progress.getStep() != null);
        return progress;
    }

    /** The conditions flow (mode 1) that UiHelpers opens for a profile. */
    private static ProgressViewActivity conditionsFlow(Profile profile) {
        Activity from = Robolectric.setupActivity(Activity.class);
        UiHelpers.startProgressWithProfile(from, profile);
        return progress(from);
    }

    /** Waits for the activity to start one of the given class for a result, and gives its intent. */
    private static Intent startedForResult(Activity activity, Class<?> started) {
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the lambda store what it finds, since captured locals must be
        // effectively final.
        Intent[] found = {null};
        Api.idleUntil(() -> {
            ShadowActivity.IntentForResult next;
            // Drains the queue on each pass; intents for other classes are taken off and dropped,
            // so a later call can't find them.
            while (found[0] == null && (next = shadow.getNextStartedActivityForResult()) != null) {
                if (started.getName().equals(next.intent.getComponent().getClassName())) found[0] = next.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a service of the given class to be started, and gives its intent. */
    private Intent startedService(Class<?> service) {
        Intent[] found = {null};
        Api.idleUntil(() -> {
            Intent next;
            // The same draining search over the services started through the application.
            while (found[0] == null && (next = shadowOf(app).getNextStartedService()) != null) {
                if (service.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Presses an AlertDialog button, then idles the main looper so anything its listener posted
     * has run before the test checks.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDialogsButtonsRunTheirListeners() {
        List<Integer> pressed = new ArrayList<>();
        // One builder shows two dialogs in turn; each listener receives its own button constant,
        // so the list records the order of the presses.
        Dialogs.BaseDialogBuilder confirm = new Dialogs.ConfirmDialog(Robolectric.setupActivity(HomeActivity.class))
                .setPositiveButton((dialog, which) -> pressed.add(which))
                .setNegativeButton((dialog, which) -> pressed.add(which));
        click(confirm.show().dialog, DialogInterface.BUTTON_POSITIVE);
        click(confirm.show().dialog, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), pressed);
    }

    @Test
    public void theAppStartsOnItsProfilesAndHandlesPushes() throws Exception {
        // Clearing the id and running onCreate again makes the app create a new installation id,
        // which must match the one stored in its shared preferences.
        InstallationId.installationId = null;
        app.onCreate();
        // Taken again after onCreate, which has run the app's start a second time.
        profiles = app.boxStore.boxFor(Profile.class);
        assertEquals(InstallationId.installationId, app.getSharedPreferences(app.getPackageName(), 0).getString("installation_id", ""));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        assertTrue(Profile.findAll(profiles).isEmpty());
        assertEquals(View.VISIBLE, home.emptyState.noDevice.getVisibility());
        // Starting home starts the token refresh service.
        startedService(RefreshTokenService.class);
        home.emptyState.addSection.addButton.performClick();
        // With no profiles, the add button opens the progress flow in mode 0, the creation flow.
        assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("progressViewMode", -1));

        // A second home activity is built so it lists the unverified profile just stored on the
        // device.
        Profile profile = Api.onDevice(false);
        org.robolectric.android.controller.ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        home = controller.get();
        assertEquals(View.GONE, home.emptyState.noDevice.getVisibility());
        ListView list = home.profilesList.list;
        assertEquals(1, list.getCount());
        TextView status = list.getAdapter().getView(0, null, list).findViewById(R.id.secondText);
        assertEquals(app.getString(R.string.Home_notVerified), status.getText().toString());

        profile.verified = true;
        Profile.put(profiles, profile);
        // The push arrives as a local broadcast naming the profile; after idling, the row must
        // read verified from the stored profile.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("profile_verified_HomeActivity")
                .putExtra("action", "notificationProfileVerified").putExtra("profile_id", profile.id));
        shadowOf(Looper.getMainLooper()).idle();
        status = list.getAdapter().getView(0, null, list).findViewById(R.id.secondText);
        assertEquals(app.getString(R.string.Home_verified), status.getText().toString());

        // a profile's actions: editing its conditions opens mode 1 with it
        list.performItemClick(list, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The row click shows an action list whose second entry, index 1, is the edit action; the
        // started intent carries the profile itself.
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(1, edit.getIntExtra("progressViewMode", -1));
        assertEquals(profile, edit.getParcelableExtra("object"));

        // a pushed reset opens the conditions flow with its token
        controller.newIntent(new Intent(app, HomeActivity.class).putExtra("action", "notificationResetProfile")
                .putExtra("profile", profile).putExtra("token", "reset-token"));
        // newIntent delivers the push to the running home activity, which passes the pushed token
        // on as authToken.
        Intent reset = shadowOf(home).getNextStartedActivity();
        assertEquals("reset-token", reset.getStringExtra("authToken"));
        assertEquals(1, reset.getIntExtra("progressViewMode", -1));
    }

    @Test
    public void aProfileIsCreatedSignedInAndSynced() {
        String mail = UUID.randomUUID() + "@example.com";
        // Both receivers are registered first, because the checks below read the pushed address at
        // index 0 and the sign-in at index 1.
        listen("push_new_address");
        listen("profile_authenticated");
        Activity from = Robolectric.setupActivity(Activity.class);
        // The mail handed in fills the creation form's email field.
        UiHelpers.startProgressWithAddresses(from, mail, new Address(), null);
        ProgressViewActivity progress = progress(from);
        ProfileRequest request = (ProfileRequest) progress.getStep();
        assertEquals(mail, request.syncFragment.binding.emailEntry.getText().toString());

        request.conditionsLayout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        // The condition fills in asynchronously, so the test waits for a non-empty set before
        // pressing next.
        Api.idleUntil(() -> !request.conditionsLayout.getConditionSet().isEmpty());
        shadowOf(progress).clickMenuItem(R.id.action_next);
        // Next stores the profile locally and starts the sign-in for a result, carrying the stored
        // profile's UUID.
        Intent authenticate = startedForResult(progress, AuthenticateActivity.class);
        Profile stored = Profile.findByMail(profiles, mail);
        assertEquals(stored.uuid.toString(), authenticate.getStringExtra("profile_uuid"));
        assertEquals(EnumSet.of(ConditionType.FACEBOOK_ACCOUNT), stored.conditionsList);
        Address pushed = ((Set<Address>) broadcasts.get(0).getSerializableExtra("address")).iterator().next();
        assertEquals(stored, pushed.getProfile());

        // The sign-in is built from the very intent the flow started.
        AuthenticateActivity signIn = Robolectric.buildActivity(AuthenticateActivity.class, authenticate).setup().get();
        signIn.conditionsLayout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        signIn.findViewById(R.id.authenticateButton).performClick();
        Api.idleUntil(signIn::isFinishing);
        Intent result = shadowOf(signIn).getResultIntent();
        // The sign-in returns the profile's id as its result and also broadcasts it.
        assertEquals((long) stored.id, result.getLongExtra("profile_id", 0));
        assertEquals((long) stored.id, broadcasts.get(1).getLongExtra("profile_id", 0));

        // Handing that result back finishes the flow and starts the sync with the auth token now
        // stored for the profile.
        shadowOf(progress).receiveResult(authenticate, Activity.RESULT_OK, result);
        Api.idleUntil(progress::isFinishing);
        Intent sync = startedService(SyncProfileService.class);
        assertEquals(app.getAuthToken(stored.id), sync.getStringExtra("token"));
    }

    @Test
    public void aProfileIsOnlyCreatedWithAValidMailAndACondition() {
        Activity from = Robolectric.setupActivity(Activity.class);
        UiHelpers.startProgressInMode(from, 0);
        ProgressViewActivity progress = progress(from);
        ProfileRequest request = (ProfileRequest) progress.getStep();
        TextView mail = request.syncFragment.binding.emailEntry;
        mail.setText("ann");
        // The mail field shows an error as soon as its text is invalid, empty text included, and
        // clears it for a valid address.
        assertEquals(app.getString(R.string.ProfileCreation_emailInvalid), mail.getError().toString());
        mail.setText("");
        assertEquals(app.getString(R.string.ProfileCreation_emailInvalid), mail.getError().toString());
        mail.setText("ann@example.com");
        assertNull(mail.getError());

        shadowOf(progress).clickMenuItem(R.id.action_next);
        // Next with no condition only shows a toast.
        assertEquals(app.getString(R.string.ProfileCreation_selectAtLeastOnecondition), ShadowToast.getTextOfLatestToast());
        mail.setText("ann");
        request.conditionsLayout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        Api.idleUntil(() -> !request.conditionsLayout.getConditionSet().isEmpty());
        shadowOf(progress).clickMenuItem(R.id.action_next);
        // With an invalid mail but a condition, next neither stores a profile nor sends a create
        // request carrying that mail.
        assertNull(Profile.findByMail(profiles, "ann"));
        assertEquals(0, Api.server.requests.stream().filter(r -> r.contains("/v2/profile/create") && r.contains("\"ann\"")).count());

        // a sign-in that brings no profile back removes the profile stored for that mail
        String created = UUID.randomUUID() + "@example.com";
        mail.setText(created);
        shadowOf(progress).clickMenuItem(R.id.action_next);
        Intent authenticate = startedForResult(progress, AuthenticateActivity.class);
        // A unique mail lets next go through, and the profile is stored before the sign-in starts.
        assertTrue(Profile.findByMail(profiles, created) != null);
        shadowOf(progress).receiveResult(authenticate, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Profile.findByMail(profiles, created));
        // The flow stays open after the cancel.
        assertFalse(progress.isFinishing());
    }

    @Test
    public void aProfileSignsInWithItsConditions() throws Exception {
        Profile profile = Api.onDevice(true);
        // With its token removed, the profile has to sign in again, and the activity offers only
        // the conditions the profile holds.
        app.tokenManager.removeToken(profile.id);
        Intent intent = new Intent(app, AuthenticateActivity.class).putExtra("profile_mail", profile.mail)
                .putExtra("profile_uuid", profile.uuid.toString());
        AuthenticateActivity signIn = Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();
        assertEquals(EnumSet.of(ConditionType.FACEBOOK_ACCOUNT), signIn.conditionsLayout.conditionViews.keySet());

        signIn.findViewById(R.id.authenticateButton).performClick();
        // Signing in with no condition picked only shows a toast.
        assertEquals(app.getString(R.string.ProfileCreation_selectAtLeastOnecondition), ShadowToast.getTextOfLatestToast());

        signIn.conditionsLayout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        signIn.findViewById(R.id.authenticateButton).performClick();
        Api.idleUntil(signIn::isFinishing);
        // Success registers a login on the fake server under the token the app then stores; the
        // activity sets no result.
        assertTrue(Api.server.logins.containsKey(app.getAuthToken(profile.id)));
        assertNull(shadowOf(signIn).getResultIntent());

        // a condition the server doesn't know for the profile is refused, and shown
        Api.server.profiles.get(profile.uuid).putObject("conditions");
        // A fresh sign-in against the changed server must end on a new alert dialog instead of
        // finishing.
        signIn = Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();
        signIn.conditionsLayout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        // The dialog shown before the click, so the wait can tell a new one apart.
        Dialog before = ShadowDialog.getLatestDialog();
        signIn.findViewById(R.id.authenticateButton).performClick();
        Api.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void theMenuAsksNoStepBeforeItsFragmentIsAdded() throws Exception {
        // Async tasks are held instead of run, so the flow can't add its step yet.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity from = Robolectric.setupActivity(Activity.class);
        UiHelpers.startProgressWithProfile(from, Api.onDevice(true));
        ProgressViewActivity progress = Robolectric.buildActivity(ProgressViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Rebuilding the menu here must not need a step, which is still null.
        progress.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(progress.getStep());
        // Running the held tasks lets the flow add its form.
        held.forEach(Runnable::run);
        Api.idleUntil(() -> progress.getStep() instanceof ProfileFormFragment);
    }

    @Test
    public void aProfilesConditionsAreEditedThenValidated() throws Exception {
        Profile profile = Api.onDevice(true);
        ProgressViewActivity progress = conditionsFlow(profile);
        ProfileFormFragment form = (ProfileFormFragment) progress.getStep();
        // A profile already on the device gets the edit-conditions title.
        assertEquals(app.getString(R.string.ProfileCreation_titleEditConditions), progress.getTitle().toString());

        shadowOf(progress).clickMenuItem(R.id.action_next);
        assertEquals(app.getString(R.string.ProfileCreation_selectAtLeastOnecondition), ShadowToast.getTextOfLatestToast());

        form.conditionsLayout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        Api.idleUntil(() -> !form.conditionsLayout.getConditionSet().isEmpty());
        shadowOf(progress).clickMenuItem(R.id.action_next);
        // Next sends the new conditions to the server, stores them locally and starts the sync
        // service.
        Intent sync = startedService(SyncProfileService.class);
        assertTrue(Api.server.profiles.get(profile.uuid).get("conditions").has("facebook_account"));
        assertEquals(EnumSet.of(ConditionType.FACEBOOK_ACCOUNT), Profile.findById(profiles, profile.id).conditionsList);

        // the sync service runs on its own thread; the flow goes on once it has answered
        SyncProfileService service = Robolectric.setupService(SyncProfileService.class);
        // Robolectric's ResultReceiver answers on the sending thread; the app's own has a main-thread handler
        ProfileSyncResultReceiver receiver = sync.getParcelableExtra("result_receiver");
        // The app's receiver is read from the intent before it is replaced by one that passes each
        // answer on to it.
        sync.putExtra("result_receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                new Handler(Looper.getMainLooper()).post(() -> receiver.onReceiveResult(resultCode, resultData));
            }
        });
        // onHandleIntent is called directly on a separate thread while the test idles the main
        // looper.
        Thread worker = new Thread(() -> service.onHandleIntent(sync));
        worker.start();
        // The flow reaches step 2 once the answer is handled; by then the profile holds the
        // server's last name and the token sent to the service.
        Api.idleUntil(() -> form.getCurrentStep() == 2 && form.getView() != null);
        assertEquals("Lee", Profile.findById(profiles, profile.id).lastName);
        assertEquals(sync.getStringExtra("token"), app.getAuthToken(profile.id));
        assertEquals(app.getString(R.string.ProfileEdition_validation),
                ((TextView) form.getView().findViewById(R.id.validatedProfileText)).getText().toString());
        assertEquals(2, progress.progressFragment.stepIndicator.layout.getChildCount());

        // back goes to the conditions where the step allows it, then leaves the flow
        progress.onBackPressed();
        // The first back returns to the conditions view inside the form; the second finishes the
        // activity.
        Api.idleUntil(() -> form.getView() != null && form.getView().findViewById(R.id.conditions) != null);
        progress.onBackPressed();
        assertTrue(progress.isFinishing());
    }

    @Test
    public void aPushedResetUsesItsTokenForAProfileNotOnTheDevice() throws Exception {
        // Api.signedIn gives the profile's UUID at index 0 and a token at index 1; the profile
        // built here is never stored.
        String[] ann = Api.signedIn(UUID.randomUUID() + "@example.com");
        Profile reset = new Profile();
        reset.uuid = UUID.fromString(ann[0]);
        reset.mail = "ann@example.com";
        reset.verified = true;
        Activity from = Robolectric.setupActivity(Activity.class);
        // The flow is started with that token, so it acts for a profile not on the device.
        UiHelpers.startProgressWithAuthToken(from, reset, ann[1]);
        ProgressViewActivity progress = progress(from);
        ProfileFormFragment form = (ProfileFormFragment) progress.getStep();
        form.conditionsLayout.clickCondition(ConditionType.FACEBOOK_ACCOUNT);
        Api.idleUntil(() -> !form.conditionsLayout.getConditionSet().isEmpty());
        shadowOf(progress).clickMenuItem(R.id.action_next);
        startedService(SyncProfileService.class);
        // The reset request carries the pushed token, and the profile ends up stored under its
        // mail with the server's UUID.
        assertEquals(ann[1], Api.sent("/v2/profile/reset").get("token").asText());
        assertEquals(reset.uuid, Profile.findByMail(profiles, "ann@example.com").uuid);
    }

    @Test
    public void anExpiredTokenReachesTheFlowsStep() throws Exception {
        Profile profile = Api.onDevice(true);
        ProgressViewActivity progress = conditionsFlow(profile);
        while (shadowOf(app).getNextStartedService() != null) ;

        // With the queue drained just above, the refresh service found next can only come from
        // this expired-token broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("auth_token_expired").putExtra("profile_id", (long) profile.id));
        startedService(RefreshTokenService.class);

        // showLoggedOutError on the flow shows its dialog at once.
        RefreshTokenService.showLoggedOutError(progress);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aScannedCodeBringsItsProfileOntoTheDevice() throws Exception {
        // a login token, then a version 2 code naming the profile
        for (boolean v2 : new boolean[]{false, true}) {
            // Each pass signs in a new profile on the server only.
            String[] ann = Api.signedIn(UUID.randomUUID() + "@example.com");
            Barcode code = new Barcode();
            // The login token itself is the raw text of the first kind of code.
            code.rawValue = ann[1];
            Activity from = Robolectric.setupActivity(Activity.class);
            if (v2) UiHelpers.startProgressWithBarcode(from, new BarcodeV2(UUID.fromString(ann[0]), UUID.randomUUID()));
            else UiHelpers.startProgressWithScan(from, code);
            ProgressViewActivity progress = progress(from);
            ProfileEditScreen screen = (ProfileEditScreen) progress.getStep();
            // The screen first fetches the profile and fills in its text.
            Api.idleUntil(() -> ((TextView) screen.getView().findViewById(R.id.syncedProfileText)).length() > 0);

            shadowOf(progress).clickMenuItem(R.id.action_next);
            // Next syncs the profile and moves to step 2, storing the server's first name; a
            // second next closes the flow.
            Api.idleUntil(() -> screen.getCurrentStep() == 2 && screen.getView() != null);
            Profile synced = Profile.findByUuid(profiles, UUID.fromString(ann[0]));
            assertEquals("Ann", synced.firstName);
            shadowOf(progress).clickMenuItem(R.id.action_next);
            assertTrue(progress.isFinishing());
        }
    }

    @Test
    public void aCodeThatNamesNoNewProfileClosesTheFlow() throws Exception {
        // Four codes, none of which brings a new profile: empty text, a token the server doesn't
        // know, a valid token whose profile is already stored, and a version 2 code naming an
        // unknown user.
        String[] codes = {"", "unknown-token", Api.signedIn(UUID.randomUUID() + "@example.com")[1],
                new BarcodeV2(UUID.randomUUID(), UUID.randomUUID()).toString()};
        // Storing a profile with the third code's profile id makes that code name a profile
        // already on the device.
        Profile.put(profiles, new Profile() {{ uuid = Api.server.logins.get(codes[2]).profileId; mail = "x@example.com"; }});
        for (String text : codes) {
            Barcode code = new Barcode();
            code.rawValue = text;
            Activity from = Robolectric.setupActivity(Activity.class);
            UiHelpers.startProgressWithScan(from, code);
            Intent started = shadowOf(from).getNextStartedActivity();
            Dialog before = ShadowDialog.getLatestDialog();
            ProgressViewActivity progress = Robolectric.buildActivity(ProgressViewActivity.class, started).setup().get();
            // The flow reports each code in a new alert dialog.
            Api.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // Only the version 2 code's message text is checked.
            if (text.startsWith("2|")) assertTrue(message.getText().toString().startsWith("Unknown token"));
            click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
            // The code is the assertion's message, so a failure names it.
            assertTrue(text, progress.isFinishing());
        }
    }
}
