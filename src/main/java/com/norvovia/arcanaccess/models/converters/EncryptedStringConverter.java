package com.norvovia.arcanaccess.models.converters;

/** Converts a {@link String} to another {@code String} and vice versa. The {@code String} is encrypted and decrypted
 * when possible. */
public final class EncryptedStringConverter extends EncryptedDatabaseFieldConverter<String> {

    /**
     * Encrypts on write when the SDK allows it and deciphers on read. Plain legacy values pass
     * through unchanged.
     */
    public static final String TAG = EncryptedStringConverterTag.class.getEnclosingClass().getSimpleName();

    /** SDK 23+ {@code String} decryption.
     * @param encryptedValue the .db {@code String}
     * @return the deciphered {@code String} */
    @Override
    public String convertToEntityProperty(final String encryptedValue) {
        return decryptIfEncrypted(encryptedValue);
    }

    /** Encrypt the supplied {@code String} if possible (sdkVersion >= {@link Build.VERSION_CODES#M}) and save it to
     * the database.
     * @param paramString the {@code String} to cipher and save
     * @return the ciphered {@code String} or the supplied {@code String} if sdkVersion < {@link
     * Build.VERSION_CODES#M} */
    @Override
    public String convertToDatabaseValue(final String paramString) {
        if (paramString == null) {
            return null;
        } else {
            // Null stays null, so no ciphertext is produced for absent values.
            return encryptIfPossibleOrPlaintext(paramString);
        }
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class EncryptedStringConverterTag { }
}
