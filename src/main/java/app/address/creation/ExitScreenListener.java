/*
 * Closes the profile edit screen by finishing its activity when any button of the dialog it is
 * attached to is clicked.
 */
package app.address.creation;

import android.content.DialogInterface;
import app.delivery.pickup.ProfileEditScreen;

public final class ExitScreenListener implements DialogInterface.OnClickListener {

    public final ProfileEditScreen screen;

    public ExitScreenListener(ProfileEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        screen.getActivity().finish();
    }
}
