/*
 * Confirmation step for a manual prealert. It parses the "prealert_info" intent extra into a
 * SolbenixPrealert, shows its consignee, description, value, carrier and tracking number, and
 * lists the invoice images held in PrealertInvoiceAttachActivity's static list. The confirm button
 * turns on the loading indicator and sends the prealert through PrealertServices, using the
 * overload that carries the images when the list is not empty. successManualPrealert takes the
 * outcome: it logs and toasts on success and opens PrealertEntranceActivity.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.RecyclerViewInvoiceAdapter;

import controllers.PrealertServices;

import java.util.List;

import model.invoice.ImageInvoice;
import model.prealert.SolbenixPrealert;

import utils.Utils;

public class PrealertAeroConfirmation extends BaseActivity {

    private RecyclerView recycler_view_invoice;
    private RecyclerViewInvoiceAdapter adapter;
    /**
     * This is the same list object as PrealertInvoiceAttachActivity.listImageInvoice, so changes
     * on either screen are seen by both.
     */
    private List<ImageInvoice> listImageInvoice;
    private boolean imagesToUpload = true;
    Utils utils = new Utils();
    @Override
    int getContentViewId() {
        return R.layout.activity_prealert_confirmation;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_prealert;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Carga Listado de imagenes a almacenar en el webservice
        listImageInvoice = PrealertInvoiceAttachActivity.listImageInvoice;

        recycler_view_invoice = (RecyclerView) findViewById(R.id.recycler_view_invoice);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view_invoice.setLayoutManager(layoutManager);
        // The adapter shows the shared invoice image list, one row per image.
        adapter = new RecyclerViewInvoiceAdapter(this, listImageInvoice);
        recycler_view_invoice.setAdapter(adapter);

        fillView();
        setEvents();
        Commons_2.overrideFonts(this, findViewById(R.id.prealert_confirmation_container), R.string.font, R.string.font_bold);

    }

    /**
     * Closes only this screen and returns to the previous one.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();
    }

    /**
     *
     *Function to fill view with Solbenix data
     */
    private void fillView(){
        // A local Utils instance is created here, separate from the field.
        Utils utils = new Utils();
        try{
            // Parses the intent JSON. The value is formatted as currency using the user's currency
            // list. Any parse or formatting failure is only logged as a warning, so views after
            // the failing one keep their layout text.
            SolbenixPrealert prealert = new SolbenixPrealert(getIntent().getStringExtra("prealert_info"));

            ((AppCompatTextView)findViewById(R.id.txt_prealert_confirmation_consignee)).setText(prealert.getConsignee());
            ((AppCompatTextView)findViewById(R.id.txt_prealert_confirmation_product_description)).setText(prealert.getPackageDescription());
            ((AppCompatTextView)findViewById(R.id.txt_prealert_confirmation_value)).setText(utils.parseCurrency(Double.valueOf(prealert.getValue().doubleValue()), getAeroUser().getCurrencyList(), this, false));

            ((AppCompatTextView)findViewById(R.id.txt_prealert_confirmation_carrier_name)).setText(prealert.getCourierName());
            ((AppCompatTextView)findViewById(R.id.txt_prealert_confirmation_tracking_number)).setText(prealert.getCourierNumber());

        }catch (Exception e){
            Log.w("Json at Prealert", e);
        }
    }

    private void setEvents(){
        // The button is enabled explicitly before its click handler is attached.
        final AppCompatButton btn = (AppCompatButton) findViewById(R.id.btn_prealert_confirmation);

        Commons_2.enableButton(btn, this);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is switched on here and cleared in the finally of
                // createSolbenixPrealertREST once the request has been handed to the service.
                setLoadingModeTo(true);
                createSolbenixPrealertREST();
            }
        });
    }

    /**
     * Parses the intent extra again rather than reusing fillView's object. The exonerate and owner
     * flags are sent as the strings "true" or "false", and the value and shop order number are
     * converted to strings by concatenation.
     */
    private void createSolbenixPrealertREST() {
        try {
            // -- Prealert INFO
            SolbenixPrealert prealert = new SolbenixPrealert(getIntent().getStringExtra("prealert_info"));

            SharedPreferences sp = getSharedPreferences("solbenix", Context.MODE_PRIVATE);
            PrealertServices service = PrealertServices.getInstance();
            // With at least one image, the overload that takes the image list and the courier
            // number is used. A null image list throws here and ends in the error toast.
            if (listImageInvoice.size() > 0){
                service.PackagePrealertsRequest(this,
                        getAeroUser().getAccountNumber().toString(),
                        prealert.getCourierNumber(),
                        getAeroUser().getGateway(),
                        prealert.getConsignee(),
                        prealert.getPackageDescription(),
                        prealert.getTaxDescription(),
                        prealert.getAeroShopOrderNumber()+"",
                        prealert.isExonerate() ? true+"" : false+"",
                        getAeroUser().getLanguage(),
                        prealert.getTaxCode(),
                        utils.getLocalIpAddress(),
                        getAeroUser().getClientFullName(),
                        getAeroUser().getToken(),
                        prealert.getShipperName(),
                        getAeroUser().isOwner() ? true+"" : false+"",
                        prealert.getValue()+"",
                        prealert.getIntranetUserEmail(),
                        getAeroUser().getClientEmail(),
                        prealert.getCourierName(), listImageInvoice, prealert.getCourierNumber());

            }else{
                service.PackagePrealertsRequest(this,
                        getAeroUser().getAccountNumber().toString(),
                        prealert.getCourierNumber(),
                        getAeroUser().getGateway(),
                        prealert.getConsignee(),
                        prealert.getPackageDescription(),
                        prealert.getTaxDescription(),
                        prealert.getAeroShopOrderNumber()+"",
                        prealert.isExonerate() ? true+"" : false+"",
                        getAeroUser().getLanguage(),
                        prealert.getTaxCode(),
                        utils.getLocalIpAddress(),
                        getAeroUser().getClientFullName(),
                        getAeroUser().getToken(),
                        prealert.getShipperName(),
                        getAeroUser().isOwner() ? true+"" : false+"",
                        prealert.getValue()+"",
                        prealert.getIntranetUserEmail(),
                        getAeroUser().getClientEmail(),
                        prealert.getCourierName());
            }

        } catch (Exception e) {
            // Any failure while building or handing off the request is logged and shown as the
            // generic error toast.
            Log.e("Prealert", "Prealert could not be sent", e);
            Toast.makeText(this, getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }finally {
            setLoadingModeTo(false);
        }
    }

    /**
     * On success, a creation event is logged and a green toast is shown. PrealertEntranceActivity
     * is started whether or not the result was true.
     */
    public void successManualPrealert(boolean result) {
        if(result) {
            try{
                if(getAeroUser() != null){
                    logEvents(getAeroUser().getAccountNumber(),getString(R.string.prealert_manual_created));
                }
            }catch (Exception e){e.printStackTrace(); }
            Commons_2.AeroToast(this, getResources().getString(R.string.prealert_msg_do_success), Toast.LENGTH_LONG, R.color.green);
        }
        Intent it = new Intent(this, PrealertEntranceActivity.class);
        startActivity(it);
    }
}
