package com.google.android.gms.common;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays Google Play services' availability on the device: available unless a test says otherwise. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    /**
     * Returned whatever minimal version is asked; a test sets another ConnectionResult code to
     * make Play services unavailable.
     */
    public static int availability = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minimalVersion) {
        return availability;
    }
}
