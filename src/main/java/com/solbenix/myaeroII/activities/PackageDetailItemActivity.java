/*
 * Shows the details of one package order that arrives as JSON in the "Package" intent extra.
 * onCreate turns that JSON into a PairOrder, fills the screen from it, and starts three requests
 * through RequestHandler. One fetches attached files, counts them and caches the result in the
 * database. One fetches charges, which decide whether the payment-details row is shown. One
 * fetches package information from the server, and its first result overwrites the same views. All
 * of these read myPairOrder and myPackageDetails, so those must be set first. The attachment
 * callback fills filesAttached, which the attached-files row passes on to PackageInvoiceActivity.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.PackageDetailPackageAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import model.attachedFile.AttachedFiles;
import model.database.RestCache;
import model.packageObject.PackageChargesCustom;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import request.GetPackageInformation.Filters;
import request.GetPackageInformation.GetPackageInformationRequest;
import request.GetPackageInformation.GetPackagesCompleteInfo;
import request.Prealert.ClientInformation;

import response.AttachedFiles.AttachedFilesResult;
import response.Default.GenericResponse;
import response.GetPackageCharges.GetPackageChargesResponse;
import response.GetPackageInformation.GetPackageInfoResponse;
import response.GetPackageInformation.Packages;
import response.NewGetOrders.Order;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;

import utils.Utils;

public class PackageDetailItemActivity extends BaseActivity {

    /**
     * Last package-information result parsed from the server; fillForm(Packages) renders its first
     * package.
     */
    private GetPackageInfoResponse packageResponse;
    /**
     * Last charges result; GetPayments only reads it to decide whether the payment-details row
     * becomes visible.
     */
    private GetPackageChargesResponse packageChargesResponse;
    /**
     * One instance is handed to every RequestHandler created here; the attachment callback also
     * stores its serialized result in it and upserts it through DatabaseManager.
     */
    private RestCache restCache;
    private Utils utils;
    /**
     * Shared Jackson mapper: it reads the intent extra, converts request objects into JSON maps
     * and converts response results into typed objects. GetPackageAttachments uses its own local
     * mapper instead.
     */
    ObjectMapper mapper = new ObjectMapper();
    /**
     * Filled by the attachment callback and serialized into the "Files" extra when the
     * attached-files row is tapped; it is empty until that callback has run.
     */
    private ArrayList<AttachedFiles> filesAttached= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons_2.overrideFonts(this, findViewById(R.id.package_detail_item_container),R.string.font,R.string.font_bold);

        // Without extras, no views are filled and no request is sent; only the toolbar is set up.
        Bundle b = getIntent().getExtras();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Failing to log the analytics event must not stop the screen from opening, so any
        // exception here is only printed.
        try{
            if(getAeroUser() != null) {
                logEvents(getAeroUser().getAccountNumber(),getString(R.string.track_package_detail));
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        restCache = new RestCache();
        utils = new Utils();

        if (b != null) {
            try {

                // Every later step reads myPairOrder, so a malformed extra ends in the catch below
                // and shows the error toast instead of a partly built screen.
                myPairOrder = mapper.readValue(b.getString("Package"), PairOrder.class);



                ListView lv = (ListView) findViewById(R.id.list_tracking_item);
                LinkedList<Order> packages=new LinkedList<Order>();
                // myPackageDetails is only assigned in this branch. getPackageDetailInfo
                // dereferences it, so an order with no details ends in the catch below after
                // fillForm has run.
                if(myPairOrder.getOrder().getOrderDetails().length>0)
                {
                    myPackageDetails=myPairOrder.getOrderDetail();
                    packages.add(myPairOrder.getOrder());
                    // Both requests are started before fillForm runs; their callbacks update the
                    // attached-files count and the payment-details row on their own.
                    GetPackageAttachments(myPairOrder.getOrder());
                    GetPayments(myPairOrder.getOrder());
                }

                // The list holds either the single order or nothing, depending on the branch
                // above.
                PackageDetailPackageAdapter packageAdapter = new PackageDetailPackageAdapter(getApplicationContext(), packages );

                lv.setAdapter(packageAdapter);

                // Local values go on screen first; getPackageDetailInfo then replaces them with
                // server values if its response has status 200.
                fillForm();
                getPackageDetailInfo();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private GetPackagesCompleteInfo getPackagesCompleteInfo;
    private GetPackageInformationRequest packageInformationRequest;
    private PairOrder myPairOrder=null;
    private OrderDetails myPackageDetails=null;

    /**
     * Looks the package up on the server by tracking number and, when the request succeeds,
     * redraws the form from the first package returned. Failures show a toast; connection errors
     * show a snackbar.
     */
    private void getPackageDetailInfo() {

        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, Object> parameters = new HashMap<String, Object>();

        params.put("content-type", getString(R.string.content_type));

        final String url = getString(R.string.marketplace_api_url, getString(R.string.get_package_information));

        // The Aero tracking number is preferred and the courier number is the fallback, the same
        // rule fillForm and GetPayments use.
        String Trakingno="";
        if(!TextUtils.isEmpty(myPackageDetails.getAeroTracking()))
        {
            Trakingno=myPackageDetails.getAeroTracking();
        }
        else
        {
            Trakingno=myPackageDetails.getCourierTracking();
        }

        getPackagesCompleteInfo = new GetPackagesCompleteInfo();
        ClientInformation clientInformation = new ClientInformation();
        clientInformation.setAccount(getAeroUser().getAccountNumber());
        clientInformation.setGateway(getAeroUser().getGateway());
        clientInformation.setLang(getAeroUser().getLanguage());

        getPackagesCompleteInfo.setClientInformation(clientInformation);
        Filters filters = new Filters();
        // Paging values are sent as strings: the first page (index "0") with up to six matches for
        // the tracking text.
        filters.setPageSize("6");
        filters.setPageIndex("0");
        filters.setTrackingsSearchText(Trakingno);

        getPackagesCompleteInfo.setFilters(filters);
        // The request object is flattened into a map because CreateObjectRequest takes the JSON
        // body as a map.
        Map<String, Object> jsonParams = mapper.convertValue(getPackagesCompleteInfo, Map.class);

        RequestHandler requestHandler = new RequestHandler(getApplicationContext(), restCache);
        requestHandler.CreateObjectRequest(url, Request.Method.POST, params, jsonParams, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try
                {
                    GenericResponse response = mapper.readValue(json.toString(), GenericResponse.class);
                    if (response != null)
                    {
                        // Only status 200 is treated as data; any other status shows the generic
                        // error toast.
                        if (response.getStatus() == 200)
                        {
                            try {
                                packageResponse = new GetPackageInfoResponse();
                                packageResponse = mapper.convertValue(response.getResults(), GetPackageInfoResponse.class);
                                // An empty packages array throws here and is turned into the error
                                // toast by the catch below, leaving the locally filled form as it
                                // was.
                                fillForm(packageResponse.getPackages()[0]);
                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onRequestError(VolleyError error) {
                utils.createSnackbarMessage(PackageDetailItemActivity.this, getResources().getString(R.string.global_can_not_connect));
            }
        });
    }

    /**
     * Fills the views from the PairOrder passed in the intent and wires the attached-files and
     * payment-details rows. Any exception is swallowed by the outer catch, so every view after the
     * failing step keeps its layout default.
     */
    private void fillForm()
    {

        try {

            // Tracking text: the Aero number from the order detail if present, otherwise the
            // courier number.
            String Trakingno="";
            if(!TextUtils.isEmpty(myPairOrder.getOrderDetail().getAeroTracking()))
            {
                Trakingno=myPairOrder.getOrderDetail().getAeroTracking();
            }
            else
            {
                Trakingno=myPackageDetails.getCourierTracking();
            }

            TextView txtCode = (TextView) findViewById(R.id.txt_package_number);
            txtCode.setText(Trakingno);


            // The creation date is shown only when it is present and its string form is non-empty.
            if(myPairOrder.getOrder().getCreationDate() != null && !TextUtils.isEmpty(myPairOrder.getOrder().getCreationDate().toString())) {
                TextView txtCreateDate = (TextView) findViewById(R.id.txt_created_date);
                txtCreateDate.setText(df.format(myPairOrder.getOrder().getCreationDate()));
            }

            // The update date is stored as a string and reformatted for display; if it does not
            // parse as yyyy-MM-dd, the stack trace is printed and the last-update view is left
            // unchanged.
            if(myPairOrder.getOrder().getOrderDateUpdate() != null && !TextUtils.isEmpty(myPairOrder.getOrder().getOrderDateUpdate().toString())) {
                String oldFormat="yyyy-MM-dd";
                try {
                    Date myDate = new SimpleDateFormat(oldFormat).parse(myPairOrder.getOrder().getOrderDateUpdate());
                    String newDateString = df.format(myDate);
                    TextView txtUpdateDate = (TextView) findViewById(R.id.txt_last_update);
                    txtUpdateDate.setText(newDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (!StringUtils.isEmpty(myPackageDetails.getCourierName())) {
                TextView txtCourier = (TextView) findViewById(R.id.txt_courier);
                txtCourier.setText(myPackageDetails.getCourierName());
            }

            if (!StringUtils.isEmpty(Trakingno)) {
                TextView txtTracking = (TextView) findViewById(R.id.txt_tracking);
                txtTracking.setText(utils.applyUnderlineText(Trakingno));
            }

            TextView txtDeclared = (TextView) findViewById(R.id.txt_declared_value);
            // Declared value is shown as the raw detail value, with no currency formatting, unlike
            // fillForm(Packages).
            txtDeclared.setText(myPackageDetails.getDeclaredValue());

            TextView txtStoreValue = (TextView) findViewById(R.id.txt_store_value);
            // Store value comes from the order's USD total, as that value's string form.
            txtStoreValue.setText(myPairOrder.getOrder().getTotals().getUsdTotal().getTotal().toString());

            TextView txtWeight = (TextView) findViewById(R.id.txt_weight);
            // Pounds value and symbol are joined into one string; a weight of 3.5 pounds shows as
            // 3.5 followed by the pounds symbol.
            txtWeight.setText(String.valueOf(myPackageDetails.getWeight().getPounds() + getString(R.string.pounds_simbol)));

            // Opens the invoice screen with two JSON extras: the order as "Package" and the
            // currently collected attachments as "Files".
            findViewById(R.id.layout_attached_files).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ObjectMapper objectMapper = new ObjectMapper();
                    Intent myIntent = new Intent(getApplicationContext(), PackageInvoiceActivity.class);

                    String jsonInString = "";
                    try {
                        jsonInString = objectMapper.writeValueAsString(myPairOrder.getOrder());
                    } catch (Exception e) {
                        // A serialization failure is not reported; the exception message is sent
                        // in place of the JSON.
                        jsonInString = e.getMessage();
                    }
                    myIntent.putExtra("Package", jsonInString);

                    String jsonFiles = "";
                    try {
                        jsonFiles = objectMapper.writeValueAsString(filesAttached);
                    } catch (Exception e) {
                        jsonFiles = e.getMessage();
                    }

                    myIntent.putExtra("Files", jsonFiles);
                    // Required because the activity is started from the application context rather
                    // than from this activity.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(myIntent);
                }
            });

            // Passes the whole PairOrder, not just the order, to the payment-detail screen.
            findViewById(R.id.layout_paymentDetails).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(getApplicationContext(), PackagePaymentDetail.class);

                    String jsonInString="";
                    try {
                        jsonInString = mapper.writeValueAsString(myPairOrder);
                    } catch (Exception e) {
                        jsonInString = e.getMessage();
                    }
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myIntent.putExtra("Package", jsonInString);
                    getApplicationContext().startActivity(myIntent);
                }
            });

            // A missing consignee clears the view rather than leaving its previous text.
            if(myPairOrder.getOrder().getConsignee() != null ) {
                AppCompatTextView txtConsignee = (AppCompatTextView) findViewById(R.id.txt_consignee);
                txtConsignee.setText(myPairOrder.getOrder().getConsignee().getFullName());
            }
            else
            {
                AppCompatTextView txtConsignee = (AppCompatTextView) findViewById(R.id.txt_consignee);
                txtConsignee.setText("");
            }

            // "store name" is a placeholder value and is not shown
            if (!myPackageDetails.getStore().isEmpty()
                    && !myPackageDetails.getStore().equalsIgnoreCase("store name")) {
                findViewById(R.id.store).setVisibility(View.VISIBLE);
                AppCompatTextView txtStore = (AppCompatTextView) findViewById(R.id.txt_store);
                txtStore.setText(myPackageDetails.getStore());
            } else {
                findViewById(R.id.store).setVisibility(View.GONE);
            }

        }
        catch (Exception ex)
        {
            // The message is read and discarded, so failures in this method are silent.
            ex.getMessage();
        }
    }

    /**
     * Redraws the form from a server package, overwriting what fillForm() wrote. It has no catch
     * of its own, so exceptions reach the caller's catch and show the error toast. The
     * attached-files listener set by fillForm() is left in place.
     */
    private void fillForm(Packages Package) {

        Date mdate=null;
        // Server dates are expected as yyyy-MM-dd'T'HH:mm:ss; any parse failure leaves mdate null
        // and the shown date empty.
        DateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
             mdate = (Date)newFormat.parse(Package.getDate());
        } catch (Exception e) {

        }



        String newDate="";
        if(mdate != null)
        {
             newDate = df.format(mdate);
        }

        // The fallback differs from fillForm(): without an Aero tracking number, the package
        // description is shown.
        String Trakingno="";
        if(!TextUtils.isEmpty(Package.getAerotrack()))
        {
            Trakingno=Package.getAerotrack();
        }
        else
        {
            Trakingno=Package.getDescription();
        }

        TextView txtCode = (TextView) findViewById(R.id.txt_package_number);
        txtCode.setText(Trakingno);

        // Creation date is written only when the raw date is non-empty, but last update is always
        // written with the same formatted value, so a date that fails to parse clears it.
        if(!TextUtils.isEmpty(Package.getDate())) {
            TextView txtCreateDate = (TextView) findViewById(R.id.txt_created_date);
            txtCreateDate.setText(newDate);
        }

        TextView txtUpdateDate = (TextView) findViewById(R.id.txt_last_update);
        txtUpdateDate.setText(newDate);

        if (!StringUtils.isEmpty(Package.getCourierName())) {
            TextView txtCourier = (TextView) findViewById(R.id.txt_courier);
            txtCourier.setText(Package.getCourierName());
        }

        if (!StringUtils.isEmpty(Trakingno)) {
            TextView txtTracking = (TextView) findViewById(R.id.txt_tracking);
            txtTracking.setText(utils.applyUnderlineText(Trakingno));
        }

        // The declared value is parsed as a double and formatted with the user's currency list,
        // and an empty value is formatted as 0. If parsing or formatting throws, for example on
        // "12,50", the raw string is shown instead.
        try{
            if(StringUtils.isNotEmpty(Package.getDeclaredValue()))
            {
                TextView txtDeclared = (TextView) findViewById(R.id.txt_declared_value);
                txtDeclared.setText(""+utils.parseCurrency(Double.parseDouble(Package.getDeclaredValue()), getAeroUser().getCurrencyList(),this,false));
            }
            else
            {
                TextView txtDeclared = (TextView) findViewById(R.id.txt_declared_value);
                txtDeclared.setText(""+utils.parseCurrency(Double.parseDouble("0"), getAeroUser().getCurrencyList(),this,false));
            }
        }
        catch (Exception e)
        {
            TextView txtDeclared = (TextView) findViewById(R.id.txt_declared_value);
            txtDeclared.setText(Package.getDeclaredValue());
        }


        // The CIF value fills the store-value view under the same rules as the declared value
        // above.
        try{
            if(StringUtils.isNotEmpty(Package.getCIFValue()))
            {
                TextView txtStoreValue = (TextView) findViewById(R.id.txt_store_value);
                txtStoreValue.setText(""+utils.parseCurrency(Double.parseDouble(Package.getCIFValue()), getAeroUser().getCurrencyList(),this,false));
            }
            else
            {
                TextView txtStoreValue = (TextView) findViewById(R.id.txt_store_value);
                txtStoreValue.setText(""+utils.parseCurrency(Double.parseDouble("0"), getAeroUser().getCurrencyList(),this,false));
            }
        }
        catch (Exception e)
        {
            TextView txtStoreValue = (TextView) findViewById(R.id.txt_store_value);
            txtStoreValue.setText(Package.getCIFValue());
        }

        TextView txtWeight = (TextView) findViewById(R.id.txt_weight);
        // Kilos replace the pounds text written by fillForm().
        txtWeight.setText(String.valueOf(Package.getWeightKilos()+getString(R.string.kilogram_simbol)));

        // Sets the same payment-details handler again; it still serializes the local PairOrder,
        // not the server package.
        findViewById(R.id.layout_paymentDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getApplicationContext(), PackagePaymentDetail.class);

                String jsonInString="";
                try {
                    jsonInString = mapper.writeValueAsString(myPairOrder);
                } catch (Exception e) {
                    jsonInString = e.getMessage();
                }
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra("Package", jsonInString);
                getApplicationContext().startActivity(myIntent);
            }
        });

        if(Package.getConsignee() != null ) {
            AppCompatTextView txtConsignee = (AppCompatTextView) findViewById(R.id.txt_consignee);
            txtConsignee.setText(Package.getConsignee());
        }
        else
        {
            AppCompatTextView txtConsignee = (AppCompatTextView) findViewById(R.id.txt_consignee);
            txtConsignee.setText("");
        }

        // Store visibility still comes from the local order detail, because the server package is
        // not used for it.
        if (!myPackageDetails.getStore().isEmpty()
                && !myPackageDetails.getStore().equalsIgnoreCase("store name")) {
            findViewById(R.id.store).setVisibility(View.VISIBLE);
            AppCompatTextView txtStore = (AppCompatTextView) findViewById(R.id.txt_store);
            txtStore.setText(myPackageDetails.getStore());
        } else {
            findViewById(R.id.store).setVisibility(View.GONE);
        }

    }

    /**
     * Finishes the activity directly rather than calling the superclass handler.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * The activity is finished before the toolbar's up navigation is passed to the superclass.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Fetches the package charges and makes the payment-details row visible when a subtotal charge
     * exists. It never hides the row, and results with a non-200 status or error codes change
     * nothing.
     */
    private void GetPayments(final Order myContent) {

        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, Object> parameters = new HashMap<String, Object>();

        params.put("content-type", getString(R.string.content_type));

        final String url = getString(R.string.marketplace_api_url, getString(R.string.get_package_charges));

        packageInformationRequest = new GetPackageInformationRequest();
        // Same tracking-number choice as fillForm: Aero number first, courier number otherwise.
        String Trakingno="";
        if(!TextUtils.isEmpty(myPairOrder.getOrderDetail().getAeroTracking()))
        {
            Trakingno=myPairOrder.getOrderDetail().getAeroTracking();
        }
        else
        {
            Trakingno=myPackageDetails.getCourierTracking();
        }

        packageInformationRequest.setAeroTrack(Trakingno);
        // Unlike the package-information request, this one carries the user's token and the
        // device's local IP address.
        packageInformationRequest.setToken(getAeroUser().getToken());
        packageInformationRequest.setIp(utils.getLocalIpAddress());
        packageInformationRequest.setLang(getAeroUser().getLanguage());

        Map<String, Object> jsonParams = mapper.convertValue(packageInformationRequest, Map.class);
        RequestHandler requestHandler = new RequestHandler(this, restCache);
        requestHandler.CreateObjectRequest(url, Request.Method.POST, params, jsonParams, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {

                try {
                    GenericResponse response = mapper.readValue(json.toString(), GenericResponse.class);
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            packageChargesResponse = new GetPackageChargesResponse();
                            packageChargesResponse = mapper.convertValue(response.getResults(), GetPackageChargesResponse.class);
                            // Charges are only examined when the response lists no error codes.
                            if (packageChargesResponse.getErrorCodes().isEmpty()) {
                                final String payment = "payment";

                                // show payment details when there is a subtotal charge that is not a payment
                                for (PackageChargesCustom charge : packageChargesResponse.getPackageChargeGroup())
                                {
                                    // Matching ignores case and looks for substrings. A code
                                    // "SubTotal" with a non-null total shows the row; a code
                                    // containing "payment", such as "PaymentSubtotal", is skipped.
                                    if(!charge.getChargeTypeCode().toLowerCase().contains(payment) && charge.getTotal() != null ) {
                                        if (charge.getChargeTypeCode().toLowerCase().contains("subtotal".toLowerCase()) && !charge.getChargeTypeCode().toLowerCase().contains(payment)) {
                                            findViewById(R.id.layout_paymentDetails).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(PackageDetailItemActivity.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                utils.createSnackbarMessage(PackageDetailItemActivity.this, getResources().getString(R.string.global_can_not_connect));
            }
        });
    }


    /**
     * Fetches the files attached to the package, caches the result, and updates the attached-files
     * count. Without any tracking number, no request is sent and the count text keeps its layout
     * default.
     */
    private void GetPackageAttachments(final Order myContent) {

        final  ObjectMapper mapper = new ObjectMapper();
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, Object> parameters = new HashMap<String, Object>();
        final Utils utils=new Utils();

        params.put("content-type", getString(R.string.content_type));

        String AeroTraing="";
        // An empty or null Aero tracking number falls back to the courier number.
        AeroTraing= myPackageDetails.getAeroTracking();


        if(AeroTraing == null  || AeroTraing.isEmpty())
        {
            AeroTraing = myPackageDetails.getCourierTracking();
        }

        if(AeroTraing != null  && !AeroTraing.isEmpty())
        {

            // The tracking number is put into the attachments path first, and that path is then
            // put into the API base URL.
            final String url = getString(R.string.marketplace_api_url, getString(R.string.GetPackageAttachments,AeroTraing));

            // The list is cleared before the request so that calling this again does not keep
            // files from an earlier call.
            filesAttached.clear();
            RequestHandler requestHandler = new RequestHandler(this, restCache);
            requestHandler.CreateObjectRequest(url, Request.Method.GET, params, parameters, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject json) {

                    try {
                        GenericResponse response = mapper.readValue(json.toString(), GenericResponse.class);
                        if (response != null) {
                            if (response.getStatus() == 200 && response.getResults() != null) {

                                AttachedFilesResult attachedFilesResult = mapper.convertValue(response.getResults(), AttachedFilesResult.class);
                                // The converted result is serialized into the shared restCache and
                                // written to the database before the files are added to the list.
                                restCache.response = mapper.writeValueAsString(attachedFilesResult);
                                DatabaseManager.getInstance().upsertRestCache(restCache);
                                for (AttachedFiles item : attachedFilesResult.getAttachedFiles())
                                {
                                    filesAttached.add(item);
                                }
                                // The count shown is the list size after appending, which matches
                                // this response because the list was cleared before the request.
                                String attachedFiles = String.format(getResources().getString(R.string.tracking_attached_files_d), filesAttached.size());
                                TextView textFiles = (TextView) findViewById(R.id.text_attachedfiles);
                                textFiles.setText(attachedFiles);

                            }
                            else
                            {
                                // A non-200 status or missing results are shown as zero files
                                // rather than as an error.
                                String attachedFiles = String.format(getResources().getString(R.string.tracking_attached_files_d), 0);
                                TextView textFiles = (TextView) findViewById(R.id.text_attachedfiles);
                                textFiles.setText(attachedFiles);
                            }
                        }
                        else
                        {
                            String attachedFiles = String.format(getResources().getString(R.string.tracking_attached_files_d), 0);
                            TextView textFiles = (TextView) findViewById(R.id.text_attachedfiles);
                            textFiles.setText(attachedFiles);
                        }
                    } catch (Exception e) {
                        Toast.makeText(PackageDetailItemActivity.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    utils.createSnackbarMessage(PackageDetailItemActivity.this, getResources().getString(R.string.global_can_not_connect));
                }
            });

        }
    }


    /**
     * Override of BaseActivity's hook that returns this screen's layout resource.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_package_detail_item;
    }

    /**
     * Override of BaseActivity's hook that returns the navigation menu item for package tracking.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_track;
    }
}
