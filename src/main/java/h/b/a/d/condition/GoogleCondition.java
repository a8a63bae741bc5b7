package h.b.a.d.condition;

import h.b.a.d.ConditionType;
import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.Serializable;

/**
 * GoogleCondition class
 * <p>
 * Condition used to store Google Account condition
 */
public final class GoogleCondition extends AccountCondition implements Serializable {

    private static final String NAME = GoogleConditionHolder.class.getEnclosingClass().getSimpleName();

    /**
     * GoogleCondition constructor method
     * <p>
     * This method doesn't encrypt the userId.
     *
     * @param userId - String : The identifier
     * @param mail  - String : The user id mail
     * @param token - String : The user token
     */
    public GoogleCondition(String userId, String mail, String token) {
        super(userId, mail, token);
    }

    @Override
    public ConditionType getType() {
        return ConditionType.GOOGLE_ACCOUNT;
    }

    @Override
    public String getKeyName() {
        return ConditionType.GOOGLE_ACCOUNT.keyName;
    }

    /**
     * The mail acts as the identifier for this account type. With no mail, the shared empty value
     * is returned, and ConditionSet.buildJson skips it.
     */
    @Override
    public JsonNode toIdentifierJson() {
        // Unlike the base class, which never yields an identifier, Google accounts do yield one.
        if (this.getMail() == null)
            return NullNode.getInstance();
        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        rootNode.put(ConditionType.GOOGLE_ACCOUNT.keyName, this.getMail());
        return rootNode;
    }

    @Override
    public String getProviderName() {
        return "Google";
    }

    // Only used to look up the name of the enclosing class
    public static final class GoogleConditionHolder {
    }
}
