package h.b.a.d.callback;

import h.b.a.d.condition.Condition;

/**
 * Callback interface for condition creation
 */
public interface ConditionCallback {

    /**
     * A condition has been created with success
     * @param condition - Condition : The condition created
     */
    void onSuccess(Condition condition);

    /**
     * A condition has not been created
     * @param message - String : An error message
     */
    void onFailure(String message);

    /**
     * Call this method to cancel this callback
     */
    void cancel();
}
