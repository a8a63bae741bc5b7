/*
 * Describes the Profile entity to the ObjectBox store, which Address and CardModel link to through
 * their profile relations. It gives the entity name and entity id 2, a Property for each stored
 * field, an id getter and a cursor factory, all held in static fields created once at class
 * initialization. Unlike the other entity descriptions it declares no relation of its own.
 */
package app.data.model;

import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.models.ProfileCursor;
import com.norvovia.arcanaccess.models.converters.DoNotEncryptAnymoreStringConverter;
import com.norvovia.arcanaccess.models.converters.EnumConditionsSetConverter;
import com.norvovia.arcanaccess.models.converters.JsonNodeConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;
import java.util.UUID;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ProfileEntityInfo implements EntityInfo<Profile> {

    public static final Class<Profile> entityClass = Profile.class;

    public ProfileEntityInfo() {
    }

    public String getEntityName() {
        return "Profile";
    }

    public int getEntityId() {
        return 2;
    }

    public Class<Profile> getEntityClass() {
        return entityClass;
    }

    public CursorFactory<Profile> getCursorFactory() {
        return cursorFactory;
    }

    public IdGetter<Profile> getIdGetter() {
        return idGetter;
    }

    public Property<Profile>[] getAllProperties() {
        return allProperties;
    }

    /**
     * Created before the Property fields below, which need it during static initialization in
     * source order.
     */
    public static final ProfileEntityInfo instance = new ProfileEntityInfo();

    public static final Property<Profile> uuidProperty = new Property<>(instance, 1, 1, String.class, "uuid", false, "uuid", UUIDConverter.class, UUID.class);

    public static final Property<Profile> verifiedProperty = new Property<>(instance, 2, 2, boolean.class, "verified");

    public static final Property<Profile> mailProperty = new Property<>(instance, 3, 3, String.class, "mail");

    public static final Property<Profile> firstNameProperty = new Property<>(instance, 4, 8, String.class, "firstName", false, "firstName", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<Profile> lastNameProperty = new Property<>(instance, 5, 9, String.class, "lastName", false, "lastName", DoNotEncryptAnymoreStringConverter.class, String.class);

    /**
     * Stored as a String and turned into a Jackson JsonNode by JsonNodeConverter.
     */
    public static final Property<Profile> conditionsDataProperty = new Property<>(instance, 6, 6, String.class, "conditionsData", false, "conditionsData", JsonNodeConverter.class, JsonNode.class);

    /**
     * EnumConditionsSetConverter maps the String column to a raw Set.
     */
    public static final Property<Profile> conditionsListProperty = new Property<>(instance, 7, 7, String.class, "conditionsList", false, "conditionsList", EnumConditionsSetConverter.class, Set.class);

    /**
     * Index 0 but model id 5, unlike the Address and CardModel ids, which both use 1.
     */
    public static final Property<Profile> idProperty = new Property<>(instance, 0, 5, Long.class, "id", true, "id");

    @SuppressWarnings("unchecked")
    public static final Property<Profile>[] allProperties = new Property[]{
            idProperty, uuidProperty, verifiedProperty, mailProperty, firstNameProperty, lastNameProperty,
            conditionsDataProperty, conditionsListProperty
    };

    public static final class ProfileIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            Profile profile = (Profile) object;
            Long id = profile.id;
            // Returns 0 when the id field is null instead of throwing on unboxing.
            return id != null ? id : 0;
        }
    }

    public static final ProfileIdGetter idGetter = new ProfileIdGetter();

    public static final CursorFactory<Profile> cursorFactory = new ProfileCursor.ProfileCursorFactory();
}
