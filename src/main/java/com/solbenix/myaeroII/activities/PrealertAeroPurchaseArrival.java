/*
 * Shows a manual pre-alert form for a purchase arrival and passes the entries as JSON to
 * InTheBoxActivity. The form takes a tracking number, a consignee, a carrier, and a shipper, which
 * is either a store or a free-text custom store. On creation it wires the listeners, then fetches
 * couriers, stores and consignees through RequestHandler. Each successful fetch reads the
 * GenericResponse envelope, fills a list that starts with a placeholder entry, saves the parsed
 * JSON to the local RestCache table and builds that spinner's adapter; a request error rebuilds
 * the list from the saved copy instead. Every text change and spinner selection reruns
 * validateFields to enable or disable the continue button, and typing a tracking number also
 * selects the first courier whose mathTracking accepts it.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.helpers.SpinnerHelper;
import com.android.volley.Request.Method;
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
import model.prealert.SolbenixPrealert;
import model.store.Store;

import org.json.JSONObject;

import response.Default.GenericResponse;
import response.GetConsignees.GetConsigneesResponse;
import response.GetCourierResponse.GetCourierResponse;
import response.GetStoresResponses.GetStoresResponse;

import utils.InputValidatorHelper;
import utils.Utils;

/**
 * Apart from the three spinners held through SpinnerHelper, views are looked up by id each time
 * they are needed, so validation always reads the current widget state.
 */
public class PrealertAeroPurchaseArrival extends BaseActivity {
    
    private AppCompatButton btn_save;
    private AppCompatSpinner spn_manual_shippername, spn_manual_consignee, spn_manual_carrier_name;
    private ObjectMapper mapper = new ObjectMapper();
    private ArrayAdapter<Store> adapterShippername;
    /**
     * Backs the shipper adapter directly, so a spinner position equals an index here; after a
     * load, index 0 is the "other store" entry and the fetched stores follow.
     */
    private List<Store> storeList = new ArrayList<>();
    private ArrayAdapter<Courier> adapterCarrier;
    /**
     * Backs the carrier adapter; after a load, index 0 is a courier with an empty name, and the
     * tracking-number watcher relies on positions matching indices.
     */
    private List<Courier> courierList = new ArrayList<>();
    /**
     * Backs the consignee adapter; after a load, index 0 is a consignee with an empty full name,
     * ahead of the fetched consignees.
     */
    private List<Consignee> consigneeList = new ArrayList<>();
    private ArrayAdapter<Consignee> adapterConsignee;
    
    private InputValidatorHelper validator;
    /**
     * Holds the last parsed list payloads, from either the network or the database cache, and is
     * overwritten on every load.
     */
    private GetStoresResponse getStoresResponse;
    private GetCourierResponse getCourierResponse;
    private GetConsigneesResponse getConsigneesResponse;
    /**
     * Wrap the three spinners found in onCreate; the adapters are set through getSpinner(), and
     * the courier helper's setSelection is used for tracking-number matching.
     */
    private SpinnerHelper spinnerConsigneeHelper, spinnerStoreHelper, spinnerCourierHelper;

    /**
     * Each list request has its own RestCache, handed to RequestHandler. Its resource and context
     * are later used to look up the saved copy, and its response field holds the JSON written back
     * to the database.
     */
    private RestCache restCache, restCacheCarrier, restCacheShipper, restCacheConsignee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        restCache = new RestCache();
        restCacheCarrier = new RestCache();
        restCacheShipper = new RestCache();
        restCacheConsignee = new RestCache();
        spn_manual_carrier_name = (AppCompatSpinner) findViewById(R.id.spn_manual_carrier_name);
        spn_manual_consignee = (AppCompatSpinner) findViewById(R.id.spn_manual_consignee);
        spn_manual_shippername = (AppCompatSpinner) findViewById(R.id.spn_manual_shippername);
        // The helpers are built after the findViewById calls because they wrap those exact spinner
        // instances.
        spinnerConsigneeHelper = new SpinnerHelper(spn_manual_consignee);
        spinnerStoreHelper = new SpinnerHelper(spn_manual_shippername);
        spinnerCourierHelper = new SpinnerHelper(spn_manual_carrier_name);
        validator = new InputValidatorHelper();

        /** Iniciamos el Db Menager para  realizar inserts o consultas */
        DatabaseManager.init(this);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        Commons_2.overrideFonts(this,this.findViewById(R.id.purchase_arrival), R.string.font, R.string.font_bold);
        // Listeners are attached before the three requests start, so adapters set later by the
        // callbacks already fire the selection listeners. The callbacks also depend on
        // DatabaseManager having been initialised above.
        setEvents();
        refreshCourierArray();
        refreshStoreArray();
        refreshConsigneeArray();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_prealert_aero_purchase_arrival;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_prealert;
    }

    public void consigneeSpinnerHandler (){
        // Creates a fresh adapter over consigneeList on each load; because the adapter uses the
        // list itself, spinner positions match list indices.
        adapterConsignee = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, consigneeList);
        adapterConsignee.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConsigneeHelper.getSpinner().setAdapter(adapterConsignee);
        // Making the spinner focusable in touch mode lets it take focus, for example when moving
        // from the previous field, and the listener then opens its dropdown at once.
        spinnerConsigneeHelper.getSpinner().setFocusableInTouchMode(true);
        spinnerConsigneeHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) spinnerConsigneeHelper.getSpinner().performClick();
            }
        });
    }

    public void storeSpinnerHandler(){
        // Same setup as the consignee spinner, over storeList.
        adapterShippername = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, storeList);
        adapterShippername.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStoreHelper.getSpinner().setAdapter(adapterShippername);
        spinnerStoreHelper.getSpinner().setFocusableInTouchMode(true);
        spinnerStoreHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) spinnerStoreHelper.getSpinner().performClick();
            }
        });
    }

    public void courierSpinnerHandler(){
        // Same setup as the consignee spinner, over courierList.
        adapterCarrier= new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, courierList);
        adapterCarrier.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCourierHelper.getSpinner().setAdapter(adapterCarrier);
        spinnerCourierHelper.getSpinner().setFocusableInTouchMode(true);
        spinnerCourierHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) spinnerCourierHelper.getSpinner().performClick();
            }
        });
    }

    private void refreshConsigneeArray() {
        try {
            // With no user, no request is made and consigneeList keeps its current contents,
            // because the clear below is also skipped.
            if (getAeroUser() != null) {
                final ObjectMapper mapper = new ObjectMapper();
                Map<String, String> headers = new HashMap<>();
                HashMap<String, Object> params = new HashMap<>();
                final Utils utils = new Utils();
                headers.put("content-type", this.getResources().getString(R.string.content_type));

                // The user's gateway, account number, language and isOwner flag are formatted into
                // the consignee endpoint template, and the result is formatted into the base API
                // URL template.
                String ConsigneerequestUrl = getString(R.string.marketplace_api_url, getString(R.string.endpoint_GetConsignees, getAeroUser().getGateway(), getAeroUser().getAccountNumber(), getAeroUser().getLanguage(), getAeroUser().isOwner()));

                // The list is cleared before the request so that a repeated refresh does not
                // append a second copy; the callbacks then fill it again.
                consigneeList.clear();
                new RequestHandler(this, restCacheConsignee).CreateObjectRequest(ConsigneerequestUrl, Method.GET, headers, params, new RequestHandler.RequestCallback() {

                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // The JSON body is first read as the generic envelope; the
                                    // consignee payload sits under its results.
                                    GenericResponse apResponse = mapper.readValue(response.toString(), GenericResponse.class);
                                    if (apResponse != null) {
                                        // Both a 200 status and non-null results are required; any
                                        // other case falls through to the error toast and leaves
                                        // the list empty.
                                        if (apResponse.getStatus() == 200 && apResponse.getResults() != null) {
                                            getConsigneesResponse = new GetConsigneesResponse();
                                            getConsigneesResponse = mapper.convertValue(apResponse.getResults(), GetConsigneesResponse.class);

                                            // The empty-named consignee goes first, so the spinner
                                            // starts on a blank choice until the user picks one.
                                            Consignee selectAllConsignees = new Consignee();
                                            selectAllConsignees.setFullName("");
                                            consigneeList.add(selectAllConsignees);
                                            consigneeList.addAll(getConsigneesResponse.getConsignees());

                                            // The converted payload is serialised back to JSON and
                                            // upserted, so that onRequestError can rebuild the
                                            // list without network access.
                                            restCacheConsignee.response = mapper.writeValueAsString(getConsigneesResponse);
                                            DatabaseManager.getInstance().upsertRestCache(restCacheConsignee);

                                            consigneeSpinnerHandler();

                                        } else {
                                            Toast.makeText(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                    }
                                }catch(Exception e){
                                    Toast.makeText(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onRequestError(VolleyError error) {
                                // On a network failure, a snackbar is shown and the list is
                                // rebuilt from the first cached row for this resource and context;
                                // with no cached row, the spinner stays without an adapter.
                                utils.createSnackbarMessage(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_can_not_connect));
                                try {
                                    List<RestCache> savedData = DatabaseManager.getInstance().getRestCacheByResource(restCacheConsignee.resource, restCacheConsignee.context);
                                    if (!savedData.isEmpty()) {
                                        getConsigneesResponse = mapper.readValue(savedData.get(0).response, GetConsigneesResponse.class);
                                        Consignee selectAllConsignees = new Consignee();
                                        selectAllConsignees.setFullName("");
                                        consigneeList.add(selectAllConsignees);
                                        consigneeList.addAll(getConsigneesResponse.getConsignees());

                                        consigneeSpinnerHandler();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
            }
        }catch (Exception e){
            // This outer catch covers exceptions thrown while building the request, such as
            // formatting the URL.
            e.printStackTrace();
        }
    }

    private void refreshCourierArray() {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        headers.put("content-type", this.getResources().getString(R.string.content_type));
        final Utils utils = new Utils();
        // Unlike consignees, the courier endpoint is built with no user-specific arguments.
        String requestUrl = getString(R.string.marketplace_api_url, getString(R.string.endpoint_GetCouriers));

        courierList.clear();
        new RequestHandler(this, restCacheCarrier).CreateObjectRequest(requestUrl, Method.GET, headers, params, new RequestHandler.RequestCallback() {

            @Override
            public void onSuccess(JSONObject response){
                try {
                    GenericResponse apResponse = mapper.readValue(response.toString(), GenericResponse.class);

                    if (apResponse != null) {
                        // Requires a 200 status and non-null results before converting, as the
                        // consignee load does.
                        if (apResponse.getStatus() == 200 && apResponse.getResults() != null) {
                            getCourierResponse = new GetCourierResponse();
                            getCourierResponse = mapper.convertValue(apResponse.getResults(), GetCourierResponse.class);

                            // An empty-named courier is placed at index 0; the tracking watcher
                            // can still select it if its mathTracking accepts the text.
                            Courier selectAllCouriers = new Courier();
                            selectAllCouriers.setName("");
                            courierList.add(selectAllCouriers);
                            courierList.addAll(getCourierResponse.getCouriers());

                            restCacheCarrier.response = mapper.writeValueAsString(getCourierResponse);

                            restCacheCarrier.response = mapper.writeValueAsString(getCourierResponse);
                            // The cached JSON is what onRequestError parses back into a
                            // GetCourierResponse.
                            DatabaseManager.getInstance().upsertRestCache(restCacheCarrier);

                            courierSpinnerHandler();

                        } else {
                            Toast.makeText(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                    }
                }catch(Exception e){
                    Toast.makeText(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                utils.createSnackbarMessage(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_can_not_connect));
                try {
                    // Cache fallback keyed by the courier RestCache's resource and context; only
                    // the first saved row is used.
                    List<RestCache> savedData = DatabaseManager.getInstance().getRestCacheByResource(restCacheCarrier.resource, restCacheCarrier.context);
                    if (!savedData.isEmpty()) {
                        getCourierResponse = mapper.readValue(savedData.get(0).response, GetCourierResponse.class);
                        Courier selectAllCouriers = new Courier();
                        selectAllCouriers.setName("");
                        courierList.add(selectAllCouriers);
                        courierList.addAll(getCourierResponse.getCouriers());

                        courierSpinnerHandler();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void refreshStoreArray() {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        headers.put("content-type", this.getResources().getString(R.string.content_type));
        final Utils utils = new Utils();
        // The stores endpoint also takes no user-specific arguments.
        String requestUrl = getString(R.string.marketplace_api_url, getString(R.string.endpoint_GetStores));

        storeList.clear();
        new RequestHandler(this, restCacheShipper).CreateObjectRequest(requestUrl, Method.GET, headers, params, new RequestHandler.RequestCallback() {

            @Override
            public void onSuccess(JSONObject response){
                try {
                    GenericResponse apResponse = mapper.readValue(response.toString(), GenericResponse.class);

                    if (apResponse != null) {
                        // Only the status is checked here; if the results cannot be converted or
                        // contain no stores, the exception goes to the catch and shows the toast.
                        if (apResponse.getStatus() == 200) {
                            getStoresResponse = new GetStoresResponse();
                            getStoresResponse = mapper.convertValue(apResponse.getResults(), GetStoresResponse.class);

                            restCacheShipper.response = mapper.writeValueAsString(getStoresResponse);

                            // The "other store" entry is added first, so it sits at index 0. Its
                            // label is the string that the selection listener and validateFields
                            // compare against to show and require the custom store field.
                            Store store = new Store();
                            store.setName(getString(R.string.prealert_other_store));
                            storeList.add(store);
                            // Getting all the stores
                            storeList.addAll(getStoresResponse.getStores());
                            // The upsert runs after the list is built, but the JSON it stores was
                            // serialised from the response above.
                            DatabaseManager.getInstance().upsertRestCache(restCacheShipper);
                            storeSpinnerHandler();

                        } else {
                            Toast.makeText(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                    }
                }catch(Exception e){
                    Toast.makeText(PrealertAeroPurchaseArrival.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                try {
                    // Rebuilds the store list from the cache in the same order, "other store"
                    // first, when the request fails.
                    List<RestCache> savedData = DatabaseManager.getInstance().getRestCacheByResource(restCacheShipper.resource, restCacheShipper.context);
                    if (!savedData.isEmpty()) {
                        getStoresResponse = mapper.readValue(savedData.get(0).response, GetStoresResponse.class);
                        Store store = new Store();
                        store.setName(getString(R.string.prealert_other_store));
                        storeList.add(store);
                        // Getting all the stores
                        storeList.addAll(getStoresResponse.getStores());
                        storeSpinnerHandler();
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity directly through finish instead of using the default back
        // handling.
        super.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow closes this screen before the default up handling runs.
        finish();
        return super.onSupportNavigateUp();
    }

    private void setEvents() {

        // The continue button opens InTheBoxActivity; whether it can be tapped is set by
        // setButtonState.
        AppCompatButton button = (AppCompatButton) findViewById(R.id.btn_manual_puechase_arrival);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchInthebox();
            }
        });

        AppCompatEditText txt_custom_store = (AppCompatEditText) findViewById(R.id.txt_custom_store);

        // Each edit of the custom store name rechecks the form, since an empty name blocks the
        // button while that field is visible.
        txt_custom_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        AppCompatEditText txt_manual_tracking_number = (AppCompatEditText) findViewById(R.id.txt_manual_tracking_number);

        txt_manual_tracking_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Scans courierList in order and selects the first courier whose mathTracking
                // returns true. For example, with [blank, A, B] and only B matching, position 2 is
                // selected; with no match, the selection is left unchanged.
                int index = 0;
                for (Courier courier : courierList) {
                    if (courier.mathTracking(s.toString())) {
                        spinnerCourierHelper.setSelection(index);
                        break;
                    }
                    index++;
                }
            }
        });

        AppCompatSpinner spn_manual_shippername = (AppCompatSpinner) findViewById(R.id.spn_manual_shippername);
        spn_manual_shippername.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected store is looked up by position in storeList, which works because
                // the adapter wraps that list.
                if (storeList.get(position).getName().equals(getString(R.string.prealert_other_store))) {
                    findViewById(R.id.txt_custom_store).setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the custom store field but keeps its space in the layout.
                    // validateFields reads this visibility, so it must be set before
                    // setButtonState runs.
                    findViewById(R.id.txt_custom_store).setVisibility(View.INVISIBLE);
                }
                setButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Applies the same logic as setButtonState.
                if (validateFields()) {
                    Commons_2.enableButton(((AppCompatButton) findViewById(R.id.btn_manual_puechase_arrival)), PrealertAeroPurchaseArrival.this);
                } else {
                    Commons_2.disableButton(((AppCompatButton) findViewById(R.id.btn_manual_puechase_arrival)), PrealertAeroPurchaseArrival.this);
                }
            }
        });
        AppCompatSpinner spn_manual_carrier_name = (AppCompatSpinner) findViewById(R.id.spn_manual_carrier_name);
        // Carrier and consignee changes only rerun the validation that enables the button.
        spn_manual_carrier_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setButtonState();
            }
        });

        AppCompatSpinner Spn_manual_consignee = (AppCompatSpinner) findViewById(R.id.spn_manual_consignee);
        Spn_manual_consignee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setButtonState();
            }
        });
    }

    /**
     * Enables the continue button only when validateFields finds no invalid field, and disables it
     * otherwise; all listeners above route through here.
     */
    private void setButtonState() {
        if (validateFields()) {
            Commons_2.enableButton(((AppCompatButton) findViewById(R.id.btn_manual_puechase_arrival)), PrealertAeroPurchaseArrival.this);
        } else {
            Commons_2.disableButton(((AppCompatButton) findViewById(R.id.btn_manual_puechase_arrival)), PrealertAeroPurchaseArrival.this);
        }
    }

    private boolean validateFields() {
        boolean isValid;
        // Each failed check adds one to invalids, and the form is valid only when the count stays
        // at zero, so a problem counted twice changes nothing.
        int invalids = 0;

        AppCompatEditText txt_manual_tracking_number = (AppCompatEditText) findViewById(R.id.txt_manual_tracking_number);
        // The flag is true when the trimmed tracking number is empty or shorter than 8 characters.
        // For example, "ABC1234" (7 characters) counts as invalid, while " 12345678 " trims to 8
        // characters and passes.
        isValid = txt_manual_tracking_number.getText().toString().trim().isEmpty() || txt_manual_tracking_number.getText().toString().trim().length() < 8;
        if (isValid) {
            invalids++;
        }
        // The custom store name is required only while its field is visible, that is, while "other
        // store" is selected.
        if (findViewById(R.id.txt_custom_store).getVisibility() == View.VISIBLE) {
            if (((EditText) findViewById(R.id.txt_custom_store)).getText().toString().trim().isEmpty()) {
                invalids++;
            }
        }
        AppCompatSpinner spn_manual_consignee = (AppCompatSpinner) findViewById(R.id.spn_manual_consignee);
        // A spinner with no adapter yet, or no selected item, is not counted as invalid; only a
        // selection whose text is empty is.
        if (spn_manual_consignee != null) {
            if (spn_manual_consignee.getSelectedItem() != null) {
                if (spn_manual_consignee.getSelectedItem().toString().isEmpty()) {
                    invalids++;
                }
            }
        }
        AppCompatSpinner spn_manual_carrier_name = (AppCompatSpinner) findViewById(R.id.spn_manual_carrier_name);
        if (spn_manual_carrier_name != null) {
            if (spn_manual_carrier_name.getSelectedItem() != null) {
                if (spn_manual_carrier_name.getSelectedItem().toString().isEmpty()) {
                    invalids++;
                }
            }
        }


        AppCompatSpinner spn_manual_shippername = (AppCompatSpinner) findViewById(R.id.spn_manual_shippername);

        if (spn_manual_shippername != null) {
            if (spn_manual_shippername.getSelectedItem() != null) {
                // If the selected store's trimmed text equals the "other store" label and the
                // custom name is empty, another invalid is added. Unlike the check above, the
                // custom name is not trimmed here.
                if (spn_manual_shippername.getSelectedItem().toString().trim().equals(getString(R.string.prealert_other_store))) {
                    if (((EditText)findViewById(R.id.txt_custom_store)).getText().toString().isEmpty()) {
                        invalids++;
                    }
                }
            }
        }
        return invalids == 0;
    }

    private void launchInthebox() {
        // The pre-alert JSON is passed along, and the incoming user_info extra is forwarded
        // unchanged.
        Intent intent = new Intent(getApplicationContext(), InTheBoxActivity.class);
        intent.putExtra("prealert_info", getPrealertData());
        intent.putExtra("user_info", getIntent().getStringExtra("user_info"));
        startActivity(intent);
    }

    private String getPrealertData() {
        // The pre-alert object starts from the user_info extra and the "solbenix" shared
        // preferences before the form values are copied in.
        SolbenixPrealert prealert = new SolbenixPrealert(getIntent().getStringExtra("user_info"), getSharedPreferences("solbenix", MODE_PRIVATE));
        try {
            prealert.setCourierNumber(((AppCompatEditText) findViewById(R.id.txt_manual_tracking_number)).getText().toString());
            prealert.setConsignee(((AppCompatSpinner) findViewById(R.id.spn_manual_consignee)).getSelectedItem().toString());
            prealert.setCourierName(((AppCompatSpinner) findViewById(R.id.spn_manual_carrier_name)).getSelectedItem().toString());
            AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.spn_manual_shippername);
            // The typed custom store name is used when its field is visible; otherwise the
            // spinner's selected item text is the shipper name.
            if (findViewById(R.id.txt_custom_store).getVisibility() == View.VISIBLE) {
                prealert.setShipperName(((AppCompatEditText) findViewById(R.id.txt_custom_store)).getText().toString());

            }else{
                prealert.setShipperName(spinner.getSelectedItem().toString());
            }
        } catch (Exception ex) {
            // If any step throws, for example because a spinner has no selection, the remaining
            // setters are skipped, and the JSON below still reflects the values set before the
            // failure.
            ex.printStackTrace();
        }
        // The prealert is serialised to a JSON string for the Intent extra.
        return prealert.toJson().toString();
    }

}
