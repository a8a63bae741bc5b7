package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.Condition;

/** The condition or failure that a flow hands to its callbacks, and a wait for it. */
public class ConditionResult implements ConditionCallback {
    public Condition condition;
    public String failure;

    @Override public void onSuccess(Condition made) { condition = made; }
    @Override public void onFailure(String message) { failure = message; }
    /**
     * Cancelling is ignored.
     */
    @Override public void cancel() { }

    /**
     * Gives up silently after 3000 rounds of at least 5 ms each; the caller must check condition
     * and failure itself.
     */
    public void await() throws InterruptedException {
        for (int i = 0; i < 3000 && condition == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
