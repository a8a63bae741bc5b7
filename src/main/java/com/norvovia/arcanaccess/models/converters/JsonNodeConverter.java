package com.norvovia.arcanaccess.models.converters;

import com.fasterxml.jackson.core.JsonProcessingException;

import app.common.core.util.json.JsonUtils;
import h.e.a.b.l_2;

import java.io.IOException;

/**
 * Stores the node as JSON text, encrypted when possible.
 */
public final class JsonNodeConverter extends EncryptedDatabaseFieldConverter<l_2> {

    public static final String TAG = JsonNodeConverterTag.class.getEnclosingClass().getSimpleName();

    @Override
    public l_2 convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        final String decryptedValue = decryptIfEncrypted(databaseValue);

        l_2 paramValue = null;
        if (decryptedValue != null) {
            try {
                // Malformed JSON is swallowed and read as null.
                paramValue = JsonUtils.mapper.readTree(decryptedValue);
            } catch (final IOException ignored) {
            }
        }

        return paramValue;
    }

    @Override
    public String convertToDatabaseValue(final l_2 entityProperty) {
        String paramValue = null;

        try {
            // Serialization failure also yields null, so the field is silently cleared.
            paramValue = (entityProperty == null)
                    ? null
                    : encryptIfPossibleOrPlaintext(JsonUtils.mapper.writeValueAsString(entityProperty));
        } catch (JsonProcessingException ignored) {
        }

        return paramValue;
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class JsonNodeConverterTag { }
}
