/*
 * Shows an editable form for one existing prealert that arrives as a JSON intent extra. The user
 * can change its description, tracking number, value, consignee, shipper and carrier, then either
 * save the changes with a PUT or delete the prealert with a POST. onCreate wires the views,
 * deserializes the prealert and fills the text fields through init, then starts three independent
 * GET requests whose callbacks fill the spinners and preselect the entries matching the prealert;
 * each list is cached to the local database and read back when its request fails. Save runs
 * validateFields and then prealertUpdate, which reads the spinner selections and text fields into
 * an update request; on success, save and delete both show a green toast and open the prealert
 * entrance screen. loadingMode brackets each write request, so the loading state is cleared on
 * every outcome, including early returns.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.helpers.SpinnerHelper;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.consignee.Consignee;
import model.courier.Courier;
import model.database.RestCache;
import model.prealert.PrealertDetail;
import model.store.Store;

import org.json.JSONObject;

import request.Prealert.ClientInformation;
import request.Prealert.DeletePrealertRequest;
import request.Prealert.PackagePrealertsUpdateRequest;

import response.Default.GenericResponse;
import response.GetConsignees.GetConsigneesResponse;
import response.GetCourierResponse.GetCourierResponse;
import response.GetStoresResponses.GetStoresResponse;

import utils.InputValidatorHelper;
import utils.Utils;

/**
 * Relies on BaseActivity for getAeroUser, logEvents and setLoadingModeTo, and passes it the layout
 * and navigation menu ids through the two overrides below.
 */
public class PrealertDetailEditor extends BaseActivity {
    /**
     * The prealert being edited. It supplies the note id, the original description and the
     * courier, consignee and shipper names used to preselect the spinners. It stays null when the
     * extra is absent or cannot be read.
     */
    private PrealertDetail prealertDetail;
    private AppCompatEditText txt_product_description;
    private AppCompatEditText txt_value;
    private AppCompatEditText txt_tracking_number;
    private AppCompatTextView txt_value_currency;

    /**
     * Last parsed list responses. The callbacks reassign them, and each is serialized into the
     * matching cache record's response field.
     */
    private GetStoresResponse getStoresResponse;
    private GetCourierResponse getCourierResponse;
    private GetConsigneesResponse getConsigneesResponse;
    /**
     * One RestCache per request. Each is handed to RequestHandler; on success its response field
     * is filled with the serialized list and upserted, and on failure its resource and context
     * fields key the lookup of the stored copy.
     */
    private RestCache restCacheCarrier;
    private RestCache restCacheShipper;
    private RestCache restCacheConsignee;
    /**
     * Shared by the update and delete requests; this class never writes a response into it.
     */
    private RestCache restCachePrealert;

    private AppCompatSpinner spn_manual_carrier_name;
    private AppCompatSpinner spn_manual_consignee;
    private AppCompatSpinner spn_manual_shippername;

    /**
     * Wrap the three spinners: consignee, shipper (store) and carrier (courier). The handler
     * methods set adapters on the wrapped spinner, and the refresh callbacks read the adapter back
     * through getAdapter to find selection positions.
     */
    private SpinnerHelper spinnerConsigneeHelper;
    private SpinnerHelper spinnerStoreHelper;
    private SpinnerHelper spinnerCourierHelper;

    /**
     * Backing lists for the spinner adapters. A response replaces each list with a new list
     * object, so the matching handler must rebuild its adapter after every replacement or the
     * spinner keeps showing the old list.
     */
    List<Courier> courierList = new ArrayList<>();
    List<Store> storeList = new ArrayList<>();
    List<Consignee> consigneeList = new ArrayList<>();
    /**
     * Used only to read the prealert extra; each request method creates its own local mapper for
     * its callbacks.
     */
    private ObjectMapper mapper = new ObjectMapper();

    private AppCompatButton btn_save;
    /**
     * Holds the request built by the most recent save attempt; it is rebuilt from scratch on every
     * save.
     */
    private PackagePrealertsUpdateRequest packagePrealertsUpdateRequest;
    private InputValidatorHelper validator;
    private Utils utils = new Utils();

    @Override
    int getContentViewId() {
        return R.layout.activity_prealert_detail_editor;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_prealert;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Toolbar with an up arrow and no title; onSupportNavigateUp handles the arrow press.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Logging is wrapped so that a failure while recording the event cannot stop the screen
        // from opening.
        try {
            if(getAeroUser() != null){
                logEvents(getAeroUser().getAccountNumber(),getString(R.string.prealert_edit_information));
            }
        }catch (Exception ex){ex.printStackTrace();}

        Commons_2.overrideFonts(this, findViewById(R.id.prealert_detail_editor), R.string.font, R.string.font_bold);

        // Separate cache records let the three list responses be stored and looked up
        // independently.
        restCacheCarrier = new RestCache();
        restCacheShipper = new RestCache();
        restCacheConsignee = new RestCache();
        restCachePrealert = new RestCache();

        //Spinners
        spn_manual_carrier_name = (AppCompatSpinner) findViewById(R.id.spn_manual_carrier_name);
        spn_manual_consignee = (AppCompatSpinner) findViewById(R.id.spn_manual_consignee);
        spn_manual_shippername = (AppCompatSpinner) findViewById(R.id.spn_manual_shippername);

        spinnerConsigneeHelper = new SpinnerHelper(spn_manual_consignee);
        spinnerStoreHelper = new SpinnerHelper(spn_manual_shippername);
        spinnerCourierHelper = new SpinnerHelper(spn_manual_carrier_name);

        // Initialized before the refresh calls at the end of onCreate, because their callbacks use
        // DatabaseManager.getInstance() to upsert and read cached lists.
        DatabaseManager.init(this);
        btn_save = (AppCompatButton) findViewById(R.id.btn_save);
        validator = new InputValidatorHelper();

        // get intent extras bundle
        Bundle b = getIntent().getExtras();

        // The prealert arrives as a JSON string under "prealertDetail". init runs only after it
        // deserializes; any exception skips init silently, leaving prealertDetail null and the
        // text field references unset.
        if(b != null){
            try{
                String p = b.getString("prealertDetail");
                prealertDetail = mapper.readValue(p, PrealertDetail.class);
                init();
            }catch(Exception e){

            }
        }

        // Save validates first; prealertUpdate runs only when all three required text fields have
        // content.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateFields()){
                    prealertUpdate();
                }
            }
        });

        // Deletion asks for confirmation: Yes calls deletePrealert and No only dismisses the
        // dialog.
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PrealertDetailEditor.this);
                builder.setMessage(PrealertDetailEditor.this.getResources().getString(R.string.prealert_delete_record));
                builder.setPositiveButton(PrealertDetailEditor.this.getResources().getString(R.string.global_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PrealertDetailEditor.this.deletePrealert();
                    }
                });
                builder.setNegativeButton(PrealertDetailEditor.this.getResources().getString(R.string.global_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Three independent GETs whose callbacks can arrive in any order, each filling only its
        // own spinner. They run after init, so prealertDetail is already set when the callbacks
        // compare names against it.
        refreshCourierArray();
        refreshStoreArray();
        refreshConsigneeArray();
    }

    /**
     * Sends a POST to the delete resource carrying the user's account, gateway and language and,
     * when present, the prealert's tracking number as the only entry of couriers. On status 200
     * with results it logs the event, shows a green toast and opens the entrance screen flagged
     * prealertUpdated.
     */
    public void deletePrealert(){
        loadingMode(true);
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        final Utils utils = new Utils();

        headers.put("content-type", this.getResources().getString(R.string.content_type));

        // marketplace_api_url is a format string whose placeholder takes the resource path, so the
        // same base URL serves every request in this class.
        String deletePrealertApi = String.format(this.getResources().getString(R.string.marketplace_api_url), this.getResources().getString(R.string.delete_prealert));

        DeletePrealertRequest deletePrealertRequest = new DeletePrealertRequest();

        ClientInformation clientInformation = new ClientInformation();
        clientInformation.setAccount(getAeroUser().getAccountNumber());
        clientInformation.setGateway(getAeroUser().getGateway());
        clientInformation.setLang(getAeroUser().getLanguage());
        // Sent as the string "false", not as a boolean.
        clientInformation.setShowOnlyLocalAmount("false");
        deletePrealertRequest.setClientInformation(clientInformation);

        // With an empty tracking number couriers stays unset, so the request carries only the
        // client information.
        if(!TextUtils.isEmpty(prealertDetail.getCourierTracking())){
            String[] couriers = {prealertDetail.getCourierTracking()};
            deletePrealertRequest.setCouriers(couriers);
        }

        // Jackson turns the request bean into a map of its properties, which RequestHandler sends
        // as the body parameters.
        params = mapper.convertValue(deletePrealertRequest, Map.class);

        RequestHandler requestHandler = new RequestHandler(this, restCachePrealert);
        requestHandler.CreateObjectRequest(deletePrealertApi, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    GenericResponse responseObj = mapper.readValue(response.toString(), GenericResponse.class);

                    if (responseObj != null) {
                        // Success needs both status 200 and non-null results. Any other status, a
                        // null parsed object or a parse exception all end in the same generic
                        // error toast.
                        if (responseObj.getStatus() == 200 && responseObj.getResults() != null){
                            try{
                                if(getAeroUser() != null){
                                    logEvents(getAeroUser().getAccountNumber(),getString(R.string.prealert_deleted_0));
                                }
                            }catch (Exception ex){ex.printStackTrace();}

                            Commons_2.AeroToast(PrealertDetailEditor.this, getString(R.string.prealert_deleted), Toast.LENGTH_LONG, R.color.green);
                            Intent goToPrealertEntrance = new Intent(PrealertDetailEditor.this, PrealertEntranceActivity.class);
                            goToPrealertEntrance.putExtra("prealertUpdated", true);
                            // The intent is started from the application context, which is not an
                            // activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                            goToPrealertEntrance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(goToPrealertEntrance);
                        }else{
                            Toast.makeText(PrealertDetailEditor.this, PrealertDetailEditor.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //"Error al procesar la solicitud."
                        Toast.makeText(PrealertDetailEditor.this, PrealertDetailEditor.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    //Intercepts a deserialization error.
                    Toast.makeText(PrealertDetailEditor.this, PrealertDetailEditor.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }finally{
                    // Runs whatever happens in parsing or navigation, so the loading state never
                    // stays on after a server reply.
                    loadingMode(false);
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                //"No hay comunicación con el servidor."
                utils.createSnackbarMessage(PrealertDetailEditor.this, PrealertDetailEditor.this.getResources().getString(R.string.global_can_not_connect));
                // On a network failure a snackbar is shown and loading is cleared; there is no
                // cached fallback for write requests.
                loadingMode(false);
            }
        });

    }

    /**
     * Builds a new adapter over the current consigneeList object. It must be called after each
     * reassignment of consigneeList, since the adapter keeps the list it was built with.
     */
    public void consigneeSpinnerHandler(){
        adapterConsignee = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, consigneeList);
        adapterConsignee.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConsigneeHelper.getSpinner().setAdapter(adapterConsignee);
        // Being focusable in touch mode means a first tap only gives the spinner focus; the
        // listener below calls performClick on gaining focus, so that same tap still opens the
        // dropdown.
        spinnerConsigneeHelper.getSpinner().setFocusableInTouchMode(true);
        spinnerConsigneeHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    spinnerConsigneeHelper.getSpinner().performClick();
                }
            }
        });
    }

    /**
     * Replaced on every call to consigneeSpinnerHandler; the consignee callbacks look up positions
     * through the helper's adapter.
     */
    ArrayAdapter<Consignee> adapterConsignee;
    /**
     * Same pattern for the shipper spinner. refreshStoreArray can call it twice in one response
     * when the prealert's shipper has to be inserted into the list.
     */
    public void storeSpinnerHandler(){
        adapterShippername = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, storeList);
        adapterShippername.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStoreHelper.getSpinner().setAdapter(adapterShippername);
        spinnerStoreHelper.getSpinner().setFocusableInTouchMode(true);
        spinnerStoreHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    spinnerStoreHelper.getSpinner().performClick();
                }
            }
        });
    }

    ArrayAdapter<Store> adapterShippername;
    /**
     * Same pattern for the carrier spinner; it is called from both the success path and the cached
     * fallback.
     */
    public void courierSpinnerHandler(){
        adapterCarrier = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, courierList);
        adapterCarrier.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCourierHelper.getSpinner().setAdapter(adapterCarrier);
        spinnerCourierHelper.getSpinner().setFocusableInTouchMode(true);
        spinnerCourierHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    spinnerCourierHelper.getSpinner().performClick();
                }
            }
        });
    }

    ArrayAdapter<Courier> adapterCarrier;
    /**
     * Fills the text fields from prealertDetail. Each field is set only when its source value is
     * non-empty, so a blank value leaves the layout's default text. It also captures the field
     * references that validateFields and prealertUpdate read later.
     */
    private void init(){
        txt_product_description = (AppCompatEditText) findViewById(R.id.edit_txt_product_description);
        txt_value = (AppCompatEditText) findViewById(R.id.edit_txt_value);
        txt_tracking_number = (AppCompatEditText) findViewById(R.id.edit_txt_tracking_number);
        txt_value_currency = (AppCompatTextView) findViewById(R.id.edit_txt_value_currency);

        // The currency label is set only when the user has at least one currency.
        if (!getAeroUser().getCurrencyList().isEmpty())
            txt_value_currency.setText(utils.getCurrencySymbol(getAeroUser().getCurrencyList(), this, false));

        if (!TextUtils.isEmpty(prealertDetail.getDescription()))
            txt_product_description.setText(prealertDetail.getDescription());
        if (!TextUtils.isEmpty(String.valueOf(prealertDetail.getValue()))){
            // The value is formatted with the user's currency list, then every "$" is removed, so
            // a result such as "$1,250.00" shows as "1,250.00"; prealertUpdate later strips the
            // commas to parse it back.
            String productValue = utils.parseCurrency(prealertDetail.getValue(), BaseActivity.getAeroUser().getCurrencyList(), this, false);
            productValue = productValue.replace("$","");
            txt_value.setText(productValue);
        }
        if (!TextUtils.isEmpty(prealertDetail.getCourierTracking()))
            txt_tracking_number.setText(prealertDetail.getCourierTracking());
    }

    /**
     * Builds a PUT update request from the current spinner selections, the edited text fields and
     * the signed-in user's data. Preconditions: init has run and validateFields passed.
     */
    private void prealertUpdate() {
        loadingMode(true);
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        final Utils utils = new Utils();

        headers.put("content-type", this.getResources().getString(R.string.content_type));

        String updatePrealertApi = String.format(this.getResources().getString(R.string.marketplace_api_url), this.getResources().getString(R.string.update_prealert_resource));

        Consignee consignee = new Consignee();
        Store store = new Store();
        Courier courier = new Courier();
        consignee = (Consignee)spn_manual_consignee.getSelectedItem();
        store = (Store)spn_manual_shippername.getSelectedItem();
        courier = (Courier)spn_manual_carrier_name.getSelectedItem();
        // getSelectedItem returns null while a spinner has no adapter or no items, for example
        // when a list request failed and no cached copy existed. The save then stops with an error
        // toast, and loading is cleared first.
        if(consignee == null || store == null || courier == null){
            loadingMode(false);
            Toast.makeText(this, getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            return;
        }

        packagePrealertsUpdateRequest = new PackagePrealertsUpdateRequest();

        packagePrealertsUpdateRequest.setNoteId(prealertDetail.getNoteId());
        packagePrealertsUpdateRequest.setGateway(BaseActivity.getAeroUser().getGateway());
        packagePrealertsUpdateRequest.setAccountId(BaseActivity.getAeroUser().getAccountNumber());
        packagePrealertsUpdateRequest.setClientFullName(BaseActivity.getAeroUser().getClientFullName());
        packagePrealertsUpdateRequest.setClientEmail(BaseActivity.getAeroUser().getClientEmail());
        // The courier number is the edited tracking text; the courier, shipper and consignee names
        // come from the selected spinner items.
        packagePrealertsUpdateRequest.setCourierNumber(txt_tracking_number.getText().toString());
        packagePrealertsUpdateRequest.setCourierName(courier.getName());
        packagePrealertsUpdateRequest.setShipperName(store.getName());
        // Commas are removed before parsing, so "1,250.50" becomes 1250.5. Text that still fails
        // Double.parseDouble, such as "12.5.0", stops the save with the price validation toast. An
        // empty field cannot reach this point, because validateFields rejects it.
        double aeroShopAmount = 0;
        try{
            aeroShopAmount = Double.parseDouble(txt_value.getText().toString().replace(",",""));
        }catch(Exception e){
            loadingMode(false);
            Toast.makeText(this.getApplicationContext(), getString(R.string.global_validation_price), Toast.LENGTH_LONG).show();
            return;
        }
        packagePrealertsUpdateRequest.setValue(aeroShopAmount);
        packagePrealertsUpdateRequest.setConsignee(consignee.getFullName());
        // The package description takes the edited text, while the tax description keeps the
        // description the prealert was loaded with.
        packagePrealertsUpdateRequest.setPackageDescription(txt_product_description.getText().toString());
        packagePrealertsUpdateRequest.setTaxDescription(prealertDetail.getDescription());
        // Fixed values for fields this screen does not edit: no tax code, not exonerated, an empty
        // intranet email, owner set to true and order number 0.
        packagePrealertsUpdateRequest.setTaxCode(null);
        packagePrealertsUpdateRequest.setExonerate(false);
        packagePrealertsUpdateRequest.setIntranetUserEmail("");
        packagePrealertsUpdateRequest.setLang(BaseActivity.getAeroUser().getLanguage());
        packagePrealertsUpdateRequest.setOwner(true);
        packagePrealertsUpdateRequest.setAeroShopOrderNumber(0);

        params = mapper.convertValue(packagePrealertsUpdateRequest, Map.class);

        RequestHandler requestHandler = new RequestHandler(this, restCachePrealert);
        // Sent as a PUT; the success and failure handling matches deletion.
        requestHandler.CreateObjectRequest(updatePrealertApi, Request.Method.PUT, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    GenericResponse responseObj = mapper.readValue(response.toString(), GenericResponse.class);

                    if (responseObj != null) {
                        if (responseObj.getStatus() == 200 && responseObj.getResults() != null){
                            try{
                                if(getAeroUser() != null){
                                    logEvents(getAeroUser().getAccountNumber(),getString(R.string.prealert_information_edited));
                                }
                            }catch (Exception ex){ex.printStackTrace();}

                            Commons_2.AeroToast(PrealertDetailEditor.this, getString(R.string.prealert_updated), Toast.LENGTH_LONG, R.color.green);
                            Intent goToPrealertEntrance = new Intent(PrealertDetailEditor.this, PrealertEntranceActivity.class);
                            goToPrealertEntrance.putExtra("prealertUpdated", true);
                            goToPrealertEntrance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(goToPrealertEntrance);
                        }else{
                            Toast.makeText(PrealertDetailEditor.this, PrealertDetailEditor.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //"Error al procesar la solicitud."
                        Toast.makeText(PrealertDetailEditor.this, PrealertDetailEditor.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    //Intercepts a deserialization error.
                    Toast.makeText(PrealertDetailEditor.this, PrealertDetailEditor.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }finally{
                    loadingMode(false);
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                //"No hay comunicación con el servidor."
                utils.createSnackbarMessage(PrealertDetailEditor.this, PrealertDetailEditor.this.getResources().getString(R.string.global_can_not_connect));
                loadingMode(false);
            }
        });
    }

    /**
     * Loads the consignees for the user's gateway, account, language and owner flag, caches them
     * and fills the spinner. It then selects the consignee whose full name matches the prealert's.
     */
    private void refreshConsigneeArray() {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        final Utils utils = new Utils();

        headers.put("content-type", this.getResources().getString(R.string.content_type));
        // endpoint_GetConsignees takes gateway, account number, language and owner flag in that
        // order, and the result fills the base URL's placeholder.
        String prealertSubmitInfoUrl = getString(R.string.marketplace_api_url, getString(R.string.endpoint_GetConsignees, getAeroUser().getGateway(), getAeroUser().getAccountNumber(), getAeroUser().getLanguage(), getAeroUser().isOwner()));
        consigneeList.clear();

        RequestHandler requestHandler = new RequestHandler(this, restCacheConsignee);
        requestHandler.CreateObjectRequest(prealertSubmitInfoUrl, Request.Method.GET, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    GenericResponse responseObj = mapper.readValue(response.toString(), GenericResponse.class);

                    if (responseObj != null) {
                        if (responseObj.getStatus() == 200 && responseObj.getResults() != null) {
                            getConsigneesResponse = new GetConsigneesResponse();
                            getConsigneesResponse = mapper.convertValue(responseObj.getResults(), GetConsigneesResponse.class);
                            consigneeList = getConsigneesResponse.getConsignees();

                            // Only the results part is cached, not the whole GenericResponse,
                            // which is why the fallback reads the stored text directly as
                            // GetConsigneesResponse.
                            restCacheConsignee.response = mapper.writeValueAsString(getConsigneesResponse);
                            DatabaseManager.getInstance().upsertRestCache(restCacheConsignee);

                            // The adapter must be set before the search below, because the
                            // selection position is read from it.
                            consigneeSpinnerHandler();
                            for(Consignee consignee: consigneeList){
                                // Names are compared trimmed and lower-cased, so " Main Store "
                                // matches "main store". The first match wins via break; with no
                                // match the spinner stays on its first item.
                                if(consignee.getFullName().trim().toLowerCase().equals(prealertDetail.getConsignee().trim().toLowerCase())){
                                    spinnerConsigneeHelper.getSpinner().setSelection(((ArrayAdapter)spinnerConsigneeHelper.getAdapter()).getPosition(consignee));
                                    break;
                                }
                            }
                        }else{
                            // Error al buscar los consigneés.
                            Toast.makeText(PrealertDetailEditor.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Error al buscar los consigneés.
                        Toast.makeText(PrealertDetailEditor.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    // Error al buscar los consigneés.
                    Toast.makeText(PrealertDetailEditor.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // Error al buscar los consigneés.
                // No hay comunicación con el servidor.
                utils.createSnackbarMessage(PrealertDetailEditor.this, getResources().getString(R.string.global_can_not_connect));

                // The fallback reads the first cached record stored for the same resource and
                // context. If there is none, or reading it throws, the spinner keeps no adapter
                // and a later save stops at the null-selection check.
                try {
                    final List<RestCache> cachedResponses = DatabaseManager.getInstance().getRestCacheByResource(restCacheConsignee.resource, restCacheConsignee.context);
                    if (!cachedResponses.isEmpty()) {
                        getConsigneesResponse = mapper.readValue(cachedResponses.get(0).response, GetConsigneesResponse.class);
                        consigneeList = getConsigneesResponse.getConsignees();
                        // No preselection on this path, so the spinner shows the first cached
                        // consignee.
                        consigneeSpinnerHandler();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void refreshCourierArray() {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        headers.put("content-type", this.getResources().getString(R.string.content_type));
        final Utils utils = new Utils();

        // The courier list takes no path parameters, unlike the consignee endpoint.
        String getCouriersUrl = getString(R.string.marketplace_api_url, getString(R.string.endpoint_GetCouriers));
        courierList.clear();
        RequestHandler requestHandler = new RequestHandler(this, restCacheCarrier);
        requestHandler.CreateObjectRequest(getCouriersUrl, Request.Method.GET, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    GenericResponse responseObj = mapper.readValue(response.toString(), GenericResponse.class);

                    if (responseObj != null) {
                        if (responseObj.getStatus() == 200 && responseObj.getResults() != null) {
                            getCourierResponse = new GetCourierResponse();
                            getCourierResponse = mapper.convertValue(responseObj.getResults(), GetCourierResponse.class);
                            courierList = getCourierResponse.getCouriers();

                            restCacheCarrier.response = mapper.writeValueAsString(getCourierResponse);
                            DatabaseManager.getInstance().upsertRestCache(restCacheCarrier);

                            courierSpinnerHandler();

                            for(Courier courier: courierList){
                                // Matched against the prealert's courier name with the same
                                // trimmed, case-insensitive comparison.
                                if(courier.getName().trim().toLowerCase().equals(prealertDetail.getCourierName().trim().toLowerCase())){
                                    spinnerCourierHelper.getSpinner().setSelection(((ArrayAdapter)spinnerCourierHelper.getAdapter()).getPosition(courier));
                                    break;
                                }
                            }
                        }else{
                            //Error al buscar las agencias de envío.
                            Toast.makeText(PrealertDetailEditor.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //Error al buscar las agencias de envío.
                        Toast.makeText(PrealertDetailEditor.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    //Error al buscar las agencias de envío.
                    Toast.makeText(PrealertDetailEditor.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // Error al buscar las agencias de envío.
                // No hay comunicación con el servidor.
                utils.createSnackbarMessage(PrealertDetailEditor.this, getResources().getString(R.string.global_can_not_connect));

                try {
                    // Unlike the consignee and store fallbacks, the cached courier path also
                    // preselects the prealert's courier.
                    final List<RestCache> cachedResponses = DatabaseManager.getInstance().getRestCacheByResource(restCacheCarrier.resource, restCacheCarrier.context);
                    if (!cachedResponses.isEmpty()) {
                        getCourierResponse = mapper.readValue(cachedResponses.get(0).response, GetCourierResponse.class);
                        courierList = getCourierResponse.getCouriers();
                        courierSpinnerHandler();

                        for(Courier courier: courierList){
                            if(courier.getName().trim().toLowerCase().equals(prealertDetail.getCourierName().trim().toLowerCase())){
                                spinnerCourierHelper.getSpinner().setSelection(((ArrayAdapter)spinnerCourierHelper.getAdapter()).getPosition(courier));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void refreshStoreArray() {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        headers.put("content-type", this.getResources().getString(R.string.content_type));
        final Utils utils = new Utils();

        // The store list also takes no path parameters.
        String getStoresUrl = getString(R.string.marketplace_api_url, getString(R.string.endpoint_GetStores));
        storeList.clear();

        RequestHandler requestHandler = new RequestHandler(this, restCacheShipper);
        requestHandler.CreateObjectRequest(getStoresUrl, Request.Method.GET, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    GenericResponse responseObj = mapper.readValue(response.toString(), GenericResponse.class);

                    if (responseObj != null) {
                        // Only the status is checked before the results are converted.
                        if (responseObj.getStatus() == 200){
                            getStoresResponse = new GetStoresResponse();
                            getStoresResponse = mapper.convertValue(responseObj.getResults(), GetStoresResponse.class);
                            restCacheShipper.response = mapper.writeValueAsString(getStoresResponse);
                            storeList = getStoresResponse.getStores();
                            DatabaseManager.getInstance().upsertRestCache(restCacheShipper);
                            storeSpinnerHandler();

                            // The prealert's shipper is added to the list only when a non-empty list lacks it
                            boolean storeExist = !storeList.isEmpty();
                            // storeExist starts true only for a non-empty list and turns false on
                            // a match. For an empty list it starts false, so no shipper is
                            // inserted.
                            for(Store store: storeList){
                                if(store.getName().trim().toLowerCase().equals(prealertDetail.getShipperName().trim().toLowerCase())){
                                    spinnerStoreHelper.getSpinner().setSelection(((ArrayAdapter)spinnerStoreHelper.getAdapter()).getPosition(store));
                                    storeExist = false;
                                    break;
                                }
                            }
                            // Example: the server returns [Store A, Store B] and the prealert's
                            // shipper is "Store C". There is no match, so the list becomes [Store
                            // C, Store A, Store B], the adapter is rebuilt and the spinner shows
                            // Store C at its first position.
                            if(storeExist) {
                                storeList.clear();
                                getStoresResponse = new GetStoresResponse();
                                getStoresResponse = mapper.convertValue(responseObj.getResults(), GetStoresResponse.class);
                                // The cache gets the freshly converted server list only; the
                                // inserted shipper exists only in storeList.
                                restCacheShipper.response = mapper.writeValueAsString(getStoresResponse);
                                Store store = new Store();
                                store.setName(prealertDetail.getShipperName());
                                storeList.add(store);
                                storeList.addAll(getStoresResponse.getStores());

                                DatabaseManager.getInstance().upsertRestCache(restCacheShipper);
                                storeSpinnerHandler();

                            }
                        }else{
                            //Error al buscar las tiendas.
                            Toast.makeText(PrealertDetailEditor.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //Error al buscar las tiendas.
                        Toast.makeText(PrealertDetailEditor.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    //Error al buscar las tiendas.
                    Toast.makeText(PrealertDetailEditor.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }

            // No message is shown on this path. The cached list fills the spinner without
            // preselection or shipper insertion.
            @Override
            public void onRequestError(VolleyError error) {

                try {
                    final List<RestCache> cachedResponses = DatabaseManager.getInstance().getRestCacheByResource(restCacheShipper.resource, restCacheShipper.context);
                    if (!cachedResponses.isEmpty()) {
                        getStoresResponse = mapper.readValue(cachedResponses.get(0).response, GetStoresResponse.class);
                        storeList = getStoresResponse.getStores();
                        storeSpinnerHandler();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * All three fields are checked without stopping at the first failure, so each empty field gets
     * its own error marker. The number format of the value is checked later, in prealertUpdate.
     */
    private Boolean validateFields(){
        int requiredFieldsError = 0;

        if (validator.isNullOrEmpty(txt_product_description.getText().toString())) {
            txt_product_description.setError(getString(R.string.global_field_required));
            requiredFieldsError++;
        }if (validator.isNullOrEmpty(txt_tracking_number.getText().toString())) {
            txt_tracking_number.setError(getString(R.string.global_field_required));
            requiredFieldsError++;
        }
        if (validator.isNullOrEmpty(txt_value.getText().toString())) {
            txt_value.setError(getString(R.string.global_field_required));
            requiredFieldsError++;
        }
        return requiredFieldsError == 0;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without confirmation, so unsaved edits are dropped.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen, then returns the base implementation's result.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Posts the change to the UI thread, so the click handlers and the network callbacks can all
     * call it the same way.
     */
    private void loadingMode(final boolean active){
        Activity activity = this;
        if (activity instanceof BaseActivity) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrealertDetailEditor.this.setLoadingModeTo(active);
                }
            });
        }
    }
}
