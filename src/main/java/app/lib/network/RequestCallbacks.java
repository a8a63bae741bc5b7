package app.lib.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Callbacks of the app's requests.
 */
public interface RequestCallbacks {

    /**
     * A request's error callback; Volley hands it the error as its error listener.
     */
    interface ErrorCallback extends Response.ErrorListener {
        void onError(VolleyError error);

        /**
         * Volley calls onErrorResponse, and this default forwards the error, so implementers write
         * only onError and a lambda still fits.
         */
        @Override
        default void onErrorResponse(VolleyError error) {
            onError(error);
        }
    }
}
