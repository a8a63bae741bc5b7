/*
 * Builds one POST through EncryptedJsonRequest that asks the payments API for a page of the user's
 * payments, using the headers inherited from ApiHeaders. The JSON body carries the encoded public
 * key as token, the page index as first, a page size of 20 as limit and live set to true. The
 * reply and any error go straight to the caller's listeners.
 */
package app.api.endpoints;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;

import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import secure.EncryptedJsonRequest;

public class PaymentRequests extends ApiHeaders {
    private static final class Marker { }
    static { Marker.class.getEnclosingClass().getSimpleName(); }

    /**
     * pageIndex is sent unchanged as first, with no range check.
     */
    public static void fetchPayments(
        String encodedPublicKey,
        int pageIndex,
        Response.Listener<JsonNode> listener,
        Response.ErrorListener errorListener
    ) {
        final ObjectNode body = JsonValidator.objectMapper.createObjectNode();
        body.put("token", encodedPublicKey);
        body.set("first", body.numberNode(pageIndex));
        body.set("limit", body.numberNode(20));
        body.set("live", body.booleanNode(true));

        // method 1 is POST
        final EncryptedJsonRequest.RequestBuilder builder = new EncryptedJsonRequest.RequestBuilder(
            1, "https://api.payments.example/v2/payment/user/list"
        );
        builder.headers = headers;
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.body = body;

        builder.build().send();
    }
}
