/*
 * Stores a postal address that belongs to a Profile as an ObjectBox entity, and also moves it
 * between Android components as a Parcelable and to and from JSON. Static helpers query the
 * Address box by the profile's id; putWithDefaultCheck and removeSafely manage the default flag so
 * a profile's default address is demoted, promoted or protected as addresses are saved and
 * removed. Two JSON readers take different key sets: fromJsonNode reads camelCase keys, and
 * fromJsonNodeForProfile reads the snake_case keys that toJsonNode writes. setType and the
 * null-ignoring setters shape which company fields survive. AddressCursor (the ObjectBox cursor)
 * writes the stored id and box store back onto an instance after each put.
 */
package com.norvovia.arcanaccess.models;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.models.converters.AddressTypeConverter;
import com.norvovia.arcanaccess.models.converters.PhoneNumberConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;
import com.google.i18n.phonenumbers.NumberParseException;

import app.data.model.AddressEntityInfo;
import app.profile.validation.AddressValidator;
import app.model.JsonValidator;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import io.objectbox.Box;

@Entity
public class Address implements Parcelable {
    /**
     * Resolves to the simple name of AddressTag's enclosing class, which is "Address".
     */
    public static final String TAG = AddressTag.class.getEnclosingClass().getSimpleName();
    /**
     * Null until the entity is stored; AddressCursor.put then assigns the store id, and the parcel
     * form writes -1 for null.
     */
    public Long id;
    /**
     * Set from the JSON "id" field in fromJsonNodeForProfile; equals and hashCode look at it
     * before any other field.
     */
    public UUID uuid;
    /**
     * Relation owned by this entity; equals compares only target ids, and the parcel form carries
     * just the target id.
     */
    public ToOne<Profile> profile = new ToOne<>(this, AddressEntityInfo.profileRelation);
    public boolean defaultAddress;
    public String name;
    public String addressLine1;
    public String addressLine2;
    public String addressLine3;
    public String zipCode;
    public String city;
    public String countryCode;
    /**
     * Set through setType so that choosing INDIVIDUAL also clears the company-only fields.
     */
    public AddressType type;
    public Phonenumber.PhoneNumber phoneNumber;
    public String status;
    public String companyName;
    public String vatNumber;

    /**
     * Filled in by AddressCursor.put after each store write.
     */
    public transient BoxStore __boxStore;
    /**
     * Built lazily by getValidator and kept for the life of this instance.
     */
    public AddressValidator validator;

    /**
     * Counts with a query on the profile id column, so no Address objects are loaded.
     */
    public static long countForProfile(Box<Address> box, Profile profile) {
        QueryBuilder<Address> builder = box.query();
        builder.equal(AddressEntityInfo.profileIdProperty, profile.id);

        return builder.build().count();
    }

    public Address() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a -1 long is the marker for a
     * null id or for no profile target.
     */
    public Address(Parcel in) {
        id = in.readLong();
        if (id == -1) id = null;
        // The same converters used for database columns turn the uuid, type and phone number into
        // strings for the parcel.
        uuid = new UUIDConverter().convertToEntityProperty(in.readString());
        long profileId = in.readLong();
        if (profileId != -1) profile.setTargetId(profileId);
        defaultAddress = in.readByte() != 0;
        name = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        addressLine3 = in.readString();
        zipCode = in.readString();
        city = in.readString();
        countryCode = in.readString();
        type = new AddressTypeConverter().convertToEntityProperty(in.readString());
        phoneNumber = new PhoneNumberConverter().convertToEntityProperty(in.readString());
        status = in.readString();
        companyName = in.readString();
        vatNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a missing id, since a parcel long cannot be null.
        dest.writeLong(id == null ? -1 : id);
        dest.writeString(new UUIDConverter().convertToDatabaseValue(uuid));
        dest.writeLong(profile != null ? profile.getTargetId() : -1);
        // The boolean travels as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (defaultAddress ? 1 : 0));
        dest.writeString(name);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(addressLine3);
        dest.writeString(zipCode);
        dest.writeString(city);
        dest.writeString(countryCode);
        dest.writeString(new AddressTypeConverter().convertToDatabaseValue(type));
        dest.writeString(new PhoneNumberConverter().convertToDatabaseValue(phoneNumber));
        dest.writeString(status);
        dest.writeString(companyName);
        dest.writeString(vatNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds addresses through the Parcel constructor, so both must stay in step with
     * writeToParcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Returns whatever box.get finds for the id, or null when nothing is stored under it.
     */
    public static Address findById(Box<Address> box, Long id) {
        return box.get(id);
    }

    /**
     * findFirst returns null when the profile has no address flagged default.
     */
    public static Address findDefaultForProfile(Box<Address> box, Profile profile) {
        QueryBuilder<Address> builder = box.query();
        builder.equal(AddressEntityInfo.profileIdProperty, profile.id);
        builder.equal(AddressEntityInfo.defaultAddressProperty, true);

        return builder.build().findFirst();
    }

    /**
     * Orders the result with the default address first, followed by the non-default ones in query
     * order; for example, default A with others B and C gives [A, B, C]. A profile with no
     * addresses returns the empty list before either query runs.
     */
    public static List<Address> findAllForProfile(Box<Address> box, Profile profile) {
        final List<Address> addresses = new LinkedList<>();
        if (countForProfile(box, profile) == 0) {
            return addresses;
        }
        Address defaultAddress = findDefaultForProfile(box, profile);
        // When the profile has no default, findDefaultForProfile returned null, and that null is
        // added here.
        addresses.add(defaultAddress);
        // ...and taken out again, so the list holds addresses only.
        addresses.remove(null);

        // The second query fetches only the non-default addresses, so the default one is never
        // listed twice.
        QueryBuilder<Address> builder = box.query();
        builder.equal(AddressEntityInfo.profileIdProperty, profile.id);
        builder.equal(AddressEntityInfo.defaultAddressProperty, false);

        addresses.addAll(builder.build().find());

        return addresses;
    }

    /**
     * Saves an address while keeping the default flag consistent for its profile, so the address's
     * profile target must be set first. Example: if B is the current default and A is saved with
     * defaultAddress true, B is stored with false and then A is stored.
     */
    public static void putWithDefaultCheck(Box<Address> box, Address address) {
        // The lookup runs before any write, so it sees the default as it stood before this save.
        Address existingDefaultAddress = findDefaultForProfile(box, address.getProfile());
        if (address.defaultAddress) {
            if (existingDefaultAddress != null) {
                // Re-saving the current default itself (same id) leaves it untouched; a new
                // address with a null id never matches and so demotes the old default.
                if (!existingDefaultAddress.id.equals(address.id)) {
                    existingDefaultAddress.defaultAddress = false;
                    box.put(existingDefaultAddress);
                }
            }
        } else if (existingDefaultAddress == null) {
            // With no default yet, a non-default address is promoted, so a profile's first saved
            // address becomes its default.
            address.defaultAddress = true;
        }

        // Runs last, after any old default has been demoted.
        box.put(address);
    }

    /**
     * Reads the stored copy to check the default flag, rather than trusting the passed instance. A
     * default address can be removed only when it is the profile's sole address; otherwise a
     * RuntimeException is thrown and nothing is removed.
     */
    public static void removeSafely(Box<Address> box, Address address) {
        if (box.get(address.id).defaultAddress && countForProfile(box, address.getProfile()) > 1) {
            throw new RuntimeException("Cannot remove default address when it is not alone");
        }
        box.remove(address);
    }

    /**
     * Removes every address of the profile one by one, with no default-flag check.
     */
    public static void removeAllForProfile(Box<Address> box, Profile profile) {
        QueryBuilder<Address> builder = box.query();
        builder.equal(AddressEntityInfo.profileIdProperty, profile.id);
        builder.build().find().stream().forEach(box::remove);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || this.getClass() != obj.getClass()) return false;
        Address otherAddress = (Address) obj;
        // Two instances with the same store id count as equal whatever their other fields hold.
        if (this.id != null && this.id.equals(otherAddress.id)) return true;
        // Matching uuids also count as equal; otherwise the field comparison below decides, and it
        // leaves out type and defaultAddress.
        if (this.uuid != null && this.uuid.equals(otherAddress.uuid)) return true;

        // Compares related profiles by target id, so no target has to be loaded when both relations
        // are present.
        return (this.profile == null && otherAddress.profile == null ||
                        this.profile != null && otherAddress.profile != null &&
                                this.profile.getTargetId() == otherAddress.profile.getTargetId()) &&
                        (this.name == null && otherAddress.name == null ||
                                this.name != null && this.name.equals(otherAddress.name)) &&
                        (this.addressLine1 == null && otherAddress.addressLine1 == null ||
                                this.addressLine1 != null && this.addressLine1.equals(otherAddress.addressLine1)) &&
                        (this.addressLine2 == null && otherAddress.addressLine2 == null ||
                                this.addressLine2 != null && this.addressLine2.equals(otherAddress.addressLine2)) &&
                        (this.addressLine3 == null && otherAddress.addressLine3 == null ||
                                this.addressLine3 != null && this.addressLine3.equals(otherAddress.addressLine3)) &&
                        (this.zipCode == null && otherAddress.zipCode == null ||
                                this.zipCode != null && this.zipCode.equals(otherAddress.zipCode)) &&
                        (this.city == null && otherAddress.city == null ||
                                this.city != null && this.city.equals(otherAddress.city)) &&
                        (this.countryCode == null && otherAddress.countryCode == null ||
                                this.countryCode != null && this.countryCode.equals(otherAddress.countryCode)) &&
                        (this.phoneNumber == null && otherAddress.phoneNumber == null ||
                                this.phoneNumber != null && this.phoneNumber.equals(otherAddress.phoneNumber)) &&
                        (this.status == null && otherAddress.status == null ||
                                this.status != null && this.status.equals(otherAddress.status)) &&
                        (this.companyName == null && otherAddress.companyName == null ||
                                this.companyName != null && this.companyName.equals(otherAddress.companyName)) &&
                        (this.vatNumber == null && otherAddress.vatNumber == null ||
                                this.vatNumber != null && this.vatNumber.equals(otherAddress.vatNumber));
    }

    @Override
    public int hashCode() {
        // Takes the first available key in the order uuid, id, then all fields. For example, a
        // uuid hash of 2 gives 52 + 765 * 2 = 1582.
        if (uuid != null) {
            return 52 + 17 * 45 * uuid.hashCode();
        }
        if (id != null) {
            return id.hashCode();
        }
        // Without uuid or id, fields are folded in order as hash = 31 * hash + fieldHash, with 0
        // for null; for example, a single field with hash 5 gives 31 * 1 + 5 = 36.
        Object[] objects = new Object[]{
                this.profile, this.defaultAddress, this.name, this.addressLine1, this.addressLine2, this.addressLine3,
                this.zipCode, this.city, this.countryCode, this.type, this.phoneNumber, this.status, this.companyName,
                this.vatNumber, this.validator
        };
        int hashCode = 1;

        for (Object item : objects) {
            hashCode = 31 * hashCode + (item == null ? 0 : item.hashCode());
        }

        return hashCode;
    }

    /**
     * Resolves the relation target, which can load the Profile from the store on first access.
     */
    public Profile getProfile() {
        return profile.getTarget();
    }

    /**
     * Formats in the national style of the number's country, or returns null when no number is
     * set.
     */
    public String getFormattedPhoneNumber() {
        return phoneNumber != null ? PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL) : null;
    }

    /**
     * Creates the validator on first use and returns the same instance on later calls.
     */
    public AddressValidator getValidator() {
        if (validator == null) {
            validator = new AddressValidator(this);
        }
        return validator;
    }

    /**
     * This setter, like the other two address-line setters, ignores null and empty input and keeps
     * the current value; fromJsonNode relies on this to leave absent lines null.
     */
    public void setAddressLine1(String addressLine1) {
        if (addressLine1 == null || addressLine1.isEmpty()) {
            return;
        }
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        if (addressLine2 == null || addressLine2.isEmpty()) {
            return;
        }
        this.addressLine2 = addressLine2;
    }

    public void setAddressLine3(String addressLine3) {
        if (addressLine3 == null || addressLine3.isEmpty()) {
            return;
        }
        this.addressLine3 = addressLine3;
    }

    public void setStatus(String status) {
        if (status == null || status.isEmpty()) {
            return;
        }
        this.status = status;
    }

    /**
     * Choosing INDIVIDUAL clears companyName, status and vatNumber; setStatus and setVatNumber ignore null
     * and keep their old values.
     */
    public void setType(AddressType type) {
        this.type = type;
        if (type == AddressType.INDIVIDUAL) {
            this.status = null;
            this.companyName = null;
            this.vatNumber = null;
        }
    }

    public void setVatNumber(String vatNumber) {
        if (vatNumber == null || vatNumber.isEmpty()) {
            return;
        }
        this.vatNumber = vatNumber;
    }

    /**
     * Builds an unsaved address from camelCase keys. "name" must be present, because get returns
     * null for a missing key and asText would then fail; every other key is optional and stays
     * null when absent. The presence of "companyName" alone decides the type.
     */
    public static Address fromJsonNode(ObjectNode jsonNode) {
        Address address = new Address();

        address.name = jsonNode.get("name").asText();

        boolean hasAddressLine1 = jsonNode.get("address1") != null;
        address.setAddressLine1(hasAddressLine1 ? jsonNode.get("address1").asText() : null);

        boolean hasAddressLine2 = jsonNode.get("address2") != null;
        address.setAddressLine2(hasAddressLine2 ? jsonNode.get("address2").asText() : null);

        boolean hasAddressLine3 = jsonNode.get("address3") != null;
        address.setAddressLine3(hasAddressLine3 ? jsonNode.get("address3").asText() : null);

        boolean hasZipCode = jsonNode.get("postalCode") != null;
        address.zipCode = hasZipCode ? jsonNode.get("postalCode").asText() : null;

        boolean hasCity = jsonNode.get("locality") != null;
        address.city = hasCity ? jsonNode.get("locality").asText() : null;

        boolean hasCountryCode = jsonNode.get("countryCode") != null;
        address.countryCode = hasCountryCode ? jsonNode.get("countryCode").asText() : null;

        boolean hasPhoneNumber = jsonNode.get("phoneNumber") != null;
        if (hasPhoneNumber) {
            try {
                // With a null default region, libphonenumber accepts only numbers written in
                // international form with a leading plus sign and throws NumberParseException for
                // anything else.
                Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(jsonNode.get("phoneNumber").asText(), null);
                // A number that parses but fails validation is dropped, and so is one that fails
                // to parse, leaving phoneNumber null.
                if (PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)) {
                    address.phoneNumber = phoneNumber;
                }
            } catch (NumberParseException e) {

            }
        }

        boolean isCompany = jsonNode.get("companyName") != null;
        if (isCompany) {
            address.companyName = jsonNode.get("companyName").asText();
            // COMPANY leaves the companyName just assigned, while INDIVIDUAL clears status,
            // companyName and vatNumber.
            address.setType(AddressType.COMPANY);
        } else {
            address.setType(AddressType.INDIVIDUAL);
        }

        return address;
    }

    /**
     * Builds an address from snake_case keys and attaches it to the given profile. Every key read
     * here must exist in the node; most may hold JSON null, but id, type, default_address, name
     * and address are read directly. A malformed id makes UUID.fromString throw.
     */
    public static Address fromJsonNodeForProfile(JsonNode detailedAddressJson, Profile profile) {
        Address address = new Address();

        address.uuid = UUID.fromString(detailedAddressJson.get("id").asText());
        // fromString matches names ignoring case and returns null for an unknown value; a null
        // type then skips the company block below.
        address.setType(AddressType.fromString(detailedAddressJson.get("type").asText()));
        address.profile.setTarget(profile);
        address.defaultAddress = detailedAddressJson.get("default_address").asBoolean();
        address.name = detailedAddressJson.get("name").asText();
        address.setAddressLine1(detailedAddressJson.get("address").asText());
        address.setAddressLine2(detailedAddressJson.get("address_line_2").isNull() ? null : detailedAddressJson.get("address_line_2").asText());
        address.setAddressLine3(detailedAddressJson.get("address_line_3").isNull() ? null : detailedAddressJson.get("address_line_3").asText());
        address.zipCode = detailedAddressJson.get("zip_code").isNull() ? null : detailedAddressJson.get("zip_code").asText();
        address.city = detailedAddressJson.get("city").isNull() ? null : detailedAddressJson.get("city").asText();
        address.countryCode = detailedAddressJson.get("country_code").isNull() ? null : detailedAddressJson.get("country_code").asText();
        // Unlike fromJsonNode, no validity check is made here; an unparsable number is ignored and
        // phoneNumber stays null.
        if (!detailedAddressJson.get("phone_number").isNull()) {
            try {
                Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(detailedAddressJson.get("phone_number").asText(), null);
                address.phoneNumber = phoneNumber;
            } catch (NumberParseException e) {

            }
        } else {
            address.phoneNumber = null;
        }

        // company_name, status and vat are read only for COMPANY addresses, so these keys need not
        // exist for individuals.
        if (address.type == AddressType.COMPANY) {
            address.companyName = detailedAddressJson.get("company_name").asText();
            address.setStatus(detailedAddressJson.get("status").isNull() ? null : detailedAddressJson.get("status").asText());
            address.setVatNumber(detailedAddressJson.get("vat").isNull() ? null : detailedAddressJson.get("vat").asText());
        }

        return address;
    }

    /**
     * Writes the snake_case keys read by fromJsonNodeForProfile and omits any field that is null.
     * It writes no uuid, type or profile, and it formats the phone number in E.164 form (plus
     * sign, country code, digits).
     */
    @SuppressLint("SimpleDateFormat")
    public JsonNode toJsonNode() {
        ObjectNode addressNode = JsonValidator.objectMapper.createObjectNode();

        addressNode.put("default_address", defaultAddress);

        if (name != null) {
            addressNode.put("name", name);
        }
        if (phoneNumber != null) {
            addressNode.put("phone_number", PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
        }
        if (addressLine1 != null) {
            addressNode.put("address", addressLine1);
        }
        if (addressLine2 != null) {
            addressNode.put("address_line_2", addressLine2);
        }
        if (addressLine3 != null) {
            addressNode.put("address_line_3", addressLine3);
        }
        if (zipCode != null) {
            addressNode.put("zip_code", zipCode);
        }
        if (city != null) {
            addressNode.put("city", city);
        }
        if (countryCode != null) {
            addressNode.put("country_code", countryCode);
        }
        if (status != null) {
            addressNode.put("status", status);
        }
        if (companyName != null) {
            addressNode.put("company_name", companyName);
        }
        if (vatNumber != null) {
            addressNode.put("vat", vatNumber);
        }

        return addressNode;
    }

    @Override
    public String toString() {
        return "Address{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", profile=" + profile +
                ", defaultAddress=" + defaultAddress +
                ", name=" + name +
                ", addressLine1='" + addressLine1 + '\'' +
                ", addressLine2='" + addressLine2 + '\'' +
                ", addressLine3='" + addressLine3 + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", city='" + city + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", type=" + type +
                ", phoneNumber=" + phoneNumber +
                ", status='" + status + '\'' +
                ", companyName='" + companyName + '\'' +
                ", vatNumber='" + vatNumber + '\'' +
                '}';
    }

    /**
     * Address kinds; each constant is declared with a string resource id for its label.
     */
    public enum AddressType {

        INDIVIDUAL(R.string.AddressCreation_individual),
        COMPANY(R.string.AddressCreation_company);

        AddressType(int labelResId) {
        }

        /**
         * Compares against each constant's name ignoring case, so "company" gives COMPANY; no
         * match returns null.
         */
        public static AddressType fromString(String type) {
            for (AddressType addressType : AddressType.values()) {
                if (addressType.toString().equalsIgnoreCase(type)) {
                    return addressType;
                }
            }
            return null;
        }
    }

    // Nested so that its enclosing class supplies the simple name used as TAG.
    public static final class AddressTag {
    }
}
