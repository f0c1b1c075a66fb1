/*
 * Tests the cart and checkout web views against the stub server. It opens the cart from the home
 * cart button, checks its URL and headers, and calls the web view client as the WebView would when
 * the checkout link is followed. The test itself plays the checkout page's part: it posts the
 * order over HTTP and passes the thank-you URL to onPageFinished to check the injected orders
 * script. A sign-in stored in the login_date preference 21 minutes earlier makes the app ask for
 * the password again before checkout loads.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.CartView;
import com.solbenix.myaeroII.activities.CheckoutWebView;
import com.solbenix.myaeroII.activities.TrackingActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    private static final String SHOP = "http://localhost:8765";
    /**
     * The cart URL carries its title, gateway and flag, and tests compare it literally against the
     * web view's last loaded URL.
     */
    private static final String CART = SHOP + "/cms/en/cart?title=Cart&gateway=SJO&apm_ispricesmart=false";
    private static final String CHECKOUT = SHOP + "/cms/en/checkout-mobile?gateway=SJO";

    @Test
    public void theCartGoesToCheckoutAndItsThankYouPageGetsTheOrdersScript() throws Exception {
        AppDriver app = new AppDriver();
        // The cart screen's web view uses the same webview_pdp id as the product page.
        WebView page = openCart(app).findViewById(R.id.webview_pdp);
        assertEquals(CART, shadowOf(page).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertEquals(BaseActivity.getAeroUser().getToken(), headers.get("X-Auth-Token"));
        assertEquals("myaero-stub-service", headers.get("X-Service-Id"));
        // the page's part: the cart it shows links to checkout
        String shown = BuySearchTest.get(CART);
        assertTrue(shown, shown.contains("Wireless mouse x 2") && shown.contains("href=\"/cms/en/checkout-mobile?gateway=SJO\""));

        // signed in a moment ago: the link to checkout is followed without asking again
        WebViewClient client = shadowOf(page).getWebViewClient();
        // This call stands in for the WebView when it requests the checkout link; idle then runs
        // whatever the client posted.
        client.shouldInterceptRequest(page, request(CHECKOUT));
        AppDriver.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A recent sign-in lets the request through without a new loadUrl, so the last URL loaded
        // is still the cart.
        assertEquals(CART, shadowOf(page).getLastLoadedUrl());

        // The order is placed directly against the stub, and the thank-you URL it redirects to is
        // handed to the client as the page that just finished.
        String thankYou = placeOrder();
        client.onPageFinished(page, thankYou);
        assertOrdersScriptInjected(page);

        Activity home = app.tapMenu(app.current(), R.id.men_btn_track);
        assertTrue(home instanceof TrackingActivity);
        // openCart waited for 3 products; once the order is placed, the counter that home reads
        // drops to 0.
        assertTrue(app.settleUntil(() -> BaseActivity.lastProductCounter == 0, 10000));
        // the placed order is in transit with its items
        ListView inTransit = AppDriver.trackingList(home, R.id.fragment_in_transit);
        // The in-transit list fills asynchronously, so the test waits for rows before it reads
        // them.
        assertTrue(app.settleUntil(() -> inTransit.getAdapter().getCount() > 0, 10000));
        String rows = AppDriver.rowsText(inTransit);
        assertTrue(rows, rows.contains("Wireless mouse") && rows.contains("HDMI cable"));
    }

    @Test
    public void anOldSignInIsConfirmedBeforeCheckoutLoads() throws Exception {
        AppDriver app = new AppDriver();
        CartView cart = openCart(app);
        // The stored sign-in time is moved back 21 * 60 * 1000 = 1,260,000 ms. commit writes
        // synchronously, so the next request already sees the old time.
        cart.getSharedPreferences("login_date", 0).edit().putLong("login_date", System.currentTimeMillis() - 21 * 60 * 1000).commit();
        WebView page = cart.findViewById(R.id.webview_pdp);

        // A wrong password must give the toast and leave the cart loaded.
        confirm(page, "wrong-password");
        assertTrue(app.settleUntil(() -> "Cannot log in".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertEquals(CART, shadowOf(page).getLastLoadedUrl());

        confirm(page, AppDriver.PASSWORD);
        // The right password leads to checkout being loaded, and the test polls because the check
        // runs asynchronously.
        assertTrue(app.settleUntil(() -> CHECKOUT.equals(shadowOf(page).getLastLoadedUrl()), 10000));
    }

    @Test
    public void checkoutOpensTheCheckoutPageAndItsThankYouPageGetsTheOrdersScript() throws Exception {
        AppDriver app = new AppDriver();
        app.signInToLoadedTracking();
        // The checkout activity is started directly, without going through the cart.
        Activity checkout = app.start(new Intent(app.current(), CheckoutWebView.class));
        WebView page = checkout.findViewById(R.id.webview_pdp);
        assertEquals(CHECKOUT, shadowOf(page).getLastLoadedUrl());
        assertEquals(BaseActivity.getAeroUser().getToken(), shadowOf(page).getLastAdditionalHttpHeaders().get("X-Auth-Token"));
        // The checkout page served by the stub shows the cart total.
        assertTrue(BuySearchTest.get(CHECKOUT).contains("Total $76.97"));

        shadowOf(page).getWebViewClient().onPageFinished(page, placeOrder());
        assertOrdersScriptInjected(page);
    }

    /** Signs in and opens the cart from home's cart button. */
    private static CartView openCart(AppDriver app) throws Exception {
        app.signInToLoadedTracking();
        // Tapping the cart before the 3 products are counted would race with loading, so the test
        // waits first.
        assertTrue(app.settleUntil(() -> BaseActivity.lastProductCounter == 3, 10000));
        app.current().findViewById(R.id.fragment_cart_linker).performClick();
        Activity cart = app.follow(10000);
        assertTrue(cart instanceof CartView);
        return (CartView) cart;
    }

    /** The checkout link is followed; with the sign-in to confirm, password goes in the dialog. */
    private static void confirm(WebView page, String password) {
        // The checkout request is intercepted while the sign-in is old, so a password dialog
        // appears and the cart stays loaded until it is answered.
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(CHECKOUT));
        AppDriver.idle();
        assertEquals(CART, shadowOf(page).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The checkout page's part: it places the order; returns the thank-you page it goes to. */
    private static String placeOrder() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(CHECKOUT).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // The form body is written before getResponseCode, which sends the request.
        post.getOutputStream().write("gateway=SJO".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode());
        String location = post.getHeaderField("Location");
        // The cart id must be 36 hex digits or dashes, and the order number and gateway must be
        // fixed.
        assertTrue(location, location.matches("/cms/site/en/thank-you-mobile\\?cart=[0-9a-f-]{36}&order=24000001&gateway=SJO"));
        // Location is relative, so the shop origin is prefixed to make the URL the client
        // receives.
        return SHOP + location;
    }

    private static void assertOrdersScriptInjected(WebView page) throws Exception {
        // The path is relative to the working directory, so tests must run from the module root.
        // The script is encoded with standard Base64 to match the window.atob argument the app
        // embeds.
        String script = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("src/main/assets/js/CheckOut/view_orders.js")));
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The script is injected by loading a javascript: URL, so it shows up as the last loaded
        // URL.
        assertTrue(loaded, loaded.startsWith("javascript:") && loaded.contains("window.atob('" + script + "')"));
    }

    private static WebResourceRequest request(String url) {
        // A minimal request: a main-frame GET made by a gesture, not a redirect, with no headers,
        // so the client sees an ordinary tap on a link.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
