/*
 * Converts an Address.AddressType to and from its database String. Writes store the plain toString
 * text without encrypting. Reads first pass through decryptIfEncrypted, so values saved in the
 * "!"-prefixed encrypted form still map back.
 */
package com.norvovia.arcanaccess.models.converters;

import com.norvovia.arcanaccess.models.Address;

public final class AddressTypeConverter extends EncryptedDatabaseFieldConverter<Address.AddressType> {
    public static final String TAG = AddressTypeConverterTag.class.getEnclosingClass().getSimpleName();

    @Override
    public String convertToDatabaseValue(final Address.AddressType entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        return entityProperty.toString();
    }

    @Override
    public Address.AddressType convertToEntityProperty(final String databaseValue) {
        // Whatever decryptIfEncrypted returns, including null, goes straight to fromString, which
        // alone decides how null or an unknown name is handled.
        return Address.AddressType.fromString(decryptIfEncrypted(databaseValue));
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class AddressTypeConverterTag { }
}
