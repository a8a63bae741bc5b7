/*
 * Uses the biometric prompt only to confirm the owner, with no key or crypto object involved. On
 * success it reports a FingerprintCondition holding Sha512Hasher.sha512Hex of the installation id.
 * That value is tied to this installation, not to the fingerprint, and is the same on every
 * success. A prompt error reports the system's message, and the constructor starts the prompt at
 * once.
 */
package app.shared.core.conditions.flows;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.norvovia.arcanaccess.R;

import app.crypto.Sha512Hasher;
import app.installation.InstallationId;
import app.signin.BaseSignInFlow;
import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.FingerprintCondition;

import java.util.Set;

/**
 * Asks for the owner's fingerprint; once it matches, this installation's fingerprint condition
 * goes to the callbacks.
 */
public class FingerprintSignInFlow extends BaseSignInFlow {
    public final BiometricPrompt.AuthenticationCallback promptCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            notifySuccess(new FingerprintCondition(Sha512Hasher.sha512Hex(InstallationId.installationId)));
        }

        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            notifyFailure(errString.toString());
        }
    };

    public FingerprintSignInFlow(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks) {
        super(dialogFragment, callbacks);
        start();
    }

    @Override
    public void start() {
        // Passing null shows the prompt without a crypto object.
        BiometricRegistrationFlow.showPrompt(dialogFragment, R.string.ProfileConditions_fingerprint, promptCallback, null);
    }
}
