/*
 * Drives the Amazon and eBay prealert screens end to end. openShop walks from the bottom
 * navigation to a shop's WebView screen. loaded replays the WebView client's page callbacks,
 * checks that the matching asset script was injected as Base64 in a javascript: URL and returns
 * the served HTML. amazonOrderPage and ebayOrderPage read that HTML with regular expressions and
 * make the calls on the Android interface that the page script would make. sendAndList presses the
 * panel's button, waits for the success message and opens the prealert list, expecting one row
 * more than PrealertTest.SEEDED. Refusals are checked through the message fragment and the
 * disabled panel button.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbenix.myaeroII.JsInjection.AmazonPrealertScriptActions;
import com.solbenix.myaeroII.JsInjection.EbayPrealertScriptActions;
import com.solbenix.myaeroII.activities.PrealertAmazonActivity;
import com.solbenix.myaeroII.activities.PrealertEbayActivity;
import com.solbenix.myaeroII.activities.PrealertEntranceActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Prealerts from the shops' order pages. No page's script runs under Robolectric: each test checks
 * that the app injected the script, then makes the script's calls with the values of the
 * stand-in's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderPrealertTest {

    /**
     * Origin of every page the shop screens load; the URL asserts and the direct fetches in get
     * build on it.
     */
    private static final String SITE = "http://localhost:8765";
    /**
     * Serializes the order maps into the JSON text that the interface methods take.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    public void anAmazonOrderBecomesAPrealertThatTheListShows() throws Exception {
        AppDriver app = new AppDriver();
        Activity shop = openShop(app, app.signIn(AppDriver.ACCOUNT, AppDriver.PASSWORD), R.id.amazon, PrealertAmazonActivity.class);
        WebView web = shop.findViewById(R.id.main_webview);
        // The shop screen must open the order list first. The object registered as Android is the
        // one whose methods the test calls in the page script's place.
        assertEquals(SITE + "/amazon/orders/list", shadowOf(web).getLastLoadedUrl());
        AmazonPrealertScriptActions android = (AmazonPrealertScriptActions) shadowOf(web).getJavascriptInterface("Android");

        // The row of order 111-0000001 is matched lazily up to its own closing tr, so only that
        // order's item spans are handed over.
        String list = loaded(web, SITE + "/amazon/orders/list", "amazonScriptPickDescription.js");
        // picking the order on the list hands its items' descriptions to the app
        for (String item : all(first(list, "(Order 111-0000001 .*?</tr>)"), "class=\"item\">([^<]*)<")) {
            android.SetDescription(item);
        }
        android.scriptCompleted();
        // The detail page is reached through the href that the same list row carries, so it is
        // that order's page that opens.
        amazonOrderPage(web, android, first(list, "href=\"(/amazon/orders/detail\\?orderId=111-0000001)\""));

        // The screen text is the failure message, so a timeout shows what the screen held instead.
        // The order has two items, and the panel is expected to say Products: multiple.
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> AppDriver.screenText(shop).contains("Products: multiple"), 10000));
        String rows = sendAndList(app, shop);
        // The new row must hold both descriptions joined with a comma, plus the Amazon store code
        // amz.
        assertTrue(rows, rows.contains("Bluetooth headphones, Phone charger") && rows.contains("amz"));
    }

    @Test
    public void anEbayOrderBecomesAPrealertThatTheListShows() throws Exception {
        AppDriver app = new AppDriver();
        Activity shop = openShop(app, app.signIn(AppDriver.ACCOUNT, AppDriver.PASSWORD), R.id.ebay, PrealertEbayActivity.class);
        WebView web = shop.findViewById(R.id.main_webview);
        assertEquals(SITE + "/ebay/purchase-history", shadowOf(web).getLastLoadedUrl());
        EbayPrealertScriptActions android = (EbayPrealertScriptActions) shadowOf(web).getJavascriptInterface("Android");

        String list = loaded(web, SITE + "/ebay/purchase-history", "EbayGenerateTableMenu.js");
        // eBay's list script hands the app a map from tracking number to invoices. invoiceTable
        // rebuilds that map from the served purchase history before the order page loads.
        android.setTrackingTable(invoiceTable(list));
        ebayOrderPage(web, android, first(list, "href=\"(/ebay/order-details\\?orderId=22-11111-00001)\""));

        String rows = sendAndList(app, shop);
        assertTrue(rows, rows.contains("Vintage camera") && rows.contains("ebay"));
    }

    @Test
    public void anOrderWithoutTrackingNumberShowsTheMessageAndCreatesNothing() throws Exception {
        AppDriver app = new AppDriver();
        Activity shop = openShop(app, app.signIn(AppDriver.ACCOUNT, AppDriver.PASSWORD), R.id.amazon, PrealertAmazonActivity.class);
        WebView web = shop.findViewById(R.id.main_webview);
        // This order is expected to have an empty tracking span, so amazonOrderPage only calls
        // missingTrackingNumber and sends no order.
        amazonOrderPage(web, (AmazonPrealertScriptActions) shadowOf(web).getJavascriptInterface("Android"), "/amazon/orders/detail?orderId=111-0000002");
        AppDriver.idle();
        assertTrue(AppDriver.screenText(shop), AppDriver.screenText(shop).contains("Tracking number is missing"));
        assertFalse(panelButton(shop).isEnabled());
        // The list is read once it shows the seeded count, and the order's item must not be among
        // its rows.
        String rows = prealertRows(app, shop, PrealertTest.SEEDED);
        assertFalse(rows, rows.contains("Water bottle"));

        // The same check on eBay, starting from the list screen left open. As in the passing eBay
        // test, the purchase-history table is set before the order page loads.
        shop = openShop(app, app.current(), R.id.ebay, PrealertEbayActivity.class);
        web = shop.findViewById(R.id.main_webview);
        EbayPrealertScriptActions android = (EbayPrealertScriptActions) shadowOf(web).getJavascriptInterface("Android");
        // Only the table matters here, so the list page is fetched directly without replaying its
        // load.
        android.setTrackingTable(invoiceTable(get(SITE + "/ebay/purchase-history")));
        ebayOrderPage(web, android, "/ebay/order-details?orderId=22-11111-00002");
        AppDriver.idle();
        assertTrue(AppDriver.screenText(shop), AppDriver.screenText(shop).contains("Tracking number is missing"));
        assertFalse(panelButton(shop).isEnabled());
    }

    @Test
    public void aPackageAlreadyReceivedGetsItsInvoiceOnceAsAPostalert() throws Exception {
        AppDriver app = new AppDriver();
        Activity shop = openShop(app, app.signIn(AppDriver.ACCOUNT, AppDriver.PASSWORD), R.id.amazon, PrealertAmazonActivity.class);
        WebView web = shop.findViewById(R.id.main_webview);
        AmazonPrealertScriptActions android = (AmazonPrealertScriptActions) shadowOf(web).getJavascriptInterface("Android");
        // This order's package is expected to be already received, so the panel offers Update,
        // which sends a postalert in place of a prealert.
        amazonOrderPage(web, android, "/amazon/orders/detail?orderId=111-0000003");

        Button update = panelButton(shop);
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> update.isEnabled() && update.getText().toString().equals("Update"), 10000));
        update.performClick();
        // Update is pressed once; the second visit below must then find the invoice already in.
        assertTrue(app.settleUntil(() -> message(shop).equals("Postalert sent"), 10000));

        // the same order again: its package's invoice is in, so its package number shows with why
        amazonOrderPage(web, android, "/amazon/orders/detail?orderId=111-0000003");
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> update.getText().toString().equals("AT0001001") && !update.isEnabled(), 10000));
        // The reason is the English description that the tracking check gives for a package whose
        // invoice was sent.
        assertTrue(AppDriver.screenText(shop).contains("The package's invoice was already sent"));

        // another order, not yet prealerted, is sent as its own prealert
        amazonOrderPage(web, android, "/amazon/orders/detail?orderId=111-0000001");
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> AppDriver.screenText(shop).contains("Products: multiple"), 10000));
        // sendAndList expects SEEDED + 1 rows, so the postalert above must not have added a
        // prealert row.
        String rows = sendAndList(app, shop);
        assertTrue(rows, rows.contains("Bluetooth headphones, Phone charger"));
    }

    @Test
    public void ordersThatCantBePrealertedSayWhy() throws Exception {
        AppDriver app = new AppDriver();
        Activity shop = openShop(app, app.signIn(AppDriver.ACCOUNT, AppDriver.PASSWORD), R.id.amazon, PrealertAmazonActivity.class);
        WebView web = shop.findViewById(R.id.main_webview);
        AmazonPrealertScriptActions android = (AmazonPrealertScriptActions) shadowOf(web).getJavascriptInterface("Android");

        // One order's tracking number is expected to be held by a prealert already and the other's
        // to have been sent; each must leave the button disabled.
        amazonOrderPage(web, android, "/amazon/orders/detail?orderId=111-0000005");
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> AppDriver.screenText(shop).contains("This order was already prealerted"), 10000));
        assertFalse(panelButton(shop).isEnabled());

        amazonOrderPage(web, android, "/amazon/orders/detail?orderId=111-0000004");
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> AppDriver.screenText(shop).contains("Prealert already sent"), 10000));
        assertFalse(panelButton(shop).isEnabled());

        // an old-design order page is sent on to the order's page
        loaded(web, SITE + "/amazon/orders/legacy-summary?orderId=111-0000004", "amazonScriptOldDesignValidator.js");
    }

    /** From a screen with the bottom navigation: Prealert, New prealert, then the shop's button. */
    private static Activity openShop(AppDriver app, Activity from, int shopButton, Class<? extends Activity> shopScreen) throws Exception {
        app.tapMenu(from, R.id.men_btn_prealert);
        Activity prealerts = app.followTo(PrealertEntranceActivity.class, 10000);
        // The message is the starting screen's text, to show why the entrance screen was not
        // reached.
        assertTrue(AppDriver.screenText(from), prealerts instanceof PrealertEntranceActivity);
        // The options are opened first, then the shop button is pressed on the same entrance
        // screen.
        prealerts.findViewById(R.id.btn_show_options).performClick();
        prealerts.findViewById(shopButton).performClick();
        Activity shop = app.followTo(shopScreen, 10000);
        assertTrue(shopScreen.isInstance(shop));
        return shop;
    }

    /** Presses the panel's Prealert once it is enabled; the list's rows once the new prealert shows. */
    private static String sendAndList(AppDriver app, Activity shop) throws Exception {
        Button prealert = panelButton(shop);
        // The button must be shown as well as enabled before the click, so a hidden panel does not
        // count.
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> prealert.isShown() && prealert.isEnabled(), 10000));
        prealert.performClick();
        assertTrue(app.settleUntil(() -> message(shop).equals("Prealert sent successfully"), 10000));
        // One row more than the seeded prealerts: the one just sent.
        return prealertRows(app, shop, PrealertTest.SEEDED + 1);
    }

    /** The prealert list that the bottom navigation opens, once it shows that many rows (seeded and new). */
    private static String prealertRows(AppDriver app, Activity from, int rows) throws Exception {
        // The list opens through the bottom navigation from whatever screen the shop flow is on.
        app.tapMenu(from, R.id.men_btn_prealert);
        return AppDriver.rowsText(PrealertTest.loadedList(app, app.followTo(PrealertEntranceActivity.class, 10000), rows));
    }

    /** What the WebView's client does once url has loaded: the page's script injected. */
    private static String loaded(WebView web, String url, String script) throws Exception {
        // The client's start and finish callbacks are called in order with url, as a real load
        // would call them; the script injection is expected once they have run.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The asset path is relative, so it resolves against the working directory of the test
        // run.
        byte[] asset = Files.readAllBytes(Paths.get("src/main/assets/js/Prealert", script));
        String injected = shadowOf(web).getLastLoadedUrl();
        // The injected URL must contain the asset's bytes in Base64; the comparison is made on the
        // encoded text.
        assertTrue(injected, injected.startsWith("javascript:") && injected.contains(Base64.getEncoder().encodeToString(asset)));
        // Legacy pages are not fetched, because their callers need only the injection check.
        return url.contains("legacy") ? "" : get(url);
    }

    /** The Amazon order page loads; its script (prealertScript.js) calls the app. */
    private static void amazonOrderPage(WebView web, AmazonPrealertScriptActions android, String path) throws Exception {
        String page = loaded(web, SITE + path, "prealertScript.js");
        // first asserts that the span exists. Empty span text means no tracking number, and the
        // method then stops after missingTrackingNumber.
        String number = first(page, "id=\"tracking\">([^<]*)<");
        if (number.isEmpty()) {
            android.missingTrackingNumber();
            return;
        }
        // Delivered only when the data-delivered attribute reads exactly true.
        android.SetDelivered(first(page, "data-delivered=\"(\\w+)\"").equals("true"));
        List<String> descriptions = all(page, "class=\"item\">([^<]*)<");
        // A LinkedHashMap keeps the keys in insertion order in the JSON. itemsOrderCount is the
        // item count as text, for example "2" for two li items. The invoice is the whole page as a
        // single Base64 entry.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("number", number);
        order.put("courier", first(page, "id=\"courier\">([^<]*)<"));
        order.put("itemsOrderCount", String.valueOf(descriptions.size()));
        order.put("descriptions", descriptions);
        order.put("invoiceData", List.of(Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8))));
        order.put("shippingAddress", all(page, "class=\"line\">([^<]*)<"));
        android.SetViewToPrealert(JSON.writeValueAsString(order));
    }

    /** The eBay order page loads; its script (EbayGetOrderDataToPrealert.js) calls the app. */
    private static void ebayOrderPage(WebView web, EbayPrealertScriptActions android, String path) throws Exception {
        String page = loaded(web, SITE + path, "EbayGetOrderDataToPrealert.js");
        // The eBay order is flatter: address lines are joined by newlines and descriptions by
        // comma and space, as in "A, B". An empty tracking span is sent as an empty string, with
        // no separate call.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("trackingNumber", first(page, "id=\"tracking\">([^<]*)<"));
        order.put("address", String.join("\n", all(page, "class=\"line\">([^<]*)<")));
        order.put("description", String.join(", ", all(page, "class=\"item\">([^<]*)<")));
        android.SetViewToPrealert(JSON.writeValueAsString(order));
    }

    /** What EbayGenerateTableMenu.js makes of the purchase history: tracking number to invoices. */
    private static String invoiceTable(String list) throws Exception {
        Map<String, List<String>> table = new LinkedHashMap<>();
        // Each order row gives its data-tracking value and its invoice cell. The lazy .*? stops at
        // the first closing td, so the link cell is left out.
        Matcher row = Pattern.compile("data-tracking=\"([^\"]*)\"><td class=\"invoice\">(.*?)</td>").matcher(list);
        while (row.find()) {
            // Rows with an empty tracking number get no entry. Rows that share a tracking number
            // share one list, in page order.
            if (!row.group(1).isEmpty()) {
                // Tags are stripped from the cell and the result trimmed, leaving text such as
                // "Order ID of DATE: DESC x1 USD PRICE;" with the span markup gone.
                table.computeIfAbsent(row.group(1), tracking -> new ArrayList<>()).add(row.group(2).replaceAll("<[^>]*>", "").trim());
            }
        }
        return JSON.writeValueAsString(table);
    }

    private static Button panelButton(Activity shop) {
        // Throws a NullPointerException when the fragment_action_picked fragment is not found or
        // has no view yet.
        return ((FragmentActivity) shop).getSupportFragmentManager().findFragmentById(R.id.fragment_action_picked).getView().findViewById(R.id.btn_prealert);
    }

    private static String message(Activity shop) {
        View viewer = ((FragmentActivity) shop).getSupportFragmentManager().findFragmentById(R.id.fragment_message_viewer).getView();
        TextView message = viewer.findViewById(R.id.textview_message);
        // Empty unless both the viewer's view and its text view are shown, so a hidden message
        // never equals the awaited one.
        return viewer.isShown() && message.isShown() ? message.getText().toString() : "";
    }

    private static String get(String url) throws Exception {
        // Reads the whole body as UTF-8. An error HTTP status makes openStream throw an
        // IOException, which fails the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String first(String page, String regex) {
        List<String> found = all(page, regex);
        // Fails the test with the pattern and the page when nothing matches; otherwise returns the
        // first match's group 1.
        assertFalse(regex + " in\n" + page, found.isEmpty());
        return found.get(0);
    }

    private static List<String> all(String page, String regex) {
        List<String> found = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(page);
        // Collects group 1 of each match in page order, so every pattern used here needs one
        // capture group.
        while (matcher.find()) {
            found.add(matcher.group(1));
        }
        return found;
    }
}
