/*
 * Collects addresses that arrive by broadcast and have no uuid yet into the service's per-profile
 * pending sets, keyed by profile id. Every change happens while holding service.lock, which
 * ProfileRemovalReceiver also holds while it flushes and removes a profile's set, so an add cannot
 * interleave with a flush.
 */
package app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.services.CreateAddressForProfileService;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds the received addresses without a uuid to the pending list of their profile.
 */
public class AddressReceiver extends BroadcastReceiver {

    public final CreateAddressForProfileService service;

    public AddressReceiver(CreateAddressForProfileService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        synchronized (service.lock) {
            // The extra must hold a Set of Address under the key address. A missing extra ends the
            // call, and a value that is not a Set fails at the cast.
            Set<Address> addresses = (Set<Address>) intent.getSerializableExtra("address");
            if (addresses == null) {
                return;
            }
            for (Address address : addresses) {
                address.toString();
                // Addresses that already have a uuid are skipped. So are those with no profile or
                // a profile without an id, since the pending map needs the profile id as its key.
                if (address.uuid != null) {
                    continue;
                }

                Profile profile = address.getProfile();
                if (profile == null || profile.id == null) {
                    continue;
                }

                // A set is created the first time a profile id is seen. Repeats are dropped by the
                // contains check, which relies on Address equality.
                if (service.pendingAddresses.get(profile.id) == null) {
                    service.pendingAddresses.put(profile.id, new HashSet<>());
                }

                if (!service.pendingAddresses.get(profile.id).contains(address)) {
                    service.pendingAddresses.get(profile.id).add(address);
                }
            }
        }
    }
}
