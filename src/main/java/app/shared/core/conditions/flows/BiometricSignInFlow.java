/*
 * Signs in a profile with the biometric key stored in the Android keystore. The constructor builds
 * the payload from the current time and the profile id. start then readies a SHA512withRSA
 * signature on the stored private key and shows the prompt with that signature attached. Once the
 * owner passes the prompt, the unlocked signature signs the payload, and the payload with its
 * Base64 signature goes to the callbacks. A missing key, a key error or a prompt error ends in a
 * failure.
 */
package app.shared.core.conditions.flows;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.norvovia.arcanaccess.R;

import android.util.Base64;

import app.signin.BaseSignInFlow;
import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.BiometricCondition;
import security.biometric.BiometricHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Signs in a profile with the device's biometric key: the prompt unlocks the key, which signs
 * "date|profile id"; the token and its signature go to the callbacks.
 */
public class BiometricSignInFlow extends BaseSignInFlow {
    /**
     * Fixed when the flow is made, so the text that is signed is the same text sent with the
     * signature.
     */
    public final String payload;

    public final BiometricPrompt.AuthenticationCallback promptCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            try {
                // This is the signature that start attached as the crypto object, now unlocked by
                // the prompt.
                final Signature signature = result.getCryptoObject().getSignature();
                signature.update(payload.getBytes(StandardCharsets.UTF_8));
                // NO_WRAP keeps the signature on one Base64 line next to the plain payload.
                notifySuccess(new BiometricCondition(payload, Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
            } catch (GeneralSecurityException e) {
                notifyFailure(dialogFragment.getString(R.string.cannot_sign_data));
            }
        }

        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            notifyFailure(errString.toString());
        }
    };

    public BiometricSignInFlow(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks, UUID profileId) {
        super(dialogFragment, callbacks);
        // The current moment as ISO 8601 text in the default time zone, then "|" and the profile
        // id's UUID text. It is set before start so the callback has it.
        this.payload = new DateTime(DateTimeZone.getDefault()).toString() + "|" + profileId;
        start();
    }

    @Override
    public void start() {
        final Signature signature;
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Sign-in never creates a key, so without a stored key the flow fails before any
            // prompt.
            if (!BiometricHelper.hasBiometricKey(keyStore)) {
                notifyFailure(dialogFragment.getString(R.string.biometric_key_error));
                return;
            }
            signature = Signature.getInstance("SHA512withRSA");
            signature.initSign(BiometricHelper.loadBiometricKey(keyStore).getPrivate());
        } catch (GeneralSecurityException | java.io.IOException e) {
            notifyFailure(dialogFragment.getString(R.string.biometric_key_error));
            return;
        }
        // Reuses the registration flow's prompt, with the signature as the crypto object so it can
        // be used only after the owner passes.
        BiometricRegistrationFlow.showPrompt(dialogFragment, R.string.ProfileConditions_biometric, promptCallback,
                new BiometricPrompt.CryptoObject(signature));
    }
}
