/*
 * Lets the user choose whether PayPal pays for packages or for orders, then asks the marketplace
 * API to start a PayPal link. The two switches are kept opposite: each one's listener sets the
 * other to the reverse value and recolors both. The continue button calls callPaypayService, which
 * posts the logged-in user's client data and the chosen label. It then opens
 * PaymentAddPayPalActivity with the page, return and cancel URLs from the reply.
 */
package com.solbenix.myaeroII.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PaymentAddPayPalActivity;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kyleduo.switchbutton.SwitchButton;

import handler.RequestHandler;

import java.util.HashMap;
import java.util.Map;

import model.database.RestCache;

import org.json.JSONObject;

import request.Payment.GetAccountCard.PaypalRequest;
import request.ResetPasswordRequest.ClientInformation;

import response.Default.GenericResponse;

public class AddPaymentMethodPaypal extends Fragment {
    /**
     * The packages and orders switches are fields so that each listener and callPaypayService can
     * read the current choice.
     */
    SwitchButton packages;
    SwitchButton orders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_payment_method_paypal, container, false);
        Button btn_continue = (Button) view.findViewById(R.id.btn_continue);
        packages = (SwitchButton) view.findViewById(R.id.packages);
        orders = (SwitchButton) view.findViewById(R.id.orders);
        // The starting state, packages on and orders off, is set before any listener is attached,
        // so it fires no cross-update.
        packages.setChecked(true);
        orders.setChecked(false);

        try {

            if (packages != null) {
                if (packages.isChecked()) {
                    // Colors only the packages switch for its starting state: loginBg when on,
                    // StandartBackground when off.
                    packages.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.loginBg)));
                } else {
                    packages.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.StandartBackground)));
                }

                packages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Setting orders to the opposite value fires the orders listener, which
                        // sets packages to the value it already has, so the pair settles with one
                        // switch on.
                        orders.setChecked(!isChecked);

                        // Both switches are recolored after the flip, because a change to either
                        // one alters the other.
                        if (packages.isChecked()) {
                            packages.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.loginBg)));
                        } else {
                            packages.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.StandartBackground)));
                        }

                        if (orders.isChecked()) {
                            orders.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.loginBg)));
                        } else {
                            orders.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.StandartBackground)));
                        }

                    }
                });
            }


        } catch (Exception ex) {
            // Any exception while setting up the packages switch is discarded, and setup goes on
            // to the orders switch.
            ex.getMessage();
        }

        try {

            if (orders != null) {

                if (orders.isChecked()) {
                    orders.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.loginBg)));

                } else {
                    orders.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.StandartBackground)));
                }

                orders.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // This mirrors the packages listener, so whichever switch the user
                        // touches, the other takes the opposite state.
                        packages.setChecked(!isChecked);

                        if (packages.isChecked()) {
                            packages.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.loginBg)));

                        } else {
                            packages.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.StandartBackground)));
                        }

                        if (orders.isChecked()) {
                            orders.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.loginBg)));
                        } else {
                            orders.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.StandartBackground)));
                        }
                    }
                });
            }


        } catch (Exception ex) {
            ex.getMessage();
        }

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPaypayService();
            }
        });
        return view;
    }

    /**
     * Sends the PayPal setup request and, on a parsed reply, logs analytics and opens the PayPal
     * screen. The user data comes from BaseActivity.getAeroUser(), which is read with no null
     * check here.
     */
    public void callPaypayService() {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> header = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        header.put("content-type", "application/json; charset=utf-8");
        // getString with a format argument puts the PayPal path into the API base URL, the same
        // pattern the credit card form builds with String.format.
        String url = getString(R.string.marketplace_api_url, getString(R.string.PaypalRequest));
        PaypalRequest paypalRequest = new PaypalRequest();
        ClientInformation clientInformation = new ClientInformation();
        clientInformation.setGateway(BaseActivity.getAeroUser().getGateway());
        clientInformation.setAccount(BaseActivity.getAeroUser().getAccountNumber());
        clientInformation.setLang(BaseActivity.getAeroUser().getLanguage());
        clientInformation.setIsOwner(BaseActivity.getAeroUser().isOwner());
        paypalRequest.setClientInformation(clientInformation);
        String checkedButton;
        // The choice goes to the server as the literal label "packages" or "orders", taken from
        // the switch state when the button is pressed.
        if (packages.isChecked()) {
            checkedButton = "packages";
        } else {
            checkedButton = "orders";
        }
        paypalRequest.setUsedToPayInDescription(checkedButton);
        RestCache restCache = new RestCache();
        Map<String, Object> data = mapper.convertValue(paypalRequest, Map.class);
        RequestHandler requestHandler = new RequestHandler(getContext(), restCache);
        requestHandler.CreateObjectRequest(url, Request.Method.POST, header, data, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    // The status is not checked here: any reply that parses goes on to logging and
                    // reading the URLs.
                    if (genericResponse != null) {
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        if (baseActivity != null) {
                            try {
                                if (BaseActivity.getAeroUser() != null) {
                                    baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.profile_add_paypal));
                                    baseActivity.logAddedPaymentInfoEvent(true, BaseActivity.getAeroUser().getAccountNumber());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // The three URLs are read from the raw JSON "results" object. A missing
                        // object or key throws JSONException, which is caught below.
                        String paypal_page = response.getJSONObject("results").getString("url");
                        String paypal_return = response.getJSONObject("results").getString("returnUrl");
                        String paypal_cancel = response.getJSONObject("results").getString("cancelUrl");
                        Intent i = new Intent(getContext(), PaymentAddPayPalActivity.class);
                        i.putExtra("paypal_page", paypal_page);
                        i.putExtra("paypal_return", paypal_return);
                        i.putExtra("paypal_cancel", paypal_cancel);
                        // NEW_TASK is added, and the activity receives the URLs under the extra
                        // keys paypal_page, paypal_return and paypal_cancel.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                    }
                } catch (Exception e) {
                    // Parse or lookup failures are discarded without a message, so the screen
                    // stays as it is.
                    e.getMessage();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // A transport error shows nothing to the user; it only records a failed
                // add-payment event when an activity and a logged-in user are present.
                error.getMessage();
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (baseActivity != null) {
                    try {
                        if (BaseActivity.getAeroUser() != null) {
                            baseActivity.logAddedPaymentInfoEvent(false, BaseActivity.getAeroUser().getAccountNumber());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
