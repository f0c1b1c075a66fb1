/*
 * Checks that a signed-out launch of the manifest's launcher activity reaches the login screen
 * within two seconds, with its Log in button shown.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solbenix.myaeroII.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void signedOutStartReachesLogin() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        Activity screen = app.follow(2000);
        assertTrue(screen instanceof LoginActivity);
        assertTrue(screen.findViewById(R.id.btn_login).isShown());
    }
}
