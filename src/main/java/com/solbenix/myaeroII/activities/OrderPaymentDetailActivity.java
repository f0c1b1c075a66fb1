/*
 * Shows the USD money breakdown (taxes, shipping, subtotal and total) of the order carried in the
 * "Package" extra. Each amount is formatted by formatCoin through utils.parseCurrency with the
 * user's currency list. onCreate parses the extra into myPairOrder and then calls updateViewData.
 * Any failure, including a missing or non-numeric amount, shows a generic error toast.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;

import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;

import utils.Utils;

public class OrderPaymentDetailActivity extends BaseActivity
{
    private PairOrder myPairOrder = null;
    private OrderDetails myPackageDetails = null;

    private Utils utils = new Utils();

    @Override int getContentViewId() { return R.layout.activity_order_payment_detail; }

    @Override int getNavigationMenuItemId() { return R.id.men_btn_buy; }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        Commons_2.overrideFonts(this, this.findViewById(R.id.order_payment_detail_container),
                R.string.font, R.string.font_bold);
        // INVISIBLE hides the invoice button but keeps its space in the layout.
        this.findViewById(R.id.btn_see_invoice).setVisibility(View.INVISIBLE);
        try
        {
            Bundle bnd = this.getIntent().getExtras();
            if(bnd != null)
            {
                String parcel = bnd.getString("Package");
                // A missing or malformed "Package" string throws here, which skips updateViewData
                // and shows the toast.
                myPairOrder = mapper.readValue(parcel,PairOrder.class);
                myPackageDetails = myPairOrder.getOrderDetail();
                String packageNumber = "";
                if (!TextUtils.isEmpty(myPackageDetails.getAeroTracking()))
                    packageNumber = myPackageDetails.getAeroTracking();
                else
                    packageNumber = myPackageDetails.getCourierTracking();
                // Must run after myPairOrder is assigned, because every field it fills is read
                // from that order's USD totals.
                this.updateViewData();

            }
        }
        catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateViewData()
    {
        ((TextView)this.findViewById(R.id.txt_taxes)).
                setText(this.formatCoin(myPairOrder.getOrder().getTotals().getUsdTotal().getTaxes()));
        ((TextView)this.findViewById(R.id.txt_shipping)).
                setText(this.formatCoin(myPairOrder.getOrder().getTotals().getUsdTotal().getShipping()));
        ((TextView)this.findViewById(R.id.txt_subtotal)).
                setText(this.formatCoin(myPairOrder.getOrder().getTotals().getUsdTotal().getSubTotal()));
        ((TextView)this.findViewById(R.id.txt_final_total_price)).
                setText(this.formatCoin(myPairOrder.getOrder().getTotals().getUsdTotal().getTotal()));
    }


    /**
     * Converts an amount string to display text: it trims, parses to a double and formats with the
     * user's currency list. For example, " 12.5 " becomes 12.5 before formatting. A null string or
     * non-numeric text throws, and since this is only reached from onCreate, that ends in its
     * error toast.
     */
    private String formatCoin(String coin)
    {
        double auxCoin = 0.0;
        String coinsFormatted;
        auxCoin = Double.parseDouble(coin.trim());
        coinsFormatted = utils.parseCurrency(auxCoin,
                getAeroUser().getCurrencyList(), this, false);
        return coinsFormatted;
    }

    @Override
    public void onBackPressed() { this.finish(); }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing first closes this screen before the base up-navigation runs.
        this.finish();
        return super.onSupportNavigateUp();
    }
}
