/*
 * Describes the Address entity to the ObjectBox store: its name and entity id, one Property per
 * stored field, the to-one link to Profile, and how to read an object's id and make its cursor.
 * All of this is built once in static fields when the class initializes, and the EntityInfo
 * getters return those shared objects. A Property that names a converter keeps its value as a
 * String in the database and converts it to the listed Java type, such as UUID or
 * Phonenumber.PhoneNumber.
 */
package app.data.model;

import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.AddressCursor;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.models.converters.AddressTypeConverter;
import com.norvovia.arcanaccess.models.converters.DoNotEncryptAnymoreStringConverter;
import com.norvovia.arcanaccess.models.converters.PhoneNumberConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;

import com.google.i18n.phonenumbers.Phonenumber;

import io.objectbox.relation.ToOne;

import java.util.UUID;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;

public final class AddressEntityInfo implements EntityInfo<Address> {

    public static final Class<Address> entityClass = Address.class;

    public AddressEntityInfo() {
    }

    public String getEntityName() {
        return "Address";
    }

    public int getEntityId() {
        // ProfileEntityInfo returns 2 and CardModelEntityInfo returns 3 for their entities.
        return 1;
    }

    public Class<Address> getEntityClass() {
        return entityClass;
    }

    public CursorFactory<Address> getCursorFactory() {
        return cursorFactory;
    }

    public IdGetter<Address> getIdGetter() {
        return idGetter;
    }

    public Property<Address>[] getAllProperties() {
        return allProperties;
    }


    /**
     * Declared before every Property because static fields initialize in source order; placed
     * after them, each Property would be built with a null instance.
     */
    public static final AddressEntityInfo instance = new AddressEntityInfo();

    /**
     * The first number is the property's index in allProperties (uuid sits at 1). The second is
     * its id in the model, which can differ from the index, as the 21 here shows.
     */
    public static final Property<Address> uuidProperty =
            new Property<>(instance, 1, 21, String.class, "uuid", false, "uuid", UUIDConverter.class, UUID.class);

    public static final Property<Address> defaultAddressProperty =
            new Property<>(instance, 2, 2, boolean.class, "defaultAddress");

    public static final Property<Address> nameProperty =
            new Property<>(instance, 3, 23, String.class, "name", false, "name", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<Address> addressLine1Property =
            new Property<>(instance, 4, 4, String.class, "addressLine1", false, "addressLine1", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<Address> addressLine2Property =
            new Property<>(instance, 5, 5, String.class, "addressLine2", false, "addressLine2", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<Address> addressLine3Property =
            new Property<>(instance, 6, 6, String.class, "addressLine3", false, "addressLine3", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<Address> zipCodeProperty =
            new Property<>(instance, 7, 7, String.class, "zipCode", false, "zipCode", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<Address> cityProperty =
            new Property<>(instance, 8, 8, String.class, "city", false, "city", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<Address> countryCodeProperty =
            new Property<>(instance, 9, 9, String.class, "countryCode", false, "countryCode", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<Address> typeProperty =
            new Property<>(instance, 10, 19, String.class, "type", false, "type", AddressTypeConverter.class, Address.AddressType.class);

    /**
     * The number is stored as a String, and PhoneNumberConverter turns it into a libphonenumber
     * Phonenumber.PhoneNumber.
     */
    public static final Property<Address> phoneNumberProperty =
            new Property<>(instance, 11, 10, String.class, "phoneNumber", false, "phoneNumber", PhoneNumberConverter.class, Phonenumber.PhoneNumber.class);

    public static final Property<Address> statusProperty =
            new Property<>(instance, 12, 15, String.class, "status");

    public static final Property<Address> companyNameProperty =
            new Property<>(instance, 13, 16, String.class, "companyName");

    public static final Property<Address> vatNumberProperty =
            new Property<>(instance, 14, 17, String.class, "vatNumber");

    /**
     * Holds the id of the linked Profile, and profileRelation joins on it.
     */
    public static final Property<Address> profileIdProperty =
            new Property<>(instance, 15, 22, long.class, "profileId", true);

    /**
     * Index 0 with model id 1; it is a Long, so the id field may be null, which AddressIdGetter
     * turns into 0.
     */
    public static final Property<Address> idProperty =
            new Property<>(instance, 0, 1, Long.class, "id", true, "id");

    /**
     * Entries follow each property's first constructor number, from idProperty at 0 to
     * profileIdProperty at 15. The array comes after every property, so none of its entries is
     * null.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Address>[] allProperties = new Property[]{
            idProperty, uuidProperty, defaultAddressProperty, nameProperty, addressLine1Property, addressLine2Property,
            addressLine3Property, zipCodeProperty, cityProperty, countryCodeProperty, typeProperty, phoneNumberProperty,
            statusProperty, companyNameProperty, vatNumberProperty, profileIdProperty
    };

    /**
     * Links each Address to one Profile: the target id comes from profileIdProperty, and the
     * anonymous getter hands over the Address.profile ToOne.
     */
    public static final RelationInfo<Address, Profile> profileRelation = new RelationInfo<>(instance, ProfileEntityInfo.instance, profileIdProperty,
            new ToOneGetter() {
                public ToOne getToOne(Object object) {
                    return ((Address) object).profile;
                }
            }
    );

    public static final class AddressIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            Address address = (Address) object;
            Long id = address.id;
            // A null id gives 0 instead of a NullPointerException from unboxing.
            return id != null ? id : 0;
        }
    }

    public static final AddressIdGetter idGetter = new AddressIdGetter();

    /**
     * getCursorFactory reads this field only when it is called, so declaring it last is fine.
     */
    public static final CursorFactory<Address> cursorFactory = new AddressCursor.AddressCursorFactory();
}
