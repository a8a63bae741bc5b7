package app.model;

import androidx.annotation.NonNull;

import com.norvovia.arcanaccess.exceptions.IllegalJsonFieldTypeException;
import com.fasterxml.jackson.databind.ObjectMapper;

import h.e.a.b.k0.m_2;
import h.e.a.b.l_2;

/**
 * Helper class to verify JSON nodes&fields validity
 */
public final class JsonValidator {
    private static final String TAG = JsonValidatorHolder.class.getEnclosingClass().getSimpleName();

    /**
     * A single shared mapper, reused instead of being created per call.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * @param resource the node to check
     * @return true if node is null or a JSON null node
     */
    public static boolean isNullOrJsonNull(final l_2 resource) {
        // Treats both a Java null and an explicit JSON null as absent.
        return resource == null || resource.U();
    }

    /**
     * Require non-null field
     * @param resource the resource node
     * @param fieldName the field name to require
     */
    public static void requireField(final l_2 resource, @NonNull final String fieldName) {
        // Throws NoSuchFieldError, which is an Error, so catch blocks for Exception will not catch
        // it.
        if (isNullOrJsonNull(resource) || !resource.Q(fieldName)) {
            throw new NoSuchFieldError("Missing " + fieldName + " field in json");
        }
    }

    /**
     * Require a integer field
     * @param resource the resource node
     * @param fieldName the field name to require
     */
    public static void requireIntegerField(final l_2 resource, final String fieldName) {
        requireField(resource, fieldName);
        final l_2 field = resource.N(fieldName);
        // When field is null, building the message itself dereferences it.
        if (isNullOrJsonNull(field) || !field.T()) {
            throw new IllegalJsonFieldTypeException("Expecting a integer, got "
                    + field.P().toString());
        }
    }

    /**
     * Require a String field
     * @param resource the resource node
     * @param fieldName the field name to require
     */
    public static void requireStringField(final l_2 resource, final String fieldName) {
        requireField(resource, fieldName);
        final l_2 field = resource.N(fieldName);
        // Only a JSON string passes; numbers and booleans are rejected, not coerced.
        if (isNullOrJsonNull(field) || !(field.P() == m_2.STRING)) {
            throw new IllegalJsonFieldTypeException("Expecting a string, got "
                    + field.P().toString());
        }
    }
}
