/*
 * Lists the files attached to one package and uploads new ones. onCreate parses an Order from the
 * "Package" extra; for a "packages" order it takes the first detail as pkg, shows its aero
 * tracking and calls GetPackageAttachments. That request refills filesAttached, and updateView
 * copies it into listImageInvoice, which the RecyclerView shows. The attach button opens an image
 * or document picker. onActivityResult encodes each chosen file in Base64, builds a LoadFile with
 * builtRequest and posts it with sendRequest, whose success fetches the attachments again.
 * initialize has to run before any updateView because it creates the list and the adapter.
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
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.RecyclerViewInvoiceAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import database.DatabaseManager;

import handler.RequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.attachedFile.AttachedFiles;
import model.database.RestCache;
import model.invoice.ImageInvoice;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import request.LoadFile.LoadFile;

import response.AttachedFiles.AttachedFilesResult;
import response.Default.GenericResponse;
import response.NewGetOrders.Order;
import response.NewGetOrders.OrderDetails;

import utils.Utils;

public class PackageInvoiceActivity extends BaseActivity {

    /**
     * Set to this in onCreate before initialize; the picker dialog and loadingMode both use it.
     */
    private Context context;
    private Button btn_attach_invoice;
    private RecyclerViewInvoiceAdapter adapter;
    private RecyclerView recycler_view_invoice;
    /**
     * Replaced with a new list each time initialize runs and handed to the adapter; updateView
     * rewrites its contents.
     */
    public static ArrayList<ImageInvoice> listImageInvoice;
    private AppCompatTextView txt_tracking_number;

    /**
     * Holds the last row built by updateView, which creates a new object for every attachment.
     */
    private ImageInvoice imageInvoice;

    /**
     * Server-side attachment list, cleared and refilled on each successful GetPackageAttachments
     * answer; updateView reads it.
     */
    private ArrayList<AttachedFiles> filesAttached = new ArrayList<>();
    /**
     * Starts as an empty OrderDetails and is replaced by the first detail of the parsed order; the
     * upload paths and the re-fetch after upload use it.
     */
    private OrderDetails pkg = new OrderDetails();

    /**
     * Passed to every RequestHandler here and written with the attachment list after a successful
     * fetch.
     */
    private RestCache restCache;

    //Declaramos el valor de la constante CAMERA REQUEST
    private static final int CAMERA_REQUEST = 1888;

    /**
     * Used by builtRequest to add the device's local IP address to each upload.
     */
    private Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObjectMapper mapper = new ObjectMapper();
        restCache = new RestCache();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Assigned before initialize, since the dialog builder and loadingMode depend on it.
        context = this;

        txt_tracking_number = findViewById(R.id.txt_package_number);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Commons_2.overrideFonts(this, findViewById(R.id.package_invoice_container), R.string.font, R.string.font_bold);
        // Runs before the extra is read, so the list and adapter exist by the time the attachment
        // callback calls updateView.
        initialize();
        //Obtenemos el Bundle del Intent
        Bundle bundle = getIntent().getExtras();

        //normalmente lo usamos por si tiene valor
        if (bundle != null) {
            // Any failure here (missing extra, bad JSON, null type) is caught and the attachment
            // list is simply not loaded.
            try {
                String myPackage = bundle.getString("Package");
                Order myAttachedOrder = mapper.readValue(myPackage, Order.class);
                // The type must equal "packages" exactly, case included, and only the first detail
                // is used; an order with two details loads attachments for detail 0 alone.
                if (myAttachedOrder.getType().equals("packages")) {
                    if (myAttachedOrder.getOrderDetails().length >= 1) {
                        pkg = myAttachedOrder.getOrderDetails()[0];
                        txt_tracking_number.setText(pkg.getAeroTracking());
                        GetPackageAttachments(pkg);
                    }
                }

            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_package_invoice;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_track;
    }

    /**
     * Asks for camera and storage together under request code 0, but only when camera permission
     * is missing. It then creates the list, layout manager and adapter and wires the attach
     * button.
     */
    private void initialize() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }


        listImageInvoice = new ArrayList<>();
        recycler_view_invoice = (RecyclerView) findViewById(R.id.recycler_view_invoice);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view_invoice.setLayoutManager(mLayoutManager);
        // The adapter is created here but only set on the RecyclerView inside updateView.
        adapter = new RecyclerViewInvoiceAdapter(this, listImageInvoice);
        btn_attach_invoice = (Button) findViewById(R.id.btn_bottom_sheet);
        btn_attach_invoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog index picks the picker: 0 opens the image picker with request code
                // 256, and 1 opens the document picker with 1024. onActivityResult matches on
                // these codes.
                final CharSequence[] items = {getString(R.string.images), getString(R.string.files)};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.pick_option));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Intent intent;
                        switch (item) {
                            case 0:
                                // The image picker allows the camera and the folder list, and up
                                // to 3 images per pick.
                                int MAX_NUMBER = 3;
                                intent = new Intent(PackageInvoiceActivity.this, ImagePickActivity.class);
                                intent.putExtra("IsNeedCamera", true);
                                intent.putExtra("MaxNumber", MAX_NUMBER);
                                intent.putExtra("isNeedFolderList", true);
                                startActivityForResult(intent, 256);
                                break;
                            case 1:
                                intent = new Intent(PackageInvoiceActivity.this, NormalFilePickActivity.class);
                                intent.putExtra("MaxNumber", 3);
                                intent.putExtra("isNeedFolderList", true);
                                // The document picker allows at most 3 files, limited to these
                                // suffixes.
                                intent.putExtra("Suffix", new String[]{"doc", "dOcX", "pdf", "html"});
                                startActivityForResult(intent, 1024);
                                break;
                        }
                    }
                });
                // The cancel button does nothing beyond the dialog's default dismiss, and
                // setCancelable(false) means this button or a choice are the only ways out.
                builder.setNegativeButton(getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Chooses aero tracking, or courier tracking when aero is null or "". If both are empty it
     * returns a LoadFile with no fields set. Otherwise it fills token, tracking, Base64 data,
     * document type, file name, language and local IP. The callers in onActivityResult check
     * tracking first, so they never get the empty result.
     */
    private LoadFile builtRequest(OrderDetails pkg, String fileData, int docType, String fileName, String lang) {
        LoadFile _bodyRequest = new LoadFile();

        String trackingNumber = pkg.getAeroTracking();
        if (trackingNumber == null || trackingNumber.equals("")) {
            trackingNumber = pkg.getCourierTracking();
        }

        if (trackingNumber == null || trackingNumber.equals("")) {
            return _bodyRequest;
        }

        _bodyRequest.setToken(getAeroUser().getToken());
        _bodyRequest.setAeroTrackOrPrealertCurrier(trackingNumber);
        _bodyRequest.setData(fileData);
        _bodyRequest.setDocumentType(docType);
        _bodyRequest.setFileName(fileName);
        _bodyRequest.setLang(lang);
        _bodyRequest.setIp(utils.getLocalIpAddress());

        return _bodyRequest;
    }

    /**
     * Sends a GET (Volley method 0) for the package's attachments. The tracking number is chosen
     * the same way as in builtRequest and formatted into the GetPackageAttachments path, which is
     * then formatted into the marketplace URL. When both tracking values are null or empty it
     * returns without a request.
     */
    private void GetPackageAttachments(OrderDetails pkg) {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> body = new HashMap<String, Object>();
        final Utils utils = new Utils();
        headers.put("content-type", getString(R.string.content_type));

        String trackingTemp = pkg.getAeroTracking();
        if (StringUtils.isEmpty(trackingTemp)) {
            trackingTemp = pkg.getCourierTracking();
        }

        if (StringUtils.isEmpty(trackingTemp)) {
            return;
        }

        String URL = getString(R.string.marketplace_api_url, getString(R.string.GetPackageAttachments, trackingTemp));
        // The callback shows toasts and snackbars through this activity context.
        final Context context = this;
        // Cleared where the answer refills it, so overlapping answers do not add to each other. On
        // failure updateView is not called, so the rows already shown stay on screen.
        new RequestHandler(context, restCache).CreateObjectRequest(URL, 0, headers, body, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    // Only a 200 status with non-null results updates anything; other answers are
                    // ignored without a message. The cache is written before the list is
                    // refreshed, and any exception while mapping or iterating shows the error
                    // toast.
                    GenericResponse genericResponse = mapper.readValue(results.toString(), GenericResponse.class);
                    if (genericResponse != null) {
                        if (genericResponse.getStatus() == 200) {
                            if (genericResponse.getResults() != null) {
                                AttachedFilesResult attachedFilesResult = mapper.convertValue(genericResponse.getResults(), AttachedFilesResult.class);

                                restCache.response = mapper.writeValueAsString(attachedFilesResult);
                                DatabaseManager.getInstance().upsertRestCache(restCache);

                                filesAttached.clear();
                                for (AttachedFiles attachedFiles : attachedFilesResult.getAttachedFiles()) {
                                    filesAttached.add(attachedFiles);
                                }
                                updateView();
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // A network failure shows a "cannot connect" snackbar and leaves the current rows
                // in place.
                utils.createSnackbarMessage(context, getResources().getString(R.string.global_can_not_connect));
            }
        });
    }

    /**
     * Posts one LoadFile, converted to a map, to the attach endpoint. It is called once per chosen
     * file, so picking three files sends three requests and, on success, triggers three attachment
     * re-fetches.
     */
    private void sendRequest(final LoadFile pmRequestBody) {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> body = new HashMap<String, Object>();
        final ObjectMapper mapper = new ObjectMapper();
        headers.put("content-type", getResources().getString(R.string.content_type));
        // String.format with the same URL pattern gives the same result that getString(id, args)
        // gives elsewhere.
        String URL = String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.AttachFileToPackageOrPreAlert));
        body = mapper.convertValue(pmRequestBody, Map.class);

        new RequestHandler(getApplicationContext(), restCache).CreateObjectRequest(URL, Request.Method.POST, headers, body, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    GenericResponse genericResponse = mapper.readValue(results.toString(), GenericResponse.class);
                    if (genericResponse != null) {
                        // Success needs status 200 and non-null results; the green toast is
                        // followed by a re-fetch so the new file appears in the list.
                        if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                            try {
                                Commons_2.AeroToast(getApplicationContext(), getString(R.string.prealert_attach_file_success), 1, R.color.green);
                                if (pkg != null)
                                    GetPackageAttachments(pkg);

                            } catch (Exception exception) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            }
        }, 10000);
    }

    /**
     * Handles picker results. Loading mode ends when this method returns, which is before the
     * uploads it starts have answered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadingMode(true);
        switch (requestCode) {
            case 1024:
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    StringBuilder sb = new StringBuilder();

                    // Files whose Utils.getFileSize value exceeds 3 are skipped without a message;
                    // for example a value of 4 is skipped and 3 is sent. Each file is read with
                    // Utils.encodeFileBase64 and sent as document type 1, named f.getName() plus
                    // its extension.
                    for (NormalFile f : list) {
                        sb.append(f.getPath() + "\n");
                        long sizeInMb = Utils.getFileSize(f.getPath());
                        final String extension = Utils.getFileExtension(new File(f.getPath()));
                        // A failure while encoding or sending one document shows a toast, and the
                        // loop moves on to the next file.
                        try {
                            if (pkg != null && sizeInMb <= 3) {
                                String tracking = pkg.getAeroTracking();
                                if (StringUtils.isEmpty(tracking)) {
                                    tracking = pkg.getCourierTracking();
                                }

                                if (tracking != null && !tracking.equals("")) {
                                    LoadFile bodyRequest = builtRequest(pkg, Utils.encodeFileBase64(f.getPath()), 1, f.getName() + extension, getAeroUser().getLanguage());
                                    sendRequest(bodyRequest);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 256:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    StringBuilder sb = new StringBuilder();
                    // Images follow the same size and tracking rules but are encoded with
                    // Commons_2.encodeBase64 and are also sent as type 1; unlike the documents
                    // branch, this loop has no try block.
                    for (ImageFile f : list) {
                        sb.append(f.getPath() + "\n");
                        final String extension = Utils.getFileExtension(new File(f.getPath()));
                        long sizeInMb = Utils.getFileSize(f.getPath());
                        if (pkg != null && sizeInMb <= 3) {
                            String tracking = pkg.getAeroTracking();

                            if (StringUtils.isEmpty(tracking)) {
                                tracking = pkg.getCourierTracking();
                            }
                            if (tracking != null && !tracking.equals("")) {
                                LoadFile bodyRequest = builtRequest(pkg, Commons_2.encodeBase64(f.getPath()), 1, f.getName() + extension, getAeroUser().getLanguage());

                                sendRequest(bodyRequest);
                            }
                        }
                    }
                }
                break;
        }

        // Runs for every result, cancelled ones included, and shows the current filesAttached;
        // newly uploaded files only appear once the re-fetch from sendRequest answers.
        updateView();

        loadingMode(false);
    }

    /**
     * Rebuilds the shown rows from filesAttached. The server URL serves as both image and image
     * source, and the server name as the path. It then notifies the adapter and sets it on the
     * RecyclerView; the first call is what attaches the adapter.
     */
    private void updateView() {
        listImageInvoice.clear();

        for (AttachedFiles atc : filesAttached) {
            imageInvoice = new ImageInvoice();
            imageInvoice.setName(atc.getName());
            imageInvoice.setImage(atc.getUrl());
            imageInvoice.setImagePathSource(atc.getUrl());
            imageInvoice.setPath(atc.getServerName());

            listImageInvoice.add(imageInvoice);
        }

        adapter.notifyDataSetChanged();
        recycler_view_invoice.setAdapter(adapter);
    }

    /**
     * Acts only when context is a BaseActivity. Posting through runOnUiThread lets callers toggle
     * the loading state from any thread, and the call runs at once when already on the UI thread.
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
}
