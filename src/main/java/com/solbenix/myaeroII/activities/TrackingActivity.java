/*
 * Runs the shipment-tracking screen, with three stacked order lists for in transit, ready to pick
 * up and delivered, shown one at a time through tab-like buttons. On create it wires the tabs,
 * which focuses the in-transit tab and asks that fragment to fetch. When BaseActivity holds no
 * session user, it validates the stored token, rebuilds the session user from the reply and
 * prefills the search field, or else sends the user to the splash screen. loadArray posts a paged
 * order query, merges the reply into the caller's list through moveOrderViews, caches it, and
 * replays that cache when the network fails. The search word set through setWordForFilter is
 * shared state read by each later loadArray call.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.fragments.Delivered;
import com.solbenix.myaeroII.fragments.InTransit;
import com.solbenix.myaeroII.fragments.ReadyToPickup;
import com.solbenix.myaeroII.fragments.SearchBarOrdersAndPackage;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import controllers.ServiceController;

import database.DatabaseManager;

import handler.RequestHandler;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.currency.Currency;
import model.database.RestCache;
import model.loginData.SolbenixUser;

import org.json.JSONObject;

import request.NewGetOrders.Filters;
import request.NewGetOrders.GetNewOrdersPackagesByAccount;
import request.ValidateToken.Request;
import request.ValidateToken.ValidateTokenRequest;

import response.Default.GenericResponse;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.OrderResponses;
import response.NewGetOrders.PairOrder;
import response.NewGetOrders.TrackingItem;
import response.OrderPackage.OrderList;
import response.ValidateToken.ValidateTokenResponse;

import utils.Utils;

public class TrackingActivity extends BaseActivity
{

    /**
     * Assigned in onCreate only after setOnclickEvents has run, so it is still null while the tabs
     * are first wired and focused.
     */
    public View coordinatorLayoutView;
    /**
     * Assigned in setOnclickEvents and then captured by all three tab listeners, which pass it to
     * the focus methods.
     */
    public RelativeLayout buttonInTransit;
    /**
     * Static, so the value outlives this instance. search() stores the intent's tracking number
     * here and sendToSplashScreen forwards it. Before search runs, it holds whatever an earlier
     * instance stored, or null.
     */
    public static String tracking_number;
    /**
     * Search text sent as setSearchText with every order query. It starts empty and changes only
     * through setWordForFilter, which also triggers a reload.
     */
    private String WordForFilter = "";

    private Utils utils;
    private RequestHandler requestHandler;
    /**
     * The token check and the currency load each get their own RestCache object, so the two
     * requests are handed different cache records.
     */
    private RestCache restCacheValidateToken;
    private RestCache restCacheCurrency;
    private SharedPreferences preferences;
    private SolbenixUser au;
    /**
     * validateTokenResponse is filled in the success callback before initSolbenixUser reads it.
     * initSolbenixUser depends on that order.
     */
    private ValidateTokenRequest validateTokenRequest;
    private ValidateTokenResponse validateTokenResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The findViewById lookups that follow need the layout in place by the time super.onCreate
        // returns. setOnclickEvents runs first and already triggers a fetch for the in-transit
        // tab.
        super.onCreate(savedInstanceState);

        //Set onClick Events
        this.setOnclickEvents();

        //Get the coordinator layout View
        coordinatorLayoutView = findViewById(R.id.tracking_container);

        utils = new Utils();
        // Must be read before validateToken, which takes the stored user JSON from these
        // preferences.
        preferences = utils.getPreferences(TrackingActivity.this, "userLoginInfo");
        restCacheValidateToken = new RestCache();
        restCacheCurrency = new RestCache();
        
        //Set in transit fragment as active
        findViewById(R.id.fragment_in_transit).setVisibility(View.VISIBLE);
        // This repeats the visibility that setOnclickEvents already set through focusToInTransit,
        // so in-transit stays the only visible list.
        findViewById(R.id.fragment_ready_pickup).setVisibility(View.GONE);
        findViewById(R.id.fragment_delivered).setVisibility(View.GONE);

        /*
        * Apply font style to the background layout
        * */
        Commons_2.overrideFonts(this, findViewById(R.id.tracking_container), R.string.font, R.string.font_bold);

        // A "no_quoter_error" extra from the launching intent shows the type-error message as a
        // long toast.
        if (getIntent().getBooleanExtra("no_quoter_error", false))
        {
            Toast.makeText(TrackingActivity.this, this.getResources().getString(R.string.buy_easy_share_ui_type_error), Toast.LENGTH_LONG).show();
        }

        // Arriving with "fromLogin" set asks the base class to fetch the profile information.
        if (getIntent().getBooleanExtra("fromLogin", false))
        {
            callGetProfileInformation(false);
        }

        // search() runs only from the token-validation success path. When a session user already
        // exists, the tracking-number extra is not copied into the search field.
        if (BaseActivity.getAeroUser() == null)
        {
            validateToken();
        }
    }



    /**
     * Rebuilds the session from the stored user JSON by posting its token, with the app and
     * service IDs, to the validate-token endpoint. Only a 200 body status with an empty error list
     * builds the user and prefills the search. A missing preference, a parse failure, a null
     * reply, a non-200 status, returned errors, a thrown exception or a network error each go to
     * sendToSplashScreen, which finishes this activity.
     */
    private void validateToken()
    {
        Map<String, String> headers = new HashMap<>();
        // initSolbenixUser stores the serialized new user in this map under "userData".
        HashMap<String, Object> userPrefs = new HashMap<>();

        headers.put("content-type", this.getResources().getString(R.string.content_type));
        // The base URL string resource is a format pattern, filled here with the validate-token
        // resource name.
        String url = String.format(this.getResources().getString(R.string.marketplace_api_url), this.getResources().getString(R.string.validate_token_resource));

        try
        {
            // "userData" holds the SolbenixUser as JSON. A null or empty value goes straight to
            // the splash screen.
            String userDataPref = preferences.getString("userData", null);
            if (!TextUtils.isEmpty(userDataPref))
            {
                // A malformed stored JSON throws here and lands in the outer catch, which sends
                // the user to the splash screen.
                au = mapper.readValue(userDataPref, SolbenixUser.class);
                validateTokenRequest = new ValidateTokenRequest();
                validateTokenRequest.setAppId(this.getResources().getString(R.string.app_id));

                Request innerRequest = new Request();
                innerRequest.setToken(au.getToken());
                innerRequest.setService(this.getResources().getString(R.string.ServiceID));

                validateTokenRequest.setRequest(innerRequest);
                // The request object is flattened to a key/value map, because RequestHandler takes
                // the body as a map.
                Map<String, Object> parameters = mapper.convertValue(validateTokenRequest, Map.class);
                // The map passes through applyRSAToParameters before it is sent, with "request"
                // named in its exception array.
                String[] nullValueException = {"request"};
                utils.applyRSAToParameters(parameters, nullValueException, TrackingActivity.this);

                requestHandler = new RequestHandler(this, restCacheValidateToken);
                requestHandler.CreateObjectRequest(url, com.android.volley.Request.Method.POST, headers, parameters, new RequestHandler.RequestCallback()
                {
                    @Override
                    public void onSuccess(JSONObject response)
                    {
                        try
                        {
                            GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);

                            if (genericResponse != null)
                            {
                                // This is the status field inside the JSON body, not the HTTP
                                // status; any other value counts as a failed validation.
                                if (genericResponse.getStatus() == 200)
                                {
                                    validateTokenResponse = mapper.convertValue(genericResponse.getResults(), ValidateTokenResponse.class);
                                    // A null error list throws here, and the surrounding catch
                                    // turns that into a splash-screen redirect too.
                                    if (validateTokenResponse.getErrors().isEmpty())
                                    {
                                        // The user is built and stored before the search field is
                                        // filled. If initSolbenixUser throws, search() is skipped
                                        // and the catch redirects.
                                        initSolbenixUser(userPrefs);
                                        search(); //prefill search
                                    }
                                    else
                                    {
                                        sendToSplashScreen();
                                    }
                                }
                                else
                                {
                                    sendToSplashScreen();
                                }
                            }
                            else
                            {
                                sendToSplashScreen();
                            }
                        }
                        catch (Exception ex)
                        {
                            // Covers JSON mapping failures and exceptions from initSolbenixUser,
                            // such as a missing customer or gateway object in the reply.
                            sendToSplashScreen();
                        }
                    }

                    @Override
                    public void onRequestError(VolleyError error)
                    {
                        // With no reachable server the token cannot be confirmed, so the user is
                        // sent to the splash screen as well.
                        sendToSplashScreen();
                    }
                });

            }
            else
            {
                sendToSplashScreen();
            }
        }
        catch (Exception ex)
        {
            sendToSplashScreen();
        }
    }

    /**
     * Copies the customer fields of validateTokenResponse into a new user object. Numeric id,
     * account and status become strings through String.valueOf, while culture info and home phone
     * are set to empty strings. The user is serialized into userPrefs, installed as the session
     * user, and then the user currency is loaded. A missing customer or gateway object throws,
     * which the caller catches.
     */
    private void initSolbenixUser(HashMap<String, Object> userPrefs) throws IOException
    {
        SolbenixUser solbenixUser = new SolbenixUser();
        solbenixUser.setPersonID(String.valueOf(validateTokenResponse.getCustomerInformation().getId()));
        solbenixUser.setToken(validateTokenResponse.getToken());
        solbenixUser.setGateway(validateTokenResponse.getCustomerInformation().getGateway().getWebCode());
        solbenixUser.setClientFullName(validateTokenResponse.getCustomerInformation().getFullName());
        solbenixUser.setClientEmail(validateTokenResponse.getCustomerInformation().getEmail());
        solbenixUser.setAccountNumber(String.valueOf(validateTokenResponse.getCustomerInformation().getAccout()));
        solbenixUser.setCurrencySymbol(validateTokenResponse.getCustomerInformation().getGateway().getCurrencySymbol());
        solbenixUser.setCurrencyISO(validateTokenResponse.getCustomerInformation().getGateway().getCurrencyISO());
        solbenixUser.setCountryCultureInfo("");

        solbenixUser.setAccountStatusCode(String.valueOf(validateTokenResponse.getCustomerInformation().getStatus()));
        solbenixUser.setBirthday(validateTokenResponse.getCustomerInformation().getBirthDate());
        solbenixUser.setMobilePhone(validateTokenResponse.getCustomerInformation().getPhoneMobileNumber());
        solbenixUser.setHomePhone("");

        String customerAddress = validateTokenResponse.getCustomerInformation().getAddressLine1();
        solbenixUser.setAddress(customerAddress);
        solbenixUser.setLoged(true);

        // The braces make this an anonymous ArrayList subclass. The currency list starts empty.
        solbenixUser.setCurrencyList(new ArrayList<Currency>()
        {
        });

        // writeValueAsString can throw the declared IOException, which propagates to the caller's
        // catch and the splash screen.
        userPrefs.put("userData", mapper.writeValueAsString(solbenixUser));

        // The session user is set before the currency load starts.
        setUserSession(solbenixUser);
        utils.loadUserCurrency(TrackingActivity.this, restCacheCurrency);
    }

    /**
     * Passes the current static tracking number on as an extra and starts the splash screen in a
     * new task. finish() then removes this screen from the back stack.
     */
    private void sendToSplashScreen()
    {
        Intent intent = new Intent(TrackingActivity.this, SplashScreenActivity.class);
        intent.putExtra("tracking_number", this.tracking_number);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        TrackingActivity.this.finish();
    }

    /**
     * Looks up the three tab buttons, their labels and the three fragment containers, then gives
     * each button a listener that calls its focus method. It builds two recolored copies of the
     * tab border drawable and ends by focusing the in-transit tab, which also starts the first
     * fetch. focusToReadyToPickUp takes its arguments in a different order from the other two
     * focus methods, so each call must match its own signature.
     */
    private void setOnclickEvents()
    {
        //Main layout tabs (In Transit, Ready to pickup and delivered)
        final RelativeLayout button_readyToPickup = (RelativeLayout) findViewById(R.id.box_readyToPickupTap);
        final RelativeLayout button_delivered = (RelativeLayout) findViewById(R.id.box_deliveredTap);

        buttonInTransit = (RelativeLayout) findViewById(R.id.box_inTransitTap);

        final View fragment_in_transit = findViewById(R.id.fragment_in_transit);
        final View fragment_ready_to_pick_up = findViewById(R.id.fragment_ready_pickup);
        final View fragment_delivered = findViewById(R.id.fragment_delivered);

        final TextView text_InTransit = (TextView) findViewById(R.id.textview_intransit);
        final TextView text_ReadyToPickup = (TextView) findViewById(R.id.textview_ready_pickup);
        final TextView text_Delivered = (TextView) findViewById(R.id.textview_delivered);

        final int colorDeclared;
        // Context.getColor(int) only exists from API 23 (M), so older devices go through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            colorDeclared = getResources().getColor(R.color.TextLightGray);
        }
        else
        {
            colorDeclared = getColor(R.color.TextLightGray);
        }

        // mutate() gives this copy its own state, so the color filter does not tint other users of
        // the same drawable resource. The LIGHTEN-with-white copy marks the selected tab, and the
        // DARKEN-with-black copy marks the others.
        final Drawable background_border_cyan = this.getResources().getDrawable(R.drawable.box_border_full_tracking).mutate();
        background_border_cyan.setColorFilter(Color.WHITE, PorterDuff.Mode.LIGHTEN);
        final Drawable background_border_black = this.getResources().getDrawable(R.drawable.box_border_full_tracking).mutate();
        background_border_black.setColorFilter(Color.BLACK, PorterDuff.Mode.DARKEN);

        View.OnClickListener focusButtonInTransit = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                focusToInTransit(button_readyToPickup, background_border_cyan, background_border_black, Color.WHITE, button_delivered, buttonInTransit, text_ReadyToPickup, colorDeclared, text_Delivered, text_InTransit, fragment_ready_to_pick_up, fragment_delivered, fragment_in_transit);
            }
        };
        // Every tab click re-runs the full focus method, so clicking the tab already shown still
        // reloads its list.
        buttonInTransit.setOnClickListener(focusButtonInTransit);
        //setOnclickEvents button click - ready to pickup button
        View.OnClickListener focusReadyToPickUpButton = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                focusToReadyToPickUp(button_readyToPickup, button_delivered, background_border_cyan, background_border_black, Color.WHITE, buttonInTransit, text_ReadyToPickup, text_Delivered, colorDeclared, text_InTransit, fragment_ready_to_pick_up, fragment_delivered, fragment_in_transit);
            }
        };
        // This listener passes its arguments in the order that focusToReadyToPickUp declares,
        // which differs from the other two.
        button_readyToPickup.setOnClickListener(focusReadyToPickUpButton);
        //setOnclickEvents button click - delivered button
        final View.OnClickListener focusDeliveredButton = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                focusToDelivered(button_readyToPickup, background_border_cyan, background_border_black, Color.WHITE, button_delivered, buttonInTransit, text_ReadyToPickup, colorDeclared, text_Delivered, text_InTransit, fragment_ready_to_pick_up, fragment_delivered, fragment_in_transit);
            }
        };
        // The delivered listener follows the same argument order as the in-transit one.
        button_delivered.setOnClickListener(focusDeliveredButton);

        //Initial state
        focusToInTransit(button_readyToPickup, background_border_cyan, background_border_black, Color.WHITE, button_delivered, buttonInTransit, text_ReadyToPickup, colorDeclared, text_Delivered, text_InTransit, fragment_ready_to_pick_up, fragment_delivered, fragment_in_transit);
    }

    /*In Transit On Focus*/
    private void focusToInTransit(RelativeLayout button_readyToPickup, Drawable background_border_cyan, Drawable background_border_black, int white, RelativeLayout button_delivered, RelativeLayout buttonInTransit, TextView text_ReadyToPickup, int colorDeclared, TextView text_Delivered, TextView text_InTransit, View fragment_ready_to_pick_up, View fragment_delivered, View fragment_in_transit)
    {
        // The selected tab gets the lightened border and the other two the darkened one. The white
        // argument is Color.WHITE at every call site.
        button_readyToPickup.setBackground(background_border_black);
        button_delivered.setBackground(background_border_black);

        buttonInTransit.setBackground(background_border_cyan);

        text_ReadyToPickup.setBackgroundColor(white);
        text_ReadyToPickup.setTextColor(colorDeclared);
        text_ReadyToPickup.setTypeface(null, Typeface.NORMAL);

        text_Delivered.setBackgroundColor(white);
        text_Delivered.setTextColor(colorDeclared);
        text_Delivered.setTypeface(null, Typeface.NORMAL);

        // The selected label gets a fresh unfiltered border drawable with bold light-blue text.
        // The other labels go back to a white background, light gray and normal weight.
        text_InTransit.setBackground(getResources().getDrawable(R.drawable.box_border_full_tracking));
        text_InTransit.setTextColor(getResources().getColor(R.color.C001_light_blue));

        fragment_ready_to_pick_up.setVisibility(View.GONE);
        fragment_delivered.setVisibility(View.GONE);

        // Visibility must change before refreshOrdersStack, because getCurrentVisibleFragnment
        // picks the fragment to reload from visibility alone. Changing it later would reload the
        // previous tab.
        fragment_in_transit.setVisibility(View.VISIBLE);
        text_InTransit.setTypeface(null, Typeface.BOLD);

        // The counter first shows the size of the list the fragment already holds.
        // refreshOrdersStack then asks that fragment to fetch again.
        updetaSearchCounter(((InTransit) getSupportFragmentManager().findFragmentById(R.id.fragment_in_transit)).getOrderViews().size(), ((InTransit) getSupportFragmentManager().findFragmentById(R.id.fragment_in_transit)).getSh());
        refreshOrdersStack();
    }

    /*Delivered On Focus*/
    private void focusToDelivered(RelativeLayout button_readyToPickup, Drawable background_border_cyan, Drawable background_border_black, int white, RelativeLayout button_delivered, RelativeLayout buttonInTransit, TextView text_ReadyToPickup, int colorDeclared, TextView text_Delivered, TextView text_InTransit, View fragment_ready_to_pick_up, View fragment_delivered, View fragment_in_transit)
    {
        button_readyToPickup.setBackground(background_border_black);
        button_delivered.setBackground(background_border_cyan);

        buttonInTransit.setBackground(background_border_black);

        text_ReadyToPickup.setBackgroundColor(white);
        text_ReadyToPickup.setTextColor(colorDeclared);
        text_ReadyToPickup.setTypeface(null, Typeface.NORMAL);

        text_Delivered.setBackground(getResources().getDrawable(R.drawable.box_border_full_tracking));
        text_Delivered.setTextColor(getResources().getColor(R.color.C001_light_blue));
        text_Delivered.setTypeface(null, Typeface.BOLD);

        text_InTransit.setBackgroundColor(white);
        text_InTransit.setTextColor(colorDeclared);
        text_InTransit.setTypeface(null, Typeface.NORMAL);

        fragment_ready_to_pick_up.setVisibility(View.GONE);
        // The delivered container becomes the only visible one before the refresh, so
        // refreshOrdersStack reaches the Delivered fragment.
        fragment_delivered.setVisibility(View.VISIBLE);

        fragment_in_transit.setVisibility(View.GONE);

        // The counter comes from the Delivered fragment's current list before the refetch.
        updetaSearchCounter(((Delivered) getSupportFragmentManager().findFragmentById(R.id.fragment_delivered)).getOrderViews().size(), ((Delivered) getSupportFragmentManager().findFragmentById(R.id.fragment_delivered)).getSh());
        refreshOrdersStack();
    }

    /*Ready to Pick Up On Focus*/
    private void focusToReadyToPickUp(RelativeLayout button_readyToPickup, RelativeLayout button_delivered, Drawable background_border_cyan, Drawable background_border_black, int white, RelativeLayout buttonInTransit, TextView text_ReadyToPickup, TextView text_Delivered, int colorDeclared, TextView text_InTransit, View fragment_ready_to_pick_up, View fragment_delivered, View fragment_in_transit)
    {
        // The ready-to-pick-up tab is selected here and the other two tabs are darkened. The
        // labels follow the same selected and unselected styling as in the other focus methods.
        button_readyToPickup.setBackground(background_border_cyan);
        button_delivered.setBackground(background_border_black);

        buttonInTransit.setBackground(background_border_black);

        text_ReadyToPickup.setTypeface(null, Typeface.BOLD);
        text_ReadyToPickup.setBackground(getResources().getDrawable(R.drawable.box_border_full_tracking));
        text_ReadyToPickup.setTextColor(getResources().getColor(R.color.C001_light_blue));

        text_Delivered.setBackgroundColor(white);
        text_Delivered.setTextColor(colorDeclared);
        text_Delivered.setTypeface(null, Typeface.NORMAL);

        text_InTransit.setBackgroundColor(white);
        text_InTransit.setTextColor(colorDeclared);
        text_InTransit.setTypeface(null, Typeface.NORMAL);

        // This is the only container left visible, so the refresh below targets ReadyToPickup.
        fragment_ready_to_pick_up.setVisibility(View.VISIBLE);
        fragment_delivered.setVisibility(View.GONE);

        fragment_in_transit.setVisibility(View.GONE);

        // The counter starts from the list the ReadyToPickup fragment already holds, then
        // refreshOrdersStack reloads it.
        updetaSearchCounter(((ReadyToPickup) getSupportFragmentManager().findFragmentById(R.id.fragment_ready_pickup)).getOrderViews().size(), ((ReadyToPickup) getSupportFragmentManager().findFragmentById(R.id.fragment_ready_pickup)).getSh());
        refreshOrdersStack();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // finish() is called before delegating, so navigating up closes this screen whatever the
        // base class returns.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Only activities that are a BaseActivity get the overlay, and other types are ignored. The
     * toggle is posted to the UI thread so network callbacks can call it.
     */
    private void showLoading(final boolean enable, final Activity activity)
    {
        if (activity instanceof BaseActivity)
        {
            final BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    baseActivity.setLoadingModeTo(enable);
                }
            });
        }
    }

    /**
     * Posts one page of the account's orders, six rows per page, filtered by the status text and
     * the current search word. The reply is merged into loadItHere, where page 1 replaces the list
     * and later pages append. A page with rows is cached in restCache and the local database, and
     * no_results is hidden. An empty page shows no_results only when the list is still empty. The
     * loading overlay is raised first and lowered in each callback's finally, and the swipe
     * spinner stops after that.
     */
    public void loadArray(final List<TrackingItem> loadItHere, String filter, final RestCache restCache, SwipeRefreshLayout swipeContainer, BaseAdapter myAdapter, Activity context, Boolean counter, AppCompatTextView no_results, int page, SearchBarOrdersAndPackage sh)
    {
        try
        {
            // Without a session user no request is sent and the overlay is never shown.
            if (BaseActivity.getAeroUser() != null)
            {
                showLoading(true, context);
                Map<String, String> headers = new HashMap<>();
                Map<String, String> extraParameters = new HashMap<>();
                String[] date_number = null;

                headers.put("content-type", getResources().getString(R.string.content_type));
                // The callbacks below capture this local mapper for parsing and for serializing
                // the cache.
                final ObjectMapper objectMapper = new ObjectMapper();

                String url = String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.get_orders_resource));

                @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss.SSS'Z'");

                GetNewOrdersPackagesByAccount request = new GetNewOrdersPackagesByAccount();

                Filters filters = new Filters();
                filters.setOnlyPendingPayment(false);
                filters.setOnlyCancelled(false);
                filters.setOnlyOpen(false);
                // A non-numeric account number throws here and goes to the outer catch, which only
                // prints the stack trace.
                filters.setAccount(Integer.parseInt(BaseActivity.getAeroUser().getAccountNumber()));
                filters.setGateway(BaseActivity.getAeroUser().getGateway());
                // Paging is carried by Filters, with six rows and the caller's page number. The
                // top-level pageIndex and pageSize are fixed at "1".
                filters.setRowsPerPage(6);
                filters.setPageNumber(page);
                filters.setOrderNum(date_number);
                filters.setFilterByStatus(filter);
                filters.setIncludePreAlerts(false);
                filters.setIsGraphicView(false);
                filters.setSortIsDescending(true);
                // The same search word applies to every tab's query until setWordForFilter changes
                // it.
                filters.setSearchText(WordForFilter);
                filters.setLang(BaseActivity.getAeroUser().getLanguage());

                request.setFilters(filters);
                request.setToken(BaseActivity.getAeroUser().getToken());
                request.setPageIndex("1");
                request.setPageSize("1");

                Map<String, Object> parameters = objectMapper.convertValue(request, Map.class);

                // The application context is used for this handler, while the overlay and counter
                // go through the passed activity.
                RequestHandler ordersRequestHandler = new RequestHandler(getApplicationContext(), restCache);

                ordersRequestHandler.CreateObjectRequest(url, com.android.volley.Request.Method.POST, headers, parameters, new RequestHandler.RequestCallback()
                {
                    @Override
                    public void onSuccess(JSONObject response)
                    {
                        try
                        {
                            GenericResponse genericResponse = objectMapper.readValue(response.toString(), GenericResponse.class);

                            if (genericResponse != null)
                            {
                                // A non-200 status or null results shows no toast and no list
                                // change. The overlay and spinner are still cleared below.
                                if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null)
                                {
                                    //The actual OrderPackage model is in the "results" property
                                    try
                                    {
                                        OrderList orderPackage = objectMapper.convertValue(genericResponse.getResults(), OrderList.class);
                                        // When a later page comes back empty and the list already
                                        // has rows, the list is left as it is.
                                        if (!orderPackage.getOrderResponses().isEmpty())
                                        {
                                            no_results.setVisibility(View.GONE);
                                            // The serialized OrderList stored here is what
                                            // onRequestError later replays as its offline copy.
                                            restCache.response = objectMapper.writeValueAsString(orderPackage);
                                            DatabaseManager.getInstance().upsertRestCache(restCache);
                                            moveOrderViews(orderPackage.getOrderResponses(), loadItHere, myAdapter, page);
                                            // The counter counts list entries, not orders. For
                                            // example, one order with three details plus a
                                            // one-detail package gives 4.
                                            if (counter)
                                            {
                                                updetaSearchCounter(loadItHere.size(), sh);
                                            }
                                            myAdapter.notifyDataSetChanged();
                                        }
                                        else if (loadItHere.isEmpty())
                                        {
                                            no_results.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                    }
                                }


                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                        finally
                        {
                            showLoading(false, context);
                        }
                        // The spinner stops after the finally, on every success path, including
                        // those that raised a toast.
                        if (swipeContainer != null)
                            swipeContainer.setRefreshing(false);
                    }

                    @Override
                    public void onRequestError(VolleyError error)
                    {
                        // The snackbar is shown whether or not a cached copy is found below.
                        utils.createSnackbarMessage(TrackingActivity.this, getResources().getString(R.string.global_can_not_connect));
                        try
                        {
                            // Offline fallback: when the list is still empty, replays the first
                            // cached OrderList stored for this resource and context. A list that
                            // already shows rows is kept as it is. Errors here are
                            // ignored, and the loading overlay still ends in finally.
                            List<RestCache> caches = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);
                            // On a failed request, only the first cached OrderList for this
                            // resource and context is replayed, and only when the list is still
                            // empty. A list that already shows rows is kept. Errors here are
                            // ignored, and the loading overlay still ends in finally.
                            if (!caches.isEmpty() && loadItHere.isEmpty())
                            {
                                //The cache holds the serialized OrderList
                                OrderList cachedOrders = objectMapper.readValue(caches.get(0).response, OrderList.class);
                                // The caller's page number is passed on, so page 1 clears the
                                // list, which is already empty here, before filling it.
                                moveOrderViews(cachedOrders.getOrderResponses(), loadItHere, myAdapter, page);
                            }
                        }
                        catch (Exception ex)
                        {

                        }
                        finally
                        {
                            showLoading(false, context);
                        }
                        if (swipeContainer != null)
                            swipeContainer.setRefreshing(false);
                    }
                }, 50000);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the count to the UI thread so the network callbacks can call it. A null second
     * argument is ignored.
     */
    public void updetaSearchCounter(final int items, final SearchBarOrdersAndPackage sh)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (sh != null)
                    sh.updatedItemsCounter(items);
            }
        });
    }

    /**
     * Turns server order responses into list entries. Page 1 clears the list first. Each detail of
     * an "orders" entry becomes its own PairOrder and starts a background image download. A
     * "packages" entry is added as a whole only when it has exactly one detail, and any other type
     * is skipped. For example, an order with two details plus a one-detail package gives three
     * rows, while a two-detail package adds none.
     */
    private void moveOrderViews(List<OrderResponses> OrderResponses, final List<TrackingItem> MapView, BaseAdapter baseAdapter, int page)
    {
        if (page == 1)
        {
            MapView.clear();
        }
        try
        {
            for (OrderResponses OrderResponse : OrderResponses)
            {
                // A null type throws here. The catch below then stops the loop, keeping the
                // entries added so far.
                if (OrderResponse.getOrder().getType().equals("orders"))
                {
                    for (OrderDetails orderDetails : OrderResponse.getOrder().getOrderDetails())
                    {
                        //Adding pair order to display items individually
                        PairOrder pairOrder = new PairOrder(OrderResponse.getOrder(), orderDetails);
                        //Download images in background
                        new ServiceController().imageAsBitmapRequest(orderDetails.getImageUrl(), orderDetails, R.drawable.preloader, R.drawable.a_logo1);

                        // The entry is added while its image request may still be running. The
                        // request receives the preloader and logo drawable IDs.
                        MapView.add(pairOrder);
                    }

                }
                else if (OrderResponse.getOrder().getType().equals("packages"))
                {
                    //Only adding single packages
                    if (OrderResponse.getOrder().getOrderDetails().length == 1)
                    {
                        MapView.add(OrderResponse.getOrder());
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
        // The adapter is notified even when the loop stopped on an exception.
        baseAdapter.notifyDataSetChanged();
    }

    public void setWordForFilter(String wordForFilter)
    {
        // The word is stored before the refresh so the fragment's next query already carries it.
        this.WordForFilter = wordForFilter;
        refreshOrdersStack();
    }

    private void refreshOrdersStack()
    {
        // When no container is visible, this is null and none of the checks match, so nothing
        // reloads.
        Fragment vfragnment = getCurrentVisibleFragnment();
        if (vfragnment instanceof InTransit)
        {
            ((InTransit) vfragnment).getOrdersCall();
        }
        if (vfragnment instanceof ReadyToPickup)
        {
            ((ReadyToPickup) vfragnment).getOrdersCall();
        }
        if (vfragnment instanceof Delivered)
        {
            ((Delivered) vfragnment).getOrdersCall();
        }
    }

    /**
     * Picks the fragment to act on by visibility, checking in transit, then ready to pick up, then
     * delivered. The first visible container wins, and null means none is visible.
     */
    private Fragment getCurrentVisibleFragnment()
    {
        View fragment_in_transit = findViewById(R.id.fragment_in_transit);
        View fragment_ready_pickup = findViewById(R.id.fragment_ready_pickup);
        View fragment_delivered = findViewById(R.id.fragment_delivered);

        if (fragment_in_transit.getVisibility() == View.VISIBLE)
        {
            return (getSupportFragmentManager().findFragmentById(R.id.fragment_in_transit));
        }
        else if (fragment_ready_pickup.getVisibility() == View.VISIBLE)
        {
            return (getSupportFragmentManager().findFragmentById(R.id.fragment_ready_pickup));
        }
        else if (fragment_delivered.getVisibility() == View.VISIBLE)
        {
            return (getSupportFragmentManager().findFragmentById(R.id.fragment_delivered));
        }

        return null;
    }

    //Prefills the search field with the tracking number passed in the intent
    private void search()
    {
        try
        {
            // Without extras, the search field and the static number are left as they are.
            Intent intent = getIntent();
            if (intent.getExtras() != null)
            {
                // When extras exist but lack "tracking_number", this is null. The static field is
                // then cleared and the edit text shows empty text.
                String tmp = intent.getStringExtra("tracking_number");
                tracking_number = tmp;
                // The lookup goes through the activity's view tree, so the in-transit search field
                // must already be inflated.
                AppCompatEditText editText = (AppCompatEditText) findViewById(R.id.filteredTextInTransit);
                editText.setText(tracking_number);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Tells the base class which layout this screen uses.
     */
    @Override
    int getContentViewId()
    {
        return R.layout.activity_tracking;
    }

    /**
     * Tells the base class which navigation menu item belongs to this screen.
     */
    @Override
    int getNavigationMenuItemId()
    {
        return R.id.men_btn_track;
    }
}
