/*
 * Builds an immutable delivery option from a JSON object, checks its price, type and pick-up
 * points, and carries it between Android components through a Parcel. The JSON constructor first
 * fills every field and then validates them. For any type other than HOME it parses the
 * pick_up_points array into PickUpPoint objects. writeToParcel and the Parcel constructor must
 * write and read the fields in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedList;

/**
 * Represents a delivery option
 */
public class DeliveryOption implements Parcelable {
    private static final String TAG = DeliveryOption.class.getSimpleName();

    /**
     * Describes the delivery option type
     */
    public enum DeliveryType {
        HOME,
        RELAY,
        COLLECT;

        /**
         * Matches the enum name while ignoring case, so "relay" gives RELAY; unknown or null input
         * returns null, which callers must handle.
         */
        public static DeliveryType fromString(final String type) {
            for(final DeliveryType deliveryType : DeliveryType.values()) {
                if(deliveryType.toString().equalsIgnoreCase(type)) {
                    return deliveryType;
                }
            }
            return null;
        }
    }

    /**
     * the delivery option id
     */
    public final String id;

    /**
     * the delivery type
     */
    public final DeliveryType type;

    /**
     * the delivery option name
     */
    public final String name;

    /**
     * true if this is the primary option
     */
    public final boolean primary;

    public final String deliveryTextContent;
    /**
     * Never negative, because the JSON constructor rejects values below zero.
     */
    public final Long price;

    /**
     * Collection of potential pick-up points (if any)
     */
    public final LinkedList<PickUpPoint> pickUpPoints;

    /**
     * Constructor
     */
    public DeliveryOption(ObjectNode node) {
        // Validate node
        if(JsonValidator.isNullOrJsonNull(node)) {
            throw new IllegalArgumentException("Node is null");
        }

        // id, type, name, delivery_text_content and price must all be present, because get returns
        // null for a missing field and the chained call then throws a NullPointerException.
        id = node.get("id").asText();
        type = DeliveryType.fromString(node.get("type").asText());
        name = node.get("name").asText();
        // A missing primary field counts as false instead of causing a failure.
        primary = node.get("primary") != null && node.get("primary").asBoolean();
        deliveryTextContent = node.get("delivery_text_content").asText();
        price = node.get("price").asLong();

        // Created before validation, so every HOME option ends up with an empty list rather than
        // null.
        pickUpPoints = new LinkedList<>();

        // Validate delivery args
        if (price < 0) throw new IllegalArgumentException("Price cannot be negative");
        // Rejects type text that fromString could not map to a constant.
        if (type == null) throw new IllegalArgumentException("Type is not supported");

        // Home delivery has no pick-up points
        if (type != DeliveryType.HOME) {
            // For relay point or collect, at least one pick-up point must exist
            if (node.get("pick_up_points") == null ||
                    !node.get("pick_up_points").isArray() ||
                    node.get("pick_up_points").size() == 0) {
                // Thrown when the field is missing, is not an array, or is an empty array.
                throw new IllegalArgumentException("Relay & collect must have some pick up points");
            }

            // Loop through array and save pick-up points
            final ArrayNode pickUpPointsJsonArray = (ArrayNode) node.get("pick_up_points");
            // Each element must be a JSON object because it is cast to ObjectNode; PickUpPoint
            // then validates its contents.
            for (int i = 0; i < pickUpPointsJsonArray.size(); i++) {
                pickUpPoints.add(new PickUpPoint((ObjectNode)  pickUpPointsJsonArray.get(i)));
            }
        }
    }

    /**
     * @return the first parsed pick-up point
     */
    public PickUpPoint getFirstPickUpPoint() {
        // Throws NoSuchElementException when the list is empty, which is always the case for HOME
        // options.
        return pickUpPoints.getFirst();
    }

    /***
     * Parcelable stuff
     ***/
    public DeliveryOption(Parcel in) {
        id = in.readString();
        // The type was written as its enum name, which fromString maps back to the constant.
        type = DeliveryType.fromString(in.readString());
        name = in.readString();
        primary = in.readByte() != 0;
        deliveryTextContent = in.readString();
        price = in.readLong();
        pickUpPoints = new LinkedList<>();
        // readList fills the list created above and uses the PickUpPoint class loader to rebuild
        // each element.
        in.readList(this.pickUpPoints, PickUpPoint.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // type is never null here, because the JSON constructor rejects a null type.
        dest.writeString(this.type.toString());
        dest.writeString(this.name);
        dest.writeByte((byte) (this.primary ? 1 : 0));
        dest.writeString(this.deliveryTextContent);
        dest.writeLong(this.price);
        dest.writeList(this.pickUpPoints);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<DeliveryOption> CREATOR = new Parcelable.Creator<DeliveryOption>() {
        @Override
        public DeliveryOption createFromParcel(Parcel in) {
            return new DeliveryOption(in);
        }

        @Override
        public DeliveryOption[] newArray(int size) {
            return new DeliveryOption[size];
        }
    };
}
