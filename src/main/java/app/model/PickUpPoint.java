/*
 * Builds a pick-up point from a JSON object, filling an Address and optional display text, price
 * and colours, and carries it through a Parcel. Optional fields become null when they are absent.
 * In the parcel form a null price is stored as -1 and each colour is stored by its enum name.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovia.arcanaccess.models.Address;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Represents a pick-up point
 */
public class PickUpPoint implements Parcelable {
    private static final String TAG = PickUpPoint.class.getSimpleName();

    /**
     * Text color
     */
    public enum TextColor {
        /**
         * Each constant keeps a hex colour string in its hex field.
         */
        RED("#d32f2f"), GREEN("#4caf50"), ORANGE("#f4511e");

        public final String hex;
        TextColor(String hexCode) {
            this.hex = hexCode;
        }

        /**
         * Compares the input with each constant's name while ignoring case, so "green" gives
         * GREEN; any other text, or null, returns null.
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
    public PickUpPoint(ObjectNode node) {
        // Validate node
        if(JsonValidator.isNullOrJsonNull(node)) {
            throw new IllegalArgumentException("Node is null");
        }

        // id, name and address must be present. zip_code, city and country must be present too,
        // but each may be JSON null, which becomes Java null.
        id = node.get("id").asText();
        // A missing primary field counts as false.
        primary = node.get("primary") != null && node.get("primary").asBoolean();

        address = new Address();
        address.name = node.get("name").asText();
        address.setAddressLine1(node.get("address").asText());
        address.zipCode = node.get("zip_code").isNull() ? null : node.get("zip_code").asText();
        address.city = node.get("city").isNull() ? null : node.get("city").asText();
        address.countryCode = node.get("country").isNull() ? null : node.get("country").asText();

        // The optional text and its colour become null when their fields are absent.
        deliveryTextContent = node.get("delivery_text_content") != null ? node.get("delivery_text_content").asText() : null;
        deliveryTextColor = node.get("delivery_text_color") != null ? TextColor.fromHex(node.get("delivery_text_color").asText()) : null;

        // A missing price stays null, and writeToParcel later turns it into -1.
        price = node.get("price") != null ? node.get("price").asLong() : null;
        // Rejecting negative prices keeps -1 free to mean "no price" in the parcel form.
        if(price != null && price < 0) throw new IllegalArgumentException("Price cannot be negative");

        priceTextColor = node.get("price_text_color") != null ? TextColor.fromHex(node.get("price_text_color").asText()) : null;
    }

    /***
     * Parcelable stuff
     ***/
    public PickUpPoint(Parcel in) {
        id = in.readString();
        primary = in.readByte() != 0;
        // The address is read from the same position where writeParcelable put it.
        address = in.readParcelable(Address.class.getClassLoader());
        deliveryTextContent = in.readString();
        // Colours were written as enum names or as null, so fromHex either restores them or yields
        // null.
        deliveryTextColor = TextColor.fromHex(in.readString());
        final long priceToRead = in.readLong();
        // -1 is the marker that writeToParcel writes for a null price, and real prices are never
        // negative.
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
        // A null price is written as -1, and the Parcel constructor reads -1 back as null.
        dest.writeLong(this.price == null ? -1 : this.price);
        dest.writeString(this.priceTextColor == null ? null : this.priceTextColor.toString());
    }

    /**
     * Android uses this to recreate instances through the Parcel constructor.
     */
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
