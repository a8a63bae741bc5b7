/*
 * Holds the steps shared by the FIDO2 registration and sign-in flows. A subclass gets a
 * PendingIntent from the platform FIDO2 client and calls launch, which starts it for a result.
 * onResult then reads the result's extras and turns a response into a condition through the
 * subclass's condition method, tagged with the key UUID the server gave. Network errors from
 * Fido2Api reach onError.
 */
package app.shared.core.conditions.flows;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;
import com.petarmarijanovic.rxactivityresult.ActivityResult;
import com.petarmarijanovic.rxactivityresult.RxActivityResult;

import app.signin.BaseSignInFlow;
import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.Condition;

import java.util.Set;
import java.util.UUID;

/**
 * What the FIDO2 flows share: the platform FIDO2 client's activity is started for a result, and
 * its response becomes a condition, or its error a failure.
 */
public abstract class Fido2Flow extends BaseSignInFlow {
    public Fido2Flow(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks) {
        super(dialogFragment, callbacks);
    }

    /** @return the condition made from the FIDO2 client's serialized response */
    public abstract Condition condition(byte[] response, UUID key);

    public void onError(VolleyError error) {
        // A MyVolleyError carries a message for the user, and any other error gets the generic
        // FIDO2 text.
        notifyFailure(error instanceof MyVolleyError ? ((MyVolleyError) error).getDisplayMessage(dialogFragment)
                : dialogFragment.getString(R.string.fido2_error));
    }

    public void launch(PendingIntent pendingIntent, UUID key) {
        try {
            // The key UUID is carried into the result handler, because the condition is built only
            // when the client answers.
            new RxActivityResult(dialogFragment).start(pendingIntent.getIntentSender())
                    .subscribe(result -> onResult(result, key));
        } catch (IntentSender.SendIntentException e) {
            notifyFailure(dialogFragment.getString(R.string.fido2_error));
        }
    }

    public void onResult(ActivityResult result, UUID key) {
        final Intent data = result.data;
        // A response extra means success, and an error extra becomes the authenticator's message.
        // No data, or neither extra, gives the generic error.
        if (data != null && data.hasExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA)) {
            notifySuccess(condition(data.getByteArrayExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA), key));
        } else if (data != null && data.hasExtra(Fido.FIDO2_KEY_ERROR_EXTRA)) {
            notifyFailure(AuthenticatorErrorResponse.deserializeFromBytes(
                    data.getByteArrayExtra(Fido.FIDO2_KEY_ERROR_EXTRA)).getErrorMessage());
        } else {
            notifyFailure(dialogFragment.getString(R.string.fido2_error));
        }
    }
}
