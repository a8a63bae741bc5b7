package com.norvovia.arcanaccess.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvovia.arcanaccess.R;

import app.delivery.pickup.ProgressViewFragment;
import app.ui.UiHelpers;
import app.ui.binding.ProgressViewBinding;

/**
 * Hosts a progress flow (ProgressViewFragment) in the mode and with the extras that UiHelpers'
 * starters give. The action bar's next item runs the step's postStepAction, then shows the next
 * step, or closes the flow after its last one; back goes to the previous step where the step
 * allows it, and leaves the flow otherwise.
 */
public class ProgressViewActivity extends AppCompatActivity implements ProgressViewFragment.StepListener {

    public ProgressViewBinding binding;
    public ProgressViewFragment progressFragment;

    /** A pushed profile reset leaves this flow for the reset's conditions flow. */
    public final BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reset's profile and token come from the broadcast, as in HomeActivity's push
            // handling.
            UiHelpers.startProgressWithAuthToken(ProgressViewActivity.this,
                    intent.getParcelableExtra("profile"), intent.getStringExtra("token"));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ProgressViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        progressFragment = new ProgressViewFragment();
        Bundle arguments = getIntent().getExtras();
        // All the intent's extras become the fragment's arguments. With no extras it still gets an
        // empty bundle, never null.
        progressFragment.setArguments(arguments == null ? new Bundle() : arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.progressViewContent, progressFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resumed flow leaves for a reset.
        LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver,
                new IntentFilter("profile_reset_ProgressViewActivity"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
        super.onPause();
    }

    /** The step on screen, or null before it is shown: a step is asked nothing before its fragment is added. */
    public ProgressViewFragment.ProgressStepController getStep() {
        return progressFragment.currentStep instanceof ProgressViewFragment.ProgressStepController
                && progressFragment.currentStep.isAdded()
                ? (ProgressViewFragment.ProgressStepController) progressFragment.currentStep : null;
    }

    /** Called by ProgressViewFragment when it shows another step. */
    public void onStepChanged() {
        onFinished();
    }

    /** Called by each step once its view is made. */
    @Override
    public void onFinished() {
        ProgressViewFragment.ProgressStepController step = getStep();
        if (step != null) {
            setTitle(step.getStepTitle());
            // No up arrow on the first step, where back leaves the flow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!step.isFirstStep());
        }
        // Rebuilds the menu so the next item reflects the new step's state.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.progress, menu);
        ProgressViewFragment.ProgressStepController step = getStep();
        MenuItem next = menu.findItem(R.id.action_next);
        // Hidden while the step is not valid and disabled while it is not enabled. With no step on
        // screen, the item is both hidden and disabled.
        next.setVisible(step != null && step.isStepValid());
        next.setEnabled(step != null && step.isEnabled());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ProgressViewFragment.ProgressStepController step = getStep();
        if (item.getItemId() == R.id.action_next && step != null) {
            // The step decides when to move on. Nothing moves until postStepAction runs this
            // callback, and never if it does not.
            step.postStepAction(() -> {
                // A step numbered below getStepCount() moves on; a step at the count ends the
                // flow.
                if (step.getCurrentStep() < step.getStepCount()) {
                    progressFragment.goToNextStep();
                } else {
                    finish();
                }
            });
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up follows the same rule as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ProgressViewFragment.ProgressStepController step = getStep();
        if (step != null && step.canGoBack()) {
            // Goes back one step at a time, by number.
            progressFragment.showStep(step.getCurrentStep() - 1);
        } else {
            finish();
        }
    }
}
