/*
 * Shows the signed-in user's delivery preference, which is either a pickup counter or a composed
 * street address, with an optional map of the delivery coordinates. onCreate starts a profile
 * request. Its callback stores the result in the static profileData, decides whether the map
 * button appears and fills the counter text view. When the profile names a counter with a
 * description, loadCounter then fetches the gateway's counter list, and setCounterName rewrites
 * that text with the counter's name. The counter list is cached through RestCache so that a failed
 * request can fall back to the last stored copy, and the MapView is kept in step with the activity
 * lifecycle.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.counter.Counter;
import model.database.RestCache;

import org.json.JSONObject;

import request.Profile.RequestProfileData;

import response.Default.GenericResponse;
import response.Profile.ResponseProfileData;

public class DeliveryPreferences extends BaseActivity implements OnMapReadyCallback {

    /**
     * Replaced as a whole by each successful counter fetch or cache read; setCounterName scans it
     * for the profile's counter id.
     */
    private List<Counter> counterList = new ArrayList<>();
    private AppCompatButton mapBtn;
    /**
     * One cache record reused for every counter request: its context is set to this class's simple
     * name in onCreate, its response is overwritten by each successful fetch, and resource plus
     * context key the fallback lookup.
     */
    private RestCache restCacheCounter;
    private MapView mapView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons_2.overrideFonts(this, findViewById(R.id.delivery_preferences_container),R.string.font, R.string.font_bold);
        this.setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The request is only started here; mapBtn and restCacheCounter are assigned further down
        // and read inside its callbacks, which is why the success path checks mapBtn for null
        // before using it.
        this.loadDataFromProfile();

        // A failure while logging the visit only prints a stack trace and never stops the rest of
        // screen setup.
        try{
            if(this.getAeroUser()!=null){
                logEvents(this.getAeroUser().getAccountNumber(),getString(R.string.profile_delivered_preferences));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        restCacheCounter=new RestCache();
        restCacheCounter.context=getClass().getSimpleName();
        (findViewById(R.id.btn_edit_delivery_preferences)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The editor is started from the application context rather than the activity,
                // which Android only allows with FLAG_ACTIVITY_NEW_TASK; it is launched only when
                // loginValidation returns true.
                Intent intent = new Intent(getApplicationContext(),
                        EditDeliveryPreferences.class);
                intent.putExtra("loginValidator", "loginValidator");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (loginValidation(intent, getApplicationContext(), null)) {
                    getApplicationContext().startActivity(intent);
                }

            }
        });

        mapBtn = (AppCompatButton) findViewById(R.id.btn_map);
        mapView = (MapView) findViewById(R.id.mapView);
        // This activity is passed as the callback, but its onMapReady is empty, so markers are
        // placed only by the separate request in showLocation.
        mapView.getMapAsync(this);
        // The MapView needs onCreate with the saved state before it can render; the later
        // lifecycle events are forwarded by the overrides at the end of the class.
        mapView.onCreate(savedInstanceState);

        // INVISIBLE rather than GONE, so the map keeps its layout space while hidden.
        mapView.setVisibility(View.INVISIBLE);
        mapBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button's label doubles as its state: if it reads the "view map" string the
                // map is hidden, so this click shows it, relabels the button to "hide map" and
                // places the marker; any other label hides the map and restores "view map".
                if (mapBtn.getText().toString().equals(getApplicationContext().getResources().getString(R.string.profile_view_map))) {
                    mapView.setVisibility(View.VISIBLE);
                    mapBtn.setText(getApplicationContext().getResources().getString(R.string.profile_hide_map));
                    showLocation();

                } else {
                    mapView.setVisibility(View.INVISIBLE);
                    mapBtn.setText(getApplicationContext().getResources().getString(R.string.profile_view_map));
                }

            }
        });
    }

    /**
     * Reads the latitude and longitude strings from the static profileData, trims them and parses
     * them to doubles, for example " 9.93 " and "-84.08" give LatLng(9.93, -84.08). It is reached
     * only through the map button, which the profile callback shows only when the coordinates
     * exist and neither string is blank.
     */
    private void showLocation() {

            Double latitude = Double.valueOf(profileData.getProfileInformation().getDeliverySetting().getCoordinates().getLatitude().trim()).doubleValue();
            Double longitude = Double.valueOf(profileData.getProfileInformation().getDeliverySetting().getCoordinates().getLongitude().trim()).doubleValue();


            final LatLng latLng = new LatLng(latitude, longitude);

            // A fresh callback on each call; clear() drops the previous marker so repeated
            // toggling leaves a single pin, then the camera jumps to the point and animates in to
            // zoom level 18.
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.clear();
                    googleMap.addMarker(new MarkerOptions().position(latLng).title("My Location"));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

                }
            });

    }
    /**
     * Turns on loading mode, posts the user's account, gateway, owner flag, language and person
     * id, and on success fills the screen from the response. Loading mode is turned off on every
     * exit: the finally block on success, the error callback, and the outer catch.
     */
    private void loadDataFromProfile() {
        setLoadingModeTo(true);
        ObjectMapper mapper = DeliveryPreferences.mapper;
        Map<String, String> headerParams = new HashMap<String, String>();
        Map<String, Object> requestParams = new HashMap<String, Object>();
        headerParams.put("content-type", getString(R.string.content_type));

        // The endpoint is the marketplace base URL string formatted with the GetUserInfo resource
        // name.
        String url = getString(R.string.marketplace_api_url, getString(R.string.GetUserInfo));

        RequestProfileData requestProfileData = new RequestProfileData();
        try {

            requestProfileData.setAccount(DeliveryPreferences.getAeroUser().getAccountNumber());
            requestProfileData.setGateway(DeliveryPreferences.getAeroUser().getGateway());
            requestProfileData.setIsOwner(DeliveryPreferences.getAeroUser().isOwner());
            requestProfileData.setLang(DeliveryPreferences.getAeroUser().getLanguage());
            requestProfileData.setUniqueId(DeliveryPreferences.getAeroUser().getPersonID());

            // Jackson turns the request bean into a property map, which becomes the POST
            // parameters.
            requestParams = mapper.convertValue(requestProfileData, Map.class);

            // Uses its own new RestCache instead of restCacheCounter, so profile and counter
            // requests do not share a cache record.
            RequestHandler rh = new RequestHandler(this.getApplicationContext(), new RestCache());

            rh.CreateObjectRequest(url, Request.Method.POST, headerParams, requestParams, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse gr = mapper.readValue(response.toString(), GenericResponse.class);

                        if (gr != null) {
                            // Only status 200 with non-null results counts as success; any other
                            // status, a null parse result or an exception while handling shows the
                            // generic error toast.
                            if (gr.getStatus() == 200 && gr.getResults() != null) {

                                // profileData is static, so it outlives this instance and is what
                                // showLocation and setCounterName read later.
                                DeliveryPreferences.profileData = mapper.convertValue(gr.getResults(), ResponseProfileData.class);
                                if(DeliveryPreferences.profileData!=null){
                                        // The map button is visible only when the gateway is
                                        // "SJO", coordinates are non-null, neither latitude nor
                                        // longitude is blank, and an address exists. Every other
                                        // case hides it.
                                        if (!BaseActivity.getAeroUser().getGateway().equals("SJO")) {
                                            if (mapBtn != null) {
                                                mapBtn.setVisibility(View.INVISIBLE);
                                            }
                                        } else if (DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getCoordinates() == null) {
                                            if (mapBtn != null) {
                                                mapBtn.setVisibility(View.INVISIBLE);
                                            }
                                        } else if (DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getCoordinates().getLatitude().trim().isEmpty() || DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getCoordinates().getLongitude().trim().isEmpty()) {
                                            if (mapBtn != null) {
                                                mapBtn.setVisibility(View.INVISIBLE);
                                            }
                                        } else if (DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress() != null) {
                                            if (mapBtn != null) {
                                                mapBtn.setVisibility(View.VISIBLE);
                                                mapBtn.setText(getApplicationContext().getResources().getString(R.string.profile_view_map));
                                            }
                                        } else {
                                            if (mapBtn != null) {
                                                mapBtn.setVisibility(View.INVISIBLE);
                                            }
                                        }

                                    // When a counter is set and has a description, that
                                    // description is shown first and then replaced by the name
                                    // once the counter list arrives. Without a description, the
                                    // address's first line is shown instead.
                                    if(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getCounter() !=null){
                                        // CHECK IF COUNTER DESCRIPTION IS NULL
                                        if(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getCounterDescription() !=null){
                                            ((TextView)findViewById(R.id.textview_counter)).setText(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getCounterDescription());
                                            loadCounter();
                                        }else{
                                            ((TextView)findViewById(R.id.textview_counter)).setText(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getLine1().getValue());
                                        }

                                    }else{
                                        if(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress()!=null){
                                            //Address
                                            String address="", city="", line1="",line2="",deliveryInstruction="";
                                            if(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getStateProvinceDeparment().getValue()!=""){
                                                address= DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getStateProvinceDeparment().getValue()+", ";
                                            }

                                            if(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getCity().getValue()!=""){
                                                city= DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getCity().getValue()+", ";
                                            }
                                            if(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getLine1().getValue()!=""){
                                                line1= DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getLine1().getValue()+", ";
                                            }

                                            if(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getLine2().getValue()!=""){
                                                line2= DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getLine2().getValue()+", ";
                                            }

                                            if(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getDeliveryInstruction().getValue()!=""){
                                                deliveryInstruction= DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getAddress().getDeliveryInstruction().getValue()+".";
                                            }

                                            // The state part goes first, for example "San José",
                                            // "Escazú", "Calle 5", "Casa 2" and "Gate B" give "San
                                            // José, Escazú, Calle 5, Casa 2, Gate B."
                                            address=address+city+line1+line2+deliveryInstruction;
                                            ((TextView)findViewById(R.id.textview_counter)).setText(address);
                                        }

                                    }
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    } finally {
                        setLoadingModeTo(false);
                    }
                }

                // A network failure ends loading and hides the map button without any toast,
                // leaving the counter text unfilled.
                @Override
                public void onRequestError(VolleyError error) {
                    setLoadingModeTo(false);
                    mapBtn.setVisibility(View.INVISIBLE);
                }
            }, 30000);
        } catch (Exception ex) {

            // Any exception while building or sending the request shows the error toast, hides the
            // map button if it exists yet and ends loading.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            if (mapBtn != null) {
                mapBtn.setVisibility(View.INVISIBLE);
            }
            setLoadingModeTo(false);
        }
    }

    /**
     * GETs the counter list for the user's gateway. On status 200 it keeps the parsed list, stores
     * its JSON in restCacheCounter, upserts that into the database and updates the label; other
     * statuses or parse errors show a toast. On a network error it falls back to the cached copy.
     */
    public void loadCounter() {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> mHeaderParams = new HashMap<String, String>();
        Map<String, Object> mRequestParams =new HashMap<String, Object>();

        mHeaderParams.put("content-type", getResources().getString(R.string.content_type));

        // The counter resource string is formatted with the gateway, and the result is formatted
        // into the marketplace base URL.
        String url = this.getString(R.string.marketplace_api_url, this.getString(R.string.get_counter, this.getAeroUser().getGateway()));
        counterList.clear();
        RequestHandler rh = new RequestHandler(this.getApplicationContext(), restCacheCounter);

        rh.CreateObjectRequest(url, Request.Method.GET, mHeaderParams, mRequestParams, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    GenericResponse gr = mapper.readValue(response.toString(), GenericResponse.class);

                    if (gr != null) {
                        if (gr.getStatus() == 200) {

                            counterList = mapper.convertValue(gr.getResults(), new TypeReference<List<Counter>>() {});
                            // The cache body is the serialised list, so the error path can rebuild
                            // it with the same TypeReference.
                            restCacheCounter.response = mapper.writeValueAsString(counterList);
                            DatabaseManager.getInstance().upsertRestCache(restCacheCounter);
                             setCounterName();

                        }else{
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onRequestError(VolleyError error) {

                try {
                    // Cached rows are looked up by resource and context, and only the first row is
                    // used; any exception here is swallowed, leaving the text as the profile
                    // callback set it.
                    List<RestCache> results = DatabaseManager.getInstance().getRestCacheByResource(restCacheCounter.resource, restCacheCounter.context);
                    if (!results.isEmpty()) {
                        counterList = mapper.readValue(results.get(0).response, new TypeReference<List<Counter>>() {});
                        setCounterName();
                    }

                }catch (Exception ex){

                }

            }

        }, 30000);
    }

    /**
     * Walks counterList for the first counter whose id equals the profile's counter id and writes
     * "Counter: " plus its name. For example, a profile counter of 7 with list ids 3 and 7 shows
     * the second entry's name. A null profileData, a null counter or no match leaves the text
     * unchanged.
     */
    private void setCounterName() {
        if(DeliveryPreferences.profileData!=null){
            for (Counter counter :
                counterList) {
            if(DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getCounter() !=null){
                if (counter.getId() == DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getCounter().intValue()) {
                    ((TextView)findViewById(R.id.textview_counter)).setText("Counter: "+counter.getName());
                        break;
                }
                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Back and Up both just finish this activity; Up also runs the superclass handling and
        // returns its result.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Hooks required by BaseActivity: the layout for this screen and the profile menu item as its
     * navigation entry.
     */
    @Override
    int getContentViewId() {
        return  R.layout.activity_delivery_preferences;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }

    /**
     * Posts the loading-mode change to the UI thread, so it can be called from any thread.
     */
    private void setLoadingVisible(final Boolean dataLoading) {


        if (this instanceof BaseActivity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeliveryPreferences.this.setLoadingModeTo(dataLoading);
                }
            });
        }
    }

    /**
     * MapView must be told of each host lifecycle event; each override forwards it after the
     * activity's own handling.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.mapView.onStart();
    }

    // Override corresponding MapFragment/MapView lifecycle methods
    @Override
    public void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
    }

    /**
     * Both save-state overloads pass the same bundle to the MapView, which gets it back through
     * mapView.onCreate(savedInstanceState).
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mapView.onLowMemory();
    }
    /**
     * Receives the map from the getMapAsync call in onCreate and does nothing with it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

    }
}
