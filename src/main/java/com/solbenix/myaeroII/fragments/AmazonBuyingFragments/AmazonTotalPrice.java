/*
 * Fragment for a BuyingFromAmazon host. placeInformation fills the price label with the price of
 * the requested variation, or with the product's USD price when no variation matches. The
 * surcharge label is shipping plus taxes plus administrative fee; for example 5 + 3 + 2 is shown
 * as " + " followed by 10 formatted in the user's currency. The add button's text depends on
 * whether the product ID is already in BaseActivity.ProductInCartIDs. Views are looked up through
 * the activity, so placeInformation needs the layout to be attached.
 */
package com.solbenix.myaeroII.fragments.AmazonBuyingFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyingFromAmazon;

import model.product.Product;

import utils.Utils;

/**
 * Shows the item price plus Solbenix's charges. It toggles to the breakdown view and offers
 * add-to-cart.
 */
public class AmazonTotalPrice extends Fragment {

    Utils utils = new Utils();

    public AmazonTotalPrice() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_total_price, container, false);

        utils.setAppLanguage(BaseActivity.getAeroUser().getLanguage(), getActivity());
        rootView.findViewById(R.id.price_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the price area switches the host to the breakdown fragment, the
                // counterpart of AmazonProductBreakDown's toggle.
                if (getActivity() instanceof BuyingFromAmazon) {
                    BuyingFromAmazon activity = (BuyingFromAmazon) getActivity();
                    activity.showContext(R.id.fragment_total_breakdown);
                }
            }
        });
        rootView.findViewById(R.id.btn_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add-to-cart acts only under BuyingFromAmazon: it logs the cart event and then
                // delegates the actual add to the host's callAddToCart.
                if (getActivity() instanceof BuyingFromAmazon) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.buy_web_view_amazon_to_cart));
                    BuyingFromAmazon activity = (BuyingFromAmazon) getActivity();
                    activity.callAddToCart();
                }
            }
        });
        return rootView;
    }

    public void placeInformation(Product product) {
        // Fallback price, kept when no variation's product ID equals the requested variation.
        double price = product.getPriceUSD();
        // The first matching variation wins. E.g. requestVariation "B2" with variations whose IDs
        // are "B1" and "B2" yields the price of the "B2" entry. With an empty map the loop does
        // not run and priceUSD stays.
        for (String key : product.getItemVariations().keySet()) {
            if (product.getRequestVariation().equals(product.getItemVariations().get(key).getProductId())) {
                price = product.getItemVariations().get(key).getPrice();
                break;
            }
        }
        ((TextView) getActivity().findViewById(R.id.item_fixed_price)).setText(getString(R.string.buy_price) + " " + utils.parseCurrency(price, BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));
        ((TextView) getActivity().findViewById(R.id.solbenix_price)).setText(" + " + utils.parseCurrency(product.getPriceBreakdownUSD().getShipping() + product.getPriceBreakdownUSD().getTaxes() + product.getAdministrativeFee(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));
        // The label becomes "add again" when the product ID is already in the shared cart ID set,
        // and "add to cart" otherwise.
        if (getActivity() instanceof BaseActivity) {
            if (BaseActivity.ProductInCartIDs.contains(product.getProductId())) {
                ((Button) getActivity().findViewById(R.id.btn_add_to_cart)).setText(R.string.buy_add_again);
            } else {
                ((Button) getActivity().findViewById(R.id.btn_add_to_cart)).setText(R.string.buy_add_to_cart);
            }
        }
    }
}
