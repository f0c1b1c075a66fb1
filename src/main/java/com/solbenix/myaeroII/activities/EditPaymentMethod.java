/*
 * Shows an existing payment card for viewing and lets the user delete it. onCreate parses the JSON
 * "paymentInfo" extra into a PaymentMethod and fills the name field, the expiry spinners and the
 * autopay switch from it. The delete text asks for confirmation, and Yes calls
 * callDeletePaymentMethod. That method posts the card id together with client details from
 * getAeroUser. A status 200 reply whose results list no errors reopens PaymentInformation and
 * closes this screen; any other outcome shows a toast, and a network failure shows a snackbar.
 */
package com.solbenix.myaeroII.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kyleduo.switchbutton.SwitchButton;

import handler.RequestHandler;

import java.util.HashMap;
import java.util.Map;

import model.database.RestCache;
import model.payment.PaymentMethod;
import model.user.Client;

import org.json.JSONObject;

import request.Payment.GetAccountCard.DeletePaymentMethodRequest.DeletePaymentMethodRequest;

import response.Default.GenericResponse;
import response.Payment.GetAccountCard.PaymentAddDeleteResponse;

import utils.Utils;

/***
 * view to edit a payment method
 */

public class EditPaymentMethod extends BaseActivity {

    private AppCompatEditText edit_txt_name_on_card;
    private AppCompatSpinner spn_month, spn_year;
    private AppCompatTextView txt_delete;
    private SwitchButton sb_autopay;
    private DeletePaymentMethodRequest deletePaymentMethodRequest;
    private PaymentAddDeleteResponse paymentAddDeleteResponse;
    private RequestHandler requestHandler;
    private RestCache restCache;
    private Utils utils;
    /**
     * Stays null when the extra is absent or cannot be parsed, and the delete click then shows
     * only an error toast.
     */
    private PaymentMethod paymentMethod;
    private ObjectMapper mapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The action bar is non-null here because the toolbar was installed as the support action
        // bar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mapper = new ObjectMapper();
        restCache = new RestCache();
        utils = new Utils();

        edit_txt_name_on_card = findViewById(R.id.edit_txt_card_name);
        spn_month = findViewById(R.id.spn_month);
        spn_year = findViewById(R.id.spn_year);
        sb_autopay = findViewById(R.id.sb_autopay);

        try {
            // An exception from parsing or from filling the views is swallowed by the empty catch
            // below. A failure after this assignment, such as a null expiration, still leaves
            // paymentMethod set, so delete stays possible.
            paymentMethod = mapper.readValue(getIntent().getStringExtra("paymentInfo"), PaymentMethod.class);
            if (paymentMethod != null) {
                edit_txt_name_on_card.setText(paymentMethod.getName());
                // The position is found by equality against the adapter's items, so the expiry
                // value must match a spinner entry's type and text; a value not in the list gives
                // -1.
                spn_month.setSelection(((ArrayAdapter) spn_month.getAdapter()).getPosition(paymentMethod.getExpiration().getMonth()));
                spn_year.setSelection(((ArrayAdapter) spn_year.getAdapter()).getPosition(paymentMethod.getExpiration().getYear()));
                sb_autopay.setChecked(paymentMethod.getIsDefault());

            }
        } catch (Exception s) {

        }
        // Looked up outside the try, so the delete listener is attached even when parsing failed.
        txt_delete = findViewById(R.id.txt_delete);

        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guards callDeletePaymentMethod, which reads paymentMethod.getId() without its
                // own null check.
                if(paymentMethod != null){
                AlertDialog.Builder builder = new AlertDialog.Builder(EditPaymentMethod.this);
                builder.setTitle(getResources().getString(R.string.profile_delete_payment_info));
                builder.setMessage(getResources().getString(R.string.profile_are_you_sure_delete));
                builder.setPositiveButton(getResources().getString(R.string.global_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog buttons dismiss the dialog on their own, so only the network
                        // call is started here.
                        callDeletePaymentMethod();
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.global_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }else{
                    Toast.makeText(EditPaymentMethod.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /***
     * method to make the call to delete a payment method
     */

    private void callDeletePaymentMethod() {

        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        headers.put("content-type", getResources().getString(R.string.content_type));
        // The delete endpoint path is substituted into the marketplace_api_url format string to
        // build the full URL.
        String urlRegister = String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.delete_payment_method));


        // A new client, request and response object is built on every call, so nothing carries
        // over between delete attempts.
        Client client = new Client();
        deletePaymentMethodRequest = new DeletePaymentMethodRequest();
        paymentAddDeleteResponse = new PaymentAddDeleteResponse();

        try {
            //region Client
            client.setGateway(getAeroUser().getGateway());
            client.setAccount(getAeroUser().getAccountNumber());
            client.setLang(getAeroUser().getLanguage());
            client.setIsOwner(getAeroUser().isOwner());

            //endregion
            //region DeletePaymentMethodRequest
            deletePaymentMethodRequest.setId(paymentMethod.getId());

            deletePaymentMethodRequest.setClientInformation(client);
            // Jackson turns the request bean, including the id and the client, into a property map
            // that becomes the POST parameters.
            params = mapper.convertValue(deletePaymentMethodRequest, Map.class);
            requestHandler = new RequestHandler(this, restCache);
            requestHandler.CreateObjectRequest(urlRegister, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {

                        GenericResponse paymentGenericResponse = mapper.readValue(result.toString(), GenericResponse.class);

                        if (paymentGenericResponse != null) {
                            // Success needs both status 200 and a non-null results object;
                            // otherwise the error toast is shown.
                            if (paymentGenericResponse.getStatus() == 200 && paymentGenericResponse.getResults() != null) {
                                paymentAddDeleteResponse = mapper.convertValue(paymentGenericResponse.getResults(), PaymentAddDeleteResponse.class);

                                // A null errors list throws here and is reported by the catch
                                // below as the same error toast.
                                if (paymentAddDeleteResponse.getErrors().isEmpty()) {
                                    Intent intent = new Intent(getApplicationContext(), PaymentInformation.class);
                                    // NEW_TASK is needed because the start goes through the
                                    // application context. CLEAR_TOP brings an existing
                                    // PaymentInformation back to the top and removes the screens
                                    // above it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // This activity is finished after the start; the flag only tells
                                    // PaymentInformation the delete came from this screen.
                                    intent.putExtra("isDelete", true);
                                    getApplicationContext().startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    } catch (Exception f) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // Only transport failures reach this method; server-side rejections arrive
                    // through onSuccess and are shown as toasts.
                    utils.createSnackbarMessage(EditPaymentMethod.this, getResources().getString(R.string.global_can_not_connect));
                }
            });

            //endregion
        } catch (Exception s) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The screen is closed first, and the base class result is then returned unchanged.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_edit_payment_method;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
