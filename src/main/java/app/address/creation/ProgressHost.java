package app.address.creation;

import androidx.fragment.app.Fragment;

import app.delivery.pickup.ProgressViewFragment;

/**
 * A step of a progress flow, hosted by ProgressViewFragment in ProgressViewActivity.
 */
public abstract class ProgressHost extends Fragment implements ProgressViewFragment.ProgressStepController {
}
