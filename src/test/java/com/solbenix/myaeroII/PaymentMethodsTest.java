/*
 * Covers the payment methods reached from Profile. The list shows 2 seeded methods with the
 * default marked. Tests add a card, link a PayPal account through its approval page, and delete
 * with confirmation. They also check the cached list while the server is stopped, the form's own
 * checks, and a card the server refuses. Every test starts at toPaymentInformation, either
 * directly or through openPayPalPage, which also stores the list in the methods field for later
 * refreshes. fetch plays the approval page's part by calling the stub over HTTP, and the URL it
 * gets back is handed to the WebView client.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.AddPaymentMethod;
import com.solbenix.myaeroII.activities.PaymentAddPayPalActivity;
import com.solbenix.myaeroII.activities.PaymentInformation;
import com.solbenix.myaeroII.activities.ProfileActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    /**
     * JUnit makes a new instance for each test method, so the constructor gives every test its own
     * AppDriver.
     */
    private final AppDriver app;

    public PaymentMethodsTest() throws Exception {
        app = new AppDriver();
    }

    @Test
    public void theProfileListsTheCardsAndPayPalAccountsWithTheDefaultMarked() throws Exception {
        ListView methods = toPaymentInformation();
        // The Visa row carries the holder, the expiry and the default mark among its values.
        String card = describe(methods, "Visa **** 1111");
        assertTrue(card, card.contains("Ana Tester") && card.contains("08/2028") && card.contains("Preferred payment method"));
        String paypal = describe(methods, "ana.pay@example.com");
        // The PayPal row is labelled PayPal but lacks the default mark, so only one method is the
        // default.
        assertTrue(paypal, paypal.contains("PayPal") && !paypal.contains("Preferred payment method"));
    }

    @Test
    public void aNewCardIsSavedAndListed() throws Exception {
        toPaymentInformation();
        Activity add = openAddPaymentMethod();
        fillCard(add, "Ana Tester", "5555 5555 5555 4444");
        ((Spinner) add.findViewById(R.id.spn_month)).setSelection(2);
        ((Spinner) add.findViewById(R.id.spn_year)).setSelection(4);
        add.findViewById(R.id.btn_save_change).performClick();

        ListView methods = loadedList(app.followTo(PaymentInformation.class, 10000));
        String card = describe(methods, "Mastercard **** 4444");
        assertTrue(card, card.contains("Ana Tester") && card.contains("03/2030"));
        // 3 rows: the 2 seeded methods plus the new card.
        assertEquals(3, methods.getAdapter().getCount());
        // The success toast comes from the app's own string resource.
        assertEquals(add.getString(R.string.profile_success_payment_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardSavedAsTheFormIsLeftIsListedOnRefresh() throws Exception {
        ListView methods = toPaymentInformation();
        fillCard(openAddPaymentMethod(), "Ana Tester", "5555 5555 5555 4444");
        // Save is pressed and the form is left at once, without waiting for the answer. The settle
        // that follows lets the request finish while another screen is showing.
        app.current().findViewById(R.id.btn_save_change).performClick();
        app.leave();
        app.settle(1000);

        // The list screen does not reload by itself here, so a pull is needed to show the third
        // method.
        HomeTrackingTest.pull(methods.getRootView().findViewById(R.id.swipeContainer));
        assertTrue(app.settleUntil(() -> methods.getAdapter().getCount() == 3, 10000));
    }

    @Test
    public void aPayPalAccountIsLinkedThroughItsApprovalPage() throws Exception {
        WebView webView = openPayPalPage();
        // The page's part: its form is completed, and the WebView starts loading the redirect.
        String page = shadowOf(webView).getLastLoadedUrl();
        // The approval page's form target is taken from the first action attribute in its HTML.
        Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(fetch(page, null).body);
        assertTrue(form.find());
        // The action may be relative, so it is resolved against the page's URL before the email is
        // posted as a form field.
        Page approved = fetch(new URL(new URL(page), form.group(1)).toString(), "email=" + URLEncoder.encode("ana.shop@example.com", "UTF-8"));
        assertEquals(302, approved.status);
        // The 302's Location is handed to onPageStarted as the WebView would report it, and the
        // app follows it to AddPaymentMethod.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, approved.location, null);

        // the return URL leads to AddPaymentMethod; back on the list, a refresh shows the account
        assertTrue(AppDriver.screenText(app.current()), app.followTo(AddPaymentMethod.class, 10000) instanceof AddPaymentMethod);
        // methods was stored by openPayPalPage. Its root view still holds that list screen's swipe
        // container, which is pulled to refresh it.
        HomeTrackingTest.pull(methods.getRootView().findViewById(R.id.swipeContainer));
        assertTrue(app.settleUntil(() -> methods.getAdapter().getCount() == 3, 10000));
        assertTrue(describe(methods, "ana.shop@example.com").contains("PayPal"));
    }

    @Test
    public void aRowIsDeletedOnlyOnceYesIsPressed() throws Exception {
        ListView methods = toPaymentInformation();
        AppDriver.row(methods, "ana.pay@example.com").findViewById(R.id.btn_edit_payment_method).performClick();
        // The negative answer must leave the row in place; the half second of settling lets any
        // request that answer might have sent run before checking.
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        app.settle(500);
        assertTrue(AppDriver.rowsText(methods).contains("ana.pay@example.com"));

        AppDriver.row(methods, "ana.pay@example.com").findViewById(R.id.btn_edit_payment_method).performClick();
        // Only the positive answer deletes, leaving the single Visa card.
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.settleUntil(() -> methods.getAdapter().getCount() == 1, 10000));
        assertFalse(AppDriver.rowsText(methods).contains("ana.pay@example.com"));
        assertTrue(AppDriver.rowsText(methods).contains("Visa **** 1111"));
    }

    @Test
    public void whenTheServerCantBeReachedTheListShowsTheLastOneItSent() throws Exception {
        ListView methods = toPaymentInformation();
        ApiStub.start().stop();
        try {
            HomeTrackingTest.pull(app.current().findViewById(R.id.swipeContainer));
            // With the stub stopped, the pull still ends with the 2 methods last received, the
            // PayPal one among them.
            assertTrue(app.settleUntil(() -> methods.getAdapter().getCount() == 2, 10000));
            assertTrue(AppDriver.rowsText(methods).contains("ana.pay@example.com"));
        } finally {
            ApiStub.start();
        }
    }

    @Test
    public void theCardFormsOwnChecksMarkTheFieldsAndNothingIsSent() throws Exception {
        toPaymentInformation();
        Activity add = openAddPaymentMethod();
        // "Ana 2" is a holder name the form rejects, and the card number is one the form accepts.
        fillCard(add, "Ana 2", "4012888888881881");
        ((TextView) add.findViewById(R.id.edit_txt_city)).setText(" ");
        add.findViewById(R.id.btn_save_change).performClick();

        assertTrue(app.follow(1000) instanceof AddPaymentMethod);
        // The name field's error text is the bare word "Error", while the city gets the app's
        // required-field string.
        assertEquals("Error", ((TextView) add.findViewById(R.id.edit_txt_card_name)).getError().toString());
        assertEquals(add.getString(R.string.global_field_required), ((TextView) add.findViewById(R.id.edit_txt_city)).getError().toString());
        assertNull(((TextView) add.findViewById(R.id.edit_txt_card_number)).getError());
    }

    @Test
    public void aCardNumberThatTheServerRefusesShowsTheErrorAndStaysOnTheForm() throws Exception {
        toPaymentInformation();
        Activity add = openAddPaymentMethod();
        // The form accepts this number, but the stub server refuses it, so the error arrives as a
        // toast and the form stays open.
        fillCard(add, "Ana Tester", "4111 1111 1111 1112");
        add.findViewById(R.id.btn_save_change).performClick();

        String error = add.getString(R.string.global_error_processing_request);
        assertTrue(app.settleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(app.follow(500) instanceof AddPaymentMethod);
    }

    @Test
    public void leavingThePayPalPageByItsCancelLinkLinksNothing() throws Exception {
        WebView webView = openPayPalPage();
        // The first href on the approval page is taken as its cancel link and handed straight to
        // the WebView client, without fetching it.
        Matcher cancel = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(shadowOf(webView).getLastLoadedUrl(), null).body);
        assertTrue(cancel.find());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, cancel.group(1), null);

        ListView methods = loadedList(app.followTo(PaymentInformation.class, 10000));
        // Still the 2 seeded methods, so cancelling linked nothing.
        assertEquals(2, methods.getAdapter().getCount());
    }

    /** The payment information list that openPayPalPage passed through. */
    private ListView methods;

    /** From the app's start: signed in, Profile in the bottom navigation, then payment information. */
    private ListView toPaymentInformation() throws Exception {
        // signInToProfile starts the app and signs in. ProfileActivity's payment_information entry
        // opens the list.
        app.signInToProfile();
        app.followTo(ProfileActivity.class, 10000).findViewById(R.id.payment_information).performClick();
        return loadedList(app.followTo(PaymentInformation.class, 10000));
    }

    private ListView loadedList(Activity payments) throws Exception {
        assertTrue(AppDriver.screenText(payments), payments instanceof PaymentInformation);
        ListView methods = payments.findViewById(R.id.list_payment_methods_items);
        // The list fills only after its request answers, so a positive count is awaited before the
        // list is returned.
        assertTrue(app.settleUntil(() -> methods.getAdapter().getCount() > 0, 10000));
        return methods;
    }

    private Activity openAddPaymentMethod() throws Exception {
        app.current().findViewById(R.id.btn_new_payment_method).performClick();
        return app.followTo(AddPaymentMethod.class, 10000);
    }

    /** From the app's start to the PayPal tab's Continue: the WebView of the approval page. */
    private WebView openPayPalPage() throws Exception {
        // Stored in the field so the test can pull that list to refresh it after the approval page
        // returns.
        methods = toPaymentInformation();
        Activity add = openAddPaymentMethod();
        // The tap on textview_switch_paypal selects the PayPal tab, and btn_continue then opens
        // PaymentAddPayPalActivity with its approval page.
        add.findViewById(R.id.textview_switch_paypal).performClick();
        add.findViewById(R.id.btn_continue).performClick();
        Activity paypal = app.followTo(PaymentAddPayPalActivity.class, 10000);
        assertTrue(AppDriver.screenText(paypal), paypal instanceof PaymentAddPayPalActivity);
        return paypal.findViewById(R.id.main_webview);
    }

    /** The title and the values (the default mark's among them) of the row that shows text. */
    private static String describe(ListView list, String text) {
        View row = AppDriver.row(list, text);
        StringBuilder out = new StringBuilder();
        // The title and the three value views are read in a fixed order and joined with a newline
        // after each, so assertions can search one string.
        for (int id : new int[]{R.id.textview_payment_title, R.id.textview_value1, R.id.textview_value2, R.id.textview_value3}) {
            out.append(((TextView) row.findViewById(id)).getText()).append('\n');
        }
        return out.toString();
    }

    private static void fillCard(Activity add, String holder, String number) {
        ((TextView) add.findViewById(R.id.edit_txt_card_name)).setText(holder);
        ((TextView) add.findViewById(R.id.edit_txt_card_number)).setText(number);
        ((TextView) add.findViewById(R.id.edit_txt_ccv)).setText("123");
        ((TextView) add.findViewById(R.id.edit_txt_address_line_1)).setText("Calle 1");
        ((TextView) add.findViewById(R.id.edit_txt_city)).setText("Escazu");
        ((TextView) add.findViewById(R.id.edit_txt_state)).setText("San Jose");
        ((TextView) add.findViewById(R.id.edit_txt_postal_code)).setText("10201");
        ((TextView) add.findViewById(R.id.edit_mobile_phone_input)).setText("506");
        ((TextView) add.findViewById(R.id.edit_mobile_phone_input_body)).setText("88881234");
    }

    private static void answerLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /**
     * Holds what fetch read from one response: its status, its Location header, which is null when
     * absent, and its body.
     */
    private static final class Page {
        int status;
        String location;
        String body;
    }

    /** GETs url, or POSTs form to it as a page's form does, without following a redirect. */
    private static Page fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 keeps its own status and Location for the caller.
        connection.setInstanceFollowRedirects(false);
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        Page page = new Page();
        page.status = connection.getResponseCode();
        page.location = connection.getHeaderField("Location");
        // For statuses of 400 and above, HttpURLConnection's getInputStream throws, so the body is
        // read from the error stream instead.
        page.body = new String((page.status < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
        return page;
    }
}
