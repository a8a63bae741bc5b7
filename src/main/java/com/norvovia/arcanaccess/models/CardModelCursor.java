/*
 * Writes CardModel entities into the ObjectBox native store. put first stores the linked profile
 * if it is not stored yet. It then sends the card's properties in two native collect calls. The
 * first call carries uuid, brand, country and last4 through their converters. The second carries
 * the expiry strings, the profile id and the boolean flags, and returns the stored id. A nested
 * factory lets the store open one cursor per transaction.
 */
package com.norvovia.arcanaccess.models;

import com.norvovia.arcanaccess.models.converters.BrandConverter;
import com.norvovia.arcanaccess.models.converters.DoNotEncryptAnymoreStringConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;

import app.data.model.CardModelEntityInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.UUID;

public final class CardModelCursor extends Cursor<CardModel> {

    public final static CardModelEntityInfo.CardModelIdGetter idProperty = CardModelEntityInfo.idGetter;

    /**
     * Column ids taken from the entity info; put passes each one beside its value so the native
     * side knows which property the value fills.
     */
    public final static int uuidProperty = CardModelEntityInfo.uuidProperty.id;
    public final static int defaultPaymentProperty = CardModelEntityInfo.defaultPaymentProperty.id;
    public final static int brandProperty = CardModelEntityInfo.brandProperty.id;
    public final static int countryProperty = CardModelEntityInfo.countryProperty.id;
    public final static int last4Property = CardModelEntityInfo.last4Property.id;
    public final static int expMonthProperty = CardModelEntityInfo.expMonthProperty.id;
    public final static int expYearProperty = CardModelEntityInfo.expYearProperty.id;
    public final static int testProperty = CardModelEntityInfo.testProperty.id;
    public final static int profileIdProperty = CardModelEntityInfo.profileIdProperty.id;

    /**
     * One converter instance per property, held by the cursor and reused on every put through it.
     */
    public final UUIDConverter uuidConverter = new UUIDConverter();
    public final BrandConverter brandConverter = new BrandConverter();
    public final DoNotEncryptAnymoreStringConverter countryConverter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter last4Converter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter expMonthConverter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter expYearConverter = new DoNotEncryptAnymoreStringConverter();

    public CardModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CardModelEntityInfo.instance, boxStore);
    }

    /**
     * Reports 0 for an unsaved card, which the store treats as a new entity.
     */
    @Override
    public long getId(CardModel entity) {
        Long id = entity.id;
        return id != null ? id : 0L;
    }

    @Override
    public long put(CardModel entity) {
        ToOne<Profile> toOneProfile = entity.profile;
        // A relation target that is not stored yet is put first
        if (toOneProfile != null && toOneProfile.internalRequiresPutTarget()) {
            // The profile cursor belongs to the same transaction and is closed in finally even if
            // the put throws.
            Cursor<Profile> targetCursor = getRelationTargetCursor(Profile.class);
            try {
                toOneProfile.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        UUID uuid = entity.uuid;
        // A property id of 0 marks a value as absent, so a null field is neither converted nor
        // written.
        int __id1 = uuid != null ? uuidProperty : 0;
        CardModel.Brand brand = entity.brand;
        int __id2 = brand != null ? brandProperty : 0;
        String country = entity.country;
        int __id3 = country != null ? countryProperty : 0;
        String last4 = entity.last4;
        int __id4 = last4 != null ? last4Property : 0;

        // The first call passes no entity id; together with the second call it forms a single
        // record.
        collect400000(this.cursor, 0, 1,
                __id1, __id1 != 0 ? uuidConverter.convertToDatabaseValue(uuid) : null,
                __id2, __id2 != 0 ? brandConverter.convertToDatabaseValue(brand) : null,
                __id3, __id3 != 0 ? countryConverter.convertToDatabaseValue(country) : null,
                __id4, __id4 != 0 ? last4Converter.convertToDatabaseValue(last4) : null);

        Long entityId = entity.id;
        String expMonth = entity.expMonth;
        int __id5 = expMonth != null ? expMonthProperty : 0;
        String expYear = entity.expYear;
        int __id6 = expYear != null ? expYearProperty : 0;

        // Passes the card's id (0 when new), the two expiry strings, the profile target id and
        // both booleans as 1 or 0, and fills the unused slots with 0 or null. Returns the id the
        // store assigned or kept.
        long id = collect313311(this.cursor, entityId != null ? entityId : 0L, 2, __id5, __id5 != 0 ? expMonthConverter.convertToDatabaseValue(expMonth) : null, __id6, __id6 != 0 ? expYearConverter.convertToDatabaseValue(expYear) : null, 0, null, 0, null,
                profileIdProperty, entity.profile.getTargetId(), defaultPaymentProperty, entity.defaultPayment?1:0, testProperty, entity.test?1:0, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back means the next put of this object updates the same record rather
        // than adding another.
        entity.id = id;
        entity.__boxStore = this.boxStoreForEntities;

        return id;
    }

    /**
     * The store calls this to open a CardModelCursor for a transaction.
     */
    public static final class CardModelCursorFactory implements CursorFactory<CardModel> {
        @Override
        public Cursor<CardModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CardModelCursor(tx, cursor, boxStore);
        }
    }
}
