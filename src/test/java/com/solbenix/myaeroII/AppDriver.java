package com.solbenix.myaeroII;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solbenix.myaeroII.activities.BaseActivity;

import controllers.AppController;
import controllers.ServiceController;

import database.DatabaseManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiStub;

import validation.LoginValidator;

/**
 * Drives the app under Robolectric as Android would: starts the manifest's launcher activity and
 * follows every activity that the app itself starts.
 */
public class AppDriver {

    /** The account that the API's stand-in is seeded with. */
    public static final String ACCOUNT = "ana.tester@example.com";
    public static final String PASSWORD = "Stub-Pass-2024";

    private Activity current;
    private ActivityController<? extends Activity> controller;

    /** The request queue of the app that the previous test ran. */
    private static RequestQueue previousQueue;

    /**
     * A fresh start: the API's stand-in running with its seeded state, and none of the app's
     * process-wide state left from an earlier test (Robolectric keeps static fields).
     */
    public AppDriver() throws Exception {
        // Answers to the previous test's requests must not reach its screens, which live on.
        if (previousQueue != null) {
            previousQueue.cancelAll(request -> true);
            previousQueue.stop();
        }
        previousQueue = AppController.getInstance().getRequestQueue();
        ApiStub.start().reset();
        DeviceKeyStore.install();
        BaseActivity.setUserSession(null);
        BaseActivity.loginPreferences = null;
        BaseActivity.credentialParameters = null;
        BaseActivity.profileData = null;
        LoginValidator.setMl(null);
        clear(BaseActivity.class, "context");
        clear(DatabaseManager.class, "instance");
        // Image answers redraw every adapter listed here; an earlier test's would redraw its screens.
        ServiceController.baseAdapters.clear();
        ServiceController.baseExpandableListAdapters.clear();
    }

    private static void clear(Class<?> owner, String staticField) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the activity that the manifest registers for MAIN / LAUNCHER. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /** Starts the activity that intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        idle();
        return current;
    }

    /** Closes the current screen as the system does, with no answer let in first. */
    public void leave() {
        controller.pause().stop().destroy();
    }

    /**
     * Runs the main looper, letting server answers arrive, until the app starts another activity
     * (which is then started and returned) or timeoutMillis pass (the current one is returned).
     */
    public Activity follow(long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return start(next);
            }
            Thread.sleep(50);
        }
        return current;
    }

    /**
     * Follows the screens that the app opens by itself until one of type shows, or timeoutMillis
     * pass; returns the screen then shown.
     */
    public Activity followTo(Class<? extends Activity> type, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!type.isInstance(current) && System.currentTimeMillis() < end) {
            follow(end - System.currentTimeMillis());
        }
        return current;
    }

    /** From the app's start: the login screen, once its country list has come from the server. */
    public Activity toLogin() throws Exception {
        launch();
        final Activity login = follow(10000);
        settleUntil(() -> ((Spinner) login.findViewById(R.id.login_spinner)).getCount() > 0, 10000);
        return login;
    }

    /** Types the account and password into the login screen and presses Log in. */
    public static void typeCredentials(Activity login, String account, String password) {
        ((TextView) login.findViewById(R.id.login_txt_account)).setText(account);
        ((TextView) login.findViewById(R.id.login_txt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Signs in through the login screen and returns the screen that then opens. */
    public Activity signIn(String account, String password) throws Exception {
        typeCredentials(toLogin(), account, password);
        return follow(10000);
    }

    /** The list that a tab of the home tracking screen shows. */
    public static ListView trackingList(Activity home, int tab) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(tab)
                .getView().findViewById(R.id.list_tracking_items);
    }

    /**
     * Signs in with the seeded account and waits until home's in-transit tab shows its first page;
     * returns that list.
     */
    public ListView signInToLoadedTracking() throws Exception {
        ListView inTransit = trackingList(signIn(ACCOUNT, PASSWORD), R.id.fragment_in_transit);
        if (!settleUntil(() -> inTransit.getAdapter().getCount() > 0, 10000)) {
            throw new AssertionError("the in-transit tab shows no rows:\n" + screenText(current));
        }
        return inTransit;
    }

    /** Runs the main looper until condition holds or timeoutMillis pass; returns whether it holds. */
    public boolean settleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        idle();
        return condition.getAsBoolean();
    }

    /** Runs the main looper for about millis, letting server answers arrive. */
    public void settle(long millis) throws InterruptedException {
        settleUntil(() -> false, millis);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity current() {
        return current;
    }

    /** The text that the screen shows, one visible view a line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The text of every row that a list's adapter holds, one view a line. */
    public static String rowsText(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            describe(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    /** The row of a list whose text holds text, as its adapter makes it. */
    public static View row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder out = new StringBuilder();
            describe(row, out);
            if (out.toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in\n" + rowsText(list));
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps an item of the screen's bottom navigation; returns the screen that then opens. */
    public Activity tapMenu(Activity screen, int item) throws Exception {
        ((android.support.design.widget.BottomNavigationView) screen.findViewById(R.id.fragment_main_menu)).setSelectedItemId(item);
        // BaseActivity switches screens 80 ms after the tap
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return follow(10000);
    }

    /** Signs in with the seeded account and opens the profile from home's bottom navigation. */
    public Activity signInToProfile() throws Exception {
        return tapMenu(signIn(ACCOUNT, PASSWORD), R.id.men_btn_profile);
    }
}
