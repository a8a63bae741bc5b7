package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays Google Play services' sign-in client: a silent sign-in answers with what a test set, or
 * doesn't finish; signing out finishes at once.
 */
@Implements(GoogleSignInClient.class)
public class ShadowGoogleSignInClient {
    public static Task<GoogleSignInAccount> silentSignIn = new TaskCompletionSource<GoogleSignInAccount>().getTask();
    public static int signOuts;

    @Implementation
    protected Task<GoogleSignInAccount> silentSignIn() {
        return silentSignIn;
    }

    @Implementation
    protected Task<Void> signOut() {
        signOuts++;
        return Tasks.forResult(null);
    }
}
