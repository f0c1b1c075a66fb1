/*
 * Shows the signed-in user's profile summary and leads to the profile sub-screens and to logout.
 * onCreate shapes the screen from the session user: the address row is hidden for the BHS gateway,
 * owner-only rows are hidden for other users, and the fingerprint row appears only on devices with
 * fingerprint hardware. Each onStart posts a profile request, and on a successful response
 * loadProfileInfo fills the text views from the parsed profileData. Logging out posts a logout
 * request and runs logoutActions whether or not that request succeeds, which clears the stored
 * session and restarts at the splash screen.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kyleduo.switchbutton.SwitchButton;

import database.DatabaseManager;

import handler.RequestHandler;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import model.database.RestCache;

import org.json.JSONObject;

import request.Logout.LogoutRequest;
import request.Profile.RequestProfileData;

import response.Default.GenericResponse;
import response.Profile.ResponseProfileData;

import utils.Utils;

import validation.LoginValidator;

public class ProfileActivity extends BaseActivity {

    private TextView txt_profile_name;
    private TextView txt_profile_account;
    private TextView txt_birthday;
    private SharedPreferences preferences;
    /**
     * Used for preferences, currency formatting and logout cleanup; it is assigned in onCreate and
     * is not usable before then.
     */
    private Utils utils;
    private TextView txt_account_type;
    private TextView txt_raf_credit;
    /**
     * Cache handed to the currency load in onCreate, which runs only when the session user has no
     * currencies yet.
     */
    private RestCache restCacheCurrency;
    private LinearLayout ln_miami_address;
    /**
     * Refers to this activity; logoutActions and setFirstTimeHappend pass it to Utils.
     */
    private Context context=this;
    private Utils _utils =new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restCacheCurrency=new RestCache();
        // Loads currencies only when the session user exists and its list is empty, so a filled
        // list is not fetched again. The list is later used to format the refer-a-friend credit.
        if( (getAeroUser()!=null)&&(getAeroUser().getCurrencyList().isEmpty()) ){
            _utils.loadUserCurrency(this,restCacheCurrency);
        }

        // Listeners are attached before the fields below are assigned. This works because handlers
        // that read preferences or utils run only on user input, after onCreate has finished.
        setOnClicks();
        utils = new Utils();
        txt_profile_name = (TextView) findViewById(R.id.profile_name);
        txt_profile_account = (TextView) findViewById(R.id.profile_account);
        txt_birthday = (TextView) findViewById(R.id.txt_birthday);
        // Holds the flag that decides whether the authorized-users explanation is shown.
        preferences = utils.getPreferences(this, "authorization_explanation");
        txt_account_type = (TextView) findViewById(R.id.account_type_value);
        txt_raf_credit = (TextView) findViewById(R.id.raf_credit);




        LinearLayout ln_touch_settings = (LinearLayout) findViewById(R.id.touch);
        ln_miami_address = (LinearLayout) findViewById(R.id.address_information);


        if(ln_miami_address!=null) {
            // trim and toUpperCase let the gateway check also match values such as " bhs ".
            if ((getAeroUser()!=null) && (getAeroUser().getGateway().trim().toUpperCase().equals("BHS")))
                ln_miami_address.setVisibility(View.GONE);
        }

        // FingerprintManager exists only from API 23 (M), so older devices always hide the touch
        // row. On newer devices the row shows only when the service is present and reports
        // hardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager!=null && fingerprintManager.isHardwareDetected()) {
                ln_touch_settings.setVisibility(View.VISIBLE);
            } else {
                ln_touch_settings.setVisibility(View.GONE);
            }
        }
        else {
            ln_touch_settings.setVisibility(View.GONE);
        }

        // Users who are not the account owner lose the information, delivery, payment and
        // authorized-user rows; with no session user, all rows stay visible.
        if ( (getAeroUser() != null) && (!getAeroUser().isOwner()) ){
            findViewById(R.id.information).setVisibility(View.GONE);
            findViewById(R.id.delivery_preferences).setVisibility(View.GONE);
            findViewById(R.id.payment_information).setVisibility(View.GONE);
            findViewById(R.id.auth_users).setVisibility(View.GONE);
        }

        // If analytics logging fails, the error is printed and the screen still loads.
        try {
            if (getAeroUser() != null) {
                logEvents(getAeroUser().getAccountNumber(), getString(R.string.profile_lobby));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Initialized before any logout can reach DatabaseManager.getInstance in deleteCache.
        DatabaseManager.init(this);
        Commons_2.overrideFonts(this, findViewById(R.id.profile_container), R.string.font, R.string.font_bold);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning from a sub-screen fetches and
        // redraws the profile again.
        getProfileInformation();
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_profile;
    }

    private void setFingerprintLogingTo(Boolean value) {
        // Does nothing without login preferences. commit writes synchronously, so the flag is
        // stored before logoutActions goes on to the splash screen.
        if (loginPreferences != null) {
            loginPreferences.edit().putBoolean("IsFingerprintEnable", value).commit();
        }
    }

    //Get profile data
    public void getProfileInformation() {
        // Loading stays on until one of the callbacks or the outer catch turns it off.
        setLoadingModeTo(true);
        final ObjectMapper mapper = BaseActivity.mapper;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();

        headers.put("content-type", getString(R.string.content_type));

        String url = getString(R.string.marketplace_api_url,getString(R.string.GetUserInfo));

        // Every request field comes from the session user. If getAeroUser returns null, the
        // exception lands in the outer catch, which shows the error toast and ends loading.
        RequestProfileData rd = new RequestProfileData();
        try {
            rd.setAccount(getAeroUser().getAccountNumber());
            rd.setGateway(getAeroUser().getGateway());
            rd.setIsOwner(getAeroUser().isOwner());
            rd.setLang(getAeroUser().getLanguage());
            rd.setUniqueId(getAeroUser().getPersonID());
            // Jackson turns the request bean into a map of its properties, which is passed to
            // CreateObjectRequest.
            Map<String, Object> po = mapper.convertValue(rd, Map.class);

            RequestHandler r = new RequestHandler(getApplicationContext(), new RestCache());
            r.CreateObjectRequest(url, Request.Method.POST, headers, po, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Process the JSON
                    try {
                        GenericResponse response = mapper.readValue(result.toString(), GenericResponse.class);
                        if (response != null) {
                            // Success requires an HTTP 200 status inside the response body plus
                            // non-null results. Every other outcome, including parse errors, ends
                            // in the same generic error toast.
                            if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                                if (response.getResults() != null) {
                                    // profileData is an inherited field; it is replaced here
                                    // before loadProfileInfo reads it.
                                    profileData=mapper.convertValue(response.getResults(),ResponseProfileData.class);
                                    loadProfileInfo();
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    } finally {
                        // finally ends loading on every branch of the success callback, including
                        // the exception case.
                        setLoadingModeTo(false);
                    }
                }

                @Override
                public void onRequestError(VolleyError erro) {
                    // A network or server error only ends loading; no message is shown and the
                    // values already on screen remain.
                    setLoadingModeTo(false);
                }
            });
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            setLoadingModeTo(false);
        }
    }

    private void loadProfileInfo(){
        try {
            // Each field is written only when its source text is non-empty, so blanks in the
            // response leave the current text in place. Nested getters are called without null
            // checks; an exception at any step lands in the outer catch and skips the fields after
            // it.
            if ( (profileData!=null)&&(getAeroUser() != null) ) {
                if (!TextUtils.isEmpty(profileData.getProfileInformation().getName().getFirst())) {
                    txt_profile_name.setText(profileData.getProfileInformation().getName().getFirst());
                }
                if (!TextUtils.isEmpty(profileData.getProfileInformation().getBirthdate())) {
                    try {
                        // The birthdate is expected in yyyy-MM-dd form. It is parsed to a Date and
                        // reformatted with the shared BaseActivity.df; a parse failure only logs,
                        // and the remaining fields still load.
                        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
                        Date fecha = formatoDelTexto.parse(profileData.getProfileInformation().getBirthdate());
                        String formattedDate = BaseActivity.df.format(fecha);
                        txt_birthday.setText(formattedDate);
                    } catch (Exception ex) {
                        Log.d("DATE",ex.getMessage());
                    }
                }
                // Both gateway and account must be non-empty, though only the account number goes
                // into the profile_account_0 format string.
                if ((!TextUtils.isEmpty(profileData.getClientInformation().getGateway())) && (!TextUtils.isEmpty(profileData.getClientInformation().getAccount()))) {
                    txt_profile_account.setText(String.format(getResources().getString(R.string.profile_account_0), profileData.getClientInformation().getAccount()));
                }
                if (!TextUtils.isEmpty(profileData.getProfileInformation().getAccountType())) {
                    txt_account_type.setText(profileData.getProfileInformation().getAccountType());
                }
                // The USD balance is a string parsed with Double.parseDouble ("12.50" becomes
                // 12.5) and formatted with the user's currency list. A non-numeric value throws
                // and skips what follows. After this, the fingerprint switch is set from the
                // stored IsFingerprintEnable flag, which is false when absent.
                if (!TextUtils.isEmpty(profileData.getProfileInformation().getReferAFriendBalance().getUsd())) {
                    txt_raf_credit.setText(utils.parseCurrency(Double.parseDouble(profileData.getProfileInformation().getReferAFriendBalance().getUsd()),getAeroUser().getCurrencyList(),this,false));
                }
                ((SwitchButton) findViewById(R.id.sb_text)).setChecked(loginPreferences.getBoolean("IsFingerprintEnable", false));
            }
        } catch (Exception ex){
            // The exception is only printed, and fields already set keep their new values.
            ex.printStackTrace();
        }
    }

    /**
     * Set on clicks to all container layouts
     */
    private void setOnClicks() {
        ((SwitchButton) findViewById(R.id.sb_text)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written straight to login preferences through
                // setFingerprintLogingTo.
                setFingerprintLogingTo(isChecked);

            }
        });
        findViewById(R.id.personal_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PersonalInformationActivity.class);
                // Started from the application context, which is not an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required; the other navigation rows below follow the
                // same pattern.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        findViewById(R.id.address_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddressInformationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        findViewById(R.id.delivery_preferences).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DeliveryPreferences.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        findViewById(R.id.payment_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PaymentInformation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        findViewById(R.id.auth_users).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A missing key (null) means the explanation has not been seen: the flag is saved
                // first, then the explanation screen opens. On later clicks the authorized users
                // list opens directly.
                if (preferences.getString("authorization_explanation", null) == null) {
                    setFirstTimeHappend();
                    intent = new Intent(getApplicationContext(), AuthorizedUserExplanationActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), AuthorizedUserActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        findViewById(R.id.general).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingsAndNotifications.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        findViewById(R.id.layout_logout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProfileActivity.this);
                String title = getResources().getString(R.string.profile_log_out);
                alertDialog.setTitle(title);
                String message = getResources().getString(R.string.logout_confirm);
                alertDialog.setMessage(message);
                String yes = getResources().getString(R.string.global_yes);
                alertDialog.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // Only the positive button logs out; the negative one just dismisses the
                        // dialog.
                        logoutUser();
                    }
                });
                String no = getResources().getString(R.string.global_no);
                alertDialog.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.create();
                alertDialog.show();

            }
        });
    }

    /**
     * Sends the logout request and then clears the local session, whatever the result
     */
    private void logoutUser() {
        // setLoadingVisible posts to the UI thread, since logoutActions also calls it from the
        // request callbacks.
        setLoadingVisible(true);
        final ObjectMapper mapper = new ObjectMapper();
        final Utils utils = new Utils();
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        final RequestHandler r;
        RestCache restCache;
        // The push notification token is sent as the device id, with push notifications switched
        // off for it.
        String token = LoginValidator.getPushNotificationToken();
        LogoutRequest rd = new LogoutRequest();
        rd.setToken(getAeroUser().getToken());
        rd.setIpAddress(utils.getLocalIpAddress());
        rd.setDeviceId(token);
        rd.setAllowPushNotifications(false);
        rd.setAppId(getResources().getString(R.string.app_id));
        rd.setTokenMyAero(getAeroUser().getTokenMyAero());
        headers.put("content-type", getResources().getString(R.string.content_type));

        String url = getString(R.string.marketplace_api_url,getString(R.string.Logout));

        Map<String, Object> po = BaseActivity.mapper.convertValue(rd, Map.class);
        // Only the token entry of the map is named for applyRSAToParameters; the other entries are
        // sent as converted.
        utils.applyRSAToParameters(po, new String[]{"token"},this);
        restCache=new RestCache();
        r = new RequestHandler(this,restCache);
        r.CreateObjectRequest(url, Request.Method.POST, headers, po, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject result) {
               // Success and error run the same cleanup, so the device is signed out locally even
               // when the server cannot be reached.
               logoutActions();
            }

            @Override
            public void onRequestError(VolleyError erro) {
                logoutActions();
            }
        },30000);
    }

    private void logoutActions(){
        // Cleanup order: cookies and cache are cleared, the session is set to null, the
        // fingerprint flag is turned off, the stored userData is overwritten with an empty string,
        // and the recent-search cache is deleted, all before the splash screen starts.
        utils.clearCookiesAndCache(context);
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        HashMap<String, Object> data = new HashMap<>();
        data.put("userData", "");
        setUserSession(null);
        setFingerprintLogingTo(false);
        utils.savePreferences(this, data, "userLoginInfo");
        deleteCache();
        // UseFirstOpen is passed as the string "true", not as a boolean.
        intent.putExtra("UseFirstOpen", "true");
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so back cannot
        // return to the profile after logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        setLoadingVisible(false);
    }

    private void deleteCache() {
        try {
            // Errors are swallowed so a cache problem does not stop the navigation to the splash
            // screen.
            DatabaseManager.getInstance().deleteRecentSearchCache();
        } catch (Exception error) {
            // Ignore delete cache error
        }
    }

    /**
     * <p> Set Loading Mode
     *
     * @param active
     *            True show, false hide
     */
    private void setLoadingVisible(final Boolean active) {
        // The check always holds, since this class extends BaseActivity. runOnUiThread runs the
        // toggle at once on the main thread and otherwise queues it there.
        if (this instanceof BaseActivity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoadingModeTo(active);
                }
            });
        }
    }

    /**
     * Marks that the authorized users explanation has already been shown
     */
    private void setFirstTimeHappend() {
        HashMap<String, Object> data = new HashMap<>();
        // An empty string is stored under the key that the auth users click checks; that click
        // treats any non-null value as already shown.
        data.put("authorization_explanation", "");
        utils.savePreferences(context, data, "authorization_explanation");
    }


}
