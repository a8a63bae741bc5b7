package app.data.model;

import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.models.ProfileCursor;
import com.norvovia.arcanaccess.models.converters.DoNotEncryptAnymoreStringConverter;
import com.norvovia.arcanaccess.models.converters.EnumConditionsSetConverter;
import com.norvovia.arcanaccess.models.converters.JsonNodeConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;

import h.e.a.b.l_2;

import java.util.Set;
import java.util.UUID;

import k.b.d_2;
import k.b.g_2;
import k.b.i.b;

/**
 * Profile is the target of the Address and CardModel relations, and g0() returns 2 for it.
 */
public final class ProfileEntityInfo implements d_2<Profile> {

    public static final Class<Profile> entityClass = Profile.class;

    public ProfileEntityInfo() {
    }

    public String y() {
        return "Profile";
    }

    public int g0() {
        return 2;
    }

    public Class<Profile> p0() {
        return entityClass;
    }

    public k.b.i.a_2<Profile> D() {
        return cursorFactory;
    }

    public b<Profile> J() {
        return idGetter;
    }

    public g_2<Profile>[] j0() {
        return allProperties;
    }

    /**
     * Must be initialised before the property fields, which pass it to their constructors.
     */
    public static final ProfileEntityInfo instance = new ProfileEntityInfo();

    public static final g_2<Profile> uuidProperty = new g_2<>(instance, 1, 1, String.class, "uuid", false, "uuid", UUIDConverter.class, UUID.class);

    public static final g_2<Profile> verifiedProperty = new g_2<>(instance, 2, 2, boolean.class, "verified");

    public static final g_2<Profile> mailProperty = new g_2<>(instance, 3, 3, String.class, "mail");

    public static final g_2<Profile> firstNameProperty = new g_2<>(instance, 4, 8, String.class, "firstName", false, "firstName", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<Profile> lastNameProperty = new g_2<>(instance, 5, 9, String.class, "lastName", false, "lastName", DoNotEncryptAnymoreStringConverter.class, String.class);

    /**
     * Stored as String; JsonNodeConverter turns it into an l_2 tree on the model.
     */
    public static final g_2<Profile> conditionsDataProperty = new g_2<>(instance, 6, 6, String.class, "conditionsData", false, "conditionsData", JsonNodeConverter.class, l_2.class);

    /**
     * Stored as String; EnumConditionsSetConverter turns it into a Set on the model.
     */
    public static final g_2<Profile> conditionsListProperty = new g_2<>(instance, 7, 7, String.class, "conditionsList", false, "conditionsList", EnumConditionsSetConverter.class, Set.class);

    public static final g_2<Profile> idProperty = new g_2<>(instance, 0, 5, Long.class, "id", true, "id");

    /**
     * Holds eight entries, id first; keep it in step with the property fields declared above.
     */
    @SuppressWarnings("unchecked")
    public static final g_2<Profile>[] allProperties = new g_2[]{
            idProperty, uuidProperty, verifiedProperty, mailProperty, firstNameProperty, lastNameProperty,
            conditionsDataProperty, conditionsListProperty
    };

    /**
     * A Profile with a null id gives 0, the same result as an id of 0.
     */
    public static final class ProfileIdGetter implements b {
        @Override
        public long a(Object object) {
            Profile profile = (Profile) object;
            Long id = profile.id;
            return id != null ? id : 0;
        }
    }

    public static final ProfileIdGetter idGetter = new ProfileIdGetter();

    public static final k.b.i.a_2<Profile> cursorFactory = new ProfileCursor.ProfileCursorFactory();
}
