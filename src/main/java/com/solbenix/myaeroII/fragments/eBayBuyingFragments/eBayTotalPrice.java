/*
 * Shows a compact price summary for a Product in the eBay buying flow: the item price and,
 * separately, the extra charges combined into one amount. Tapping the summary asks BuyingFromEBay
 * to show the breakdown fragment. The add-to-cart button logs an event and then asks the activity
 * to add the product.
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

public class eBayTotalPrice extends Fragment {
    /**
     * Created in the constructor and used only for currency formatting.
     */
    Utils utils;

    public eBayTotalPrice() {
        utils = new Utils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_total_price, container, false);

        // Swaps to the breakdown fragment, mirroring the breakdown's tap that swaps back here.
        view.findViewById(R.id.price_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof BuyingFromEBay) {
                    ((BuyingFromEBay) getActivity()).showContext(R.id.fragment_total_breakdown);
                }
            }
        });

        view.findViewById(R.id.btn_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding to the cart happens only inside BuyingFromEBay; a logging failure is
                // printed and does not prevent the add.
                if (getActivity() instanceof BuyingFromEBay) {
                    BaseActivity currActivity = ((BaseActivity) getActivity());
                    if (currActivity != null) {
                        try {
                            if (BaseActivity.getAeroUser() != null)
                                currActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.buy_web_view_ebay_to_cart));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ((BuyingFromEBay) getActivity()).callAddToCart();
                }

            }
        });

        return view;
    }

    /**
     * Looks up views through the activity and needs a logged-in aero user. The second line adds
     * shipping, taxes and the administrative fee with + before formatting and prefixes " + ".
     */
    public void placeInformation(Product product) {
        ((TextView) getActivity().findViewById(R.id.item_fixed_price)).setText(getString(R.string.buy_price) + " " + utils.parseCurrency(product.getPriceUSD(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));

        ((TextView) getActivity().findViewById(R.id.solbenix_price)).
                setText(" + " + utils.parseCurrency(product.getPriceBreakdownUSD().getShipping() + product.getPriceBreakdownUSD().getTaxes() + product.getAdministrativeFee(), BaseActivity.getAeroUser().getCurrencyList(), getActivity(), false));


        if (getActivity() instanceof BaseActivity) {
            // Uses the same cart-membership rule as the breakdown, so both fragments show the same
            // button label.
            if ((((BaseActivity) getActivity()).ProductInCartIDs.contains(product.getProductId()))) {
                ((Button) getActivity().findViewById(R.id.btn_add_to_cart)).setText(R.string.buy_add_again);
            } else {
                ((Button) getActivity().findViewById(R.id.btn_add_to_cart)).setText(R.string.buy_add_to_cart);
            }
        }
    }
}
