package h.b.a.d.condition;

import com.norvovia.arcanaccess.exceptions.ConditionException;

import app.crypto.Sha512Hasher;
import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.Serializable;

/**
 * AccountCondition abstract class
 * <p>
 * Abstract condition containing an account id token
 */
public abstract class AccountCondition extends Condition implements Serializable {

    private static final String NAME = AccountConditionHolder.class.getEnclosingClass().getSimpleName();

    /**
     * AccountCondition constructor method
     * <p>
     * This method doesn't encrypt the userId.
     *
     * @param userId - String : The identifier
     * @param mail  - String : The user id mail
     * @param token - String : The user token
     */
    public AccountCondition(String userId, String mail, String token) {
        // Mail may be null; getMail then returns null, and the account is left out of the pair
        // list.
        if (userId == null) throw new IllegalArgumentException("user_id cannot be null");
        if (token == null) throw new IllegalArgumentException("token cannot be null");
        // Only the SHA-512 hex digest of the user id is stored, never the raw value.
        this.put("user_id", Sha512Hasher.sha512Hex(userId));
        this.put("mail", mail);
        this.put("token", token);
    }

    @Override
    public JsonNode toAuthenticationJson() {
        final ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        // Authentication sends the bare token, while registration wraps the hashed user id and the
        // token in a nested object.
        rootNode.put(this.getKeyName(), this.get("token"));
        return rootNode;
    }

    @Override
    public JsonNode toIdentifierJson() {
        // no identifier data for this condition
        return NullNode.getInstance();
    }

    @Override
    public JsonNode toRegistrationJson() {
        if (!this.containsKey("user_id"))
            throw new ConditionException("Missing user_id value");

        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        String keyName = this.getKeyName();

        ObjectNode tokenNode = JsonValidator.objectMapper.createObjectNode();
        tokenNode.put("user_id", this.get("user_id"));
        tokenNode.put("token", this.get("token"));

        rootNode.set(keyName, tokenNode);
        return rootNode;
    }

    public abstract String getProviderName();

    public String getMail() {
        return this.get("mail");
    }

    // Only used to look up the name of the enclosing class
    public static final class AccountConditionHolder {
    }
}
