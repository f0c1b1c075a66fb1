/*
 * Shows after-add-to-cart actions inside the eBay buying flow: close and return, view the cart, or
 * go to checkout. Each navigation first logs an analytics event when an activity and user exist,
 * and a logging failure does not block the navigation. Checkout opens only when the activity's
 * login validation accepts the prepared intent.
 */
package com.solbenix.myaeroII.fragments.eBayBuyingFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyingFromEBay;
import com.solbenix.myaeroII.activities.CartView;
import com.solbenix.myaeroII.activities.CheckoutWebView;

public class eBayProductAdded  extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ebay_product_added, container, false);

        (view.findViewById(R.id.event_to_close_and_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing works only when hosted by BuyingFromEBay; elsewhere the tap is ignored.
                if(getActivity() instanceof BuyingFromEBay)
                    ((BuyingFromEBay) getActivity()).goToDefaultView();
            }
        });
        (view.findViewById(R.id.btn_go_to_cart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity currActivity = ((BaseActivity) getActivity());
                if (currActivity != null) {
                    try {
                        if (BaseActivity.getAeroUser() != null)
                            currActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.buy_web_view_ebay_to_cart));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(getContext(), CartView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        setEvents(view);

        return view;
    }

    /**
     * Needs the fragment's view to exist; a count of 2 passes "2" into the view-cart label format.
     */
    public void setButtonCartViewCounter(int productsInCart){
        ((Button)getView().findViewById(R.id.btn_go_to_cart)).setText(getActivity().getString(R.string.buy_view_cart_,""+productsInCart));
    }
    /**
     * Called from onCreateView after the other listeners, using the freshly inflated view.
     */
    private void setEvents(View view) {
        Button checkoutButton = (Button) view.findViewById(R.id.btn_go_to_checkout);

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGoToCheckout();
            }
        });
    }

    /**
     * Builds the CheckoutWebView intent with the "loginValidator" extra and hands it to
     * loginValidation. It starts the intent only when loginValidation returns true.
     */
    private void callGoToCheckout() {

        BaseActivity currActivity = ((BaseActivity) getActivity());
        if (currActivity != null) {
            try {
                if (BaseActivity.getAeroUser() != null)
                    currActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.buy_web_view_ebay_to_checkout));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(this.getContext(), CheckoutWebView.class);
        intent.putExtra("loginValidator", "loginValidator");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (currActivity.loginValidation(intent, this.getContext(), null))
            startActivity(intent);
    }
}
