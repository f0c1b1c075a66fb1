/*
 * Decides at launch where the user goes. route reads the login preferences. When the intent asks
 * for a fresh start or no user info is saved, it records which login mode applies and opens
 * LoginActivity. Otherwise it rebuilds the saved credentials into BaseActivity's static fields,
 * then either shows a fingerprint dialog that FingerprintController handles, or shows the loading
 * dialog and asks LoginValidator to validate the session by token. The loading dialog is shown and
 * hidden only through setLoadingModeTo, and onDestroy hides it again.
 */
package com.solbenix.myaeroII.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solbenix.myaeroII.R;

import constants.Globals;

import controllers.FingerprintController;

import database.DatabaseManager;

import model.country.Country;
import model.loginData.CredentialParameters;

import org.apache.commons.lang3.StringUtils;

import utils.Utils;

import validation.LoginValidator;

/**
 * The launcher. A saved session is renewed with the server (after the fingerprint, where the user
 * turned it on) and opens home; with none, or when told to start anew, the login form opens.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * This overlay cannot be cancelled and stays up while the token check runs; onCreate builds it
     * before route can need it.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created with it.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loading_view);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        // route reads the preferences stored in BaseActivity.loginPreferences, so the database and
        // that field are set up first.
        DatabaseManager.init(this);
        BaseActivity.loginPreferences = new Utils().getPreferences(this, Globals.LOGGING_PREFERENCES_MANAGER);
        route(BaseActivity.loginPreferences);
    }

    private void route(SharedPreferences preferences) {
        // contains tells whether the fingerprint question was ever answered. getBoolean alone
        // reads false both when it was never answered and when it was refused.
        boolean fingerprintAnswered = preferences.contains(Globals.IsFingerprintEnable);
        boolean fingerprintEnabled = preferences.getBoolean(Globals.IsFingerprintEnable, false);
        // A UseFirstOpen extra of exactly "true", or a null or empty user_info, sends the user to
        // login whatever else is saved.
        if ("true".equals(getIntent().getStringExtra(Globals.UseFirstOpen))
                || StringUtils.isEmpty(preferences.getString("user_info", null))) {
            // With no key stored this gives FirstOpen; a stored true gives FingerprintEnable; a
            // stored false gives FingerprintDisable.
            BaseActivity.action_Login = !fingerprintAnswered ? BaseActivity.ActionLogin.FirstOpen
                    : fingerprintEnabled ? BaseActivity.ActionLogin.FingerprintEnable : BaseActivity.ActionLogin.FingerprintDisable;
            goToLogin();
            return;
        }

        BaseActivity.credentialParameters = new CredentialParameters();
        BaseActivity.credentialParameters.setUserId(preferences.getString("UserId", Globals.EMPTY_STRING));
        BaseActivity.credentialParameters.setPassword(preferences.getString("Password", Globals.EMPTY_STRING));
        BaseActivity.credentialParameters.setUrl(preferences.getString("Url", Globals.EMPTY_STRING));
        // Any failure to read the stored country leaves it null, so startup goes on.
        try {
            BaseActivity.credentialParameters.setCountry(BaseActivity.mapper.readValue(preferences.getString("Country", Globals.EMPTY_STRING), Country.class));
        } catch (Exception e) {
            BaseActivity.credentialParameters.setCountry(null);
        }

        // The fingerprint path needs API 23 or higher and detected hardware. Without them the
        // session falls through to the token check, even when fingerprint login was turned on.
        if (fingerprintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                BaseActivity.action_Login = BaseActivity.ActionLogin.FingerprintEnable;
                Dialog fingerprintDialog = new Dialog(this);
                fingerprintDialog.setContentView(R.layout.fingerprint_confirmation_dialog);
                fingerprintDialog.setTitle(R.string.login_confirm_fingerprint);
                // Cancelling the dialog drops the saved session and opens the login form.
                fingerprintDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        goToLogin();
                    }
                });
                fingerprintDialog.show();
                new FingerprintController(this, FingerprintController.CallerMode.ToValidate, null, fingerprintDialog, null)
                        .startAuth(fingerprintManager, null);
                // Returns without the token check; what follows a successful scan is up to
                // FingerprintController.
                return;
            }
        }

        // No fingerprint is required, so the loading dialog stays up while the saved credentials
        // are validated by token.
        BaseActivity.action_Login = BaseActivity.ActionLogin.UserLoggedIn;
        setLoadingModeTo(true);
        LoginValidator.ValidateUserCredentialByToken(this, BaseActivity.credentialParameters, null, null);
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // finish takes the splash off the back stack, so pressing back from login does not return
        // here.
        finish();
    }

    /**
     * Exceptions from showing or dismissing the dialog, such as after its window is gone, are only
     * printed.
     */
    public void setLoadingModeTo(boolean state) {
        try {
            if (state)
                loadingDialog.show();
            else
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        setLoadingModeTo(false);
        super.onDestroy();
    }
}
