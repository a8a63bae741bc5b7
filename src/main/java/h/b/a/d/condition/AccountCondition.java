package h.b.a.d.condition;

import com.norvovia.arcanaccess.exceptions.ConditionException;

import app.crypto.Sha512Hasher;
import app.model.JsonValidator;
import h.e.a.b.k0.t;
import h.e.a.b.l_2;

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
    public l_2 toAuthenticationJson() {
        final t rootNode = JsonValidator.objectMapper.createObjectNode();
        // Authentication sends the bare token, while registration wraps the hashed user id and the
        // token in a nested object.
        rootNode.Z(this.getKeyName(), this.get("token"));
        return rootNode;
    }

    @Override
    public l_2 toIdentifierJson() {
        // no identifier data for this condition
        return h.e.a.b.k0.r.a;
    }

    @Override
    public l_2 toRegistrationJson() {
        if (!this.containsKey("user_id"))
            throw new ConditionException("Missing user_id value");

        t rootNode = JsonValidator.objectMapper.createObjectNode();
        String keyName = this.getKeyName();

        t tokenNode = JsonValidator.objectMapper.createObjectNode();
        tokenNode.Z("user_id", this.get("user_id"));
        tokenNode.Z("token", this.get("token"));

        rootNode.a0(keyName, tokenNode);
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
