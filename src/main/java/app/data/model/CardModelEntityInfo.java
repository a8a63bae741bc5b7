/*
 * Describes the CardModel entity to the ObjectBox store: its name and entity id, a Property for
 * each stored card field, the to-one link to Profile, an id getter and a cursor factory. Every
 * piece is a static field built once at class initialization, and the interface getters return
 * those shared objects. The brand, the uuid and the text card fields go through converters and are
 * kept as Strings in the database.
 */
package app.data.model;

import com.norvovia.arcanaccess.models.CardModel;
import com.norvovia.arcanaccess.models.CardModelCursor;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.models.converters.BrandConverter;
import com.norvovia.arcanaccess.models.converters.DoNotEncryptAnymoreStringConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;

import io.objectbox.relation.ToOne;

import java.util.UUID;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;

public final class CardModelEntityInfo implements EntityInfo<CardModel> {

    public static final Class<CardModel> entityClass = CardModel.class;

    public CardModelEntityInfo() {
    }

    public String getEntityName() {
        return "CardModel";
    }

    public int getEntityId() {
        return 3;
    }

    public Class<CardModel> getEntityClass() {
        return entityClass;
    }

    public CursorFactory<CardModel> getCursorFactory() {
        return cursorFactory;
    }

    public IdGetter<CardModel> getIdGetter() {
        return idGetter;
    }

    public Property<CardModel>[] getAllProperties() {
        return allProperties;
    }

    /**
     * Must come before the Property fields, which pass it to their constructors while static
     * fields initialize in source order.
     */
    public static final CardModelEntityInfo instance = new CardModelEntityInfo();

    public static final Property<CardModel> uuidProperty =
            new Property<>(instance, 1, 11, String.class, "uuid", false, "uuid",
                    UUIDConverter.class, UUID.class);

    public static final Property<CardModel> defaultPaymentProperty =
            new Property<>(instance, 2, 2, boolean.class, "defaultPayment");
    /**
     * CardModel.Brand values are kept as Strings through BrandConverter.
     */
    public static final Property<CardModel> brandProperty =
            new Property<>(instance, 3, 3, String.class, "brand", false, "brand", BrandConverter.class, CardModel.Brand.class);

    public static final Property<CardModel> countryProperty =
            new Property<>(instance, 4, 4, String.class, "country", false, "country", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<CardModel> last4Property =
            new Property<>(instance, 5, 5, String.class, "last4", false, "last4", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<CardModel> expMonthProperty =
            new Property<>(instance, 6, 6, String.class, "expMonth", false, "expMonth", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final Property<CardModel> expYearProperty =
            new Property<>(instance, 7, 7, String.class, "expYear", false, "expYear", DoNotEncryptAnymoreStringConverter.class, String.class);

    /**
     * Index 8 but model id 10, and profileIdProperty is index 9 with id 8, so the two numbers
     * cannot be swapped or assumed equal.
     */
    public static final Property<CardModel> testProperty =
            new Property<>(instance, 8, 10, boolean.class, "test");

    public static final Property<CardModel> profileIdProperty =
            new Property<>(instance, 9, 8, long.class, "profileId", true);

    /**
     * Index 0 with model id 1; as a Long it allows a null id, which CardModelIdGetter reports as
     * 0.
     */
    public static final Property<CardModel> idProperty =
            new Property<>(instance, 0, 1, Long.class, "id", true, "id");

    /**
     * Ordered by each property's first constructor number, 0 to 9, and built only after all of
     * them exist.
     */
    @SuppressWarnings("unchecked")
    public static final Property<CardModel>[] allProperties = new Property[]{
            idProperty, uuidProperty, defaultPaymentProperty, brandProperty, countryProperty, last4Property, expMonthProperty,
            expYearProperty, testProperty, profileIdProperty
    };

    /**
     * The store follows profileIdProperty to the Profile and reaches the CardModel.profile ToOne
     * through the anonymous getter.
     */
    public static final RelationInfo<CardModel, Profile> profileRelation = new RelationInfo<>(instance, ProfileEntityInfo.instance, profileIdProperty,
            new ToOneGetter() {
                public ToOne getToOne(Object object) {
                    return ((CardModel) object).profile;
                }
            }
    );

    public static final class CardModelIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            CardModel cardModel = (CardModel) object;
            Long id = cardModel.id;
            // A null id maps to 0 rather than failing when the Long is unboxed.
            return id != null ? id : 0;
        }
    }

    public static final CardModelIdGetter idGetter = new CardModelIdGetter();

    public static final CursorFactory<CardModel> cursorFactory = new CardModelCursor.CardModelCursorFactory();
}
