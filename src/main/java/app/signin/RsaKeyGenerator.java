/*
 * Creates a new 2048-bit RSA key pair and reports it to the registered callbacks as an
 * RsaCertificateCondition. Construction starts the work at once: a blocking progress dialog is
 * shown, the key is generated on a new background thread, and the outcome is posted back to the UI
 * thread. There onKeyPairReady or onKeyPairFailed dismisses the dialog before notifying.
 */
package app.signin;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import com.norvovia.arcanaccess.R;
import h.b.a.d.condition.RsaCertificateCondition;
import h.b.a.d.callback.ConditionCallback;
import app.crypto.RsaCrypto;
import app.dialog.Dialogs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.Set;

public class RsaKeyGenerator extends BaseSignInFlow {
    static {
        KeyGenTag.class.getEnclosingClass().getSimpleName();
    }

    public RsaKeyGenerator(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks) {
        super(dialogFragment, callbacks);
        start();
    }

    @Override
    public void start() {
        ProgressDialog dialog = new ProgressDialog(dialogFragment);
        // Neither back nor an outside tap cancels the dialog, so the user waits until one of the
        // two handlers dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        dialog.setTitle(R.string.please_wait);
        dialog.setMessage(dialog.getContext().getString(R.string.ProfileConditions_rsaGenerating));
        dialog.show();
        final Dialogs dialogs = new Dialogs(dialog);
        new Thread(() -> {
            try {
                final KeyPair keyPair = RsaCrypto.generateKeyPair(2048);
                final RsaCertificateCondition toReturn = new RsaCertificateCondition(keyPair.getPublic(), keyPair.getPrivate());
                // Both outcomes reach the dialog and callbacks only through runOnUiThread, since
                // the dialog belongs to the UI thread.
                dialogFragment.runOnUiThread(() -> onKeyPairReady(dialogs, toReturn));
            } catch (final GeneralSecurityException e) {
                e.getMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
                dialogFragment.runOnUiThread(() -> onKeyPairFailed(dialogs));
            }
        }).start();
    }

    public void onKeyPairFailed(Dialogs dialogs) {
        dialogs.dialog.dismiss();
        notifyFailure(dialogFragment.getString(R.string.cannot_generate_rsa_certificate));
    }

    public void onKeyPairReady(Dialogs dialogs, RsaCertificateCondition result) {
        dialogs.dialog.dismiss();
        notifySuccess(result);
    }

    public static final class KeyGenTag {
    }
}
