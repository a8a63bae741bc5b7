package h.b.a.d.condition;

import android.util.Pair;

import com.norvovia.arcanaccess.exceptions.ConditionException;

import h.b.a.d.ConditionType;
import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * ConditionSet class
 * <p>
 * This condition set represent every process of the server and allow the front end to
 * send these condition in a JSON format.
 * <p>
 * Each Condition of the set must be unique (i.e only one FingerprintCondition)
 */
public class ConditionSet extends HashSet<Condition> implements Serializable {

    /**
     * Uniqueness per type is not enforced here; the HashSet compares map contents, so two
     * conditions of the same type holding different data can both be present.
     */
    private static final String NAME = ConditionSetHolder.class.getEnclosingClass().getSimpleName();

    /**
     * ConditionSet constructor
     */
    public ConditionSet() {
        super();
    }

    public ConditionSet(final Collection<? extends Condition> c) {
        super(c);
    }

    /**
     * Returns the set of type contained in this ConditionSet (i.e types of conditions).
     * @return Set of all the types of the conditions contained
     */
    public Set<ConditionType> getTypes() {
        final Set<ConditionType> types = new HashSet<>();
        // Duplicate types collapse into one entry, and an empty set yields an empty result.
        this.stream().forEach(condition -> types.add(condition.getType()));
        return types;
    }

    /**
     * AccountCondition only
     *
     * @return - List of provider name and mail of every account used in this ConditionSet
     */
    public List<Pair<String, String>> getAccountPairs() {
        // Conditions with a null mail are skipped, so the list can be shorter than the number of
        // account conditions.
        return this.stream()
                .filter(condition -> (condition instanceof AccountCondition))
                .filter(condition -> ((AccountCondition) condition).getMail() != null)
                .map(condition -> (AccountCondition) condition)
                .map(condition -> new Pair<>(condition.getProviderName(), condition.getMail()))
                .collect(Collectors.toList());
    }

    /**
     * Remove a condition in this ConditionSet by type
     *
     * @param type - CondtionType : The condition type to remove
     */
    public void removeType(final ConditionType type) {
        // Only the first match is removed. If several conditions share a type, the rest remain,
        // and iteration order is not defined.
        this.stream()
                .filter(s -> s.getType() == type)
                .findFirst()
                .ifPresent(this::remove);
    }

    /**
     * Return this ConditionSet to a Json object.
     *
     * @return this ConditionSet in Json format
     */
    public JsonNode toJson() {
        return buildJson(Condition::toIdentifierJson);
    }

    /**
     * Each mapper result must either be the shared empty value, which is skipped, or an object
     * with exactly the condition's key name as its only key. Anything else throws, and the throw
     * aborts the whole build.
     */
    public final JsonNode buildJson(Function<Condition, JsonNode> mapper) {
        final ObjectNode rootNode = JsonValidator.objectMapper.createObjectNode();

        this.stream().forEach(condition -> {
            final String key = condition.getKeyName();
            final JsonNode conditionObject = mapper.apply(condition);
            if (!conditionObject.isNull()) {
                // Since results are merged under the key name, two conditions with the same key
                // name overwrite each other, and the later one in iteration order wins.
                if (!conditionObject.has(key) || conditionObject.size() > 1) {
                    throw new ConditionException(
                            "This condition must contain the key: " + key + " and only this key");
                }
                rootNode.set(key, conditionObject.get(key));
            }
        });

        return rootNode;
    }

    /**
     * The data a profile keeps to sign in again, under each type's key name: the RSA private key,
     * the Google account's mail and the FIDO2 key handle.
     *
     * @return a Json object, empty when no condition keeps data
     */
    public ObjectNode getConditionsData() {
        final ObjectNode data = JsonValidator.objectMapper.createObjectNode();
        this.stream().forEach(condition -> {
            final String value = condition instanceof RsaCertificateCondition ? condition.get("private_key")
                    : condition instanceof GoogleCondition ? ((GoogleCondition) condition).getMail()
                    : condition instanceof FidoCondition ? condition.get("key_handle") : null;
            if (value != null) {
                data.put(condition.getKeyName(), value);
            }
        });
        return data;
    }

    // Only used to look up the name of the enclosing class
    public static final class ConditionSetHolder {
    }
}
