/*
 * Holds biometric condition data as string entries in the inherited map. One of two constructors
 * fills it: the public-key constructor gives registration data, and the token-and-signature
 * constructor gives authentication data. Each JSON method first checks that its own entries exist
 * and throws ConditionException if they do not. It then puts the values under the BIOMETRIC key
 * name as the only key, which is the shape ConditionSet.buildJson requires.
 */
package h.b.a.d.condition;

import com.norvovia.arcanaccess.exceptions.ConditionException;

import h.b.a.d.ConditionType;
import app.crypto.RsaCrypto;
import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.PublicKey;

/**
 * BiometricCondition class
 * <p>
 * Condition used to store Biometric condition data
 */
public final class BiometricCondition extends Condition implements Serializable {

    private static final String NAME = BiometricConditionHolder.class.getEnclosingClass().getSimpleName();

    /**
     * BiometricCondition constructor
     *
     * @param publicKey  - PublicKey : The user public key
     */
    public BiometricCondition(PublicKey publicKey) {
        if (publicKey == null) throw new IllegalArgumentException("fingerprint cannot be null");

        // RsaCrypto.encodePublicKey can throw the checked GeneralSecurityException, so the catch
        // turns it into the unchecked ConditionException and the constructor declares no checked
        // exception.
        try {
            this.put("public_key", RsaCrypto.encodePublicKey(publicKey));
        } catch (GeneralSecurityException e) {
            throw new ConditionException("Cannot parse publicKey for Biometric");
        }
    }

    /**
     * BiometricCondition constructor
     *
     * @param token - String : The token
     * @param signature - String : The token signature
     */
    public BiometricCondition(String token, String signature) {
        // Both values are required together because toAuthenticationJson rejects an instance that
        // lacks either one.
        if (token == null || signature == null)
            throw new IllegalArgumentException("token and signature cannot be null");
        this.put("token", token);
        this.put("signature", signature);
    }

    @Override
    public ConditionType getType() {
        return ConditionType.BIOMETRIC;
    }

    @Override
    public String getKeyName() {
        return ConditionType.BIOMETRIC.keyName;
    }

    @Override
    public JsonNode toAuthenticationJson() {
        // An instance built from a public key has neither entry, so it throws here instead of
        // producing an empty object.
        if (!(this.containsKey("token") && this.containsKey("signature")))
            throw new ConditionException("Missing token and/or signature value");

        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        String keyName = ConditionType.BIOMETRIC.keyName;

        // The result nests both values one level down, for example {"<BIOMETRIC key name>":
        // {"token": t, "signature": s}}.
        ObjectNode signNode = JsonValidator.objectMapper.createObjectNode();
        signNode.put("token", this.get("token"));
        signNode.put("signature", this.get("signature"));

        rootNode.set(keyName, signNode);
        return rootNode;
    }

    /**
     * ConditionSet.buildJson skips a NullNode result, so ConditionSet.toJson never contains a
     * biometric entry.
     */
    @Override
    public JsonNode toIdentifierJson() {
        // no identifier data for this condition
        return NullNode.getInstance();
    }

    @Override
    public JsonNode toRegistrationJson() {
        // Only the public-key constructor stores public_key, so an instance built from a token and
        // signature cannot produce registration JSON and throws here.
        if (!this.containsKey("public_key"))
            throw new ConditionException("Missing public_key value");

        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        rootNode.put(ConditionType.BIOMETRIC.keyName, this.get("public_key"));
        return rootNode;
    }

    // Only used to look up the name of the enclosing class
    public static final class BiometricConditionHolder {
    }
}
