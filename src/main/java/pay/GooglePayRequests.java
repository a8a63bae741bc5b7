package pay;

import com.stripe.android.Stripe;

import app.model.JsonValidator;
import h.e.a.b.k0.a_2;
import h.e.a.b.k0.e_2;
import h.e.a.b.k0.s;
import h.e.a.b.k0.t;

public class GooglePayRequests {
    private static final String className = GooglePayRequestsNameLookup.class.getEnclosingClass().getSimpleName();

    /**
     * Constructs a JSON Array containing allowed payment methods
     *
     * @return a JSON array containing all the allowed payment methods
     */
    public static a_2 buildPaymentMethods(String stripePublishableKey) {
        // The card method carries only fixed values apart from the tokenization block, so the same
        // JSON is built on every call.
        t cardPaymentMethod = JsonValidator.objectMapper.createObjectNode();
        cardPaymentMethod.Z("type", "CARD");

        t cardParameters = JsonValidator.objectMapper.createObjectNode();
        // Prepaid cards are refused and a full billing address with phone number is demanded from
        // the payer.
        e_2 allowPrepaidCards = cardParameters.a.a(false);
        cardParameters.b.put("allowPrepaidCards", allowPrepaidCards);
        e_2 billingAddressRequired = cardParameters.a.a(true);
        cardParameters.b.put("billingAddressRequired", billingAddressRequired);
        a_2 allowedAuthMethods = JsonValidator.objectMapper.createArrayNode()
                .a0("PAN_ONLY")
                .a0("CRYPTOGRAM_3DS");
        cardParameters.b.put("allowedAuthMethods", allowedAuthMethods);
        a_2 allowedCardNetworks = JsonValidator.objectMapper.createArrayNode()
                .a0("AMEX")
                .a0("MASTERCARD")
                .a0("VISA");
        cardParameters.b.put("allowedCardNetworks", allowedCardNetworks);
        t billingAddressParameters = JsonValidator.objectMapper.createObjectNode();
        billingAddressParameters.Z("format", "FULL");
        e_2 phoneNumberRequired = billingAddressParameters.a.a(true);
        billingAddressParameters.b.put("phoneNumberRequired", phoneNumberRequired);
        cardParameters.b.put("billingAddressParameters", billingAddressParameters);
        cardPaymentMethod.b.put("parameters", cardParameters);

        // With a null key the tokenization block is left out, so the result still lists allowed
        // methods but cannot produce a Stripe token.
        if (stripePublishableKey != null) {
            t tokenizationSpecification = JsonValidator.objectMapper.createObjectNode();
            tokenizationSpecification.Z("type", "PAYMENT_GATEWAY");

            t tokenizationParameters = JsonValidator.objectMapper.createObjectNode();
            tokenizationParameters.Z("gateway", "stripe");
            tokenizationParameters.Z("stripe:publishableKey", stripePublishableKey);
            // The Stripe API version is taken from the library so the token matches the SDK that
            // will consume it.
            tokenizationParameters.Z("stripe:version", Stripe.API_VERSION);
            tokenizationSpecification.b.put("parameters", tokenizationParameters);

            cardPaymentMethod.b.put("tokenizationSpecification", tokenizationSpecification);
        }

        // The array holds exactly one entry, the card method.
        a_2 paymentMethods = JsonValidator.objectMapper.createArrayNode();
        paymentMethods.b.add(cardPaymentMethod);

        return paymentMethods;
    }

    /**
     * BaseRequest.
     *
     * @return Basic payment request.
     */
    public static t buildBaseRequest() {
        t baseRequest = JsonValidator.objectMapper.createObjectNode();
        // Version 2.0 is expressed as major 2 and minor 0 in two separate fields.
        s apiVersion = baseRequest.a.b(2);
        baseRequest.b.put("apiVersion", apiVersion);
        s apiVersionMinor = baseRequest.a.b(0);
        baseRequest.b.put("apiVersionMinor", apiVersionMinor);

        return baseRequest;
    }

    /**
     * Only used to look up the simple name of the enclosing class.
     */
    public static final class GooglePayRequestsNameLookup {
    }
}
