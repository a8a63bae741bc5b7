/*
 * Lists the pick-up points of one delivery option as tappable cells and reports the tapped one to
 * the hosting activity. onCreateView inflates the binding, then onViewCreated builds one cell per
 * point from pickupData and currency, so both must be set before the view is created. Each cell's
 * click handler calls selectPoint, which matches the cell's id text back to a point. A point's own
 * delivery text and price override the option's values, and their colours are applied only to
 * those overrides.
 */
package app.delivery.pickup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.activities.SelectDeliveryMethodActivity;

import app.lib.text.helpers.StringHelpers;
import app.ui.binding.SelectDeliveryMethodBinding;
import app.ui.UiHelpers;
import app.model.DeliveryOption;
import app.model.PickUpPoint;
import app.widget.StepIndicator;

import java.util.Currency;
import java.util.List;

public class PickUpPointFragment extends Fragment {
    public SelectDeliveryMethodBinding binding;
    public Currency currency;
    public DeliveryOption pickupData;

    static {
        PickUpPointFragment.class.getSimpleName();
    }

    /**
     * Matching is by the id text written into the cell, not by position. Every point with an equal
     * id is reported, so duplicate ids cause several callbacks, and the activity must be a
     * SelectDeliveryMethodActivity or the cast throws.
     */
    public void selectPoint(List<PickUpPoint> pickUpPoints, View v) {
        String id = ((TextView) v.findViewById(R.id.id)).getText().toString();
        for (int i = 0; i < pickUpPoints.size(); i++) {
            if (pickUpPoints.get(i).id.equals(id)) {
                ((SelectDeliveryMethodActivity) getActivity()).onPickUpPointSelected(pickUpPoints.get(i));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = SelectDeliveryMethodBinding.inflate(inflater, container, false);
        return this.binding.root;
    }

    // Drops the view binding and flags the lifecycle call as handled.
    @Override
    public void onDestroyView() {
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cells are inflated with the indicator's context and added to its layout, which wraps the
        // binding's deliveryMethods view.
        StepIndicator stepIndicator = new StepIndicator(this.binding.deliveryMethods, getActivity());
        final List<PickUpPoint> pickUpPoints = this.pickupData.pickUpPoints;
        for (int i = 0; i < pickUpPoints.size(); i++) {
            PickUpPoint curPickUp = pickUpPoints.get(i);
            DeliveryOption pickUpOption = this.pickupData;
            Currency currency = this.currency;

            // Each listener captures the whole list, so the point is resolved at click time from
            // the clicked view.
            View.OnClickListener onClickListener = clickedView -> selectPoint(pickUpPoints, clickedView);
            // The cell is inflated without a parent, so its layout params are set by hand before
            // it is added.
            View pickUpPointView = LayoutInflater.from(stepIndicator.getContext()).inflate(R.layout.cell_pick_up_point, (ViewGroup) null, false);
            ((TextView) pickUpPointView.findViewById(R.id.id)).setText(curPickUp.id);
            ((TextView) pickUpPointView.findViewById(R.id.name)).setText(curPickUp.address.name);
            String deliveryText = curPickUp.deliveryTextContent;
            // A point's own delivery text can carry its own colour; the option's fallback text
            // keeps the default colour.
            if (deliveryText != null) {
                if (curPickUp.deliveryTextColor != null) {
                    ((TextView) pickUpPointView.findViewById(R.id.delivery_date)).setTextColor(Color.parseColor(curPickUp.deliveryTextColor.hex));
                }
            } else {
                deliveryText = pickUpOption.deliveryTextContent;
            }
            ((TextView) pickUpPointView.findViewById(R.id.delivery_date)).setText(deliveryText);
            // Price works like the delivery text: a point's own price may be coloured, while the
            // option's price is not.
            Long price = curPickUp.price;
            if (price != null) {
                if (curPickUp.priceTextColor != null) {
                    ((TextView) pickUpPointView.findViewById(R.id.price)).setTextColor(Color.parseColor(curPickUp.priceTextColor.hex));
                }
            } else {
                price = pickUpOption.price;
            }
            TextView textView = (TextView) pickUpPointView.findViewById(R.id.price);
            // Price is in hundredths: 1250 with a EUR currency gives "12.5EUR", and 0 shows the
            // free string. If both prices are null, unboxing throws.
            String string = price.longValue() == 0 ? stepIndicator.getContext().getString(R.string.free) : ((price.longValue() / 100.0d) + currency.getCurrencyCode());
            textView.setText(string);
            ((TextView) pickUpPointView.findViewById(R.id.addressLine1)).setText(curPickUp.address.addressLine1);
            String str = "";
            // Builds the second address line from whichever of zip code, city and country code are
            // present.
            String str2 = curPickUp.address.zipCode != null ? StringHelpers.appendAndBuild(StringHelpers.newBuilder(str), curPickUp.address.zipCode, " ") : str;
            if (curPickUp.address.city != null) {
                str2 = StringHelpers.newBuilder(str2).append(curPickUp.address.city).toString();
            }
            if (curPickUp.address.countryCode != null) {
                StringBuilder builder = StringHelpers.newBuilder(str2);
                // The separator stays empty when nothing precedes the country, so city "Paris"
                // with "FR" gives "Paris - FR", and "FR" alone gives "FR".
                if (!str2.isEmpty()) {
                    str = " - ";
                }
                str2 = builder.append(str).append(curPickUp.address.countryCode).toString();
            }
            if (str2.isEmpty()) {
                // 8 is View.GONE, which hides the line when no part exists; 0 is View.VISIBLE.
                pickUpPointView.findViewById(R.id.addressLine2).setVisibility(8);
            } else {
                pickUpPointView.findViewById(R.id.addressLine2).setVisibility(0);
                ((TextView) pickUpPointView.findViewById(R.id.addressLine2)).setText(str2);
            }
            // -2 is WRAP_CONTENT for both dimensions, and 7dp top and bottom margins space the
            // cells apart.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(0, UiHelpers.dpToPx(7), 0, UiHelpers.dpToPx(7));
            pickUpPointView.setLayoutParams(layoutParams);
            pickUpPointView.setOnClickListener(onClickListener);
            stepIndicator.layout.addView(pickUpPointView);
        }
    }
}
