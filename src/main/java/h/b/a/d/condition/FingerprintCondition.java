package h.b.a.d.condition;

import h.b.a.d.ConditionType;
import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.Serializable;

/**
 * FingerprintCondition class
 * <p>
 * Condition used to store Fingerprint condition data
 */
public final class FingerprintCondition extends Condition implements Serializable {

    private static final String NAME = FingerprintConditionHolder.class.getEnclosingClass().getSimpleName();

    /**
     * FingerprintCondition constructor
     *
     * @param fingerprint - String : The fingerprint value
     */
    public FingerprintCondition(String fingerprint) {
        // A null fingerprint is accepted and is written as-is into both JSON forms.
        this.put("fingerprint", fingerprint);
    }

    @Override
    public ConditionType getType() {
        return ConditionType.FINGERPRINT;
    }

    @Override
    public String getKeyName() {
        return ConditionType.FINGERPRINT.keyName;
    }

    @Override
    public JsonNode toAuthenticationJson() {
        // Authentication and registration produce the same output: the raw fingerprint under the
        // key name.
        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        rootNode.put(ConditionType.FINGERPRINT.keyName, this.get("fingerprint"));
        return rootNode;
    }

    @Override
    public JsonNode toIdentifierJson() {
        // no identifier data for this condition
        return NullNode.getInstance();
    }

    @Override
    public JsonNode toRegistrationJson() {
        ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();
        rootNode.put(ConditionType.FINGERPRINT.keyName, this.get("fingerprint"));
        return rootNode;
    }

    // Only used to look up the name of the enclosing class
    public static final class FingerprintConditionHolder {
    }
}
