package app.crypto;

import androidx.annotation.NonNull;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class SymmetricKeys {
    private static final String TAG = SymmetricKeys.class.getSimpleName();

    /**
     * @return a new randomly generated secret key for the given algorithm
     */
    public static SecretKey generateSecretKey(final int keySize, @NonNull final String algorithm)
            throws GeneralSecurityException {
        final KeyGenerator aesKeyGenerator = KeyGenerator.getInstance(algorithm); // NON-NLS

        // Seeds from the shared app-wide SecureRandom instead of the provider default.
        aesKeyGenerator.init(keySize, SecureRandomSource.secureRandom);
        return aesKeyGenerator.generateKey();
    }

    /**
     * Generate random bytes
     * @param size size of the array of random bytes
     * @return the generated array of random bytes
     */
    public static byte[] randomBytes(final int size) {
        byte[] bytes = new byte[size];
        SecureRandomSource.secureRandom.nextBytes(bytes);

        return bytes;
    }
}
