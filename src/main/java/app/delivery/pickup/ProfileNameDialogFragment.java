/*
 * Modal dialog that edits a profile's first and last name and sends the change to the server. The
 * caller sets profile and listener before showing it. The form is prefilled from profile, and
 * submitChanges validates the names and sends them through ProfileApi. On success the server's
 * names go to the listener and the dialog closes; on error the message is shown and the buttons
 * come back. While a request runs, the buttons are hidden and a progress bar is shown, so the
 * dialog's own controls cannot close it.
 */
package app.delivery.pickup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;
import com.norvovia.arcanaccess.models.Profile;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.api.endpoints.ProfileApi;
import app.ui.binding.ProfileNameDialogBinding;

import com.fasterxml.jackson.databind.JsonNode;

public class ProfileNameDialogFragment extends DialogFragment {

    public ProfileNameDialogBinding binding;

    /**
     * Supplies the prefilled names and the id used to fetch the auth token. It is also the
     * baseline for spotting unchanged names.
     */
    public Profile profile;
    /**
     * Gets the saved names or a cancel. It is not called when the dialog closes because the names
     * are unchanged.
     */
    public ProfileNameListener listener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance across configuration changes, so the profile and listener fields
        // survive even though they are not saved in a bundle.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_profile_name_dialog, container, false);
        // Each required view is looked up in turn; the first one missing is reported by name.
        int missingId = com.stripe.android.R.id.cancel_button;
        TextView cancelButton = (TextView) view.findViewById(com.stripe.android.R.id.cancel_button);
        if (cancelButton != null) {
            missingId = R.id.change_button;
            TextView changeButton = (TextView) view.findViewById(R.id.change_button);
            if (changeButton != null) {
                missingId = R.id.change_profile_name_container;
                RelativeLayout container1 = (RelativeLayout) view.findViewById(R.id.change_profile_name_container);
                if (container1 != null) {
                    missingId = R.id.first_name;
                    TextInputEditText firstName = (TextInputEditText) view.findViewById(R.id.first_name);
                    if (firstName != null) {
                        missingId = R.id.first_name_input_layout;
                        TextInputLayout firstNameInputLayout = (TextInputLayout) view.findViewById(R.id.first_name_input_layout);
                        if (firstNameInputLayout != null) {
                            missingId = R.id.frame_layout;
                            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
                            if (frameLayout != null) {
                                missingId = R.id.last_name;
                                TextInputEditText lastName = (TextInputEditText) view.findViewById(R.id.last_name);
                                if (lastName != null) {
                                    missingId = R.id.last_name_input_layout;
                                    TextInputLayout lastNameInputLayout = (TextInputLayout) view.findViewById(R.id.last_name_input_layout);
                                    if (lastNameInputLayout != null) {
                                        missingId = R.id.progress_bar;
                                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                                        if (progressBar != null) {
                                            missingId = R.id.status;
                                            TextView status = (TextView) view.findViewById(R.id.status);
                                            if (status != null) {
                                                // Every view was found, so the binding is built. The
                                                // inflated root is cast to RelativeLayout, so the
                                                // layout's top element must be one.
                                                binding = new ProfileNameDialogBinding((RelativeLayout) view, cancelButton, changeButton,
                                                        container1, firstName, firstNameInputLayout, frameLayout, lastName,
                                                        lastNameInputLayout, progressBar, status);
                                                return binding.root;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the last id tried, which is the one that came back null. For example, if
        // first_name is absent, the message names first_name's resource.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Neither back press nor a touch outside closes the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // The fragment's own cancelable flag is set as well as the dialog's.
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        // Cancel notifies the listener first, then closes.
        binding.cancelButton.setOnClickListener(v -> {
            listener.cancel();
            dismiss();
        });
        binding.changeButton.setOnClickListener(v -> submitChanges());

        // Prefills from profile and puts focus on the first name field.
        binding.firstName.setText(profile.firstName);
        binding.firstName.setFocusableInTouchMode(true);
        binding.firstName.requestFocus();

        binding.lastName.setText(profile.lastName);
    }

    public void onUpdateSuccess(JsonNode responseJson) {
        // The names come from the server response rather than the fields, so the listener gets
        // what the server returned.
        listener.onNamesEntered(responseJson.get("first_name").asText(), responseJson.get("last_name").asText());
        resetViews();
        dismiss();
    }

    public void onUpdateError(VolleyError error) {
        // resetViews hides the status, so it must run before the message is shown, not after.
        resetViews();
        String errorMessage;
        // MyVolleyError supplies its own display text for the activity. Any other error uses its
        // plain message.
        if (error instanceof MyVolleyError) {
            errorMessage = ((MyVolleyError) error).getDisplayMessage(getActivity());
        } else {
            errorMessage = error.getMessage();
        }
        binding.status.setText(errorMessage);
        binding.status.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the dialog to its idle state: buttons shown, progress bar and status hidden.
     */
    public final void resetViews() {
        binding.changeButton.setVisibility(View.VISIBLE);
        binding.cancelButton.setVisibility(View.VISIBLE);
        binding.status.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
    }

    public final void submitChanges() {
        String profileFirstName = binding.firstName.getText().toString();
        String profileLastName = binding.lastName.getText().toString();
        // If either name is empty, the needName message is shown and nothing is sent. Names of
        // only spaces pass this check.
        if (profileFirstName.isEmpty() || profileLastName.isEmpty()) {
            String errorMessage = getString(R.string.ProfileCreation_needName);
            binding.status.setText(errorMessage);
            binding.status.setVisibility(View.VISIBLE);
            return;
        }
        // Names unchanged: close without sending an update.
        if (profileFirstName.equals(profile.firstName) && profileLastName.equals(profile.lastName)) {
            dismiss();
            return;
        }
        // Both buttons are hidden while the request runs, so it cannot be sent twice or cancelled
        // midway.
        binding.changeButton.setVisibility(View.GONE);
        binding.cancelButton.setVisibility(View.GONE);
        binding.status.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        // The token is looked up for profile.id on the application. The result comes back through
        // onUpdateSuccess or onUpdateError.
        ProfileApi.updateProfile(
                ((MyApp) getActivity().getApplication()).getAuthToken(profile.id),
                profileFirstName,
                profileLastName,
                this::onUpdateSuccess,
                this::onUpdateError
        );
    }

    /**
     * Implemented by the caller: onNamesEntered runs after a successful update, and cancel runs
     * when the cancel button is pressed.
     */
    public interface ProfileNameListener {
        void onNamesEntered(String firstName, String lastName);
        void cancel();
    }
}
