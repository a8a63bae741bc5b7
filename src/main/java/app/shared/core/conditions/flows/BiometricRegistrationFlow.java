/*
 * Sets up the device's biometric key pair and reports its public key once the owner passes the
 * biometric prompt. The constructor runs start at once, which opens the Android keystore and
 * reuses the key pair that BiometricHelper finds there, or creates one. start then readies a
 * SHA512withRSA signature on the private key and shows the prompt with that signature attached.
 * The prompt callback reports success with the public key, or the error text, through
 * BaseSignInFlow. showPrompt is shared with the sign-in and fingerprint flows.
 */
package app.shared.core.conditions.flows;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norvovia.arcanaccess.R;

import app.signin.BaseSignInFlow;
import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.BiometricCondition;
import security.biometric.BiometricHelper;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.ProviderException;
import java.security.Signature;
import java.util.Set;

/**
 * Registers the device's biometric key for a new profile: the key is created, or loaded when it
 * exists, the owner confirms with the prompt and the public key goes to the callbacks.
 */
public class BiometricRegistrationFlow extends BaseSignInFlow {
    /**
     * Set in start before the prompt appears, so the success callback can read its public key.
     */
    public KeyPair keyPair;

    /**
     * This is a field initializer, so it exists before the constructor calls start and passes it
     * to the prompt.
     */
    public final BiometricPrompt.AuthenticationCallback promptCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            // The condition carries only the public half of the pair.
            notifySuccess(new BiometricCondition(keyPair.getPublic()));
        }

        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            // A cancelled or failed prompt ends here with the system's own message.
            notifyFailure(errString.toString());
        }
    };

    public BiometricRegistrationFlow(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks) {
        super(dialogFragment, callbacks);
        start();
    }

    @Override
    public void start() {
        final Signature signature;
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // An existing key is kept, so registering again yields the same public key.
            keyPair = BiometricHelper.hasBiometricKey(keyStore)
                    ? BiometricHelper.loadBiometricKey(keyStore) : BiometricHelper.createBiometricKey();
            signature = Signature.getInstance("SHA512withRSA");
            // Initializing the signature here lets a missing or unusable key fail before any
            // prompt is shown.
            signature.initSign(keyPair.getPrivate());
        } catch (GeneralSecurityException | java.io.IOException | ProviderException e) {
            notifyFailure(dialogFragment.getString(R.string.biometric_key_error));
            return;
        }
        showPrompt(dialogFragment, R.string.ProfileConditions_biometric, promptCallback, new BiometricPrompt.CryptoObject(signature));
    }

    /** Shows the system's biometric prompt; a crypto object, when given, is unlocked by it. */
    static void showPrompt(FragmentActivity activity, int title, BiometricPrompt.AuthenticationCallback callback,
                           BiometricPrompt.CryptoObject crypto) {
        // The builder needs a negative button text, and here that is the cancel string.
        final BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(title))
                .setNegativeButtonText(activity.getString(R.string.cancel))
                .build();
        // The callback runs on the activity's main-thread executor.
        final BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback);
        // Without a crypto object the prompt only confirms the person; with one, a passed prompt
        // unlocks it for use in the callback.
        if (crypto == null) {
            prompt.authenticate(info);
        } else {
            prompt.authenticate(info, crypto);
        }
    }
}
