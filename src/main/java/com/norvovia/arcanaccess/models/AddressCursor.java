/*
 * Writes Address entities into ObjectBox. put first stores a related Profile that still needs
 * saving, so its id can be written with the address. It then hands the address's fields to the
 * native collect calls in four groups, most strings passing through per-field converters. Finally
 * it writes the resulting id and box store back onto the entity. Property ids come from
 * AddressEntityInfo, and AddressCursorFactory builds a cursor for a given transaction and native
 * cursor handle.
 */
package com.norvovia.arcanaccess.models;

import com.norvovia.arcanaccess.models.converters.AddressTypeConverter;
import com.norvovia.arcanaccess.models.converters.DoNotEncryptAnymoreStringConverter;
import com.norvovia.arcanaccess.models.converters.PhoneNumberConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;

import app.data.model.AddressEntityInfo;

import com.google.i18n.phonenumbers.Phonenumber;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.UUID;

public final class AddressCursor extends Cursor<Address> {
    /**
     * The property ids below are the slots the collect calls write to; a slot passed as 0 instead
     * is left unwritten.
     */
    public final static AddressEntityInfo.AddressIdGetter idProperty = AddressEntityInfo.idGetter;
    public final static int uuidProperty = AddressEntityInfo.uuidProperty.id;
    public final static int defaultAddressProperty = AddressEntityInfo.defaultAddressProperty.id;
    public final static int nameProperty = AddressEntityInfo.nameProperty.id;
    public final static int addressLine1Property = AddressEntityInfo.addressLine1Property.id;
    public final static int addressLine2Property = AddressEntityInfo.addressLine2Property.id;
    public final static int addressLine3Property = AddressEntityInfo.addressLine3Property.id;
    public final static int zipCodeProperty = AddressEntityInfo.zipCodeProperty.id;
    public final static int cityProperty = AddressEntityInfo.cityProperty.id;
    public final static int countryCodeProperty = AddressEntityInfo.countryCodeProperty.id;
    public final static int typeProperty = AddressEntityInfo.typeProperty.id;
    public final static int phoneNumberProperty = AddressEntityInfo.phoneNumberProperty.id;
    public final static int statusProperty = AddressEntityInfo.statusProperty.id;
    public final static int companyNameProperty = AddressEntityInfo.companyNameProperty.id;
    public final static int vatNumberProperty = AddressEntityInfo.vatNumberProperty.id;
    public final static int profileProperty = AddressEntityInfo.profileIdProperty.id;

    /**
     * Each cursor holds its own converter instances, one per converted field.
     */
    public final UUIDConverter uuidConverter = new UUIDConverter();
    public final DoNotEncryptAnymoreStringConverter nameConverter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter addressLine1Converter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter addressLine2Converter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter addressLine3Converter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter zipCodeConverter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter cityConverter = new DoNotEncryptAnymoreStringConverter();
    public final DoNotEncryptAnymoreStringConverter countryCodeConverter = new DoNotEncryptAnymoreStringConverter();
    public final AddressTypeConverter typeConverter = new AddressTypeConverter();
    public final PhoneNumberConverter phoneNumberConverter = new PhoneNumberConverter();

    public AddressCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, AddressEntityInfo.instance, boxStoreForEntities);
    }

    @Override
    public long getId(Address entity) {
        // This check runs before the id is read.
        if (idProperty == null) {
            throw null;
        }
        // Returns 0 for an entity that has not been stored yet.
        Long id = entity.id;
        return id != null ? id.longValue() : 0;
    }

    @Override
    public long put(Address entity) {
        ToOne relProfile = entity.profile;
        // Only a target the relation marks as needing a put is stored; an already stored profile
        // is referenced by its id alone.
        if (relProfile != null && relProfile.internalRequiresPutTarget()) {
            // Store the related profile first so its id can be written with this address.
            Cursor targetCursor = getRelationTargetCursor(Profile.class);
            try {
                relProfile.checkIdOfTargetForPut = false;
                long profilebId = targetCursor.put(relProfile.target);
                // The new profile id is set on the relation before the address's own columns are
                // written, so the last collect call below reads it through getTargetId.
                relProfile.setTargetId(profilebId);
                relProfile.setResolvedTarget(relProfile.target, profilebId);
            } finally {
                // Closes the profile cursor even if its put throws.
                targetCursor.close();
            }
        }

        UUID uuid = entity.uuid;
        // A null value gets property id 0 and a null payload, so the column is skipped rather than
        // written as empty.
        int _id = uuid != null ? uuidProperty : 0;
        String name = entity.name;
        int _name = name != null ? nameProperty : 0;
        String addressLine1 = entity.addressLine1;
        int _addressLine1 = addressLine1 != null ? addressLine1Property : 0;
        String addressLine2 = entity.addressLine2;
        int _addressLine2 = addressLine2 != null ? addressLine2Property : 0;
        // Flag 1 on this first call starts a new record; the later calls add to it.
        collect400000(cursor, 0, 1, _id, _id != 0 ? uuidConverter.convertToDatabaseValue(uuid) : null, _name, _name != 0 ? nameConverter.convertToDatabaseValue(name) : null,
                _addressLine1, _addressLine1 != 0 ? addressLine1Converter.convertToDatabaseValue(addressLine1) : null, _addressLine2, _addressLine2 != 0 ? addressLine2Converter.convertToDatabaseValue(addressLine2) : null
        );

        String addressLine3 = entity.addressLine3;
        int _addressLine3 = addressLine3 != null ? addressLine3Property : 0;
        String zipCode = entity.zipCode;
        int _zipCode = zipCode != null ? zipCodeProperty : 0;
        String city = entity.city;
        int _city = city != null ? cityProperty : 0;
        String countryCode = entity.countryCode;
        int _countryCode = countryCode != null ? countryCodeProperty : 0;
        collect400000(cursor, 0, 0, _addressLine3, _addressLine3 != 0 ? addressLine3Converter.convertToDatabaseValue(addressLine3) : null, _zipCode, _zipCode != 0 ? zipCodeConverter.convertToDatabaseValue(zipCode) : null,
                _city, _city != 0 ? cityConverter.convertToDatabaseValue(city) : null, _countryCode, _countryCode != 0 ? countryCodeConverter.convertToDatabaseValue(countryCode) : null
        );

        Address.AddressType type = entity.type;
        int _type = type != null ? typeProperty : 0;
        Phonenumber.PhoneNumber phoneNumber = entity.phoneNumber;
        int _phoneNumber = phoneNumber != null ? phoneNumberProperty : 0;
        String status = entity.status;
        int _status = status != null ? statusProperty : 0;
        String companyName = entity.companyName;
        int _companyName = companyName != null ? companyNameProperty : 0;
        // Status and companyName are passed as they are, without a converter.
        collect400000(cursor, 0, 0, _type, _type != 0 ? typeConverter.convertToDatabaseValue(type) : null, _phoneNumber, _phoneNumber != 0 ? phoneNumberConverter.convertToDatabaseValue(phoneNumber) : null,
                _status, status, _companyName, companyName
        );

        Long id = entity.id;
        String vatNumber = entity.vatNumber;
        int _vatNumber = vatNumber != null ? vatNumberProperty : 0;
        // The final call passes flag 2 to finish the record. It carries vatNumber, the profile
        // target id as a long, and defaultAddress as 1 or 0, and it returns the stored id; an id
        // of 0 requests a newly assigned one.
        long idResult = collect313311(cursor, id != null ? id.longValue() : 0, 2, _vatNumber, vatNumber, 0, null, 0, null,
                0, null, profileProperty, entity.profile.getTargetId(), defaultAddressProperty, entity.defaultAddress ? 1 : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        // Writing the id back lets later saves of the same instance update the same record.
        entity.id = idResult;
        entity.__boxStore = boxStoreForEntities;
        return idResult;
    }

    /**
     * Supplies cursors to ObjectBox, each bound to the given transaction and native cursor handle.
     */
    public static final class AddressCursorFactory implements CursorFactory<Address> {

        @Override
        public Cursor<Address> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AddressCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
