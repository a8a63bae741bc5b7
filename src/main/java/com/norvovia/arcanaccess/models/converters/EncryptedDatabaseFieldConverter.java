package com.norvovia.arcanaccess.models.converters;

import android.os.Build;

import androidx.core.util.Pair;

import app.crypto.KeyStoreCrypto;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.objectbox.converter.PropertyConverter;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Base for converters whose stored text is either plain or of the form "!a!b" from
 * encryptIfPossibleOrPlaintext.
 */
public abstract class EncryptedDatabaseFieldConverter<K> implements PropertyConverter<K, String> {

    /**
     * Renaming this alias would make every row already encrypted under it unreadable.
     */
    public static final String KEY_ALIAS = "skeerel_database_encryption_key";
    public static final String TAG = EncryptedDatabaseFieldConverterTag.class.getEnclosingClass().getSimpleName();

    /**
     * If the database field value exists and if the {@code String} starts with an exclamation point, then the
     * {@code String} is encrypted: it is decrypted from {@link Build.VERSION_CODES#M} on, and {@code null} is
     * returned on older versions.
     *
     * @param databaseValue the ciphered {@code String}
     *
     * @return the deciphered {@code String} (may be null)
     */
    public String decryptIfEncrypted(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // check if the string has been encrypted
        if (!databaseValue.isEmpty() && databaseValue.charAt(0) == '!') {
            // Rows encrypted on a newer device read as null on older SDKs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return null;
            }

            try {
                // "!x!y" splits into ["", "x", "y"]. The second and third parts are passed in
                // reverse order relative to how they were written.
                final String[] parts = databaseValue.split("!");
                // Plain text that only begins with an exclamation point has no two parts to decrypt.
                if (parts.length < 3) {
                    return databaseValue;
                }

                return KeyStoreCrypto.decrypt(KEY_ALIAS, parts[2], parts[1]);
            } catch (final GeneralSecurityException | IOException generalSecurityException) {

                // The failure is reported and the field reads as null instead of throwing.
                FirebaseCrashlytics.getInstance().recordException(generalSecurityException);
                return null;
            }
        } else {
            return databaseValue;
        }
    }

    /**
     * Encrypts the supplied {@code String} depending on the SDK version. If the SDK version is at least {@link
     * Build.VERSION_CODES#M}, then the param is encrypted with the key under {@link #KEY_ALIAS}. Otherwise, or if
     * the encryption fails, it simply returns the supplied param.
     *
     * @param entityProperty the string to encrypt if possible
     *
     * @return the ciphered string
     */
    public String encryptIfPossibleOrPlaintext(final String entityProperty) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final Pair<String, String> encryptedValue = KeyStoreCrypto.encrypt(KEY_ALIAS, entityProperty);

                // Leading '!' is the marker checked by decryptIfEncrypted, and a '!' inside either
                // part would break its split.
                return "!" + encryptedValue.first + '!' + encryptedValue.second;
            } catch (final GeneralSecurityException | IOException generalSecurityException) {

                FirebaseCrashlytics.getInstance().recordException(generalSecurityException);
                // Fallback stores the value in plain text, so the same column can hold both forms.
                return entityProperty;
            }
        } else {
            return entityProperty;
        }
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class EncryptedDatabaseFieldConverterTag { }
}
