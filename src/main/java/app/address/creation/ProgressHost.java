package app.address.creation;

import androidx.fragment.app.Fragment;

import app.delivery.pickup.ProgressViewFragment;

/**
 * A step of a progress flow, hosted by ProgressViewFragment in ProgressViewActivity: its step is
 * the shared argument currentformStep; by default it can't go back, is always enabled and valid,
 * and ignores a profile's expired token.
 */
public abstract class ProgressHost extends Fragment implements ProgressViewFragment.ProgressStepController {

    @Override
    public int getCurrentStep() {
        // The step number comes from the shared arguments. If the key is absent, Bundle.getInt
        // gives 0, which matches no step.
        return getArguments().getInt("currentformStep");
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isStepValid() {
        return true;
    }

    @Override
    public void onProfileIdReceived(Long origin) {
    }
}
