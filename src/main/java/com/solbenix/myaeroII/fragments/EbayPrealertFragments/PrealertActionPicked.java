/*
 * Shows one action button with a heading and a product-count line, and on click sends the current
 * eBay order's invoice to PrealertServices as either a prealert or a postalert. The click handler
 * reads the script object and the invoice table from the EbayPrealertScriptActions singleton. It
 * Base64-encodes the invoice entries found under the order's tracking number, and calls a service
 * only when there is invoice data, a tracking number and a description. The toStyle overloads are
 * called from outside to set labels, button look and enablement. The five-argument overload also
 * stores the mia value and the postalert flag that a later click reads, and all overloads rely on
 * the views bound in onCreateView.
 */
package com.solbenix.myaeroII.fragments.EbayPrealertFragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.JsInjection.EbayPrealertScriptActions;
import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;

import controllers.PrealertServices;

import java.nio.charset.StandardCharsets;

import model.prealert.EbayPrealertScriptObject;

import org.json.JSONArray;
import org.json.JSONException;

import utils.Utils;

public class PrealertActionPicked extends Fragment {

    private Button prelaert = null;
    private TextView prelaert_text = null;
    private TextView productsInOrder = null;
    /**
     * Set only by the five-argument toStyle; the postalert call passes it both in place of the
     * tracking number and again as its final argument.
     */
    private String mia;
    /**
     * Chooses which service call a click makes. It starts as false, so a click sends a prealert
     * until the five-argument toStyle sets it; the Prealertable state clears it again.
     */
    private Boolean isPostalert = false;

    private int productsInOrderCounter = 0;

    /**
     * The two states handled by toStyle(StyleView, int): a disabled button or an enabled prealert
     * button.
     */
    public enum StyleView {
        Prealertable, NotPrealertable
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

    public void setPostalert(Boolean isPostalert) {
        this.isPostalert = isPostalert;
    }

    public String getMia() {
        return mia;
    }

    public void setMia(String mia) {
        this.mia = mia;
    }


    public PrealertActionPicked() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_prealert_action_picked, container, false);
        // The button, heading and counter fields are null until this runs, so toStyle overloads
        // that do not check isAdded must not be called earlier.
        prelaert = (Button) view.findViewById(R.id.btn_prealert);
        prelaert_text = (TextView) view.findViewById(R.id.prealert_text);
        productsInOrder = (TextView) view.findViewById(R.id.products_in_order);

        prelaert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the intranet user email key is read from these preferences, with an empty
                // string when it is absent.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("solbenix", 0); // 0 - for private mode
                PrealertServices prealertServices = PrealertServices.getInstance();
                EbayPrealertScriptObject scriptObject = EbayPrealertScriptActions.getInstance().getPrealertScriptObject();
                // Stays null only when the lookup throws, and that path returns, so the length
                // check below always sees an array.
                JSONArray base64_invoice = null;
                try {
                    // The tracking number is normalised before it is used as the table key: "123\n
                    // " loses the newline and the trailing space and becomes "123". A missing or
                    // non-array entry throws JSONException.
                    JSONArray raw_invoice = EbayPrealertScriptActions.getInstance().getInvoice_table().getJSONArray(scriptObject.getTrackingNumber().replace("\n", "").trim());
                    base64_invoice = new JSONArray();
                    for (int i = 0; i < raw_invoice.length(); i++) {
                        // Entries are encoded into a new array, so the array the table returned
                        // keeps the raw invoice strings.
                        base64_invoice.put(i, toBase64(raw_invoice.getString(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Error Processing Invoice", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If any condition fails the click does nothing and shows no message; an empty
                // invoice array likewise sends nothing.
                if (base64_invoice.length() > 0 &&
                        scriptObject.getTrackingNumber() != null && scriptObject.getDescription()
                        != null && !scriptObject.getDescription().isEmpty()) {
                    // The flag is a Boolean that is unboxed here; it is false unless the last
                    // styling call was the five-argument toStyle with true.
                    if (getPostalert()) {
                        // The postalert request sends mia where the prealert request sends the
                        // tracking number, and appends mia as an extra last argument; the other
                        // arguments match the prealert call.
                        prealertServices.PackagePostalertInvoiceEbay(getContext(),
                                BaseActivity.getAeroUser().getAccountNumber(),
                                getMia(),
                                BaseActivity.getAeroUser().getGateway(),
                                BaseActivity.getAeroUser().getClientFullName(),
                                scriptObject.getDescription(),
                                "",
                                "-1",
                                "false",
                                BaseActivity.getAeroUser().getLanguage(),
                                "",
                                new Utils().getLocalIpAddress(),
                                BaseActivity.getAeroUser().getClientFullName(),
                                BaseActivity.getAeroUser().getToken(),
                                "ebay",
                                "true",
                                "0",
                                sharedPreferences.getString("solbenix_ws_intranet_user_email", ""),
                                BaseActivity.getAeroUser().getClientEmail(),
                                "",
                                getStringArray(base64_invoice), getMia());
                    } else {

                        // The prealert request is keyed by the script object's tracking number as
                        // returned, without the newline removal used for the table lookup.
                        prealertServices.PackagePrealertInvoiceEbay(getContext(),
                                BaseActivity.getAeroUser().getAccountNumber(),
                                scriptObject.getTrackingNumber(),
                                BaseActivity.getAeroUser().getGateway(),
                                BaseActivity.getAeroUser().getClientFullName(),
                                scriptObject.getDescription(),
                                "",
                                "-1",
                                "false",
                                BaseActivity.getAeroUser().getLanguage(),
                                "",
                                new Utils().getLocalIpAddress(),
                                BaseActivity.getAeroUser().getClientFullName(),
                                BaseActivity.getAeroUser().getToken(),
                                "ebay",
                                "true",
                                "0",
                                sharedPreferences.getString("solbenix_ws_intranet_user_email", ""),
                                BaseActivity.getAeroUser().getClientEmail(),
                                "",
                                getStringArray(base64_invoice));
                    }
                }
            }
        });

        return view;
    }

    /**
     * Method to transform JSONArray into StringArray
     */
    public static String[] getStringArray(JSONArray jsonArray) {
        String[] stringArray = null;
        int length;

        if (jsonArray != null) {
            length = jsonArray.length();
            stringArray = new String[length];
            for (int i = 0; i < length; i++) {
                stringArray[i] = jsonArray.optString(i);
            }
        }
        return stringArray;
    }

    private String toBase64(String nonBase64) { // encodes the UTF-8 bytes as Base64
        byte[] bytes = nonBase64.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Base64.DEFAULT wraps the output into lines and ends it with a newline, so "abc" encodes
        // to "YWJj\n".
        String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encoded;
    }


    /**
     * Does nothing unless the fragment is attached, and any exception is printed and swallowed.
     * NotPrealertable disables the button and shows the raw count. Prealertable resets the
     * postalert flag, enables the button and labels the count. For example, 3 shows the
     * multiple-products text, while 1 or 0 shows the number itself.
     */
    public void toStyle(StyleView style, int totalProductsOrder) {
        try {
            if (this.isAdded()) {
                switch (style) {
                    case NotPrealertable:
                        prelaert_text.setText(R.string.prealert_package_information);
                        prelaert.setText(getString(R.string.prealert_not_prealertable));
                        productsInOrder.setText(getString(R.string.prealert_products_counter, "" + totalProductsOrder));
                        prelaert.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_004_active_disable));
                        prelaert.setEnabled(false);
                        break;
                    case Prealertable:
                        prelaert_text.setText(R.string.prealert_your_order);
                        setPostalert(false);
                        productsInOrder.setVisibility(View.VISIBLE);
                        prelaert.setText(getString(R.string.prealert_prealert));
                        if (totalProductsOrder > 1) {
                            productsInOrder.setText(getString(R.string.prealert_products_counter, getString(R.string.prealert_multiple_products)));
                        } else
                            productsInOrder.setText(getString(R.string.prealert_products_counter, "" + totalProductsOrder));
                        prelaert.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_001_active_shape));
                        prelaert.setEnabled(true);
                        break;
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a disabled state with a caller-supplied message instead of a count; it does not check
     * isAdded.
     */
    public void toStyle(String message) {

        prelaert_text.setText(R.string.prealert_package_information);
        prelaert.setText(getString(R.string.prealert_not_prealertable));
        productsInOrder.setText(message);
        productsInOrder.setVisibility(View.VISIBLE);
        prelaert.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_004_active_disable));
        prelaert.setEnabled(false);


    }

    /**
     * Switches the button to the update-package action. It stores mia and the postalert flag for
     * the click handler, hides the counter and uses the supplied background and text colour. The
     * button label comes from a string resource.
     */
    public void toStyle(String mia, String btnText, int btnStyle, int btnTextColor, boolean isPostalert) {
        setPostalert(isPostalert);
        prelaert.setTextColor(btnTextColor);
        prelaert_text.setText(R.string.prealert_update_your_package_information);
        prelaert.setText(getString(R.string.prealert_update_package));
        productsInOrder.setVisibility(View.GONE);
        setMia(mia);
        prelaert.setBackground(getActivity().getResources().getDrawable(btnStyle));
        prelaert.setEnabled(true);


    }

    /**
     * Shows a disabled button with caller-supplied text, background and colour. It leaves mia and
     * the postalert flag as a previous call set them.
     */
    public void toStyle(String btnText, String message, int btnStyle, int btnTextColor) {

        prelaert.setTextColor(btnTextColor);
        prelaert.setText(btnText);
        prelaert_text.setText(R.string.prealert_package_information);
        productsInOrder.setVisibility(View.VISIBLE);
        productsInOrder.setText(message);
        prelaert.setBackground(getActivity().getResources().getDrawable(btnStyle));
        prelaert.setEnabled(false);
    }

}
