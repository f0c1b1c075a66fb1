/*
 * Shows the signed-in user's saved payment methods in a list and lets them add or delete one.
 * onCreate connects the list to an adapter over listPayment, runs events() for the confirmation
 * toasts and pull to refresh, then calls findPaymentMethods. That method posts the client details
 * and fills the list from the reply, or from the last stored reply when the network fails. A
 * delete runs requestDeletePaymentMethod, then a login check, then confirmDialog (directly or
 * through callback), then callDeletePaymentMethod, whose good reply starts a fresh
 * findPaymentMethods. The card being deleted is kept in the paymentMethod field between these
 * steps.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.PaymentInformationItemAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.database.RestCache;
import model.payment.PaymentMethod;
import model.user.Client;

import org.json.JSONObject;

import request.Payment.GetAccountCard.DeletePaymentMethodRequest.DeletePaymentMethodRequest;
import request.Payment.GetAccountCard.GetAllAccountCardRequest;

import response.Default.GenericResponse;
import response.Payment.GetAccountCard.GetAllAccountCardResponse;
import response.Payment.GetAccountCard.PaymentAddDeleteResponse;

import utils.LoginValidationListener;
import utils.Utils;

/**
 * Implements LoginValidationListener because requestDeletePaymentMethod passes this activity to
 * loginValidation; the answer arrives in callback, which then opens the delete confirmation.
 */
public class PaymentInformation extends BaseActivity implements LoginValidationListener {

    /**
     * Last card list parsed from the server or the cache; after a live load with no errors it is
     * also serialised into restCache.
     */
    private GetAllAccountCardResponse getAllAccountCardResponse;
    private GetAllAccountCardRequest request;
    /**
     * Replaced with a new adapter each time onCreate runs.
     */
    public PaymentInformationItemAdapter myAdapter;
    /**
     * Backing list given to the adapter in onCreate; every load clears and refills this same
     * object in place and then calls notifyDataSetChanged.
     */
    private List<PaymentMethod> listPayment;
    /**
     * Jackson mapper used by the delete request and its callbacks; findPaymentMethods declares its
     * own local mapper instead.
     */
    ObjectMapper mapper = new ObjectMapper();
    /**
     * Created once in onCreate and passed to every RequestHandler; its response field receives the
     * JSON of a good card list, and its resource and context fields are the key used to read that
     * entry back when the network fails.
     */
    private RestCache restCache;
    private RequestHandler requestHandler;
    private Client client;
    private Utils utils;
    private SwipeRefreshLayout swipeContainer;
    private DeletePaymentMethodRequest deletePaymentMethodRequest;
    private PaymentAddDeleteResponse paymentAddDeleteResponse;
    /**
     * Both flags come from the launching intent and only decide which green toast events() shows;
     * if both are true, both toasts are shown.
     */
    private boolean isNew = false;
    private boolean isDelete = false;
    /**
     * Card waiting for deletion, kept here while login validation and the confirmation dialog run;
     * confirmDialog reads this field rather than taking a parameter.
     */
    private PaymentMethod paymentMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call getSupportActionBar would return null and the next two lines would
        // throw.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.restCache = new RestCache();
        this.utils = new Utils();
        // Must be initialised before findPaymentMethods, since both of its callbacks go through
        // DatabaseManager.getInstance().
        DatabaseManager.init(PaymentInformation.this);
        ListView lstPayment = (ListView) findViewById(R.id.list_payment_methods_items);
        listPayment = new ArrayList<PaymentMethod>();
        myAdapter = new PaymentInformationItemAdapter(PaymentInformation.this, listPayment);
        lstPayment.setAdapter(myAdapter);
        this.getAllAccountCardResponse = new GetAllAccountCardResponse();
        // The extras are read before events(), which uses them; a missing extra counts as false.
        isNew = getIntent().getBooleanExtra("isNew", false);
        isDelete = getIntent().getBooleanExtra("isDelete", false);
        // events() has to run before findPaymentMethods because it assigns swipeContainer, which
        // every outcome of the load calls setRefreshing on.
        events();

        // Logging is wrapped so a failure in getAeroUser or logEvents only prints a trace and the
        // list still loads.
        try {
            if (getAeroUser() != null) {
                logEvents(getAeroUser().getAccountNumber(), PaymentInformation.this.getString(R.string.profile_payment_methods));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        findPaymentMethods();

        findViewById(R.id.btn_new_payment_method).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from this activity; it is launched only when
                // loginValidation returns true for this intent.
                Intent intent = new Intent(getApplicationContext(), AddPaymentMethod.class);
                intent.putExtra("loginValidator", "loginValidator");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (loginValidation(intent, getApplicationContext(), null)) {
                    getApplicationContext().startActivity(intent);
                }
            }
        });

    }

    /**
     * Marks the screen as loading, clears listPayment and posts the client's gateway, account,
     * device language and owner flag. The callbacks then refill the list. Every path ends with
     * setLoadingModeTo(false) and swipeContainer.setRefreshing(false), so the spinner and the
     * pull-to-refresh indicator stop whatever the outcome.
     */
    private void findPaymentMethods() {

        PaymentInformation.this.setLoadingModeTo(true);
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        headers.put("content-type", PaymentInformation.this.getString(R.string.content_type));
        // getString with an argument formats the marketplace_api_url template with the
        // payment-methods path.
        String url = PaymentInformation.this.getString(R.string.marketplace_api_url, PaymentInformation.this.getString(R.string.get_payment_methods));
        this.request = new GetAllAccountCardRequest();
        // Both callbacks clear listPayment before addAll, so replies from overlapping loads
        // (first load, pull to refresh, or reload after a delete) do not double entries.
        this.listPayment.clear();
        try {
            this.client = new Client();
            client.setGateway(BaseActivity.getAeroUser().getGateway());
            client.setAccount(BaseActivity.getAeroUser().getAccountNumber());
            // Language comes from the device locale, for example "en" on an English phone, unlike
            // the delete request, which uses the language stored on the user.
            client.setLang(Locale.getDefault().getLanguage());
            client.setIsOwner(BaseActivity.getAeroUser().isOwner());
            this.request.setClientInformation(client);

            // Jackson turns the request bean into a Map so RequestHandler can send it as the JSON
            // body.
            Map<String, Object> data = mapper.convertValue(this.request, Map.class);

            new RequestHandler(PaymentInformation.this, this.restCache).CreateObjectRequest(url, Request.Method.POST, headers, data, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    GenericResponse response;
                    try {
                        // The reply is first read as a generic envelope; only status 200 with
                        // non-null results is unpacked further, and every other case shows the
                        // generic error toast.
                        response = mapper.readValue(result.toString(), GenericResponse.class);
                        if (response == null) {

                            Toast.makeText(PaymentInformation.this.getApplicationContext(), PaymentInformation.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        } else {

                            if (response.getStatus() == 200 && response.getResults() != null) {
                                try {
                                    PaymentInformation.this.getAllAccountCardResponse = new GetAllAccountCardResponse();
                                    // The results part is converted to the typed card response; a
                                    // non-empty errors list counts as a failure even when the
                                    // status is 200.
                                    PaymentInformation.this.getAllAccountCardResponse = mapper.convertValue(response.getResults(), GetAllAccountCardResponse.class);
                                    if (PaymentInformation.this.getAllAccountCardResponse.getErrors().isEmpty()) {
                                        PaymentInformation.this.listPayment.clear();
                                        PaymentInformation.this.listPayment.addAll(getAllAccountCardResponse.getPaymentMethods());
                                        myAdapter.notifyDataSetChanged();
                                        // Only a list with no errors is written to the cache, so
                                        // the offline fallback below only reads lists stored from
                                        // this branch.
                                        PaymentInformation.this.restCache.response = mapper.writeValueAsString(getAllAccountCardResponse);
                                        DatabaseManager.getInstance().upsertRestCache(PaymentInformation.this.restCache);
                                    } else {
                                        Toast.makeText(PaymentInformation.this.getApplicationContext(), PaymentInformation.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(PaymentInformation.this.getApplicationContext(), PaymentInformation.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PaymentInformation.this.getApplicationContext(), PaymentInformation.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        Toast.makeText(PaymentInformation.this.getApplicationContext(), PaymentInformation.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    } finally {
                        // The finally block clears loading mode even when parsing throws; the
                        // refresh indicator is stopped right after it.
                        PaymentInformation.this.setLoadingModeTo(false);
                    }
                    swipeContainer.setRefreshing(false);

                }

                @Override
                public void onRequestError(VolleyError error) {
                    // On a network error a snackbar reports the failure, then the cached list is
                    // shown if one exists.
                    PaymentInformation.this.utils.createSnackbarMessage(PaymentInformation.this, PaymentInformation.this.getResources().getString(R.string.global_can_not_connect));
                    try {
                        // Looks up entries by the resource and context of the same restCache given
                        // to RequestHandler and takes the first match; with no match, listPayment
                        // stays empty as cleared before the request.
                        List<RestCache> restCacheList = DatabaseManager.getInstance().getRestCacheByResource(PaymentInformation.this.restCache.resource, PaymentInformation.this.restCache.context);
                        if (!restCacheList.isEmpty()) {
                            PaymentInformation.this.getAllAccountCardResponse = mapper.readValue(restCacheList.get(0).response, GetAllAccountCardResponse.class);
                            PaymentInformation.this.listPayment.clear();
                            PaymentInformation.this.listPayment.addAll(getAllAccountCardResponse.getPaymentMethods());
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {

                    } finally {
                        PaymentInformation.this.setLoadingModeTo(false);
                    }

                    swipeContainer.setRefreshing(false);
                }
            });

        } catch (Exception e) {
            // Reached when building the request throws, for example when getAeroUser() returns
            // null; no request is sent, so this branch has to stop loading mode and the refresh
            // indicator itself.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            PaymentInformation.this.setLoadingModeTo(false);
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and up both end in finish(), closing this screen and returning to whatever is below
        // it in the task.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getNavigationMenuItemId() {
        // Menu item this screen reports as its navigation entry: the profile button.
        return R.id.men_btn_profile;
    }

    @Override
    int getContentViewId() {
        // Layout id this activity reports; the toolbar, list, swipe container and add button
        // looked up by id in onCreate and events() must exist in it.
        return R.layout.activity_payment_information;
    }

    /**
     * Shows the toast for a card just added or deleted, then assigns swipeContainer so that each
     * pull calls findPaymentMethods again, which clears the list before the new reply arrives.
     */
    public void events() {

        if (isNew) {
            Commons_2.AeroToast(this, getResources().getString(R.string.profile_success_payment_added), Toast.LENGTH_LONG, R.color.green);
        }

        if (isDelete) {
            Commons_2.AeroToast(this, getResources().getString(R.string.lbl_suc_pay_del), Toast.LENGTH_LONG, R.color.green);
        }

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findPaymentMethods();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Posts a delete for one card by its id, together with the user's gateway, account, stored
     * language and owner flag. A reply with status 200, results and no errors triggers
     * findPaymentMethods; the card itself is not removed from listPayment here.
     */
    private void callDeletePaymentMethod(final PaymentMethod paymentMethod) {

        setLoadingModeTo(true);
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        headers.put("content-type", getResources().getString(R.string.content_type));
        String url;
        // String.format fills the API url template with the delete path, giving the same kind of
        // url that getString with an argument builds in findPaymentMethods.
        url = String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.delete_payment_method));
        Client client = new Client();
        this.deletePaymentMethodRequest = new DeletePaymentMethodRequest();
        // Fresh request and response objects on each call keep values from an earlier delete out
        // of this one.
        this.paymentAddDeleteResponse = new PaymentAddDeleteResponse();

        try {
            client.setGateway(BaseActivity.getAeroUser().getGateway());
            client.setAccount(BaseActivity.getAeroUser().getAccountNumber());
            client.setLang(BaseActivity.getAeroUser().getLanguage());
            client.setIsOwner(BaseActivity.getAeroUser().isOwner());

            this.deletePaymentMethodRequest.setId(paymentMethod.getId());
            this.deletePaymentMethodRequest.setClientInformation(client);
            Map<String, Object> data;
            data = mapper.convertValue(this.deletePaymentMethodRequest, Map.class);

            this.requestHandler = new RequestHandler(this, this.restCache);
            this.requestHandler.CreateObjectRequest(url, Request.Method.POST, headers, data, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    GenericResponse response;
                    try {
                        response = mapper.readValue(result.toString(), GenericResponse.class);
                        if (response == null) {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        } else {

                            if (response.getStatus() == 200 && response.getResults() != null) {

                                // A non-empty errors list is treated as a failed delete, and the
                                // list is not reloaded.
                                paymentAddDeleteResponse = mapper.convertValue(response.getResults(), PaymentAddDeleteResponse.class);
                                if (paymentAddDeleteResponse.getErrors().isEmpty()) {
                                    // The list is reloaded from the server so it shows what the
                                    // server now holds, rather than being edited locally.
                                    findPaymentMethods();
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    } finally {
                        setLoadingModeTo(false);
                    }

                }

                @Override
                public void onRequestError(VolleyError error) {
                    // A connection failure leaves the list as it is; only loading mode is reset.
                    utils.createSnackbarMessage(PaymentInformation.this, getResources().getString(R.string.global_can_not_connect));
                    setLoadingModeTo(false);
                }
            });

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Entry point for deleting a card. If loginValidation confirms the user at once, the dialog
     * opens now; otherwise the card is stored and callback opens the dialog later if login
     * succeeds. A null card is ignored when validation passes, and when it fails, any card stored
     * earlier stays in place.
     */
    public void requestDeletePaymentMethod(PaymentMethod paymentMethod) {

        if (loginValidation(null, getApplicationContext(), this)) {
            if (paymentMethod != null) {
                this.paymentMethod = paymentMethod;
                confirmDialog();
            }
        } else {
            if (paymentMethod != null) {
                this.paymentMethod = paymentMethod;
            }

        }

    }

    /**
     * Asks for confirmation before deleting the stored paymentMethod: Yes passes the field's value
     * at the moment of the press to callDeletePaymentMethod, and No only dismisses. With no stored
     * card it shows the generic error toast instead.
     */
    public void confirmDialog() {

        if (this.paymentMethod != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentInformation.this);
            builder.setTitle(getResources().getString(R.string.profile_delete_payment_info));
            builder.setMessage(getResources().getString(R.string.profile_are_you_sure_delete));
            builder.setPositiveButton(getResources().getString(R.string.global_yes), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    callDeletePaymentMethod(PaymentInformation.this.paymentMethod);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.global_no), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            Toast.makeText(PaymentInformation.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void callback(boolean isLogged) {

        if (isLogged) {
            confirmDialog();
        } else {
            Toast.makeText(PaymentInformation.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }

    }

}
