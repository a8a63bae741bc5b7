/*
 * ResultReceiver that, once a result is delivered on the given handler, dismisses the loading
 * dialog and then runs the callback. The result code and data are ignored, so every result takes
 * the same path. The fragment argument is accepted but not stored.
 */
package app.address.creation;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.dialog.Dialogs;
import app.delivery.pickup.ProfileRequest;

public class LoadingResultReceiver extends ResultReceiver {

    public final Dialogs loadingDialog;
    public final Runnable callback;

    public LoadingResultReceiver(final ProfileRequest fragment,
                                 Handler handler,
                                 final Dialogs loadingDialog,
                                 final Runnable callback) {
        super(handler);
        this.loadingDialog = loadingDialog;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        loadingDialog.dialog.dismiss();
        callback.run();
    }
}
