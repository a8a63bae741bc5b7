/*
 * Dialog button listener that moves the parent progress flow to step 2; the host's parent fragment
 * must be a ProgressViewFragment, or the cast throws.
 */
package app.address.creation;

import android.content.DialogInterface;

import app.delivery.pickup.ProgressViewFragment;

public final class SwitchClickListener implements DialogInterface.OnClickListener {
    public final ProgressHost owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((ProgressViewFragment) this.owner.getParentFragment()).showStep(2);
    }

    public SwitchClickListener(ProgressHost owner) {
        this.owner = owner;
    }
}
