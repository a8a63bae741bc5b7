package com.norvovia.arcanaccess.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;

import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.CardModel;
import com.norvovia.arcanaccess.models.Profile;

import app.api.endpoints.AddressApi;
import app.api.endpoints.PaymentApi;
import app.api.endpoints.ProfileApi;
import h.e.a.b.l_2;

import k.b.b;

/**
 * Refreshes one profile's name, cards and addresses from the API on the IntentService worker
 * thread.
 */
public class SyncProfileService extends IntentService {

    public static final String TAG = SyncProfileServiceTag.class.getEnclosingClass().getSimpleName();

    public Profile profile;
    public String token;
    public boolean profileDone;
    public boolean cardsDone;
    public boolean addressesDone;
    public ResultReceiver resultReceiver;

    public SyncProfileService() {
        super("SyncProfileService");
    }

    public void updateProfile(final b<Profile> profileBox, final l_2 profileR) {
        // Null JSON fields leave the local value untouched instead of clearing it.
        if (!profileR.N("first_name").U()) {
            profile.firstName = profileR.N("first_name").C();
        }

        if (!profileR.N("last_name").U()) {
            profile.lastName = profileR.N("last_name").C();
        }

        // Save the profile
        profileBox.h(profile);
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        // Both extras are required. profile_id is read as a long, with 0 as the default.
        if (intent == null || !intent.hasExtra("profile_id") || !intent.hasExtra("token")) {
            return;
        }

        // Check if there is a profile associated with the id
        final b<Profile> profileBox = ((MyApp) getApplicationContext()).boxStore.b(Profile.class);

        try {
            profile = Profile.findById(profileBox, intent.getLongExtra("profile_id", 0));
        } catch (final IllegalArgumentException exception) {
            exception.getMessage();
            return;
        }

        // Retrieve the token
        token = intent.getStringExtra("token");

        // Check if profile exists
        if (profile == null) {
            return;
        }

        // Check if a callback is specified
        if (intent.hasExtra("result_receiver")) {
            resultReceiver = intent.getParcelableExtra("result_receiver");
        }

        // Update the profile
        final b<Profile> updateProfileBox = ((MyApp) getApplicationContext()).boxStore.b(Profile.class);
        ProfileApi.getProfile(
            token,
            profileR -> updateProfile(updateProfileBox, profileR),
            error -> profileDone = true
        );

        // Update the profile cards
        final b<CardModel> cardBox = ((MyApp) getApplicationContext()).boxStore.b(CardModel.class);
        PaymentApi.getPaymentSource(
            token,
            cardsResponse -> {
                // Clear old cards
                CardModel.removeByProfile(cardBox, profile);

                // Save all the available cards
                for (final l_2 rawCard : cardsResponse.N("sources")) {
                    CardModel.saveWithDefault(cardBox, CardModel.fromJson(rawCard, profile));
                }

                cardsDone = true;
            },
            error -> cardsDone = true
        );

        // Fetch the addresses
        final b<Address> addressBox = ((MyApp) getApplicationContext()).boxStore.b(Address.class);
        AddressApi.getAddress(
            token,
            addressesR -> {
                // Clear addresses
                Address.removeAllForProfile(addressBox, profile);

                // Recreate addresses
                for (final l_2 addressR : addressesR.N("addresses")) {
                    Address.putWithDefaultCheck(addressBox, Address.fromJsonNodeForProfile(addressR, profile));
                }

                addressesDone = true;
            },
            error -> addressesDone = true
        );

        // Wait until one of the subrequests has finished
        while (true) {
            if (profileDone || cardsDone || addressesDone) {
                break;
            }

            // Check again 500ms later
            try {
                // Polling blocks the worker thread. Interrupts are ignored, so it cannot be
                // cancelled.
                Thread.sleep(500);
            } catch (final InterruptedException ignored) {
            }
        }

        // If a receiver was specified, call it
        if (resultReceiver != null) {
            // Result code 0 with no data, whatever the outcome of the requests.
            resultReceiver.send(0, null);
        }
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class SyncProfileServiceTag { }
}
