package app.data.model;

import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.AddressCursor;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.models.converters.AddressTypeConverter;
import com.norvovia.arcanaccess.models.converters.DoNotEncryptAnymoreStringConverter;
import com.norvovia.arcanaccess.models.converters.PhoneNumberConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;

import h.h.d.a.i_2;

import io.objectbox.relation.ToOne;

import java.util.UUID;

import k.b.d_2;
import k.b.g_2;
import k.b.i.b;
import k.b.l.a_2;

/**
 * Each entity has three parallel tables kept in step: the property fields, allProperties and the
 * id getter; add any new field to all of them.
 */
public final class AddressEntityInfo implements d_2<Address> {

    public static final Class<Address> entityClass = Address.class;

    public AddressEntityInfo() {
    }

    public String y() {
        return "Address";
    }

    public int g0() {
        return 1;
    }

    public Class<Address> p0() {
        return entityClass;
    }

    /**
     * Returns the same shared cursor factory on every call.
     */
    public k.b.i.a_2<Address> D() {
        return cursorFactory;
    }

    public b<Address> J() {
        return idGetter;
    }

    public g_2<Address>[] j0() {
        return allProperties;
    }


    /**
     * Must be declared before the property fields below, which pass it to their constructors;
     * static initialisation runs top to bottom.
     */
    public static final AddressEntityInfo instance = new AddressEntityInfo();

    public static final g_2<Address> uuidProperty =
            new g_2<>(instance, 1, 21, String.class, "uuid", false, "uuid", UUIDConverter.class, UUID.class);

    public static final g_2<Address> defaultAddressProperty =
            new g_2<>(instance, 2, 2, boolean.class, "defaultAddress");

    public static final g_2<Address> nameProperty =
            new g_2<>(instance, 3, 23, String.class, "name", false, "name", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<Address> addressLine1Property =
            new g_2<>(instance, 4, 4, String.class, "addressLine1", false, "addressLine1", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<Address> addressLine2Property =
            new g_2<>(instance, 5, 5, String.class, "addressLine2", false, "addressLine2", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<Address> addressLine3Property =
            new g_2<>(instance, 6, 6, String.class, "addressLine3", false, "addressLine3", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<Address> zipCodeProperty =
            new g_2<>(instance, 7, 7, String.class, "zipCode", false, "zipCode", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<Address> cityProperty =
            new g_2<>(instance, 8, 8, String.class, "city", false, "city", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<Address> countryCodeProperty =
            new g_2<>(instance, 9, 9, String.class, "countryCode", false, "countryCode", DoNotEncryptAnymoreStringConverter.class, String.class);

    /**
     * The stored type is String, while the model field is Address.AddressType;
     * AddressTypeConverter maps between them.
     */
    public static final g_2<Address> typeProperty =
            new g_2<>(instance, 10, 19, String.class, "type", false, "type", AddressTypeConverter.class, Address.AddressType.class);

    /**
     * The stored type is String, while the model field is i_2; PhoneNumberConverter maps between
     * them.
     */
    public static final g_2<Address> phoneNumberProperty =
            new g_2<>(instance, 11, 10, String.class, "phoneNumber", false, "phoneNumber", PhoneNumberConverter.class, i_2.class);

    public static final g_2<Address> statusProperty =
            new g_2<>(instance, 12, 15, String.class, "status");

    public static final g_2<Address> companyNameProperty =
            new g_2<>(instance, 13, 16, String.class, "companyName");

    public static final g_2<Address> vatNumberProperty =
            new g_2<>(instance, 14, 17, String.class, "vatNumber");

    /**
     * The profileRelation below uses this property, so renaming or retyping it also affects that
     * relation.
     */
    public static final g_2<Address> profileIdProperty =
            new g_2<>(instance, 15, 22, long.class, "profileId", true);

    /**
     * Declared after the others but listed first in allProperties; the array order, not the
     * declaration order, decides the listing.
     */
    public static final g_2<Address> idProperty =
            new g_2<>(instance, 0, 1, Long.class, "id", true, "id");

    /**
     * Holds sixteen entries, one for each property field above; a field left out of the array is
     * not returned by j0().
     */
    @SuppressWarnings("unchecked")
    public static final g_2<Address>[] allProperties = new g_2[]{
            idProperty, uuidProperty, defaultAddressProperty, nameProperty, addressLine1Property, addressLine2Property,
            addressLine3Property, zipCodeProperty, cityProperty, countryCodeProperty, typeProperty, phoneNumberProperty,
            statusProperty, companyNameProperty, vatNumberProperty, profileIdProperty
    };

    /**
     * Links each Address to a Profile through profileIdProperty and reads the link from the
     * Address.profile field.
     */
    public static final a_2<Address, Profile> profileRelation = new a_2<>(instance, ProfileEntityInfo.instance, profileIdProperty,
            new k.b.i.g_2() {
                public ToOne r(Object object) {
                    return ((Address) object).profile;
                }
            }
    );

    /**
     * Maps a null id to 0, so an Address with no id and one whose id is 0 give the same result.
     */
    public static final class AddressIdGetter implements b {
        @Override
        public long a(Object object) {
            Address address = (Address) object;
            Long id = address.id;
            return id != null ? id : 0;
        }
    }

    public static final AddressIdGetter idGetter = new AddressIdGetter();

    public static final k.b.i.a_2<Address> cursorFactory = new AddressCursor.AddressCursorFactory();
}
