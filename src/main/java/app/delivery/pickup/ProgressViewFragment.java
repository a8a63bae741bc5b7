/*
 * Hosts a multi-step form in one child fragment, with a title and a row of step bars above it.
 * onViewCreated picks the step fragment from the progressViewMode argument, stores the starting
 * step under currentformStep in the shared arguments and adds the fragment. showStep later
 * rewrites that number and detaches and reattaches the same fragment with slide animations. It
 * then redraws the bars and tells ProgressViewActivity. The activity's queries and each redraw go
 * through the step's ProgressStepController methods, so every step fragment must implement that
 * interface. While the fragment is resumed, a local auth_token_expired broadcast passes its
 * profile_id on to the step.
 */
package app.delivery.pickup;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.activities.ProgressViewActivity;
import com.norvovia.arcanaccess.models.Profile;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.binding.TwoTextBinding;
import app.address.creation.AddressFormFragment;
import app.delivery.pickup.ProfileEditScreen;
import app.address.creation.ProfileFormFragment;
import app.delivery.pickup.ProfileRequest;
import app.ui.UiHelpers;
import app.widget.StepIndicator;

public class ProgressViewFragment extends Fragment {

    public static final String TAG = ProgressViewFragment.class.getSimpleName();

    /**
     * Used by the background add in onViewCreated; showStep replaces it with new transactions.
     */
    public FragmentTransaction transaction;
    public TwoTextBinding binding;
    /**
     * A plain placeholder until onViewCreated assigns the step for the mode. The casts throughout
     * need a ProgressStepController here.
     */
    public Fragment currentStep = new Fragment();
    public StepIndicator stepIndicator;
    public BroadcastReceiver authTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentStep.getClass().getCanonicalName();
            // ProfileRequest steps are skipped. Other steps get the broadcast's profile_id, or 0
            // when it is absent.
            if (!(currentStep instanceof ProfileRequest)) {
                ((ProgressStepController) currentStep).onProfileIdReceived(intent.getLongExtra("profile_id", 0));
            }
        }
    };

    public boolean canGoBack() {
        return ((ProgressStepController) currentStep).canGoBack();
    }

    public boolean isStepValid() {
        return ((ProgressStepController) currentStep).isStepValid();
    }

    public void goToNextStep() {
        // Reads the step number back from the arguments shared with the step, so step 2 leads to
        // step 3. No upper bound is checked here.
        showStep(currentStep.getArguments().getInt("currentformStep") + 1);
    }

    public void showStep(int stepNumber) {
        // Compares against what the step reports as current, before the arguments are changed.
        boolean movingBack = stepNumber < ((ProgressStepController) currentStep).getCurrentStep();

        transaction = getChildFragmentManager().beginTransaction();

        transaction.detach(currentStep);
        // The detach is committed at once in its own transaction, so the attach below starts from
        // a detached fragment with its own animations.
        transaction.commitNow();
        transaction = getChildFragmentManager().beginTransaction();
        if (movingBack) {
            transaction.setCustomAnimations(
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
        } else {
            transaction.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left
            );
        }
        // The step number is written into the shared arguments and given to the same step fragment
        // again, which is detached and attached again, so it keeps its state and makes the step's view.
        getArguments().putInt("currentformStep", stepNumber);
        currentStep.setArguments(getArguments());
        updateStepIndicator();
        transaction.attach(currentStep);
        // commit schedules the attach, so onStepChanged may run before the attach takes effect.
        transaction.commit();

        ((ProgressViewActivity) getActivity()).onStepChanged();
    }

    public void updateStepIndicator() {
        binding.progressViewModeTitle.setText(((ProgressStepController) currentStep).getStepTitle());

        int currentStep = ((ProgressStepController) this.currentStep).getCurrentStep();
        int stepCount = ((ProgressStepController) this.currentStep).getStepCount();

        // The bars are rebuilt from scratch on every call.
        stepIndicator.layout.removeAllViews();
        stepIndicator.layout.setVisibility(View.VISIBLE);
        for (int i = 1; i <= stepCount; i++) {
            View singleStep = new View(stepIndicator.getContext());
            // Steps up to and including the current one are drawn as done, so step 2 of 4 gives
            // two done bars and two grey ones.
            if (i <= currentStep) {
                singleStep.setBackground(ContextCompat.getDrawable(stepIndicator.getContext(), R.drawable.step_done));
            } else {
                singleStep.setBackground(ContextCompat.getDrawable(stepIndicator.getContext(), R.drawable.step_grey));
            }
            Display defaultDisplay = ((WindowManager) stepIndicator.getContext().getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            // Screen width minus side space, shared among all steps.
            int width = (point.x - UiHelpers.dpToPx(52)) / stepCount;

            // Each bar is 5dp high with 2dp on each side. On a 1080px screen where 52dp is 156px,
            // 4 steps give (1080 - 156) / 4 = 231px per bar, and integer division drops any
            // remainder. With no steps the loop never runs, so nothing is divided by zero.
            LinearLayout.LayoutParams statusTextViewLayoutParams = new LinearLayout.LayoutParams(width, UiHelpers.dpToPx(5));
            statusTextViewLayoutParams.setMargins(UiHelpers.dpToPx(2), 0, UiHelpers.dpToPx(2), 0);
            singleStep.setLayoutParams(statusTextViewLayoutParams);

            stepIndicator.layout.addView(singleStep);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the current step.
        currentStep.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_view, container, false);
        // Each required view is looked up in turn; the first one missing is reported by name.
        int missingId = R.id.progressViewContent;
        FrameLayout progressViewContent = (FrameLayout) view.findViewById(R.id.progressViewContent);
        if (progressViewContent != null) {
            missingId = R.id.progressViewModeInformation;
            TextView progressViewModeInformation = (TextView) view.findViewById(R.id.progressViewModeInformation);
            if (progressViewModeInformation != null) {
                missingId = R.id.progressViewModeTitle;
                TextView progressViewModeTitle = (TextView) view.findViewById(R.id.progressViewModeTitle);
                if (progressViewModeTitle != null) {
                    missingId = R.id.stepLayout;
                    LinearLayout stepLayout = (LinearLayout) view.findViewById(R.id.stepLayout);
                    if (stepLayout != null) {
                        binding = new TwoTextBinding((LinearLayout) view, progressViewContent,
                                progressViewModeInformation, progressViewModeTitle, stepLayout);
                        return binding.rootView;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Unregistered on pause, so the broadcast is only received while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(authTokenReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // After the base call, the step is given a null id on every resume. Then the
        // auth_token_expired receiver is registered until onPause.
        super.onResume();
        ((ProgressStepController) currentStep).onProfileIdReceived(null);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                authTokenReceiver,
                new IntentFilter("auth_token_expired")
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        stepIndicator = new StepIndicator(view.findViewById(R.id.stepLayout), getContext());
        transaction = getChildFragmentManager().beginTransaction();

        // Mode 0 creates a profile request step, 1 a profile form showing the parcelled profile's
        // mail, 2 an address form and 3 a profile edit screen. updateStepIndicator later replaces
        // the title with the step's own.
        int mode = getArguments().getInt("progressViewMode");
        switch (mode) {
            case 0:
                binding.progressViewModeTitle.setText(R.string.ProfileCreation_titleCreate);
                binding.progressViewModeInformation.setVisibility(View.GONE);
                currentStep = new ProfileRequest();
                break;
            case 1:
                binding.progressViewModeTitle.setText(R.string.ProfileCreation_titleEditConditions);
                binding.progressViewModeInformation.setText(
                        ((Profile) getArguments().getParcelable("object")).mail
                );
                currentStep = new ProfileFormFragment();
                break;
            case 3:
                currentStep = new ProfileEditScreen();
                break;
            case 2:
                binding.progressViewModeInformation.setVisibility(View.GONE);
                currentStep = new AddressFormFragment();
                break;
        }
        // Starts at progressViewSpecificStep, or at 1 when that is absent. The same Bundle is then
        // given to the step.
        getArguments().putInt(
                "currentformStep",
                getArguments().getInt("progressViewSpecificStep", 1)
        );
        currentStep.setArguments(getArguments());

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> updateFragmentInContainer = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // The add is committed in doInBackground. onPostExecute runs on the main thread
                // after it and draws the bars.
                transaction.add(
                        R.id.progressViewContent,
                        currentStep,
                        null
                );
                transaction.commit();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                updateStepIndicator();
            }

        };
        updateFragmentInContainer.execute();
    }

    /**
     * The contract every step fragment meets. This fragment uses the title, step count, current
     * step, back and validity checks, and the profile id callback.
     */
    public interface ProgressStepController {
        int getFlowType();

        int getStepTitle();

        int getStepCount();

        int getCurrentStep();

        boolean isFirstStep();

        boolean canGoBack();

        boolean isEnabled();

        boolean isStepValid();

        void onProfileIdReceived(Long origin);

        void postStepAction(Runnable onFinishedCallback);
    }

    public interface StepListener {
        void onFinished();
    }

}
