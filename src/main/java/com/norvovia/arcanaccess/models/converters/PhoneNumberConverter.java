package com.norvovia.arcanaccess.models.converters;

import com.google.i18n.phonenumbers.NumberParseException;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/** Converts a {@link i_2} to a {@link String} and vice versa. The stored {@link String} is decrypted if it was
 * saved encrypted. */
public final class PhoneNumberConverter extends EncryptedDatabaseFieldConverter<Phonenumber.PhoneNumber> {

    /**
     * Reads encrypted or plain rows, but always writes plain E.164.
     */
    public static final String TAG = PhoneNumberConverterTag.class.getEnclosingClass().getSimpleName();

    /** Encrypted ".db {@code String}" to {@link i_2}.
     * @param encryptedValue the ".db {@code String}"
     * @return the parsed {@link i_2} (may be null) */
    @Override
    public Phonenumber.PhoneNumber convertToEntityProperty(final String encryptedValue) {
        // An empty stored string reads as null without trying to parse it.
        if (encryptedValue == null || encryptedValue.isEmpty()) {
            return null;
        }

        final String decryptedValue = decryptIfEncrypted(encryptedValue);

        if (decryptedValue == null) {
            return null;
        }

        try {
            // The null region means only numbers with a leading '+' country code parse, which
            // E.164 output provides.
            final Phonenumber.PhoneNumber paramValue = PhoneNumberUtil.getInstance().parse(decryptedValue, null);

            return paramValue;
        } catch (final NumberParseException ignored) {
        }

        return null;
    }

    /** Format a {@link i_2} as E.164 and return it unencrypted.
     * @param entityPropertyField the {@link i_2} to save
     * @return the formatted {@code String} */
    @Override
    public String convertToDatabaseValue(final Phonenumber.PhoneNumber entityPropertyField) {
        if (entityPropertyField != null) {
            final String value = PhoneNumberUtil.getInstance()
                    .format(entityPropertyField, PhoneNumberUtil.PhoneNumberFormat.E164);

            return value;
        }

        return null;
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class PhoneNumberConverterTag { }
}
