package h.b.a.d.condition;

import android.util.Pair;

import com.norvovia.arcanaccess.exceptions.ConditionException;

import h.b.a.d.ConditionType;
import app.model.JsonValidator;
import h.e.a.b.k0.t;
import h.e.a.b.l_2;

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
    public l_2 toJson() {
        return buildJson(Condition::toIdentifierJson);
    }

    /**
     * Each mapper result must either be the shared empty value, which is skipped, or an object
     * with exactly the condition's key name as its only key. Anything else throws, and the throw
     * aborts the whole build.
     */
    public final l_2 buildJson(Function<Condition, l_2> mapper) {
        final t rootNode = JsonValidator.objectMapper.createObjectNode();

        this.stream().forEach(condition -> {
            final String key = condition.getKeyName();
            final l_2 conditionObject = mapper.apply(condition);
            if (!conditionObject.U()) {
                // Since results are merged under the key name, two conditions with the same key
                // name overwrite each other, and the later one in iteration order wins.
                if (!conditionObject.Q(key) || conditionObject.size() > 1) {
                    throw new ConditionException(
                            "This condition must contain the key: " + key + " and only this key");
                }
                rootNode.a0(key, conditionObject.N(key));
            }
        });

        return rootNode;
    }

    // Only used to look up the name of the enclosing class
    public static final class ConditionSetHolder {
    }
}
