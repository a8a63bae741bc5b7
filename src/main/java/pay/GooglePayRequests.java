/*
 * Builds two Google Pay request fragments as Jackson nodes from the shared object mapper: a base
 * request and an allowed-payment-methods array. The base request carries only the API version,
 * 2.0. The methods array always holds one CARD entry. That entry allows AMEX, MASTERCARD and VISA,
 * accepts PAN_ONLY and CRYPTOGRAM_3DS authentication, refuses prepaid cards, and requires a full
 * billing address with a phone number. A Stripe gateway tokenization specification is attached
 * only when a publishable key is passed.
 */
package pay;

import com.stripe.android.Stripe;

import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class GooglePayRequests {
    private static final String className = GooglePayRequestsNameLookup.class.getEnclosingClass().getSimpleName();

    /**
     * Constructs a JSON Array containing allowed payment methods
     *
     * @return a JSON array containing all the allowed payment methods
     */
    public static ArrayNode buildPaymentMethods(String stripePublishableKey) {
        ObjectNode cardPaymentMethod = JsonValidator.objectMapper.createObjectNode();
        cardPaymentMethod.put("type", "CARD");

        ObjectNode cardParameters = JsonValidator.objectMapper.createObjectNode();
        cardParameters.put("allowPrepaidCards", false);
        cardParameters.put("billingAddressRequired", true);
        ArrayNode allowedAuthMethods = JsonValidator.objectMapper.createArrayNode()
                .add("PAN_ONLY")
                .add("CRYPTOGRAM_3DS");
        cardParameters.set("allowedAuthMethods", allowedAuthMethods);
        ArrayNode allowedCardNetworks = JsonValidator.objectMapper.createArrayNode()
                .add("AMEX")
                .add("MASTERCARD")
                .add("VISA");
        cardParameters.set("allowedCardNetworks", allowedCardNetworks);
        ObjectNode billingAddressParameters = JsonValidator.objectMapper.createObjectNode();
        billingAddressParameters.put("format", "FULL");
        billingAddressParameters.put("phoneNumberRequired", true);
        cardParameters.set("billingAddressParameters", billingAddressParameters);
        cardPaymentMethod.set("parameters", cardParameters);

        // A null key gives a card method with only "type" and "parameters" and no tokenization
        // specification.
        if (stripePublishableKey != null) {
            ObjectNode tokenizationSpecification = JsonValidator.objectMapper.createObjectNode();
            tokenizationSpecification.put("type", "PAYMENT_GATEWAY");

            ObjectNode tokenizationParameters = JsonValidator.objectMapper.createObjectNode();
            tokenizationParameters.put("gateway", "stripe");
            tokenizationParameters.put("stripe:publishableKey", stripePublishableKey);
            // The version sent to the gateway is the Stripe SDK's own API_VERSION constant, not a
            // value kept in this class.
            tokenizationParameters.put("stripe:version", Stripe.API_VERSION);
            tokenizationSpecification.set("parameters", tokenizationParameters);

            cardPaymentMethod.set("tokenizationSpecification", tokenizationSpecification);
        }

        // The returned array has exactly one element, the card payment method built above.
        ArrayNode paymentMethods = JsonValidator.objectMapper.createArrayNode();
        paymentMethods.add(cardPaymentMethod);

        return paymentMethods;
    }

    /**
     * BaseRequest.
     *
     * @return Basic payment request.
     */
    public static ObjectNode buildBaseRequest() {
        ObjectNode baseRequest = JsonValidator.objectMapper.createObjectNode();
        // Together these two fields mark the request as version 2.0, and they are the only fields
        // the base request contains.
        baseRequest.put("apiVersion", 2);
        baseRequest.put("apiVersionMinor", 0);

        return baseRequest;
    }

    /**
     * Only used to look up the simple name of the enclosing class.
     */
    public static final class GooglePayRequestsNameLookup {
    }
}
