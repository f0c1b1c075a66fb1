package com.solbenix.myaeroII;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import controllers.AppController;

/**
 * The app as this machine runs it, with no network beyond itself: the analytics SDKs keep their
 * events and send nothing out. Named in robolectric.properties.
 */
public class OfflineAppController extends AppController {

    @Override
    public void onCreate() {
        FacebookSdk.setExecutor(task -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        super.onCreate();
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
    }
}
