/*
 * Checks whether the device can use biometrics, and manages one RSA signing key in the Android
 * keystore whose use requires user authentication. Both checks express the device's state as
 * BiometricManager codes: on Q and later they come from BiometricManager itself, and below Q from
 * FingerprintManagerCompat. The key methods share one fixed alias. hasBiometricKey tells whether
 * createBiometricKey has stored a pair, and loadBiometricKey reads it back from a keystore the
 * caller has already loaded.
 */
package security.biometric;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;

@TargetApi(Build.VERSION_CODES.M)
public class BiometricHelper {

    private static final String tag = Anchor.class.getEnclosingClass().getSimpleName();

    private static final String PRIVATE_KEY_ALIAS = "skeerel_biometric_key";

    public static boolean isBiometricSecure(Context context) {
        BiometricManager biometricManager = null;
        FingerprintManagerCompat fingerprintManager = null;
        // BiometricManager exists only from Q, so below Q the compat fingerprint manager stands
        // in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            biometricManager = context.getSystemService(BiometricManager.class);
        } else {
            fingerprintManager = FingerprintManagerCompat.from(context);
        }

        int biometricState;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            biometricState = biometricManager.canAuthenticate();
        } else {
            // Maps fingerprint results to BiometricManager's int codes; these constants are
            // compiled into the call site, so the older path never loads BiometricManager.
            if (!fingerprintManager.isHardwareDetected()) {
                biometricState = BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                biometricState = BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
            } else {
                biometricState = BiometricManager.BIOMETRIC_SUCCESS;
            }
        }

        // Any state but success returns false, including hardware with nothing enrolled.
        if (biometricState != BiometricManager.BIOMETRIC_SUCCESS) {
            return false;
        }

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        // A secure lock screen is also required, so biometrics alone do not pass.
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Looser than isBiometricSecure: a phone with a sensor but no enrolled fingerprint returns
     * true here and false there. Below Q the mapping never yields HW_UNAVAILABLE, so only missing
     * hardware returns false.
     */
    public static boolean isBiometricAvailable(Context context) {
        BiometricManager biometricManager = null;
        FingerprintManagerCompat fingerprintManager = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            biometricManager = context.getSystemService(BiometricManager.class);
        } else {
            fingerprintManager = FingerprintManagerCompat.from(context);
        }

        int biometricState;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            biometricState = biometricManager.canAuthenticate();
        } else {
            if (!fingerprintManager.isHardwareDetected()) {
                biometricState = BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                biometricState = BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
            } else {
                biometricState = BiometricManager.BIOMETRIC_SUCCESS;
            }
        }

        return biometricState != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE && biometricState != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }

    public static boolean hasBiometricKey(KeyStore androidKeyStore) throws KeyStoreException {
        // Walks every alias in the keystore and returns on the first exact match.
        Enumeration<String> keys = androidKeyStore.aliases();
        while (keys.hasMoreElements()) {
            if (PRIVATE_KEY_ALIAS.equals(keys.nextElement())) {
                return true;
            }
        }
        return false;
    }

    public static KeyPair createBiometricKey() throws
            NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, ProviderException {

        // The AndroidKeyStore provider stores the new pair under the alias as it generates it.
        KeyPairGenerator keyGen = KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

        // The private key can only sign, with SHA-512 and either PKCS#1 or PSS padding, and only
        // after the user authenticates.
        KeyGenParameterSpec.Builder builder =
                new KeyGenParameterSpec.Builder(PRIVATE_KEY_ALIAS, KeyProperties.PURPOSE_SIGN)
                        .setDigests(KeyProperties.DIGEST_SHA512)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1, KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                        .setUserAuthenticationRequired(true);
        // From N the key is invalidated when new biometrics are enrolled. The method to set this does
        // not exist below N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(true);
        }
        keyGen.initialize(builder.build());

        return keyGen.generateKeyPair();
    }

    public static KeyPair loadBiometricKey(KeyStore androidKeyStore) throws
            KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {

        // The alias must exist, because getCertificate returns null otherwise; keystore entries
        // take no password, hence the null.
        return new KeyPair(androidKeyStore.getCertificate(PRIVATE_KEY_ALIAS).getPublicKey(), (PrivateKey) androidKeyStore.getKey(PRIVATE_KEY_ALIAS, null));
    }

    private static final class Anchor {
    }
}
