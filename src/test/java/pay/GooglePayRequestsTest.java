/*
 * Tests the Google Pay JSON built by GooglePayRequests: a card payment method with Stripe
 * tokenization parameters when a publishable key is given and without them when it is null, plus a
 * base request at API version 2.0.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.stripe.android.Stripe;

import org.junit.Test;

public class GooglePayRequestsTest {
    @Test
    public void paymentMethodsWithAndWithoutAStripeKey() {
        JsonNode card = GooglePayRequests.buildPaymentMethods("pk_test_1").get(0);
        assertEquals("CARD", card.get("type").asText());
        assertFalse(card.get("parameters").get("allowPrepaidCards").asBoolean());
        // Index 2 of allowedCardNetworks must be VISA, so the order of the networks list is fixed.
        assertEquals("VISA", card.get("parameters").get("allowedCardNetworks").get(2).asText());
        JsonNode tokenization = card.get("tokenizationSpecification").get("parameters");
        assertEquals("pk_test_1", tokenization.get("stripe:publishableKey").asText());
        assertEquals(Stripe.API_VERSION, tokenization.get("stripe:version").asText());

        // With a null key the tokenizationSpecification is left out completely instead of being
        // sent empty.
        assertFalse(GooglePayRequests.buildPaymentMethods(null).get(0).has("tokenizationSpecification"));
        JsonNode base = GooglePayRequests.buildBaseRequest();
        assertEquals(2, base.get("apiVersion").asInt());
        assertEquals(0, base.get("apiVersionMinor").asInt());
    }
}
