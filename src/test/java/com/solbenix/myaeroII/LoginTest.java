/*
 * Covers the login screen in three tests. A correct sign-in reaches TrackingActivity showing the
 * account's in-transit packages and loads its profile. A wrong or empty password keeps
 * LoginActivity and shows the app's own message. The sign-up button starts a browser intent for a
 * country's page, but only once the country list has loaded. Toasts and started intents are read
 * through Robolectric's ShadowToast and the application's shadow.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.LoginActivity;
import com.solbenix.myaeroII.activities.TrackingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signInOpensHomeWithTheAccountsPackages() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.signIn(AppDriver.ACCOUNT, AppDriver.PASSWORD);

        assertTrue(AppDriver.screenText(home), home instanceof TrackingActivity);
        ListView inTransit = AppDriver.trackingList(home, R.id.fragment_in_transit);
        assertTrue(app.settleUntil(() -> inTransit.getAdapter().getCount() > 0, 10000));
        String rows = AppDriver.rowsText(inTransit);
        assertTrue(rows, rows.contains("Smart bulb pack"));
        // "Kitchen scale" appears on the delivered tab, so the in-transit tab must not list it.
        assertFalse(rows, rows.contains("Kitchen scale"));
        // profileData is a static field on BaseActivity, separate from the list, so it is awaited
        // on its own before its email is compared.
        assertTrue(app.settleUntil(() -> BaseActivity.profileData != null, 10000));
        assertEquals(AppDriver.ACCOUNT, BaseActivity.profileData.getProfileInformation().getEmail());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLoginWithTheAppsMessage() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.toLogin();

        AppDriver.typeCredentials(login, AppDriver.ACCOUNT, "not-the-password");
        String refused = login.getString(R.string.login_can_not_logi);
        assertTrue(app.settleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // follow with only a 500 ms wait still returns the login screen, so the refused sign-in
        // opened no other screen.
        assertTrue(app.follow(500) instanceof LoginActivity);

        AppDriver.typeCredentials(login, AppDriver.ACCOUNT, "");
        TextView password = login.findViewById(R.id.login_txt_password);
        // With the password empty, only the password field gets the required-field error. The
        // filled account field keeps no error.
        assertEquals(login.getString(R.string.global_field_required), password.getError().toString());
        assertNull(((TextView) login.findViewById(R.id.login_txt_account)).getError());
        assertTrue(app.follow(500) instanceof LoginActivity);
    }

    @Test
    public void signUpOpensThePageOfTheChosenCountryOnceTheCountriesHaveCome() throws Exception {
        AppDriver app = new AppDriver();
        // With the stub stopped, the countries can't load, so the sign-up tap that follows must
        // start nothing.
        ApiStub.start().stop();
        try {
            app.launch();
            app.follow(10000).findViewById(R.id.signup).performClick();
            // getNextStartedActivity removes and returns the oldest intent started so far. Null
            // here means the tap started no activity.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            ApiStub.start();
        }
        // The stub is running again, so a fresh login screen can load the countries. Its sign-up
        // tap then starts an ACTION_VIEW intent whose data begins with the stub's sign-up path.
        app.toLogin().findViewById(R.id.signup).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith("http://localhost:8765/signup/"));
    }
}
