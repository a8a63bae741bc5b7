package app.crypto;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * Allow to compute and verify HMAC-SHA256 signatures
 */
public class HmacSigner {
    private static final String TAG = HmacSigner.class.getSimpleName();

    /**
     * Sign a string (encoding format is utf-8)
     * @return a String containing the mac in Base64 (encoding format is utf-8)
     */
    public static String sign(@NonNull final String message, @NonNull final SecretKey hmacKey)
            throws GeneralSecurityException {
        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(hmacKey);
        final byte[] digest;
        try {
            // The message is always encoded as UTF-8, so a verifier must encode the same way.
            digest = mac.doFinal(message.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException("UTF-8 encoding does not exist", e);
        }
        // NO_WRAP gives one line without newlines; a SHA-256 MAC is 32 bytes, so 44 Base64 chars.
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * @return a new randomly generated 256-bit HmacSHA256 key
     */
    public static SecretKey generateHmacKey() throws GeneralSecurityException {
        return SymmetricKeys.generateSecretKey(256, "HmacSHA256");
    }

    /**
     * Recomputes the MAC and compares the Base64 strings. Returns normally on a match and throws
     * otherwise.
     * The comparison takes the same time wherever the strings differ.
     */
    public static void verify(@NonNull final String message, @NonNull final String mac,
                              @NonNull final SecretKey hmacKey)
            throws GeneralSecurityException {
        if(!MessageDigest.isEqual(mac.getBytes(StandardCharsets.UTF_8), sign(message, hmacKey).getBytes(StandardCharsets.UTF_8))) {
            throw new GeneralSecurityException("Mac signature does not match");
        }
    }
}
