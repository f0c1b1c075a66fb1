/*
 * Checks a user's login against a back-end service, either by replaying the session token saved
 * from an earlier login or by sending the credentials entered in a form, then stores the returned
 * user data and moves the app on. Both public entry points first store the given listener in a
 * static field and call registerFCM. Each then maps a request object to a Map, passes chosen keys
 * to utils.applyRSAToParameters and posts it through RequestHandler. A failed token check sends
 * the user to the splash screen, while a failed form login is reported to LoginActivity or shown
 * as a toast. Many successful paths end in GoToEntrance, and state is shared through static fields
 * here and on BaseActivity (loginPreferences, mapper, credentialParameters and the user session).
 */
package validation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.LoginActivity;
import com.solbenix.myaeroII.activities.SplashScreenActivity;
import com.solbenix.myaeroII.activities.TrackingActivity;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import controllers.FingerprintController;

import handler.RequestHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import model.currency.Currency;
import model.database.RestCache;
import model.loginData.SolbenixUser;
import model.loginData.CredentialParameters;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import request.AuthUser.Login.AuthUserData;
import request.AuthUser.Login.AuthUserRequest;
import request.ValidateToken.Request;
import request.ValidateToken.ValidateTokenRequest;

import response.AuthUser.AuthUserResponse;
import response.Default.GenericResponse;
import response.ValidateToken.ValidateTokenResponse;

import utils.LoginValidationListener;
import utils.Utils;

public class LoginValidator {
    /**
     * Static, so a single listener serves every call, and each entry point replaces it.
     * GoToEntrance reads it when a response arrives, so passing null means the next screen is
     * started as an activity instead of being reported through a callback.
     */
    private static LoginValidationListener listener;
    /**
     * One Utils instance shared by all static methods for encoding parameters, saving preferences,
     * the local IP and currency loading.
     */
    private static Utils utils = new Utils();
    /**
     * Stays null until registerFCM fetches a Firebase token, and while it is null registerFCM
     * tries again on each call. The form login sends it both inside AuthUserData and as the outer
     * deviceId.
     */
    private static String pushNotificationToken = null;

    public static LoginValidationListener getMl() {
        return listener;
    }

    public static void setMl(LoginValidationListener listener) {
        LoginValidator.listener = listener;
    }

    public static String getPushNotificationToken() {
        return pushNotificationToken;
    }

    public static void setPushNotificationToken(String pushNotificationToken) {
        LoginValidator.pushNotificationToken = pushNotificationToken;
    }

    //Consulta el servicio de back para validar que el token es el correcto
    public static void ValidateUserCredentialByToken(final Context context, CredentialParameters credentialParameters, final Intent actionIntent, LoginValidationListener listener) {
        // Set before the request is sent, because the callback runs later and reaches this
        // listener through the static field, not through the parameter.
        setMl(listener);
        registerFCM();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        headers.put("content-type", context.getResources().getString(R.string.content_type));
        // The validate-token resource name fills the placeholder in the marketplace API URL
        // format.
        String url = String.format(context.getResources().getString(R.string.marketplace_api_url), context.getResources().getString(R.string.validate_token_resource));

        try {
            // user_info is the JSON that LoadUserData saves after a login. If it is missing or
            // empty, the throw below lands in the outer catch and the user goes to the splash
            // screen.
            String userInfo = BaseActivity.loginPreferences.getString("user_info", null);
            if (userInfo != null && !userInfo.isEmpty()) {
                AuthUserResponse authUserResponse = BaseActivity.mapper.readValue(userInfo, AuthUserResponse.class);
                ValidateTokenRequest validateTokenRequest = new ValidateTokenRequest();
                validateTokenRequest.setAppId(context.getResources().getString(R.string.app_id));

                Request request = new Request();
                request.setToken(authUserResponse.getToken());
                request.setService(context.getResources().getString(R.string.ServiceID));
                validateTokenRequest.setRequest(request);

                // convertValue flattens the request object into the POST parameters, and only the
                // "request" key is given to applyRSAToParameters here.
                params = BaseActivity.mapper.convertValue(validateTokenRequest, Map.class);
                utils.applyRSAToParameters(params, new String[]{"request"}, context);

                RequestHandler requestHandler = new RequestHandler(context, new RestCache());
                requestHandler.CreateObjectRequest(url, com.android.volley.Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject owner) {
                        try {
                            GenericResponse responseBody = BaseActivity.mapper.readValue(owner.toString(), GenericResponse.class);
                            if (responseBody != null) {
                                // Success needs status 200 and an empty errors list. Every other
                                // branch, and any exception while mapping, takes the same fail
                                // path to the splash screen.
                                if (responseBody.getStatus() == 200) {
                                    // The same results object is read twice: once as
                                    // ValidateTokenResponse to check its errors, then as
                                    // AuthUserResponse to rebuild the session.
                                    ValidateTokenResponse validateTokenResponse = BaseActivity.mapper.convertValue(responseBody.getResults(), ValidateTokenResponse.class);
                                    if (validateTokenResponse.getErrors().isEmpty()) {
                                        AuthUserResponse authUserResponse = BaseActivity.mapper.convertValue(responseBody.getResults(), AuthUserResponse.class);
                                        // User data is loaded before navigating, so the session
                                        // and preferences are set when the next screen starts.
                                        // LoadUserData catches its own errors, so navigation still
                                        // happens if it fails.
                                        LoadUserData(context, authUserResponse);
                                        callSuccessFromFingerprint(context, actionIntent);
                                    } else callFailFromFingerprint(context);
                                } else callFailFromFingerprint(context);
                            } else callFailFromFingerprint(context);
                        } catch (Exception e) {
                            callFailFromFingerprint(context);
                        }
                    }

                    @Override
                    public void onRequestError(VolleyError error) {
                        // A network or HTTP error is treated the same as a rejected token.
                        callFailFromFingerprint(context);
                    }
                });
            } else throw new Exception("Missing user data...");
        } catch (Exception e) {
            // Covers a missing user_info value, an unreadable stored JSON and errors while
            // building the request, all before anything is sent.
            callFailFromFingerprint(context);
        }
    }

    /**
     * Turns loading mode on or off for the calling screen. LoginActivity is checked first and
     * updated through runOnUiThread. Any other BaseActivity is updated on the current thread, and
     * any other context is left alone.
     */
    private static void contextUpdater(final Context context, final boolean loadingEnable) {
        if (context instanceof LoginActivity)
            ((LoginActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((LoginActivity) context).setLoadingModeTo(loadingEnable);
                }
            });
        else if (context instanceof BaseActivity)
            ((BaseActivity) context).setLoadingModeTo(loadingEnable);
    }

    //Consulta el servicio de back para validar que los datos de ingreso son los correctos
    public static void ValidateUserCredentialsFromForm(final Context context, CredentialParameters credentialParameters, final BaseActivity.ActionLogin actionLogging, final SharedPreferences sharedPreferences, final Intent actionIntent, LoginValidationListener listener) {
        setMl(listener);
        registerFCM();
        // Loading is switched on before the request and switched off in the finally block of both
        // callbacks, so it is cleared on every outcome.
        contextUpdater(context, true);
        RestCache restCache = new RestCache();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        headers.put("content-type", context.getResources().getString(R.string.content_type));
        AuthUserRequest authUserRequest = new AuthUserRequest();

        // The request carries the selected country's gateway, the user id and password, the cached
        // push token (null if Firebase has not yet given one), fixed platform strings, the OS
        // release, the manufacturer, the model, the local IP and the service id.
        AuthUserData authUserData = new AuthUserData(credentialParameters.getCountry().getGateway(), credentialParameters.getUserId(),
                credentialParameters.getPassword(), false, getPushNotificationToken(),
                "8", "Android", android.os.Build.VERSION.RELEASE.toString(), android.os.Build.MANUFACTURER,
                Build.MODEL, "MySolbenixApp", String.valueOf(76), utils.getLocalIpAddress(), context.getResources().getString(R.string.ServiceID));
        // The push token is sent in the outer request's deviceId instead.
        authUserData.setDeviceID("");

        authUserRequest.setAppId(context.getResources().getString(R.string.app_id));
        authUserRequest.setDeviceId(getPushNotificationToken());
        authUserRequest.setRequest(authUserData);

        params = BaseActivity.mapper.convertValue(authUserRequest, Map.class);
        // Unlike the token check, both "request" and "deviceId" are given to applyRSAToParameters.
        utils.applyRSAToParameters(params, new String[]{"request", "deviceId"}, context);

        RequestHandler requestHandler = new RequestHandler(context, restCache);
        // The URL comes from the credential parameters rather than from resources, and 30000 is
        // passed to RequestHandler after the callback.
        requestHandler.CreateObjectRequest(credentialParameters.getUrl(), com.android.volley.Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject owner) {
                try {
                    GenericResponse responseBody = BaseActivity.mapper.readValue(owner.toString(), GenericResponse.class);
                    if (responseBody != null) {
                        // Needs status 200 and non-null results, and after that an empty errors
                        // list. Each other case goes to callFailFromLoginForm.
                        if (responseBody.getStatus() == 200 && responseBody.getResults() != null) {
                            AuthUserResponse authUserResponse = BaseActivity.mapper.convertValue(responseBody.getResults(), AuthUserResponse.class);
                            if (authUserResponse.getErrors().isEmpty())
                                callSuccessFromLoginForm(context, authUserResponse, actionLogging, sharedPreferences, actionIntent);
                            else callFailFromLoginForm(context);
                        } else callFailFromLoginForm(context);
                    } else callFailFromLoginForm(context);
                } catch (Exception e) {
                    callFailFromLoginForm(context);
                    // Besides the normal failure handling, the exception message is shown to the
                    // user after the generic error text.
                    Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request) + ". Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                } finally {
                    contextUpdater(context, false);
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                try {
                    callFailFromLoginForm(context);
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    contextUpdater(context, false);
                }
            }
        }, 30000);
    }

    private static void callSuccessFromFingerprint(Context context, Intent actionIntent) {
        GoToEntrance(context, actionIntent);
    }

    /**
     * Starts the splash screen with "UseFirstOpen" set to the string "true", not a boolean, so the
     * receiver must read it as a string extra.
     */
    private static void callFailFromFingerprint(Context context) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra("UseFirstOpen", "true");
        context.startActivity(intent);
    }

    /**
     * Yes saves IsFingerprintEnable as true and opens the enrolment dialog without navigating. No
     * saves false and goes straight to GoToEntrance. commit writes synchronously, so the flag is
     * stored before the next step runs.
     */
    private static void AskToUseFingerPrint(final Context context, final SharedPreferences sharedPreferences, final Intent intent) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.login_ask_use_fingerprint))
                .setMessage(context.getString(R.string.login_explanation_fingerprint))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sharedPreferences.edit().putBoolean("IsFingerprintEnable", true).commit();
                        enableFingerprint(context, intent);
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sharedPreferences.edit().putBoolean("IsFingerprintEnable", false).commit();
                        GoToEntrance(context, intent);
                    }})
                .setIcon(R.drawable.touch_id)
                .show();
    }

    /**
     * Builds the session user from the response's customer information and its gateway. The mobile
     * number fills two arguments, and the country UI type is taken from
     * BaseActivity.credentialParameters as JSON. Any exception, such as missing customer
     * information, stops the remaining steps and shows a connection toast, but callers still
     * navigate afterwards.
     */
    private static void LoadUserData(Context context, AuthUserResponse authUserResponse) {
        HashMap<String, Object> usrData = new HashMap<String, Object>();

        try {
            SolbenixUser loggedUser = new SolbenixUser(String.valueOf(authUserResponse.getCustomerInformation().getId()),
                    authUserResponse.getToken(),
                    authUserResponse.getCustomerInformation().getGateway().getWebCode(),
                    authUserResponse.getCustomerInformation().getFullName(),
                    authUserResponse.getCustomerInformation().getEmail(),
                    authUserResponse.getCustomerInformation().getLanguage(),
                    String.valueOf(authUserResponse.getCustomerInformation().getAccout()),
                    authUserResponse.getCustomerInformation().getGateway().getCurrencySymbol(),
                    authUserResponse.getCustomerInformation().getGateway().getCurrencyISO(), "",
                    "1",authUserResponse.getCustomerInformation().getBirthDate(),
                    authUserResponse.getCustomerInformation().getPhoneMobileNumber(),
                    authUserResponse.getCustomerInformation().getPhoneMobileNumber(),
                    authUserResponse.getCustomerInformation().getAddressLine1(),
                    false,
                    new ArrayList<Currency>() {
                    }, authUserResponse.getCustomerInformation().getPosCredentialsToken(),
                            BaseActivity.mapper.writeValueAsString(BaseActivity.credentialParameters.getCountry().getUiType()),
                            authUserResponse.getCustomerInformation().getOwner(),
                            authUserResponse.getTokenMyAero(),
                            authUserResponse.getCustomerInformation().getUserBoxAddress(),
                            76,
                            authUserResponse.getCustomerInformation().getPriceSmartMembershipId()
            );

            saveDateLogin(context);
            // This stored JSON is what ValidateUserCredentialByToken reads back, so a token check
            // can only succeed after a login has saved it here.
            BaseActivity.loginPreferences.edit().putString("user_info", BaseActivity.mapper.writeValueAsString(authUserResponse)).commit();
            BaseActivity.setUserSession(loggedUser);

            usrData.put("userData", BaseActivity.mapper.writeValueAsString(loggedUser));
            // A second copy of the user, serialized under "userData", is saved through
            // utils.savePreferences with the "userLoginInfo" name.
            utils.savePreferences(context, usrData, "userLoginInfo");

            RestCache restCache = new RestCache();
            utils.loadUserCurrency(context, restCache);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.global_can_not_connect), Toast.LENGTH_SHORT).show();
        }
    }

    private static void updateLoginCredentials(AuthUserResponse authUserResponse) {
        // Saves the user id, URL, country and UI type from BaseActivity.credentialParameters, not
        // from the response.
        SharedPreferences.Editor editor = BaseActivity.loginPreferences.edit();
        editor.putString("UserId", BaseActivity.credentialParameters.getUserId());
        // The session goes on by its token, so the password is not kept on the device.
        editor.remove("Password");
        editor.putString("Url", BaseActivity.credentialParameters.getUrl());
        try {
            editor.putString("Country", BaseActivity.mapper.writeValueAsString(BaseActivity.credentialParameters.getCountry()));
            editor.putString("UiType", BaseActivity.mapper.writeValueAsString(BaseActivity.credentialParameters.getCountry().getUiType()));
        } catch (IOException e) {
            // A serialization failure only prints the trace, and commit still saves the keys
            // already put.
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * Only LoginActivity gets credential saving, dialog dismissal, the account-owner check and the
     * fingerprint offer. Any other context just loads the user data and moves on.
     */
    private static void callSuccessFromLoginForm(final Context context, final AuthUserResponse authUserResponse, BaseActivity.ActionLogin actionLogging, SharedPreferences sharedPreferences, Intent actionIntent) {
        if (context instanceof LoginActivity) {
            final LoginActivity loginActivity = (LoginActivity) context;

            updateLoginCredentials(authUserResponse);
            LoadUserData(context, authUserResponse);
            loginActivity.getProcessDialog().dismiss();

            // A user whose getOwner is false gets a choice dialog and neither button calls
            // GoToEntrance. The dialog is skipped when the activity is finishing, so no window is
            // shown for an activity that is going away.
            if (!authUserResponse.getCustomerInformation().getOwner()) {
                if (!((Activity) context).isFinishing())
                    new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.login_msg_auth_user))
                            .setPositiveButton(R.string.login_msg_go_to_old_app, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String appPackageName = context.getString(R.string.old_package_name);
                                    try {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            }).setNegativeButton(R.string.login_msg_my_own_account, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The default sign-up URL uses the response gateway and the device
                            // locale language. If BaseActivity.getAeroUser() is set, its gateway
                            // and language replace them.
                            String uriSignUp = context.getString(R.string.sign_up_url, authUserResponse.getCustomerInformation().getGateway(), Locale.getDefault().getLanguage(), authUserResponse.getCustomerInformation().getGateway());
                            if (BaseActivity.getAeroUser() != null) {
                                uriSignUp = context.getString(R.string.sign_up_url, BaseActivity.getAeroUser().getGateway(), BaseActivity.getAeroUser().getLanguage(), BaseActivity.getAeroUser().getGateway());
                            }

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriSignUp));
                            context.startActivity(browserIntent);
                        }
                    }).show();
            } else if (actionLogging == BaseActivity.ActionLogin.FirstOpen && android.os.Build.VERSION.SDK_INT >= 23) {
                try {
                    FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager == null) GoToEntrance(context, actionIntent);
                    else if (fingerprintManager.isHardwareDetected())
                        AskToUseFingerPrint(context, sharedPreferences, actionIntent);
                    else {
                        GoToEntrance(context, actionIntent);
                    }
                } catch (Exception e) {
                    GoToEntrance(context, actionIntent);
                }
            } else GoToEntrance(context, actionIntent);
        } else {
            LoadUserData(context, authUserResponse);
            GoToEntrance(context, actionIntent);
        }
    }

    /**
     * Shows the confirmation dialog and starts authentication with a controller in ToSaveData
     * mode. Nothing here navigates afterwards, so what follows a scan is left to
     * FingerprintController. Exceptions from show or startAuth are swallowed, which leaves the
     * user on the current screen.
     */
    private static void enableFingerprint(final Context context, final Intent actionIntent) {
        Dialog fingerprintDialog = new Dialog(context);
        fingerprintDialog.setContentView(R.layout.fingerprint_confirmation_dialog);
        fingerprintDialog.setTitle(R.string.login_confirm_fingerprint);
        FingerprintController fingerPrintController;
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        fingerPrintController = new FingerprintController(context, FingerprintController.CallerMode.ToSaveData, null, fingerprintDialog, null);
        try {
            fingerprintDialog.show();
            fingerPrintController.startAuth(fingerprintManager, null);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * LoginActivity dismisses its progress dialog and handles the failure itself. Any other
     * context only gets the toast from wrongLogin.
     */
    private static void callFailFromLoginForm(Context context) {
        if (context instanceof LoginActivity) {
            LoginActivity loginActivity = ((LoginActivity) context);
            loginActivity.getProcessDialog().dismiss();
            loginActivity.wrongLogin();
        } else wrongLogin(context);
    }

    public static void wrongLogin(Context context) {
        Toast.makeText(context, context.getResources().getString(R.string.login_can_not_logi), Toast.LENGTH_SHORT).show();
    }

    /**
     * If a listener is set, it gets callback(true) and no activity is started. Otherwise the given
     * intent is started when it has a non-empty searchTerm, tracking_number or loginValidator
     * extra, checked in that order. A null intent, or one without these extras, opens
     * TrackingActivity with fromLogin set to true.
     */
    private static void GoToEntrance(Context context, Intent intent) {
        LoginValidationListener listener = LoginValidator.listener;
        if (listener != null) listener.callback(true);
        else {
            Intent newIntent = new Intent(context, TrackingActivity.class);
            newIntent.putExtra("fromLogin", true);
            if (intent != null && StringUtils.isNotEmpty(intent.getStringExtra("searchTerm")))
                context.startActivity(intent);
            else if (intent != null && StringUtils.isNotEmpty(intent.getStringExtra("tracking_number")))
                context.startActivity(intent);
            else if (intent != null && StringUtils.isNotEmpty(intent.getStringExtra("loginValidator")))
                context.startActivity(intent);
            else context.startActivity(newIntent);
        }
    }

    public static void registerFCM() {
        // The subscription and token fetch happen only while no token is cached. If getToken
        // returns null, the next call subscribes to "news" again.
        if (getPushNotificationToken() == null) {
            FirebaseMessaging.getInstance().subscribeToTopic("news");
            setPushNotificationToken(FirebaseInstanceId.getInstance().getToken());
        }
    }

    private static void saveDateLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("login_date", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Skipped when called from SplashScreenActivity, so the stored epoch milliseconds keep the
        // time of the last login made from any other screen.
        if (!(context instanceof SplashScreenActivity)) {
            editor.putLong("login_date", new Date().getTime());
            editor.commit();
        }
    }
}
