package app.crypto;

import java.security.SecureRandom;

/**
 * Provides the app wide SecureRandom source.
 */
public class SecureRandomSource {
    private static final String TAG = SecureRandomSource.class.getSimpleName();

    /** The app wide {@link SecureRandom} instance. */
    public static final SecureRandom secureRandom;

    static {
        // Created once at class load and shared by all key generation, signing and encryption.
        secureRandom = new SecureRandom();
    }
}
