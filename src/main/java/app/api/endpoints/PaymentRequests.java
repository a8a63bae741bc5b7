package app.api.endpoints;

import app.model.JsonValidator;
import h.e.a.b.k0.t;
import secure.EncryptedJsonRequest;

public class PaymentRequests extends ApiHeaders {
    private static final class Marker { }
    static { Marker.class.getEnclosingClass().getSimpleName(); }

    /**
     * Posts one page of the user's payments for the given token; the page size is fixed at 20
     * items, so pageIndex counts pages from the caller's side and "first" carries it unchanged.
     */
    public static void fetchPayments(
        String encodedPublicKey,
        int pageIndex,
        h.a.c.l_2.b<h.e.a.b.l_2> listener,
        h.a.c.l_2.a_2 errorListener
    ) {
        final t body = JsonValidator.objectMapper.createObjectNode();
        body.Z("token", encodedPublicKey);
        body.b.put("first", body.a.b(pageIndex));
        body.b.put("limit", body.a.b(20));
        body.b.put("live", body.a.a(true));

        // method 1 is POST
        final EncryptedJsonRequest.RequestBuilder builder = new EncryptedJsonRequest.RequestBuilder(
            1, "https://api.payments.example/v2/payment/user/list"
        );
        // The shared ApiHeaders headers are attached by reference; every request built here sends
        // the same header map.
        builder.headers = headers;
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.body = body;

        // Sending is asynchronous, and the result reaches only listener or errorListener.
        builder.build().send();
    }
}
