/*
 * Covers staying signed in across launches. A saved session that the server still accepts reopens
 * TrackingActivity, and one it no longer knows sends the app to LoginActivity. Fingerprint
 * sign-in, turned on from the dialog shown after login, holds the next start until a scan
 * succeeds. Both tests check that the typed password is not among the values in
 * BaseActivity.loginPreferences.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;

import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.LoginActivity;
import com.solbenix.myaeroII.activities.TrackingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import stubserver.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void savedSessionIsRenewedWithTheServerAndAnEndedOneLeadsToLogin() throws Exception {
        AppDriver app = new AppDriver();
        app.signIn(AppDriver.ACCOUNT, AppDriver.PASSWORD);
        // The typed password must not appear among the saved preference values after sign-in.
        assertFalse(BaseActivity.loginPreferences.getAll().containsValue(AppDriver.PASSWORD));

        app.launch();
        assertTrue(app.followTo(TrackingActivity.class, 10000) instanceof TrackingActivity);

        // After ApiStub is reset, the saved session must no longer be accepted: the relaunch has
        // to end on LoginActivity.
        ApiStub.start().reset();
        app.launch();
        assertTrue(app.followTo(LoginActivity.class, 10000) instanceof LoginActivity);
    }

    @Test
    public void fingerprintTurnedOnAtLoginSignsInAtTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Detected hardware, one enrolled fingerprint and a secure keyguard are set before the
        // driver is created, so the app sees a usable sensor from its first screen.
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);

        AppDriver app = new AppDriver();
        AppDriver.typeCredentials(app.toLogin(), AppDriver.ACCOUNT, AppDriver.PASSWORD);
        // The credentials are typed on the login screen, and the dialog that follows is accepted
        // with its positive button. Idling lets the app react before the scan is reported as
        // successful.
        assertTrue(app.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        sensor.authenticationSucceeds();
        assertTrue(app.followTo(TrackingActivity.class, 10000) instanceof TrackingActivity);
        assertFalse(BaseActivity.loginPreferences.getAll().containsValue(AppDriver.PASSWORD));

        app.launch();
        // With fingerprint on, the relaunch must not reach TrackingActivity by itself; only the
        // next successful scan lets it through.
        assertFalse(app.follow(1000) instanceof TrackingActivity);
        sensor.authenticationSucceeds();
        assertTrue(app.followTo(TrackingActivity.class, 10000) instanceof TrackingActivity);
    }
}
