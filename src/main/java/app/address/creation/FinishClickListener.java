/*
 * Dialog button listener that finishes the host's activity on any click, ignoring which dialog or
 * button fired it.
 */
package app.address.creation;

import android.content.DialogInterface;

public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final ProgressHost owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.getActivity().finish();
    }

    public FinishClickListener(ProgressHost owner) {
        this.owner = owner;
    }
}
