package request;

import android.content.Context;

import f.y.t;

import h.a.c.k_2;

/**
 * Holds the request queue, created once on first initialization.
 */
public class RequestQueueHolder {
    private static final String className = RequestQueueHolderNameLookup.class.getEnclosingClass().getSimpleName();

    /**
     * Volatile lets readers on other threads see the queue once initialize has set it.
     */
    public static volatile k_2 requestQueue;

    /**
     * Synchronized with the null check means repeated or concurrent calls create the queue at most
     * once; later contexts are ignored.
     */
    public static synchronized void initialize(final Context context) {
        if (requestQueue == null) {
            requestQueue = t.g0(context);
        }
    }

    /**
     * Only used to look up the simple name of the enclosing class.
     */
    public static final class RequestQueueHolderNameLookup {
    }
}
