/*
 * Tests the Pay section and checkout. The pending list shows amounts due and opens a package's
 * charges. The payment history opens a package's detail or an order's payments. An order's detail
 * links to its payment detail. A paid checkout moves the package to the history, a cancelled one
 * leaves it pending, and paying with nothing picked is refused. openPay and pendingList bring
 * every test to the 3 seeded pending packages. checkout picks one of them and returns the WebView
 * of its checkout page. The tests then imitate the page's part by calling the stub over HTTP and
 * passing the resulting URL to the WebView client's onPageStarted.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.CheckoutWebViewPeddingPayments;
import com.solbenix.myaeroII.activities.OrderDetailActivity;
import com.solbenix.myaeroII.activities.OrderHistory;
import com.solbenix.myaeroII.activities.OrderPaymentDetailActivity;
import com.solbenix.myaeroII.activities.OrderPaymentHistory;
import com.solbenix.myaeroII.activities.PackageDetailItemActivity;
import com.solbenix.myaeroII.activities.Payment;
import com.solbenix.myaeroII.activities.PaymentPackageActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void payListsPendingPackagesAndOneOpensWithItsCharges() throws Exception {
        AppDriver app = new AppDriver();
        ListView pending = pendingList(app, openPay(app));
        String rows = AppDriver.rowsText(pending);
        // Each pending row shows the package's amount due, for example 19.75 for Coffee grinder
        // and 16.75 for Desk lamp.
        assertTrue(rows, rows.contains("Coffee grinder") && rows.contains("$19.75") && rows.contains("Desk lamp") && rows.contains("$16.75"));

        AppDriver.row(pending, "Backpack").findViewById(R.id.linear_main_tap).performClick();
        Activity charges = app.followTo(PaymentPackageActivity.class, 10000);
        ExpandableListView groups = charges.findViewById(R.id.list_view_charges_services);
        // The charges screen fills only after its request answers, so the 3 charge groups are
        // awaited before the number and amounts are read.
        assertTrue(app.settleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 3, 10000));
        assertEquals("AT0001008", ((TextView) charges.findViewById(R.id.txt_package_number)).getText().toString());
        String shown = AppDriver.screenText(charges);
        assertTrue(shown, shown.contains("Freight") && shown.contains("$8.00") && shown.contains("Customs duties"));
    }

    @Test
    public void thePaymentHistoryOpensAPackagesDetailAndAnOrdersPayments() throws Exception {
        AppDriver app = new AppDriver();
        Activity pay = openPay(app);
        pay.findViewById(R.id.box_payment_history).performClick();
        ListView history = pay.findViewById(R.id.list_payment_history);
        // Besides 6 rows, the history list must be visible, since it is the tab that the tap on
        // box_payment_history brings up.
        assertTrue(app.settleUntil(() -> history.getAdapter().getCount() == 6 && history.isShown(), 10000));
        String rows = AppDriver.rowsText(history);
        assertTrue(rows, rows.contains("Order ORD-23987") && rows.contains("Kitchen scale") && !rows.contains("Coffee grinder"));
        // an order of two items makes a row for each, each showing its own item
        assertTrue(rows, rows.contains("Wireless keyboard") && rows.contains("USB-C hub"));
        // an order's row is referenced by its item's tracking number
        assertEquals("AT0001987", ((TextView) AppDriver.row(history, "Order ORD-23987").findViewById(R.id.txt_ref_number)).getText().toString());

        // A package row in the history opens its package detail, here AT0001010.
        AppDriver.row(history, "Kitchen scale").performClick();
        Activity detail = app.followTo(PackageDetailItemActivity.class, 10000);
        assertEquals("AT0001010", ((TextView) detail.findViewById(R.id.txt_package_number)).getText().toString());

        // An order row opens OrderPaymentHistory, which shows the paid amount as "$ 27.99", with a
        // space after the sign.
        AppDriver.row(history, "Order ORD-23987").performClick();
        Activity payments = app.followTo(OrderPaymentHistory.class, 10000);
        assertEquals("$ 27.99", ((TextView) payments.findViewById(R.id.txt_payment_method)).getText().toString());
    }

    @Test
    public void anOrdersDetailLinksToItsPaymentDetail() throws Exception {
        AppDriver app = new AppDriver();
        AppDriver.row(app.signInToLoadedTracking(), "USB-C hub").findViewById(R.id.linear_main_tap).performClick();
        app.followTo(OrderHistory.class, 10000).findViewById(R.id.link_order_detail).performClick();
        Activity order = app.followTo(OrderDetailActivity.class, 10000);
        // The order detail shows the method used to pay, and its payment box leads on to the
        // breakdown with the final total of $82.99.
        assertEquals("Visa 4242", ((TextView) order.findViewById(R.id.txt_payment_method)).getText().toString());

        order.findViewById(R.id.layout_paymentDetails).performClick();
        Activity detail = app.followTo(OrderPaymentDetailActivity.class, 10000);
        assertEquals("$82.99", ((TextView) detail.findViewById(R.id.txt_final_total_price)).getText().toString());
    }

    @Test
    public void payingAPendingPackageMovesItToTheHistory() throws Exception {
        AppDriver app = new AppDriver();
        WebView page = checkout(app, "Backpack");
        // The checkout page's URL is posted to with redirects turned off, so the stub's 302 and
        // its Location header can be read instead of followed.
        HttpURLConnection completed = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        completed.setInstanceFollowRedirects(false);
        completed.setRequestMethod("POST");
        assertEquals(302, completed.getResponseCode());
        // Passing the redirect target to onPageStarted is how the WebView would report it. The
        // positive button of the alert dialog that then shows is pressed to carry on to Pay.
        shadowOf(page).getWebViewClient().onPageStarted(page, completed.getHeaderField("Location"), null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity pay = app.followTo(Payment.class, 10000);
        ListView pending = pay.findViewById(R.id.list_tracking_items);
        ListView history = pay.findViewById(R.id.list_payment_history);
        // The pending count drops from 3 to 2 and the history gains rows, and the two assertions
        // below confirm that the paid package moved.
        assertTrue(app.settleUntil(() -> pending.getAdapter().getCount() == 2 && history.getAdapter().getCount() > 0, 10000));
        assertFalse(AppDriver.rowsText(pending).contains("Backpack"));
        assertTrue(AppDriver.rowsText(history).contains("Backpack"));
    }

    @Test
    public void aCancelledCheckoutLeavesThePackagePending() throws Exception {
        AppDriver app = new AppDriver();
        WebView page = checkout(app, "Desk lamp");
        String checkoutPage = shadowOf(page).getLastLoadedUrl();
        String cancel = checkoutPage + "/cancel";
        // The cancel URL is the checkout page plus "/cancel". A GET on it must answer 200 before
        // the WebView is told it started loading that URL.
        assertEquals(200, ((HttpURLConnection) new URL(cancel).openConnection()).getResponseCode());
        shadowOf(page).getWebViewClient().onPageStarted(page, cancel, null);

        ListView pending = pendingList(app, app.followTo(Payment.class, 10000));
        assertTrue(AppDriver.rowsText(pending).contains("Desk lamp"));
        // After the cancel, the checkout page itself answers 404, so the stub no longer holds that
        // checkout.
        assertEquals(404, ((HttpURLConnection) new URL(checkoutPage).openConnection()).getResponseCode());
    }

    @Test
    public void payingWithNothingPickedIsRefusedWithTheApisReason() throws Exception {
        AppDriver app = new AppDriver();
        Activity pay = openPay(app);
        pendingList(app, pay);
        pay.findViewById(R.id.continue_to_pay).performClick();
        // The toast text is the reason given by the API, not a string from the app's resources.
        assertTrue(app.settleUntil(() -> "Pick items that await payment".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // follow with a 500 ms wait still returns Payment, so the refused payment opened no
        // checkout.
        assertTrue(app.follow(500) instanceof Payment);
    }

    /** Signs in and opens Pay from the bottom navigation. */
    private static Activity openPay(AppDriver app) throws Exception {
        app.signInToLoadedTracking();
        app.tapMenu(app.current(), R.id.men_btn_pay);
        return app.followTo(Payment.class, 10000);
    }

    /** Pay's pending list, once the three seeded packages that await payment show. */
    private static ListView pendingList(AppDriver app, Activity pay) throws Exception {
        ListView pending = pay.findViewById(R.id.list_tracking_items);
        // The list fills after its request, so this waits for exactly the 3 packages seeded as
        // awaiting payment.
        assertTrue(app.settleUntil(() -> pending.getAdapter().getCount() == 3, 10000));
        return pending;
    }

    /** Picks the pending package that shows text, pays, and returns the checkout page's web view. */
    private static WebView checkout(AppDriver app, String text) throws Exception {
        Activity pay = openPay(app);
        // Ticking the row's checkbox selects the package. The counter text then confirms exactly
        // one is selected before continue_to_pay is pressed.
        AppDriver.row(pendingList(app, pay), text).findViewById(R.id.checkBoxPendingPayment).performClick();
        assertEquals("1 items selected", ((TextView) pay.findViewById(R.id.textview_items_seleted)).getText().toString());
        pay.findViewById(R.id.continue_to_pay).performClick();
        return app.followTo(CheckoutWebViewPeddingPayments.class, 10000).findViewById(R.id.webview_pdp);
    }
}
