package com.solbenix.myaeroII;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host: launches the manifest's launcher activity, follows
 * the screens that the app opens by itself, and prints what the screen shows. Run by the README's
 * start command (-Dtest=StartApp), not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.follow(Long.getLong("start.wait", 3000L));
        app.settle(500);
        System.out.println(AppDriver.screenText(app.current()));
    }
}
