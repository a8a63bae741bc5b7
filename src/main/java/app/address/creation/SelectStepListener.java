/*
 * Dialog click listener that, whatever button is pressed, sends the screen's progress fragment
 * back to step 1; progressFragment must be a ProgressViewFragment.
 */
package app.address.creation;

import android.content.DialogInterface;

import app.delivery.pickup.ProgressViewFragment;
import app.delivery.pickup.ProfileEditScreen;

public final class SelectStepListener implements DialogInterface.OnClickListener {
    public final ProfileEditScreen screen;
    public SelectStepListener(ProfileEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        ((ProgressViewFragment) screen.progressFragment).showStep(1);
    }
}
