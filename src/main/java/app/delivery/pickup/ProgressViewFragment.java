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

import f.n.a.a_2;
import f.n.a.k_2;

import app.ui.binding.TwoTextBinding;
import app.address.creation.AddressFormFragment;
import app.delivery.pickup.ProfileEditScreen;
import app.address.creation.ProfileFormFragment;
import app.delivery.pickup.ProfileRequest;
import app.ui.UiHelpers;
import app.widget.StepIndicator;

/**
 * Hosts a flow of form steps in progressViewContent; currentStep must implement
 * ProgressStepController, or the casts here throw.
 */
public class ProgressViewFragment extends Fragment {

    public static final String TAG = ProgressViewFragment.class.getSimpleName();

    public f.n.a.s transaction;
    public TwoTextBinding binding;
    /**
     * Starts as a plain Fragment, which is not a ProgressStepController; b0 must set a real step
     * before any method that casts it.
     */
    public Fragment currentStep = new Fragment();
    public StepIndicator stepIndicator;
    public BroadcastReceiver authTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentStep.getClass().getCanonicalName();
            // When the step is a ProfileRequest the broadcast is ignored; a missing profile_id
            // extra gives 0.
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
        // Uses the step number saved in the step's arguments, not getCurrentStep.
        showStep(currentStep.f_4.getInt("currentformStep") + 1);
    }

    public void showStep(int stepNumber) {
        // The step number is compared before the arguments are changed, so the slide direction is
        // set by the old step.
        boolean movingBack = stepNumber < ((ProgressStepController) currentStep).getCurrentStep();

        transaction = new a_2((k_2) u());

        transaction.g(currentStep);
        if (movingBack) {
            transaction.k(
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
        } else {
            transaction.k(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left
            );
        }
        // The step number is written into the shared arguments and given to the same step fragment
        // again, which is hidden and then shown rather than replaced.
        f_4.putInt("currentformStep", stepNumber);
        currentStep.q0(f_4);
        updateStepIndicator();
        transaction.d(currentStep);
        transaction.e();

        ((ProgressViewActivity) r()).onStepChanged();
    }

    public void updateStepIndicator() {
        binding.progressViewModeTitle.setText(((ProgressStepController) currentStep).getStepTitle());

        // A local variable hides the field with the same name, so this.currentStep is used for the
        // fragment.
        int currentStep = ((ProgressStepController) this.currentStep).getCurrentStep();
        int stepCount = ((ProgressStepController) this.currentStep).getStepCount();

        stepIndicator.layout.removeAllViews();
        stepIndicator.layout.setVisibility(View.VISIBLE);
        // Steps up to and including the current one are drawn as done; for example, current 2 of 4
        // gives two done bars and two grey ones.
        for (int i = 1; i <= stepCount; i++) {
            View singleStep = new View(stepIndicator.getContext());
            if (i <= currentStep) {
                singleStep.setBackground(f.j.f.a_2.d(stepIndicator.getContext(), R.drawable.step_done));
            } else {
                singleStep.setBackground(f.j.f.a_2.d(stepIndicator.getContext(), R.drawable.step_grey));
            }
            Display defaultDisplay = ((WindowManager) stepIndicator.getContext().getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            // Screen width minus side space, shared among all steps.
            int width = (point.x - UiHelpers.dpToPx(52)) / stepCount;

            LinearLayout.LayoutParams statusTextViewLayoutParams = new LinearLayout.LayoutParams(width, UiHelpers.dpToPx(5));
            statusTextViewLayoutParams.setMargins(UiHelpers.dpToPx(2), 0, UiHelpers.dpToPx(2), 0);
            singleStep.setLayoutParams(statusTextViewLayoutParams);

            stepIndicator.layout.addView(singleStep);
        }
    }

    @Override
    public void L(int requestCode, int resultCode, Intent data) {
        currentStep.L(requestCode, resultCode, data);
    }

    @Override
    public View P(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
                        return binding.root;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void R() {
        binding = null;
        I = true;
    }

    @Override
    public void V() {
        // The receiver is registered in X and removed here, so broadcasts come only between those
        // two calls.
        f.s.a.a_2.a(r()).d(authTokenReceiver);
        I = true;
    }

    @Override
    public void X() {
        I = true;
        ((ProgressStepController) currentStep).onProfileIdReceived(null);
        f.s.a.a_2.a(r()).b(
                authTokenReceiver,
                new IntentFilter("auth_token_expired")
        );
    }

    @Override
    public void b0(View view, Bundle savedInstanceState) {
        stepIndicator = new StepIndicator(view.findViewById(R.id.stepLayout), v());
        transaction = new a_2((k_2) u());

        // Modes: 0 request, 1 edit conditions (needs a Profile in "object"), 2 address, 3 edit
        // screen; any other value leaves the plain Fragment in place.
        int mode = f_4.getInt("progressViewMode");
        switch (mode) {
            case 0:
                binding.progressViewModeTitle.setText(R.string.ProfileCreation_titleCreate);
                binding.progressViewModeInformation.setVisibility(View.GONE);
                currentStep = new ProfileRequest();
                break;
            case 1:
                binding.progressViewModeTitle.setText(R.string.ProfileCreation_titleEditConditions);
                binding.progressViewModeInformation.setText(
                        ((Profile) f_4.getParcelable("object")).mail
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
        // Starts at progressViewSpecificStep when it is given, otherwise at step 1.
        f_4.putInt(
                "currentformStep",
                f_4.getInt("progressViewSpecificStep", 1)
        );
        currentStep.q0(f_4);

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> updateFragmentInContainer = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // The step is added off the main thread, and the indicator is updated only once
                // the commit has finished.
                transaction.j(
                        R.id.progressViewContent,
                        currentStep,
                        null
                );
                transaction.e();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                updateStepIndicator();
            }

        };
        updateFragmentInContainer.execute();
    }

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
