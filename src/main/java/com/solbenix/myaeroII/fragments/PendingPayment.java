/*
 * Shows the account's pending-payment items in a searchable list and sends the checked ones to a
 * checkout service. getOrdersCall hands the shared orderViews list, the adapter, the refresh
 * spinner and the empty-state label to the host Payment activity, which does the loading. Both
 * onCreateView and onResume call it, and so does pull-to-refresh. The pay button posts the
 * adapter's checked item ids with the user's account details. A 200 answer with results opens the
 * checkout web view and, once login validation passes, resets the adapter's selection and totals.
 * loadingMode turns the host's progress indicator on before the request and off on every exit
 * path.
 */
package com.solbenix.myaeroII.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.CheckoutWebViewPeddingPayments;
import com.solbenix.myaeroII.activities.Payment;
import com.solbenix.myaeroII.adapters.ItemPendingPaymentAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import model.database.RestCache;

import org.json.JSONObject;

import request.Checkout.GetCheckUrl;
import request.ResetPasswordRequest.ClientInformation;

import response.Default.GenericResponse;
import response.PenddingPayment.PendingItems;

import utils.Utils;

public class PendingPayment extends Fragment {
    //--classes--
    private Utils utils;
    /**
     * Created once with the fragment and shared by reference with each new adapter and with
     * Payment.loadArray, which fills it. Items therefore outlive a destroyed view.
     */
    public LinkedList<PendingItems> orderViews = new LinkedList<>();
    /**
     * Replaced on every onCreateView.
     */
    public ItemPendingPaymentAdapter myAdapter;
    private AppCompatTextView no_pending_payment;

    //variables
    private RestCache restCache;
    private SwipeRefreshLayout swipeContainer;
    private EditText filteredText;

    public PendingPayment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_pending_payment, container, false);
        final ListView orderListView = (ListView) rootView.findViewById(R.id.list_tracking_items);
        filteredText = (EditText) rootView.findViewById(R.id.filteredText);
        no_pending_payment = (AppCompatTextView) rootView.findViewById(R.id.no_pending_payment);

        // The adapter also receives the root view, and its own updatePriceBanner is called after a
        // successful checkout.
        myAdapter = new ItemPendingPaymentAdapter(getContext(), orderViews, rootView);

        // A new cache record for each view, tagged with the simple class name "PendingPayment".
        // The same record goes to both the checkout RequestHandler and Payment.loadArray.
        restCache = new RestCache();
        restCache.context = this.getClass().getSimpleName();
        utils = new Utils();
        // Initialised before any load so that the database singleton exists when the request and
        // cache code use it.
        DatabaseManager.init(getContext());
        orderListView.setAdapter(myAdapter);

        filteredText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters again on every edit, so each typed character also logs a search event.
                // The logging sits in its own try so that a failing analytics call cannot stop the
                // filtering that already ran.
                myAdapter.getFilter().filter(s);
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    try {
                        if (BaseActivity.getAeroUser() != null)
                            activity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.pay_pending_payment_search_button_press));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        rootView.findViewById(R.id.continue_to_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseActivity activity = (BaseActivity) getActivity();

                if (activity != null) {
                    try {
                        if (BaseActivity.getAeroUser() != null)
                            activity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.pay_pending_payment_to_checkout));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Sends whatever ids the adapter currently has checked. The button stays clickable
                // even when its background shows the disabled style.
                callCheckoutService(myAdapter.getCheckedItemsIds());
            }
        });

        myAdapter.notifyDataSetChanged();

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrdersCall();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Loads on first build. onResume loads again right after, so a fresh screen issues two
        // loads.
        getOrdersCall();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            try {
                if (BaseActivity.getAeroUser() != null)
                    activity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.pay_pending_payment));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Starts the banner at zero picked items, which selects the disabled button style and a
        // formatted price of 0.0. It calls getAeroUser() without a null check.
        updatePriceBanner(rootView, getContext(), 0, 0.0);

        return rootView;
    }

    /**
     * Always resets both labels, then styles the button and the price according to picked. For
     * example, picked 3 with 45.5 gives the active drawable and 45.5 formatted with the user's
     * currency list, while picked 0 forces 0.0 whatever payForCheckout holds. Only the background
     * changes, not the click listener.
     */
    public void updatePriceBanner(View rootView, final Context context, int picked, double payForCheckout) {
        ((TextView) rootView.findViewById(R.id.textview_total_due)).setText(getContext().getString(R.string.pay_total_due));
        ((TextView) rootView.findViewById(R.id.textview_items_seleted)).setText(getContext().getString(R.string.pay_s_items_selected, picked));
        if (picked == 0) {
            rootView.findViewById(R.id.continue_to_pay).setBackground(context.getResources().getDrawable(R.drawable.btn_003_disable_shape));
            ((TextView) rootView.findViewById(R.id.textview_items_price)).setText(utils.parseCurrency(0.0, BaseActivity.getAeroUser().getCurrencyList(), getContext(), false));
        } else {
            rootView.findViewById(R.id.continue_to_pay).setBackground(context.getResources().getDrawable(R.drawable.btn_001_active_shape));
            ((TextView) rootView.findViewById(R.id.textview_items_price)).setText(utils.parseCurrency(payForCheckout, BaseActivity.getAeroUser().getCurrencyList(), getContext(), false));
        }
    }


    private void getOrdersCall() {
        // Loading is delegated to the host activity. When the host is not a Payment, nothing loads
        // and nothing here stops the refresh spinner.
        if (getActivity() instanceof Payment) {
            ((Payment) getActivity()).loadArray(orderViews, "", restCache, swipeContainer, myAdapter, no_pending_payment, getActivity());
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns, for example after the checkout activity closes.
        getOrdersCall();

    }

    //ProgressBar in BaseActivity
    private void loadingMode(final boolean loadingMode) {
        // Posted to the UI thread because it is also called from the network callbacks. Nothing
        // happens when the context is not a BaseActivity.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext())
                    .runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getContext()).setLoadingModeTo(loadingMode);
                        }
                    });
        }
    }

    /**
     * Delegates to the host's loginValidation with the prepared intent. It returns false when the
     * host is not a BaseActivity, so the checkout never starts there.
     */
    private boolean validation(Intent intent, Context context){
        if(getContext() instanceof BaseActivity){
            return ((BaseActivity)getContext()).loginValidation(intent,context, null);
        }
        return false;
    }



    private void callCheckoutService(String itemNumbers[]) {
        loadingMode(true);
        ObjectMapper mapper=new ObjectMapper();
        Map<String, String> data = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", getResources().getString(R.string.content_type));

        // Inserts the checkout path resource into the marketplace API format string.
        String url = String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.get_checkOut_url));
        //set checkout body info
        GetCheckUrl getCheckUrl = new GetCheckUrl();
        getCheckUrl.setPosCredentialsToken(BaseActivity.getAeroUser().getPosCredentialsToken());
        ClientInformation clientInformation = new ClientInformation();
        clientInformation.setAccount(BaseActivity.getAeroUser().getAccountNumber());
        clientInformation.setGateway(BaseActivity.getAeroUser().getGateway());
        clientInformation.setIsOwner(BaseActivity.getAeroUser().isOwner());
        clientInformation.setLang(BaseActivity.getAeroUser().getLanguage());
        getCheckUrl.setClientInformation(clientInformation);
        getCheckUrl.setShowLocalAmount("false");
        getCheckUrl.setIpAddress(utils.getLocalIpAddress());
        getCheckUrl.setItemNumbersToPay(itemNumbers);
        //to map object
        Map<String, String> jsonObject =mapper.convertValue(getCheckUrl,Map.class);
        new RequestHandler(getContext(), restCache).CreateObjectRequest(url, Request.Method.POST, headers, jsonObject, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The checkout and the toasts need an attached fragment, so an answer that comes
                // after the screen is gone is dropped here.
                if (!isAdded())
                    return;
                try {
                    GenericResponse responseCheckoutUrl = mapper.readValue(response.toString(), GenericResponse.class);
                    if (responseCheckoutUrl != null){
                        if(responseCheckoutUrl.getStatus() == 200 && responseCheckoutUrl.getResults() != null) {
                            try{
                                // The three URLs are read from the raw JSON rather than the parsed
                                // GenericResponse. A missing key throws a JSONException, which
                                // falls into the catch below.
                                String urlResponse = response.getJSONObject("results").getString("url");
                                String successUrl= response.getJSONObject("results").getString("successUrl");
                                String cancerUrl =response.getJSONObject("results").getString("cancerUrl");

                                Intent intent = new Intent(getContext(), CheckoutWebViewPeddingPayments.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("loginValidator","loginValidator");
                                intent.putExtra("url", urlResponse);
                                intent.putExtra("successUrl", successUrl);
                                intent.putExtra("cancerUrl", cancerUrl);
                                // The selection and totals are reset only when validation passes
                                // and the activity is started. Otherwise the user's picks stay.
                                if(validation(intent,getContext())) {
                                    getContext().startActivity(intent);
                                    myAdapter.updatePriceBanner(0, 0.0);
                                    myAdapter.typeSelection = new ArrayList<>();
                                    myAdapter.checkedItems = new HashSet<>();
                                    myAdapter.totalDue = 0.0;
                                }
                            }catch (Exception e)
                            {
                                // Shows the server's error description. If that lookup itself
                                // throws, the finally still hides the loader and the exception
                                // reaches the outer catch, which hides it again and shows the
                                // generic error toast.
                                Toast.makeText(getContext(), response.getJSONObject("results").getJSONObject("errors").getString("description"), Toast.LENGTH_LONG).show();
                            }finally {
                                loadingMode(false);
                            }
                        }
                        else{
                            // Covers a non-200 status or an answer without results.
                            loadingMode(false);
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.global_no_results_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        loadingMode(false);
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    loadingMode(false);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // Same guard as in onSuccess: errors that arrive after the fragment is detached
                // are ignored.
                if (!isAdded())
                    return;
                loadingMode(false);
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, 300000);

    }

}
