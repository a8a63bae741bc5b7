package com.norvovia.arcanaccess.models.converters;

import h.b.a.d.ConditionType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/** Converts a {@code Set<Condition>} to a {@link String} and vice versa. */
public final class EnumConditionsSetConverter extends EncryptedDatabaseFieldConverter<Set<ConditionType>> {

    /**
     * Stored as a comma-joined list of Condition toString values, encrypted when possible.
     */
    public static final String TAG = EnumConditionsSetConverterTag.class.getEnclosingClass().getSimpleName();

    /** Converts a stringed enum to a {@link Condition} and adds it to a {@code Set<Condition>}. If no condition
     * matches the supplied {@code String}, it adds {@code null}.
     * @param conditionsSet the set to add the {@link Condition} to
     * @param condition the stringed {@link Condition} to add */
    public static void addConditionByName(final Set<ConditionType> conditionsSet, final String condition) {
        ConditionType realCondition = null;
        final ConditionType[] allOfConditions = ConditionType.values();
        for (final ConditionType condition1 : allOfConditions) {
            // Matches either the enum name or its code, so both stored forms can be read.
            if (condition1.toString().equals(condition) || condition1.code.equals(condition)) {
                realCondition = condition1;
                break;
            }
        }

        // Add the matching condition, or null when none matches
        conditionsSet.add(realCondition);
    }

    @Override
    public Set<ConditionType> convertToEntityProperty(final String encryptedValue) {
        if (encryptedValue == null) {
            return null;
        }

        final String decryptedValue = decryptIfEncrypted(encryptedValue);
        if (decryptedValue == null) {
            return null;
        }

        final Set<ConditionType> paramValue = new HashSet<>();

        // Unknown names add null to the set. An empty string after decryption therefore yields
        // {null}.
        Arrays.stream(decryptedValue.split(",")).forEach(condition -> addConditionByName(paramValue, condition));

        return paramValue;
    }

    @Override
    public String convertToDatabaseValue(final Set<ConditionType> entityProperty) {
        // An empty set is stored as null and reads back as null, not as an empty set.
        if (entityProperty == null || entityProperty.isEmpty()) {
            return null;
        }

        final StringBuilder conditions = new StringBuilder();

        entityProperty.stream()
                // Unknown names read back as null are not stored.
                .filter(Objects::nonNull)
                .forEach(condition -> {
                    conditions.append(condition.toString());
                    conditions.append(",");
                });
        if (conditions.length() == 0) {
            return null;
        }

        // Drops the trailing comma. For {A, B} this gives "A,B".
        return encryptIfPossibleOrPlaintext(conditions.substring(0, conditions.length() - 1));
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class EnumConditionsSetConverterTag { }
}
