/*
 * Stores payment cards in ObjectBox, each linked by a to-one relation to a Profile and split by a
 * test flag, and tracks which card is the default for each profile and flag. Cards are built from
 * JSON by fromJson, written through saveWithDefault and deleted through removeWithDefault. Both of
 * those call findDefault, so setting or removing a default moves the flag to another card. When
 * all writes go through these methods, each profile and flag has at most one default.
 * listByProfile returns the default first, followed by the other cards of the same profile and
 * flag.
 */
package com.norvovia.arcanaccess.models;

import com.norvovia.arcanaccess.R;

import app.data.model.CardModelEntityInfo;

import com.fasterxml.jackson.databind.JsonNode;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import io.objectbox.Box;

@Entity
public class CardModel {

    public static final String TAG = CardModel.class.getSimpleName();

    /**
     * Card networks told apart by icon; any other name maps to OTHER.
     */
    public enum Brand {
        VISA, MASTERCARD, OTHER;

        /**
         * Matches the constant name ignoring case, so "visa" or "Visa" give VISA, while null, an
         * empty string or an unknown name such as "amex" never match and give OTHER.
         */
        public static Brand fromString(String str) {
            Brand res = OTHER;
            for (Brand br : Brand.values()) {
                if (br.toString().equalsIgnoreCase(str)) {
                    res = br;
                    break;
                }
            }
            return res;
        }
    }

    /**
     * Set by CardModelCursor.put to the store the card was written through; the transient modifier
     * keeps it out of the stored properties.
     */
    public transient BoxStore __boxStore;

    /**
     * Null until the card is first put; CardModelCursor.put writes the assigned id back here.
     */
    public Long id;

    public UUID uuid;

    public boolean defaultPayment;

    public Brand brand;

    public String country;

    public String last4;
    public String expMonth;
    public String expYear;
    /**
     * True for cards whose source is not live, since fromJson negates the "live" field. The count,
     * list and default queries filter on it, so test and live cards never share a default.
     */
    public boolean test;

    /**
     * The profile queries below match on the target id this relation stores.
     */
    public ToOne<Profile> profile = new ToOne<>(this, CardModelEntityInfo.profileRelation);

    /**
     * Counts the profile's cards whose test flag equals the argument, matching on the relation's
     * stored profile id.
     */
    public static long countByProfile(Box<CardModel> box, Profile profile, boolean test) {
        QueryBuilder<CardModel> builder = box.query();

        builder.equal(CardModelEntityInfo.profileIdProperty, profile.id);
        builder.equal(CardModelEntityInfo.testProperty, test);

        return builder.build().count();
    }

    /**
     * Builds an unsaved card and expects every field read below to be present, with source_id a
     * valid UUID string. exp_month goes through setExpMonth, so "3" is stored as "03".
     */
    public static CardModel fromJson(JsonNode json, Profile profile) {
        CardModel card = new CardModel();
        card.uuid = UUID.fromString(json.get("source_id").asText());
        card.profile.setTarget(profile);
        card.defaultPayment = json.get("default_source").asBoolean();
        card.brand = Brand.fromString(json.get("brand").asText());
        card.country = json.get("country").asText();
        card.last4 = json.get("last4").asText();
        card.setExpMonth(json.get("exp_month").asText());
        card.expYear = json.get("exp_year").asText();
        card.test = !json.get("live").asBoolean();
        return card;
    }

    /**
     * The query compares against the UUID's string form and returns the first match, or null when
     * none exists.
     */
    public static CardModel findByUuid(Box<CardModel> box, UUID uuid) {
        QueryBuilder<CardModel> builder = box.query();

        builder.equal(CardModelEntityInfo.uuidProperty, uuid.toString());

        return builder.build().findFirst();
    }

    /**
     * Returns an empty list without further queries when the profile has no cards for this flag.
     * Otherwise the default comes first, followed by all non-default cards of the same profile and
     * flag in query order.
     */
    public static List<CardModel> listByProfile(Box<CardModel> box, Profile profile, boolean test) {
        List<CardModel> cards = new LinkedList<>();
        if (countByProfile(box, profile, test) == 0) return cards;
        // Puts the default first. findDefault returns null when no card of this profile and flag
        // is marked default, and in that case a null entry is added here...
        cards.add(findDefault(box, profile, test));
        // ...and taken out again, so the list holds cards only.
        cards.remove(null);
        QueryBuilder<CardModel> builder = box.query();
        builder.equal(CardModelEntityInfo.defaultPaymentProperty, false);
        builder.equal(CardModelEntityInfo.testProperty, test);
        builder.equal(CardModelEntityInfo.profileIdProperty, profile.id);
        cards.addAll(builder.build().find());
        return cards;
    }

    /**
     * Returns the first card of the profile and flag marked default, or null if no card is.
     */
    public static CardModel findDefault(Box<CardModel> box, Profile profile, boolean test) {
        QueryBuilder<CardModel> builder = box.query();
        builder.equal(CardModelEntityInfo.defaultPaymentProperty, true);
        builder.equal(CardModelEntityInfo.testProperty, test);
        builder.equal(CardModelEntityInfo.profileIdProperty, profile.id);

        return builder.build().findFirst();
    }

    /**
     * Example: cards A (default) and B exist. Saving B with defaultPayment true clears A's flag
     * and puts A before B. Saving B with it false leaves A as the default.
     */
    public static void saveWithDefault(Box<CardModel> box, CardModel cardModel) {
        CardModel prev = findDefault(box, cardModel.profile.getTarget(), cardModel.test);
        if(cardModel.defaultPayment) {
            // The id check skips clearing when the card being saved is itself the stored default.
            // A new card has a null id, which equals no stored id, so any existing default is
            // cleared.
            if(prev != null && !prev.id.equals(cardModel.id)) {
                prev.defaultPayment = false;
                box.put(prev);
            }
        } else {
            if(prev == null || prev.id.equals(cardModel.id)) {
                // The first card saved for a profile and test flag becomes the default.
                // The current default stays the default until another card takes its place.
                cardModel.defaultPayment = true;
            }
        }
        // Put last, after the previous default has already been cleared.
        box.put(cardModel);
    }

    public static void removeWithDefault(Box<CardModel> box, CardModel cardModel) {
        // Read before removal, because it decides whether a new default must be chosen.
        boolean r = cardModel.defaultPayment;
        box.remove(cardModel);
        // When the default card is removed, another card of the same profile becomes the default
        if(r && countByProfile(box, cardModel.profile.getTarget(), cardModel.test) > 0) {
            QueryBuilder<CardModel> builder =  box.query();
            builder.equal(CardModelEntityInfo.defaultPaymentProperty, false);
            builder.equal(CardModelEntityInfo.testProperty, cardModel.test);
            builder.equal(CardModelEntityInfo.profileIdProperty, cardModel.profile.getTargetId());
            // Takes the first remaining non-default card. Because the old default is gone,
            // saveWithDefault finds no other default and simply stores this card with the flag
            // set.
            CardModel newDef = builder.build().findFirst();
            if(newDef != null) {
                newDef.defaultPayment = true;
                saveWithDefault(box, newDef);
            }
        }
    }

    /**
     * Deletes every card of the profile, test and live alike, one entity at a time.
     */
    public static void removeByProfile(Box<CardModel> box, Profile profile) {
        QueryBuilder<CardModel> builder = box.query();

        builder.equal(CardModelEntityInfo.profileIdProperty, profile.id);

        builder.build().find().stream().forEach(box::remove);
    }

    /**
     * Maps the brand to a drawable resource, with the generic card icon for OTHER. brand must be
     * non-null, because a switch on a null enum throws.
     */
    public int getBrandIcon() {
        switch(brand) {
            case VISA: return R.drawable.visa;
            case MASTERCARD: return R.drawable.mastercard;
            default: return R.drawable.card;
        }
    }

    public void setBrand(String brandName) {
        this.brand = Brand.fromString(brandName);
    }

    /**
     * Pads a single-digit month with a zero, so "3" becomes "03" while "12" and an empty string
     * are kept as they are.
     */
    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth.length() == 1 ? "0" + expMonth : expMonth;
    }
}
