package app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.services.CreateAddressForProfileService;

import java.util.Set;

/**
 * Sends all pending addresses of the given profile to the service, then clears its pending list.
 */
public class ProfileRemovalReceiver extends BroadcastReceiver {

    public final CreateAddressForProfileService service;

    public ProfileRemovalReceiver(CreateAddressForProfileService service) {
        this.service = service;
    }

    /**
     * The whole flush happens under service.lock, so AddressReceiver cannot add to this profile's
     * set until it has been removed.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The flush runs on a thread of its own, so its pauses never hold the main thread.
        new Thread(() -> {
        synchronized (service.lock) {
            // A missing "profile_id" reads as 0 and looks up profile 0.
            long profileId = intent.getLongExtra("profile_id", 0L);
            Set<Address> addresses = service.pendingAddresses.get(profileId);
            if (addresses == null) {
                return;
            }
            // Each address is handed to the service 200 ms apart, so n addresses keep the lock,
            // and the flush's thread, busy for about n × 200 ms. An interrupt only cuts that pause
            // short.
            addresses.stream().forEach(address -> {
                CreateAddressForProfileService.fetchAddress(service, address);
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException ignored) { }
            });
            // The set is removed only after every address has been handed over.
            service.pendingAddresses.remove(profileId);
        }
        }).start();
    }
    
}
