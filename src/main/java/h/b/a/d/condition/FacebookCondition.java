package h.b.a.d.condition;

import h.b.a.d.ConditionType;

import java.io.Serializable;

/**
 * FacebookCondition class
 * <p>
 * Condition used to store Facebook Account condition
 */
public final class FacebookCondition extends AccountCondition implements Serializable {

    private static final String NAME = FacebookConditionHolder.class.getEnclosingClass().getSimpleName();

    /**
     * FacebookCondition constructor method
     * <p>
     * This method doesn't encrypt the userId.
     *
     * @param userId - String : The identifier
     * @param mail  - String : The user id mail
     * @param token - String : The user token
     */
    public FacebookCondition(String userId, String mail, String token) {
        // Validation and hashing of the user id happen in AccountCondition; this class only
        // supplies the type, key name and provider name.
        super(userId, mail, token);
    }

    @Override
    public ConditionType getType() {
        return ConditionType.FACEBOOK_ACCOUNT;
    }

    @Override
    public String getKeyName() {
        return ConditionType.FACEBOOK_ACCOUNT.keyName;
    }

    /**
     * This value is the first half of each pair returned by ConditionSet.getAccountPairs.
     */
    @Override
    public String getProviderName() {
        return "Facebook";
    }

    // Only used to look up the name of the enclosing class
    public static final class FacebookConditionHolder {
    }
}
