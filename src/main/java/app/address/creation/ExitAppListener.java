/*
 * Dialog click listener that ignores which button was pressed and finishes the activity of the
 * profile edit screen it was given.
 */
package app.address.creation;

import android.content.DialogInterface;
import app.delivery.pickup.ProfileEditScreen;

public final class ExitAppListener implements DialogInterface.OnClickListener {
    public final ProfileEditScreen screen;
    public ExitAppListener(ProfileEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        screen.getActivity().finish();
    }
}
