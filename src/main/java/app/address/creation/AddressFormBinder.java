/*
 * Binds an Address to an address form: the constructor styles the individual and professional
 * toggle buttons, selects one from the address type, and fills the name, phone and, for
 * professional addresses, company fields. Later clicks go through onButtonClick to selectButton,
 * which restyles the buttons and shows or hides the company layout. The activity is held weakly,
 * and every styling call dereferences getActivity(), so these methods need the activity to still
 * be alive. Once the address has a uuid, the selection can only change through a forced
 * selectButton call.
 */
package app.address.creation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.models.Address;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;

import java.lang.ref.WeakReference;

public class AddressFormBinder {

    /**
     * Resolves to the simple name of the enclosing class, reached through the nested marker class.
     */
    public static final String tag = AddressFormBinderTag.class.getEnclosingClass().getSimpleName();

    public final Address address;
    /**
     * Weak so the binder does not keep the activity alive; getActivity() returns null once it is
     * collected.
     */
    public final WeakReference<Activity> activityRef;

    public final MaterialButton individualButton, professionalButton;
    /**
     * Currently highlighted button; null until the constructor's first selectButton call.
     */
    public MaterialButton selectedButton;
    public final View rootView;
    public CountryCodePicker phoneInput;

    public final Activity getActivity() {
        return activityRef.get();
    }

    public final Context getContext() {
        return getActivity();
    }

    public AddressFormBinder(final View root, Activity activity, Address address) {
        this.rootView = root;
        activityRef = new WeakReference<>(activity);
        this.address = address;
        individualButton = root.findViewById(R.id.individualButton);
        professionalButton = root.findViewById(R.id.professionalButton);
        setUnselectedStyle(individualButton);
        setUnselectedStyle(professionalButton);
        // Forced so that the initial selection applies even when the address already has a uuid; a
        // null type falls back to the individual button.
        selectButton(address.type == null || address.type == Address.AddressType.INDIVIDUAL?individualButton: professionalButton, true);

        TextInputEditText nameInput = root.findViewById(R.id.nameInput);
        TextInputEditText editTextCarrierNumberInput = root.findViewById(R.id.editText_carrierNumber);
        phoneInput = root.findViewById(R.id.phone_input_layout);
        // Links the typed number field to the country picker so the two are read together as one
        // phone number.
        phoneInput.registerCarrierNumberEditText(editTextCarrierNumberInput);

        if (address.name != null)
            nameInput.setText(address.name);

        if(address.phoneNumber!=null) {
            // The country is taken from the region of the stored number and set before the
            // formatted number is written into the field.
            phoneInput.setCountryForNameCode(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getRegionCodeForNumber(address.phoneNumber));
            editTextCarrierNumberInput.setText(address.getFormattedPhoneNumber());
        }

        // Only true when the address type is set and is not INDIVIDUAL, so the company fields are
        // filled only for professional addresses.
        if(selectedButton==professionalButton) {
            TextInputEditText legalStructureInput = root.findViewById(R.id.legalStructureInput);
            TextInputEditText companyNameInput = root.findViewById(R.id.companyNameInput);
            TextInputEditText vatNumberInput = root.findViewById(R.id.vatNumberInput);
            // Same id as the carrier number field looked up earlier.
            TextInputEditText editTextCarrierNumberInputPro = root.findViewById(R.id.editText_carrierNumber);
            if (address.status != null)
                legalStructureInput.setText(address.status);
            if (address.companyName!=null)
                companyNameInput.setText(address.companyName);
            if (address.vatNumber!=null)
                vatNumberInput.setText(address.vatNumber);



            if(address.getFormattedPhoneNumber()!=null) {
                phoneInput.setCountryForNameCode(address.phoneNumber!=null?com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getRegionCodeForNumber(address.phoneNumber):null);
                editTextCarrierNumberInputPro.setText(address.getFormattedPhoneNumber());
            }
        }
    }

    /**
     * Both handlers share one path; the clicked view decides the selection and must be a
     * MaterialButton.
     */
    public void onIndividualClick(View v) { onButtonClick((MaterialButton) v); }
    public void onProfessionalClick(View v) { onButtonClick((MaterialButton) v); }

    public final void setUnselectedStyle(MaterialButton button) {
        button.setStrokeColor(getActivity().getResources().getColorStateList(R.color.newAddressStrokeButtonNotSelected));
        button.setTextColor(getActivity().getResources().getColor(R.color.newAddressStrokeButtonNotSelected));
    }

    public final void onButtonClick(MaterialButton button) {
        selectButton(button, false);
    }

    /**
     * Returns without change if the address already exists and the call is not forced, if the
     * button is null, or if it is already selected.
     */
    public final void selectButton(MaterialButton button, boolean forceClick) {
        if (address.uuid != null && !forceClick) // Disallow changes if address already exists
            return;

        if (button == null)
            return;
        if (selectedButton == button) // Already selected, no need for a click
            return;

        if (selectedButton != null) // Restore styles for formerly selected button
            setUnselectedStyle(selectedButton);

        selectedButton = button;
        selectedButton.setStrokeColor(getActivity().getResources().getColorStateList(R.color.newAddressStrokeButtonSelected));
        selectedButton.setTextColor(getActivity().getResources().getColor(R.color.newAddressStrokeButtonSelected));

        // Looked up from the activity rather than rootView; the company layout is hidden for the
        // individual button and shown for any other.
        getActivity().findViewById(R.id.companyLayout).setVisibility(button == individualButton ? View.GONE: View.VISIBLE);
    }

    public static final class AddressFormBinderTag {
    }
}
