/*
 * Lets the user attach invoice images or documents to a prealert. A button opens a dialog that
 * launches either an image picker or a file picker, and onActivityResult turns each picked file
 * into an ImageInvoice whose content is Base64-encoded. The items collect in the static
 * listImageInvoice, which the RecyclerView adapter displays and deleteImage shrinks. The save
 * button stays disabled until the list holds at least one item; pressing it forwards the
 * prealert_info and user_info extras this screen received to the confirmation screen. initialize
 * must run before clickEvents, since the listeners are attached to views it looks up.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.RecyclerViewInvoiceAdapter;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;

import model.invoice.ImageInvoice;

import utils.Utils;

public class PrealertInvoiceAttachActivity extends BaseActivity {

    private static final int CAMERA_REQUEST = 1888;

    private Context context;
    /**
     * Public and static, so code outside this instance can reach it. initialize replaces it with a
     * new empty list on every creation, so attachments from an earlier visit are not shown. This
     * is the list passed to the adapter constructor, which is why each change is followed by
     * notifyDataSetChanged.
     */
    public static ArrayList<ImageInvoice> listImageInvoice;

    private RecyclerView recycler_view_invoice;
    private RecyclerViewInvoiceAdapter adapter;
    private Button btn_attach_invoice;
    private AppCompatTextView text_view_invoice_description;

    /**
     * Scratch values written by setImageInvoice for the file being processed; each call overwrites
     * them, and only the ImageInvoice added to the list keeps them.
     */
    private String image_base64;
    private String name;
    private ImageInvoice imageInvoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before clickEvents runs, because the dialog builder and loadingMode both use this
        // field.
        this.context = this;
        
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Commons_2.overrideFonts(this, findViewById(R.id.invoice_container), R.string.font, R.string.font_bold);
        initialize();
        clickEvents();
        
    }


    @Override
    public void onBackPressed() {
        // Finishes with no confirmation; the static list keeps its items until the next initialize
        // replaces it.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void initialize() {
        // Only the camera permission is checked, but when it is missing, camera and external
        // storage write are both requested with request code 0. The screen goes on building itself
        // without waiting for the answer.
        if (ContextCompat.checkSelfPermission(PrealertInvoiceAttachActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(PrealertInvoiceAttachActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }

        text_view_invoice_description = (AppCompatTextView) findViewById(R.id.text_view_invoice_description);
        text_view_invoice_description.setText(getString(R.string.prealert_your_purc_has));

        listImageInvoice = new ArrayList<>();

        recycler_view_invoice = (RecyclerView)findViewById(R.id.recycler_view_invoice);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view_invoice.setLayoutManager(linearLayoutManager);
        // The adapter is created here but is attached to the RecyclerView only later, in
        // onActivityResult and deleteImage.
        adapter = new RecyclerViewInvoiceAdapter(this,listImageInvoice);

        btn_attach_invoice = (Button) findViewById(R.id.btn_attach_invoice);
        AppCompatButton btn_save_changes = (AppCompatButton) findViewById(R.id.btn_save_change);
        // Save starts disabled; onActivityResult enables it once the list is non-empty, and
        // deleteImage disables it again when the list becomes empty.
        Commons_2.disableButton(btn_save_changes, this);
    }

    private void clickEvents() {

        btn_attach_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 selects the image picker and position 1 the document picker in the
                // switch below.
                final CharSequence[] items = { "Images" , "Files" };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Not cancelable, so the dialog closes only through an item choice or the cancel
                // button.
                builder.setCancelable(false);
                builder.setTitle("Select your option:");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        switch (i){
                            case 0:
                                Intent intent = new Intent(PrealertInvoiceAttachActivity.this, ImagePickActivity.class);
                                intent.putExtra("IsNeedCamera", true);
                                intent.putExtra("MaxNumber", 3);
                                intent.putExtra("isNeedFolderList", true);
                                // Request code 256 marks an image-picker result in
                                // onActivityResult; at most 3 images, with a camera option and a
                                // folder list.
                                startActivityForResult(intent, 256);
                                break;

                            case 1:
                                Intent intent2 = new Intent(PrealertInvoiceAttachActivity.this, NormalFilePickActivity.class);
                                intent2.putExtra("MaxNumber", 3);
                                intent2.putExtra("isNeedFolderList", true);
                                intent2.putExtra("Suffix", new String[] {"doc","dOcX", "pdf"});
                                // Request code 1024 marks a document-picker result; at most 3
                                // files, filtered by the listed suffixes.
                                startActivityForResult(intent2, 1024);
                                break;
                        }


                    }
                });

                builder.setNegativeButton(getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        AppCompatButton btn_save_changes = (AppCompatButton) findViewById(R.id.btn_save_change);
        btn_save_changes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PrealertAeroConfirmation.class);
                // Forwards unchanged the two string extras this activity was started with; the
                // attachments are not put on this intent.
                intent.putExtra("prealert_info", getIntent().getStringExtra("prealert_info"));
                intent.putExtra("user_info", getIntent().getStringExtra("user_info"));
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentResult) {

        // Loading is turned on for every result, including cancelled ones and unknown request
        // codes, and turned off at the end of this method.
        loadingMode(true);
        switch (requestCode) {
            case 256:
                if (resultCode == RESULT_OK) {
                    // The picker returns its selection under this key. Each entry is encoded in
                    // turn; if one file fails, the error is printed and the loop moves on to the
                    // next.
                    ArrayList<ImageFile> list = intentResult.getParcelableArrayListExtra("ResultPickImage");

                    for (ImageFile file : list) {
                        String path = file.getPath();

                        try {
                            setImageInvoice( new File(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1024:
                if (resultCode == RESULT_OK) {
                    // Same handling as the image branch, but the document picker uses its own
                    // result key.
                    ArrayList<NormalFile> list = intentResult.getParcelableArrayListExtra("ResultPickFILE");

                    for (NormalFile file : list) {
                        String path = file.getPath();

                        try {

                            setImageInvoice(new File(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
                break;

            default:
                break;
        }


        // With at least one attachment, save is enabled and the instructions view is hidden; an
        // empty list leaves both as they were.
        if(listImageInvoice.size() > 0){
            AppCompatButton btn_save_changes = (AppCompatButton) findViewById(R.id.btn_save_change);
            Commons_2.enableButton(btn_save_changes, this);

            View instructions_invoice = findViewById(R.id.instructions);
            instructions_invoice.setVisibility(View.GONE);
        }

        // Setting the adapter on every result also covers the first one, since initialize never
        // attaches it.
        adapter.notifyDataSetChanged();
        recycler_view_invoice.setAdapter(adapter);
        loadingMode(false);
    }


    /**
     * Returns the suffix from the last dot, dot included: "scan.pdf" gives ".pdf" and "a.b.jpg"
     * gives ".jpg". A null or nonexistent file gives "". For a name with no dot, lastIndexOf
     * returns -1, substring(-1) throws, and the catch yields "".
     */
    private static String getFileExtension(File file) {
        String extension = "";

        try {
            if (file != null && file.exists()) {
                String name = file.getName();
                extension = name.substring(name.lastIndexOf("."));
            }
        } catch (Exception e) {
            extension = "";
        }

        return extension;
    }


    /**
     * Posts the BaseActivity loading toggle to the UI thread; context is this activity, so the
     * instanceof check holds once onCreate has run.
     */
    private void loadingMode(final boolean active) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).setLoadingModeTo(active);
                }
            });
        }
    }


    /**
     * Builds one attachment from a file and appends it to the shared list. Its name is the current
     * time in milliseconds plus the original extension, its image is the file content as Base64,
     * and its path is the file path.
     */
    private void setImageInvoice(File file){

        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        imageInvoice = new ImageInvoice();
        String extension = getFileExtension(file);

        // Example: at 1234567890123 ms, a file named invoice.png gets the name
        // "1234567890123.png"; a file without an extension gets just the digits.
        name = String.valueOf(timestamp.getTime()) + extension;
        try {
            image_base64 = Utils.encodeFileBase64(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the file is skipped and nothing is added to the list.
            return;
        }
        imageInvoice.setName(name);
        imageInvoice.setImage(image_base64);
        imageInvoice.setPath(file.getPath());
        listImageInvoice.add(imageInvoice);


    }

    /**
     * position must be a valid index, since remove throws otherwise. Emptying the list disables
     * save, and the adapter is then refreshed and reattached.
     */
    public void deleteImage(int position){
        listImageInvoice.remove(position);

        if(listImageInvoice.size() < 1){
            AppCompatButton btn_save_changes = (AppCompatButton) findViewById(R.id.btn_save_change);
            Commons_2.disableButton(btn_save_changes, this);
        }

        adapter.notifyDataSetChanged();
        recycler_view_invoice.setAdapter(adapter);
    }

    @Override
    int getNavigationMenuItemId() {
        // Marks the prealert entry of the navigation menu for this screen.
        return R.id.men_btn_prealert;
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_prealert_invoice_attach;
    }
}
