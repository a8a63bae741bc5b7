/*
 * Runnable that calls updateScreen on the screen with the view and dialog captured at
 * construction, so the update can be handed off and run later.
 */
package app.address.creation;

import android.view.View;

import app.dialog.Dialogs;
import app.delivery.pickup.ProfileEditScreen;

public final class DeferredScreenUpdate implements Runnable {
    public final ProfileEditScreen screen;
    public final View view;
    public final Dialogs dialog;
    public DeferredScreenUpdate(ProfileEditScreen screen, View view, Dialogs dialog) {
        this.screen = screen;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        screen.updateScreen(view, dialog);
    }
}
