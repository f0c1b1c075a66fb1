/*
 * Checks the home screen's status tabs: paging on scroll, reloading on pull, the ready-to-pickup
 * and delivered tabs, the cart badge, and what a tab keeps once the server is stopped. pull and
 * scrollToEnd stand in for the user's gestures by calling the listeners that the screen set. badge
 * finds the cart count view. PaymentMethodsTest reuses pull. Every gesture is followed by
 * settleUntil, because the lists change only after the stub answers.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solbenix.myaeroII.activities.BaseActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import q.rorbin.badgeview.QBadgeView;

import stubserver.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class HomeTrackingTest {

    /** The user's pull on a list: the refresh listener that the screen gave its SwipeRefreshLayout. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener is held in a private field of the support library's SwipeRefreshLayout, so
        // it is read by reflection. If that field were renamed, getDeclaredField would throw
        // NoSuchFieldException. Calling onRefresh directly skips the drag and the spinner
        // animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The user's scroll to the end of a list. */
    static void scrollToEnd(ListView list) {
        int count = list.getAdapter().getCount();
        // Reports every row as visible from row 0, so first plus visible equals total. With 6 rows
        // the call is onScroll(list, 0, 6, 6), as the list would report with its last row on
        // screen.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, count, count);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first QBadgeView
     * it meets, or null when the tree holds none.
     */
    static QBadgeView badge(View view) {
        if (view instanceof QBadgeView) {
            return (QBadgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QBadgeView found = badge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachTabListsTheAccountsPackagesOfItsStatusPagedAndReloaded() throws Exception {
        AppDriver app = new AppDriver();
        ListView inTransit = app.signInToLoadedTracking();
        Activity home = app.current();
        // Kept so the test can check later that a pull drops the appended rows and brings back
        // only this first page.
        int firstPage = inTransit.getAdapter().getCount();
        // 8 orders in transit, one of two items: 9 rows, 6 orders a page
        scrollToEnd(inTransit);
        // One scroll to the end appends the second page, bringing the total to the 9 rows the
        // comment above works out.
        assertTrue(app.settleUntil(() -> inTransit.getAdapter().getCount() == 9, 10000));
        assertTrue(firstPage < 9);

        pull(home.findViewById(R.id.swipeContainer));
        // After the pull the count returns to firstPage, so the reload replaced the list instead
        // of adding to it.
        assertTrue(app.settleUntil(() -> inTransit.getAdapter().getCount() == firstPage, 10000));

        home.findViewById(R.id.box_readyToPickupTap).performClick();
        ListView ready = AppDriver.trackingList(home, R.id.fragment_ready_pickup);
        assertTrue(app.settleUntil(() -> ready.getAdapter().getCount() == 3, 10000));
        assertTrue(AppDriver.rowsText(ready).contains("Desk lamp"));

        home.findViewById(R.id.box_deliveredTap).performClick();
        ListView delivered = AppDriver.trackingList(home, R.id.fragment_delivered);
        assertTrue(app.settleUntil(() -> delivered.getAdapter().getCount() == 3, 10000));
        String rows = AppDriver.rowsText(delivered);
        assertTrue(rows, rows.contains("Kitchen scale"));
        assertFalse(rows, rows.contains("Desk lamp"));

        assertTrue(home.findViewById(R.id.fragment_main_menu).isShown());
        QBadgeView cartBadge = badge(home.getWindow().getDecorView());
        // If badge found no QBadgeView in the window, cartBadge is null and the lambda throws a
        // NullPointerException on its first poll.
        assertTrue(app.settleUntil(() -> cartBadge.getVisibility() == View.VISIBLE, 10000));
        // The static counter on BaseActivity is read only once the badge is visible, and is
        // expected to hold 3.
        assertEquals(3, BaseActivity.lastProductCounter);
    }

    @Test
    public void whenTheServerCantBeReachedTheTabShowsTheLastPageItSent() throws Exception {
        AppDriver app = new AppDriver();
        ListView inTransit = app.signInToLoadedTracking();
        Activity home = app.current();
        scrollToEnd(inTransit);
        assertTrue(app.settleUntil(() -> inTransit.getAdapter().getCount() == 9, 10000));

        // Stops the stub server that start() returns. The finally block starts it again, so later
        // tests find it running even if an assertion here fails.
        ApiStub.start().stop();
        try {
            pull(home.findViewById(R.id.swipeContainer));
            // a refresh that can't reach the server keeps the rows shown
            assertFalse(app.settleUntil(() -> inTransit.getAdapter().getCount() != 9, 3000));
            // home opened again shows the cached page 2 (its two oldest packages)
            Activity again = app.tapMenu(app.tapMenu(home, R.id.men_btn_profile), R.id.men_btn_track);
            ListView shown = AppDriver.trackingList(again, R.id.fragment_in_transit);
            assertTrue(app.settleUntil(() -> shown.getAdapter().getCount() == 2, 10000));
            String rows = AppDriver.rowsText(shown);
            assertTrue(rows, rows.contains("Running shoes") && rows.contains("Phone case"));
        } finally {
            ApiStub.start();
        }
    }
}
