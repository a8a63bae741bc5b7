/*
 * Encrypts and decrypts text with an AES key that the caller holds, packing the IV and the
 * ciphertext into one Base64 string. encrypt draws a fresh IV on each call, so the same text under
 * the same key gives a different string each time. decrypt splits the first 16 bytes back off as
 * the IV.
 */
package app.crypto;

import android.util.Base64;

import androidx.annotation.NonNull;

import app.model.ByteArrays;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES-CBC encryption of UTF-8 text; the result is Base64 of the random IV followed by the
 * ciphertext.
 */
public class AesCrypto {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes is the AES block size, which CBC needs for its IV, and decrypt uses the same count
     * to split its input.
     */
    private static final int IV_SIZE = 16;

    /** @return a new randomly generated AES key */
    public static SecretKey generateKey(final int keySize) throws GeneralSecurityException {
        return SymmetricKeys.generateSecretKey(keySize, "AES");
    }

    public static String encrypt(@NonNull final String plain, @NonNull final SecretKey aesKey)
            throws GeneralSecurityException {
        final byte[] iv = SymmetricKeys.randomBytes(IV_SIZE);
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
        final byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // For example, 2 bytes of text pad to one 16-byte block, so 16 + 16 = 32 bytes become 44
        // Base64 characters on one line.
        return Base64.encodeToString(ByteArrays.concat(iv, encrypted), Base64.NO_WRAP);
    }

    public static String decrypt(@NonNull final String encrypted, @NonNull final SecretKey aesKey)
            throws GeneralSecurityException {
        final byte[] data;
        try {
            data = Base64.decode(encrypted, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is reported as a GeneralSecurityException, so callers handle a
            // single exception type.
            throw new GeneralSecurityException("Not Base64", e);
        }
        // With padding, even empty text encrypts to one full block, so 16 bytes or fewer cannot
        // hold any ciphertext.
        if (data.length <= IV_SIZE) {
            throw new GeneralSecurityException("Cipher too short");
        }
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(data, 0, IV_SIZE));
        return new String(cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE), StandardCharsets.UTF_8);
    }
}
