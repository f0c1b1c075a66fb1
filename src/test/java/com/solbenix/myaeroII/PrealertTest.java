/*
 * Drives the prealert screens end to end under Robolectric: it signs in through AppDriver, opens
 * the prealert list, and then either creates a prealert across its three screens (purchase
 * arrival, box contents, invoice attachment) and its confirmation, or opens an existing row's
 * detail and then its editor. The static helpers hand one screen on to the next. toPrealerts
 * leaves the list loaded. toPurchaseArrival and toInvoices move forward through the new-prealert
 * screens, attachImage picks an image in the real file picker, and toEditor opens a row for
 * editing. Each step waits for the next activity with follow or followTo, and for asynchronous
 * lists with settleUntil, so the helpers only work in the order the screens open. Every test
 * builds its own AppDriver and states its expected row counts relative to SEEDED.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.InTheBoxActivity;
import com.solbenix.myaeroII.activities.PrealertAeroConfirmation;
import com.solbenix.myaeroII.activities.PrealertAeroPurchaseArrival;
import com.solbenix.myaeroII.activities.PrealertDetailEditor;
import com.solbenix.myaeroII.activities.PrealertDetailView;
import com.solbenix.myaeroII.activities.PrealertEntranceActivity;
import com.solbenix.myaeroII.activities.PrealertInvoiceAttachActivity;
import com.solbenix.myaeroII.activities.ViewImageActivity;
import com.vincent.filepicker.activity.ImagePickActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrealertTest {

    /** The prealerts that the stand-in is seeded with. */
    static final int SEEDED = 4;

    /** Signs in, taps the bottom navigation's Prealert and waits for the account's prealerts. */
    static ListView toPrealerts(AppDriver app) throws Exception {
        // The menu tap acts on whatever activity sign-in leaves as current, so sign-in has to come
        // first.
        app.signInToLoadedTracking();
        app.tapMenu(app.current(), R.id.men_btn_prealert);
        // followTo gets up to 10000 ms for a PrealertEntranceActivity to open, and the list must
        // then show exactly SEEDED rows.
        return loadedList(app, app.followTo(PrealertEntranceActivity.class, 10000), SEEDED);
    }

    /** The prealert list of an entrance screen, once it shows rows prealerts. */
    static ListView loadedList(AppDriver app, Activity entrance, int rows) throws Exception {
        // The screen's text is the assertion message, so a wrong screen fails with what it
        // actually shows.
        assertTrue(AppDriver.screenText(entrance), entrance instanceof PrealertEntranceActivity);
        ListView list = entrance.findViewById(R.id.prealertList);
        // The rows arrive after the screen opens, so the adapter's count is polled. The match is
        // exact, not "at least", so one added or removed row changes the outcome.
        assertTrue(AppDriver.screenText(entrance), app.settleUntil(() -> list.getAdapter().getCount() == rows, 10000));
        return list;
    }

    /** A user's tap, which a disabled or hidden view refuses. */
    static void tap(View view) {
        // Rows and thumbnails elsewhere are clicked with plain performClick, which skips this
        // check. tap is kept for buttons whose enabled state a test depends on.
        shadowOf(view).checkedPerformClick();
    }

    /**
     * Items are compared by their String form, so this works whatever the adapter holds. The first
     * match is selected, and a missing option throws instead of leaving the old selection in
     * place.
     */
    static void select(Spinner spinner, String shown) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (shown.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // The idle after each change lets the screen react before the caller inspects
                // dependent views such as the continue button.
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no " + shown + " in the spinner");
    }

    /**
     * setText still notifies the field's text watchers, which is how typed values here can switch
     * buttons on and off.
     */
    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
        AppDriver.idle();
    }

    /** From the list, through the new prealert's first screen, once its three lists have come. */
    static Activity toPurchaseArrival(AppDriver app) throws Exception {
        Activity entrance = app.current();
        // Options are opened first because tap refuses btn_new_prealert while it is hidden.
        tap(entrance.findViewById(R.id.btn_show_options));
        tap(entrance.findViewById(R.id.btn_new_prealert));
        Activity arrival = app.follow(10000);
        assertTrue(arrival instanceof PrealertAeroPurchaseArrival);
        Spinner carrier = arrival.findViewById(R.id.spn_manual_carrier_name);
        Spinner store = arrival.findViewById(R.id.spn_manual_shippername);
        Spinner consignee = arrival.findViewById(R.id.spn_manual_consignee);
        // couriers, stores and consignees of the stand-in, each after the screen's own first entry
        assertTrue(app.settleUntil(() -> carrier.getCount() == 5 && store.getCount() == 4 && consignee.getCount() == 3, 10000));
        return arrival;
    }

    /** Picks the image through the file picker that the screen opens, as the user would. */
    static void attachImage(PrealertInvoiceAttachActivity attach, File image) throws Exception {
        // The attach button opens a chooser dialog, and clicking position 0 takes its first entry.
        // That entry leads to the activity-for-result started below.
        tap(attach.findViewById(R.id.btn_attach_invoice));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(attach).getNextStartedActivityForResult().intent;
        // The intent the screen started builds a real ImagePickActivity; setup() runs it through
        // create, start and resume so it lists the stored files.
        Activity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        // The picker's layout is read by position: child 0 of its root is the file list and child
        // 1 the control that confirms the choice.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) pickerRoot.getChildAt(0);
        for (int i = 0; i < files.getCount(); i++) {
            // Items are compared with File.equals, so the list must hold File objects. Every
            // matching position is clicked.
            if (files.getItemAtPosition(i).equals(image)) {
                files.performItemClick(null, i, i);
            }
        }
        tap(pickerRoot.getChildAt(1));
        // The picker's result code and data go back to the attach screen under the same intent, as
        // onActivityResult would deliver them.
        shadowOf(attach).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idle();
    }

    /** An image in this device's shared storage, where the picker finds it. */
    static File storedImage() throws Exception {
        // Each call creates a fresh temporary directory and makes it the external storage
        // directory, which is where the picker looks.
        File storage = RuntimeEnvironment.getTempDirectory().create("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        File image = new File(storage, "invoice.png");
        // A real 4x4 PNG is written so the image viewer later has something to decode into a
        // drawable.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        return image;
    }

    /** From the first screen of a new prealert with its fields filled, to its invoice screen. */
    static PrealertInvoiceAttachActivity toInvoices(AppDriver app, Activity arrival, String description) throws Exception {
        tap(arrival.findViewById(R.id.btn_manual_puechase_arrival));
        Activity box = app.follow(10000);
        assertTrue(box instanceof InTheBoxActivity);
        type(box, R.id.txt_in_the_box_product_description, description);
        // The value typed into the currency field appears as "$42.50" on the confirmation.
        type(box, R.id.txt_in_the_box_currency, "42.50");
        tap(box.findViewById(R.id.btn_manual_int_the_box));
        Activity attach = app.follow(10000);
        assertTrue(attach instanceof PrealertInvoiceAttachActivity);
        return (PrealertInvoiceAttachActivity) attach;
    }

    @Test
    public void aNewPrealertWithAnInvoiceImageIsSentAndListed() throws Exception {
        AppDriver app = new AppDriver();
        toPrealerts(app);
        Activity arrival = toPurchaseArrival(app);
        type(arrival, R.id.txt_manual_tracking_number, "1Z999AA10123450001");
        // the tracking number's form picks its courier
        assertEquals("UPS", String.valueOf(((Spinner) arrival.findViewById(R.id.spn_manual_carrier_name)).getSelectedItem()));
        // Store and consignee are chosen after the tracking number has picked its courier.
        select(arrival.findViewById(R.id.spn_manual_shippername), "Best Buy");
        select(arrival.findViewById(R.id.spn_manual_consignee), "Luis Tester");
        PrealertInvoiceAttachActivity attach = toInvoices(app, arrival, "Bluetooth speaker");

        attachImage(attach, storedImage());
        RecyclerView invoices = attach.findViewById(R.id.recycler_view_invoice);
        // RecyclerView.getChildCount counts the rows laid out, here one per attached invoice.
        assertEquals(1, invoices.getChildCount());
        invoices.getChildAt(0).findViewById(R.id.image).performClick();
        Activity image = app.follow(10000);
        assertTrue(image instanceof ViewImageActivity);
        assertNotNull(((ImageView) image.findViewById(R.id.vp_image_pick)).getDrawable());
        // Finishing the viewer returns the test to the attach screen before it saves.
        image.finish();

        tap(attach.findViewById(R.id.btn_save_change));
        Activity confirmation = app.follow(10000);
        assertTrue(confirmation instanceof PrealertAeroConfirmation);
        String summary = AppDriver.screenText(confirmation);
        // The confirmation must show the description, the value formatted as a price and the
        // tracking number.
        assertTrue(summary, summary.contains("Bluetooth speaker") && summary.contains("$42.50") && summary.contains("1Z999AA10123450001"));
        tap(confirmation.findViewById(R.id.btn_prealert_confirmation));

        // Confirming opens the list again, now one row longer.
        ListView list = loadedList(app, app.follow(10000), SEEDED + 1);
        String rows = AppDriver.rowsText(list);
        assertTrue(rows, rows.contains("Bluetooth speaker") && rows.contains("Best Buy"));
        // The expected toast is the upload string formatted with the name of the first entry in
        // the static listImageInvoice. The toast is polled because it may come after the list has
        // loaded.
        String uploaded = attach.getString(R.string.global_invoice_upload, PrealertInvoiceAttachActivity.listImageInvoice.get(0).getName());
        assertTrue(app.settleUntil(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the consignee picked in the form is the one saved
        AppDriver.row(list, "Bluetooth speaker").performClick();
        String detail = AppDriver.screenText(app.follow(10000));
        assertTrue(detail, detail.contains("Luis Tester"));
    }

    @Test
    public void continueStaysOffWhileAFieldOfTheNewPrealertIsMissing() throws Exception {
        AppDriver app = new AppDriver();
        toPrealerts(app);
        Activity arrival = toPurchaseArrival(app);
        View next = arrival.findViewById(R.id.btn_manual_puechase_arrival);
        // A 12-digit number of this form selects FedEx without a spinner choice.
        type(arrival, R.id.txt_manual_tracking_number, "786543210001");
        assertEquals("FedEx", String.valueOf(((Spinner) arrival.findViewById(R.id.spn_manual_carrier_name)).getSelectedItem()));
        // no consignee chosen, and "Other store" without its name
        assertFalse(next.isEnabled());
        select(arrival.findViewById(R.id.spn_manual_consignee), "Luis Tester");
        // The consignee alone is not enough while the store still lacks its name.
        assertFalse(next.isEnabled());
        type(arrival, R.id.txt_custom_store, "Corner shop");
        assertTrue(next.isEnabled());
        // Seven characters switch the button off and eight switch it on again, so the form's
        // shortest accepted tracking number here is eight characters.
        type(arrival, R.id.txt_manual_tracking_number, "7865432");
        assertFalse(next.isEnabled());
        type(arrival, R.id.txt_manual_tracking_number, "78654321");
        assertTrue(next.isEnabled());

        tap(next);
        Activity box = app.follow(10000);
        View boxNext = box.findViewById(R.id.btn_manual_int_the_box);
        // A price alone leaves the box screen's button off; the description is also needed.
        type(box, R.id.txt_in_the_box_currency, "12");
        assertFalse(boxNext.isEnabled());
        type(box, R.id.txt_in_the_box_product_description, "Desk fan");
        assertTrue(boxNext.isEnabled());
        tap(boxNext);
        Activity attach = app.follow(10000);
        assertTrue(attach instanceof PrealertInvoiceAttachActivity);
        // the invoice is required
        assertFalse(attach.findViewById(R.id.btn_save_change).isEnabled());
    }

    @Test
    public void aTrackingNumberAlreadyPrealertedIsRefusedWithTheServersReason() throws Exception {
        AppDriver app = new AppDriver();
        toPrealerts(app);
        Activity arrival = toPurchaseArrival(app);
        // This tracking number already belongs to a prealert on the account, so the server refuses
        // it after the whole flow has been completed.
        type(arrival, R.id.txt_manual_tracking_number, "786543219876");
        type(arrival, R.id.txt_custom_store, "Corner shop");
        select(arrival.findViewById(R.id.spn_manual_consignee), "Ana Tester");
        PrealertInvoiceAttachActivity attach = toInvoices(app, arrival, "Desk fan");
        attachImage(attach, storedImage());
        tap(attach.findViewById(R.id.btn_save_change));
        // The confirm button is tapped directly on the screen that follow returns.
        tap(app.follow(10000).findViewById(R.id.btn_prealert_confirmation));

        // the refusal opens the list once more; its two loads (view made, screen resumed) overlap
        ListView list = loadedList(app, app.followTo(PrealertEntranceActivity.class, 10000), SEEDED);
        // The toast carries the server's own reason, which names the tracking number.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("786543219876 is already prealerted"));
        // Waiting 500 ms lets the second of the overlapping loads finish. The exact count then
        // shows that neither load added the refused prealert or doubled the rows.
        app.settle(500);
        assertEquals(SEEDED, list.getAdapter().getCount());
    }

    /** From the list, the row that shows text, its detail and then its editor with its lists loaded. */
    static Activity toEditor(AppDriver app, ListView list, String text) throws Exception {
        // performClick on the row view opens its detail; tap is not needed here.
        AppDriver.row(list, text).performClick();
        Activity detail = app.follow(10000);
        assertTrue(detail instanceof PrealertDetailView);
        tap(detail.findViewById(R.id.btn_edit));
        Activity editor = app.follow(10000);
        assertTrue(editor instanceof PrealertDetailEditor);
        Spinner consignee = editor.findViewById(R.id.spn_manual_consignee);
        // The editor's spinners hold 2 consignees and 4 couriers, unlike the 3 and 5 on the
        // new-prealert screen, and both counts must match before the editor is used.
        assertTrue(app.settleUntil(() -> consignee.getCount() == 2 && ((Spinner) editor.findViewById(R.id.spn_manual_carrier_name)).getCount() == 4, 10000));
        return editor;
    }

    @Test
    public void anEditedPrealertShowsItsChangeInTheListAndItsDetail() throws Exception {
        AppDriver app = new AppDriver();
        Activity editor = toEditor(app, toPrealerts(app), "Phone case");
        // the editor opens on the prealert's values
        assertEquals("Phone case", ((TextView) editor.findViewById(R.id.edit_txt_product_description)).getText().toString());
        // The editor preselects the row's stored courier and store.
        assertEquals("USPS", String.valueOf(((Spinner) editor.findViewById(R.id.spn_manual_carrier_name)).getSelectedItem()));
        assertEquals("Best Buy", String.valueOf(((Spinner) editor.findViewById(R.id.spn_manual_shippername)).getSelectedItem()));
        type(editor, R.id.edit_txt_product_description, "Phone case, blue");
        type(editor, R.id.edit_txt_value, "24.50");
        select(editor.findViewById(R.id.spn_manual_shippername), "Zappos");
        select(editor.findViewById(R.id.spn_manual_consignee), "Luis Tester");
        tap(editor.findViewById(R.id.btn_save));

        // An edit keeps the row count at SEEDED, and the updated toast has already appeared by the
        // time the list loads.
        ListView list = loadedList(app, app.follow(10000), SEEDED);
        assertEquals(editor.getString(R.string.prealert_updated), ShadowToast.getTextOfLatestToast());
        String rows = AppDriver.rowsText(list);
        // "Best Buy" must be gone from every row, so the store was replaced, not added as a second
        // row.
        assertTrue(rows, rows.contains("Phone case, blue") && rows.contains("Zappos") && !rows.contains("Best Buy"));
        AppDriver.row(list, "Phone case, blue").performClick();
        String detail = AppDriver.screenText(app.follow(10000));
        // The tracking number, which was not edited, still shows in the detail alongside the new
        // consignee and price.
        assertTrue(detail, detail.contains("Luis Tester") && detail.contains("$24.50") && detail.contains("9400111899223197428490"));
    }

    @Test
    public void aDeletedPrealertLeavesTheList() throws Exception {
        AppDriver app = new AppDriver();
        Activity editor = toEditor(app, toPrealerts(app), "Vitamins");
        tap(editor.findViewById(R.id.btn_delete));
        // The delete waits for the dialog's positive button; the deletion is only sent after that
        // confirmation.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // The list comes back one row shorter.
        ListView list = loadedList(app, app.follow(10000), SEEDED - 1);
        assertEquals(editor.getString(R.string.prealert_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.rowsText(list).contains("Vitamins"));
    }

    @Test
    public void anEditWithAMissingOrWrongFieldIsNotSent() throws Exception {
        AppDriver app = new AppDriver();
        ListView list = toPrealerts(app);
        Activity editor = toEditor(app, list, "Running shoes");
        type(editor, R.id.edit_txt_product_description, "");
        tap(editor.findViewById(R.id.btn_save));
        // An empty description is reported as an error on the field itself, not as a toast.
        assertEquals(editor.getString(R.string.global_field_required),
                String.valueOf(((TextView) editor.findViewById(R.id.edit_txt_product_description)).getError()));

        type(editor, R.id.edit_txt_product_description, "Trail shoes");
        type(editor, R.id.edit_txt_value, "eighty");
        tap(editor.findViewById(R.id.btn_save));
        // A non-numeric value is refused with a toast, checked immediately, so this check happens
        // before anything is sent.
        assertEquals(editor.getString(R.string.global_validation_price), ShadowToast.getTextOfLatestToast());

        // the server refuses a tracking number that another prealert has
        type(editor, R.id.edit_txt_value, "80");
        type(editor, R.id.edit_txt_tracking_number, "786543219876");
        tap(editor.findViewById(R.id.btn_save));
        // Unlike the duplicate on the creation screen, the editor shows the generic processing
        // error, not the server's reason.
        assertTrue(app.settleUntil(() -> editor.getString(R.string.global_error_processing_request).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the refusal, follow(500) finds no new activity, so the editor stays open.
        assertTrue(app.follow(500) == editor);

        // The list's own screen is still alive beneath the editor, so pulling its swipe container
        // reloads it. The count and the missing "Trail shoes" show that nothing of the edit was
        // saved.
        HomeTrackingTest.pull(list.getRootView().findViewById(R.id.swipeContainer));
        assertTrue(app.settleUntil(() -> list.getAdapter().getCount() == SEEDED, 10000));
        assertFalse(AppDriver.rowsText(list).contains("Trail shoes"));
    }
}
