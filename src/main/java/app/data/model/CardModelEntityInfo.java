package app.data.model;

import com.norvovia.arcanaccess.models.CardModel;
import com.norvovia.arcanaccess.models.CardModelCursor;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.models.converters.BrandConverter;
import com.norvovia.arcanaccess.models.converters.DoNotEncryptAnymoreStringConverter;
import com.norvovia.arcanaccess.models.converters.UUIDConverter;

import io.objectbox.relation.ToOne;

import java.util.UUID;

import k.b.d_2;
import k.b.g_2;
import k.b.i.b;
import k.b.l.a_2;

/**
 * Same layout as AddressEntityInfo, with 3 as the value returned by g0().
 */
public final class CardModelEntityInfo implements d_2<CardModel> {

    public static final Class<CardModel> entityClass = CardModel.class;

    public CardModelEntityInfo() {
    }

    public String y() {
        return "CardModel";
    }

    public int g0() {
        return 3;
    }

    public Class<CardModel> p0() {
        return entityClass;
    }

    public k.b.i.a_2<CardModel> D() {
        return cursorFactory;
    }

    public b<CardModel> J() {
        return idGetter;
    }

    public g_2<CardModel>[] j0() {
        return allProperties;
    }

    /**
     * Must come before the property fields, which pass it to their constructors when the class
     * initialises.
     */
    public static final CardModelEntityInfo instance = new CardModelEntityInfo();

    public static final g_2<CardModel> uuidProperty =
            new g_2<>(instance, 1, 11, String.class, "uuid", false, "uuid",
                    UUIDConverter.class, UUID.class);

    public static final g_2<CardModel> defaultPaymentProperty =
            new g_2<>(instance, 2, 2, boolean.class, "defaultPayment");
    /**
     * The stored type is String, while the model field is CardModel.Brand; BrandConverter maps
     * between them.
     */
    public static final g_2<CardModel> brandProperty =
            new g_2<>(instance, 3, 3, String.class, "brand", false, "brand", BrandConverter.class, CardModel.Brand.class);

    public static final g_2<CardModel> countryProperty =
            new g_2<>(instance, 4, 4, String.class, "country", false, "country", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<CardModel> last4Property =
            new g_2<>(instance, 5, 5, String.class, "last4", false, "last4", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<CardModel> expMonthProperty =
            new g_2<>(instance, 6, 6, String.class, "expMonth", false, "expMonth", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<CardModel> expYearProperty =
            new g_2<>(instance, 7, 7, String.class, "expYear", false, "expYear", DoNotEncryptAnymoreStringConverter.class, String.class);

    public static final g_2<CardModel> testProperty =
            new g_2<>(instance, 8, 10, boolean.class, "test");

    public static final g_2<CardModel> profileIdProperty =
            new g_2<>(instance, 9, 8, long.class, "profileId", true);

    public static final g_2<CardModel> idProperty =
            new g_2<>(instance, 0, 1, Long.class, "id", true, "id");

    /**
     * Holds ten entries; any new property field must be added here as well, or j0() will not
     * return it.
     */
    @SuppressWarnings("unchecked")
    public static final g_2<CardModel>[] allProperties = new g_2[]{
            idProperty, uuidProperty, defaultPaymentProperty, brandProperty, countryProperty, last4Property, expMonthProperty,
            expYearProperty, testProperty, profileIdProperty
    };

    /**
     * Links each CardModel to its Profile through profileIdProperty, using the CardModel.profile
     * field.
     */
    public static final a_2<CardModel, Profile> profileRelation = new a_2<>(instance, ProfileEntityInfo.instance, profileIdProperty,
            new k.b.i.g_2() {
                public ToOne r(Object object) {
                    return ((CardModel) object).profile;
                }
            }
    );

    /**
     * A null id gives 0 here, the same result as an id that is 0.
     */
    public static final class CardModelIdGetter implements b {
        @Override
        public long a(Object object) {
            CardModel cardModel = (CardModel) object;
            Long id = cardModel.id;
            return id != null ? id : 0;
        }
    }

    public static final CardModelIdGetter idGetter = new CardModelIdGetter();

    public static final k.b.i.a_2<CardModel> cursorFactory = new CardModelCursor.CardModelCursorFactory();
}
