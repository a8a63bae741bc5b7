package h.b.a.d.condition;

import android.util.Base64;

import com.norvovia.arcanaccess.exceptions.ConditionException;

import h.b.a.d.ConditionType;
import app.model.JsonValidator;
import h.e.a.b.k0.t;
import h.e.a.b.l_2;
import h.h.a.c.h.c.b.a.c_2;
import h.h.a.c.h.c.b.a.d_2;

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
    public FidoCondition(d_2 response, UUID key) {
        // A null key still fails at key.toString() with a NullPointerException, because only the
        // response is checked.
        if (response == null)
            throw new IllegalArgumentException("AuthenticatorAttestationResponse cannot be null");
        this.put("key", key.toString());
        // Binary fields are Base64 without line breaks, while client data is kept as UTF-8 text.
        this.put("key_handle", Base64.encodeToString(response.a, Base64.NO_WRAP));
        this.put("client_data_json", new String(response.b, Charset.forName("UTF-8")));
        this.put("attestation_object", Base64.encodeToString(response.c, Base64.NO_WRAP));
    }

    /**
     * FidoCondition constructor for login purposes
     *
     * @param response - AuthenticatorAssertionResponse : The condition response provided by
     *                 Fido server
     * @param key      - UUID : The original registration key for this condition
     */
    public FidoCondition(c_2 response, UUID key) {
        // This form stores a signature, which is what toAuthenticationJson checks for. The
        // registration form never stores one.
        if (response == null)
            throw new IllegalArgumentException("AuthenticatorAttestationResponse cannot be null");
        this.put("key", key.toString());
        this.put("key_handle", Base64.encodeToString(response.a, Base64.NO_WRAP));
        this.put("authenticator_data", Base64.encodeToString(response.c, Base64.NO_WRAP));
        this.put("client_data_json", new String(response.b, Charset.forName("UTF-8")));
        this.put("signature", Base64.encodeToString(response.d, Base64.NO_WRAP));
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
    public l_2 toAuthenticationJson() {
        // The presence of the signature marks an instance built from an assertion;
        // authenticator_data is assumed to be present alongside it.
        if (!this.containsKey("signature"))
            throw new ConditionException("This object does not contain authentication data");

        t rootNode = JsonValidator.objectMapper.createObjectNode();
        String keyName = ConditionType.FIDO2.keyName;
        t keyNode = JsonValidator.objectMapper.createObjectNode();

        keyNode.Z("key", this.get("key"));
        keyNode.Z("client_data_json", this.get("client_data_json"));
        keyNode.Z("authenticator_data", this.get("authenticator_data"));
        keyNode.Z("signature", this.get("signature"));

        rootNode.a0(keyName, keyNode);

        return rootNode;
    }

    @Override
    public l_2 toIdentifierJson() {
        // Both constructors store key_handle, so the identifier is available whichever form was
        // used.
        if (!this.containsKey("key_handle"))
            throw new ConditionException("Missing key_handle value");

        t rootNode = JsonValidator.objectMapper.createObjectNode();
        rootNode.Z(ConditionType.FIDO2.keyName, this.get("key_handle"));
        return rootNode;
    }

    @Override
    public l_2 toRegistrationJson() {
        // The presence of attestation_object marks an instance built from an attestation.
        if (!this.containsKey("attestation_object"))
            throw new ConditionException("This object does not contain registration data");

        t rootNode = JsonValidator.objectMapper.createObjectNode();
        String keyName = ConditionType.FIDO2.keyName;
        t keyNode = JsonValidator.objectMapper.createObjectNode();

        keyNode.Z("key", this.get("key"));
        keyNode.Z("client_data_json", this.get("client_data_json"));
        keyNode.Z("attestation_object", this.get("attestation_object"));

        rootNode.a0(keyName, keyNode);

        return rootNode;
    }

    // Only used to look up the name of the enclosing class
    public static final class FidoConditionHolder {
    }
}
