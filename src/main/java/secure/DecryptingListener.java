/*
 * Wraps a Volley listener so that an encrypted JSON reply is checked and decrypted before the
 * wrapped listener sees it. The reply must be an object with string fields "cipher" and "mac". The
 * MAC over the cipher text is checked with the HMAC key, the cipher text is decrypted with the AES
 * key, and the plain text is parsed as JSON. The result is stored in decrypted and handed to the
 * wrapped listener. A failure in any of these steps goes to the error listener as a cannot-decrypt
 * error instead.
 */
package secure;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.exceptions.IllegalJsonFieldTypeException;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;

import app.crypto.AesCrypto;
import app.crypto.HmacSigner;
import app.model.JsonValidator;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

public class DecryptingListener implements Response.Listener {
    private static final String className = DecryptingListenerNameLookup.class.getEnclosingClass().getSimpleName();

    public final Response.Listener<JsonNode> wrappedListener;
    public final Response.ErrorListener errorListener;
    public final SecretKey aesKey;
    public final SecretKey hmacKey;
    /**
     * Keeps the last decrypted reply so the plain body can be read after onResponse returns.
     */
    public JsonNode decrypted;

    public DecryptingListener(
            SecretKey aesKey,
            SecretKey hmacKey,
            Response.Listener<JsonNode> wrappedListener,
            Response.ErrorListener errorListener) {
        if (wrappedListener == null) {
            throw new IllegalArgumentException("aesKey, hmacKey and wrappedListener cannot be null");
        }
        this.aesKey = aesKey;
        this.hmacKey = hmacKey;
        this.wrappedListener = wrappedListener;
        this.errorListener = errorListener;
    }

    @Override
    public void onResponse(Object o) {
        JsonNode jsonResponse = (JsonNode) o;
        try {
            JsonValidator.requireStringField(jsonResponse, "cipher");
            JsonValidator.requireStringField(jsonResponse, "mac");
            String cipher = jsonResponse.get("cipher").asText();
            // Verification runs before decryption, so if it throws, the cipher text is never
            // decrypted.
            HmacSigner.verify(cipher, jsonResponse.get("mac").asText(), hmacKey);
            String plain = AesCrypto.decrypt(cipher, aesKey);
            decrypted = JsonValidator.objectMapper.readTree(plain);
            wrappedListener.onResponse(decrypted);
        } catch (GeneralSecurityException | IOException | IllegalJsonFieldTypeException | NoSuchFieldError e) {
            // On this path the wrapped listener is not called, and decrypted keeps whatever value
            // it held before.
            errorListener.onErrorResponse(new MyVolleyError(R.string.cannot_decrypt_received_data, e));
        }
    }

    /**
     * Only used to look up the simple name of the enclosing class.
     */
    public static final class DecryptingListenerNameLookup {
    }
}
