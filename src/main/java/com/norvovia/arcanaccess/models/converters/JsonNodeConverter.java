/*
 * Stores a Jackson JsonNode as JSON text using JsonValidator's shared objectMapper. The text is
 * encrypted on write when the base class can, and decrypted on read. Both directions swallow
 * Jackson errors and yield null, so unparsable or unserialisable data becomes a null property
 * instead of an exception.
 */
package com.norvovia.arcanaccess.models.converters;

import com.fasterxml.jackson.core.JsonProcessingException;

import app.model.JsonValidator;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public final class JsonNodeConverter extends EncryptedDatabaseFieldConverter<JsonNode> {

    public static final String TAG = JsonNodeConverterTag.class.getEnclosingClass().getSimpleName();

    @Override
    public JsonNode convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        final String decryptedValue = decryptIfEncrypted(databaseValue);

        JsonNode paramValue = null;
        if (decryptedValue != null) {
            try {
                // Unparsable text makes readTree throw, which the empty catch absorbs, leaving
                // paramValue null. A null from decryptIfEncrypted skips parsing entirely; that
                // happens when decryption fails, or when an encrypted value is read before Android
                // M.
                paramValue = JsonValidator.objectMapper.readTree(decryptedValue);
            } catch (final IOException ignored) {
            }
        }

        return paramValue;
    }

    @Override
    public String convertToDatabaseValue(final JsonNode entityProperty) {
        String paramValue = null;

        try {
            // Serialisation happens before encryption. If writeValueAsString throws, nothing is
            // encrypted and null is stored for the property.
            paramValue = (entityProperty == null)
                    ? null
                    : encryptIfPossibleOrPlaintext(JsonValidator.objectMapper.writeValueAsString(entityProperty));
        } catch (JsonProcessingException ignored) {
        }

        return paramValue;
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class JsonNodeConverterTag { }
}
