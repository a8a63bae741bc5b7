/*
 * Hashes the UTF-8 bytes of a string with SHA-512 and turns the 64-byte digest into 128 lowercase
 * hex characters, using the shared digit table.
 */
package app.crypto;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Allow to perform sha512 hash operations
 */
public class Sha512Hasher {
    private static final String TAG = Sha512Hasher.class.getSimpleName();

    /**
     * Indexed by a 4-bit value from 0 to 15, so each nibble maps to one lowercase hex character.
     */
    public static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * @return the hex representation of the sha512 of a {@link String}
     */
    public static String sha512Hex(@NonNull final String string) {
        MessageDigest mda;
        // Stays null if either exception is swallowed below, and the method then returns null
        // instead of a hash.
        byte[] digest = null;
        try {
            mda = MessageDigest.getInstance("SHA-512");
            mda.update(string.getBytes("UTF-8"));
            digest = mda.digest();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) { }

        String sha512Hex = null;
        if(digest != null) {
            char[] chars = new char[2 * digest.length];
            for (int i = 0; i < digest.length; i++) {
                // Takes the high nibble: for byte 0xAB (-85), -85 & 0xF0 is 0xA0, and shifting
                // right by 4 gives 10, so 'a'; the next line then gives 'b'.
                chars[2 * i] = hexDigits[(digest[i] & 0xF0) >>> 4];
                chars[2 * i + 1] = hexDigits[digest[i] & 0x0F];
            }
            sha512Hex = new String(chars);
        }

        return sha512Hex;
    }
}
