/*
 * Static view helpers: converting units and colors, filling an address card from an Address, and
 * starting ProgressViewActivity with a progressViewMode extra plus the extras each mode needs. The
 * launchers use mode 0 with a mail address and two addresses, mode 1 with a profile and optionally
 * an auth token, and mode 3 with a barcode string. startProgressInMode sends any mode with no
 * other extra. A shared Glide listener makes animated images stop after one loop.
 */
package app.ui;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.vision.barcode.Barcode;
import com.hbb20.CCPCountry;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.activities.ProgressViewActivity;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.Profile;
import com.bumptech.glide.load.engine.GlideException;
import com.hbb20.CountryCodePicker;

import barcode2.BarcodeV2;


import java.util.Locale;
import java.util.Objects;

public class UiHelpers {
    private static final class Marker { }
    static { Marker.class.getEnclosingClass().getSimpleName(); }

    /**
     * Uses the system display metrics, not those of a context, and truncates the result. At a
     * density of 2.625, 3 dp gives 7.875, returned as 7, and 16 dp gives 42.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()
        );
    }

    /**
     * From API 23 the overload taking a theme is called with null, so the color resolves without a
     * theme. Older versions use the one-argument call.
     */
    public static int getColorCompat(Context context, int id) {
        final int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getResources().getColor(id, null);
        } else {
            //noinspection deprecation
            color = context.getResources().getColor(id);
        }
        return color;
    }

    /**
     * The view must contain the ids name, phone, companyName, companyVAT, addressLine1, zipCode,
     * country, addressLine2 and addressLine3, because each is looked up and cast here without a
     * check.
     */
    public static void bindAddress(final View v, final Address address) {
        ((TextView) v.findViewById(R.id.name)).setText(
                Html.fromHtml("<b>" + address.name + "</b>")
        );

        // The phone row shows getFormattedPhoneNumber after a bold label and is hidden when no
        // number is set.
        if (address.phoneNumber != null) {
            ((TextView) v.findViewById(R.id.phone)).setText(
                    Html.fromHtml("<b>" + v.getContext().getString(
                            R.string.AddressCreation_phoneNumber) + "</b> "
                            + address.getFormattedPhoneNumber()
                    )
            );
            v.findViewById(R.id.phone).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.phone).setVisibility(View.GONE);
        }

        // Only company addresses show the company rows. Any other type hides both the name and VAT
        // rows.
        if (address.type == Address.AddressType.COMPANY) {
            v.findViewById(R.id.companyName).setVisibility(View.VISIBLE);
            String companyName = "<b>"
                    + v.getContext().getString(R.string.AddressCreation_company)
                    + "</b> ";
            // A non-empty status goes before the name: status X and name Y give the bold label
            // followed by X Y.
            if (address.status != null && !address.status.isEmpty()) {
                companyName += address.status + " ";
            }
            companyName += address.companyName;
            ((TextView) v.findViewById(R.id.companyName))
                    .setText(Html.fromHtml(companyName));

            // The VAT row needs a non-empty number; an empty string counts as missing.
            if (address.vatNumber != null && !address.vatNumber.isEmpty()) {
                v.findViewById(R.id.companyVAT).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.companyVAT))
                        .setText(Html.fromHtml("<b>"
                                + v.getContext().getString(R.string.AddressCreation_vat)
                                + "</b> "
                                + address.vatNumber
                        ));
            }
        } else {
            v.findViewById(R.id.companyName).setVisibility(View.GONE);
            v.findViewById(R.id.companyVAT).setVisibility(View.GONE);
        }

        ((TextView) v.findViewById(R.id.addressLine1)).setText(address.addressLine1);

        // Shown when either part is set; a missing one is left out, as in "Paris".
        if (address.zipCode != null || address.city != null) {
            // With zip 12345 and no city, the format gives 12345 followed by a space, which trim
            // removes.
            v.findViewById(R.id.zipCode).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.zipCode)).setText(
                    String.format("%s %s", Objects.toString(address.zipCode, ""), Objects.toString(address.city, "")).trim()
            );
        } else {
            v.findViewById(R.id.zipCode).setVisibility(View.GONE);
        }

        if (address.countryCode != null) {
            v.findViewById(R.id.country).setVisibility(View.VISIBLE);
            Context context = v.getContext();
            Locale locale = context.getResources().getConfiguration().locale;
            // picker language matching the device language, English otherwise
            CountryCodePicker.Language language = null;
            // The loop has no break, so if several picker languages share the device language
            // code, the last one wins. No match falls back to English.
            for (CountryCodePicker.Language candidate : CountryCodePicker.Language.values()) {
                if (candidate.getCode().equalsIgnoreCase(locale.getLanguage())) {
                    language = candidate;
                }
            }
            ((TextView) v.findViewById(R.id.country)).setText(
                    CCPCountry.getCountryForNameCodeFromLibraryMasterList(
                            context,
                            language == null ? CountryCodePicker.Language.ENGLISH : language,
                            address.countryCode
                    ).getName()
            );
        } else {
            v.findViewById(R.id.country).setVisibility(View.GONE);
        }

        // Empty second and third lines are hidden like null ones, whereas addressLine1 is always
        // set, even when null or empty.
        if (address.addressLine2 != null && !address.addressLine2.isEmpty()) {
            ((TextView) v.findViewById(R.id.addressLine2))
                    .setText(address.addressLine2);
            v.findViewById(R.id.addressLine2).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.addressLine2).setVisibility(View.GONE);
        }

        if (address.addressLine3 != null && !address.addressLine3.isEmpty()) {
            ((TextView) v.findViewById(R.id.addressLine3))
                    .setText(address.addressLine3);
            v.findViewById(R.id.addressLine3).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.addressLine3).setVisibility(View.GONE);
        }
    }

    /**
     * Starts the class passed as context with an explicit intent from the given context, adding no
     * flags or extras. Without FLAG_ACTIVITY_NEW_TASK, from should be an Activity context.
     */
    public static void startActivity(Context from, Class context) {
        from.startActivity(new Intent(from, context));
    }

    /**
     * Mode 3 puts the barcode's toString under barcodeObjectDetected. startProgressWithScan uses
     * the same mode and key with the raw scanned value, so the activity receives a string either
     * way.
     */
    public static void startProgressWithBarcode(Context from, BarcodeV2 barcode) {
        Intent intent = new Intent(from, ProgressViewActivity.class);
        intent.putExtra("progressViewMode", 3);
        intent.putExtra("barcodeObjectDetected", barcode.toString());
        from.startActivity(intent);
    }

    public static void startProgressWithScan(Context from, Barcode result) {
        Intent intent = new Intent(from, ProgressViewActivity.class);
        intent.putExtra("progressViewMode", 3);
        intent.putExtra("barcodeObjectDetected", result.rawValue);
        from.startActivity(intent);
    }

    public static void startProgressWithAddresses(
        Context from,
        String mailAddress,
        Address shippingAddress,
        Address billingAddress
    ) {
        Intent intent = new Intent(from, ProgressViewActivity.class);
        // Mode 0. Both addresses go in as extras, so Address must match a putExtra overload,
        // serializable or parcelable.
        intent.putExtra("progressViewMode", 0);
        intent.putExtra("mail_address", mailAddress);
        intent.putExtra("shipping_address", shippingAddress);
        intent.putExtra("billing_address", billingAddress);
        from.startActivity(intent);
    }

    /**
     * Mode 1 with the profile under object. startProgressWithAuthToken sends the same extras plus
     * authToken.
     */
    public static void startProgressWithProfile(Context from, Profile profile) {
        Intent intent = new Intent(from, ProgressViewActivity.class);
        intent.putExtra("progressViewMode", 1);
        intent.putExtra("object", profile);
        from.startActivity(intent);
    }

    public static void startProgressWithAuthToken(
        Context from,
        Profile profile,
        String authToken
    ) {
        Intent intent = new Intent(from, ProgressViewActivity.class);
        intent.putExtra("progressViewMode", 1);
        intent.putExtra("object", profile);
        intent.putExtra("authToken", authToken);
        from.startActivity(intent);
    }

    /**
     * Sends only the mode, for callers whose mode needs no extra data.
     */
    public static void startProgressInMode(Context from, int mode) {
        Intent intent = new Intent(from, ProgressViewActivity.class);
        intent.putExtra("progressViewMode", mode);
        from.startActivity(intent);
    }

    // plays a loaded animated image only once
    @SuppressWarnings("unchecked")
    public static final RequestListener<GifDrawable> requestListener = new RequestListener() {
        // Returning false keeps Glide's default handling, so the target still shows the error
        // drawable or the loaded image.
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) { return false; }

        // The cast expects a GifDrawable, so this listener fits only requests that load GIFs.
        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            ((GifDrawable) resource).setLoopCount(1);
            return false;
        }
    };
}
