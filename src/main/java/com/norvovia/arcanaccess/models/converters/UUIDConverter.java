/*
 * Maps a UUID to its canonical text form and back, with null passing through unchanged both ways.
 * Unlike the sibling converters, it never encrypts or decrypts.
 */
package com.norvovia.arcanaccess.models.converters;

import io.objectbox.converter.PropertyConverter;

import java.util.UUID;

public final class UUIDConverter implements PropertyConverter<UUID, String> {

    public static final String TAG = UUIDConverterTag.class.getEnclosingClass().getSimpleName();

    @Override
    public UUID convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // Text that is not a valid UUID makes fromString throw IllegalArgumentException, and
        // nothing here catches it.
        return UUID.fromString(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(final UUID entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        return entityProperty.toString();
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class UUIDConverterTag { }
}
