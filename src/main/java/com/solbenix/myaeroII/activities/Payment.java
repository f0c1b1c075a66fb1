/*
 * Shows an account's payments on two tabbed panels, one for pending payments and one for history,
 * switched by two tab boxes. onCreate wires the tabs, opens on the pending tab, and starts
 * loadArrayHistory with status "paid". That method posts a filtered orders request and fills the
 * LinkedList of TrackingItem behind the history ListView's adapter. loadArray does the same for
 * pending items, using a list, adapter and label supplied by its caller, and also drives the
 * loading overlay through showLoading. Both loaders write each non-empty success into the
 * RestCache they are given; when a request fails, they redraw the list from the cached copy found
 * by that cache's resource and context.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.ItemPaymentHistoryAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import controllers.ServiceController;

import database.DatabaseManager;

import handler.RequestHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import model.database.RestCache;
import model.payment.PaymentHistory;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONObject;

import request.NewGetOrders.Filters;
import request.NewGetOrders.GetNewOrdersPackagesByAccount;
import request.PendingPayment.RequestItemsInPendingPayment;
import request.ResetPasswordRequest.ClientInformation;

import response.Default.GenericResponse;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.OrderResponses;
import response.NewGetOrders.PairOrder;
import response.NewGetOrders.TrackingItem;
import response.OrderPackage.OrderList;
import response.PenddingPayment.PendingItems;

public class Payment extends BaseActivity {
    /**
     * Adapter over the LinkedList created in onCreate; loadArrayHistory's callbacks change that
     * same list and then call notifyDataSetChanged on this adapter.
     */
    private ItemPaymentHistoryAdapter adapter;
    /**
     * Root payment_container view, stored in onCreate and exposed publicly.
     */
    public              View                 coordinatorLayoutView;
    ListView      listView;
    ArrayList<PaymentHistory> paymentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar's action bar only after setSupportActionBar,
        // so this line must stay after the previous one.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //Fonts
        Commons_2.overrideFonts(this, findViewById(R.id.payment_container),
                R.string.font, R.string.font_bold);
        coordinatorLayoutView = findViewById(R.id.payment_container);
        // Both panels start hidden; setOnclickEvents then reveals one of them through
        // focusToPendingPayment.
        findViewById(R.id.fragment_payment_history).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_pending_payment).setVisibility(View.INVISIBLE);
        setOnclickEvents();
        // The history panel lists the account's paid orders and packages.
        LinkedList<TrackingItem> paid = new LinkedList<>();
        // The adapter and loadArrayHistory share this one list object, so rows the callbacks add
        // reach the ListView through notifyDataSetChanged.
        adapter = new ItemPaymentHistoryAdapter(this, paid);
        listView = findViewById(R.id.list_payment_history);
        listView.setAdapter(adapter);
        // No SwipeRefreshLayout is passed, so the callbacks skip their refresh handling; the new
        // RestCache gets its response field filled only after a non-empty success.
        loadArrayHistory(paid, "paid", new RestCache(), null, adapter, (AppCompatTextView) findViewById(R.id.no_payment_history));
        // Runs again after setOnclickEvents, whose focusToPendingPayment call has reset both tab
        // labels' typefaces with a null family and only a style.
        Commons_2.overrideFonts(this, findViewById(R.id.payment_container),
                R.string.font, R.string.font_bold);
    }

    /**
     * Looks up both tab boxes, their labels and panels, and builds the colors and the two border
     * drawables once. Both click listeners hand all of these to the focus methods, and the pending
     * tab is applied as the starting state.
     */
    private void setOnclickEvents() {
        final RelativeLayout buttonPendingPayment = (RelativeLayout) findViewById(R.id.box_pending_payment);
        final RelativeLayout buttonPaymentHistory = (RelativeLayout) findViewById(R.id.box_payment_history);
        // fragmentPendingPayment holds the fragment_payment_history view and
        // fragmentPaymentHistory holds the fragment_pending_payment view; the focus methods are
        // written against this pairing, so focusToPendingPayment ends with
        // fragment_pending_payment visible, and swapping only one side would invert which panel
        // each tab shows.
        final View fragmentPendingPayment = findViewById(R.id.fragment_payment_history);
        final View fragmentPaymentHistory = findViewById(R.id.fragment_pending_payment);

        final TextView textViewPendingPayment = (TextView) findViewById(R.id.textview_pending_payment);
        final TextView textViewPaymentHistory = (TextView) findViewById(R.id.textview_payment_history);

        // lightGray is read from R.color.white and textGray from R.color.TextLightGray; both are
        // captured by the listeners below.
        final int lightGray;
        final int textGray;

        // Context.getColor exists only from API 23 (M); older versions use the Resources overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            lightGray = getResources().getColor(R.color.white);
            textGray = getResources().getColor(R.color.TextLightGray);
        } else {
            lightGray = getColor(R.color.white);
            textGray = getColor(R.color.TextLightGray);
        }

        // mutate() gives each copy its own state; without it the two color filters would act on
        // one shared drawable state, and both tabs would show whichever filter was set last.
        final Drawable activeBorder = getResources().getDrawable(R.drawable.box_border_full_tracking).mutate();
        activeBorder.setColorFilter(Color.WHITE, PorterDuff.Mode.LIGHTEN);
        final Drawable restingBorder = getResources().getDrawable(R.drawable.box_border_full_tracking).mutate();
        restingBorder.setColorFilter(Color.BLACK, PorterDuff.Mode.DARKEN);

        buttonPendingPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusToPendingPayment(buttonPaymentHistory, activeBorder, restingBorder, lightGray, buttonPendingPayment, textViewPaymentHistory, textGray, textViewPendingPayment, fragmentPaymentHistory, fragmentPendingPayment);
            }
        });
        buttonPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusToPaymentHistory(buttonPaymentHistory, activeBorder, restingBorder, lightGray, buttonPendingPayment, textViewPaymentHistory, textGray, textViewPendingPayment, fragmentPaymentHistory, fragmentPendingPayment);
            }
        });
        // Applies the pending tab's look before any click, so the screen opens on the pending
        // panel.
        focusToPendingPayment(buttonPaymentHistory, activeBorder, restingBorder, lightGray, buttonPendingPayment, textViewPaymentHistory, textGray, textViewPendingPayment, fragmentPaymentHistory, fragmentPendingPayment);
    }

    /**
     * Gives the pending tab box the active border and the history box the resting one, then shows
     * the view held in fragmentPaymentHistory, which is the fragment_pending_payment panel.
     */
    private void focusToPendingPayment(RelativeLayout buttonPaymentHistory, Drawable activeBorder, Drawable restingBorder, int lightGray, RelativeLayout buttonPendingPayment, TextView textViewPaymentHistory, int textGray, TextView textViewPendingPayment, View fragmentPaymentHistory, View fragmentPendingPayment) {
        buttonPaymentHistory.setBackground(restingBorder);
        buttonPendingPayment.setBackground(activeBorder);
        textViewPaymentHistory.setBackgroundColor(lightGray);
        textViewPaymentHistory.setTextColor(textGray);
        textViewPaymentHistory.setTypeface(null, Typeface.NORMAL);
        // The white background and black text set here are replaced by the border drawable and
        // C001_light_blue a few calls later, so the label ends bordered, light blue and bold.
        textViewPendingPayment.setBackgroundColor(Color.WHITE);
        textViewPendingPayment.setTextColor(Color.BLACK);
        textViewPendingPayment.setTypeface(null, Typeface.BOLD);
        textViewPendingPayment.setBackground(getResources().getDrawable(R.drawable.box_border_full_tracking));
        textViewPendingPayment.setTextColor(getResources().getColor(R.color.C001_light_blue));
        fragmentPaymentHistory.setVisibility(View.VISIBLE);
        fragmentPendingPayment.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of focusToPendingPayment: the history box and label take the active look, and the
     * view held in fragmentPendingPayment, the fragment_payment_history panel, is shown.
     */
    private void focusToPaymentHistory(RelativeLayout buttonPaymentHistory, Drawable activeBorder, Drawable restingBorder, int lightGray, RelativeLayout buttonPendingPayment, TextView textViewPaymentHistory, int textGray, TextView textViewPendingPayment, View fragmentPaymentHistory, View fragmentPendingPayment) {
        buttonPaymentHistory.setBackground(activeBorder);
        buttonPendingPayment.setBackground(restingBorder);
        textViewPaymentHistory.setTypeface(null, Typeface.BOLD);
        // As in the pending case, the later setBackground and setTextColor calls override this
        // white background and black text, leaving a bordered, light blue, bold label.
        textViewPaymentHistory.setBackgroundColor(Color.WHITE);
        textViewPaymentHistory.setTextColor(Color.BLACK);
        textViewPendingPayment.setBackgroundColor(lightGray);
        textViewPendingPayment.setTextColor(textGray);
        textViewPendingPayment.setTypeface(null, Typeface.NORMAL);
        textViewPaymentHistory.setBackground(getResources().getDrawable(R.drawable.box_border_full_tracking));
        textViewPaymentHistory.setTextColor(getResources().getColor(R.color.C001_light_blue));
        fragmentPaymentHistory.setVisibility(View.INVISIBLE);
        fragmentPendingPayment.setVisibility(View.VISIBLE);
    }

    /**
     * Layout for this screen; it must contain every id looked up in onCreate and setOnclickEvents,
     * since each result is used without a null check.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_payment;
    }

    /**
     * Navigation menu item id this screen reports through the BaseActivity override.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_pay;
    }
    /**
     * Switches BaseActivity's loading mode through runOnUiThread, which runs the Runnable at once
     * when already on the UI thread and queues it otherwise; for an activity that is not a
     * BaseActivity it does nothing.
     */
    private void showLoading(boolean onOff, Activity activity) {
        if (activity instanceof BaseActivity){
            final BaseActivity baseActivity = (BaseActivity) activity;
            final boolean loadingEnable = onOff;
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baseActivity.setLoadingModeTo(loadingEnable);
                }
            });
        }
    }
    /**
     * Posts the pending-payment request for the current user. On success it replaces the contents
     * of loadItHere with the returned PendingItems, caches them, and starts image downloads for
     * items that have no image yet. contextActivity is used only to switch the loading overlay.
     */
    public void loadArray(final List<PendingItems> loadItHere, final String status,
                          final RestCache restCache, final SwipeRefreshLayout swipeContainer, final
                          BaseAdapter myAdapter, AppCompatTextView no_results, final Activity
                                  contextActivity){

        // The overlay is turned off again at the end of both callbacks.
        showLoading(true, contextActivity);

        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        final ObjectMapper mapper = new ObjectMapper();
        headers.put("content-type", getResources().getString(R.string.content_type));

        // marketplace_api_url is a format string; the pending-orders resource name is substituted
        // into it to form the endpoint.
        final String mUrl = String.format(getResources().getString(R.string.marketplace_api_url),getResources().getString(R.string.get_pending_payment_orders));

        RequestItemsInPendingPayment paymentPendingRequest = new RequestItemsInPendingPayment();
        // Token and client details all come from BaseActivity.getAeroUser(); if it returns null,
        // this line throws before any request is made.
        paymentPendingRequest.setPosCredentialsToken(BaseActivity.getAeroUser().getPosCredentialsToken());
        ClientInformation clientInformation = new ClientInformation();
        clientInformation.setAccount(BaseActivity.getAeroUser().getAccountNumber());
        clientInformation.setGateway(BaseActivity.getAeroUser().getGateway());
        clientInformation.setIsOwner(BaseActivity.getAeroUser().isOwner());
        clientInformation.setLang(BaseActivity.getAeroUser().getLanguage());
        paymentPendingRequest.setClientInformation(clientInformation);
        // Jackson turns the request bean into a Map keyed by its JSON property names, which is
        // passed to RequestHandler as params.
        params = mapper.convertValue(paymentPendingRequest, Map.class);

        // The handler receives restCache as well; the callbacks below use that same object both to
        // store a fresh response and to look up the fallback.
        RequestHandler requestHandler = new RequestHandler(getApplicationContext(), restCache);
        requestHandler.CreateObjectRequest(mUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The body is parsed twice: once into GenericResponse to check status and
                    // results, then again as raw JSON to read pendingItems.
                    GenericResponse gres = mapper.readValue(response.toString(), GenericResponse.class);
                    if(gres != null){
                        // Only status 200 with a non-null results block counts as data; any other
                        // response shows the no-results toast and leaves the list as it was.
                        if(gres.getStatus() == 200 && gres.getResults() != null){
                            try{
                                JSONObject results = response.getJSONObject("results");
                                // pendingItems is read as a string and parsed into an array; a
                                // missing key or malformed JSON throws into the catch below, which
                                // shows the processing-error toast.
                                PendingItems[] items = mapper.readValue(results.getString("pendingItems"), PendingItems[].class);
                                // On an empty result the "no results" label is shown and
                                // loadItHere is cleared, so items from an earlier load do not stay
                                // in the list.
                                if(items.length > 0){
                                    no_results.setVisibility(View.GONE);

                                    //Add to local DB
                                    restCache.response = mapper.writeValueAsString(items);
                                    // The cache holds the array serialized as a PendingItems JSON
                                    // list, and onRequestError reads it back with the same type,
                                    // so changing one side requires changing the other.
                                    DatabaseManager.getInstance().upsertRestCache(restCache);

                                    // The list and the image requests below receive the same
                                    // PendingItems objects taken from items.
                                    moveOrderViews(items,loadItHere, myAdapter);
                                    // load images
                                    for(int i = 0; i < items.length; i++){
                                        // Only items whose image is still null get a download,
                                        // each through its own ServiceController with myAdapter
                                        // registered in baseAdapters and R.drawable.preloader and
                                        // R.drawable.a_logo1 as its drawable arguments.
                                        if(items[i].getImage() == null){
                                            ServiceController controller = new ServiceController();
                                            controller.baseAdapters.add(myAdapter);

                                            // Send url and orderDetail object
                                            controller.imageAsBitmapRequest(
                                                    items[i].getImageUrl(),
                                                    items[i],
                                                    R.drawable.preloader,
                                                    R.drawable.a_logo1);
                                        }
                                    }

                                    myAdapter.notifyDataSetChanged();
                                }else{
                                    no_results.setVisibility(View.VISIBLE);
                                    loadItHere.clear();
                                    myAdapter.notifyDataSetChanged();
                                }
                            }catch(Exception e){
                                Toast.makeText(getApplicationContext(),
                                        getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            //Error bussines
                            //TODO: let user knows in the UI
                            Toast.makeText(getApplicationContext(),
                                    getApplicationContext().getResources().getString(R.string.global_no_results_found), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Error in format of response
                        //TODO: let user knows in the UI
                        Toast.makeText(getApplicationContext(),
                                getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Error fatal, exception
                    //TODO: let user knows in the UI
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }

                // Reached after every branch above, since both catches end without rethrowing.
                showLoading(false, contextActivity);
                if(swipeContainer != null) swipeContainer.setRefreshing(false);
            }

            // Clears first, so a second load does not append to the first; an exception in the
            // loop is discarded, and the items added before it stay.
            private void moveOrderViews(PendingItems[] items, List<PendingItems>
                    loadItHere, BaseAdapter myAdapter) {
                loadItHere.clear();
                try{
                    for(PendingItems itemCur : items){
                        loadItHere.add(itemCur);
                    }
                }catch (Exception e){
                    e.getMessage();
                }

                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestError(VolleyError error) {
                try{
                    // Falls back to the first cached row for this resource and context; a cache
                    // miss or a parse failure leaves the list untouched, and the no-results label
                    // is not updated on this path.
                    List<RestCache> restList = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);
                    if(!restList.isEmpty()){
                        PendingItems[] res = mapper.readValue(restList.get(0).response, PendingItems[].class);
                        moveOrderViews(res,loadItHere, myAdapter);
                    }
                }catch (Exception e){ }

                showLoading(false, contextActivity);
                if(swipeContainer != null) swipeContainer.setRefreshing(false);
            }


        }, 3000 );
    }
    /**
     * Posts the orders request filtered by status for the current user. On a non-empty success it
     * rebuilds loadItHere from the returned orders and packages, caches the OrderList and
     * refreshes the adapter. Unlike loadArray it never touches the loading overlay.
     */
    public void loadArrayHistory(final List<TrackingItem> loadItHere, final String status,
                                 final RestCache restCache, final SwipeRefreshLayout swipeContainer, final
                                 BaseAdapter myAdapter, AppCompatTextView no_results){
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        final ObjectMapper mapper = new ObjectMapper();
        headers.put("content-type", getResources().getString(R.string.content_type));
        final String mUrl = String.format(getResources().getString(R.string.marketplace_api_url),
                getResources().getString(R.string.get_orders_resource));

        SimpleDateFormat simpleDateFormatISO8601 = new
                SimpleDateFormat("yyyy-MM-dd'" +
                "T'hh:mm:ss.SSS'Z'");

        // Build the objects for request
        GetNewOrdersPackagesByAccount getNewOrdersPackagesByAccount = new
                GetNewOrdersPackagesByAccount();
        Date defaultTimeDifference = DateUtils.addMonths(Calendar.getInstance().getTime(), -12);
        Filters filters = new Filters();
        filters.setOnlyPendingPayment(false);
        filters.setOnlyCancelled(false);
        filters.setOnlyOpen(false);
        // Integer.parseInt throws NumberFormatException for a non-numeric account number; nothing
        // here catches it, so it propagates to the caller, which in this file is onCreate.
        filters.setAccount(Integer.parseInt(BaseActivity.getAeroUser().getAccountNumber()));
        filters.setGateway(BaseActivity.getAeroUser().getGateway());
        // rowsPerPage is a field inside filters, separate from the request-level pageSize set
        // below; both travel in the request.
        filters.setRowsPerPage(6);
        filters.setPageNumber(1);
        filters.setOrderNum(null);

        // status is the only caller-controlled filter; onCreate passes "paid".
        filters.setFilterByStatus(status);
        // We dont need this info here
        filters.setIncludePreAlerts(false);
        filters.setIsGraphicView(true);
        filters.setSortIsDescending(true);
        filters.setSearchText("");

        getNewOrdersPackagesByAccount.setFilters(filters);
        getNewOrdersPackagesByAccount.setToken(BaseActivity.getAeroUser().getToken());
        getNewOrdersPackagesByAccount.setPageIndex("1");
        getNewOrdersPackagesByAccount.setPageSize(String.valueOf(1));
        // These setters repeat the block above and run last, so the request is built with
        // pageIndex "1" and pageSize "10".
        getNewOrdersPackagesByAccount.setFilters(filters);
        getNewOrdersPackagesByAccount.setToken(BaseActivity.getAeroUser().getToken());
        getNewOrdersPackagesByAccount.setPageIndex("1");
        getNewOrdersPackagesByAccount.setPageSize(String.valueOf(10));

        //Begins the service Request
        //HTTP POST METHOD
        params = mapper.convertValue(getNewOrdersPackagesByAccount, Map.class);

        RequestHandler requestHandler = new RequestHandler(getApplicationContext(), restCache);
        requestHandler.CreateObjectRequest(mUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    GenericResponse gres = mapper.readValue(response.toString(), GenericResponse.class);
                    if(gres != null){
                        if(gres.getStatus() == 200 && gres.getResults() != null){
                            try{
                                // results is converted straight from the parsed GenericResponse
                                // into OrderList, so no second read of the raw JSON is needed.
                                OrderList items = mapper.convertValue(gres.getResults(), OrderList.class);

                                // An empty result shows the label without clearing the
                                // list or touching the cache.
                                if(!items.getOrderResponses().isEmpty()){
                                    no_results.setVisibility(View.GONE);
                                    //Add to local DB
                                    restCache.response = mapper.writeValueAsString(items);
                                    // The cache stores the whole OrderList, and onRequestError
                                    // reads it back as OrderList before taking its order
                                    // responses.
                                    DatabaseManager.getInstance().upsertRestCache(restCache);
                                    moveOrderViews(items.getOrderResponses(), loadItHere, myAdapter);
                                    myAdapter.notifyDataSetChanged();
                                }else{
                                    no_results.setVisibility(View.VISIBLE);
                                }
                            }catch(Exception e){
                                Toast.makeText(getApplicationContext(),
                                        getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            //Error bussines
                            //TODO: let user knows in the UI
                            Toast.makeText(getApplicationContext(),
                                    getApplicationContext().getResources().getString(R.string.global_no_results_found), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Error in format of response
                        //TODO: let user knows in the UI
                        Toast.makeText(getApplicationContext(),
                                getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Error fatal, exception
                    //TODO: let user knows in the UI
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }

                // Only the swipe spinner is stopped here; with onCreate's null swipeContainer
                // nothing happens.
                if(swipeContainer != null) swipeContainer.setRefreshing(false);
            }

            // Flattens the responses into TrackingItem rows. Each detail of an "orders" entry
            // becomes its own PairOrder, while a "packages" entry adds the order itself only when
            // it has exactly one detail; other types, and packages with zero or several details,
            // add nothing. For example, one order with three details plus one single-detail
            // package yields four rows.
            private void moveOrderViews(List<OrderResponses> items, List<TrackingItem>
                    loadItHere, BaseAdapter myAdapter) {
                loadItHere.clear();
                try{
                    for(OrderResponses itemCur : items){
                        // A null order or type throws here; the catch below keeps the rows added
                        // so far, and the sort still runs on them.
                        if(itemCur.getOrder().getType().equals("orders")){
                            for (OrderDetails cDetail : itemCur.getOrder().getOrderDetails()){
                                // create the pair
                                PairOrder tmpPair = new PairOrder(itemCur.getOrder(), cDetail);
                                // Each detail gets its own ServiceController and image request,
                                // with the detail itself passed as the request's target; no
                                // adapter is registered with the controller here.
                                ServiceController
                                        nController = new ServiceController();
                                nController.imageAsBitmapRequest(
                                        cDetail.getImageUrl(),
                                        cDetail,   // onResultDelegate
                                        R.drawable.preloader,
                                        R.drawable.a_logo1);
                                loadItHere.add(tmpPair);
                            } // End details cycle
                        }else if(itemCur.getOrder().getType().equals("packages")){
                            // A package's image request uses R.drawable.box_package_item instead
                            // of R.drawable.a_logo1 as its last drawable argument.
                            if(itemCur.getOrder().getOrderDetails().length == 1){
                                ServiceController nController = new ServiceController();
                                nController.imageAsBitmapRequest(
                                        itemCur.getOrder().getOrderDetails()[0].getImageUrl(),
                                        itemCur.getOrder().getOrderDetails()[0],   // onResultDelegate
                                        R.drawable.preloader,
                                        R.drawable.box_package_item);
                                // When only order make sure it updates the view
                                loadItHere.add(itemCur.getOrder());
                            }
                        }
                    }
                }catch (Exception e){
                    e.getMessage();
                }
                // Sort all the view by date, from newer to older, independant of being orders or packages
                Collections.sort(loadItHere, new Comparator<TrackingItem>() {
                    @Override
                    public int compare(TrackingItem lhs, TrackingItem rhs) {
                        return rhs.getCreationDate().compareTo(lhs.getCreationDate());
                    }
                });

                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestError(VolleyError error) {
                try{
                    // Same fallback as in loadArray: the first cached row for this resource and
                    // context is parsed as OrderList and shown; a miss or a parse failure leaves
                    // the list untouched.
                    List<RestCache> restList = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);
                    if(!restList.isEmpty()){
                        List<OrderResponses> res = mapper.readValue(restList.get(0).response, OrderList.class).getOrderResponses();
                        moveOrderViews(res, loadItHere, myAdapter);
                    }
                }catch (Exception e){ }

                if(swipeContainer != null) swipeContainer.setRefreshing(false);
            }


        }, 3000 );
    }
    /**
     * Up closes this screen with finish(); the superclass handling still runs afterwards and
     * supplies the return value.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
