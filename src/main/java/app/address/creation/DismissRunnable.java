/*
 * Wraps a Dialogs instance so that running this task dismisses the dialog it holds.
 */
package app.address.creation;

import app.dialog.Dialogs;

public final class DismissRunnable implements Runnable {
    public final Dialogs dialog;

    @Override
    public final void run() {
        this.dialog.dialog.dismiss();
    }

    public DismissRunnable(Dialogs dialog) {
        this.dialog = dialog;
    }
}
