/*
 * Holds RSA certificate condition data as strings, built either from a key pair or from a token
 * and its signature. The key-pair constructor stores the encoded public key and the private key as
 * Base64 PKCS#8, and ConditionSet.getConditionsData reads private_key back. The JSON methods check
 * for the entries they need and throw ConditionException when they are missing. Otherwise they put
 * the values under the RSA_CERTIFICATE key name as the only key.
 */
package h.b.a.d.condition;

import android.util.Base64;

import com.norvovia.arcanaccess.exceptions.ConditionException;

import h.b.a.d.ConditionType;
import app.crypto.RsaCrypto;
import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RsaCertificateCondition class
 * <p>
 * Condition used to store Certificate condition data
 */
public class RsaCertificateCondition extends Condition implements Serializable {

    private static final String NAME = RsaCertificateConditionHolder.class.getEnclosingClass().getSimpleName();

    /**
     * RsaCertificateCondition constructor
     *
     * @param publicKey  - PublicKey : The user public key
     * @param privateKey - PrivateKey : The user private key (Keep safe)
     */
    public RsaCertificateCondition(PublicKey publicKey, PrivateKey privateKey) {
        if (publicKey == null || privateKey == null)
            throw new IllegalArgumentException("publicKey and/or privateKey cannot be null");

        try {
            this.put("public_key", RsaCrypto.encodePublicKey(publicKey));

            // NoSuchAlgorithmException from getInstance and InvalidKeySpecException from
            // getKeySpec both extend GeneralSecurityException, so either one ends up in the catch
            // below.
            KeyFactory factory = KeyFactory.getInstance("RSA");

            // Asks the RSA factory for the key in PKCS#8 form; a private key the factory cannot
            // express that way makes getKeySpec throw.
            PKCS8EncodedKeySpec privateSpec = factory.getKeySpec(privateKey, PKCS8EncodedKeySpec.class);
            // NO_WRAP gives one unbroken Base64 line, which is the string
            // ConditionSet.getConditionsData later puts into JSON.
            this.put("private_key", Base64.encodeToString(privateSpec.getEncoded(), Base64.NO_WRAP));

        } catch (GeneralSecurityException e) {
            // A failure in either key becomes the unchecked ConditionException, so no half-filled
            // condition is returned to the caller.
            throw new ConditionException("Cannot parse publicKey and/or privateKey");
        }
    }

    /**
     * RsaCertificateCondition constructor
     *
     * @param token - String : The token
     * @param signature - String : The token signature
     */
    public RsaCertificateCondition(String token, String signature) {
        if (token == null || signature == null)
            throw new IllegalArgumentException("token and signature cannot be null");
        this.put("token", token);
        this.put("signature", signature);
    }

    @Override
    public ConditionType getType() {
        return ConditionType.RSA_CERTIFICATE;
    }

    @Override
    public String getKeyName() {
        return ConditionType.RSA_CERTIFICATE.keyName;
    }

    @Override
    public JsonNode toAuthenticationJson() {
        // Only the token-and-signature constructor stores these entries, so an instance built from
        // a key pair throws here.
        if (!(this.containsKey("token") && this.containsKey("signature")))
            throw new ConditionException("Missing token and/or signature value");

        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        String keyName = ConditionType.RSA_CERTIFICATE.keyName;

        // The result nests both values one level down, for example {"<RSA_CERTIFICATE key name>":
        // {"token": t, "signature": s}}.
        ObjectNode signNode = JsonValidator.objectMapper.createObjectNode();
        signNode.put("token", this.get("token"));
        signNode.put("signature", this.get("signature"));

        rootNode.set(keyName, signNode);
        return rootNode;
    }

    @Override
    public JsonNode toIdentifierJson() {
        // Identifier JSON and registration JSON are the same here: the encoded public key sits
        // directly under the key name. A token-and-signature instance has no public_key, so it
        // throws in both methods.
        if (!this.containsKey("public_key"))
            throw new ConditionException("Missing public_key value");

        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        rootNode.put(ConditionType.RSA_CERTIFICATE.keyName, this.get("public_key"));
        return rootNode;
    }

    @Override
    public JsonNode toRegistrationJson() {
        if (!this.containsKey("public_key"))
            throw new ConditionException("Missing public_key value");

        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        rootNode.put(ConditionType.RSA_CERTIFICATE.keyName, this.get("public_key"));
        return rootNode;
    }

    // Only used to look up the name of the enclosing class
    public static final class RsaCertificateConditionHolder {
    }
}
