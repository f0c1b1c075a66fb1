/*
 * Lets a user sign in by picking a country, typing an account id and a password, and handing them
 * to LoginValidator. onCreate rewrites the "solbenix" preferences, builds the loading overlay, and
 * calls init to wire the views. The country list comes from the "countryList" intent extra when it
 * parses; otherwise it comes from a GET request, with the local RestCache table as the fallback
 * when the request fails. When BaseActivity.loginPreferences exists, its saved country and user id
 * prefill the form. Login runs only after validateFields passes, and goToValidator then stores the
 * form in the shared static BaseActivity.credentialParameters.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.helpers.SpinnerHelper;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;

import database.DatabaseManager;

import handler.RequestHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.country.Country;
import model.database.RestCache;
import model.loginData.CredentialParameters;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import request.AuthUser.Login.AuthUserRequest;

import response.AuthUser.AuthUserResponse;
import response.Countries.CountryResponse;
import response.Default.GenericResponse;

import services.GPSTracker;

import utils.InputValidatorHelper;
import utils.Utils;

import validation.LoginValidator;

/**
 * Class that allows the user to authenticate on the app using user credentials
 */
public class LoginActivity extends AppCompatActivity {

    private TextInputEditText username, password;
    private Button login;
    private Utils utils;
    private InputValidatorHelper validator;
    private ObjectMapper mapper;
    /**
     * Backs the country spinner; stays null until parsed from the intent extra or loaded by
     * setCountries, and each successful response or cache read replaces it.
     */
    private ArrayList<Country> countries;
    private Intent indexIntent;
    private JSONObject jsonObject;
    private RequestHandler requestHandler;
    private CountryResponse countryResponse;
    /**
     * restCacheCountry is the cache row the country request fills and upserts, and its resource
     * and context fields are the key for reading it back when offline.
     */
    private RestCache restCacheCountry, restCacheCurrency, restCacheUser;
    /**
     * dialog holds the fingerprint confirmation layout; loadingDialog is the non-cancelable
     * overlay that setLoadingModeTo shows and hides.
     */
    private Dialog dialog, loadingDialog;
    private SpinnerHelper spinnerHelper;
    public AppCompatImageView solbenixLogo;
    private SharedPreferences loginPreferences;
    private SharedPreferences preferences;
    private boolean allowFingerPrint, userIsInteracting;
    private AuthUserResponse authUserResponse;
    private AuthUserRequest authUserRequestObject;
    private Country country;
    private AppCompatSpinner spinner;
    /**
     * A second non-cancelable indeterminate loading view, created in init and exposed through the
     * accessor pair below.
     */
    private ProgressDialog processDialog;
    private ImageView show_password;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Toast toast;
    private boolean isSpinnerInitial = true;

    public ProgressDialog getProcessDialog() {
        return processDialog;
    }

    public void setProcessDialog(ProgressDialog processDialog) {
        this.processDialog = processDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the window and the
        // inflated layout both use it.
        setTheme(R.style.AppTheme_NoActionBar);

        // Static preferences shared with BaseActivity; init reads the saved country and user id
        // from them and skips that step when they are null.
        loginPreferences = BaseActivity.loginPreferences;
        restCacheCountry = new RestCache();
        restCacheUser = new RestCache();

        // This rewrites the "solbenix" preferences on every create, before any request below can
        // read them.
        setPreferences();

        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because the framework rejects window feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        new Utils().setAppLanguage(Locale.getDefault().getLanguage(), LoginActivity.this);
        setContentView(R.layout.activity_login);
        // Initialised before init so the country request's cache upsert and cache lookup find the
        // database ready.
        DatabaseManager.getInstance().init(this);
        init();
        // A transparent window background leaves only the loading_view layout visible, and
        // setCancelable(false) stops back from dismissing it.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loading_view);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        loadingDialog.setTitle("");
        solbenixLogo = (AppCompatImageView) findViewById(R.id.solbenix_slogan);
        // Any device language code containing "es" switches to the Spanish slogan; every other
        // language keeps the image from the layout.
        if (solbenixLogo != null)
            if(Locale.getDefault().getLanguage().contains("es"))
                solbenixLogo.setImageResource(R.drawable.slogan_blue_es);

        findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params= new Bundle();
                mFirebaseAnalytics.logEvent(getString(R.string.login_signup),params);

                // The selection is read at click time, so the URL follows the spinner's current
                // choice.
                country = (Country) ((AppCompatSpinner) findViewById(R.id.login_spinner)).getSelectedItem();
                String url;
                // A known user's gateway and language take precedence; otherwise the selected
                // country's gateway is used with the device language; with neither, nothing opens.
                if (BaseActivity.getAeroUser()!=null){
                    url = getString(R.string.sign_up_url, BaseActivity.getAeroUser().getGateway(), BaseActivity.getAeroUser().getLanguage(), BaseActivity.getAeroUser().getGateway());
                } else if (country != null) {
                    url = getString(R.string.sign_up_url, country.getGateway(),Locale.getDefault().getLanguage(),country.getGateway());
                } else {
                    return;
                }
                // Hands the sign-up URL to whatever app handles ACTION_VIEW for it, such as a
                // browser.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
    }

    /**
     * Gets all the objects from the activity layout and defines some listeners for detecting events on screen
     */
    private void init() {

        mapper = new ObjectMapper();
        validator = new InputValidatorHelper();
        // Fingerprint use is allowed only from API 23 (Marshmallow) upward.
        allowFingerPrint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        spinnerHelper = new SpinnerHelper(findViewById(R.id.login_spinner));

        login = (Button) findViewById(R.id.btn_login);

        Commons_2.overrideFonts(this, findViewById(R.id.login_container),R.string.font,R.string.font_bold);

        utils = new Utils();

        indexIntent = new Intent(this, TrackingActivity.class);
        dialog = new Dialog(LoginActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.fingerprint_confirmation_dialog);
        dialog.setTitle(R.string.login_confirm_fingerprint);
        restCacheCountry = new RestCache();
        restCacheCurrency = new RestCache();
        processDialog = new ProgressDialog(LoginActivity.this);
        processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        processDialog.setContentView(R.layout.loading_view);
        processDialog.setIndeterminate(true);
        processDialog.setCancelable(false);
        preferences = utils.getPreferences(LoginActivity.this, "userLoginInfo");

        try {
            // A missing or malformed "countryList" extra throws here and leaves countries null,
            // which makes fillView fetch the list from the server instead.
            countries = mapper.readValue(getIntent().getStringExtra("countryList"), new TypeReference<ArrayList<Country>>() {
            });
        } catch (Exception ex) {
            countries = null;
        }
        username = (TextInputEditText) findViewById(R.id.login_txt_account);
        password = (TextInputEditText) findViewById(R.id.login_txt_password);
        // When countries came from the intent, fillView sets the spinner adapter synchronously, so
        // the setSelection below has items to choose from.
        fillView();
        initEvents();
        if (BaseActivity.loginPreferences != null) {

            if (this.countries != null) {
                try {
                    Country country = BaseActivity.mapper
                            .readValue(loginPreferences.getString("Country", ""), Country.class);
                    // Position of the saved country in the list, or the list size when it is absent
                    int index = 0;
                    while (index < this.countries.size()
                            && !country.getNameEnglish().equals(this.countries.get(index).getNameEnglish()))
                        index = index + 1;

                    // Example: with countries [A, B, C] and a saved B, the loop stops at index 1
                    // and the spinner selects it. A saved country missing from the list ends at
                    // index 3, equal to the size, and leaves the selection unchanged. An
                    // unparsable stored value is only printed.
                    if (index < this.countries.size())
                        ((AppCompatSpinner) findViewById(R.id.login_spinner)).setSelection(index);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                // UserId is stored as JSON text and decoded through the mapper, so a stored
                // "\"user1\"" yields user1.
                String userId = BaseActivity.mapper.readValue(loginPreferences.getString("UserId", ""), String.class);
                if (!userId.isEmpty())
                    username.setText(userId);
                else
                    username.setText("");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Shows the overlay when state is true and dismisses it otherwise; any exception from show or
     * dismiss is only printed.
     */
    public void setLoadingModeTo(boolean state) {
        try {
            if (loadingDialog != null)
                if (state)
                    loadingDialog.show();
                else
                    loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key is written with its own editor and apply call. Every value is a fixed string except
     * ip_address, which Commons_2 derives from the application context.
     */
    private void setPreferences() {
        SharedPreferences prefs = getSharedPreferences("solbenix", Context.MODE_PRIVATE);
        prefs.edit().putString("solbenix_ws_url", "https://ws.service-dev.example/Services.svc").apply();
        prefs.edit().putString("ip_address", Commons_2.getIpAddress(getApplicationContext())).apply();

        prefs.edit().putString("solbenix_ws_name_space", "http://tempuri.org/").apply();
        prefs.edit().putString("solbenix_ws_service_url", "https://ws.service-dev.example/Services.svc").apply();
        prefs.edit().putString("solbenix_ws_service_user", "YOUR_SERVICE_USER").apply();
        prefs.edit().putString("solbenix_ws_service_password", "YOUR_SERVICE_PASSWORD").apply();
        prefs.edit().putString("amazon_prelaertable_page", "/gp/aw/ya/ref=yo_ii_od").apply();
    }

    /**
     * Initialize all events avaliable on objects from activity_login layout
     */
    private void initEvents() {

        preferences.getString("userData", null);
        // Only the keyboard's Go action submits, and because the listener returns false the event
        // is reported as not consumed.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO)
                    if (validateFields())
                        goToValidator();

                return false;
            }
        });

        // The button and the Go action share one path: validateFields, then goToValidator.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields())
                    goToValidator();
            }
        });
    }

    /**
     * Fill the activity view with the countries data
     */
    private void fillView() {
        setCountries();

    }

    private void countrySpinnerHandler() {
        // ArrayAdapter with simple_spinner_item shows each Country by its toString text.
        ArrayAdapter arrayAdapter = new ArrayAdapter(LoginActivity.this, android.R.layout.simple_spinner_item, countries);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHelper.getSpinner().setAdapter(arrayAdapter);
        // Focusable in touch mode means a tap may first just take focus; opening the dropdown when
        // focus arrives avoids a second tap.
        spinnerHelper.getSpinner().setFocusableInTouchMode(true);

        spinnerHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    spinnerHelper.getSpinner().performClick();
            }
        });
        // Hands the filled spinner and the list to Utils.setCurrentCountry;
        // onRequestPermissionsResult reruns this whole method once fine location is granted.
        utils.setCurrentCountry(LoginActivity.this,this, spinnerHelper, countries);

    }

    /**
     * Gets all the countries from the server
     */
    private void setCountries() {
        // Only a null list triggers the request; a list from the intent goes straight to the
        // spinner.
        if (countries == null) {
            Map<String, String> params = new HashMap<>();
            params.put("content-type", getResources().getString(R.string.content_type));
            // The country resource path embeds the device language and is then formatted into the
            // marketplace API base URL.
            String url = String.format(getResources().getString(R.string.marketplace_api_url), String.format(getResources().getString(R.string.get_country_resource), Locale.getDefault().getLanguage()));
            requestHandler = new RequestHandler(LoginActivity.this, restCacheCountry);
            requestHandler.CreateObjectRequest(url, Request.Method.GET, params, null, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    LoginActivity.this.jsonObject = jsonObject;
                    try {
                        GenericResponse response = mapper.readValue(jsonObject.toString(), GenericResponse.class);
                        if (response != null) {
                            // Only status 200 with non-null results is used. The parsed
                            // CountryResponse is re-serialised into restCacheCountry and upserted
                            // so onRequestError can rebuild the list offline. Any other status, a
                            // null response or a parse failure shows the same error toast.
                            if (response.getStatus() == 200 && response.getResults() != null) {
                                countryResponse = mapper.convertValue(response.getResults(), CountryResponse.class);
                                countries = countryResponse.getCountries();
                                restCacheCountry.response = mapper.writeValueAsString(countryResponse);
                                DatabaseManager.getInstance().upsertRestCache(restCacheCountry);
                                countrySpinnerHandler();
                            } else
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    } catch (Exception exception) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // The user is told about the failure first; then the first cached row for
                    // restCacheCountry's resource and context, if present, repopulates the
                    // spinner.
                    utils.createSnackbarMessage(LoginActivity.this, getResources().getString(R.string.global_can_not_connect));
                    try {
                        List<RestCache> list = null;
                        list = DatabaseManager.getInstance().getRestCacheByResource(restCacheCountry.resource, restCacheCountry.context);
                        if (!list.isEmpty()) {
                            countryResponse = mapper.readValue(list.get(0).response, CountryResponse.class);
                            countries = countryResponse.getCountries();
                            countrySpinnerHandler();
                        }
                    } catch (Exception exception) {
                        // No usable cached country list; keep the view as it is
                    }
                }
            });
        } else {
            countrySpinnerHandler();
        }
    }

    private void goToValidator() {
        // The search term wins when both extras are set; with neither, intent stays null and null
        // is passed on to LoginValidator.
        String searchTerm = getIntent().getStringExtra("searchTerm");
        String tracking_number = getIntent().getStringExtra("tracking_number");
        Intent intent = null;

        if (StringUtils.isNotEmpty(searchTerm)) {
            intent = new Intent(LoginActivity.this, BuySearch.class);
            intent.putExtra("searchTerm", searchTerm);
        } else if (StringUtils.isNotEmpty(tracking_number)) {
            intent = new Intent(LoginActivity.this, TrackingActivity.class);
            intent.putExtra("tracking_number", tracking_number);
        }

        // Each attempt replaces the shared static CredentialParameters with a new one holding the
        // auth URL, password, selected country and user id, and passes it to LoginValidator.
        BaseActivity.credentialParameters = new CredentialParameters();
        BaseActivity.credentialParameters.setUrl(String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.auth_user_resource)));
        BaseActivity.credentialParameters.setPassword(((TextInputEditText) findViewById(R.id.login_txt_password)).getText().toString());
        Country _country = (Country) ((AppCompatSpinner) findViewById(R.id.login_spinner)).getSelectedItem();
        country = _country;
        BaseActivity.credentialParameters.setCountry(_country);
        BaseActivity.credentialParameters.setUserId(((TextInputEditText) findViewById(R.id.login_txt_account)).getText().toString());

        LoginValidator.ValidateUserCredentialsFromForm(this, BaseActivity.credentialParameters, BaseActivity.action_Login, BaseActivity.loginPreferences, intent, null);
    }


    public void wrongLogin() {
        Toast.makeText(this,getResources().getString(R.string.login_can_not_logi),Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates if the password and username fields are filled
     *
     * @return true when the password, the username and the country are all set
     */
    private Boolean validateFields() {

        // Each empty field gets a required-field error and counts once. For example, an empty
        // password with a filled user id gives errorfields 1 and false. A missing country also
        // counts but shows no error, and this call refreshes the country field as a side effect.
        String pass = password.getText().toString();
        int errorfields = 0;
        if (validator.isNullOrEmpty(pass)) {
            password.setError(getResources().getString(R.string.global_field_required));
            errorfields++;
        }

        String user = username.getText().toString();
        if (validator.isNullOrEmpty(user)) {
            username.setError(getResources().getString(R.string.global_field_required));
            errorfields++;
        }

        country = (Country) ((AppCompatSpinner) findViewById(R.id.login_spinner)).getSelectedItem();
        if(country == null)
            errorfields++;

        return (errorfields == 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only ACCESS_FINE_LOCATION is handled, and the grant is rechecked through ContextCompat
        // rather than read from grantResults. If it is still denied, GPSTracker shows its settings
        // alert; if granted, the spinner setup reruns.
        if (permissions != null && permissions.length > 0) {
            for (String per : permissions) {
                switch (per) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            GPSTracker gps = new GPSTracker(LoginActivity.this);
                            gps.showSettingsAlert();
                        } else {
                            countrySpinnerHandler();
                        }
                        break;
                }
            }
        }
    }

}
