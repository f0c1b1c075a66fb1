/*
 * Shows the charges of one pending package in an expandable list, with a switch that chooses
 * between USD amounts and local-currency amounts. onCreate decodes the package from the
 * "PendingItems" intent extra, sets up the switch, and builds an adapter over the same header list
 * and child map that this activity later fills, then calls loadCharges. On success, loadCharges
 * rebuilds the groups in three passes: plain charges, then a totals group, then payment groups. It
 * then refreshes and expands the list and caches the response; on a network error it replays the
 * last cached response through the same passes. translateHeader turns each charge code into the
 * text shown as a group header or a totals row.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.CustomPackageChargesAdapter;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kyleduo.switchbutton.SwitchButton;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.currency.Currency;
import model.database.RestCache;
import model.packageObject.PackageCharges;
import model.packageObject.PackageChargesCustom;
import model.packageObject.TotalsCustom;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import request.GetPackageInformation.GetPackageInformationRequest;

import response.Default.GenericResponse;
import response.GetPackageCharges.GetPackageChargesResponse;
import response.PenddingPayment.PendingItems;

import utils.Utils;

public class PaymentPackageActivity extends BaseActivity {

    private SwitchButton sb_currency;
    /**
     * Stays null when the extra is absent or does not parse; onCreate then loads nothing and
     * attaches no switch listener.
     */
    private PendingItems currentOrderPointed = null;
    private CustomPackageChargesAdapter paymentAdapter;
    private CustomPackageChargesAdapter servicesAdapter;
    ObjectMapper mapper = new ObjectMapper();
    /**
     * The header list and child map are handed by reference to every adapter built here, so
     * loadCharges clears and refills these same objects rather than assigning new ones; the
     * LinkedHashMap keeps child lists in insertion order.
     */
    private List<String> listPackageChargesHeader;
    private HashMap<String, List<PackageCharges>> listPackageChargesDataChild;
    /**
     * Labels for the switch's checked state (a non-USD currency) and unchecked state (USD); each
     * stays empty when no matching currency exists.
     */
    private String onText = "";
    private String offText = "";
    String error = "";

    private GetPackageChargesResponse packageChargesResponse;
    private GetPackageInformationRequest packageInformationRequest;
    private Utils utils;
    private ExpandableListView list_view_charges_services;
    private AppCompatTextView txt_package_number;
    /**
     * Shared by the request handler and both callbacks: success stores the serialized response in
     * it and upserts it, while the error path looks up cached rows by its resource and context.
     */
    private RestCache restCache;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Bundle extras = getIntent().getExtras();

        // Any failure here, including a null extras bundle, is swallowed and leaves
        // currentOrderPointed null.
        try {
            String currentPendingItemsExtra = extras.getString("PendingItems");
            currentOrderPointed = BaseActivity.mapper.readValue(currentPendingItemsExtra, PendingItems.class);
        } catch (Exception ignore){}

        list_view_charges_services = (ExpandableListView) findViewById(R.id.list_view_charges_services);
        txt_package_number = (AppCompatTextView) findViewById(R.id.txt_package_number);
        sb_currency = (SwitchButton) findViewById(R.id.sb_currency);

        // Each currency flagged USD sets the off label and every other currency sets the on label,
        // so with several non-USD currencies the last one wins. If either label is still empty the
        // switch is hidden; with an empty currency list neither branch runs and the switch keeps
        // its layout text.
        if (!BaseActivity.getAeroUser().getCurrencyList().isEmpty()){
            for (Currency currency: BaseActivity.getAeroUser().getCurrencyList()){
                if (currency.getIsUSD()){
                    offText = String.format(getResources().getString(R.string.currency_switch), currency.getSymbol(), currency.getIso());
                } else {
                    onText = String.format(getResources().getString(R.string.currency_switch), currency.getSymbol(), currency.getIso());
                }
            }

            if (TextUtils.isEmpty(offText) || TextUtils.isEmpty(onText)){
                sb_currency.setVisibility(View.INVISIBLE);
            } else {
                sb_currency.setText(onText, offText);
            }
        }

        // Runs before loadCharges, whose callbacks use DatabaseManager.getInstance().
        DatabaseManager.init(this);
        utils = new Utils();
        listPackageChargesHeader = new ArrayList<>();
        listPackageChargesDataChild = new LinkedHashMap<>();

        // The adapter takes the switch state only at construction, so a currency change needs a
        // new adapter, as the listener below does.
        servicesAdapter = new CustomPackageChargesAdapter(getApplicationContext(), listPackageChargesHeader, listPackageChargesDataChild, BaseActivity.getAeroUser().getCurrencyList(), sb_currency.isChecked());
        list_view_charges_services.setAdapter(servicesAdapter);

        restCache = new RestCache();

        Commons_2.overrideFonts(this, findViewById(R.id.package_payment_detail_container), R.string.font, R.string.font_bold);

        // The charges request is sent and the currency listener is attached only when there are
        // extras and a parsed package.
        if (extras != null) {
            try {
                if (currentOrderPointed != null) {
                    String aeroTrack = currentOrderPointed.getAeroTrack();
                    txt_package_number.setText(aeroTrack);
                    loadCharges();
                    // The new adapter wraps the same header list and child map with the new
                    // checked state, because that state is fixed at construction; a fresh adapter
                    // starts with its groups collapsed, so each one is expanded again.
                    sb_currency.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            servicesAdapter = new CustomPackageChargesAdapter(getApplicationContext(), listPackageChargesHeader, listPackageChargesDataChild, BaseActivity.getAeroUser().getCurrencyList(), sb_currency.isChecked());
                            list_view_charges_services.setAdapter(servicesAdapter);
                            servicesAdapter.notifyDataSetChanged();

                            for (int i = 0; i < servicesAdapter.getGroupCount(); i++) {
                                list_view_charges_services.expandGroup(i);
                            }
                        }
                    });
                }
            } catch (Exception ignore){}
        }
    }

    /**
     * Sends the charges request for currentOrderPointed, which must be non-null, and fills the
     * shared header list and child map from the reply or from the cache. Jackson converts the
     * request object into a flat map that becomes the request parameters.
     */
    private void loadCharges() {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        headers.put("content-type", getString(R.string.content_type));

        // The URL comes from the marketplace URL format resource with the charges endpoint name
        // substituted into it.
        String baseUrl = getString(R.string.marketplace_api_url, getString(R.string.get_package_charges));
        packageInformationRequest = new GetPackageInformationRequest();
        String aeroTrack = currentOrderPointed.getAeroTrack();
        packageInformationRequest.setAeroTrack(aeroTrack);
        packageInformationRequest.setToken(BaseActivity.getAeroUser().getToken());
        packageInformationRequest.setIp(utils.getLocalIpAddress());
        packageInformationRequest.setLang(BaseActivity.getAeroUser().getLanguage());
        params = mapper.convertValue(packageInformationRequest, Map.class);

        // Cleared before sending rather than inside the callbacks, so both callbacks append to
        // empty collections.
        listPackageChargesDataChild.clear();
        listPackageChargesHeader.clear();
        new RequestHandler(PaymentPackageActivity.this, restCache)
                .CreateObjectRequest(baseUrl, 1, headers, params, new RequestHandler.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // A null body, any status other than 200, non-empty error codes or a
                            // thrown exception all end in the same generic error toast, and the
                            // lists then stay cleared.
                            GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);

                            if (genericResponse != null) {
                                if (genericResponse.getStatus() == 200) {
                                    packageChargesResponse = new GetPackageChargesResponse();
                                    packageChargesResponse = mapper.convertValue(genericResponse.getResults(), GetPackageChargesResponse.class);
                                    if (packageChargesResponse.getErrorCodes().isEmpty()){
                                        // First pass: groups whose code contains "payment" in any
                                        // case are skipped. The rest get a header, and those whose
                                        // code contains "subtotal" and carry a total get an extra
                                        // row with the localized subtotal label and the total's
                                        // local and USD amounts. If two codes translate to the
                                        // same header, the header list holds both entries but the
                                        // map keeps only the later list.
                                        for(PackageChargesCustom packageChargeCustom : packageChargesResponse.getPackageChargeGroup()){
                                            String keyHeader = translateHeader(packageChargeCustom.getChargeTypeCode());

                                            if (packageChargeCustom.getChargeTypeCode().toLowerCase().contains("payment")){
                                                continue;
                                            }
                                            listPackageChargesHeader.add(keyHeader);
                                            if ((packageChargeCustom.getTotal() != null) && (packageChargeCustom.getChargeTypeCode().toLowerCase().contains("subtotal".toLowerCase())) && !packageChargeCustom.getChargeTypeCode().toLowerCase().contains("payment")){
                                                PackageCharges subTotal = new PackageCharges();
                                                subTotal.setDescription(getResources().getString(R.string.global_subtotal));
                                                subTotal.setAmountLocal(packageChargeCustom.getTotal().getAmountLocal());
                                                subTotal.setAmountUSD(packageChargeCustom.getTotal().getAmountUSD());
                                                // The row is appended to the response's own list, so
                                                // it is also present in the JSON cached after the
                                                // passes.
                                                packageChargeCustom.getPackageChargeList().add(subTotal);
                                            }
                                            listPackageChargesDataChild.put(keyHeader, packageChargeCustom.getPackageChargeList()); // Header, Child data
                                        }

                                        // Second pass: one group headed by the translated
                                        // pay_total resource, with one row per total whose code
                                        // does not contain "payment"; this header always follows
                                        // every plain group.
                                        if (!packageChargesResponse.getTotals().isEmpty()) {
                                            // Total Section
                                            List<PackageCharges> total = new ArrayList<>();
                                            PackageChargesCustom paymentTotals = new PackageChargesCustom();
                                            paymentTotals.setPackageChargeList(total);
                                            paymentTotals.setChargeTypeCode(getString(R.string.pay_total));
                                            String keyHeader = translateHeader(paymentTotals.getChargeTypeCode());
                                            listPackageChargesHeader.add(keyHeader);

                                            for (TotalsCustom totals : packageChargesResponse.getTotals()){
                                                if (totals.getTotalCode().toLowerCase().contains("payment")){
                                                    continue;
                                                }
                                                PackageCharges totalCharge = new PackageCharges();
                                                totalCharge.setDescription(translateHeader(totals.getTotalCode()));
                                                totalCharge.setAmountLocal(totals.getAmountLocal());
                                                totalCharge.setAmountUSD(totals.getAmountUSD());
                                                paymentTotals.getPackageChargeList().add(totalCharge);
                                            }
                                            listPackageChargesDataChild.put(keyHeader, paymentTotals.getPackageChargeList());
                                        }

                                        // Payment Section
                                        for(PackageChargesCustom packageChargeCustom : packageChargesResponse.getPackageChargeGroup()){

                                            if (!packageChargeCustom.getChargeTypeCode().toLowerCase().contains("payment") || packageChargeCustom.getChargeTypeCode().toLowerCase().contains("subtotal".toLowerCase())){
                                                continue;
                                            }
                                            String keyHeader = translateHeader(packageChargeCustom.getChargeTypeCode());
                                            listPackageChargesHeader.add(keyHeader);
                                            listPackageChargesDataChild.put(keyHeader, packageChargeCustom.getPackageChargeList());
                                        }
                                        servicesAdapter.notifyDataSetChanged();
                                        expandAllGroups();

                                        // Serialized after the passes, so the cached JSON already
                                        // holds the appended subtotal rows; this is why the error
                                        // path checks endsWithSubtotalRow before appending again.
                                        restCache.response = mapper.writeValueAsString(packageChargesResponse);
                                        DatabaseManager.getInstance().upsertRestCache(restCache);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On a network error, replays the first cached row that matches restCache's
                    // resource and context through the same three passes. With no cached row, or
                    // if parsing fails, nothing changes and no message is shown.
                    @Override
                    public void onRequestError(VolleyError error) {
                        try{
                            List<RestCache> restCaches = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);
                            if (!restCaches.isEmpty()) {
                                GetPackageChargesResponse response = mapper.readValue(restCaches.get(0).response, GetPackageChargesResponse.class);

                                for(PackageChargesCustom packageChargeCustom : response.getPackageChargeGroup()){
                                    String keyHeader = translateHeader(packageChargeCustom.getChargeTypeCode());

                                    if (packageChargeCustom.getChargeTypeCode().toLowerCase().contains("payment")){
                                        continue;
                                    }
                                    listPackageChargesHeader.add(keyHeader);
                                    // The extra endsWithSubtotalRow check prevents a second
                                    // subtotal row, since the cached list may already end with the
                                    // row added before caching.
                                    if ((packageChargeCustom.getTotal() != null) && (packageChargeCustom.getChargeTypeCode().toLowerCase().contains("subtotal".toLowerCase())) && !packageChargeCustom.getChargeTypeCode().toLowerCase().contains("payment") && !endsWithSubtotalRow(packageChargeCustom.getPackageChargeList())){
                                        PackageCharges subTotal = new PackageCharges();
                                        subTotal.setDescription(getResources().getString(R.string.global_subtotal));
                                        subTotal.setAmountLocal(packageChargeCustom.getTotal().getAmountLocal());
                                        subTotal.setAmountUSD(packageChargeCustom.getTotal().getAmountUSD());
                                        packageChargeCustom.getPackageChargeList().add(subTotal);
                                    }
                                    listPackageChargesDataChild.put(keyHeader, packageChargeCustom.getPackageChargeList()); // Header, Child data
                                }

                                if (!response.getTotals().isEmpty()) {
                                    // Total Section
                                    List<PackageCharges> total = new ArrayList<>();
                                    PackageChargesCustom paymentTotals = new PackageChargesCustom();
                                    paymentTotals.setPackageChargeList(total);
                                    paymentTotals.setChargeTypeCode(getString(R.string.pay_total));
                                    String keyHeader = translateHeader(paymentTotals.getChargeTypeCode());
                                    listPackageChargesHeader.add(keyHeader);

                                    for (TotalsCustom totals : response.getTotals()){
                                        if (totals.getTotalCode().toLowerCase().contains("payment")){
                                            continue;
                                        }
                                        PackageCharges totalCharge = new PackageCharges();
                                        totalCharge.setDescription(translateHeader(totals.getTotalCode()));
                                        totalCharge.setAmountLocal(totals.getAmountLocal());
                                        totalCharge.setAmountUSD(totals.getAmountUSD());
                                        paymentTotals.getPackageChargeList().add(totalCharge);
                                    }
                                    listPackageChargesDataChild.put(keyHeader, paymentTotals.getPackageChargeList());
                                }

                                // Payment Section
                                for(PackageChargesCustom packageChargeCustom : response.getPackageChargeGroup()){

                                    if (!packageChargeCustom.getChargeTypeCode().toLowerCase().contains("payment") || packageChargeCustom.getChargeTypeCode().toLowerCase().contains("subtotal".toLowerCase())){
                                        continue;
                                    }
                                    String keyHeader = translateHeader(packageChargeCustom.getChargeTypeCode());
                                    listPackageChargesHeader.add(keyHeader);
                                    listPackageChargesDataChild.put(keyHeader, packageChargeCustom.getPackageChargeList());
                                }
                                servicesAdapter.notifyDataSetChanged();
                                expandAllGroups();
                            }
                        } catch (Exception ignore){}
                    }
                });
    }

    /**
     * Builds a lookup from the charges string array, splitting each entry at its last "|" into
     * code and display name; for example "a|b|c" gives code "a|b" and name "c". Keys are looked up
     * lowercased, so only array codes written in lowercase can match.
     */
    private String translateHeader(String key){
        String[] descriptions = getResources().getStringArray(R.array.charges);
        Map<String, String> mDescriptions = new HashMap<>();
        String gateway = BaseActivity.getAeroUser().getGateway();
        String translation = "";

        try {
            for(String description : descriptions) {
                String code = StringUtils.substringBeforeLast(description, "|");
                String name = StringUtils.substringAfterLast(description, "|");
                mDescriptions.put(code, name);
            }
            // A key containing "subtotal" in any case becomes the upper-cased subtotal label, a
            // space, and the part of the key before the last exact occurrence of that label. With
            // a label "Subtotal", key "ShippingSubtotal" yields "SUBTOTAL SHIPPING"; if the label
            // does not occur in the key, the whole upper-cased key follows it.
            if (key.toLowerCase().contains("subtotal".toLowerCase())){
                translation = getString(R.string.global_subtotal).toUpperCase() + " " + StringUtils.substringBeforeLast(key, getString(R.string.global_subtotal)).toUpperCase();
            } else {
                // For an unknown key, get returns null and the resulting exception is caught,
                // leaving translation empty.
                translation = mDescriptions.get(key.toLowerCase()).toUpperCase();
            }
        }catch (Exception e){}

        // Falls back to the upper-cased raw code, so an unmapped "fee_x" is shown as "FEE_X".
        if (TextUtils.isEmpty(translation)){
            translation = key.toUpperCase();
        }

        // When the gateway is POS (compared after trimming and upper-casing) and the translation
        // is "DEBIT", it is replaced by the upper-cased charges label resource; every other
        // combination returns the translation unchanged.
        return (gateway.trim().toUpperCase().equals("POS")) && translation.trim().equals("DEBIT") ? getResources().getString(R.string.solbenix_charges).toUpperCase() : translation;
    }

    /**
     * True when the list already ends with the appended subtotal row.
     */
    private boolean endsWithSubtotalRow(List<PackageCharges> charges) {
        // Compares against the subtotal label in the current locale, so a row cached under another
        // language does not count as a subtotal row.
        return !charges.isEmpty() && getResources().getString(R.string.global_subtotal).equals(charges.get(charges.size() - 1).getDescription());
    }

    /**
     * Expands each group so that every charge row is visible without tapping its header; both
     * callbacks call this right after notifyDataSetChanged.
     */
    public void expandAllGroups(){
        for (int i = 0; i < servicesAdapter.getGroupCount(); i++) {
            list_view_charges_services.expandGroup(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of using the default back handling.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish runs first, and the result of super is still returned.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_payment_package;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_pay;
    }
}
