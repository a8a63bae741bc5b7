/*
 * An IntentService that refreshes one stored profile from the server on its worker thread. Given
 * "profile_id" and "token" extras, it loads the Profile and fires three API calls, for names,
 * payment cards and addresses. Their callbacks replace the local data and each set one volatile
 * done flag, on success or error alike. The worker thread polls the flags every 500 ms until all
 * three are set. It then calls the optional "result_receiver" with code 0 and no data.
 */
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
import com.fasterxml.jackson.databind.JsonNode;

import io.objectbox.Box;

public class SyncProfileService extends IntentService {

    public static final String TAG = SyncProfileServiceTag.class.getEnclosingClass().getSimpleName();

    public Profile profile;
    public String token;
    /**
     * Written by the API callbacks and read by the polling loop on the worker thread. volatile
     * makes each write visible to that loop.
     */
    public volatile boolean profileDone;
    public volatile boolean cardsDone;
    public volatile boolean addressesDone;
    public ResultReceiver resultReceiver;

    public SyncProfileService() {
        super("SyncProfileService");
    }

    /**
     * A JSON null leaves the stored name unchanged; only non-null values overwrite the first or
     * last name.
     */
    public void updateProfile(final Box<Profile> profileBox, final JsonNode profileR) {
        if (!profileR.get("first_name").isNull()) {
            profile.firstName = profileR.get("first_name").asText();
        }

        if (!profileR.get("last_name").isNull()) {
            profile.lastName = profileR.get("last_name").asText();
        }

        // Save the profile
        profileBox.put(profile);
        // Set after the put, so the waiting loop cannot finish before the profile is saved.
        profileDone = true;
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        // Both extras are required; without them nothing runs and no receiver is called.
        if (intent == null || !intent.hasExtra("profile_id") || !intent.hasExtra("token")) {
            return;
        }

        // Check if there is a profile associated with the id
        final Box<Profile> profileBox = ((MyApp) getApplicationContext()).boxStore.boxFor(Profile.class);

        try {
            // findById's IllegalArgumentException ends handling without calling any receiver.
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
            // Optional. Without it the sync still runs, but nobody is told when it ends.
            resultReceiver = intent.getParcelableExtra("result_receiver");
        }

        // Update the profile
        final Box<Profile> updateProfileBox = ((MyApp) getApplicationContext()).boxStore.boxFor(Profile.class);
        // The error callback also sets the flag, so a failed call counts as finished instead of
        // holding up the loop.
        ProfileApi.getProfile(
            token,
            profileR -> updateProfile(updateProfileBox, profileR),
            error -> profileDone = true
        );

        // Update the profile cards
        final Box<CardModel> cardBox = ((MyApp) getApplicationContext()).boxStore.boxFor(CardModel.class);
        PaymentApi.getPaymentSource(
            token,
            cardsResponse -> {
                // Clear old cards
                CardModel.removeByProfile(cardBox, profile);

                // Save all the available cards
                for (final JsonNode rawCard : cardsResponse.get("sources")) {
                    CardModel.saveWithDefault(cardBox, CardModel.fromJson(rawCard, profile));
                }

                // Set only after every card is saved.
                cardsDone = true;
            },
            error -> cardsDone = true
        );

        // Fetch the addresses
        final Box<Address> addressBox = ((MyApp) getApplicationContext()).boxStore.boxFor(Address.class);
        AddressApi.getAddress(
            token,
            addressesR -> {
                // Clear addresses
                Address.removeAllForProfile(addressBox, profile);

                // Recreate addresses
                for (final JsonNode addressR : addressesR.get("addresses")) {
                    Address.putWithDefaultCheck(addressBox, Address.fromJsonNodeForProfile(addressR, profile));
                }

                addressesDone = true;
            },
            error -> addressesDone = true
        );

        // Wait until all of the subrequests have finished
        while (true) {
            if (profileDone && cardsDone && addressesDone) {
                break;
            }

            // Check again 500ms later
            try {
                // An interrupt only shortens this wait; the loop still checks the flags again.
                Thread.sleep(500);
            } catch (final InterruptedException ignored) {
            }
        }

        // If a receiver was specified, call it
        if (resultReceiver != null) {
            // Sent with code 0 and no bundle whether the calls succeeded or failed.
            resultReceiver.send(0, null);
        }
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class SyncProfileServiceTag { }
}
