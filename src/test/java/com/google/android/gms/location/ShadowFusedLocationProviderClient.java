/*
 * Robolectric shadow of the fused location client that serves the fix a test put in its static
 * field, for both the availability check and the last-location call.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the device's location fix through Play services' fused location client: the fix a test set. */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {
    /**
     * Null means no fix; the field is shared by every client and every test until reset.
     */
    public static Location location;

    /**
     * Empty so the real constructor's setup is skipped.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected Task<LocationAvailability> getLocationAvailability() {
        // Worked out on each call, so a fix set after the client exists still changes the answer.
        return Tasks.forResult(new LocationAvailability(location == null ? 1000 : 0, 1, 0, 0, new zzaj[0]));
    }

    @Implementation
    protected Task<Location> getLastLocation() {
        return Tasks.forResult(location);
    }
}
