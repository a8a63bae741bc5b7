/*
 * Tests how EncryptedJsonRequest turns HTTP answers and Volley errors into either a JSON answer or
 * a MyVolleyError, and how DecryptingListener opens an AES-encrypted envelope only when its HMAC
 * matches. The answer and error fields catch whichever listener was called last, so the tests
 * reset them before a check that depends on one of them being new.
 */
package secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.crypto.AesCrypto;
import app.crypto.HmacSigner;
import app.model.JsonValidator;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.SecretKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    private JsonNode answer;
    private VolleyError error;

    /**
     * Builds a request with method code 0 whose listeners write into the answer and error fields;
     * encryptedResponse switches between the status-checked parse and the plain one.
     */
    private EncryptedJsonRequest request(boolean encryptedResponse) {
        EncryptedJsonRequest.RequestBuilder builder = new EncryptedJsonRequest.RequestBuilder(0, "https://api.service.example/x");
        builder.listener = response -> answer = response;
        builder.errorListener = e -> error = e;
        builder.encryptedResponse = encryptedResponse;
        return builder.build();
    }

    /**
     * Wraps a status and a UTF-8 body in a NetworkResponse with no headers.
     */
    private static NetworkResponse response(int status, String body) {
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0, new java.util.ArrayList<>());
    }

    /**
     * Reads the message resource id carried by a MyVolleyError; it fails if some other error type
     * was delivered.
     */
    private static int resId(VolleyError error) {
        return ((MyVolleyError) error).messageResId;
    }

    @Test
    public void statusesOfAnAnswer() {
        EncryptedJsonRequest request = request(true);
        // A 200 answer passes when its status is ok or warning, or when it is a cipher and mac
        // envelope with no status.
        assertTrue(request.parseNetworkResponse(response(200, "{\"status\":\"ok\",\"a\":1}")).isSuccess());
        assertTrue(request.parseNetworkResponse(response(200, "{\"status\":\"warning\"}")).isSuccess());
        assertTrue(request.parseNetworkResponse(response(200, "{\"cipher\":\"c\",\"mac\":\"m\"}")).isSuccess());
        Response<JsonNode> refused = request.parseNetworkResponse(
                response(200, "{\"status\":\"error\",\"error_code\":7,\"message\":\"Refused\"}"));
        // An error status becomes an error whose text is the message, a newline, then "Code : "
        // and the error code.
        assertEquals("Refused\nCode : 7", refused.error.getMessage());
        // An error status with no message or code, and a body that is not JSON, both map to
        // unknown_error.
        assertEquals(R.string.unknown_error, resId(request.parseNetworkResponse(response(200, "{\"status\":\"error\"}")).error));
        assertEquals(R.string.unknown_error, resId(request.parseNetworkResponse(response(200, "not json")).error));
    }

    @Test
    public void aPlainCallNeedsHttp200() {
        EncryptedJsonRequest request = request(false);
        assertTrue(request.parseNetworkResponse(response(200, "{\"version\":3}")).isSuccess());
        // Without encryption only HTTP 200 passes; a 201 becomes a MyVolleyError with no message
        // resource id.
        MyVolleyError refused = (MyVolleyError) request.parseNetworkResponse(response(201, "{\"version\":3}")).error;
        assertNull(refused.messageResId);
    }

    @Test
    public void anErrorStatusWithABodyIsParsedLikeAnAnswer() {
        EncryptedJsonRequest request = request(true);
        // A non-2xx error that carries a body is parsed like an answer, so a warning with a 409
        // still reaches the answer listener.
        request.deliverError(new VolleyError(response(409, "{\"status\":\"warning\",\"done\":true}")));
        assertTrue(answer.get("done").asBoolean());
        // A 401 whose body has an error status gives the same "message\nCode : n" text as a 200
        // would.
        request.deliverError(new VolleyError(response(401, "{\"status\":\"error\",\"error_code\":10,\"message\":\"Unknown token\"}")));
        assertEquals("Unknown token\nCode : 10", error.getMessage());
        // Volley hands on the error that the parse made of an answer with an error status
        request.deliverError(request.parseNetworkResponse(
                response(200, "{\"status\":\"error\",\"error_code\":7,\"message\":\"Refused\"}")).error);
        assertEquals("Refused\nCode : 7", error.getMessage());
    }

    @Test
    public void networkAndTimeoutErrorsAreConnectionErrors() {
        EncryptedJsonRequest request = request(true);
        request.deliverError(new NoConnectionError());
        assertEquals(R.string.error_establishing_connection, resId(error));
        // Clearing error first ensures the timeout check reads a newly delivered error and not the
        // one left by the previous call.
        error = null;
        request.deliverError(new TimeoutError());
        assertEquals(R.string.error_establishing_connection, resId(error));
        // Any Volley error other than a connection or timeout error, such as a ParseError, maps to
        // unknown_error.
        request.deliverError(new ParseError());
        assertEquals(R.string.unknown_error, resId(error));
    }

    @Test
    public void anEnvelopeIsOpenedOnlyWithItsMac() throws Exception {
        SecretKey aesKey = AesCrypto.generateKey(256);
        SecretKey hmacKey = HmacSigner.generateHmacKey();
        // The listener holds the AES key to decrypt with and the HMAC key to check the mac, then
        // passes the decrypted JSON or an error to the callbacks given here.
        DecryptingListener listener = new DecryptingListener(aesKey, hmacKey, response -> answer = response, e -> error = e);
        String cipher = AesCrypto.encrypt("{\"status\":\"ok\",\"secret\":\"s\"}", aesKey);
        HashMap<String, String> envelope = new HashMap<>();
        envelope.put("cipher", cipher);
        envelope.put("mac", HmacSigner.sign(cipher, hmacKey));
        listener.onResponse(JsonValidator.objectMapper.valueToTree(envelope));
        assertEquals("s", answer.get("secret").asText());

        answer = null;
        // The mac is made over a different text, so it does not match and the envelope is refused
        // before it is decrypted.
        envelope.put("mac", HmacSigner.sign(cipher + "x", hmacKey));
        listener.onResponse(JsonValidator.objectMapper.valueToTree(envelope));
        assertEquals(R.string.cannot_decrypt_received_data, resId(error));
        error = null;
        // This value carries a correct mac but cannot be decrypted, and it gives the same decrypt
        // error.
        envelope.put("cipher", "bm67UYTuQ8jjoBXf");
        envelope.put("mac", HmacSigner.sign("bm67UYTuQ8jjoBXf", hmacKey));
        listener.onResponse(JsonValidator.objectMapper.valueToTree(envelope));
        assertEquals(R.string.cannot_decrypt_received_data, resId(error));
        // Neither refused envelope reached the answer listener, since answer was cleared before
        // them.
        assertNull(answer);
    }
}
