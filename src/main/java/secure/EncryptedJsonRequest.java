/*
 * A Volley request that sends a JSON body and parses a JSON reply, with optional encryption of the
 * body. When encryption is on, send() protects the body with fresh AES and HMAC keys. It wraps
 * both keys with the built-in server RSA key and swaps the listener for a DecryptingListener that
 * holds those keys, then adds itself to the shared queue. parseNetworkResponse accepts either a
 * cipher/mac envelope or a plain status object, and turns an error status into a MyVolleyError.
 * deliverError parses again any error that carries a network response, so an answer reported as an
 * error can still reach the listener. RequestBuilder adds query parameters and builds requests
 * that do not encrypt their body.
 */
package secure;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.exceptions.IllegalJsonFieldTypeException;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;
import com.fasterxml.jackson.core.JsonProcessingException;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.crypto.AesCrypto;
import app.crypto.HmacSigner;
import app.crypto.RsaCrypto;
import app.model.ByteArrays;
import app.model.JsonValidator;
import request.RequestQueueHolder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKey;

public class EncryptedJsonRequest extends Request<JsonNode> {
    public static final String className = EncryptedJsonRequestNameLookup.class.getEnclosingClass().getSimpleName();

    /**
     * Decoded once when the class loads. If decoding fails, class initialization throws
     * IllegalArgumentException and no request can be created.
     */
    public static final PublicKey serverPublicKey;

    static {
        try {
            serverPublicKey = RsaCrypto.decodePublicKey("MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAytYasPjirmkwHINXkr/GUBeYHb/Ntxp9iDVnR6Xrvx/7vtuHPrv0gzTdBGmrI3RKL/f9IBkjhE0aV8lI1qqXhuGJuNUIln+U6FFwpS7zlNWxFoSBgBpMmaLXsCRGPrnlyMQtK0QPJppgfl64L9yEJlq3uodAqbt1AjP2RtCoA11ZhnIqbe72e/6GNBv48F424aua3B94lwAOigzJRDjIkQZUam5EPZ6bGZ4QKKTH4wj6WLMBCFmgGar0b8TsCAFKQNXvScNKJEPFzKy8nbcALQXuuW/Zb+qD3gmzBT4Jq4ajLwkUx9mH6hbLar2brlgttmrhDLlOGbkp8WocVRs5mA3rgXUXfyoKiRndiy6q1My18ntRxK+//5hUYkfl8dbHiqX0x0Jrrvutbvol769++hLojsn3u9TIzkN0y9EC6nmjIGVsmeV0xiCXcEcygY9NhJqAdpRJ3pnEmgVPk3BupOpaGzgol2Y511Hg4YLUGqOtPg3Xk0pRqsm4kklq08x0At+nULYXb3tXeCSfedvkWtY5NApgdoFHmU3j9IQfpiwDfEWhNZjAcQPM6N7ujP3Wfjn0x1jdmOB4NiWiImHcXiV7DyqQZzTfcZ5H8tb4J702W2TDmSN8Qh45SeheMIbKDRAg40DuEbRyx5RoJYVuu71vVRgO3C+JUghj34McFyUCAwEAAQ==");
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("The server public key is not a valid one", e);
        }
    }

    /**
     * A random ID for each instance, used only in the trace strings.
     */
    public final UUID requestId = UUID.randomUUID();
    public final Map<String, String> headers;
    public final String contentType;
    public final boolean encryptedResponse;
    public Response.Listener<JsonNode> listener;
    public JsonNode body;
    public long requestStartTime;
    /**
     * Fixed when the request is constructed; RequestBuilder always passes false.
     */
    public final boolean encryptRequest;

    public EncryptedJsonRequest(int method, String url,
                                Response.Listener listener,
                                Response.ErrorListener errorListener,
                                Map headers,
                                JsonNode body,
                                String contentType,
                                boolean encryptedResponse,
                                boolean encryptRequest) {
        super(method, url, errorListener);

        this.listener = listener;
        this.headers = headers;
        this.body = body;
        // The contentType argument is ignored here, so getBodyContentType always returns
        // "application/json".
        this.contentType = null; // see r()
        this.encryptedResponse = encryptedResponse;
        this.encryptRequest = encryptRequest;
    }

    @Override
    public Response<JsonNode> parseNetworkResponse(NetworkResponse response) {
        String dataStr;
        try {
            dataStr = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Used only if UTF-8 is reported as unsupported; it decodes with the platform default
            // charset.
            dataStr = new String(response.data);
        }
        try {
            JsonNode jsonResponse = JsonValidator.objectMapper.readTree(dataStr);

            // For plain replies only status 200 counts as success. Any other code gives a
            // MyVolleyError without a message, whatever the body says.
            if (!encryptedResponse) {
                if (response.statusCode == 200) {
                    return Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    return Response.error(new MyVolleyError());
                }
            }

            try {
                // An envelope is passed on still encrypted; the DecryptingListener set up in
                // send() decrypts it. If either field is missing, the NoSuchFieldError branch
                // reads the reply as a status object instead.
                JsonValidator.requireStringField(jsonResponse, "cipher");
                JsonValidator.requireStringField(jsonResponse, "mac");
                return Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
            } catch (NoSuchFieldError e) {
                JsonValidator.requireStringField(jsonResponse, "status");
                String status = jsonResponse.get("status").asText();
                // For example, {"status":"warning"} succeeds as it is, while
                // {"status":"fail","error_code":7,"message":"Bad"} becomes an error with the
                // message "Bad\nCode : 7".
                if (status.equals("ok") || status.equals("warning")) {
                    return Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
                }

                JsonValidator.requireIntegerField(jsonResponse, "error_code");
                JsonValidator.requireStringField(jsonResponse, "message");

                // Request trace lines, built but not used
                String idLine = "ID: " + requestId;
                System.currentTimeMillis();
                String bodyLine = "Body: " + jsonResponse;

                String message = jsonResponse.get("message").asText();
                int code = jsonResponse.get("error_code").asInt();

                return Response.error(new MyVolleyError(message + "\nCode : " + code));
            }

        } catch (IOException | IllegalJsonFieldTypeException | NoSuchFieldError e) {
            // This covers unparseable JSON, a field of the wrong type, and a missing status,
            // error_code or message field. A NoSuchFieldError thrown inside the inner catch block
            // also lands here.
            return Response.error(new MyVolleyError(R.string.unknown_error, e));
        }
    }

    @Override
    public void deliverResponse(JsonNode response) {
        // After an encrypting send(), listener is the DecryptingListener, so the caller's own
        // listener receives the decrypted JSON.
        listener.onResponse(response);

        // Request trace lines, built but not used
        String idLine = "ID: " + requestId;
        System.currentTimeMillis();
        String bodyLine = "Body: " + response;

        if (listener instanceof DecryptingListener) {
            String plainBodyLine = "Plain Body: " + ((DecryptingListener) listener).decrypted.deepCopy();
        }
    }

    public void send() {
        // Request trace lines, built but not used
        String idLine = "ID: " + requestId;
        String plainBodyLine = "Plain Body: " + body;

        if (encryptRequest) {
            boolean success;
            try {
                // New keys are made on every send: a 256-bit AES key and an HMAC key. Their
                // encoded bytes are concatenated, AES key first, and RSA-encrypted as one value.
                SecretKey aesKey = AesCrypto.generateKey(256);
                SecretKey hmacKey = HmacSigner.generateHmacKey();
                String encryptedKey = RsaCrypto.encrypt(
                        ByteArrays.concat(new byte[][]{aesKey.getEncoded(), hmacKey.getEncoded()}),
                        serverPublicKey);
                // The MAC is computed over the cipher text, not over the plain JSON, which is the
                // same order DecryptingListener checks on the reply.
                String cipher = AesCrypto.encrypt(JsonValidator.objectMapper.writeValueAsString(body), aesKey);
                String mac = HmacSigner.sign(cipher, hmacKey);

                ObjectNode encryptedBody = JsonValidator.objectMapper.createObjectNode();
                encryptedBody.put("encrypted_key", encryptedKey);
                encryptedBody.put("cipher", cipher);
                encryptedBody.put("mac", mac);
                // From here on, getBody serializes the envelope with encrypted_key, cipher and
                // mac. Calling send() a second time would encrypt this envelope again.
                body = encryptedBody;

                Response.ErrorListener errorListener = getErrorListener();
                // The same two keys are handed to the reply decryptor, so the reply must be
                // protected with the keys created for this request.
                listener = new DecryptingListener(
                        aesKey,
                        hmacKey,
                        this.listener,
                        errorListener);

                success = true;
            } catch (GeneralSecurityException | JsonProcessingException e) {
                success = false;
            }
            // When encryption fails, the error listener gets the cannot-encrypt error and the
            // request is never queued.
            if (!success) {
                Response.ErrorListener errorListener = getErrorListener();
                errorListener.onErrorResponse(new MyVolleyError(R.string.cannot_encrypt_data_to_send));

                return;
            }

            String encryptedBodyLine = "Encrypted Body: " + body;
        }

        // A 30-second timeout with zero retries means one attempt only. Retrying server errors and
        // caching are also turned off.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        setShouldRetryServerErrors(false);
        setShouldCache(false);
        requestStartTime = System.currentTimeMillis();
        // RequestQueueHolder.initialize must run first. Otherwise this throws, after the body has
        // already been encrypted and the settings applied.
        if (RequestQueueHolder.requestQueue == null) {
            throw new IllegalStateException("RequestQueue is not initialized");
        }
        RequestQueueHolder.requestQueue.add(this);
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        volleyError.getMessage();

        NetworkResponse networkResponse = volleyError.networkResponse;
        // Without a network response there is no body to parse, so the error is mapped by type:
        // connection problems, an error already built by this class, or anything else.
        if (networkResponse == null) {
            if (volleyError instanceof NetworkError || volleyError instanceof TimeoutError) {
                super.deliverError(new MyVolleyError(R.string.error_establishing_connection, volleyError));
            } else if (volleyError instanceof MyVolleyError) {
                // The error that parseNetworkResponse made of an answer, handed on by Volley.
                super.deliverError(volleyError);
            } else {
                volleyError.getClass().getName();
                String logMessage = "new volley error: " + volleyError.getClass().getName();
                // Unexpected error types are logged to Crashlytics.
                FirebaseCrashlytics.getInstance().log(logMessage);
                super.deliverError(new MyVolleyError(R.string.unknown_error, volleyError));
            }
            return;
        }

        // An error that carries a response is parsed as if it were a normal answer. If parsing
        // yields a result, such as an envelope or status "ok", it reaches deliverResponse rather
        // than the error listener.
        Response<JsonNode> response = parseNetworkResponse(networkResponse);

        if (response.result == null) {
            super.deliverError(response.error);

            return;
        }

        this.deliverResponse(response.result);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body != null) {
            try {
                return JsonValidator.objectMapper.writeValueAsBytes(body);
            } catch (JsonProcessingException ignored) {
                throw new RuntimeException("Cannot write JsonNode as Bytes");
            }
        }

        // With no body, nothing is sent in the request body.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // The default value is "application/x-www-form-urlencoded; charset=UTF-8"
        // which doesn't accept the JSON body
        return contentType != null ? contentType : "application/json";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map and an empty map both give the same empty header map.
        if (headers != null && !headers.isEmpty()) {
            return headers;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Starts with empty headers and query parameters and with encryptedResponse set to true.
     * Callers set listener, errorListener and body directly on the public fields before calling
     * build().
     */
    public static class RequestBuilder {
        public final int method;
        public final String url;
        public Map<String, String> headers;
        public Map<String, String> queryParams;
        public Response.Listener<JsonNode> listener;
        public Response.ErrorListener errorListener;
        public JsonNode body;
        public boolean encryptedResponse;

        public RequestBuilder(int method, String url) {
            this.method = method;
            this.url = url;
            this.headers = new HashMap<>();
            this.queryParams = new HashMap<>();
            this.encryptedResponse = true;
        }

        public EncryptedJsonRequest build() {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            // Each entry is appended as an encoded query parameter. Because the entries come from
            // a HashMap, their order in the URL is not fixed.
            queryParams.entrySet().stream()
                    .forEach((e) -> uriBuilder.appendQueryParameter(e.getKey(), e.getValue()));

            // The builder always passes a null content type and false for encryptRequest, so
            // requests it builds send their body unencrypted.
            return new EncryptedJsonRequest(
                    method,
                    uriBuilder.build().toString(),
                    listener,
                    errorListener,
                    headers,
                    body,
                    null,
                    encryptedResponse,
                    false);
        }
    }

    /**
     * Only used to look up the simple name of the enclosing class.
     */
    public static final class EncryptedJsonRequestNameLookup {
    }
}
