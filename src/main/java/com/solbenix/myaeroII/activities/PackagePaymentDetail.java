/*
 * Shows the charge breakdown for one package. onCreate parses a PairOrder from the "Package"
 * extra, shows its order number and calls loadCharges. loadCharges posts a charges request and
 * fills a header list and a header-to-rows map that the expandable list adapter holds by
 * reference. Groups are added in a fixed order: non-payment charge groups, then one totals group,
 * then payment groups. A good response is written to the REST cache, and a failed request rebuilds
 * the same groups from the cached copy. The currency switch builds a new adapter over the same
 * data with the new switch state.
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
import com.android.volley.Request;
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

import javax.net.ssl.HttpsURLConnection;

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
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;

import utils.Utils;

public class PackagePaymentDetail extends BaseActivity {

    /**
     * Parsed from the "Package" JSON extra in onCreate and read again in loadCharges for the
     * tracking number.
     */
    private PairOrder myPairOrder = null;
    /**
     * The order detail of myPairOrder, kept so courier tracking can be read without going through
     * the pair again.
     */
    private OrderDetails myPackageDetails = null;
    private ExpandableListView list_view_charges_services;
    /**
     * Group header to child rows. As a LinkedHashMap it keeps insertion order, and loadCharges
     * clears and refills this same object so the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    private HashMap<String, List<PackageCharges>> listPackageChargesDataChild;
    /**
     * Group headers in display order. This list and the map above must stay in step, since each
     * header is added here and used as a key there.
     */
    private List<String> listPackageChargesHeader;
    ObjectMapper mapper = new ObjectMapper();
    private Utils utils;
    private GetPackageChargesResponse packageChargesResponse;
    private GetPackageInformationRequest packageInformationRequest;
    /**
     * servicesAdapter is replaced each time the currency switch changes, and expandAllGroups
     * always uses whichever adapter is current.
     */
    private static CustomPackageChargesAdapter paymentAdapter, servicesAdapter;
    /**
     * Passed to RequestHandler and reused on success. Its response field is set to the serialized
     * charges before the upsert, and its resource and context fields key the fallback lookup on
     * error.
     */
    private RestCache restCache;
    private SwitchButton sb_currency;
    private AppCompatTextView txt_package_number;
    /**
     * Switch labels built from the user's currencies: the USD currency fills offText and every
     * other currency fills onText, so with several non-USD currencies the last one in the list
     * wins.
     */
    private String onText = "", offText = "";
    String error = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The loading state is cleared only at the end of either request callback.
        setLoadingModeTo(true);
        try{
            // Event logging is guarded so a failure there cannot stop the screen from being built.
            if(getAeroUser() != null){
                logEvents(getAeroUser().getAccountNumber(), getString(R.string.track_package_payment_detail));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        list_view_charges_services = (ExpandableListView) findViewById(R.id.list_view_charges_services);
        txt_package_number = (AppCompatTextView) findViewById(R.id.txt_package_number);
        sb_currency = (SwitchButton) findViewById(R.id.sb_currency);
        // Example: a list holding USD and one local currency sets both labels and shows the
        // switch; a list holding only USD leaves onText empty and hides the switch. With an empty
        // list the switch keeps its default text and visibility.
        if (!getAeroUser().getCurrencyList().isEmpty()) {
            for (final Currency currency : getAeroUser().getCurrencyList()) {
                if (currency.getIsUSD()) {
                    offText = String.format(getResources().getString(R.string.currency_switch), currency.getSymbol(), currency.getIso());
                } else {
                    onText = String.format(getResources().getString(R.string.currency_switch), currency.getSymbol(), currency.getIso());
                }
            }
            if (TextUtils.isEmpty(offText) || TextUtils.isEmpty(onText))
                sb_currency.setVisibility(View.INVISIBLE);
            else
                sb_currency.setText(onText, offText);
        }

        // Must run before the callbacks call DatabaseManager.getInstance for the cache upsert and
        // lookup.
        DatabaseManager.init(this);
        utils = new Utils();

        listPackageChargesHeader = new ArrayList<>();
        listPackageChargesDataChild = new LinkedHashMap<>();

        // The adapter starts over empty lists and reads the switch state once, at construction;
        // loadCharges fills these same lists later.
        servicesAdapter = new CustomPackageChargesAdapter(getApplicationContext(), listPackageChargesHeader, listPackageChargesDataChild,
                getAeroUser().getCurrencyList(), sb_currency.isChecked());
        list_view_charges_services.setAdapter(servicesAdapter);
        restCache = new RestCache();

        Commons_2.overrideFonts(this, findViewById(R.id.package_payment_detail_container), R.string.font, R.string.font_bold);

        // If anything from parsing to setting the listener throws, the exception is swallowed,
        // leaving no charges requested and the switch without a listener.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                String id = extras.getString("Package");

                myPairOrder = mapper.readValue(id, PairOrder.class);
                myPackageDetails = myPairOrder.getOrderDetail();

                // The order number is preferred; an empty or null one falls back to the courier
                // tracking number.
                String packageNumber = !TextUtils.isEmpty(myPairOrder.getOrder().getOrderNum()) ?
                        myPairOrder.getOrder().getOrderNum() : myPackageDetails.getCourierTracking();
                txt_package_number.setText(packageNumber);

                loadCharges();

                // The switch state is only handed to an adapter when it is built, so a new adapter
                // is made over the same header list and map. The groups are expanded again because
                // a freshly set adapter starts with all groups collapsed.
                sb_currency.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        servicesAdapter = new CustomPackageChargesAdapter(getApplicationContext(),
                                listPackageChargesHeader,
                                listPackageChargesDataChild, getAeroUser().getCurrencyList(),
                                sb_currency.isChecked());
                        list_view_charges_services.setAdapter(servicesAdapter);
                        servicesAdapter.notifyDataSetChanged();
                        for(int i=0; i < servicesAdapter.getGroupCount(); i++)
                            list_view_charges_services.expandGroup(i);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Builds the request from the current order and the user's token, IP and language, then posts
     * it. Both callbacks rebuild the shared header list and map in the same three passes and then
     * refresh and expand the list.
     */
    private void loadCharges() {
        ObjectMapper mapper = new ObjectMapper();
        String url;
        Map<String, String> headers = new HashMap<>();
        Map<String, String> requestParams = new HashMap<>();

        headers.put("content-type", getString(R.string.content_type));
        url = getString(R.string.marketplace_api_url, getString(R.string.get_package_charges));

        packageInformationRequest = new GetPackageInformationRequest();
        // The aero tracking number is sent when present, otherwise the courier tracking number.
        String aeroTrack = TextUtils.isEmpty(myPairOrder.getOrderDetail().getAeroTracking()) ?
                myPackageDetails.getCourierTracking() : myPairOrder.getOrderDetail().getAeroTracking();
        packageInformationRequest.setAeroTrack(aeroTrack);
        packageInformationRequest.setToken(getAeroUser().getToken());
        packageInformationRequest.setIp(utils.getLocalIpAddress());
        packageInformationRequest.setLang(getAeroUser().getLanguage());

        // Jackson turns the request bean's properties into the string map sent as POST parameters.
        requestParams = mapper.convertValue(packageInformationRequest, Map.class);
        // Cleared before the request so a repeat load starts from empty instead of appending to
        // the earlier groups.
        listPackageChargesDataChild.clear();
        listPackageChargesHeader.clear();

        new RequestHandler(this, restCache).CreateObjectRequest(url, Request.Method.POST, headers, requestParams, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The body is unwrapped from a GenericResponse; groups are built only when its
                    // status equals HTTP 200 and the converted results carry no error codes.
                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);

                    if (genericResponse != null) {
                        if (genericResponse.getStatus() == HttpsURLConnection.HTTP_OK) {
                            packageChargesResponse = new GetPackageChargesResponse();
                            packageChargesResponse = mapper.convertValue(genericResponse.getResults(), GetPackageChargesResponse.class);
                            if (packageChargesResponse.getErrorCodes().isEmpty()) {

                                // First pass, case-insensitive: a group whose code contains
                                // "payment" is skipped here and handled by the third pass, so
                                // "Freight" becomes a group now and "CardPayment" later.
                                for(PackageChargesCustom charge : packageChargesResponse.getPackageChargeGroup()){
                                    String header = translateHeader(charge.getChargeTypeCode());

                                    if (!charge.getChargeTypeCode().toLowerCase().contains("payment")) {
                                        listPackageChargesHeader.add(header);

                                        // The subtotal row is appended to the group's own list,
                                        // which changes the response object that is cached below,
                                        // so the cached copy already contains this row.
                                        if (charge.getTotal() != null && charge.getChargeTypeCode().toLowerCase().
                                                contains("subtotal".toLowerCase()) && !charge.getChargeTypeCode().toLowerCase().contains("payment")) {
                                            PackageCharges subTotal = new PackageCharges();
                                            subTotal.setDescription(getResources().getString(R.string.global_subtotal));
                                            subTotal.setAmountLocal(charge.getTotal().getAmountLocal());
                                            subTotal.setAmountUSD(charge.getTotal().getAmountUSD());
                                            charge.getPackageChargeList().add(subTotal);
                                        }
                                        listPackageChargesDataChild.put(header, charge.getPackageChargeList());
                                    }
                                }

                                // Second pass: one group titled from pay_total, holding one
                                // translated row per total whose code does not contain "payment".
                                // Its header is added even if every total is filtered out, giving
                                // an empty group.
                                if (!packageChargesResponse.getTotals().isEmpty()) {
                                    ArrayList<PackageCharges> totals = new ArrayList<>();
                                    PackageChargesCustom totalsAux = new PackageChargesCustom();
                                    totalsAux.setPackageChargeList(totals);
                                    totalsAux.setChargeTypeCode(getString(R.string.pay_total));
                                    String totalsHeader = translateHeader(totalsAux.getChargeTypeCode());
                                    listPackageChargesHeader.add(totalsHeader);
                                    for (TotalsCustom totalsResult: packageChargesResponse.getTotals()) {
                                        if (!totalsResult.getTotalCode().toLowerCase().contains("payment")) {
                                            PackageCharges totalItem = new PackageCharges();
                                            totalItem.setDescription(translateHeader(totalsResult.getTotalCode()));
                                            totalItem.setAmountLocal(totalsResult.getAmountLocal());
                                            totalItem.setAmountUSD(totalsResult.getAmountUSD());
                                            totalsAux.getPackageChargeList().add(totalItem);
                                        }
                                    }
                                    listPackageChargesDataChild.put(totalsHeader, totalsAux.getPackageChargeList());
                                }

                                // Third pass: payment groups whose code lacks "subtotal". A code
                                // containing both words passes neither this nor the first pass and
                                // is not shown.
                                for(PackageChargesCustom charge : packageChargesResponse.getPackageChargeGroup()){
                                    if (charge.getChargeTypeCode().toLowerCase().contains("payment")
                                            && !charge.getChargeTypeCode().toLowerCase().contains("subtotal".toLowerCase())) {
                                        String paymentHeader = translateHeader(charge.getChargeTypeCode());
                                        listPackageChargesHeader.add(paymentHeader);
                                        listPackageChargesDataChild.put(paymentHeader, charge.getPackageChargeList());
                                    }
                                }

                                // Notify before expanding, since expandAllGroups loops over the
                                // adapter's group count.
                                servicesAdapter.notifyDataSetChanged();
                                expandAllGroups();
                                // Serialized after the subtotal rows were added, which is why the
                                // error path checks for an existing subtotal row.
                                restCache.response = mapper.writeValueAsString(packageChargesResponse);
                                DatabaseManager.getInstance().upsertRestCache(restCache);
                            } else {
                                // The same short error toast covers an error-code list, a non-200
                                // status, a null wrapper and any exception while parsing or
                                // building.
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request),
                            Toast.LENGTH_SHORT).show();
                }
                // Runs after every outcome of the success callback, including the error toasts.
                setLoadingModeTo(false);
            }

            @Override
            public void onRequestError(VolleyError e) {
                try {
                    // Fall back to the last cached charges response
                    List<RestCache> list = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);
                    if (!list.isEmpty()) {
                        packageChargesResponse = mapper.readValue(list.get(0).response, GetPackageChargesResponse.class);
                        for(PackageChargesCustom charge : packageChargesResponse.getPackageChargeGroup()){
                            String header = translateHeader(charge.getChargeTypeCode());

                            if (!charge.getChargeTypeCode().toLowerCase().contains("payment")) {
                                listPackageChargesHeader.add(header);

                                // Unlike the success path, this also checks endsWithSubtotalRow,
                                // because the cached response was stored with its subtotal row
                                // already appended; without it the row would show twice.
                                if (charge.getTotal() != null && charge.getChargeTypeCode().toLowerCase().
                                        contains("subtotal".toLowerCase()) && !charge.getChargeTypeCode().toLowerCase().contains("payment") && !endsWithSubtotalRow(charge.getPackageChargeList())) {
                                    PackageCharges subTotal = new PackageCharges();
                                    subTotal.setDescription(getResources().getString(R.string.global_subtotal));
                                    subTotal.setAmountLocal(charge.getTotal().getAmountLocal());
                                    subTotal.setAmountUSD(charge.getTotal().getAmountUSD());
                                    charge.getPackageChargeList().add(subTotal);
                                }
                                listPackageChargesDataChild.put(header, charge.getPackageChargeList());
                            }
                        }

                        if (!packageChargesResponse.getTotals().isEmpty()) {
                            ArrayList<PackageCharges> totals = new ArrayList<>();
                            PackageChargesCustom totalsAux = new PackageChargesCustom();
                            totalsAux.setPackageChargeList(totals);
                            totalsAux.setChargeTypeCode(getString(R.string.pay_total));
                            String totalsHeader = translateHeader(totalsAux.getChargeTypeCode());
                            listPackageChargesHeader.add(totalsHeader);
                            for (TotalsCustom totalsResult: packageChargesResponse.getTotals()) {
                                if (!totalsResult.getTotalCode().toLowerCase().contains("payment")) {
                                    PackageCharges totalItem = new PackageCharges();
                                    totalItem.setDescription(translateHeader(totalsResult.getTotalCode()));
                                    totalItem.setAmountLocal(totalsResult.getAmountLocal());
                                    totalItem.setAmountUSD(totalsResult.getAmountUSD());
                                    totalsAux.getPackageChargeList().add(totalItem);
                                }
                            }
                            listPackageChargesDataChild.put(totalsHeader, totalsAux.getPackageChargeList());
                        }

                        for(PackageChargesCustom charge : packageChargesResponse.getPackageChargeGroup()){
                            if (charge.getChargeTypeCode().toLowerCase().contains("payment")
                                    && !charge.getChargeTypeCode().toLowerCase().contains("subtotal".toLowerCase())) {
                                String paymentHeader = translateHeader(charge.getChargeTypeCode());
                                listPackageChargesHeader.add(paymentHeader);
                                listPackageChargesDataChild.put(paymentHeader, charge.getPackageChargeList());
                            }
                        }

                        servicesAdapter.notifyDataSetChanged();
                        expandAllGroups();
                    }
                } catch (Exception ex) {
                }
                // The loading state is cleared even when nothing could be shown.
                setLoadingModeTo(false);
            }
        });
    }

    /**
     * True when the list already ends with the appended subtotal row.
     */
    private boolean endsWithSubtotalRow(List<PackageCharges> charges) {
        // Compares the last row's description with the global_subtotal text; an empty list gives
        // false, so the caller appends a row.
        return !charges.isEmpty() && getResources().getString(R.string.global_subtotal).equals(charges.get(charges.size() - 1).getDescription());
    }

    /**
     * Maps a charge code to an upper-case header. Codes containing "subtotal" are built from the
     * global_subtotal text, others are looked up in the charges array, and any miss falls back to
     * the code itself in upper case.
     */
    private String translateHeader(String charge) {
        String gateway = getAeroUser().getGateway();
        String[] charges = getResources().getStringArray(R.array.charges);
        String header = "";
        Map<String, String> translations = new HashMap<>();

        try {
            // Each entry is "code|translation"
            for (String translation : charges) {
                // Splits at the last "|": an entry with no "|" maps the whole entry to an empty
                // translation, which ends in the upper-case code fallback.
                translations.put(StringUtils.substringBeforeLast(translation, "|"), StringUtils.substringAfterLast(translation, "|"));
            }

            // Example: if global_subtotal reads "Subtotal", code "shippingSubtotal" gives
            // "SUBTOTAL SHIPPING". The split is case-sensitive, so "shippingsubtotal" keeps the
            // whole code after "SUBTOTAL ".
            if(charge.toLowerCase().contains("subtotal".toLowerCase())) {
                header = getString(R.string.global_subtotal).toUpperCase() + " " +
                        StringUtils.substringBeforeLast(charge, getString(R.string.global_subtotal)).toUpperCase();
            }else
                header = translations.get(charge.toLowerCase()).toUpperCase();

        } catch (Exception ex) {

        }
        if (TextUtils.isEmpty(header))
            header = charge.toUpperCase();

        // For the POS gateway a "DEBIT" header is replaced by the solbenix_charges text, applied
        // after translation so it also covers untranslated "debit" codes.
        if (gateway.trim().toUpperCase().equals("POS") && header.trim().equals("DEBIT"))
            header = getResources().getString(R.string.solbenix_charges).toUpperCase();

        return header;
    }

    /**
     * Expands every group of the current adapter; call it after the data has changed so the group
     * count is current.
     */
    public void expandAllGroups()
    {
        for(int i=0; i < servicesAdapter.getGroupCount(); i++)
        {
            list_view_charges_services.expandGroup(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The screen is finished before the base class handles up navigation.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_package_payment_detail;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_track;
    }
}
