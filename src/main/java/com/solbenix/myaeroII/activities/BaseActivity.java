/*
 * Base for the app's screens: it applies the language, inflates the subclass layout, trims the
 * bottom navigation for the loaded user, and keeps a shared loading dialog and a cart badge.
 * Session state lives in static fields (the user read from preferences, profile data, login
 * preferences, cart product IDs) and is shared by every screen. onCreate must run first because it
 * stores the context that getAeroUser and getLoginDate read. Navigation taps, and a pause of ten
 * minutes or more, replace the current screen through intents that finish it. Network calls go
 * through RequestHandler with callbacks that toast errors and hide the loader, and login re-checks
 * pick a fingerprint or a password dialog.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.fragments.CartLinker;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import controllers.FingerprintController;

import database.DatabaseManager;

import handler.RequestHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import model.country.Country;
import model.database.RestCache;
import model.fingerprint.FingerprintAuthenticationLog;
import model.loginData.SolbenixUser;
import model.loginData.CredentialParameters;
import model.shoppingCart.CartProduct;
import model.shoppingCart.ResponseGetShoppingCart;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

import request.Logout.LogoutRequest;
import request.Profile.RequestProfileData;

import response.Default.GenericResponse;
import response.Profile.ResponseProfileData;

import utils.LoginValidationListener;
import utils.Utils;

import validation.LoginValidator;

/**
 * Subclasses supply the layout and the selected menu item. The activity registers itself as the
 * navigation listener in setNavigationView.
 */
public abstract class BaseActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    protected BottomNavigationViewEx navigationView;
    /**
     * Day-month-year pattern shared by every screen through this static field.
     */
    public static DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Product IDs from the last cart read by SetCartItems. The set is cleared and refilled only
     * when a cart result is parsed, so request errors leave it unchanged.
     */
    public static Set<String> ProductInCartIDs = new HashSet<>();

    /**
     * Set to the most recently created screen in onCreate. Until then getAeroUser returns only
     * what setUserSession stored, because it needs this context to reach preferences.
     */
    private static Context context;
    /**
     * Cached session user. It is null until it is loaded from preferences or set, and it is nulled
     * on logout.
     */
    private static SolbenixUser userSession = null;
    /**
     * Single Jackson mapper used for every JSON read and every conversion from a request bean to a
     * Map in this class.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Filled by callGetProfileInformation, then read and modified by the update calls.
     */
    public static ResponseProfileData profileData = null;
    public static CredentialParameters credentialParameters = null;
    /**
     * Not assigned here. When it is null, fingerprint login counts as disabled and
     * getFingerprintLog returns an empty log.
     */
    public static SharedPreferences loginPreferences = null;
    public static FingerprintAuthenticationLog fingerprintAuthenticationLog = null;
    /**
     * Passed unchanged to LoginValidator by the password dialog.
     */
    public static ActionLogin action_Login = null;
    public enum ActionLogin{FirstOpen,FingerprintEnable,FingerprintDisable, UserLoggedIn}

    public Utils utils_2;

    private FirebaseAnalytics mFirebaseAnalytics;
    AppEventsLogger logger;

    /**
     * Layout resource that updateAppLanguage inflates during onCreate.
     */
    abstract int getContentViewId();

    /**
     * Menu item id marked as checked in onStart. An id missing from the trimmed menu is ignored.
     */
    abstract int getNavigationMenuItemId();

    /**
     * Slogan image found in the layout. It stays null when the layout has no such view.
     */
    public AppCompatImageView solbenixLogo;


    /**
     * Lazy loader: when nothing is cached, it reads the "userData" JSON string from the
     * "userLoginInfo" preferences and maps it with Jackson. Any read or parse failure is
     * swallowed, and the previous value, possibly null, is returned.
     */
    public static SolbenixUser getAeroUser(){
        if(userSession==null && context!=null){
            Utils utils = new Utils();
            try {
                SharedPreferences userLoginInfo = utils.getPreferences(context, "userLoginInfo");
                if(userLoginInfo != null) {
                    String sessionInfo = userLoginInfo.getString("userData",null);
                    if (sessionInfo != null && StringUtils.isNotEmpty(sessionInfo)) {
                        userSession = mapper.readValue(sessionInfo, SolbenixUser.class);
                    }
                }
            } catch (Exception e){
            }
        } else if(userSession!=null && userSession.getSessionID()==null){
            // A cached user without a session ID is replaced by the stored copy, so a session
            // saved to preferences later is picked up. If the stored copy also lacks one, this
            // reload repeats on every call.
            Utils utils = new Utils();
            try {
                SharedPreferences userLoginInfo = utils.getPreferences(context, "userLoginInfo");
                if(userLoginInfo != null) {
                    String sessionInfo = userLoginInfo.getString("userData", null);
                    if (sessionInfo != null && StringUtils.isNotEmpty(sessionInfo)) {
                        userSession = mapper.readValue(sessionInfo, SolbenixUser.class);
                    }
                }
            } catch (Exception e){
            }
        }

        return userSession;
    }

    /**
     * Replaces only the cache and writes nothing to preferences. If "userData" still holds a user,
     * the next getAeroUser call loads it again after a null is set here.
     */
    public static void setUserSession(SolbenixUser userSession) {
        BaseActivity.userSession = userSession;
    }

    /**
     * Rebuilds the static log from the "fingerprintAuthLog" preference on every call. It falls
     * back to a new empty log when preferences are missing, the value is null or empty, or parsing
     * fails, and the result is also stored in fingerprintAuthenticationLog.
     */
    public static FingerprintAuthenticationLog getFingerprintLog(){
        try {
            if(loginPreferences!=null) {
                String authlog = loginPreferences.getString("fingerprintAuthLog", null);
                if (StringUtils.isNotEmpty(authlog)) {
                    fingerprintAuthenticationLog = mapper.readValue(authlog, FingerprintAuthenticationLog.class);
                } else {
                    fingerprintAuthenticationLog = new FingerprintAuthenticationLog();
                }
            } else {
                fingerprintAuthenticationLog = new FingerprintAuthenticationLog();
            }
        } catch (Exception e){
            fingerprintAuthenticationLog = new FingerprintAuthenticationLog();
        }

        return fingerprintAuthenticationLog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below must keep their order. The context is stored before updateAppLanguage
        // calls getAeroUser, that method ends by inflating the subclass layout, and the navigation
        // and logo steps then look up views in that layout.
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        context = this;

        logger = AppEventsLogger.newLogger(this);

        //Updating app language
        updateAppLanguage();

        //Setting the navigation view
        setNavigationView();

        //Setting loading dialog
        setLoadingDialog();

        //Logic to change the logo depending on language
        updateLogoByLanguage();

    }

    /**
     * Shows the loader, then posts a logout that also switches off push notifications for this
     * device's token. Both callbacks run logoutActions, so the local session is cleared whether or
     * not the server answers.
     */
    private void logoutUser(){
        setLoadingVisible(true);
        Utils utilities = new Utils();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();
        String PushNotificationToken = LoginValidator.getPushNotificationToken();

        LogoutRequest request = new LogoutRequest();
        // getAeroUser must return a user here, because both tokens come from it.
        request.setToken(getAeroUser().getToken());
        request.setIpAddress(utilities.getLocalIpAddress());
        //Disable push notifications for this device
        request.setDeviceId(PushNotificationToken);
        request.setAllowPushNotifications(false);
        request.setAppId(getResources().getString(R.string.app_id));
        request.setTokenMyAero(getAeroUser().getTokenMyAero());

        // The Logout path is inserted into the marketplace API URL format.
        String myAero_Service_Endpoint = getString(R.string.marketplace_api_url, getString(R.string.Logout));

        headers.put("content-type", getResources().getString(R.string.content_type));

        // The request bean is flattened to a Map so that its "token" entry can go through
        // applyRSAToParameters before sending.
        params = mapper.convertValue(request, Map.class);
        utilities.applyRSAToParameters(params, new String[]{"token"}, this);

        RestCache restCache = new RestCache();
        RequestHandler requestHandler = new RequestHandler(this, restCache);

        requestHandler.CreateObjectRequest(myAero_Service_Endpoint, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                logoutActions();
            }

            @Override
            public void onRequestError(VolleyError error) {
                logoutActions();
            }
        },30000);
    }

    /**
     * Clears local login state (cached user, fingerprint flag, recent-search cache) and restarts
     * at the splash screen with "UseFirstOpen". NEW_TASK together with CLEAR_TASK removes every
     * activity in the task, so Back cannot return to a logged-in screen. Hiding the loader is
     * posted after startActivity.
     */
    private void logoutActions(){
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        Map<String, String> login = new HashMap<>();
        login.put("userData", "");
        setUserSession(null);
        setFingerprintLogingTo(false);
        deleteCache();
        intent.putExtra("UseFirstOpen", "true");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        setLoadingVisible(false);
    }

    /**
     * commit writes synchronously, so the flag is stored when the call returns. Nothing happens if
     * loginPreferences is null.
     */
    private void setFingerprintLogingTo(Boolean state){
        if(loginPreferences!=null){
            loginPreferences.edit().putBoolean("IsFingerprintEnable", state).commit();

        }
    }

    /**
     * Failures while clearing the recent-search cache are ignored so that logout can continue.
     */
    private void deleteCache(){
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            databaseManager.deleteRecentSearchCache();
        } catch (Exception ex){}
    }


    /**
     * Passes the request on to setLoadingModeTo, which posts it to the UI thread.
     */
    private void setLoadingVisible(Boolean visibility){
        if(this instanceof BaseActivity) {
            final Boolean finalVisibility = visibility;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoadingModeTo(finalVisibility);
                }
            });
        }
    }

    /**
     * Re-inflates the complete menu, so the buy and pay items that setNavigationView may have
     * removed are back. This method does not remove them again.
     */
    public void refreshMenu(){
        if(navigationView!= null){
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.bottom_navigation_main);
        }
    }

    /**
     * Reads the "apps" extra as JSON and takes alert.loc-args[0] as the tracking number; for
     * example, {"alert":{"loc-args":["ABC"]}} gives "ABC". It then opens TrackingActivity with
     * that number and finishes this screen. Missing extras skip everything, and a payload without
     * that path is ignored silently.
     */
    private void actionForNotification(){
        Log.e("onResume","Entro");
        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().get("apps") != null){
                try{
                    String trackingNumber = new JSONObject(getIntent().getExtras().get("apps").toString()).getJSONObject("alert").getJSONArray("loc-args").get(0).toString();
                    Intent i = new Intent(this, TrackingActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("tracking_number", trackingNumber);
                    startActivity(i);
                    finish();
                } catch (Exception e){
                }

            }

        }
    }

    /**
     * Sends the same bundle, under the event name action, to both Firebase Analytics and the
     * Facebook logger. Both are created in onCreate, so this must not run earlier.
     */
    public void logEvents(String userID,String action){
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.account_number_param), userID);
        mFirebaseAnalytics.logEvent(action, bundle);
        logger.logEvent(action, bundle);
    }

    /**
     * Same dual logging, with the cart ID and the item name added to the bundle.
     */
    public void logEvents(String userID,String action, String id, String name){
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.account_number_param), userID);//Account number
        bundle.putString(getString(R.string.cart_id_param), id);//CartId
        bundle.putString(getString(R.string.name_item_added_param), name);//Item Name
        mFirebaseAnalytics.logEvent(action, bundle);
        logger.logEvent(action, bundle);
    }

    /**
     * Purchase variant: the cart ID and the order number go under the thank-you-page keys.
     */
    public void logEventsBuy(String userID,String action, String id,String caId){
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.account_number_param), userID);//Account number
        bundle.putString(getString(R.string.thank_you_page_cartid), id);//Cart ID
        bundle.putString(getString(R.string.thank_you_page_order), caId);//Order number 
        mFirebaseAnalytics.logEvent(action, bundle);
        logger.logEvent(action, bundle);
    }

    /**
     * Sets this activity as the listener and trims the menu for the loaded user. A UI type
     * containing "c" in any case, such as "C", removes the buy item and hides the cart fragment,
     * and a non-owner loses the pay item. With no user, or no navigation view in the layout, the
     * menu is left whole.
     */
    private void setNavigationView(){
        navigationView = (BottomNavigationViewEx) findViewById(R.id.fragment_main_menu);
        if(navigationView!=null){
            navigationView.setOnNavigationItemSelectedListener(this);

            if(getAeroUser()!=null) {
                if (StringUtils.isNotEmpty(getAeroUser().getUiType())) {
                    if (getAeroUser().getUiType().toLowerCase().contains("c")) {
                        navigationView.getMenu().removeItem(R.id.men_btn_buy);
                        if(findViewById(R.id.fragment_cart_linker)!=null)
                            findViewById(R.id.fragment_cart_linker).setVisibility(View.GONE);
                    }
                }
                if(!getAeroUser().isOwner()){
                    navigationView.getMenu().removeItem(R.id.men_btn_pay);
                }
            }
        }
    }

    /**
     * Builds the non-cancelable, transparent-background dialog that setLoadingModeTo shows. Calls
     * made before this runs reach a null dialog, and setLoadingModeTo catches the resulting
     * exception.
     */
    private void setLoadingDialog(){
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loading_view);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        loadingDialog.setTitle("");
    }

    /**
     * Switches to the Spanish slogan when either the user's language or the device locale contains
     * "es"; otherwise the image from the layout stays. The device check runs after the user check,
     * so a user set to "en" on a Spanish-locale device still gets the Spanish slogan.
     */
    private void updateLogoByLanguage(){
        solbenixLogo = (AppCompatImageView) findViewById(R.id.solbenix_slogan);
        if(solbenixLogo!=null) {
            if (getAeroUser() != null) {
                if (StringUtils.isNotEmpty(getAeroUser().getLanguage())) {
                    if (getAeroUser().getLanguage().contains("es")) {
                        solbenixLogo.setImageResource(R.drawable.slogan_white_es);
                    }
                }
            }
            if(Locale.getDefault().getLanguage().contains("es")){
                solbenixLogo.setImageResource(R.drawable.slogan_white_es);
            }
        }
    }

    /**
     * Updates the language depending of session or system language.
     */
    private void updateAppLanguage(){
        // A non-empty user language is used first. Otherwise "es" is chosen when the device locale
        // contains "es", and "en" in every other case. The layout is set in finally, so the screen
        // is inflated even if reading the user or setting the language throws.
        Utils utils = new Utils();
        try {
            if(getAeroUser()!=null){
                if(StringUtils.isNotEmpty(getAeroUser().getLanguage())){
                    utils.setAppLanguage(getAeroUser().getLanguage(),getBaseContext());
                } else {
                    if (Locale.getDefault().getLanguage().contains("es")) {
                        utils.setAppLanguage("es", getBaseContext());
                    } else {
                        utils.setAppLanguage("en", getBaseContext());
                    }
                }
            } else{
                if (Locale.getDefault().getLanguage().contains("es")) {
                    utils.setAppLanguage("es", getBaseContext());
                } else {
                    utils.setAppLanguage("en", getBaseContext());
                }
            }
        }catch (Exception e){

        } finally {
            setContentView(getContentViewId());
        }
    }

    /**
     * A new timer is started on each pause. Its finishing means the screen stayed in the
     * background for ten minutes.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set to true only when the timer finishes. onResume reads it to decide whether to send the
     * user to tracking.
     */
    public boolean time = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the subclass's menu item again each time the screen becomes visible.
        updateNavigationBarState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 10*60*1000 = 600000 ms with ticks every 1000 ms. Each tick keeps time false, so it turns
        // true only if ten minutes pass before onResume cancels the timer. Passing 0, 0 below
        // removes the transition animation.
        countDownTimer = new CountDownTimer(10*60*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                time = false;

            }

            public void onFinish() {
                time = true;
            }
        }.start();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is posted 80 ms later on the view's queue, so this handler returns and the
        // item is drawn as selected before the screen changes. Tapping the item of the current
        // screen's type does nothing. Returning true keeps the tapped item shown as selected.
        navigationView.postDelayed(() -> {
            switch (item.getItemId()) {
                case R.id.men_btn_buy:
                    if (!(this instanceof BuyEntrance))
                        callBuyActivity();
                    break;
                case R.id.men_btn_pay:
                    if (!(this instanceof Payment))
                        callPayActivity();
                    break;
                case R.id.men_btn_prealert:
                    if (!(this instanceof PrealertEntranceActivity))
                        callPreAlertActivity();
                    break;
                case R.id.men_btn_profile:
                    if (!(this instanceof ProfileActivity))
                        callProfileActivity();
                    break;
                case R.id.men_btn_track:
                    if (!(this instanceof TrackingActivity))
                        callTrackingActivity();
                    break;
                default:
            }
        }, 80);

        return true;
    }

    /**
     * Skipped when the layout has no navigation view.
     */
    private void updateNavigationBarState(){
        if(navigationView!=null)
            selectBottomNavigationBarItem(getNavigationMenuItemId());
    }

    /**
     * Turns off shifting on the items and on the bar, keeps the animation, and checks the item. An
     * id absent from the menu, such as the pay item removed for non-owners, is skipped.
     */
    void selectBottomNavigationBarItem(int itemId) {
        if(navigationView!= null){
            navigationView.enableItemShiftingMode(false);
            navigationView.enableShiftingMode(false);
            navigationView.enableAnimation(true);
            MenuItem item = navigationView.getMenu().findItem(itemId);

            if (item != null) {
                item.setChecked(true);
            }
        }
    }

    /**
     * Each call method below starts its screen with NEW_TASK and finishes this one, so the
     * previous screen is not left behind the new one.
     */
    private void callBuyActivity() {
        Intent buySceneIntent = new Intent(this, BuyEntrance.class);
        buySceneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(buySceneIntent);
        finish();
    }

    private void callPreAlertActivity() {
        Intent PreAlertSceneIntent = new Intent(this, PrealertEntranceActivity.class);
        PreAlertSceneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(PreAlertSceneIntent);
        finish();
    }

    private void callPayActivity() {
        Intent PaySceneIntent = new Intent(this, Payment.class);
        PaySceneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(PaySceneIntent);
        finish();
    }

    private void callTrackingActivity() {
        Intent trackSceneIntent = new Intent(this, TrackingActivity.class);
        trackSceneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(trackSceneIntent);
        finish();
    }

    private void callProfileActivity() {
        Intent profileSceneIntent = new Intent(this, ProfileActivity.class);
        profileSceneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(profileSceneIntent);
        finish();
    }


    /**
     * Created on first use and bound to the cart fragment's view, then reused for the life of this
     * activity.
     */
    protected QBadgeView cartBadge = null;
    /**
     * Cleared by hideCartItemsCounter. While it is false, SetCartItems hides the badge and skips
     * the cart request.
     */
    public boolean showCartItems = true;
    /**
     * When false, a fetched count still updates lastProductCounter, but the badge stays hidden.
     */
    public boolean showBadge = true;

    @Override
    public void onResume() {
        super.onResume();

        // Cancels the pause timer. If the timer had already finished, the user is sent to
        // tracking, this screen finishes, and the flag is reset; the cart counter is still
        // refreshed afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            if (time) {
                callTrackingActivity();
                time = false;
            }

        }

        //Set the cart items counter
        resfreshCartItemsCounter();
    }

    /**
     * Posted to the UI thread, so it can be called from any thread. It does nothing when the
     * layout has no cart fragment.
     */
    public void resfreshCartItemsCounter(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CartLinker cartLink = (CartLinker) getSupportFragmentManager().findFragmentById(R.id.fragment_cart_linker);
                if(cartLink!=null)
                    SetCartItems(cartLink.getActivity().getApplicationContext(),cartLink.getView());
            }
        });
    }

    /**
     * Hides the badge with animation and stops later refreshes by clearing showCartItems. If the
     * badge has not been created yet, the cart fragment must be present to bind a new one.
     */
    public void hideCartItemsCounter(){
        // hide the cart badge
        CartLinker cartLink = (CartLinker) getSupportFragmentManager().findFragmentById(R.id.fragment_cart_linker);
        if(cartBadge==null){
            cartBadge = new QBadgeView(cartLink.getActivity().getApplicationContext());
            cartBadge.bindTarget(cartLink.getView());
        }

        if(cartBadge!=null)
            cartBadge.hide(true);

        showCartItems =false;
    }

    /**
     * Posts a show or a dismiss to the UI thread. Exceptions, such as a dialog that
     * setLoadingDialog has not built yet, are caught and printed.
     */
    public void setLoadingModeTo(boolean mode){

        final boolean finalMode = mode;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (finalMode){
                        loadingDialog.show();
                    } else {
                        loadingDialog.dismiss();
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }


    private Dialog loadingDialog;
    /**
     * Sum of the quantities in the last cart response. It is written even when parsing fails, and
     * is then 0 or a partial sum.
     */
    public static int lastProductCounter = 0;

    /**
     * Hides the badge first. Then, when counting is allowed and the user has a session ID, it GETs
     * the cart. The success callback sums the product quantities and records the product IDs, and
     * the badge appears only for a positive total.
     */
    public void SetCartItems(Context context,View view){
        try {
            if(cartBadge==null){
                cartBadge = new QBadgeView(context);
                cartBadge.bindTarget(view);
            }
            cartBadge.hide(true);

            if(showCartItems && getAeroUser().getSessionID() != null){
                Map<String, String> Headers = new HashMap<>();
                HashMap<String, Object> params = new HashMap<>();

                Headers.put("content-type", getString(R.string.content_type));

                // The GetShoppingCart format receives the session ID, the account number and the
                // gateway in that order, and the result is inserted into marketplace_api_url.
                String GetShoppingCartUrl = getString(R.string.marketplace_api_url, getString(R.string.GetShoppingCart, getAeroUser().getSessionID(), getAeroUser().getAccountNumber(), getAeroUser().getGateway()));
                RestCache restCache = new RestCache();
                RequestHandler requestHandler = new RequestHandler(this, restCache);

                requestHandler.CreateObjectRequest(GetShoppingCartUrl, Request.Method.GET, Headers, params, new RequestHandler.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObject) {
                        int LocalCounter=0;

                        try {
                            GenericResponse resp = mapper.readValue(responseObject.toString(), GenericResponse.class);
                            if (resp != null) {
                                if (resp.getStatus() == 200) {
                                    if (resp.getResults() != null) {
                                        ResponseGetShoppingCart newShAdd = mapper.convertValue(resp.getResults(), ResponseGetShoppingCart.class);

                                        if (newShAdd != null) {
                                            // Cleared only once a cart result has been parsed, so
                                            // a failed request keeps the previous IDs.
                                            ProductInCartIDs.clear();
                                            // A product that fails to parse stops the count at the products read so far
                                            for (CartProduct cartProduct : newShAdd.getCartProducts()) {
                                                // Quantities arrive as strings. Two products with
                                                // "2" and "3" give LocalCounter 5, so the badge
                                                // shows 5.
                                                int quant = Integer.parseInt(cartProduct.getQuantity());
                                                LocalCounter += quant;
                                                ProductInCartIDs.add(cartProduct.getProductJson().productId);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            // Runs after both success and failure inside the callback, so the
                            // static counter always matches this response's outcome.
                            lastProductCounter = LocalCounter;

                            // A zero total, or showBadge set to false, leaves the badge hidden
                            // with the number still set on it.
                            if (LocalCounter > 0 && showBadge) {
                                cartBadge.setGravityOffset(0, -2, true)
                                        .setBadgeTextSize(8, true)
                                        .setBadgeBackgroundColor(getResources().getColor(R.color.C002_dark_yellow))
                                        .setBadgeNumber(LocalCounter);
                            } else {
                                cartBadge.setBadgeBackgroundColor(getResources().getColor(R.color.C002_dark_yellow)).setBadgeNumber(LocalCounter).hide(true);
                            }
                        }
                    }

                    @Override
                    public void onRequestError(VolleyError error) {
                        // Request errors leave the badge hidden from the earlier step and the
                        // counter unchanged.
                        error.printStackTrace();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * PUTs the given profile (this parameter, not the static field) to the personal-information
     * endpoint. On status 200 it toasts, refetches the profile into the static field with the
     * loader shown, and opens DeliveryPreferences. Every other outcome toasts a generic error, and
     * the loader is hidden in all cases.
     */
    public void callUpdateService(ResponseProfileData profileData) {
        if (profileData != null) {
            setLoadingModeTo(true);

            Map<String, String> Headers = new HashMap<>();

            Headers.put("content-type", getString(R.string.content_type));

            String updateUserServiceUrl = getString(R.string.marketplace_api_url, getString(R.string.endpoint_UpdatePersonalInformation));
            Map params = mapper.convertValue(profileData, Map.class);

            RestCache restCache = new RestCache();
            RequestHandler requestHandler = new RequestHandler(getApplicationContext(), restCache);

            requestHandler.CreateObjectRequest(updateUserServiceUrl, Request.Method.PUT, Headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject responseObject) {
                    try {
                        GenericResponse response = mapper.readValue(responseObject.toString(), GenericResponse.class);
                        if (response != null) {
                            if (response.getStatus() == 200) {
                                Commons_2.AeroToast(getApplicationContext(), getString(R.string.profile_updated), Toast.LENGTH_LONG, R.color.green);

                                callGetProfileInformation(true);

                                Intent intent = new Intent(getApplicationContext(), DeliveryPreferences.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Starting an activity from the application context needs the
                                // FLAG_ACTIVITY_NEW_TASK set above.
                                getApplicationContext().startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.global_error_processing_request),
                                Toast.LENGTH_SHORT).show();
                    } finally {
                        setLoadingModeTo(false);
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.global_error_processing_request),
                            Toast.LENGTH_SHORT).show();
                    setLoadingModeTo(false);
                }
            });
        }
    }

    /**
     * Same update as callUpdateService, but it sends the static profileData. On success it opens
     * ProfileActivity instead of refetching the profile.
     */
    public void callUpdateServicePersonalInformation() {
        if (profileData != null) {
            setLoadingModeTo(true);

            Map<String, String> Headers = new HashMap<>();

            Headers.put("content-type", getString(R.string.content_type));

            String updateUserServiceUrl = getString(R.string.marketplace_api_url, getString(R.string.endpoint_UpdatePersonalInformation));
            Map params = mapper.convertValue(profileData, Map.class);

            RestCache restCache = new RestCache();
            RequestHandler requestHandler = new RequestHandler(getApplicationContext(), restCache);

            requestHandler.CreateObjectRequest(updateUserServiceUrl, Request.Method.PUT, Headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject responseObject) {
                    try {
                        GenericResponse response = mapper.readValue(responseObject.toString(), GenericResponse.class);
                        if (response != null) {
                            if (response.getStatus() == 200) {
                                Commons_2.AeroToast(getApplicationContext(), getString(R.string.profile_updated), Toast.LENGTH_LONG, R.color.green);

                               Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);

                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.global_error_processing_request),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.global_error_processing_request),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.global_error_processing_request),
                                Toast.LENGTH_SHORT).show();
                    } finally {
                        setLoadingModeTo(false);
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.global_error_processing_request),
                            Toast.LENGTH_SHORT).show();
                    setLoadingModeTo(false);
                }
            });
        }
    }
     /**
      * Nulls the delivery address on the static profileData before sending, and that change stays
      * in the shared object after the call. Success only shows a toast. Profile information and a
      * delivery setting must be present.
      */
     public void callUpdateServiceReport() {
         if (profileData != null) {

             profileData.getProfileInformation().getDeliverySetting().setAddress(null);

             setLoadingModeTo(true);

             Map<String, String> Headers = new HashMap<>();

             Headers.put("content-type", getString(R.string.content_type));

             String updateUserServiceUrl = getString(R.string.marketplace_api_url, getString(R.string.endpoint_UpdatePersonalInformation));
             Map profileInfo = mapper.convertValue(profileData, Map.class);

             RestCache restCache = new RestCache();
             RequestHandler requestHandler = new RequestHandler(getApplicationContext(), restCache);

             requestHandler.CreateObjectRequest(updateUserServiceUrl, Request.Method.PUT, Headers, profileInfo, new RequestHandler.RequestCallback() {
                 @Override
                 public void onSuccess(JSONObject responseObject) {
                     try {
                         GenericResponse response = mapper.readValue(responseObject.toString(), GenericResponse.class);
                         if (response != null) {
                             if (response.getStatus() == 200) {

                                 Commons_2.AeroToast(getApplicationContext(), getString(R.string.profile_updated), Toast.LENGTH_LONG, R.color.green);

                             } else {
                                 Toast.makeText(getApplicationContext(),
                                         getResources().getString(R.string.global_error_processing_request),
                                         Toast.LENGTH_SHORT).show();
                             }
                         } else {
                             Toast.makeText(getApplicationContext(),
                                     getResources().getString(R.string.global_error_processing_request),
                                     Toast.LENGTH_SHORT).show();
                         }
                     } catch (Exception e) {
                         Toast.makeText(getApplicationContext(),
                                 getResources().getString(R.string.global_error_processing_request),
                                 Toast.LENGTH_SHORT).show();
                     } finally {
                         setLoadingModeTo(false);
                     }
                 }

                 @Override
                 public void onRequestError(VolleyError error) {
                     Toast.makeText(getApplicationContext(),
                             getResources().getString(R.string.global_error_processing_request),
                             Toast.LENGTH_SHORT).show();
                     setLoadingModeTo(false);
                 }
             });
         }
     }

    /**
     * Builds the request from the loaded user's account, gateway, owner flag, language and person
     * ID, then POSTs it. A 200 response with results replaces the static profileData. mode only
     * decides whether the loader is shown at the start, since the loader is hidden at the end
     * either way; network errors hide it without a toast.
     */
    public void callGetProfileInformation(boolean mode) {

        setLoadingModeTo(mode);
        ObjectMapper objectMapper = mapper;
        Map<String, String> Headers = new HashMap<>();

        Headers.put("content-type", getString(R.string.content_type));

        String getProfileUrl = getString(R.string.marketplace_api_url, getString(R.string.GetUserInfo));

        RequestProfileData request = new RequestProfileData();

        try {
            request.setAccount(getAeroUser().getAccountNumber());
            request.setGateway(getAeroUser().getGateway());
            request.setIsOwner(getAeroUser().isOwner());
            request.setLang(getAeroUser().getLanguage());
            request.setUniqueId(getAeroUser().getPersonID());

            Map params = objectMapper.convertValue(request, Map.class);

            RestCache restCache = new RestCache();
            RequestHandler requestHandler = new RequestHandler(getApplicationContext(), restCache);

            requestHandler.CreateObjectRequest(getProfileUrl, Request.Method.POST, Headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject responseObject) {
                    try {
                        GenericResponse resp = objectMapper.readValue(responseObject.toString(), GenericResponse.class);
                        if (resp != null) {
                            if (resp.getStatus() == 200 && resp.getResults() != null) {
                                // This is the only place in this class that assigns profileData.
                                profileData = objectMapper.convertValue(resp.getResults(), ResponseProfileData.class);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.global_error_processing_request),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.global_error_processing_request),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.global_error_processing_request),
                                Toast.LENGTH_SHORT).show();
                    } finally {
                        setLoadingModeTo(false);
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    setLoadingModeTo(false);
                }
            });

        }catch (Exception e){
            // Reached when building the request throws, for example when getAeroUser returns null.
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.global_error_processing_request),
                    Toast.LENGTH_SHORT).show();
            setLoadingModeTo(false);
        }
    }

    //Back press listener
    //Override to mimic home button
    @Override
    public void onBackPressed() {
        // The activity is not finished, so it comes back exactly as it was when the task is
        // reopened.
        moveTaskToBack(true);
        return;
    }


    /**
     * Returns true when the last login is less than 20 minutes old, and the caller may then
     * proceed. Otherwise it opens a re-authentication dialog and returns false, leaving the
     * outcome to success. Fingerprint is used on API 23+ with the hardware present and
     * "IsFingerprintEnable" stored as true, and the password dialog in all other cases. Example: a
     * login saved 25 minutes ago gives false plus a dialog.
     */
    public boolean loginValidation(Intent intent, Context applicationContext,LoginValidationListener success){

            if (timeValidation()) {
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) applicationContext.getSystemService(applicationContext.FINGERPRINT_SERVICE);
                    if (loginPreferences != null && loginPreferences.contains("IsFingerprintEnable") && loginPreferences.getBoolean("IsFingerprintEnable", false) &&  fingerprintManager!=null && fingerprintManager.isHardwareDetected()) {
                        //Launch fingerprint validation dialog
                        callFingerPrintValidation(intent, applicationContext,success);
                    } else{
                        //Launch login dialog
                        callLoginDialogValidation(intent,applicationContext,success);
                    }
                } else {
                    //Launch login dialog
                    callLoginDialogValidation(intent,applicationContext,success);
                }
                return false;
            }
            return true;
    }

    /**
     * Reads epoch milliseconds from the "login_date" key in the private "login_date" preferences.
     * A missing value gives 0, the epoch, which counts as long expired. Returns null if the read
     * throws.
     */
    private Date getLoginDate() {
        Date savedDate = null;
        try {
            SharedPreferences dateLogin = context.getSharedPreferences("login_date", 0);
            savedDate = new Date(dateLogin.getLong("login_date", 0));
        }catch (Exception ex){

        }
        return savedDate;
    }

    /**
     * A true result means re-authentication is needed. Minutes come from integer division, so 19
     * min 59 s gives 19 and false, while exactly 20 minutes gives true.
     */
    public boolean timeValidation(){
        Date savedDate = getLoginDate();
        Date currentDate = new Date();

        //Difference in milliseconds
        long diff = currentDate.getTime() - savedDate.getTime();
        long diffMinutes = diff / (1000 * 60);

        if (diffMinutes >= 20)
            return true;
        else
            return false;

    }

    /**
     * Shows a cancelable confirmation dialog. On API 23+ it also starts fingerprint authentication
     * through FingerprintController in validate mode, handing over the intent and the listener to
     * act on the result. Exceptions from showing the dialog or starting authentication are
     * swallowed, and older versions get only the dialog.
     */
    public void callFingerPrintValidation(Intent intent, Context applicationContext,LoginValidationListener success) {

        final Dialog fingerPrintConfirmationDialog = new Dialog(this);
        fingerPrintConfirmationDialog.setCancelable(true);
        fingerPrintConfirmationDialog.setContentView(R.layout.fingerprint_confirmation_dialog);
        fingerPrintConfirmationDialog.setTitle(R.string.login_confirm_fingerprint);

        FingerprintManager fingerprintManager = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) this.getSystemService(this.FINGERPRINT_SERVICE);
        }

        FingerprintController fingerprintController = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintController = new FingerprintController(this, FingerprintController.CallerMode.ToValidate, intent, fingerPrintConfirmationDialog,success);
        }

        try {
            fingerPrintConfirmationDialog.show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerprintController.startAuth(fingerprintManager, null);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Asks for the password in a non-cancelable dialog. Yes builds CredentialParameters from the
     * auth URL, the typed password, the stored country and the user's account number, keeps them
     * in the static field and hands them to LoginValidator. Cancel only closes the dialog.
     */
    public void callLoginDialogValidation(Intent intent, Context applicationContext,LoginValidationListener success) {

        LayoutInflater inflater = LayoutInflater.from(this);
        final View forgotPasswordView = inflater.inflate(R.layout.dialog_signin, null);

        AlertDialog.Builder alertForgotPasswordDialog = new AlertDialog.Builder(this);
        alertForgotPasswordDialog.setView(forgotPasswordView);
        EditText inputPassword = (EditText) forgotPasswordView.findViewById(R.id.password);

        alertForgotPasswordDialog.setTitle(getString(R.string.login_confirm_credentials_description));

        alertForgotPasswordDialog
                .setCancelable(false)
                .setPositiveButton(getString(R.string.global_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        credentialParameters = new CredentialParameters();
                        credentialParameters.setUrl(String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.auth_user_resource)));
                        credentialParameters.setPassword(inputPassword.getText().toString());

                        Country country = null;
                        try {
                            // A missing value defaults to "", which Jackson cannot parse. The
                            // catch then leaves country null, and the fallback below builds one
                            // from the user's gateway. A null loginPreferences ends the same way.
                            String countryJson = loginPreferences.getString("Country", "");
                            if (countryJson != null) {
                                country = mapper.readValue(countryJson, Country.class);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if(country==null){
                            country = new Country();
                            country.setGateway(getAeroUser().getGateway());
                        }

                        credentialParameters.setCountry(country);
                        credentialParameters.setUserId(BaseActivity.getAeroUser().getAccountNumber());

                        //Make login request with the password
                        LoginValidator.ValidateUserCredentialsFromForm(applicationContext, credentialParameters, BaseActivity.action_Login, BaseActivity.loginPreferences, intent, success);

                    }
                });

                alertForgotPasswordDialog.setNegativeButton(getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                alertForgotPasswordDialog.show();
    }


    /**
     * Facebook standard event. success is sent as 1 or 0.
     */
    public void logAddedPaymentInfoEvent(boolean success, String accountNumber) {
        Bundle parameters = new Bundle();
        parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, accountNumber);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, parameters);
    }

    /**
     * price is passed as the event's value to sum.
     */
    public void logAddedToCartEvent(String contentData, String contentId, double price) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, parameters);
    }

    public void logInitiatedCheckoutEvent(String contentData) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentData);
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, parameters);
    }

    /**
     * success is sent as 1 or 0 next to the search string.
     */
    public void logSearchedEvent(String contentData, String searchString, boolean success) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentData);
        parameters.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString);
        parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        logger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, parameters);
    }

    /**
     * price is passed as the event's value to sum, as in logAddedToCartEvent.
     */
    public void logViewedContentEvent(String contentData, String contentId, double price) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price, parameters);
    }

}
