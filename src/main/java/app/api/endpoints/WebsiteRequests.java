package app.api.endpoints;

import secure.EncryptedJsonRequest;

public class WebsiteRequests extends ApiHeaders {
    private static final class Marker { }
    static { Marker.class.getEnclosingClass().getSimpleName(); }

    /**
     * Fetches the website info.
     */
    public static void fetchWebsite(h.a.c.l_2.b<h.e.a.b.l_2> listener, h.a.c.l_2.a_2 errorListener) {

        // method 0 is GET
        final EncryptedJsonRequest.RequestBuilder builder = new EncryptedJsonRequest.RequestBuilder(
            0, "https://api.payments.example/v2/website/get"
        );
        // Same shared ApiHeaders map as the other endpoints; this GET sends no body.
        builder.headers = headers;
        builder.listener = listener;
        builder.errorListener = errorListener;

        // The website info comes back only through the listeners.
        builder.build().send();
    }
}
