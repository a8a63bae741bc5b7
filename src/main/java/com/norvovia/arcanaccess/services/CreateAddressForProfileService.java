/*
 * A started service that, once running, keeps an ObjectBox address box, a map of address sets
 * keyed by long ids, and two local broadcast receivers alive until it is destroyed. The receivers
 * are built with a reference to this service and listen for "push_new_address" and
 * "profile_authenticated". fetchAddress posts an address to the API using its profile's auth
 * token. On success, saveRemoteAddress writes the server's id and default flag back into the local
 * box. API errors and a missing token end the attempt silently.
 */
package com.norvovia.arcanaccess.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.LongSparseArray;

import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Address;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.endpoints.AddressApi;
import app.service.AddressReceiver;
import app.service.ProfileRemovalReceiver;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;
import java.util.UUID;

import io.objectbox.Box;

public class CreateAddressForProfileService extends Service {

    public static final String TAG = CreateAddressForProfileServiceTag.class.getEnclosingClass().getSimpleName();

    /**
     * Doubles as the "already set up" marker checked in onStartCommand. It is non-null once the
     * first start has run setup.
     */
    public LocalBroadcastManager broadcastManager;
    public BroadcastReceiver pushReceiver;
    public BroadcastReceiver profileReceiver;
    public Box<Address> addressBox;

    /**
     * Created in onStartCommand, so it is null before the first start.
     */
    public LongSparseArray<Set<Address>> pendingAddresses;

    public final Object lock = new Object();

    /**
     * Static, so callers outside the service can trigger an upload. The address must have a
     * profile, because its id selects the auth token.
     */
    public static void fetchAddress(
            final CreateAddressForProfileService service,
            final Address address
    ) {
        // Create address using api
        final String token = ((MyApp) (service.getApplication()))
                .getAuthToken(address.getProfile().id);

        // Without a token no request is sent and nothing is retried. The address keeps its local
        // state.
        if (token != null) {
            AddressApi.saveAddress(token, address, response -> service.saveRemoteAddress(address, response),
                    error -> {
                    });
        }
    }

    /**
     * The response must carry "address_id" as UUID text and "default_address". The server's id
     * replaces the local uuid before the address is stored.
     */
    public void saveRemoteAddress(final Address address, final JsonNode response) {
        // Update the address locally
        address.uuid = UUID.fromString(response.get("address_id").asText());
        address.defaultAddress = response.get("default_address").asBoolean();
        Address.putWithDefaultCheck(addressBox, address);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregisters the two receivers registered in onStartCommand.
        broadcastManager.unregisterReceiver(pushReceiver);
        broadcastManager.unregisterReceiver(profileReceiver);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A second start keeps the receivers and the pending addresses of the first.
        if (broadcastManager != null) {
            // START_STICKY asks the system to recreate the service after it is killed. A recreated
            // instance starts with null fields, so it runs this setup again.
            return START_STICKY;
        }

        // Setup Object box
        addressBox = ((MyApp) getApplication()).boxStore.boxFor(Address.class);

        // Setup pending addresses map
        pendingAddresses = new LongSparseArray<>();

        // Register to events broadcaster
        broadcastManager = LocalBroadcastManager.getInstance(this);

        // Create receivers
        pushReceiver = new AddressReceiver(this);
        profileReceiver = new ProfileRemovalReceiver(this);

        // Apply receivers
        broadcastManager.registerReceiver(pushReceiver, new IntentFilter("push_new_address"));
        // Both receivers are registered on the local broadcast manager, so they only see
        // broadcasts sent inside this app.
        broadcastManager.registerReceiver(profileReceiver, new IntentFilter("profile_authenticated"));

        return START_STICKY;
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class CreateAddressForProfileServiceTag { }
}
