/*
 * Shows an itemised price breakdown for a Product in the eBay buying flow. Tapping it asks
 * BuyingFromEBay to show the total-price fragment, while eBayTotalPrice does the reverse.
 * placeInformation fills in the amounts and sets the add-to-cart button label from the activity's
 * cart state.
 */
package com.solbenix.myaeroII.fragments.eBayBuyingFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyingFromEBay;

import model.product.Product;

import utils.Utils;

public class eBayProductBreakDown extends Fragment {

    /**
     * Created in the constructor and used only to format amounts with the user's currency list.
     */
    private Utils utils;

    public eBayProductBreakDown() {
        utils = new Utils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ebay_product_break_down, container, false);
        // The tap handler is attached only when the host is BuyingFromEBay.
        if(getActivity() instanceof BuyingFromEBay) {
            view.findViewById(R.id.wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BuyingFromEBay) getActivity()).showContext(R.id.fragment_total_price);
                }
            });
        }
        return view;
    }


    /**
     * Looks up every view through the activity rather than this fragment's view, so the views must
     * be in the activity's hierarchy. It also needs a logged-in aero user for the currency list.
     * The item line uses getPrice, while total, taxes and shipping come from the USD breakdown.
     */
    public void placeInformation(Product product) {

        ((TextView) getActivity().findViewById(R.id.all_inclusive_price_mount)).setText(utils.parseCurrency(product.getPriceBreakdownUSD().getTotal(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));

        ((TextView) getActivity().findViewById(R.id.item_price_mount)).setText(utils.parseCurrency(product.getPrice(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));

        ((TextView) getActivity().findViewById(R.id.textview_customs_duties_mount)).
                setText(utils.parseCurrency(product.getPriceBreakdownUSD().getTaxes(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));

        ((TextView) getActivity().findViewById(R.id.textview_shipping_mount)).setText(utils.parseCurrency(product.getPriceBreakdownUSD().getShipping(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));

        ((TextView) getActivity().findViewById(R.id.textview_admin_charges_mount)).setText(utils.parseCurrency(product.getAdministrativeFee(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));

        if(getActivity() instanceof BaseActivity) {
            // A product already in the cart gets the "add again" label; otherwise the plain
            // add-to-cart label is shown.
            if ((((BaseActivity) getActivity()).ProductInCartIDs.contains(product.getProductId()))) {
                ((Button) getActivity().findViewById(R.id.btn_add_to_cart)).setText(R.string.buy_add_again);
            } else {
                ((Button) getActivity().findViewById(R.id.btn_add_to_cart)).setText(R.string.buy_add_to_cart);
            }
        }

    }
}
