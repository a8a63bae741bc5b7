/*
 * Shows a list of delivery options as tappable cells and passes the chosen option to the hosting
 * activity. The caller sets deliveryMethods and currency before the view is created. onViewCreated
 * then inflates one cell per option and writes the option's id into a text view. onMethodClicked
 * reads that id back from the tapped cell to find the option again.
 */
package app.delivery.pickup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.activities.SelectDeliveryMethodActivity;

import app.ui.binding.SelectDeliveryMethodBinding;
import app.ui.UiHelpers;
import app.model.DeliveryOption;
import app.widget.StepIndicator;

import java.util.Currency;
import java.util.List;

public class DeliveryMethodFragment extends Fragment {

    public SelectDeliveryMethodBinding binding;

    /**
     * Must be set before onViewCreated, because the cells are built from it there and the click
     * handler searches it. The list order is the display order.
     */
    public List<DeliveryOption> deliveryMethods;
    /**
     * Only its currency code is used, and only for non-zero prices.
     */
    public Currency currency;

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        binding = SelectDeliveryMethodBinding.inflate(inflater, container, false);
        return binding.root;
    }

    @Override
    public void onDestroyView() {
        // Cleared because the fragment can outlive its view, so the binding must not be used after
        // this.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cells are added to the layout that StepIndicator holds for binding.deliveryMethods.
        StepIndicator methodsList = new StepIndicator(binding.deliveryMethods, getActivity());
        for (int i = 0; i < deliveryMethods.size(); i++) {
            DeliveryOption deliveryOption = deliveryMethods.get(i);
            View.OnClickListener listener = this::onMethodClicked;

            // The id written into each cell is what onMethodClicked later reads to find the
            // option.
            View cell = LayoutInflater.from(methodsList.getContext()).inflate(
                    R.layout.cell_delivery_method,
                    null,
                    false
            );

            ((TextView) cell.findViewById(R.id.id)).setText(deliveryOption.id);
            ((TextView) cell.findViewById(R.id.name)).setText(deliveryOption.name);
            ((TextView) cell.findViewById(R.id.delivery_date)).setText(deliveryOption.deliveryTextContent);
            // Prices are in hundredths of the currency unit.
            double fractionalPrice = deliveryOption.price.longValue() / 100.0;
            // A zero price shows the free string. Otherwise the double is appended with no
            // separator or fixed decimals, so 250 becomes 2.5 and, with euros, the text 2.5EUR.
            String displayedString = deliveryOption.price.longValue() == 0
                    ? methodsList.getContext().getString(R.string.free)
                    : fractionalPrice + currency.getCurrencyCode();
            ((TextView) cell.findViewById(R.id.price)).setText(displayedString);

            LinearLayout.LayoutParams statusTextViewLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Leaves 7dp above and below each cell.
            statusTextViewLayoutParams.setMargins(0, UiHelpers.dpToPx(7), 0, UiHelpers.dpToPx(7));
            cell.setLayoutParams(statusTextViewLayoutParams);

            cell.setOnClickListener(listener);
            methodsList.layout.addView(cell);
        }
    }

    public void onMethodClicked(View methodView) {
        String methodId = ((TextView) methodView.findViewById(R.id.id)).getText().toString();
        for (int i = 0; i < deliveryMethods.size(); i++) {
            // Every option whose id equals the tapped one is passed on, so duplicate ids notify
            // the activity once per match. The hosting activity must be a
            // SelectDeliveryMethodActivity.
            if (deliveryMethods.get(i).id.equals(methodId)) {
                ((SelectDeliveryMethodActivity) getActivity()).onDeliveryMethodSelected(deliveryMethods.get(i));
            }
        }
    }
}
