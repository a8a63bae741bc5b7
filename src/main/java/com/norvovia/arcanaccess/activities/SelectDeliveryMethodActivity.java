package com.norvovia.arcanaccess.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvovia.arcanaccess.R;

import app.delivery.pickup.DeliveryMethodFragment;
import app.delivery.pickup.PickUpPointFragment;
import app.model.DeliveryOption;
import app.model.PickUpPoint;

import java.util.Currency;

/**
 * Chooses how an order is delivered, from the options (extra delivery_options) priced in the
 * currency (extra currency, a currency code). A home option is returned as delivery_option; a
 * relay or collect option lists its pick-up points first, and the point is returned beside it as
 * pick_up_point.
 */
public class SelectDeliveryMethodActivity extends AppCompatActivity {

    public Currency currency;
    public DeliveryOption selectedOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_delivery);
        setTitle(R.string.Delivery_title);
        // Currency.getInstance throws when the currency extra is missing or is not a known
        // currency code.
        currency = Currency.getInstance(getIntent().getStringExtra("currency"));

        DeliveryMethodFragment methods = new DeliveryMethodFragment();
        methods.deliveryMethods = getIntent().getParcelableArrayListExtra("delivery_options");
        methods.currency = currency;
        // Added rather than replaced: this first list is the bottom of the back stack.
        getSupportFragmentManager().beginTransaction().add(R.id.deliveryContent, methods).commit();
    }

    public void onDeliveryMethodSelected(DeliveryOption option) {
        // Kept so onPickUpPointSelected can return the option beside its point.
        selectedOption = option;
        // A home option needs no pick-up point and returns at once.
        if (option.type == DeliveryOption.DeliveryType.HOME) {
            setResult(RESULT_OK, new Intent().putExtra("delivery_option", option));
            finish();
            return;
        }
        PickUpPointFragment points = new PickUpPointFragment();
        points.pickupData = option;
        points.currency = currency;
        // On the back stack, so Back returns to the method list instead of leaving the screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.deliveryContent, points).addToBackStack(null).commit();
    }

    public void onPickUpPointSelected(PickUpPoint point) {
        // selectedOption is the last option chosen, the one whose points were listed.
        setResult(RESULT_OK, new Intent().putExtra("delivery_option", selectedOption).putExtra("pick_up_point", point));
        finish();
    }
}
