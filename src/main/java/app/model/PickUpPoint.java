package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovia.arcanaccess.models.Address;

import h.e.a.b.k0.t;

/**
 * Represents a pick-up point
 */
public class PickUpPoint implements Parcelable {
    private static final String TAG = PickUpPointHolder.class.getEnclosingClass().getSimpleName();

    /**
     * Text color
     */
    public enum TextColor {
        RED("#d32f2f"), GREEN("#4caf50"), ORANGE("#f4511e");

        public final String hexCode;
        TextColor(String hexCode) {
            this.hexCode = hexCode;
        }

        /**
         * Compares against the constant's name, not hexCode, so "green" gives GREEN and "#4caf50"
         * gives null.
         */
        public static TextColor fromHex(final String hexCode) {
            for(final TextColor textColor : TextColor.values()) {
                if(textColor.toString().equalsIgnoreCase(hexCode)) {
                    return textColor;
                }
            }
            return null;
        }
    }

    /**
     * the pick-up point id
     */
    public final String id;

    /**
     * true if this is the primary point
     */
    public final boolean primary;

    /**
     * the pick-up point address
     */
    public final Address address;

    public final String deliveryTextContent;
    public final TextColor deliveryTextColor;
    public final Long price;
    public final TextColor priceTextColor;

    /**
     * Constructor
     */
    public PickUpPoint(t node) {
        // Validate node
        if(JsonValidator.isNullOrJsonNull(node)) {
            throw new IllegalArgumentException("Node is null");
        }

        id = node.b.get("id").C();
        // A missing "primary" field is treated as false.
        primary = node.N("primary") != null && node.b.get("primary").o();

        address = new Address();
        address.name = node.b.get("name").C();
        address.setAddressLine1(node.b.get("address").C());
        // Explicit JSON nulls become Java null instead of being converted to text.
        address.zipCode = node.b.get("zip_code").U() ? null : node.b.get("zip_code").C();
        address.city = node.b.get("city").U() ? null : node.b.get("city").C();
        address.countryCode = node.b.get("country").U() ? null : node.b.get("country").C();

        // Optional fields are null when absent, and unknown colors are also null.
        deliveryTextContent = node.N("delivery_text_content") != null ? node.b.get("delivery_text_content").C() : null;
        deliveryTextColor = node.N("delivery_text_color") != null ? TextColor.fromHex(node.b.get("delivery_text_color").C()) : null;

        price = node.N("price") != null ? node.b.get("price").x() : null;
        // Negative prices are rejected, which keeps -1 free as the parcel marker for no price.
        if(price != null && price < 0) throw new IllegalArgumentException("Price cannot be negative");

        priceTextColor = node.N("price_text_color") != null ? TextColor.fromHex(node.b.get("price_text_color").C()) : null;
    }

    /***
     * Parcelable stuff
     ***/
    public PickUpPoint(Parcel in) {
        // Reads must follow exactly the field order of writeToParcel.
        id = in.readString();
        primary = in.readByte() != 0;
        address = in.readParcelable(Address.class.getClassLoader());
        deliveryTextContent = in.readString();
        // Colors travel as enum names, which fromHex matches by name.
        deliveryTextColor = TextColor.fromHex(in.readString());
        final long priceToRead = in.readLong();
        // -1 means no price; e.g. a written 1200 reads back as 1200.
        price = priceToRead == - 1 ? null : priceToRead;
        priceTextColor = TextColor.fromHex(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeByte((byte) (this.primary ? 1 : 0));
        dest.writeParcelable(this.address, flags);
        dest.writeString(this.deliveryTextContent);
        dest.writeString(this.deliveryTextColor == null ? null : this.deliveryTextColor.toString());
        // Null is encoded as -1, because writeLong has no null form.
        dest.writeLong(this.price == null ? -1 : this.price);
        dest.writeString(this.priceTextColor == null ? null : this.priceTextColor.toString());
    }

    public static final Parcelable.Creator<PickUpPoint> CREATOR = new Parcelable.Creator<PickUpPoint>() {
        @Override
        public PickUpPoint createFromParcel(Parcel in) {
            return new PickUpPoint(in);
        }

        @Override
        public PickUpPoint[] newArray(int size) {
            return new PickUpPoint[size];
        }
    };
}
