/*
 * Drives the two history flows reached from the signed-in tracking list. A single package's row
 * opens PackageHistory with its tracking steps. An order's row opens OrderHistory, which links on
 * to OrderDetailActivity, and from one of that order's items to OrderPackageDetailActivity. Each
 * test starts its own AppDriver, taps a row, and takes the screen that opened with follow. Before
 * reading rows it waits with settleUntil, because the lists fill only once the stub server
 * answers.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.OrderDetailActivity;
import com.solbenix.myaeroII.activities.OrderHistory;
import com.solbenix.myaeroII.activities.OrderPackageDetailActivity;
import com.solbenix.myaeroII.activities.PackageHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void aPackagesTrackingHistoryOpensFromItsRow() throws Exception {
        AppDriver app = new AppDriver();
        // "Coffee grinder" is a single package, so tapping its row's linear_main_tap leads to the
        // package history rather than to an order's.
        AppDriver.row(app.signInToLoadedTracking(), "Coffee grinder").findViewById(R.id.linear_main_tap).performClick();

        Activity history = app.follow(10000);
        assertTrue(history instanceof PackageHistory);
        assertEquals("AT0001003", ((TextView) history.findViewById(R.id.txt_package_number)).getText().toString());
        ListView steps = history.findViewById(R.id.list_package_history);
        // The step list starts empty and fills only when the history request answers, so its rows
        // are read only once the count turns positive, polling for up to 10000 ms.
        assertTrue(app.settleUntil(() -> steps.getAdapter().getCount() > 0, 10000));
        String rows = AppDriver.rowsText(steps);
        assertTrue(rows, rows.contains("Received at Miami warehouse") && rows.contains("Shipped to destination"));
    }

    @Test
    public void anOrdersHistoryLeadsToItsDetailAndOnePackageOfIt() throws Exception {
        AppDriver app = new AppDriver();
        AppDriver.row(app.signInToLoadedTracking(), "USB-C hub").findViewById(R.id.linear_main_tap).performClick();

        Activity history = app.follow(10000);
        assertTrue(history instanceof OrderHistory);
        assertEquals("ORD-24001", ((TextView) history.findViewById(R.id.txt_package_number)).getText().toString());
        android.widget.ExpandableListView items = history.findViewById(R.id.list_package_history);
        // The expandable adapter can still be null before the answer arrives, so the condition
        // checks it for null before asking for its group count of 2.
        assertTrue(app.settleUntil(() -> items.getExpandableListAdapter() != null
                && items.getExpandableListAdapter().getGroupCount() == 2, 10000));

        history.findViewById(R.id.link_order_detail).performClick();
        Activity detail = app.follow(10000);
        assertTrue(detail instanceof OrderDetailActivity);
        ListView detailItems = detail.findViewById(R.id.list_tracking_item);
        String rows = AppDriver.rowsText(detailItems);
        assertTrue(rows, rows.contains("Wireless keyboard") && rows.contains("USB-C hub"));

        // On the order detail the whole row is clicked, not a linear_main_tap inside it, to open
        // the one package.
        AppDriver.row(detailItems, "USB-C hub").performClick();
        Activity onePackage = app.follow(10000);
        assertTrue(onePackage instanceof OrderPackageDetailActivity);
        assertTrue(AppDriver.screenText(onePackage), AppDriver.screenText(onePackage).contains("USB-C hub"));
    }
}
