/*
 * Turns a FIDO2 authenticator response into string entries. Binary fields are Base64-encoded with
 * NO_WRAP, and client data JSON is kept as UTF-8 text. The attestation constructor stores
 * registration fields, including attestation_object. The assertion constructor stores login
 * fields, authenticator_data and signature. Both constructors store key and key_handle. Each JSON
 * method checks for one marker entry to tell which kind of instance it has, and throws
 * ConditionException when it is the wrong kind.
 */
package h.b.a.d.condition;

import android.util.Base64;

import com.norvovia.arcanaccess.exceptions.ConditionException;

import h.b.a.d.ConditionType;
import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * FidoCondition class
 * <p>
 * Condition used to store Fido condition data
 */
public class FidoCondition extends Condition implements Serializable {

    private static final String NAME = FidoConditionHolder.class.getEnclosingClass().getSimpleName();

    /**
     * FidoCondition constructor for registered key
     *
     * @param response - AuthenticatorAttestationResponse : The condition response provided by
     *                 Fido server
     * @param key      - UUID : The original registration key for this condition
     */
    public FidoCondition(AuthenticatorAttestationResponse response, UUID key) {
        // Only response is checked here, but key must also be non-null, because key.toString()
        // would throw NullPointerException.
        if (response == null)
            throw new IllegalArgumentException("AuthenticatorAttestationResponse cannot be null");
        this.put("key", key.toString());
        // NO_WRAP keeps the Base64 text on one line, so the value holds no line breaks when it is
        // placed in a JSON string.
        this.put("key_handle", Base64.encodeToString(response.getKeyHandle(), Base64.NO_WRAP));
        // Client data is already JSON, so it is decoded to UTF-8 text instead of being
        // Base64-encoded like the other byte fields.
        this.put("client_data_json", new String(response.getClientDataJSON(), Charset.forName("UTF-8")));
        this.put("attestation_object", Base64.encodeToString(response.getAttestationObject(), Base64.NO_WRAP));
    }

    /**
     * FidoCondition constructor for login purposes
     *
     * @param response - AuthenticatorAssertionResponse : The condition response provided by
     *                 Fido server
     * @param key      - UUID : The original registration key for this condition
     */
    public FidoCondition(AuthenticatorAssertionResponse response, UUID key) {
        // The same rule on key holds here as in the registration constructor: a null key fails on
        // key.toString().
        if (response == null)
            throw new IllegalArgumentException("AuthenticatorAttestationResponse cannot be null");
        this.put("key", key.toString());
        this.put("key_handle", Base64.encodeToString(response.getKeyHandle(), Base64.NO_WRAP));
        this.put("authenticator_data", Base64.encodeToString(response.getAuthenticatorData(), Base64.NO_WRAP));
        this.put("client_data_json", new String(response.getClientDataJSON(), Charset.forName("UTF-8")));
        this.put("signature", Base64.encodeToString(response.getSignature(), Base64.NO_WRAP));
    }

    @Override
    public ConditionType getType() {
        return ConditionType.FIDO2;
    }

    @Override
    public String getKeyName() {
        return ConditionType.FIDO2.keyName;
    }

    @Override
    public JsonNode toAuthenticationJson() {
        // Only the assertion constructor stores signature, so this check marks a login instance,
        // and an instance built from an attestation response throws here.
        if (!this.containsKey("signature"))
            throw new ConditionException("This object does not contain authentication data");

        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        String keyName = ConditionType.FIDO2.keyName;
        ObjectNode keyNode = JsonValidator.objectMapper.createObjectNode();

        // key_handle is not sent here; the key and the signed data are grouped as {"<FIDO2 key
        // name>": {"key", "client_data_json", "authenticator_data", "signature"}}.
        keyNode.put("key", this.get("key"));
        keyNode.put("client_data_json", this.get("client_data_json"));
        keyNode.put("authenticator_data", this.get("authenticator_data"));
        keyNode.put("signature", this.get("signature"));

        rootNode.set(keyName, keyNode);

        return rootNode;
    }

    @Override
    public JsonNode toIdentifierJson() {
        // Both constructors store key_handle, so this check passes for either kind.
        // ConditionSet.toJson puts the handle directly under the FIDO2 key name, and
        // ConditionSet.getConditionsData reads the same entry.
        if (!this.containsKey("key_handle"))
            throw new ConditionException("Missing key_handle value");

        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        rootNode.put(ConditionType.FIDO2.keyName, this.get("key_handle"));
        return rootNode;
    }

    @Override
    public JsonNode toRegistrationJson() {
        // Only attestation instances have attestation_object, so an instance built from an
        // assertion response throws here.
        if (!this.containsKey("attestation_object"))
            throw new ConditionException("This object does not contain registration data");

        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        String keyName = ConditionType.FIDO2.keyName;
        ObjectNode keyNode = JsonValidator.objectMapper.createObjectNode();

        keyNode.put("key", this.get("key"));
        keyNode.put("client_data_json", this.get("client_data_json"));
        keyNode.put("attestation_object", this.get("attestation_object"));

        rootNode.set(keyName, keyNode);

        return rootNode;
    }

    // Only used to look up the name of the enclosing class
    public static final class FidoConditionHolder {
    }
}
