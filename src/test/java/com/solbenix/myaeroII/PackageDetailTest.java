/*
 * Exercises a package's detail screen. It checks the charges behind the payment-details box, that
 * the box is hidden for a package without charges, and the invoice screen's uploads. openDetail
 * walks from a tracking row's PackageHistory to PackageDetailItemActivity. pick drives the invoice
 * screen's attach dialog, the file picker it opens, and the hand-back of the picker's result. Test
 * files are written into the app's files directory so the picker can list them. Loaded images are
 * recognised by showsBitmap from the 7-pixel width given to the generated PNGs.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.PackageDetailItemActivity;
import com.solbenix.myaeroII.activities.PackageHistory;
import com.solbenix.myaeroII.activities.PackageInvoiceActivity;
import com.solbenix.myaeroII.activities.PackagePaymentDetail;
import com.solbenix.myaeroII.activities.ViewImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import model.packageObject.PackageCharges;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class PackageDetailTest {

    @Test
    public void aPackagesDetailShowsItsChargesAndAttachesAnInvoiceThatThenShows() throws Exception {
        AppDriver app = new AppDriver();
        AppDriver.row(app.signInToLoadedTracking(), "Coffee grinder").findViewById(R.id.linear_main_tap).performClick();
        Activity detail = openDetail(app);
        TextView attached = detail.findViewById(R.id.text_attachedfiles);
        TextView weight = detail.findViewById(R.id.txt_weight);
        // The detail fills from more than one answer, so three things are awaited together: no
        // attached files, the payment-details box shown, and the weight "1.0 kg".
        assertTrue(app.settleUntil(() -> attached.getText().toString().equals("Attached files (0)")
                && detail.findViewById(R.id.layout_paymentDetails).isShown() && weight.getText().toString().equals("1.0 kg"), 10000));
        String info = AppDriver.screenText(detail);
        assertTrue(info, info.contains("AT0001003") && info.contains("UPS") && info.contains("$42.00"));

        detail.findViewById(R.id.layout_paymentDetails).performClick();
        Activity charges = app.followTo(PackagePaymentDetail.class, 10000);
        ExpandableListView groups = charges.findViewById(R.id.list_view_charges_services);
        // Three groups are expected, and the last one, at index 2, is titled TOTAL.
        assertTrue(app.settleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 3, 10000));
        assertEquals("TOTAL", groups.getExpandableListAdapter().getGroup(2));
        // The first child of the TOTAL group carries 19.75, the same amount that Pay lists as due
        // for this package.
        assertEquals(19.75, ((PackageCharges) groups.getExpandableListAdapter().getChild(2, 0)).getAmountUSD(), 0.001);
        String shown = AppDriver.screenText(charges);
        assertTrue(shown, shown.contains("Freight") && shown.contains("$12.00") && shown.contains("$14.50"));

        File picture = new File(charges.getFilesDir(), "invoice-coffee.png");
        // A 7 by 5 PNG is written where the picker can find it. Its width of 7 is what showsBitmap
        // later uses to tell that this image, and not a placeholder, was loaded.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
        File second = new File(charges.getFilesDir(), "invoice-filter.png");
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", second);
        detail.findViewById(R.id.layout_attached_files).performClick();
        Activity invoices = app.followTo(PackageInvoiceActivity.class, 10000);
        // two images picked in one go: each upload's answer refreshes the list, which shows each once
        pick(app, invoices, 0, picture, second);
        RecyclerView list = invoices.findViewById(R.id.recycler_view_invoice);
        // childCount counts laid-out rows and can reach 2 before every upload has answered. The
        // extra second of settling lets a late answer refresh the list, so a duplicate row would
        // show up in getItemCount.
        assertTrue(app.settleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2, 10000));
        app.settle(1000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppDriver.screenText(invoices).contains("invoice-filter.png"));

        ImageView row = list.getChildAt(0).findViewById(R.id.image);
        // The thumbnail loads asynchronously, so this polls, each check moving the looper 100 ms
        // on, until a bitmap 7 pixels wide is shown.
        assertTrue(app.settleUntil(() -> showsBitmap(row, 7), 10000));

        row.performClick();
        // Tapping the thumbnail opens ViewImageActivity, whose image view must end up showing the
        // same 7-pixel-wide picture.
        ImageView image = app.followTo(ViewImageActivity.class, 10000).findViewById(R.id.vp_image_pick);
        assertTrue(app.settleUntil(() -> showsBitmap(image, 7), 10000));
    }

    @Test
    public void aPackageWithoutChargesOffersNoPaymentDetails() throws Exception {
        AppDriver app = new AppDriver();
        app.signInToLoadedTracking();
        Activity home = app.current();
        home.findViewById(R.id.box_readyToPickupTap).performClick();
        ListView ready = AppDriver.trackingList(home, R.id.fragment_ready_pickup);
        assertTrue(app.settleUntil(() -> ready.getAdapter().getCount() == 3, 10000));
        // "Watch strap" is one of the 3 ready-to-pickup packages and is used as the package with
        // no charges.
        AppDriver.row(ready, "Watch strap").findViewById(R.id.linear_main_tap).performClick();
        Activity detail = openDetail(app);
        TextView weight = detail.findViewById(R.id.txt_weight);
        assertTrue(app.settleUntil(() -> weight.getText().toString().equals("1.0 kg"), 10000));
        // The extra second after the weight appears gives the payment box time to show if it were
        // going to, so the isShown check cannot pass merely by running too early.
        app.settle(1000);
        assertFalse(detail.findViewById(R.id.layout_paymentDetails).isShown());
    }

    @Test
    public void documentsOverThreeMegabytesAreSkippedAndARefusedUploadIsReported() throws Exception {
        AppDriver app = new AppDriver();
        AppDriver.row(app.signInToLoadedTracking(), "Coffee grinder").findViewById(R.id.linear_main_tap).performClick();
        Activity detail = openDetail(app);
        File small = new File(detail.getFilesDir(), "receipt.pdf");
        Files.write(small.toPath(), "%PDF-1.4 receipt".getBytes());
        File big = new File(detail.getFilesDir(), "scan.pdf");
        // 4 MiB is 4,194,304 bytes, above the 3 MiB limit of 3,145,728 bytes, so this file is
        // expected to be skipped and only receipt.pdf uploaded.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(4 * 1024 * 1024);
        }
        detail.findViewById(R.id.layout_attached_files).performClick();
        Activity invoices = app.followTo(PackageInvoiceActivity.class, 10000);
        // Option 1 is the files choice. Both documents are checked in the picker.
        pick(app, invoices, 1, small, big);
        RecyclerView list = invoices.findViewById(R.id.recycler_view_invoice);
        assertTrue(app.settleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1, 10000));
        app.settle(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppDriver.screenText(invoices).contains("receipt.pdf"));

        // reset is called on the running stub. The same file uploaded again is then refused: the
        // error toast shows and the list keeps its single row.
        ApiStub.start().reset();
        pick(app, invoices, 1, small);
        assertTrue(app.settleUntil(() -> "Error processing the request.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Whether image shows a loaded bitmap width pixels wide; Volley hands images on 100 ms after they load. */
    private static boolean showsBitmap(ImageView image, int width) {
        // Each call moves the main looper's clock on by 100 ms, so repeated polls from settleUntil
        // let the delayed image delivery run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width;
    }

    /** From a package's tracking history to its detail. */
    private static Activity openDetail(AppDriver app) throws Exception {
        // The history screen's link_order_package_detail link is what opens
        // PackageDetailItemActivity.
        app.followTo(PackageHistory.class, 10000).findViewById(R.id.link_order_package_detail).performClick();
        return app.followTo(PackageDetailItemActivity.class, 10000);
    }

    /** Attach invoice, option (0 images, 1 files), then the files checked in the picker and its result handed back. */
    private static void pick(AppDriver app, Activity invoices, int option, File... files) throws Exception {
        invoices.findViewById(R.id.btn_bottom_sheet).performClick();
        // The bottom sheet's choices are the list of the latest AlertDialog. Clicking the view
        // built for position option stands in for the user's tap.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        Activity picker = app.follow(10000);
        // The picker's layout is read by position: the first child of its content root holds the
        // file list at index 0 and the confirm control at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView pickable = (ListView) root.getChildAt(0);
        for (int i = 0; i < pickable.getCount(); i++) {
            // Rows are matched to the wanted files with equals, which for File compares paths.
            // Rows whose item is not among files stay unchecked.
            if (Arrays.asList(files).contains(pickable.getItemAtPosition(i))) {
                pickable.performItemClick(pickable.getAdapter().getView(i, null, pickable), i, i);
            }
        }
        root.getChildAt(1).performClick();
        // The picker's result is handed to the invoice screen explicitly, with the picker's own
        // intent as the request, its result code and its result intent.
        shadowOf(invoices).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
