package com.norvovia.arcanaccess.models.converters;

import com.norvovia.arcanaccess.models.CardModel;

/** Converts a {@link com.norvovia.arcanaccess.models.CardModel.Brand} to a {@link String} and vice versa. */
public final class BrandConverter extends EncryptedDatabaseFieldConverter<CardModel.Brand> {

    /**
     * Brand values are saved as plain toString text, and old encrypted rows are still read back.
     */
    public static final String TAG = BrandConverterTag.class.getEnclosingClass().getSimpleName();

    @Override
    public String convertToDatabaseValue(final CardModel.Brand entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        return entityProperty.toString();
    }

    @Override
    public CardModel.Brand convertToEntityProperty(final String databaseValue) {
        // If decryption returns null, fromString receives null.
        return CardModel.Brand.fromString(decryptIfEncrypted(databaseValue));
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class BrandConverterTag { }
}
