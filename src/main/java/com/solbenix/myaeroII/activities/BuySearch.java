/*
 * Provides a search screen whose box filters a list of past search terms stored in the local
 * database. Plain terms are saved before the search continues, while terms that parse as a URL are
 * not saved. A term goes straight to BuyInSolbenix when a session user exists. Without one, the
 * stored login data is read from preferences and a token validation request is posted; a valid
 * token builds the session user before forwarding, and every other outcome opens
 * SplashScreenActivity with the term attached. Incoming intents fill the box and trigger the same
 * click path, and the static searchterm carries the current term from the handlers to the outgoing
 * intents.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.RecentSearchAdapter;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.currency.Currency;
import model.database.RecentSearchCache;
import model.database.RestCache;
import model.loginData.SolbenixUser;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import request.ValidateToken.Request;
import request.ValidateToken.ValidateTokenRequest;

import response.Default.GenericResponse;
import response.ValidateToken.ValidateTokenResponse;

import utils.Utils;

public class BuySearch extends BaseActivity {

    private Utils utils = new Utils();
    private Intent splashScreenIntent;
    private ObjectMapper mapper = new ObjectMapper();
    private RequestHandler requestHandler;


    private ValidateTokenRequest validateTokenRequest;
    private ValidateTokenResponse validateTokenResponse;
    private List<Currency> currencyList;
    private RestCache restCacheValidateToken;
    private RestCache restCacheCurrency;
    private SharedPreferences preferences;
    private SolbenixUser au;

    private LinearLayout cancel_section;
    private AppCompatImageButton txt_cancel;
    /**
     * Static, so it is shared by every instance. It is set by the click handler and both
     * handleSendText overloads and read by sendToSearch and sendToSplashScreen. It keeps its value
     * after the box is cleared.
     */
    public static String searchterm;
    private AppCompatAutoCompleteTextView editText_search;
    private AppCompatImageView image_search;
    private AppCompatImageView image_delete_search;
    private ListView recent_search_list;
    private SwipeRefreshLayout swipeContainer;
    public RecentSearchAdapter myAdapter;
    private RecentSearchAdapter adapter;
    private List<String> recentSearchList = new ArrayList<String>();
    /**
     * One record is reused for every save: its context is set once in onCreate and its data is
     * overwritten before each upsert.
     */
    private RecentSearchCache recentSearchCache;

    @Override
    int getContentViewId() {
        return R.layout.activity_buy_search;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_buy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any DatabaseManager.getInstance() call, including those in
        // loadSearchResults and the search click handler.
        DatabaseManager.init(this);
        //define views

        cancel_section = (LinearLayout) findViewById(R.id.cancel_section);
        txt_cancel = (AppCompatImageButton) findViewById(R.id.txt_cancel);
        editText_search = (AppCompatAutoCompleteTextView) findViewById(R.id.editText_search);
        recent_search_list = (ListView) findViewById(R.id.recent_search_list);
        image_search = (AppCompatImageView) findViewById(R.id.image_search);

        recentSearchCache = new RecentSearchCache();
        // The simple class name, for example BuySearch, groups saved terms per screen;
        // loadSearchResults queries with the same value, so both must match.
        recentSearchCache.context = getClass().getSimpleName();

        //define controls
        restCacheValidateToken = new RestCache();
        restCacheCurrency = new RestCache();

        // The adapter holds this exact list instance, so loadSearchResults must refill it in place
        // rather than replace the reference.
        adapter = new RecentSearchAdapter(this, recentSearchList);
        recent_search_list.setAdapter(adapter);

        //Control to initialize app.
        splashScreenIntent = new Intent(this, SplashScreenActivity.class);

        //get preferences
        preferences = utils.getPreferences(this, "userLoginInfo");

        // Applies the regular and bold font resources to every view under the screen's root
        // container.
        Commons_2.overrideFonts(this, findViewById(R.id.buy_search_container), R.string.font, R.string.font_bold);

        final View.OnClickListener clickListenerTVCancel = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts BuyEntrance in a new task without finishing this activity.
                Intent BuyEntrance = new Intent(BuySearch.this, BuyEntrance.class);
                BuyEntrance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(BuyEntrance);
            }
        };


        final View.OnClickListener clickListenerIVSearch = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty box does nothing but clear the text. For a term like shoes, the URL
                // parse fails, so it is saved and the list reloaded; a term with a protocol parses
                // and is not saved. Either way manageActiveSession runs.
                try {
                    searchterm = editText_search.getText().toString();
                    if (!TextUtils.isEmpty(searchterm)) {
                        // Only plain search terms (not URLs) are stored as recent searches
                        try {
                            // The URL constructor throws for text without a known protocol, so the
                            // catch below is the plain-term branch, not an error path.
                            URL candidate = new URL(searchterm);
                        } catch (Exception ex) {
                            recentSearchCache.data = searchterm;
                            DatabaseManager.getInstance().upsertRecentSearchCache(recentSearchCache);
                            loadSearchResults();
                        }
                        manageActiveSession();
                    }
                } catch (Exception ex) {

                } finally {
                    // Runs even if saving or navigation throws; setting empty text also fires the
                    // TextWatcher, which resets the list filter.
                    editText_search.setText("");
                }


            }
        };

        editText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Narrows the recent-search list to entries matching the typed text on every
                // change.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search action reuses the icon's click listener; returning
                    // false leaves the default editor handling in place.
                    image_search.callOnClick();
                }
                return false;
            }
        });

        image_search.setOnClickListener(clickListenerIVSearch);
        recent_search_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        recent_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the tapped term into the box, which filters the list, then runs the
                // search click path with it.
                String selection = (String) adapterView.getItemAtPosition(i);
                editText_search.setText(selection);
                image_search.performClick();
            }
        });

        cancel_section.setOnClickListener(clickListenerTVCancel);
        txt_cancel.setOnClickListener(clickListenerTVCancel);

        // Incoming terms are handled before the list loads, so a term saved by that click path
        // already appears when loadSearchResults reads the database.
        handleSendText(getIntent());
        loadSearchResults();
    }

    private void manageActiveSession() throws IOException {
        // A null session user means the token must be checked first, asynchronously; otherwise the
        // search opens at once.
        if (BaseActivity.getAeroUser() == null)
            validateToken();
        else
            sendToSearch();
    }

    private void loadSearchResults() {
        try {
            // Clears and refills the shared list and then notifies the adapter; any exception is
            // swallowed.
            recentSearchList.clear();
            recentSearchList.addAll(DatabaseManager.getInstance().getRecentSearchCacheByContext(recentSearchCache.context));
            adapter.notifyDataSetChanged();
        } catch (Exception t) {

        }
    }

    private void handleSendText(Intent intent) {
        try {
            String action = intent.getAction();
            String type = intent.getType();
            // Reset so a term from an earlier intent is not reused when this intent carries none.
            searchterm = "";
            final String searchThisTerm = intent.getStringExtra("SearchThis");
            // A non-empty SearchThis extra takes priority over every other source and ends
            // handling here.
            if (searchThisTerm != null && !searchThisTerm.isEmpty()) {
                handleSendText(searchThisTerm);
                return;
            }


            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    // Shared text that contains links is replaced by its first link; with no links
                    // the whole text is used.
                    ArrayList<String> links = utils.pullLinks(sharedText);
                    if (!links.isEmpty()) {
                        sharedText = links.get(0).toString();
                    }
                    if (!StringUtils.isEmpty(sharedText)) {
                        editText_search.setText(sharedText);
                        searchterm = sharedText;
                        image_search.callOnClick();
                    }
                }
            } else {
                // Reads the same searchTerm key that sendToSearch and sendToSplashScreen write
                // onto their intents.
                if (!StringUtils.isEmpty(intent.getStringExtra("searchTerm"))) {
                    String sharedText = intent.getStringExtra("searchTerm");
                    editText_search.setText(sharedText);
                    searchterm = sharedText;
                    image_search.callOnClick();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Handles a term given directly as text; a null or empty value does nothing.
     */
    private void handleSendText(String intent) {
        try {
            String sharedText = intent;
            if (sharedText != null && !sharedText.isEmpty()) {
                editText_search.setText(sharedText);
                searchterm = sharedText;
                image_search.callOnClick();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Validates the stored user token, then continues to the search or to the splash screen.
     */
    private void validateToken() {

        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();
        headers.put("content-type", getResources().getString(R.string.content_type));
        final HashMap<String, Object> valuesRequest = new HashMap<>();
        // The endpoint is built by inserting the validate-token resource into the formatted
        // marketplace API URL resource.
        String url = String.format(
                getResources().getString(R.string.marketplace_api_url),
                getResources().getString(R.string.validate_token_resource));
        try {
            String userStringFromPreferences = preferences.getString("userData", null);
            // Missing or empty stored user data skips the request and goes straight to the splash
            // screen.
            if (!TextUtils.isEmpty(userStringFromPreferences)) {
                au = mapper.readValue(userStringFromPreferences, SolbenixUser.class);
                validateTokenRequest = new ValidateTokenRequest();
                validateTokenRequest.setAppId(getResources().getString(R.string.app_id));
                Request request = new Request();
                request.setToken(au.getToken());
                request.setService(getResources().getString(R.string.ServiceID));
                validateTokenRequest.setRequest(request);
                params = mapper.convertValue(validateTokenRequest, Map.class);
                // The converted map and the key request are passed to utils.applyRSAToParameters
                // before the map is posted.
                utils.applyRSAToParameters(params, new String[]{"request"}, this);
                // Network results for this call go through restCacheValidateToken, kept apart from
                // the currency cache.
                requestHandler = new RequestHandler(this, restCacheValidateToken);
                requestHandler.CreateObjectRequest(url, com.android.volley.Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonRequest) {
                        try {
                            GenericResponse objectResponse = mapper.readValue(jsonRequest.toString(),
                                    GenericResponse.class);
                            if (objectResponse != null) {
                                // Success requires a non-null response, status 200 and an empty
                                // errors list in the parsed results. Every other branch, including
                                // parse exceptions and Volley errors, opens the splash screen.
                                if (objectResponse.getStatus() == 200) {
                                    validateTokenResponse = mapper.convertValue(
                                            objectResponse.getResults(), ValidateTokenResponse.class);
                                    if (validateTokenResponse.getErrors().isEmpty()) {
                                        initSolbenixUser(valuesRequest);
                                        sendToSearch();
                                    } else {
                                        sendToSplashScreen();
                                    }
                                } else {
                                    sendToSplashScreen();
                                }
                            } else {
                                sendToSplashScreen();
                            }
                        } catch (Exception e) {
                            sendToSplashScreen();
                        }
                    }

                    @Override
                    public void onRequestError(VolleyError error) {
                        sendToSplashScreen();
                    }
                });
            } else {
                sendToSplashScreen();
            }
        } catch (Exception ex) {
            sendToSplashScreen();
        }
    }

    /**
     * The local au shadows the field, which still holds the user read from preferences. Home phone
     * and country culture are set to empty strings and the currency list starts empty. Setting the
     * session means later searches skip validation, and loadUserCurrency then uses
     * restCacheCurrency.
     */
    private void initSolbenixUser(HashMap<String, Object> valuesRequest) throws IOException {
        SolbenixUser au = new SolbenixUser();
        au.setPersonID(String.valueOf(validateTokenResponse.getCustomerInformation().getId()));
        au.setToken(validateTokenResponse.getToken());
        au.setGateway(validateTokenResponse.getCustomerInformation().getGateway().getWebCode());
        au.setClientFullName(validateTokenResponse.getCustomerInformation().getFullName());
        au.setClientEmail(validateTokenResponse.getCustomerInformation().getEmail());
        au.setAccountNumber(String.valueOf(validateTokenResponse.getCustomerInformation().getAccout()));
        au.setCurrencySymbol(validateTokenResponse.getCustomerInformation().getGateway().getCurrencySymbol());
        au.setCurrencyISO(validateTokenResponse.getCustomerInformation().getGateway().getCurrencyISO());
        au.setCountryCultureInfo("");
        au.setAccountStatusCode(String.valueOf(validateTokenResponse.getCustomerInformation().getStatus()));
        au.setBirthday(validateTokenResponse.getCustomerInformation().getBirthDate());
        au.setMobilePhone(validateTokenResponse.getCustomerInformation().getPhoneMobileNumber());
        au.setHomePhone("");
        au.setAddress(validateTokenResponse.getCustomerInformation().getAddressLine1());
        au.setLoged(true);
        au.setCurrencyList(new ArrayList<Currency>() {
        });
        valuesRequest.put("userData", mapper.writeValueAsString(au));
        BaseActivity.setUserSession(au);
        utils.loadUserCurrency(this, restCacheCurrency);
    }

    /**
     * Send to initialize the app.
     */
    private void sendToSplashScreen() {
        // Passes the current term under searchTerm, starts a new task and finishes this screen so
        // back does not return here.
        Intent splashScreenIntent = new Intent(this, SplashScreenActivity.class);
        splashScreenIntent.putExtra("searchTerm", searchterm);
        splashScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(splashScreenIntent);
        finish();
    }

    /**
     * Opens the search with the current search term.
     */
    private void sendToSearch() {
        // Passes the current term under searchTerm and finishes this screen, so the search screen
        // replaces it.
        Intent BuyInSolbenix = new Intent(this, BuyInSolbenix.class);
        BuyInSolbenix.putExtra("searchTerm", searchterm);
        BuyInSolbenix.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(BuyInSolbenix);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reprocesses terms from intents delivered to an existing instance, through the same path
        // as onCreate.
        super.onNewIntent(intent);
        handleSendText(intent);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen instead of running the default back handling.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen before running the superclass's navigate-up handling, whose result is
        // returned.
        finish();
        return super.onSupportNavigateUp();
    }
}
