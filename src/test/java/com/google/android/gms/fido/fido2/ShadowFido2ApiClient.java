/*
 * Robolectric shadow of Play services' FIDO2 client. Each request method stores the options it was
 * given in a static field for a test to inspect, then answers with an already completed task
 * holding a pending intent for the FIDO2 action.
 */
package com.google.android.gms.fido.fido2;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays Play services' FIDO2 client: hands out the intent of its FIDO2 activity, and keeps the request. */
@Implements(Fido2ApiClient.class)
public class ShadowFido2ApiClient {
    /**
     * Static, so the last options outlive the client and the test until the next request
     * overwrites them.
     */
    public static PublicKeyCredentialCreationOptions registration;
    public static PublicKeyCredentialRequestOptions signing;

    private static Task<PendingIntent> fido2Activity() {
        // Each call builds the same pending intent, with FLAG_IMMUTABLE because recent Android
        // versions demand a mutability flag.
        return Tasks.forResult(PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("com.google.android.gms.fido.fido2.FIDO2"), PendingIntent.FLAG_IMMUTABLE));
    }

    @Implementation
    protected Task<PendingIntent> getRegisterPendingIntent(PublicKeyCredentialCreationOptions options) {
        registration = options;
        return fido2Activity();
    }

    @Implementation
    protected Task<PendingIntent> getSignPendingIntent(PublicKeyCredentialRequestOptions options) {
        signing = options;
        return fido2Activity();
    }
}
