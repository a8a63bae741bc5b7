package request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the request queue, created once on first initialization.
 */
public class RequestQueueHolder {
    private static final String className = RequestQueueHolderNameLookup.class.getEnclosingClass().getSimpleName();

    /**
     * Volatile lets readers on other threads see the queue once initialize has set it.
     */
    public static volatile RequestQueue requestQueue;

    /**
     * Synchronized with the null check means repeated or concurrent calls create the queue at most
     * once; later contexts are ignored.
     */
    public static synchronized void initialize(final Context context) {
        if (requestQueue == null) {
            // The setting points the app's API hosts at another server, such as the local stand-in.
            final String apiUrl = System.getProperty("arcanaccess.apiUrl");
            requestQueue = apiUrl == null ? Volley.newRequestQueue(context) : Volley.newRequestQueue(context,
                    new HurlStack(url -> url.replaceFirst("^https://api\\.(service|payments)\\.example", apiUrl)));
        }
    }

    /**
     * Only used to look up the simple name of the enclosing class.
     */
    public static final class RequestQueueHolderNameLookup {
    }
}
