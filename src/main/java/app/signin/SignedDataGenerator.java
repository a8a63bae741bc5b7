/*
 * Signs a timestamped payload with the key named by keyAlias and reports the payload with its
 * signature as an RsaCertificateCondition, or reports cannot_sign_data. Signing runs on a new
 * background thread and both outcomes are posted to the UI thread.
 */
package app.signin;

import androidx.fragment.app.FragmentActivity;

import com.norvovia.arcanaccess.R;
import h.b.a.d.condition.RsaCertificateCondition;
import h.b.a.d.callback.ConditionCallback;
import app.crypto.RsaCrypto;

import java.security.GeneralSecurityException;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SignedDataGenerator extends BaseSignInFlow {

    public final String keyAlias;

    public final String payload;

    static {
        SignTag.class.getEnclosingClass().getSimpleName();
    }

    public SignedDataGenerator(FragmentActivity dialogFragment,
                               Set<ConditionCallback> callbacks,
                               final String keyAlias,
                               final UUID operationId) {
        super(dialogFragment, callbacks);
        this.keyAlias = keyAlias;
        // Fixed at construction in the form <ISO timestamp in the default zone>|<operation id>;
        // start() signs this same string, so a repeated call signs an unchanged payload.
        this.payload = new DateTime(DateTimeZone.getDefault()).toString() + "|" + operationId;
        start();
    }

    @Override
    public void start() {
        new Thread(() -> {
            try {
                final String signedData = RsaCrypto.sign(payload, keyAlias);
                final RsaCertificateCondition signedDataPayload = new RsaCertificateCondition(payload, signedData);
                dialogFragment.runOnUiThread(() -> notifySuccess(signedDataPayload));
            } catch (final GeneralSecurityException e) {
                dialogFragment.runOnUiThread(() -> notifyFailure(dialogFragment.getString(R.string.cannot_sign_data)));
            }

        }).start();

    }

    public static final class SignTag {
    }
}
