/*
 * Fragment that shows a product's price breakdown: total, item price, customs duties, shipping and
 * administrative charges. Each amount is formatted through Utils.parseCurrency with the user's
 * currency list. Tapping the wrapper asks a BuyingFromAmazon host to show the total-price
 * fragment, which in turn toggles back here. placeInformation finds its TextViews through
 * getActivity(), so it works only once this layout is attached to the activity.
 */
package com.solbenix.myaeroII.fragments.AmazonBuyingFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyingFromAmazon;

import model.product.Product;

import utils.Utils;

public class AmazonProductBreakDown extends Fragment {

    private Utils utils = new Utils();

    public AmazonProductBreakDown() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_amazon_product_break_down, container, false);
        utils.setAppLanguage(BaseActivity.getAeroUser().getLanguage(), getActivity());

        // The toggle listener is attached only under a BuyingFromAmazon host; anywhere else the
        // wrapper is not clickable.
        if (getActivity() instanceof BuyingFromAmazon) {
            rootView.findViewById(R.id.wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BuyingFromAmazon) getActivity()).showContext(R.id.fragment_total_price);
                }
            });
        }
        return rootView;
    }

    /**
     * The total, duties and shipping come from getPriceBreakdownUSD, while the item price and
     * administrative fee come from the product itself. Every value goes through parseCurrency with
     * the same user currency list and false flag, so all five labels share one format.
     */
    public void placeInformation(Product product) {
        ((TextView) getActivity().findViewById(R.id.all_inclusive_price_mount)).setText(utils.parseCurrency(product.getPriceBreakdownUSD().getTotal(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));
        ((TextView) getActivity().findViewById(R.id.item_price_mount)).setText(utils.parseCurrency(product.getPrice(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));
        ((TextView) getActivity().findViewById(R.id.textview_customs_duties_mount)).setText(utils.parseCurrency(product.getPriceBreakdownUSD().getTaxes(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));
        ((TextView) getActivity().findViewById(R.id.textview_shipping_mount)).setText(utils.parseCurrency(product.getPriceBreakdownUSD().getShipping(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));
        ((TextView) getActivity().findViewById(R.id.textview_admin_charges_mount)).setText(utils.parseCurrency(product.getAdministrativeFee(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));
    }
}
