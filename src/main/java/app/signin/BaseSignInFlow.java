package app.signin;

import androidx.fragment.app.FragmentActivity;

import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.Condition;

import java.util.ArrayList;
import java.util.Set;

/**
 * A flow that makes a condition over the given activity and hands it, or a failure message, to
 * its callbacks.
 */
public abstract class BaseSignInFlow {
    /**
     * The activity the flow shows its prompts over.
     */
    public final FragmentActivity dialogFragment;
    public final Set<ConditionCallback> callbacks;

    public BaseSignInFlow(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks) {
        this.dialogFragment = dialogFragment;
        this.callbacks = callbacks;
    }

    public abstract void start();

    public void notifySuccess(Condition condition) {
        // A copy is iterated, so a callback may add or remove callbacks without a
        // ConcurrentModificationException.
        new ArrayList<>(callbacks).forEach(callback -> callback.onSuccess(condition));
    }

    public void notifyFailure(String message) {
        // Copied for the same reason as in notifySuccess.
        new ArrayList<>(callbacks).forEach(callback -> callback.onFailure(message));
    }
}
