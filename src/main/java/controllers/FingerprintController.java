/*
 * Runs fingerprint sign-in through the Android FingerprintManager API and reacts to its callbacks.
 * startAuth checks the stored lockdown record, builds a cipher over a fresh fingerprint-bound AES
 * key held in the Android keystore, checks the device and calls authenticate with this object as
 * the callback. The callbacks then show toasts, count failed tries, record or clear a lockdown in
 * shared preferences, and either store credentials and open tracking or validate the login by
 * token, depending on the caller mode. After too many failures, or while a lockdown is still
 * running, control falls back to the password login dialog of the calling BaseActivity. A new
 * CancellationSignal is made for each authentication, and the keystore field is shared by the two
 * static key helpers.
 */
package controllers;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.SplashScreenActivity;
import com.solbenix.myaeroII.activities.TrackingActivity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import constants.Globals;

import model.country.Country;
import model.fingerprint.FingerprintAuthenticationLog;

import utils.LoginValidationListener;
import utils.Utils;

import validation.LoginValidator;

/**
 * Fingerprint Controller for everything related to device prints on the application.
 */
public class FingerprintController extends FingerprintManager.AuthenticationCallback {

    /**
     * main context needed to notify fingerprint actions
     */
    private Context context;

    private static FingerprintManager.CryptoObject cryptoObject;

    /**
     * Set by generateKey and then read by generateCipher, so generateKey must run first or getKey
     * finds no loaded keystore.
     */
    private static KeyStore keyStore;

    /**
     * cancellation signal for the current fingerprint authentication
     */
    private CancellationSignal cancellationSignal;

    /**
     * stores how many failed tries have been made
     */
    private int counterTries = 0;

    /**
     * main fingerprint controller context mode to distinguish between setter or validate
     */
    private CallerMode callerMode;

    /**
     * dialog dismissed when the fingerprint authentication ends
     */
    private Dialog dialog;

    /**
     * Forwarded unchanged to the password login dialog fallback and to the token validation, so
     * the caller's next screen survives either path.
     */
    private Intent actionIntent;

    /**
     * Listener handed on to the login dialog or the token validator; this class never calls it
     * directly.
     */
    private LoginValidationListener ml;

    /**
     * Reset to zero in the constructor and after a successful scan; otherwise it is only read and
     * written through its accessors.
     */
    private long fingerprintLockdownTimer;


    /**
     * The callbacks go through this getter, so a dialog swapped in by setDialog is the one that
     * gets dismissed.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Set fingerprint context.
     *
     * @param context main activity context
     */
    public FingerprintController(Context context, CallerMode callerMode, Intent actionIntent, Dialog dialog, LoginValidationListener ml) {
        this.context = context;
        this.callerMode = callerMode;
        // A signal is made here and again in every startAuth, because a CancellationSignal stays
        // cancelled once cancel has been called.
        cancellationSignal = new CancellationSignal();
        this.actionIntent = actionIntent;
        this.dialog = dialog;
        this.ml = ml;
        fingerprintLockdownTimer = 0;
    }

    /**
     * this method gets the seconds passed since the fingerprint lockdown
     *
     * @return fingerprint seconds
     */
    private static long getTime() {
        // Stays zero when there is no lockdown date or when reading the log throws, and startAuth
        // and validateFingerprintRetry treat zero as "no active lockdown".
        long resultado = 0;
        try {
            if (BaseActivity.getFingerprintLog().getLockdownDate() != null) {
                // Elapsed milliseconds divided by 1000; for example, a lockdown recorded 90 000 ms
                // ago gives 90 seconds.
                resultado = (new Date(System.currentTimeMillis()).getTime() - BaseActivity.getFingerprintLog().getLockdownDate().getTime()) / 1000;
            }
        } catch (Exception e) {
        }
        return resultado;
    }

    /**
     * start the login fingerprint stuff to get an user auth through fingerprint params
     *
     * @param fingerprintManager manager to authenticate the fingerprint
     */
    public void startAuth(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject generated) {
        //starts cancellation signal
        cancellationSignal = new CancellationSignal();
        // With no stored log at all, the else branch below treats the user as locked out and only
        // closes the dialog, without offering the password dialog.
        if (BaseActivity.getFingerprintLog() != null) {
            //checks whether a fingerprint lockdown is still active
            if (BaseActivity.getFingerprintLog().isFingerprintAvailable() || getTime() >= Integer.valueOf(context.getString(R.string.fingerprintLockdownTime)) || getTime() == 0) {
                // Scanning is allowed when the log says fingerprint is available, or when the
                // elapsed seconds reach the lockdownTime resource, or when there is no lockdown
                // date; if the resource held 60, a lockdown 90 seconds old would pass.
                try {
                    // Callers may pass their own CryptoObject; otherwise one is built around a
                    // cipher whose key needs fingerprint authentication.
                    if (generated == null) {
                        generated = new FingerprintManager.CryptoObject(generateCipher());
                    }
                    // authenticate is only called once hardware, enrolled prints and a secure lock
                    // screen have all been confirmed.
                    if (checkFinger(fingerprintManager, context)) {
                        //starts fingerprint authentication
                        fingerprintManager.authenticate(generated, cancellationSignal, 0, this, null);
                    }
                } catch (Exception e) {
                    // Any failure in key or cipher setup lands here, and the dialog is cancelled
                    // so the user is not left waiting on a scan that never started.
                    Toast.makeText(context, context.getString(R.string.login_unab_to_auth), Toast.LENGTH_LONG).show();
                    if (getDialog() != null) {
                        getDialog().cancel();
                    }
                }
            } else {
                Toast.makeText(context, context.getString(R.string.login_msg_too_man_fai_att), Toast.LENGTH_LONG).show();
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                // Only a BaseActivity can show the password dialog, and the call is posted to the
                // UI thread because the callbacks may not run there.
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity)context).callLoginDialogValidation(actionIntent, context, ml);
                        }
                    });
                }
            }
        } else {
            Toast.makeText(context, context.getString(R.string.login_msg_too_man_fai_att), Toast.LENGTH_LONG).show();
            if (getDialog() != null) {
                getDialog().dismiss();
            }
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A cancelled scan only needs the sensor released; nothing is logged and no lockdown is
        // recorded.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            stopListening();
        } else if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
            // A lockout from the system is stored with the current time and availability false, so
            // later startAuth calls refuse to scan until the lockdownTime resource has passed.
            FingerprintAuthenticationLog fp = new FingerprintAuthenticationLog();
            fp.setAuthenticationAttempts(counterTries);
            fp.setLockdownDate(new Date());
            fp.setFingerprintAvailable(false);
            fp.setLockdownMessage(errString);
            saveFingerPrintLog(errString, fp);
            Toast.makeText(context, context.getString(R.string.login_msg_too_man_fai_att), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, context.getString(R.string.login_fingerprint_auth_warning) + errString, Toast.LENGTH_LONG).show();
        }
        // Every error path, cancellation included, ends by closing the fingerprint dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void saveFingerPrintLog(CharSequence errString, FingerprintAuthenticationLog fp) {
        // Serialises the log to JSON under the fingerprint log key of the login preferences, which
        // BaseActivity later reads back; commit writes synchronously, and serialisation or write
        // failures are swallowed.
        Utils utils = new Utils();
        try {
            utils.getPreferences(context, Globals.LOGGING_PREFERENCES_MANAGER).edit().putString(Globals.FINGERPRINT_LOG, BaseActivity.mapper.writeValueAsString(fp)).commit();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // Called by the system for each print that is read but not recognised, which is separate
        // from the lockout errors above.
        validateFingerprintRetry();
    }

    /**
     * Used to stop the fingerprint sensor from listening again.
     */
    private void stopListening() {
        // The null and isCanceled checks make a second call do nothing, and nulling the field
        // keeps the cancelled signal from being reused.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {

            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void validateFingerprintRetry() {
        // Tries are counted from zero: failures at counts 0 to 3 show 4, 3, 2 and 1 tries left and
        // move the count up, while the fifth failure, at count 4, takes the else branch to the
        // password dialog.
        if (counterTries < 4 && (BaseActivity.getFingerprintLog().isFingerprintAvailable() || getTime() >= Integer.valueOf(context.getString(R.string.fingerprintLockdownTime)) || getTime() == 0)) {
            if (counterTries != 5) {
                Toast.makeText(context, context.getString(R.string.login_fingerprint_auth_warning) + (4 - counterTries) + context.getString(R.string.tries_left), Toast.LENGTH_SHORT).show();
            }
            counterTries++;
        } else {
            if (getDialog() != null) {
                getDialog().dismiss();
            }
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity)context).callLoginDialogValidation(actionIntent, context, ml);
                    }
                });
            }
        }
    }

    /**
     * sends the user to the splash screen as a first open, so the login form is shown
     */
    private void callLoggingFormAsFirstOpen() {
        // The extra marks a first open, so the splash screen shows the login form again.
        Intent intentF = new Intent(context, SplashScreenActivity.class);
        intentF.putExtra(Globals.UseFirstOpen, "true");
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires it.
        intentF.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentF);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Toast.makeText(context, context.getString(R.string.login_fingerprint_auth_warning) + helpString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Puts the splash screen into loading mode while the login or navigation below runs.
        if (context instanceof SplashScreenActivity) {
            ((SplashScreenActivity) context).setLoadingModeTo(true);
        }
        // In save mode the current credentials are stored for later fingerprint logins; the user
        // id, url and country go into the login preferences and country is kept as JSON.
        if (callerMode == CallerMode.ToSaveData) {
            Utils utils = new Utils();
            SharedPreferences prefs = utils.getPreferences(context, Globals.LOGGING_PREFERENCES_MANAGER);
            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(Globals.IsFingerprintEnable, true);
                editor.putString("UserId", BaseActivity.credentialParameters.getUserId());
                // The session goes on by its token, so the password is not kept on the device.
                editor.remove("Password");
                editor.putString("Url", BaseActivity.credentialParameters.getUrl());
                editor.putString("Country", BaseActivity.mapper.writeValueAsString(BaseActivity.credentialParameters.getCountry()));
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reloads the in-memory credentials from what was just committed; Password was removed
            // above, so that read always returns its default.
            BaseActivity.credentialParameters.setUserId(prefs.getString("UserId", Globals.EMPTY_STRING));
            BaseActivity.credentialParameters.setPassword(prefs.getString("Password", Globals.EMPTY_STRING));
            BaseActivity.credentialParameters.setUrl(prefs.getString("Url", Globals.EMPTY_STRING));
            try {
                // If the stored country JSON cannot be parsed, tracking is not opened; a toast is
                // shown and the user is sent back to the login form.
                BaseActivity.credentialParameters.setCountry(BaseActivity.mapper.readValue(prefs.getString("Country", Globals.EMPTY_STRING), Country.class));

                Intent intent = new Intent(this.context, TrackingActivity.class);
                this.context.startActivity(intent);
            } catch (IOException e) {
                Toast.makeText(context, context.getString(R.string.login_can_not_logi), Toast.LENGTH_LONG).show();
                callLoggingFormAsFirstOpen();
            }
        } else if (callerMode == CallerMode.ToValidate) {
            // In validate mode the login is checked by token, with the action intent and listener
            // passed on so the validator decides where to go next.
            LoginValidator.ValidateUserCredentialByToken(context, BaseActivity.credentialParameters, actionIntent, ml);
        }
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        fingerprintLockdownTimer = 0;

        // A successful scan writes a log with no lockdown date and availability true, clearing any
        // earlier lockdown for the next startAuth.
        FingerprintAuthenticationLog fp = new FingerprintAuthenticationLog();
        fp.setAuthenticationAttempts(counterTries);
        fp.setLockdownDate(null);
        fp.setFingerprintAvailable(true);
        fp.setLockdownMessage(Globals.EMPTY_STRING);

        saveFingerPrintLog(Globals.EMPTY_STRING, fp);
        // Stops the sensor once the result has been handled, so no further callbacks arrive for
        // this scan.
        cancellationSignal.cancel();
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user
     * has authenticated with fingerprint.
     */
    private static void generateKey() {
        // Each call generates a new key under the alias "custom"; because user authentication is
        // required, the key only works through a fingerprint-authenticated CryptoObject.
        try {
            // Obtain a reference to the Keystore using the standard Android keystore container identifier (“AndroidKeystore”)
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            //Obtain the key generator
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            //Initialize an empty KeyStore
            keyStore.load(null);
            //Initialize the KeyGenerator
            keyGenerator.init(new

                    KeyGenParameterSpec.Builder("custom", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)

                            //Require the user to authenticate with a fingerprint to authorize every use of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            //Generate the key
            keyGenerator.generateKey();
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            // On failure the keystore field may be left unset or not holding the key, and
            // generateCipher then fails when it reads the key.
            exc.printStackTrace();
        }
    }

    /**
     * checks that there is a fingerprint in the current device
     *
     * @param manager local fingerpring manager required for identifying valid fingerprint
     * @param context main activity context
     * @return true if is valid, false otherwise
     */
    public boolean checkFinger(FingerprintManager manager, Context context) {
        // The keyguard service is used to check that a secure lock screen is set, which
        // fingerprint keys require.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (manager == null) {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }

        try {

            // Checks run in a fixed order, hardware, then enrolled prints, then a secure lock
            // screen, and the first one that fails shows its own toast and stops the rest.
            if (!manager.isHardwareDetected()) {
                //unauthorized by default
                Toast.makeText(context, context.getResources().getString(R.string.login_fing_auth_is), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!manager.hasEnrolledFingerprints()) {
                //unauthorized by default
                Toast.makeText(context, context.getResources().getString(R.string.login_no_fingerprint_configured), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!keyguardManager.isKeyguardSecure()) {
                //unauthorized by default
                Toast.makeText(context, context.getResources().getString(R.string.login_secu_lock_scre), Toast.LENGTH_SHORT).show();

            } else {
                return true;
            }

        } catch (SecurityException se) {
            //unauthorized by default
            Toast.makeText(context, context.getResources().getString(R.string.login_unab_to_auth), Toast.LENGTH_SHORT).show();
        }

        // Reached when the lock screen is not secure or a SecurityException was caught, so true is
        // returned only when all three checks pass.
        return false;
    }

    /**
     * public method tocreate the cipher and return it to the method caller
     */
    public static Cipher generateCipher() throws Exception {
        try {
            // The transformation matches the block mode and padding set on the key in generateKey;
            // a mismatch would make init throw.
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            generateKey();
            SecretKey key = (SecretKey) keyStore.getKey("custom", null);
            // Encrypt mode is used because the cipher only serves to tie the fingerprint scan to
            // the key, and no data is encrypted here.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | UnrecoverableKeyException | KeyStoreException e) {
            e.printStackTrace();
            // Checked crypto exceptions are rethrown as a plain Exception carrying only the
            // message, which startAuth catches.
            throw new Exception(e.getMessage());
        }
    }

    public CancellationSignal getCancellationSignal() {
        return cancellationSignal;
    }

    public void setCancellationSignal(CancellationSignal cancellationSignal) {
        this.cancellationSignal = cancellationSignal;
    }

    /**
     * distinguishes whether the controller validates the login or saves the login data
     */
    public enum CallerMode {
        ToValidate,             //used in the login validation process
        ToSaveData              //used on the login prompts, specifically on the logger callback of the dialogs
    }

    public Intent getActionIntent() {
        return actionIntent;
    }

    public void setActionIntent(Intent actionIntent) {
        this.actionIntent = actionIntent;
    }

    public long getFingerprintLockdownTimer() {
        return fingerprintLockdownTimer;
    }

    public void setFingerprintLockdownTimer(long fingerprintLockdownTimer) {
        this.fingerprintLockdownTimer = fingerprintLockdownTimer;
    }
}
