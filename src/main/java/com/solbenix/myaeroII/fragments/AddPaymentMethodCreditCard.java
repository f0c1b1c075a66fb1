/*
 * Collects credit card, expiry, billing address and phone input, checks it, and posts it as a new
 * payment method to the marketplace API. Pressing save runs validateFields first, and only a fully
 * valid form reaches createPaymentMethodAdd. That method copies the widgets into CreditCard,
 * ExpirationDate and BillingAddress models, adds the logged-in user's client data, and converts
 * the request to a Map. RequestHandler then sends it. A clean answer logs analytics events and
 * opens PaymentInformation; other outcomes show a toast or snackbar.
 */
package com.solbenix.myaeroII.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PaymentInformation;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kyleduo.switchbutton.SwitchButton;

import handler.RequestHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.database.RestCache;
import model.payment.BillingAddress;
import model.payment.CreditCard;
import model.payment.ExpirationDate;
import model.user.Client;
import model.user.Errors;

import org.json.JSONObject;

import request.Payment.GetAccountCard.CreatePaymentMethodRequest.CreatePaymentMethodRequest;

import response.Default.GenericResponse;
import response.Payment.GetAccountCard.PaymentAddDeleteResponse;

import utils.InputValidatorHelper;
import utils.Utils;

/**
 * Widgets are bound once in onCreateView, and the two private methods read them at click time, so
 * neither may run before the view is inflated.
 */
public class AddPaymentMethodCreditCard extends Fragment {
    private RequestHandler requestHandler;
    private ObjectMapper mapper;
    private PaymentAddDeleteResponse paymentAddDeleteResponse;
    private RestCache restCache;
    private CreatePaymentMethodRequest createPaymentMethodRequest;
    private List<Errors> errorsList;
    private Utils utils;
    private InputValidatorHelper validator;
    private AppCompatEditText edit_txt_card_name,
            edit_txt_card_number,
            edit_txt_ccv,
            edit_txt_address_line_1,
            edit_txt_address_line_2,
            edit_txt_city,
            edit_txt_state,
            edit_txt_postal_code,
            edit_mobile_phone_input,
            edit_mobile_phone_input_body;

    private AppCompatSpinner spn_month, spn_year;
    private AppCompatButton btn_save_change;
    private SwitchButton sb_default_pay,
            sb_auto_pay;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_payment_method_credit_card, container, false);

        mapper = new ObjectMapper();
        restCache = new RestCache();
        // The cache object is tagged with this class's simple name, here
        // "AddPaymentMethodCreditCard", before it is handed to RequestHandler.
        restCache.context = getClass().getSimpleName();
        utils = new Utils();
        validator = new InputValidatorHelper();


        edit_txt_card_name = (AppCompatEditText) view.findViewById(R.id.edit_txt_card_name);
        edit_txt_card_number = (AppCompatEditText) view.findViewById(R.id.edit_txt_card_number);
        edit_txt_ccv = (AppCompatEditText) view.findViewById(R.id.edit_txt_ccv);
        edit_txt_address_line_1 = (AppCompatEditText) view.findViewById(R.id.edit_txt_address_line_1);
        edit_txt_address_line_2 = (AppCompatEditText) view.findViewById(R.id.edit_txt_address_line_2);
        edit_txt_city = (AppCompatEditText) view.findViewById(R.id.edit_txt_city);
        edit_txt_state = (AppCompatEditText) view.findViewById(R.id.edit_txt_state);
        edit_txt_postal_code = (AppCompatEditText) view.findViewById(R.id.edit_txt_postal_code);
        edit_mobile_phone_input = (AppCompatEditText) view.findViewById(R.id.edit_mobile_phone_input);
        edit_mobile_phone_input_body = (AppCompatEditText) view.findViewById(R.id.edit_mobile_phone_input_body);

        spn_month = (AppCompatSpinner) view.findViewById(R.id.spn_month);
        spn_year = (AppCompatSpinner) view.findViewById(R.id.spn_year);

        sb_default_pay = (SwitchButton) view.findViewById(R.id.sb_default_pay);
        sb_auto_pay = (SwitchButton) view.findViewById(R.id.sb_autopay);

        btn_save_change = (AppCompatButton) view.findViewById(R.id.btn_save_change);

        /*Save*/
        view.findViewById(R.id.btn_save_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Validation comes before any model is built, so an invalid form never
                    // produces a network call.
                    if (validateFields() == true) {
                        createPaymentMethodAdd();
                    }
                } catch (Exception e) {
                    // An exception thrown while validating or building the request ends here with
                    // a generic toast, and no request is sent.
                    Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;

    }

    /**
     * Builds the request from the current widget values, sends it as a POST, and handles the reply
     * in the callback. Both outcomes only act while the fragment is still attached.
     */
    private void createPaymentMethodAdd() {
        Map<String, String> header = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        header.put("content-type", getResources().getString(R.string.content_type));
        // The API base URL resource is a format string, and the add-payment path is put into it.
        String url = String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.add_payment_method));
        Client client = new Client();
        CreditCard creditCard = new CreditCard();
        ExpirationDate expirationDate = new ExpirationDate();
        BillingAddress billingAddress = new BillingAddress();
        StringBuilder builder = new StringBuilder();
        // The response field is reset on every call, so a reply from an earlier save is not
        // reused.
        paymentAddDeleteResponse = new PaymentAddDeleteResponse();

        try {
            //Create the request
            createPaymentMethodRequest = new CreatePaymentMethodRequest();

            //Making the createPaymentMethodsRequest object
            creditCard.setNumber(edit_txt_card_number.getText().toString());
            creditCard.setHolderName(edit_txt_card_name.getText().toString());
            creditCard.setSecurityCode(edit_txt_ccv.getText().toString());

            // The casts assume the spinner adapters hold Strings; any other item type throws
            // ClassCastException, which the outer catch turns into the generic toast.
            expirationDate.setMonth((String) spn_month.getSelectedItem());
            expirationDate.setYear((String) spn_year.getSelectedItem());

            creditCard.setExpirationDate(expirationDate);
            // The two switch states go straight into the card as the default-payment and autopay
            // flags.
            creditCard.setIsDefault(sb_default_pay.isChecked());
            creditCard.setHasAutopayEnabled(sb_auto_pay.isChecked());

            billingAddress.setLine1(edit_txt_address_line_1.getText().toString());
            if (!TextUtils.isEmpty(edit_txt_address_line_2.getText().toString()))
                billingAddress.setLine2(edit_txt_address_line_2.getText().toString());
            billingAddress.setCity(edit_txt_city.getText().toString());
            billingAddress.setState(edit_txt_state.getText().toString());
            billingAddress.setPostalCode(edit_txt_postal_code.getText().toString());
            // Prefix and body are joined with no separator, so "52" and "5551234" become
            // "525551234". The builder is local and used once, so nothing carries over between
            // saves.
            billingAddress.setPhone(builder.append(edit_mobile_phone_input.getText().toString()).append(edit_mobile_phone_input_body.getText().toString()).toString());

            creditCard.setBillingAddress(billingAddress);

            //Getting the client data logged in and adding it
            if (BaseActivity.getAeroUser() != null) {
                client.setGateway(BaseActivity.getAeroUser().getGateway());
                client.setAccount(BaseActivity.getAeroUser().getAccountNumber());
                client.setLang(BaseActivity.getAeroUser().getLanguage());
                client.setIsOwner(BaseActivity.getAeroUser().isOwner());
            }

            createPaymentMethodRequest.setClientInformation(client);
            createPaymentMethodRequest.setCard(creditCard);

            // Jackson turns the request bean into a property Map, which is the body form that
            // CreateObjectRequest takes.
            Map<String, Object> data = mapper.convertValue(createPaymentMethodRequest, Map.class);

            /*Calling REST API and send the request*/

            requestHandler = new RequestHandler(getContext(), restCache);
            requestHandler.CreateObjectRequest(url, Request.Method.POST, header, data, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // getContext and getResources need an attached fragment, so an answer that
                    // comes after the screen is left is dropped here.
                    if (!isAdded())
                        return;
                    try {
                        GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                        if (genericResponse != null) {
                            // A clean result needs both status 200 and a non-null results object.
                            // Anything else falls to the message branch below.
                            if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                                paymentAddDeleteResponse = mapper.convertValue(genericResponse.getResults(), PaymentAddDeleteResponse.class);
                                // An empty errors list counts as success. A null list throws here
                                // and ends in the catch below with the generic toast.
                                if (paymentAddDeleteResponse.getErrors().isEmpty()) {
                                    BaseActivity baseActivity = (BaseActivity) getActivity();
                                    if (baseActivity != null) {
                                        // Analytics failures are only printed, so they never stop
                                        // navigation to the payment list.
                                        try {
                                            if (BaseActivity.getAeroUser() != null) {
                                                baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.profile_add_credit_card));
                                                baseActivity.logAddedPaymentInfoEvent(true, BaseActivity.getAeroUser().getAccountNumber());
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    Intent i = new Intent(getContext(), PaymentInformation.class);
                                    // NEW_TASK is set because the start goes through the context
                                    // rather than the fragment. The extra "isNew" is passed as
                                    // true.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.putExtra("isNew", true);
                                    getContext().startActivity(i);
                                } else {
                                    Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // The message is read from the raw JSON reply, not from the parsed
                                // GenericResponse; a missing "message" key throws and ends in the
                                // catch below.
                                Toast.makeText(getContext(), response.getString("message").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    if (!isAdded())
                        return;
                    // A transport failure shows a can't-connect snackbar, then records a failed
                    // add-payment event for the logged-in account.
                    utils.createSnackbarMessage(getActivity(), getResources().getString(R.string.global_can_not_connect));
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

        } catch (Exception e) {
            // Covers failures while building or converting the request before it is sent, such as
            // a spinner item that is not a String.
            Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }
    }

    private Boolean validateFields() {
        Boolean isValid = false;

        int fullIssueCount = 0;
        // The holder name goes through isValidWord, while the card number and CCV below are only
        // checked for being non-empty.
        if (validator.isValidWord(edit_txt_card_name.getText().toString()) == false) {
            edit_txt_card_name.setError("Error");
            fullIssueCount++;
        }

        if (validator.isNullOrEmpty(edit_txt_card_number.getText().toString())) {
            edit_txt_card_number.setError("Error");
            fullIssueCount++;
        }

        if (validator.isNullOrEmpty(edit_txt_ccv.getText().toString())) {
            edit_txt_ccv.setError("Error");
            fullIssueCount++;
        }

        if (validator.isNullOrEmpty(edit_txt_address_line_1.getText().toString())) {
            edit_txt_address_line_1.setError(getString(R.string.global_field_required));
            fullIssueCount++;
        }

        if (validator.isNullOrEmpty(edit_txt_city.getText().toString())) {
            edit_txt_city.setError(getString(R.string.global_field_required));
            fullIssueCount++;
        }

        if (validator.isNullOrEmpty(edit_txt_state.getText().toString())) {
            edit_txt_state.setError(getString(R.string.global_field_required));
            fullIssueCount++;
        }

        if (validator.isNullOrEmpty(edit_txt_postal_code.getText().toString())) {
            edit_txt_postal_code.setError(getString(R.string.global_field_required));
            fullIssueCount++;
        }

        // The phone prefix and body are checked separately, because they are later joined into a
        // single number.
        if (validator.isNullOrEmpty(edit_mobile_phone_input.getText().toString())) {
            edit_mobile_phone_input.setError(getString(R.string.global_field_required));
            fullIssueCount++;
        }

        if (validator.isNullOrEmpty(edit_mobile_phone_input_body.getText().toString())) {
            edit_mobile_phone_input_body.setError(getString(R.string.global_field_required));
            fullIssueCount++;
        }


        if (fullIssueCount == 0) {
            isValid = true;
        }

        return isValid;
    }
}
