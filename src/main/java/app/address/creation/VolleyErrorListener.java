/*
 * Network error callback that shows a failed request's error in a new error dialog over the form
 * fragment's activity.
 */
package app.address.creation;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import app.lib.network.RequestCallbacks;
import app.dialog.Dialogs;

public final class VolleyErrorListener implements RequestCallbacks.ErrorCallback {
    public final AddressFormFragment host;

    @Override
    public final void onError(VolleyError err) {
        Fragment fragment = this.host;
        // The fragment must still be attached, since getActivity() returns null once it is
        // detached.
        Dialogs.ErrorDialog errorDialog = new Dialogs.ErrorDialog(fragment.getActivity());
        errorDialog.showError(err);
        errorDialog.show();
    }

    public VolleyErrorListener(AddressFormFragment host) {
        this.host = host;
    }
}
