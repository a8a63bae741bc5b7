package com.norvovia.arcanaccess.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.LongSparseArray;

import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Address;

import f.s.a.a_2;

import app.api.endpoints.AddressApi;
import app.service.AddressReceiver;
import app.service.ProfileRemovalReceiver;
import h.e.a.b.l_2;

import java.util.Set;
import java.util.UUID;

import k.b.b;

/**
 * Long-lived service that registers the address and profile receivers for as long as it runs.
 */
public class CreateAddressForProfileService extends Service {

    public static final String TAG = CreateAddressForProfileServiceTag.class.getEnclosingClass().getSimpleName();

    public a_2 broadcastManager;
    public BroadcastReceiver pushReceiver;
    public BroadcastReceiver profileReceiver;
    public b<Address> addressBox;

    public LongSparseArray<Set<Address>> pendingAddresses;

    /**
     * Shared lock for state touched from the receivers, such as pendingAddresses.
     */
    public final Object lock = new Object();

    /**
     * With no token for the address's profile nothing is sent, and API errors are ignored.
     */
    public static void fetchAddress(
            final CreateAddressForProfileService service,
            final Address address
    ) {
        // Create address using api
        final String token = ((MyApp) (service.getApplication()))
                .getProfileToken(address.getProfile().id);

        if (token != null) {
            AddressApi.saveAddress(token, address, response -> service.saveRemoteAddress(address, response),
                    error -> {
                    });
        }
    }

    public void saveRemoteAddress(final Address address, final l_2 response) {
        // Update the address locally
        address.uuid = UUID.fromString(response.N("address_id").C());
        address.defaultAddress = response.N("default_address").o();
        Address.putWithDefaultCheck(addressBox, address);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        broadcastManager.d(pushReceiver);
        broadcastManager.d(profileReceiver);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Setup Object box
        addressBox = ((MyApp) getApplication()).boxStore.b(Address.class);

        // Setup pending addresses map
        pendingAddresses = new LongSparseArray<>();

        // Register to events broadcaster
        broadcastManager = a_2.a(this);

        // Create receivers
        pushReceiver = new AddressReceiver(this);
        profileReceiver = new ProfileRemovalReceiver(this);

        // Apply receivers
        broadcastManager.b(pushReceiver, new IntentFilter("push_new_address"));
        broadcastManager.b(profileReceiver, new IntentFilter("profile_authenticated"));

        // START_STICKY lets the system restart the service, with a null intent, after it is
        // killed.
        return START_STICKY;
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class CreateAddressForProfileServiceTag { }
}
