/*
 * Runs a three-step create-or-edit address flow hosted by a ProgressViewFragment. The step number
 * comes from the "currentformStep" argument and picks both the layout inflated and the wiring done
 * in onViewCreated. Step 1 covers identity and company fields through AddressFormBinder. Step 2
 * covers the location fields, with optional geolocation through FetchAddressService and
 * LocationResultReceiver. Step 3 is a recap that saves through AddressApi, stores the result in
 * the ObjectBox box and finishes the activity. All steps read and write the one address field,
 * which is loaded by "objectId" in edit mode or created empty otherwise; postStepAction only runs
 * the advance callback once the current step validates.
 */
package app.address.creation;

import androidx.appcompat.content.res.AppCompatResources;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.objectbox.Box;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.services.FetchAddressService;
import com.norvovia.arcanaccess.services.RefreshTokenService;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.hbb20.CountryCodePicker;

import app.api.endpoints.AddressApi;
import app.profile.validation.AddressValidator;
import app.delivery.pickup.ProgressViewFragment;
import app.ui.UiHelpers;
import app.dialog.Dialogs;

import java.util.UUID;


public class AddressFormFragment extends Fragment implements ProgressViewFragment.ProgressStepController {
    /**
     * Resolves to the simple name of the class enclosing AddressFormTag, which is this fragment,
     * so the value is "AddressFormFragment".
     */
    public static final String TAG = AddressFormTag.class.getEnclosingClass().getSimpleName();

    /**
     * Read from the "profile" argument in onCreate; its id selects the auth token used for every
     * API call.
     */
    public Profile profile;
    public Box<Address> addressRepository;
    public Address address;
    /**
     * In edit mode this comes from the loaded address's own validator, otherwise it wraps the new
     * empty address; validateAddressForm reads the fields through it.
     */
    public AddressValidator addressValidator;
    /**
     * Only created in onViewCreated's default branch (step 1), so postStepAction's step-1 branch
     * depends on that view having been created first.
     */
    public AddressFormBinder formBinder;
    /**
     * Kept as a field after being handed to FetchAddressService, so the receiver is still
     * referenced while the lookup runs.
     */
    public AddressFormFragment.LocationResultReceiver locationReceiver;

    /**
     * These six step-2 inputs are assigned only in onViewCreated case 2; validateAddressForm and
     * LocationResultReceiver dereference them, so both need the step-2 view.
     */
    public TextInputEditText addressLine1Input;
    public TextInputEditText addressLine2Input;
    public TextInputEditText addressLine3Input;
    public CountryCodePicker countryPicker;
    public TextInputEditText cityInput;
    public TextInputEditText zipCodeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the hosting application to be MyApp, whose boxStore supplies the local Address
        // box.
        addressRepository = ((MyApp) getActivity().getApplication()).boxStore.boxFor(Address.class);
        profile = (Profile) getArguments().getParcelable("profile");

        // Edit mode needs an "objectId" argument naming a locally stored address; findById's
        // result is used straight away, so the id must exist.
        if(getArguments().getBoolean("CreateAddressControllerIsEditing")) {
            address = Address.findById(addressRepository, getArguments().getLong("objectId"));
            addressValidator = address.getValidator();
            String message = "Address to edit: " + address;
        }
        else {
            address = new Address();
            addressValidator = new AddressValidator(address);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Step 1 keeps this default layout. Any value not matched below, including 0 when
        // "currentformStep" is absent, also falls back to it.
        int resource = R.layout.address_content;

        switch (getCurrentStep()) {
            case 1:
                break;
            case 2:
                resource = R.layout.address_creation_location;
                break;
            case 3:
                resource = R.layout.address_creation_recap;
                break;
        }

        return inflater.inflate(resource, container, false);
    }

    @Override
    public void postStepAction(final Runnable goToNextStep) {
        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from getView(), so this must run after the view exists; the
        // keyboard is hidden before validation so error messages are not covered.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        if(getCurrentStep() == 1) {
            CheckBox defaultAddressCheckbox = formBinder.rootView.findViewById(R.id.defaultAddress);
            // The checkbox is hidden only for a profile's first address, so a hidden box means
            // default; e.g. hidden gives true, visible and unchecked gives false.
            formBinder.address.defaultAddress = defaultAddressCheckbox.getVisibility() == View.GONE || defaultAddressCheckbox.isChecked();
            // The type follows whichever button the binder has as selected: the individual button
            // gives INDIVIDUAL, anything else gives COMPANY.
            formBinder.address.setType(formBinder.selectedButton.equals(formBinder.rootView.findViewById(R.id.individualButton))
                    ? Address.AddressType.INDIVIDUAL : Address.AddressType.COMPANY);

            TextInputEditText nameInput = formBinder.rootView.findViewById(R.id.nameInput);
            TextInputEditText phoneInput = formBinder.rootView.findViewById(R.id.editText_carrierNumber);
            formBinder.address.name = nameInput.getEditableText().toString();

            // Set by the name check and turned false by a phone failure; it gates advancing for
            // both address types.
            boolean isIdentityValid;
            if (!AddressValidator.isRequiredValid(formBinder.address.getValidator().address.name, 255)) {
                nameInput.setError(formBinder.getContext().getString(R.string.error_field_required));
                isIdentityValid = false;
            } else {
                nameInput.setError(null);
                isIdentityValid = true;
            }

            // An empty phone number is allowed, otherwise it must parse and be valid
            if (!phoneInput.getEditableText().toString().isEmpty()) {
                try {
                    // Parsing with a null region works only because the picker returns the number
                    // with its leading plus and country code.
                    formBinder.address.phoneNumber = PhoneNumberUtil.getInstance().parse(formBinder.phoneInput.getFullNumberWithPlus(), null);
                    AddressValidator phoneValidator = formBinder.address.getValidator();
                    if (phoneValidator.address.phoneNumber == null || PhoneNumberUtil.getInstance().isValidNumber(phoneValidator.address.phoneNumber)) {
                        phoneInput.setError(null);
                    } else {
                        phoneInput.setError(formBinder.getContext().getString(R.string.error_invalid_phone_number));
                        isIdentityValid = false;
                    }
                } catch (NumberParseException e) {
                    phoneInput.setError(formBinder.getContext().getString(R.string.error_invalid_phone_number));
                    isIdentityValid = false;
                }
            } else {
                // Clearing the stored number when the field is empty lets an edited address drop a
                // phone number it had before.
                formBinder.address.phoneNumber = null;
                phoneInput.setError(null);
            }

            TextInputEditText companyNameInput = formBinder.rootView.findViewById(R.id.companyNameInput);
            TextInputEditText legalStructureInput = formBinder.rootView.findViewById(R.id.legalStructureInput);
            TextInputEditText vatNumberInput = formBinder.rootView.findViewById(R.id.vatNumberInput);
            // Company fields are copied into the address whatever type is selected; they only
            // affect advancing for the company type.
            formBinder.address.setStatus(legalStructureInput.getEditableText().toString());
            formBinder.address.companyName = companyNameInput.getEditableText().toString();
            formBinder.address.setVatNumber(vatNumberInput.getEditableText().toString());

            boolean isCompanyValid;
            // Limits are 10 characters for legal structure and 20 for VAT number, both optional;
            // the company name is required with at most 100.
            if (!AddressValidator.isOptionalValid(formBinder.address.getValidator().address.status, 10)) {
                legalStructureInput.setError(formBinder.getContext().getString(R.string.error_max_length, 10));
                isCompanyValid = false;
            } else {
                legalStructureInput.setError(null);
                isCompanyValid = true;
            }

            if (!AddressValidator.isRequiredValid(formBinder.address.getValidator().address.companyName, 100)) {
                companyNameInput.setError(formBinder.getContext().getString(R.string.error_field_required));
                isCompanyValid = false;
            } else {
                companyNameInput.setError(null);
            }

            if (!AddressValidator.isOptionalValid(formBinder.address.getValidator().address.vatNumber, 20)) {
                vatNumberInput.setError(formBinder.getContext().getString(R.string.error_max_length, 20));
                isCompanyValid = false;
            } else {
                vatNumberInput.setError(null);
            }

            // Company fields only matter when the company type is selected
            if (isIdentityValid
                    && (formBinder.selectedButton.equals(formBinder.rootView.findViewById(R.id.individualButton)) || isCompanyValid))
                goToNextStep.run();

            return;
        }

        if(getCurrentStep() == 2) {
            // validateAddressForm has already shown field errors when it returns false, so
            // returning here just keeps the user on the location step.
            if(!validateAddressForm())
                return;

            goToNextStep.run();

            return;
        }

        if(getCurrentStep() == 3) {
            // The dialog cannot be cancelled by back or outside touch, so the user waits for the
            // save callback, which is the only place it is dismissed.
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(R.string.please_wait);
            progressDialog.setMessage(progressDialog.getContext().getString(R.string.AddressCreation_savingAddress));

            progressDialog.show();

            final Dialogs dialogs = new Dialogs(progressDialog);
            // Exactly one of the two callbacks runs; each receives the Dialogs wrapper so it can
            // dismiss the progress dialog first.
            AddressApi.saveAddress(
                    ((MyApp) getActivity().getApplication()).getAuthToken(profile.id), this.address,
                    res -> onSaveSuccess(dialogs, res),
                    err -> onSaveError(dialogs, err)
            );

            return;
        }
    }

    @SuppressLint({"MissingPermission", "CheckResult"})
    public void requestCurrentLocation() {
        // Both fine and coarse location are requested together.
        String[] requestedPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        // Start the address lookup only when the location permissions are granted
        new RxPermissions(getActivity()).request(requestedPermissions).subscribe(granted -> {
            if(!granted)
                return;

            Intent in = new Intent(getContext(), FetchAddressService.class);
            // Binding the receiver to the main looper makes onReceiveResult run on the UI thread,
            // which it needs because it writes to views.
            locationReceiver = new AddressFormFragment.LocationResultReceiver(new Handler(Looper.getMainLooper()));
            // ResultReceiver is Parcelable, which is what lets it travel as an Intent extra to the
            // service.
            in.putExtra("locationReceiver", locationReceiver);
            getContext().startService(in);
        });
    }

    /**
     * Triggers when the user confirm a deletion.
     *
     * @see AddressFormFragment#onDeleteClicked
     */
    public void onDeleteConfirmed(DialogInterface dialog, int which) {
        // The server delete runs first; the local copy is removed and the activity closed only in
        // the success callback, so a failed request leaves the local address in place.
        AddressApi.deleteAddress(
                ((MyApp) getActivity().getApplication()).getAuthToken(profile.id), address,
                res -> {
                    Address.removeSafely(addressRepository, address);
                    getActivity().finish();
                },
                new VolleyErrorListener(this)
        );
    }

    /**
     * Triggers when the user saved his address successfully.
     */
    public void onSaveSuccess(Dialogs dialogs, JsonNode res) {
        dialogs.dialog.dismiss();

        // The response must carry "address_id" as a UUID string and "default_address" as a
        // boolean; the server's default flag replaces whatever the form chose.
        address.uuid = UUID.fromString(res.get("address_id").asText());
        address.profile.setTarget(profile);
        address.defaultAddress = res.get("default_address").asBoolean();

        // Only after this store is address.id read below for the caller's result.
        Address.putWithDefaultCheck(addressRepository, address);

        Bundle args = this.getArguments();

        // With action "chooseAnotherAddress", the caller gets the new local id back under
        // "address_id". The result code passed is RESULT_OK.
        if(args != null && "chooseAnotherAddress".equals(args.getString("action"))) {
            // Send the address we just created as response.
            Intent intent = new Intent();
            intent.putExtra("address_id", address.id);
            // The result must be set before finish() so the calling activity receives it.
            getActivity().setResult(Activity.RESULT_OK, intent);
        }

        getActivity().finish();
    }

    /**
     * The progress dialog is dismissed before the error dialog is shown, so the two never stack.
     */
    public void onSaveError(Dialogs dialogs, VolleyError err) {
        dialogs.dialog.dismiss();

        Dialogs.ErrorDialog errDialog = new Dialogs.ErrorDialog(getActivity());
        errDialog.showError(err);
        errDialog.show();
    }

    /**
     * Called when the "is default address" checkbox state changes.
     *
     * @param buttonView The view, ignored.
     * @param isChecked Is the address the new default.
     */
    public void onDefaultAddressChanged(CompoundButton buttonView, boolean isChecked) {
        // Only registered in edit mode; in create mode the flag is read from the checkbox in
        // postStepAction instead.
        address.defaultAddress = isChecked;
    }

    /**
     * Called when the deletion button is clicked.
     *
     * @param view The view, ignored.
     */
    public void onDeleteClicked(View view) {
        // A default address can't be deleted while its profile holds more than one address,
        // since that would leave the others with no default. The last remaining address can still
        // be deleted.
        if(address.defaultAddress && Address.countForProfile(addressRepository, profile) > 1) {
            Dialogs.BaseDialogBuilder dialogBuilder = new Dialogs.ErrorDialog(getActivity());
            dialogBuilder.builder.setMessage(R.string.AddressEdition_cannotDeleteDefaultWhenOther);

            dialogBuilder.show();

            return;
        }

        // The confirmation uses the neutral button as "yes", wired to onDeleteConfirmed, whose
        // signature matches DialogInterface.OnClickListener; the negative button gets no listener.
        Dialogs.BaseDialogBuilder builder = new Dialogs.ConfirmDialog(getActivity());
        builder.builder.setMessage(R.string.AddressEdition_deleteConfirmation);
        builder.builder.setNeutralButton(R.string.yes, this::onDeleteConfirmed);
        builder.setNegativeButton(null);
        builder.show();
    }

    /**
     * Both recap shortcuts cast the parent fragment to ProgressViewFragment, so this fragment must
     * be hosted by one.
     */
    public void onModifyBaseClicked(View view) {
        ((ProgressViewFragment) this.getParentFragment()).showStep(1);
    }

    public void onModifyLocationClicked(View view) {
        ((ProgressViewFragment) this.getParentFragment()).showStep(2);
    }

    /**
     * The activity must implement ProgressViewFragment.StepListener; it is told the step view is
     * ready before the step-specific wiring below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((ProgressViewFragment.StepListener) getActivity()).onFinished();

        Bundle args = getArguments();

        switch (getCurrentStep()) {
            case 2:
                Button geolocate = view.findViewById(R.id.geolocate);
                Drawable geolocatePlacePicture = AppCompatResources.getDrawable(this.getContext(), R.drawable.ic_geolocate);
                geolocate.setCompoundDrawablesWithIntrinsicBounds(geolocatePlacePicture, null, null, null);
                // The geolocate button starts the permission request and then the address lookup.
                geolocate.setOnClickListener(_v -> requestCurrentLocation());

                this.addressLine1Input = view.findViewById(R.id.locationAddress);
                this.addressLine2Input = view.findViewById(R.id.locationAdditional);
                this.addressLine3Input = view.findViewById(R.id.locationAdditional2);
                this.cityInput = view.findViewById(R.id.locationCity);
                this.countryPicker = view.findViewById(R.id.locationCountry);
                this.zipCodeInput = view.findViewById(R.id.locationZipCode);

                TextInputLayout addressLine1Layout = view.findViewById(R.id.locationAddressLayout);
                TextInputLayout addressLine2Layout = view.findViewById(R.id.locationAdditionalLayout);
                TextInputLayout addressLine3Layout = view.findViewById(R.id.locationAdditional2Layout);
                TextInputLayout cityLayout = view.findViewById(R.id.locationCityLayout);
                TextInputLayout zipCodeLayout = view.findViewById(R.id.locationPostalCodeLayout);
                // Only non-null values are written back, so returning to step 2 shows what was
                // entered earlier without overwriting the layout's defaults.
                if (address.addressLine1 != null) this.addressLine1Input.setText(address.addressLine1);
                if (address.addressLine2 != null) this.addressLine2Input.setText(address.addressLine2);
                if (address.addressLine3 != null) this.addressLine3Input.setText(address.addressLine3);
                if (address.city != null) this.cityInput.setText(address.city);
                if (address.zipCode != null) this.zipCodeInput.setText(address.zipCode);
                if (address.countryCode != null) this.countryPicker.setCountryForNameCode(address.countryCode);
                break;
            case 3:
                // The recap offers jumps back to step 1 and step 2 and fills its text from the
                // address.
                view.findViewById(R.id.modifyBaseAddress).setOnClickListener(this::onModifyBaseClicked);
                view.findViewById(R.id.modifyLocationAddress).setOnClickListener(this::onModifyLocationClicked);

                if(args.getBoolean("CreateAddressControllerIsEditing"))
                    ((TextView) view.findViewById(R.id.addressRecap_description)).setText(R.string.AddressRecap_checkInformationsEdit);

                UiHelpers.bindAddress(view, this.address);
                break;
            // Covers step 1 and any unmatched step number.
            default:
                CheckBox defaultAddressCheckbox = view.findViewById(R.id.defaultAddress);

                // If it's the first address, it must be the default
                if (Address.countForProfile(addressRepository, profile) == 0) {
                    this.address.defaultAddress = true;
                    defaultAddressCheckbox.setVisibility(View.GONE);
                }

                // If it's already the default, force the checkbox and disable it
                if (address.defaultAddress) {
                    // An address that is already default cannot be unset here; when the box is
                    // also hidden, checking it has no visible effect.
                    defaultAddressCheckbox.setChecked(true);
                    defaultAddressCheckbox.setEnabled(false);
                }

                // Make sure to update the address when the checkbox state change
                if (getArguments().getBoolean("CreateAddressControllerIsEditing")) {
                    defaultAddressCheckbox.setOnCheckedChangeListener(this::onDefaultAddressChanged);
                    view.findViewById(R.id.deleteAddress).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.deleteAddressButton).setOnClickListener(this::onDeleteClicked);
                }

                // The binder is built after the checkbox setup and gets this.address, so edits
                // made through it land on the same object the save step sends.
                formBinder = new AddressFormBinder(view, getActivity(), this.address);
                formBinder.individualButton.setOnClickListener(formBinder::onIndividualClick);
                formBinder.professionalButton.setOnClickListener(formBinder::onProfessionalClick);
                break;
        }
    }

    /**
     * Copies all six step-2 inputs into the address first, then checks every field instead of
     * stopping at the first failure, so all errors show at once.
     */
    public final boolean validateAddressForm() {
        boolean isValid = true;

        address.setAddressLine1(this.addressLine1Input.getEditableText().toString());
        address.setAddressLine2(this.addressLine2Input.getEditableText().toString());
        address.setAddressLine3(this.addressLine3Input.getEditableText().toString());
        address.countryCode = this.countryPicker.getSelectedCountryNameCode();
        address.city = this.cityInput.getEditableText().toString();
        address.zipCode = this.zipCodeInput.getEditableText().toString();

        if (!AddressValidator.isRequiredValid(addressValidator.address.addressLine1, 255)) {
            this.addressLine1Input.setError(getActivity().getString(R.string.error_field_required));
            isValid = false;
        } else {
            this.addressLine1Input.setError(null);
        }

        if (!AddressValidator.isOptionalValid(addressValidator.address.addressLine2, 255)) {
            this.addressLine2Input.setError(getActivity().getString(R.string.error_max_length, 255));
            isValid = false;
        } else {
            this.addressLine2Input.setError(null);
        }

        if (!AddressValidator.isOptionalValid(addressValidator.address.addressLine3, 255)) {
            this.addressLine3Input.setError(getActivity().getString(R.string.error_max_length, 255));
            isValid = false;
        } else {
            this.addressLine3Input.setError(null);
        }

        // trick to ensure that country is "set"
        String countryCode = addressValidator.address.countryCode;
        // The country must be a two-letter code, e.g. "FR" passes while null or "" fails; this
        // failure sets no error message on the picker.
        if (!(countryCode != null && countryCode.length() == 2)) {
            isValid = false;
        }

        // The zip code is required with at most 11 characters, and the city is required with at
        // most 100.
        if (!AddressValidator.isRequiredValid(addressValidator.address.zipCode, 11)) {
            this.zipCodeInput.setError(getActivity().getString(R.string.error_invalid_zip_code));
            isValid = false;
        } else {
            this.zipCodeInput.setError(null);
        }

        if (!AddressValidator.isRequiredValid(addressValidator.address.city, 100)) {
            this.cityInput.setError(getActivity().getString(R.string.error_max_length, 100));
            isValid = false;
        } else {
            this.cityInput.setError(null);
            isValid = isValid && true;
        }

        return isValid;
    }

    @Override
    public boolean canGoBack() {
        // Going back is only offered from the recap (step 3 or later).
        return getCurrentStep() >= 3;
    }

    @Override
    public boolean isFirstStep() {
        // True for steps 1 and 2, false for the recap.
        return !(getCurrentStep() >= 3); // recap is not the first step
    }

    @Override
    public int getStepTitle() {
        return getArguments().getBoolean("CreateAddressControllerIsEditing") ?
                R.string.AddressRecap_titleEdit : R.string.AddressRecap_titleCreate;
    }

    @Override
    public int getCurrentStep() {
        // Bundle.getInt returns 0 when the key is absent, which no step case matches.
        return getArguments().getInt("currentformStep");
    }

    @Override
    public void onProfileIdReceived(Long id) {
        String receivedMessage = "Received a logged out event for profile: " + id;

        // Events that arrive after detaching from the activity, or before the profile is loaded,
        // are ignored.
        if(this.getActivity() == null || this.profile == null)
            return;

        // A null id means "some profile": the activity finishes only when this profile has no auth
        // token left.
        if(id == null) {
            if(((MyApp) getActivity().getApplication()).getAuthToken(this.profile.id) == null) {
                String finishingMessage = "no auth token for profile " + this.profile.id + ", finishing the activity";
                getActivity().finish();
            }

            String keepingMessage = "auth token found for profile " + this.profile.id + ", do nothing";
            return;
        }

        // Events for other profiles are ignored; only a match with this profile shows the
        // logged-out error.
        if(!id.equals(this.profile.id))
            return;

        String errorMessage = "showing logged out error for profile " + id;
        RefreshTokenService.showLoggedOutError(getActivity());
    }

    @Override
    public int getFlowType() {
        // The flow type is the same number as the current step.
        return getCurrentStep();
    }

    @Override
    public int getStepCount() {
        // Fixed at three: base details, location, recap.
        return 3;
    }

    @Override
    public boolean isStepValid() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * An inner, non-static class, so it can write directly to the fragment's step-2 inputs.
     */
    public class LocationResultReceiver extends ResultReceiver {
        public LocationResultReceiver(Handler handler) {
            // The result is delivered on the handler's thread, or, with a null handler, on whatever thread
            // sends it.
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // A result without the location key shows a toast and leaves every field untouched.
            if(!resultData.containsKey("locationResultDataKey")) {
                Toast.makeText(getContext(), R.string.no_address_found, Toast.LENGTH_LONG).show();
                return;
            }

            android.location.Address location = resultData.getParcelable("locationResultDataKey");

            String message = "Address Result Receiver received: " + location;

            if (location != null) {
                // Example: sub-thoroughfare "12" and thoroughfare "Main Street" give "12 Main
                // Street"; when both are null the line is a single space.
                String addressLine1 = (location.getSubThoroughfare() != null ? location.getSubThoroughfare() : "") + " " + (location.getThoroughfare() != null ? location.getThoroughfare() : "");
                addressLine1Input.setText(addressLine1);
                addressLine2Input.setText("");
                addressLine3Input.setText("");
                cityInput.setText(location.getLocality() != null ? location.getLocality() : "");
                zipCodeInput.setText(location.getPostalCode() != null ? location.getPostalCode() : "");
                // An unknown country code is passed as an empty string rather than null.
                countryPicker.setCountryForNameCode(location.getCountryCode() != null ? location.getCountryCode() : "");

                // Validation runs at once, so fields the lookup could not fill show their errors
                // immediately.
                validateAddressForm();
            }
        }
    }

    /**
     * Exists only so TAG can be derived from its enclosing class.
     */
    private final class AddressFormTag {
    }
}
