package app.model;

import androidx.annotation.NonNull;

import com.norvovia.arcanaccess.exceptions.IllegalJsonFieldTypeException;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Helper class to verify JSON nodes&fields validity
 */
public final class JsonValidator {
    private static final String TAG = JsonValidator.class.getSimpleName();

    /**
     * A single shared mapper, reused instead of being created per call.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * @param resource the node to check
     * @return true if node is null or a JSON null node
     */
    public static boolean isNullOrJsonNull(final JsonNode resource) {
        // Treats both a Java null and an explicit JSON null as absent.
        return resource == null || resource.isNull();
    }

    /**
     * Require non-null field
     * @param resource the resource node
     * @param fieldName the field name to require
     */
    public static void requireField(final JsonNode resource, @NonNull final String fieldName) {
        // Throws NoSuchFieldError, which is an Error, so catch blocks for Exception will not catch
        // it.
        if (isNullOrJsonNull(resource) || !resource.has(fieldName)) {
            throw new NoSuchFieldError("Missing " + fieldName + " field in json");
        }
    }

    /**
     * Require a integer field
     * @param resource the resource node
     * @param fieldName the field name to require
     */
    public static void requireIntegerField(final JsonNode resource, final String fieldName) {
        requireField(resource, fieldName);
        final JsonNode field = resource.get(fieldName);
        // When field is null, building the message itself dereferences it.
        if (isNullOrJsonNull(field) || !field.isInt()) {
            throw new IllegalJsonFieldTypeException("Expecting a integer, got "
                    + field.getNodeType().toString());
        }
    }

    /**
     * Require a String field
     * @param resource the resource node
     * @param fieldName the field name to require
     */
    public static void requireStringField(final JsonNode resource, final String fieldName) {
        requireField(resource, fieldName);
        final JsonNode field = resource.get(fieldName);
        // Only a JSON string passes; numbers and booleans are rejected, not coerced.
        if (isNullOrJsonNull(field) || !(field.getNodeType() == JsonNodeType.STRING)) {
            throw new IllegalJsonFieldTypeException("Expecting a string, got "
                    + field.getNodeType().toString());
        }
    }
}
