/*
 * Writes Profile entities into the ObjectBox native store. put sends uuid, mail and both names in
 * a first native collect call. It then sends the converted conditions, the verified flag and the
 * id in a second call, which returns the stored id. The conditions are read through Profile's
 * copying getters, so an empty set or a JSON-null value is written as absent. A nested factory
 * lets the store open one cursor per transaction.
 */
package com.norvovia.arcanaccess.models;

import com.norvovia.arcanaccess.models.converters.DoNotEncryptAnymoreStringConverter;
import com.norvovia.arcanaccess.models.converters.EnumConditionsSetConverter;
import com.norvovia.arcanaccess.models.converters.JsonNodeConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;

import app.data.model.ProfileEntityInfo;
import h.b.a.d.ConditionType;

import com.fasterxml.jackson.databind.node.ObjectNode;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Set;
import java.util.UUID;

public final class ProfileCursor extends Cursor<Profile> {

    public final static ProfileEntityInfo.ProfileIdGetter idProperty = ProfileEntityInfo.idGetter;

    /**
     * Column ids passed beside each value in the collect calls; verifiedProperty travels with the
     * numeric values.
     */
    public final static int uuidProperty = ProfileEntityInfo.uuidProperty.id;
    public final static int verifiedProperty = ProfileEntityInfo.verifiedProperty.id;
    public final static int mailProperty = ProfileEntityInfo.mailProperty.id;
    public final static int firstNameProperty = ProfileEntityInfo.firstNameProperty.id;
    public final static int lastNameProperty = ProfileEntityInfo.lastNameProperty.id;
    public final static int conditionsDataProperty = ProfileEntityInfo.conditionsDataProperty.id;
    public final static int conditionsListProperty = ProfileEntityInfo.conditionsListProperty.id;

    /**
     * Converters held for the cursor's lifetime; mail has none and is written as the plain string.
     */
    public final UUIDConverter uuidConverter = new UUIDConverter();
    public final DoNotEncryptAnymoreStringConverter firstNameConverter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter lastNameConverter = new DoNotEncryptAnymoreStringConverter();
    public final JsonNodeConverter conditionsDataConverter = new JsonNodeConverter();
    public final EnumConditionsSetConverter conditionsListConverter = new EnumConditionsSetConverter();

    public ProfileCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ProfileEntityInfo.instance, boxStore);
    }

    /**
     * Reports 0 for an unsaved profile, which the store treats as new.
     */
    @Override
    public long getId(Profile entity) {
        Long id = entity.id;
        return id != null ? id : 0L;
    }

    @Override
    public long put(Profile entity) {
        UUID uuid = entity.uuid;
        // A property id of 0 marks the value as absent, so null fields are neither converted nor
        // written.
        int __id1 = uuid != null ? uuidProperty : 0;
        String mail = entity.mail;
        int __id3 = mail != null ? mailProperty : 0;
        String firstName = entity.firstName;
        int __id4 = firstName != null ? firstNameProperty : 0;
        String lastName = entity.lastName;
        int __id5 = lastName != null ? lastNameProperty : 0;

        collect400000(this.cursor, 0, 1,
                __id1, __id1 != 0 ? uuidConverter.convertToDatabaseValue(uuid) : null,
                __id3, mail,
                __id4, __id4 != 0 ? firstNameConverter.convertToDatabaseValue(firstName) : null,
                __id5, __id5 != 0 ? lastNameConverter.convertToDatabaseValue(lastName) : null);
        Long entityId = entity.id;
        // Working on copies means the conditions cannot change while they are being converted. A
        // null result leaves that property out.
        ObjectNode conditionsData = entity.getConditions();
        int __id6 = conditionsData != null ? conditionsDataProperty : 0;
        Set<ConditionType> conditionsList = entity.getConditionsListCopy();
        int __id7 = conditionsList != null ? conditionsListProperty : 0;

        // Completes the record with the id (0 for a new profile), both converted conditions and
        // verified as 1 or 0, with 0 or null in the unused slots.
        long id = collect313311(this.cursor, entityId != null ? entityId : 0L, 2,
                __id6, __id6 != 0 ? conditionsDataConverter.convertToDatabaseValue(conditionsData) : null,
                __id7, __id7 != 0 ? conditionsListConverter.convertToDatabaseValue(conditionsList) : null,
                0, null, 0, null, verifiedProperty, entity.verified ? 1 : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back makes the next put update the same record. Unlike CardModelCursor,
        // no store reference is set on the entity.
        entity.id = id;

        return id;
    }

    /**
     * The store calls this to open a ProfileCursor for a transaction.
     */
    public static final class ProfileCursorFactory implements CursorFactory<Profile> {
        @Override
        public Cursor<Profile> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ProfileCursor(tx, cursor, boxStore);
        }
    }
}
