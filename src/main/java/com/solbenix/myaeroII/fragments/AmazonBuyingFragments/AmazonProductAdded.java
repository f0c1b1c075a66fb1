/*
 * Fragment shown after a product is added to the cart, offering three actions: return to the
 * BuyingFromAmazon default view, open CartView, or open CheckoutWebView. The cart and checkout
 * actions each first log an analytics event through BaseActivity.logEvents when a user exists, and
 * any failure there is only printed. Checkout starts only if the host's loginValidation accepts
 * the intent. setButtonCartViewCounter writes into the inflated view, so it only works once
 * onCreateView has run.
 */
package com.solbenix.myaeroII.fragments.AmazonBuyingFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyingFromAmazon;
import com.solbenix.myaeroII.activities.CartView;
import com.solbenix.myaeroII.activities.CheckoutWebView;

import utils.Utils;

public class AmazonProductAdded extends Fragment {
    private Utils utils = new Utils();

    public AmazonProductAdded() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amazon_product_added, container, false);
        utils.setAppLanguage(BaseActivity.getAeroUser().getLanguage(), getActivity());
        view.findViewById(R.id.event_to_close_and_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is delegated to the host, so in any other host activity the tap does
                // nothing.
                if (getActivity() instanceof BuyingFromAmazon) {
                    BuyingFromAmazon activity = (BuyingFromAmazon) getActivity();
                    activity.goToDefaultView();
                }
            }
        });
        view.findViewById(R.id.btn_go_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (baseActivity != null) {
                    try {
                        if (BaseActivity.getAeroUser() != null)
                            baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.buy_web_view_amazon_to_cart));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The cart screen opens regardless of whether logging succeeded.
                Intent intent = new Intent(getContext(), CartView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        setEvents(view);
        return view;
    }

    /**
     * Passes the counter as a string into the buy_view_cart_ format, e.g. counter 3 supplies "3".
     * It reads getView(), so it must be called while the fragment's view exists.
     */
    public void setButtonCartViewCounter(int counter) {
        ((Button) getView().findViewById(R.id.btn_go_to_cart)).setText(getActivity().getString(R.string.buy_view_cart_, counter + ""));
    }

    /**
     * Wires the checkout button, whose click goes through callGoToCheckout.
     */
    private void setEvents(View view) {
        Button btnCheckout = (Button) view.findViewById(R.id.btn_go_to_checkout);
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callGoToCheckout();
            }
        });
    }

    /**
     * Logs the checkout event, then builds the CheckoutWebView intent and hands it to
     * loginValidation before starting it.
     */
    private void callGoToCheckout() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            try {
                if (BaseActivity.getAeroUser() != null)
                    baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.buy_web_view_amazon_to_checkout));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(getContext(), CheckoutWebView.class);
        // The "loginValidator" extra travels with the intent into loginValidation and the started
        // activity.
        intent.putExtra("loginValidator", "loginValidator");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts the checkout only when loginValidation returns true; otherwise nothing is started
        // from here.
        if (baseActivity.loginValidation(intent, getContext(), null)) {
            startActivity(intent);
        }
    }
}
