/*
 * Tests CardModel storage: cards parsed from the server's JSON for one profile, saved and removed
 * through the default-keeping helpers, and queried by profile and by the test flag, plus the brand
 * icon lookup. Live and test cards are counted and defaulted apart, so each set keeps its own
 * default.
 */
package com.norvovia.arcanaccess.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.JsonValidator;

import com.norvovia.arcanaccess.R;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardModelTest {
    private final BoxStore store = MyObjectBox.builder().build();
    private final Box<CardModel> box = store.boxFor(CardModel.class);
    private final Profile profile = ProfileTest.profile("ann@example.com", true);

    @Before
    public void storeProfile() {
        Profile.put(store.boxFor(Profile.class), profile);
    }

    /**
     * Each call gets a random source_id, and so a distinct uuid. The live flag in the JSON becomes
     * the opposite test flag, and the month is sent unpadded.
     */
    private CardModel card(String brand, boolean isDefault, boolean live) throws Exception {
        return CardModel.fromJson(JsonValidator.objectMapper.readTree("{\"source_id\":\"" + UUID.randomUUID()
                + "\",\"default_source\":" + isDefault + ",\"brand\":\"" + brand + "\",\"country\":\"FR\","
                + "\"last4\":\"4242\",\"exp_month\":\"3\",\"exp_year\":\"2030\",\"live\":" + live + "}"), profile);
    }

    @Test
    public void cardsOfAProfileKeepOneDefaultPerTestFlag() throws Exception {
        CardModel visa = card("Visa", false, true);
        // A one-digit month is padded: "3" becomes "03".
        assertEquals("03", visa.expMonth);
        assertFalse(visa.test);
        CardModel.saveWithDefault(box, visa);
        // The first live card is made the default although its JSON did not mark it.
        assertTrue(CardModel.findByUuid(box, visa.uuid).defaultPayment);

        CardModel master = card("MasterCard", true, true);
        CardModel.saveWithDefault(box, master);
        CardModel other = card("Amex", false, true);
        CardModel.saveWithDefault(box, other);
        CardModel testCard = card("Visa", false, false);
        // With live false it is a test card, alone in its set, so it becomes the test default
        // checked below.
        CardModel.saveWithDefault(box, testCard);

        // Three live cards (Visa, MasterCard, Amex) against one test card.
        assertEquals(3, CardModel.countByProfile(box, profile, false));
        assertEquals(1, CardModel.countByProfile(box, profile, true));
        assertEquals(master.uuid, CardModel.findDefault(box, profile, false).uuid);
        assertEquals(testCard.uuid, CardModel.findDefault(box, profile, true).uuid);
        List<CardModel> cards = CardModel.listByProfile(box, profile, false);
        // The default comes first in the list.
        assertEquals(master.uuid, cards.get(0).uuid);
        assertEquals(3, cards.size());
        assertEquals("ann@example.com", cards.get(1).profile.getTarget().mail);

        assertEquals(R.drawable.mastercard, master.getBrandIcon());
        assertEquals(R.drawable.visa, visa.getBrandIcon());
        // A brand with no icon of its own falls back to the generic card drawable.
        assertEquals(R.drawable.card, other.getBrandIcon());

        // removing the default makes another card of the profile the default
        CardModel.removeWithDefault(box, master);
        assertNull(CardModel.findByUuid(box, master.uuid));
        assertEquals(visa.uuid, CardModel.findDefault(box, profile, false).uuid);
        assertEquals(2, CardModel.countByProfile(box, profile, false));

        // Removing by profile takes the test card too, as the empty test-flag list shows.
        CardModel.removeByProfile(box, profile);
        assertEquals(0, CardModel.countByProfile(box, profile, false));
        assertTrue(CardModel.listByProfile(box, profile, true).isEmpty());
    }

    @Test
    public void aDefaultResavedUnmarkedStaysAndAListHasNoGap() throws Exception {
        CardModel visa = card("Visa", false, true);
        CardModel.saveWithDefault(box, visa);
        CardModel.saveWithDefault(box, card("Amex", false, true));
        visa.defaultPayment = false;
        // Saving the default with its flag cleared leaves it the default rather than passing the
        // flag to the other card.
        CardModel.saveWithDefault(box, visa);
        assertEquals(visa.uuid, CardModel.findDefault(box, profile, false).uuid);

        // stored without the default rule, no card is the default
        visa.defaultPayment = false;
        box.put(visa);
        List<CardModel> cards = CardModel.listByProfile(box, profile, false);
        assertEquals(2, cards.size());
        // Even with no default, the list holds both cards and no empty slot.
        assertFalse(cards.contains(null));
    }
}
