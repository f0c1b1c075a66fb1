/*
 * Tests buying from the shops' web views against the local stub server, which serves shop pages,
 * the price look-up and the cart. Each test signs in, opens Buy and then a shop. It then acts as
 * the page's script would, calling the object registered as the web view's Android JavaScript
 * interface with what the script reads from a product page. The app's answer is judged by which
 * fragment panel is not hidden and by the text of its views. The static helpers fetch stub pages,
 * pull links and ids out of them, and read panels and texts.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyEntrance;
import com.solbenix.myaeroII.activities.BuySearch;
import com.solbenix.myaeroII.activities.BuyingFromAmazon;
import com.solbenix.myaeroII.activities.BuyingFromEBay;
import com.solbenix.myaeroII.activities.CartView;
import com.solbenix.myaeroII.activities.CheckoutWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import LordeVo.AmazonScriptActions;
import LordeVo.eBayScriptActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class BuyFromShopsTest {

    /** From the app's start, signed in: the bottom navigation's Buy, then the shop's action. */
    static Activity openShop(AppDriver app, int shopAction, Class<? extends Activity> shop) throws Exception {
        // Waits until home's in-transit tab has rows, so the bottom navigation is ready before Buy
        // is tapped; it throws if the list stays empty.
        app.signInToLoadedTracking();
        app.tapMenu(app.current(), R.id.men_btn_buy);
        // followTo returns whatever screen shows at the timeout, so the entrance's type is
        // asserted.
        assertTrue(app.followTo(BuyEntrance.class, 10000) instanceof BuyEntrance);
        app.current().findViewById(shopAction).performClick();
        return app.followTo(shop, 10000);
    }

    static String page(String url) throws Exception {
        // Reads the whole answer as UTF-8 text; try-with-resources closes the stream even when
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The address of the product that the shop's home page links by its name. */
    static String productLink(String shop, String name) throws Exception {
        // The name goes into the pattern as is and is matched as a regular expression. The link
        // text must follow the href directly, and the href kept is relative to the site, so the
        // host is put in front of it.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + name + "<").matcher(page("http://localhost:8765/" + shop));
        assertTrue(link.find());
        return "http://localhost:8765" + link.group(1);
    }

    /** The user opens a product's page in the shop's web view; returns the ASIN that the page's script reads from its address. */
    static String openAmazonProduct(Activity shop, String name) throws Exception {
        String url = productLink("amazon", name);
        WebView web = shop.findViewById(R.id.main_webview);
        // Robolectric's web view runs no page script, so the caller passes the returned ASIN to
        // the interface itself.
        web.loadUrl(url);
        // The ASIN is the first path segment of 10 to 12 letters or digits between two slashes.
        Matcher asin = Pattern.compile("/([a-zA-Z0-9]{10,12})/").matcher(url);
        assertTrue(asin.find());
        return asin.group(1);
    }

    static Object script(Activity shop) {
        // The object the app registered under the name Android is the one the page's script would
        // call.
        return shadowOf((WebView) shop.findViewById(R.id.main_webview)).getJavascriptInterface("Android");
    }

    static boolean shows(Activity shop, int panel) {
        // A panel counts as shown when its fragment is not hidden; a panel id with no fragment
        // makes this throw.
        return !((FragmentActivity) shop).getSupportFragmentManager().findFragmentById(panel).isHidden();
    }

    static String text(Activity shop, int view) {
        return ((TextView) shop.findViewById(view)).getText().toString();
    }

    @Test
    public void anAmazonProductsPriceToTheDoorIsBrokenDownAndGoesIntoTheCart() throws Exception {
        AppDriver app = new AppDriver();
        Activity shop = openShop(app, R.id.amazon, BuyingFromAmazon.class);
        ((AmazonScriptActions) script(shop)).onUrlChange(openAmazonProduct(shop, "Noise cancelling headphones"));

        // The price look-up answers asynchronously, so the looper runs until the total-price panel
        // shows.
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> shows(shop, R.id.fragment_total_price), 10000));
        assertEquals("Price: $89.99", text(shop, R.id.item_fixed_price));
        // shipping 1.5 lb at 3.50, customs 14 % and the 2.00 fee
        assertEquals(" + $19.85", text(shop, R.id.solbenix_price));
        shop.findViewById(R.id.price_information).performClick();
        assertTrue(shows(shop, R.id.fragment_total_breakdown));
        assertEquals("$109.84", text(shop, R.id.all_inclusive_price_mount));
        assertEquals("$12.60", text(shop, R.id.textview_customs_duties_mount));

        shop.findViewById(R.id.btn_add_to_cart).performClick();
        // Both the added-result panel and the counter are awaited, because the counter is the
        // figure that the View cart button then shows.
        assertTrue(app.settleUntil(() -> shows(shop, R.id.fragment_added_result) && BaseActivity.lastProductCounter == 4, 10000));
        assertEquals("View cart (4)", text(shop, R.id.btn_go_to_cart));

        shop.findViewById(R.id.btn_go_to_cart).performClick();
        // The cart and checkout buttons are on the shop's own panels; follow only checks that the
        // expected screen was started.
        assertTrue(app.follow(10000) instanceof CartView);
        shop.findViewById(R.id.btn_go_to_checkout).performClick();
        assertTrue(app.follow(10000) instanceof CheckoutWebView);

        // back on the product, which the cart now holds
        shop.findViewById(R.id.event_to_close_and_back).performClick();
        assertTrue(app.settleUntil(() -> shows(shop, R.id.fragment_total_price), 10000));
        // Once the product is in the cart, the add button's text changes to the add-again string.
        assertEquals(shop.getString(R.string.buy_add_again), text(shop, R.id.btn_add_to_cart));
    }

    @Test
    public void anEBayItemAsksForItsVariationThenPricesThePickedOne() throws Exception {
        AppDriver app = new AppDriver();
        Activity shop = openShop(app, R.id.ebay, BuyingFromEBay.class);
        String url = productLink("ebay", "Film camera");
        WebView web = shop.findViewById(R.id.main_webview);
        // Drives the web view client directly: allowing the item's address and then finishing its
        // page makes the app inject the eBay script.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        byte[] script = Files.readAllBytes(Paths.get("src/main/assets/js/BuyingEBayScript/eBayScript.js"));
        // The script is loaded as Base64 with no line breaks inside the loaded URL, so the
        // encoding of the asset file must appear in it unchanged.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(Base64.encodeToString(script, Base64.NO_WRAP)));

        // what the script reads from the item's page
        String item = page(url);
        // Group 1 is the data-source, group 2 the data-id and group 3 the Silver option's value.
        // The dot does not cross lines, so all three must sit on one line of the page.
        Matcher values = Pattern.compile("data-source=\"(\\w+)\" data-id=\"(\\w+)\".*<option value=\"(\\w+)\">Silver<").matcher(item);
        assertTrue(item, values.find());
        eBayScriptActions js = (eBayScriptActions) script(shop);
        // With an empty variation the app asks the user to pick one instead of pricing the item.
        js.showPriceToBuy(values.group(2), "", values.group(1));
        assertTrue(app.settleUntil(() -> shows(shop, R.id.fragment_select_spec), 10000));
        assertTrue(AppDriver.screenText(shop), AppDriver.screenText(shop).contains(shop.getString(R.string.buy_select_item_options)));

        js.showPriceToBuy(values.group(2), values.group(3), values.group(1));
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> shows(shop, R.id.fragment_total_price), 10000));
        // With the Amazon test's rates the extra below is 2.2 × 3.50 = 7.70, plus about 18.90 for
        // 14 % of 134.99, plus the 2.00 fee, which makes 28.60.
        assertEquals("Price: $134.99", text(shop, R.id.item_fixed_price));
        // shipping 2.2 lb, customs on the Silver price and the fee
        assertEquals(" + $28.60", text(shop, R.id.solbenix_price));

        shop.findViewById(R.id.btn_add_to_cart).performClick();
        assertTrue(app.settleUntil(() -> shows(shop, R.id.fragment_added_result) && BaseActivity.lastProductCounter == 4, 10000));

        // the other variation of the item is a cart line of its own
        Matcher black = Pattern.compile("<option value=\"(\\w+)\">Black<").matcher(item);
        assertTrue(item, black.find());
        js.showPriceToBuy(values.group(2), black.group(1), values.group(1));
        // The total panel may still be showing from Silver, so only the price changing to Black's
        // shows that the new answer has arrived.
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> "Price: $119.99".equals(text(shop, R.id.item_fixed_price)), 10000));
        shop.findViewById(R.id.btn_add_to_cart).performClick();
        // A count of 5 after this add, together with the cart page listing both prices at quantity
        // 1, shows that Black became its own cart line.
        assertTrue(app.settleUntil(() -> BaseActivity.lastProductCounter == 5, 10000));
        String cart = page("http://localhost:8765/cms/en/cart?gateway=SJO");
        assertTrue(cart, cart.contains("Film camera x 1 $134.99") && cart.contains("Film camera x 1 $119.99"));
    }

    @Test
    public void aProductThatTheLookUpDoesNotFindOffersTheShopsSearch() throws Exception {
        AppDriver app = new AppDriver();
        Activity shop = openShop(app, R.id.amazon, BuyingFromAmazon.class);
        ((AmazonScriptActions) script(shop)).onUrlChange(openAmazonProduct(shop, "Floor lamp"));

        // A product the look-up does not find shows the panel that leads to the app's own search.
        assertTrue(app.settleUntil(() -> shows(shop, R.id.fragment_buying_amazon_go_to_solbenix_searcher), 10000));
        shop.findViewById(R.id.btn_go_to_aero).performClick();
        Activity search = app.follow(10000);
        assertTrue(search instanceof BuySearch);
        // The search screen receives the product page's address as its SearchThis extra.
        assertEquals(productLink("amazon", "Floor lamp"), search.getIntent().getStringExtra("SearchThis"));
    }

    @Test
    public void whenTheServerCantBeReachedTheShopShowsItsInstructions() throws Exception {
        AppDriver app = new AppDriver();
        Activity shop = openShop(app, R.id.amazon, BuyingFromAmazon.class);
        String asin = openAmazonProduct(shop, "Electric kettle");
        // start() hands back the running stub, so stopping it cuts the app off from the price
        // look-up.
        ApiStub.start().stop();
        try {
            ((AmazonScriptActions) script(shop)).onUrlChange(asin);
            // The failure reaches the app asynchronously, so the toast is awaited rather than read
            // at once.
            assertTrue(app.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
            assertEquals(shop.getString(R.string.global_can_not_connect), ShadowToast.getTextOfLatestToast());
            assertTrue(shows(shop, R.id.fragment_instructions));
        } finally {
            // Runs in finally, so the stub is back for the rest of the test even when an assertion
            // above fails.
            ApiStub.start();
        }
        // the same product again, with the server back, is priced
        ((AmazonScriptActions) script(shop)).onUrlChange(asin);
        // The same ASIN sent again must now be priced, which shows the earlier failure left the
        // shop able to retry.
        assertTrue(AppDriver.screenText(shop), app.settleUntil(() -> text(shop, R.id.item_fixed_price).startsWith("Price: $34.5"), 10000));
    }
}
