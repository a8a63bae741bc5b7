/*
 * Drives the profile services under Robolectric against the test server started by testing.Api.
 * The tests cover SyncProfileService pulling names, cards and addresses into the app's store,
 * MyFirebaseMessagingService turning push messages into store updates, notifications and local
 * broadcasts, and the name-change dialog sending its edits to the server. Each test signs up a
 * random account, stores a matching local profile with placeholder names, and registers receivers
 * that collect the two broadcast actions in arrival order. Play services availability is a static
 * field on a shadow, so @After sets it back to SUCCESS.
 */
package com.norvovia.arcanaccess.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ShadowGoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.activities.HomeActivity;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.CardModel;
import com.norvovia.arcanaccess.models.Profile;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.endpoints.AddressApi;
import app.api.endpoints.PaymentApi;
import app.delivery.pickup.ProfileNameDialogFragment;
import io.objectbox.Box;
import testing.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ProfileServicesTest {
    private MyApp app;
    private Box<Profile> profiles;
    private final List<Intent> broadcasts = new ArrayList<>();
    private Profile profile;
    private String token;

    @Before
    public void start() throws Exception {
        // The test server has to be running before the sign-in below.
        Api.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        profiles = app.boxStore.boxFor(Profile.class);
        // A random mail keeps accounts from different tests apart. The result holds the account's
        // uuid at index 0 and its token at index 1.
        String[] ann = Api.signedIn(UUID.randomUUID() + "@example.com");
        token = ann[1];
        profile = new Profile();
        // The local profile takes the server account's uuid, so sync answers and push messages
        // find it, while its names are set to values the sync should overwrite.
        profile.uuid = UUID.fromString(ann[0]);
        profile.mail = "ann@example.com";
        profile.firstName = "Old";
        profile.lastName = "Name";
        Profile.put(profiles, profile);
        // Each matching intent is appended in arrival order; tests later pick broadcasts by index.
        for (String action : new String[]{"profile_verified_HomeActivity", "profile_reset_ProgressViewActivity"}) {
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent);
                }
            }, new IntentFilter(action));
        }
    }

    @After
    public void playServicesBack() {
        ShadowGoogleApiAvailability.availability = ConnectionResult.SUCCESS;
    }

    @Test
    public void aSyncReplacesNamesCardsAndAddresses() throws Exception {
        // Seeds the server with a card and an address for the account before syncing.
        Api.call((l, e) -> PaymentApi.addPaymentSource(token, "tok_visa4242", false, true, l, e));
        Address remote = new Address();
        remote.name = "Ann";
        remote.addressLine1 = "1 Main St";
        Api.call((l, e) -> AddressApi.saveAddress(token, remote, l, e));
        // A local address the server doesn't know; after the sync it is gone.
        Address old = new Address();
        old.name = "Gone";
        old.profile.setTarget(profile);
        Address.putWithDefaultCheck(app.boxStore.boxFor(Address.class), old);

        // A one-slot array lets the anonymous receiver count results.
        int[] results = {0};
        Intent intent = new Intent().putExtra("profile_id", (long) profile.id).putExtra("token", token)
                .putExtra("result_receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        results[0]++;
                    }
                });
        SyncProfileService service = Robolectric.setupService(SyncProfileService.class);
        // onHandleIntent blocks until it finishes, so it runs on its own thread while the loop
        // below runs main-looper tasks one at a time.
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        // one answer in, the service waits for the two others
        while (!(service.profileDone || service.cardsDone || service.addressesDone)) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // After a 1.2 s pause with the main looper not being run, no result has been sent yet.
        Thread.sleep(1200);
        assertEquals(0, results[0]);
        // Once all three parts are done and the worker has ended, exactly one result arrives.
        Api.idleUntil(() -> !worker.isAlive() && service.profileDone && service.cardsDone && service.addressesDone);
        assertEquals(1, results[0]);

        Profile synced = Profile.findById(profiles, profile.id);
        // The server's first name replaces the local one, and the last name read back is still
        // "Name".
        assertEquals("Ann", synced.firstName);
        assertEquals("Name", synced.lastName);
        List<CardModel> cards = app.boxStore.boxFor(CardModel.class).getAll();
        assertEquals("4242", cards.get(0).last4);
        List<Address> addresses = Address.findAllForProfile(app.boxStore.boxFor(Address.class), synced);
        // Only the server's address is left for the profile: the local one was replaced, not
        // merged.
        assertEquals(1, addresses.size());
        assertEquals("1 Main St", addresses.get(0).addressLine1);

        // without a token nothing is asked
        int asked = Api.server.requests.size();
        service.onHandleIntent(new Intent().putExtra("profile_id", (long) profile.id));
        assertEquals(asked, Api.server.requests.size());
    }

    /**
     * Takes key/value pairs in order, so it needs an even number of strings; an odd count would
     * index past the end. Idling the main looper afterwards lets work posted by the handler finish
     * before the asserts.
     */
    private MyFirebaseMessagingService receive(String... data) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(bundle));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void aVerifiedProfileIsMarkedNotifiedAndAnnounced() {
        receive("type", "profile_verified", "profile_id", profile.uuid.toString(), "title", "Verified", "body", "Ann is verified");
        assertTrue(Profile.findById(profiles, profile.id).verified);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service creates the notification channel "default_channel" named "Profiles".
        assertEquals("Profiles", manager.getNotificationChannel("default_channel").getName().toString());
        // The first notification shown gets id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Ann is verified", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // Tapping the notification opens HomeActivity with an action extra naming the
        // verification.
        assertEquals("notificationProfileVerified", opened.getStringExtra("action"));
        // The broadcast carries the local numeric id, not the uuid sent in the message.
        assertEquals((long) profile.id, broadcasts.get(0).getLongExtra("profile_id", 0));
    }

    @Test
    public void aResetIsNotifiedAndAnnouncedWithItsToken() {
        // A uuid with no local profile: a reset is still notified and announced for it.
        UUID unknown = UUID.randomUUID();
        receive("type", "profile_verified", "profile_id", profile.uuid.toString());
        receive("type", "reset_profile", "profile_id", unknown.toString(), "profile_mail", "bob@example.com", "token", "reset-token");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reset gets id 2 instead of replacing notification 1.
        Intent opened = shadowOf(shadowOf(manager).getNotification(2).contentIntent).getSavedIntent();
        assertEquals("reset-token", opened.getStringExtra("token"));
        // the verification shown before still opens as one
        Intent verified = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("notificationProfileVerified", verified.getStringExtra("action"));
        // Index 1, because the verification broadcast arrived first.
        Intent announced = broadcasts.get(1);
        // The profile is built from the message fields and never stored, so its id is null.
        Profile reset = announced.getParcelableExtra("profile");
        assertEquals(unknown, reset.uuid);
        assertEquals("bob@example.com", reset.mail);
        assertNull(reset.id);
        assertEquals("reset-token", announced.getStringExtra("token"));
    }

    @Test
    public void messagesWithoutAKnownTypeOrPlayServicesAreDropped() {
        // An unknown type is dropped.
        receive("type", "promotion", "profile_id", profile.uuid.toString());
        // A reset without a mail and a token is dropped as well: no broadcast and no notification
        // follow.
        receive("type", "reset_profile", "profile_id", profile.uuid.toString());
        // With Play services reported missing, even a valid verification changes nothing.
        ShadowGoogleApiAvailability.availability = ConnectionResult.SERVICE_MISSING;
        receive("type", "profile_verified", "profile_id", profile.uuid.toString());
        assertFalse(Profile.findById(profiles, profile.id).verified);
        assertTrue(broadcasts.isEmpty());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aProfilesNamesAreChangedThroughTheDialog() {
        // A token valid for an hour lets the dialog reach the server.
        app.saveAuthToken(profile.id, token, DateTime.now().plusHours(1).toString());
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        String[] entered = {null, null};
        ProfileNameDialogFragment dialog = new ProfileNameDialogFragment();
        // The dialog fills its fields from this profile, as the first-name check shows.
        dialog.profile = profile;
        dialog.listener = new ProfileNameDialogFragment.ProfileNameListener() {
            @Override
            public void onNamesEntered(String firstName, String lastName) {
                entered[0] = firstName;
                entered[1] = lastName;
            }

            @Override
            public void cancel() {
                entered[0] = "cancelled";
            }
        };
        dialog.show(home.getSupportFragmentManager(), "names");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Old", dialog.binding.firstName.getText().toString());

        // An empty last name shows the need-name message without closing the dialog.
        dialog.binding.lastName.setText("");
        dialog.binding.changeButton.performClick();
        assertEquals(app.getString(R.string.ProfileCreation_needName), dialog.binding.status.getText().toString());

        int asked = Api.server.requests.size();
        // With the names back to what the profile holds, no request is sent and the dialog closes.
        dialog.binding.lastName.setText("Name");
        dialog.binding.changeButton.performClick();
        assertEquals(asked, Api.server.requests.size());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        dialog.show(home.getSupportFragmentManager(), "names");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // only the capitals are mended: a change all the same
        dialog.binding.lastName.setText("NAME");
        dialog.binding.changeButton.performClick();
        // The progress bar shows while the request is in flight.
        assertEquals(View.VISIBLE, dialog.binding.progressBar.getVisibility());
        Api.idleUntil(() -> entered[0] != null);
        assertEquals("NAME", entered[1]);
        // The server now holds the new last name for this account.
        assertEquals("NAME", Api.server.profiles.get(profile.uuid).get("last_name").asText());

        // With the token gone, the change fails: the status turns visible and the change button is
        // shown again for another try.
        app.tokenManager.removeToken(profile.id);
        dialog.show(home.getSupportFragmentManager(), "names");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.binding.firstName.setText("Bob");
        dialog.binding.changeButton.performClick();
        Api.idleUntil(() -> dialog.binding.status.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dialog.binding.changeButton.getVisibility());

        // Cancelling reaches the listener's cancel, which marks the first slot.
        dialog.binding.cancelButton.performClick();
        assertEquals("cancelled", entered[0]);
    }
}
