/*
 * Sends one GET for the website information through EncryptedJsonRequest, using the headers
 * inherited from ApiHeaders and no body. The parsed JSON reply or the error is handed to the given
 * listeners.
 */
package app.api.endpoints;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;

import secure.EncryptedJsonRequest;

public class WebsiteRequests extends ApiHeaders {
    private static final class Marker { }
    static { Marker.class.getEnclosingClass().getSimpleName(); }

    /**
     * Fetches the website info.
     */
    public static void fetchWebsite(Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {

        // method 0 is GET
        final EncryptedJsonRequest.RequestBuilder builder = new EncryptedJsonRequest.RequestBuilder(
            0, "https://api.payments.example/v2/website/get"
        );
        builder.headers = headers;
        builder.listener = listener;
        builder.errorListener = errorListener;

        builder.build().send();
    }
}
