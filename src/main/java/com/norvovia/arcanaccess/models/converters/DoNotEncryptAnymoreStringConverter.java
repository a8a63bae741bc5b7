package com.norvovia.arcanaccess.models.converters;

/** PropertyConverter used to decipher fields that may have been stored ciphered; values are written in plain text. */
public final class DoNotEncryptAnymoreStringConverter extends EncryptedDatabaseFieldConverter<String> {

    /**
     * Reads legacy values that may be ciphered but never ciphers new ones, so rows migrate to
     * plain text as they are rewritten.
     */
    public static final String TAG = DoNotEncryptAnymoreStringConverterTag.class.getEnclosingClass().getSimpleName();

    /** Try to decipher the string if it starts with an exclamation point.
     * @param databaseValue the value saved in the database (can be ciphered or not)
     * @return the deciphered property (may be null) */
    @Override
    public String convertToEntityProperty(final String databaseValue) {
        return decryptIfEncrypted(databaseValue);
    }

    /** Store the value in plain text, without ciphering it.
     * @param entityProperty the property to convert
     * @return the entity property */
    @Override
    public String convertToDatabaseValue(final String entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Written as is. A value starting with '!' would be taken for ciphertext on read.
        return entityProperty;
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class DoNotEncryptAnymoreStringConverterTag { }
}
