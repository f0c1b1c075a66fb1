/*
 * Fragment holding the prealert button, its caption and a products line; the host restyles all
 * three through the toStyle overloads. A click gathers data from the AmazonPrealertScriptActions
 * singleton and calls PrealertServices to submit either a postalert or a prealert invoice. The
 * choice depends on isPostalert, which the toStyle overloads set. The views are bound in
 * onCreateView, so the host must call toStyle after that. Only the StyleView-with-counter overload
 * checks isAdded and catches exceptions.
 */
package com.solbenix.myaeroII.fragments.AmazonPrealertFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solbenix.myaeroII.JsInjection.AmazonPrealertScriptActions;
import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;

import controllers.PrealertServices;

import model.prealert.PrealertScriptObject;

import utils.Utils;

public class PrealertActionPicked extends Fragment {

    /**
     * Prealertable enables the button for submitting; NotPrealertable shows the not-prealertable
     * text and disables it.
     */
    public enum StyleView {
        Prealertable,
        NotPrealertable
    }

    /**
     * Package identifier sent in the postalert request. It is set only by the five-argument
     * toStyle and stays null until then.
     */
    private String mia;

    private Button prelaert = null;
    private TextView prelaert_text = null;
    private TextView productsInOrder = null;
    /**
     * Chooses which service call a click makes. The Prealertable styles reset it to false; the
     * five-argument toStyle sets it explicitly.
     */
    private Boolean isPostalert = false;
    /**
     * Read only by the StyleView-with-url overload for its label. The int overload uses its own
     * counter argument instead.
     */
    private int productsInOrderCounter = 0;

    public PrealertActionPicked() {
        //Constructor
    }

    public int getProductsInOrder() {
        return productsInOrderCounter;
    }

    public void setProductsInOrder(int productsInOrderCounter) {
        this.productsInOrderCounter = productsInOrderCounter;
    }

    public Boolean getPostalert() {
        return isPostalert;
    }

    public void setPostalert(Boolean postalert) {
        isPostalert = postalert;
    }

    public String getMia() {
        return mia;
    }

    public void setMia(String mia) {
        this.mia = mia;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_prealert_action_picked, container, false);

        // These three views are kept in fields so that later toStyle calls can restyle them
        // without searching the layout again.
        prelaert = (Button) rootView.findViewById(R.id.btn_prealert);
        prelaert_text = (TextView) rootView.findViewById(R.id.prealert_text);
        productsInOrder = (TextView) rootView.findViewById(R.id.products_in_order);

        // Registers the submit listener once per view creation; the int toStyle overload registers
        // it again, replacing this one.
        clickPrealert();

        return rootView;
    }

    //Overload method toStyle
    public void toStyle(StyleView style, String url) {

        // In this overload, NotPrealertable changes neither isPostalert nor the products line
        // visibility, so both keep whatever the previous style left.
        switch (style) {
            case Prealertable:
                prelaert_text.setText(R.string.prealert_your_order);
                setPostalert(false);
                productsInOrder.setVisibility(View.VISIBLE);
                prelaert.setText(getString(R.string.prealert_prealert));
                // Shows the stored productsInOrderCounter, not a value passed in by the caller.
                productsInOrder.setText(getString(R.string.prealert_products_counter, productsInOrderCounter + ""));
                prelaert.setTextAppearance(getContext(), R.style.AppTheme_Btn_001_active);
                prelaert.setBackgroundResource(R.drawable.btn_001_active_shape);
                prelaert.setEnabled(true);
                // Raises the button above its siblings within the parent's drawing order.
                prelaert.bringToFront();
                break;

            case NotPrealertable:
                prelaert_text.setText(R.string.prealert_package_information);
                prelaert.setText(getString(R.string.prealert_not_prealertable));
                // In the not-prealertable case the url text takes the place of the product count.
                productsInOrder.setText(url);
                prelaert.setBackgroundResource(R.drawable.btn_004_active_disable);
                prelaert.setEnabled(false);
                break;
        }
    }

    public void toStyle(StyleView style, int counter) {
        try {
            // Returns early when the fragment is detached, because getString and getActivity need
            // a host.
            if (!isAdded())
                return;
            switch (style) {
                case Prealertable:
                    prelaert_text.setText(R.string.prealert_your_order);
                    setPostalert(false);
                    productsInOrder.setVisibility(View.VISIBLE);
                    prelaert.setText(getString(R.string.prealert_prealert));
                    // More than one product shows the "multiple products" text instead of a
                    // number. E.g. 3 gives that text, 1 gives "1" and 0 gives "0".
                    if (counter > 1) {
                        productsInOrder.setText(getString(R.string.prealert_products_counter, getString(R.string.prealert_multiple_products)));
                    } else {
                        productsInOrder.setText(getString(R.string.prealert_products_counter, counter + ""));
                    }
                    prelaert.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_001_active_shape));
                    prelaert.setEnabled(true);
                    // Re-registers the submit listener, so the button works after this restyle.
                    clickPrealert();
                    break;

                case NotPrealertable:
                    prelaert_text.setText(R.string.prealert_package_information);
                    prelaert.setText(getString(R.string.prealert_not_prealertable));
                    // The not-prealertable case always shows the raw count, even when it exceeds
                    // one.
                    productsInOrder.setText(getString(R.string.prealert_products_counter, counter + ""));
                    prelaert.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_004_active_disable));
                    prelaert.setEnabled(false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickPrealert() {
        prelaert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Supplies the intranet user email used as invPreayer; it falls back to "" when
                // the key is absent.
                SharedPreferences sharedpreferences = getContext().getSharedPreferences("solbenix", Context.MODE_PRIVATE);
                PrealertServices ps = PrealertServices.getInstance();
                AmazonPrealertScriptActions amazonPrealertScriptActions = AmazonPrealertScriptActions.getInstance();
                PrealertScriptObject prealertScriptObject = amazonPrealertScriptActions.getPrealertScriptObject();

                // The script object's descriptions are preferred; when that array is empty, the
                // list collected by the actions singleton is used instead.
                String[] DescriptionsArray = prealertScriptObject.getDescriptions();

                if (DescriptionsArray.length == 0 && !amazonPrealertScriptActions.getDescriptions().isEmpty()) {
                    DescriptionsArray = amazonPrealertScriptActions.getDescriptions().toArray(new String[amazonPrealertScriptActions.getDescriptions().size()]);
                }

                // A request is sent only when invoice data, courier and number are all non-null
                // and at least one description exists; otherwise the click does nothing.
                if (prealertScriptObject.getInvoiceData() != null && prealertScriptObject.getCourier() != null && prealertScriptObject.getNumber() != null && DescriptionsArray.length > 0) {

                    // Postalert identifies the package by getMia(), passed twice, while prealert
                    // uses the script object's number. All the fixed string arguments are the same
                    // in both calls.
                    if (getPostalert())
                        ps.PackagePostalertInvoiceAmazon(
                                getContext(),
                                BaseActivity.getAeroUser().getAccountNumber(), // aeroNumber
                                getMia(),// mia
                                BaseActivity.getAeroUser().getGateway(), // gw
                                BaseActivity.getAeroUser().getClientFullName(), // clientName
                                DescriptionsArray, // description
                                "", // total value
                                "-1", // suppressEmail
                                "false", // purchase_from
                                BaseActivity.getAeroUser().getLanguage(), // language_code
                                "", // mc_currency
                                new Utils().getLocalIpAddress(), // ipAddress
                                BaseActivity.getAeroUser().getClientFullName(), // invoiceTo
                                BaseActivity.getAeroUser().getToken(), // token
                                "amz", // invType
                                "true", // replaceInvoice
                                "0", // batchID
                                sharedpreferences.getString("solbenix_ws_intranet_user_email", ""), // invPreayer
                                BaseActivity.getAeroUser().getClientEmail(), // invPostEmail
                                prealertScriptObject.getCourier(), // courier
                                prealertScriptObject.getInvoiceData(), // files
                                getMia()// mia
                        );
                    else
                        ps.PackagePrealertInvoiceAmazon(
                                getContext(),
                                BaseActivity.getAeroUser().getAccountNumber(), // aeroNumber
                                prealertScriptObject.getNumber(),// mia
                                BaseActivity.getAeroUser().getGateway(), // gw
                                BaseActivity.getAeroUser().getClientFullName(), // clientName
                                DescriptionsArray, // description
                                "", // total value
                                "-1", // suppressEmail
                                "false", // purchase_from
                                BaseActivity.getAeroUser().getLanguage(), // language_code
                                "", // mc_currency
                                new Utils().getLocalIpAddress(), // ipAddress
                                BaseActivity.getAeroUser().getClientFullName(), // invoiceTo
                                BaseActivity.getAeroUser().getToken(), // token
                                "amz", // invType
                                "true", // replaceInvoice
                                "0", // batchID
                                sharedpreferences.getString("solbenix_ws_intranet_user_email", ""), // invPreayer
                                BaseActivity.getAeroUser().getClientEmail(), // invPostEmail
                                prealertScriptObject.getCourier(), // courier
                                prealertScriptObject.getInvoiceData() // files
                        );
                }
            }
        });
    }

    /**
     * Switches to update-package mode. It hides the products line, stores url as mia for the
     * postalert request, applies the given drawable and enables the button. The isPostalert
     * argument decides which service a later click calls.
     */
    public void toStyle(String url, String productsInOrder, int drawable, int textColor, boolean isPostalert) {
        setPostalert(isPostalert);
        prelaert_text.setText(R.string.prealert_update_your_package_information);
        prelaert.setText(getString(R.string.prealert_update_package));
        // Qualified with the class name because the productsInOrder parameter shadows the field of
        // the same name.
        PrealertActionPicked.this.productsInOrder.setVisibility(View.GONE);
        setMia(url);
        prelaert.setBackground(getActivity().getResources().getDrawable(drawable));
        prelaert.setEnabled(true);
    }

    //Overload method toStyle
    public void toStyle(String url, String productsInOrder, int drawable, int textColor) {
        //URL will work as a Text Variable here
        this.prelaert.setTextColor(textColor);
        // The url argument becomes the button text. The button is then disabled, so this style is
        // display-only.
        this.prelaert.setText(url);
        this.prelaert_text.setText(R.string.prealert_package_information);
        // Qualified for the same reason: the parameter named productsInOrder shadows the field.
        PrealertActionPicked.this.productsInOrder.setVisibility(View.VISIBLE);
        PrealertActionPicked.this.productsInOrder.setText(productsInOrder);
        PrealertActionPicked.this.prelaert.setBackground(getActivity().getResources().getDrawable(drawable));
        PrealertActionPicked.this.prelaert.setEnabled(false);
    }

}
