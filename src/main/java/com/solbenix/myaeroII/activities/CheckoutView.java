/*
 * Shows a checkout summary screen with fonts applied to its container and a payment-method list
 * bound to SummaryViewCardsItemAdapter.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.SummaryViewCardsItemAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedList;

import model.payment.PaymentMethod;

public class CheckoutView  extends BaseActivity {

    /**
     * Public so other code can reach the list's adapter.
     */
    public SummaryViewCardsItemAdapter myAdapter;

    ObjectMapper mapper = new ObjectMapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Regular and bold fonts from string resources are applied to the views under
        // checkout_view_container.
        Commons_2.overrideFonts(this, findViewById(R.id.checkout_view_container), R.string.font, R.string.font_bold);

        ListView listView = (ListView) findViewById(R.id.payment_methods);
        // The adapter is handed this empty list, so the screen opens with no payment rows.
        LinkedList<PaymentMethod> testCard = new LinkedList<>();
        myAdapter = new SummaryViewCardsItemAdapter(getApplicationContext(), testCard);
        listView.setAdapter(myAdapter);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_checkout_view;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_buy;
    }
}
