/*
 * Lets the user edit a delivery address, and the server's territory reply for the user's gateway
 * decides which of two input panels is used. onCreateView starts the level-1 territory request. If
 * that reply does not report GatewayDisabled, a level-1 spinner is filled, and each level-1
 * selection requests the matching level-2 territories for a second spinner; a GatewayDisabled
 * reply shows a panel of free-text fields instead. readAddressFromProfile copies a stored address
 * into both panels and, for the SJO gateway, centres the embedded map, while writeAddresOnProfile
 * builds a new Address from whichever panel is active. The territory lists, adapters and parsed
 * replies are shared fields, so the write depends on the level-1 reply having arrived.
 */
package com.solbenix.myaeroII.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.helpers.SpinnerHelper;
import com.android.volley.Request;
import com.android.volley.VolleyError;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.address.Address;
import model.address.AddressLine;
import model.database.RestCache;

import org.json.JSONObject;

import response.Default.GenericResponse;
import response.Profile.ResponseProfileData;
import response.territories.TerritoriesResponse;
import response.territories.Territory;

import utils.Utils;

public class EditDeliveryPreferencesCustomAddress extends Fragment {
    /**
     * Each level-1 reply replaces this list rather than filling it, and adapterLevel1 is built on
     * that same list object, so a spinner position indexes straight into it.
     */
    private List<Territory> level1List = new ArrayList<>();
    /**
     * Each level-2 reply's list becomes both this field and adapterLevel2's backing list, and
     * getTerritoriesLevel2 clears it in place before every request.
     */
    private List<Territory> level2List = new ArrayList<>();
    private ArrayAdapter<Territory> adapterLevel1;
    private ArrayAdapter<Territory> adapterLevel2;
    private SpinnerHelper spinnerLevel1Helper;
    private SpinnerHelper spinnerLevel2Helper;
    private ObjectMapper mapper = new ObjectMapper();
    private Utils utils = new Utils();

    private RestCache restCache;
    /**
     * Passed to every RequestHandler this fragment creates, level 2 included, and upserted to the
     * database after each level-1 reply with status 200; its context is the simple class name.
     */
    private RestCache restCacheLevel1;
    private RestCache restCacheLevel2;

    /**
     * Kept after the level-1 reply so writeAddresOnProfile can tell from its errors whether the
     * free-text panel or the spinners hold the address; it is null until that reply parses, and
     * the write then throws and is caught.
     */
    private TerritoriesResponse responseTerritories;
    private TerritoriesResponse responseTerritoriesLevel2;

    private ScrollView scroll;

    private AppCompatButton mapBtn;
    private MapView mapView;
    private String lat="";
    private String log ="";

    public EditDeliveryPreferencesCustomAddress() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_delivery_preferences_custom_address, container, false);

        //Disable all on start
        view.findViewById(R.id.gateway_disable).setVisibility(View.GONE);
        // Both panels start hidden, and only a level-1 reply with status 200 makes one of them
        // visible, so a failed request leaves neither shown.
        view.findViewById(R.id.gateway_enable).setVisibility(View.GONE);

            spinnerLevel1Helper = new SpinnerHelper(view.findViewById(R.id.territory_level_1_spinner));
            spinnerLevel2Helper = new SpinnerHelper(view.findViewById(R.id.territory_level_2_spinner));

            restCacheLevel1 = new RestCache();
            restCacheLevel1.context = getClass().getSimpleName();
            restCacheLevel2 = new RestCache();
            restCacheLevel2.context = getClass().getSimpleName();

            // Initialised here, before the request whose success handler calls
            // DatabaseManager.getInstance() to store the cache entry.
            DatabaseManager.init(getActivity());

            getTerritoriesLevel1();

        this.mapBtn = view.findViewById(R.id.btn_mapEdit);
        this.mapBtn.setVisibility(View.INVISIBLE);
        this.mapView = view.findViewById(R.id.mapViewEdit);

        // Clears the map as soon as it is ready; showMap clears it again before drawing.
        this.mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.clear();
            }
        });
        // A MapView must get onCreate from its host before it can render, and the overrides at the
        // end forward the remaining lifecycle calls.
        this.mapView.onCreate(savedInstanceState);
        mapView.setVisibility(View.INVISIBLE);

        BaseActivity baseActivity = (BaseActivity) getActivity();
        if(baseActivity!=null) {
            try {
                if(BaseActivity.getAeroUser()!=null){
                    baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(),(this.getString(R.string.profile_added_address)));

                    // Only the SJO gateway shows the map and its button, and every other gateway
                    // keeps both invisible. A null gateway throws here, and the catch leaves both
                    // hidden after the event has been logged.
                    if(!BaseActivity.getAeroUser().getGateway().equals("SJO")){
                        this.mapView.setVisibility(View.INVISIBLE);
                    }else{
                        this.mapView.setVisibility(View.VISIBLE);
                        this.mapBtn.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Both strings are trimmed and parsed as doubles, so a non-numeric value throws
     * NumberFormatException to the caller before the map is touched. The drawing runs once the map
     * is ready, and each call clears whatever an earlier call drew. With show true the map gets a
     * marker and zoom 18; with show false it is only centred, at zoom 7.
     */
    public void showMap(String lat, String log, boolean show){
        final String la = lat;
        final String lo = log;

        final LatLng ltLg = new LatLng(Double.valueOf(la.trim()), Double.valueOf(lo.trim()));
        this.mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.clear();
                if(show) {
                    googleMap.addMarker(new MarkerOptions().position(ltLg).title("My Location"));
                    // moveCamera centres the map at once, and animateCamera then zooms in around
                    // the same point.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(ltLg));
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ltLg, 18));
                }else{
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(ltLg));
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ltLg, 7));
                }
                googleMap.getUiSettings().setZoomControlsEnabled(true);
            }
        });
    }

    /**
     * Requests all territories for the user's gateway and language. On status 200 a
     * GatewayDisabled error shows the free-text panel; any other reply sets both labels, replaces
     * level1List and rebuilds the spinner. The cache entry is upserted for every 200 reply, but
     * its response text is set only in the spinner case. A null or non-200 reply shows an error
     * toast. Exceptions are swallowed, so a reply with fewer than two territory groups leaves the
     * spinner panel visible but unfilled, with nothing cached.
     */
    public void getTerritoriesLevel1() {
        final ObjectMapper mapper = new ObjectMapper();

        Map<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();

        headers.put("content-type", getResources().getString(R.string.content_type));

        final String API_URL = this.getString(R.string.marketplace_api_url, this.getString(R.string.getAllTerritories, BaseActivity.getAeroUser().getGateway(), BaseActivity.getAeroUser().getLanguage()));

        // Emptied before the request, so a reply that fails or reports GatewayDisabled leaves no
        // stale level-1 territories behind.
        level1List.clear();

        RequestHandler requestHandler = new RequestHandler(getActivity(), restCacheLevel1);
        requestHandler.CreateObjectRequest(API_URL, Request.Method.GET, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    GenericResponse genericResponse = mapper.readValue(jsonObject.toString(), GenericResponse.class);

                    if (genericResponse == null) {
                        Toast.makeText(getActivity(), EditDeliveryPreferencesCustomAddress.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                    } else if (genericResponse.getStatus() == 200) {

                        responseTerritories = mapper.convertValue(genericResponse.getResults(), TerritoriesResponse.class);

                        // Example: errors ["GatewayDisabled"] shows the free-text panel, and an
                        // empty errors array takes the spinner branch. A null errors array throws,
                        // and the empty catch below absorbs it.
                        if(responseTerritories.getErrors().length > 0 && Arrays.asList(responseTerritories.getErrors()).contains("GatewayDisabled"))
                        {
                            getView().findViewById(R.id.gateway_disable).setVisibility(View.VISIBLE);
                        }
                        else{
                            // Group 0 labels level 1 and group 1 labels level 2, so the reply must
                            // carry at least two groups or get(1) throws after this panel is
                            // already visible.
                            getView().findViewById(R.id.gateway_enable).setVisibility(View.VISIBLE);
                            ((AppCompatTextView) getView().findViewById(R.id.textview_territories_level_1)).setText(String.format(getContext().getResources().getString(R.string.profile_select_your), responseTerritories.getTerritoryGroups().get(0).getName()));
                            ((AppCompatTextView) getView().findViewById(R.id.textview_territories_level_2)).setText(String.format(getContext().getResources().getString(R.string.profile_select_your), responseTerritories.getTerritoryGroups().get(1).getName()));

                            level1List = responseTerritories.getTerritories();
                            level1SpinnerHandler();
                            // Only the territory list is serialised into the cache as JSON, not
                            // the whole reply.
                            restCacheLevel1.response = mapper.writeValueAsString(responseTerritories.getTerritories());
                        }

                        DatabaseManager.getInstance().upsertRestCache(restCacheLevel1);
                    } else {
                        Toast.makeText(getActivity(), EditDeliveryPreferencesCustomAddress.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // The toast needs the fragment's resources, so an error that arrives after the
                // fragment is detached is ignored.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), EditDeliveryPreferencesCustomAddress.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

            }

        });
    }


    /**
     * Fetches the child territories of one level-1 id and rebuilds the level-2 spinner. Loading
     * mode is switched on first and, when a user is present, switched off again on both the
     * success and the error path. Because the list was cleared in place beforehand, a
     * NoTerritories reply leaves the old adapter showing an empty spinner. A null or non-200
     * reply, or a parse failure, shows an error toast.
     */
    public void getTerritoriesLevel2(String parentId) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if(baseActivity!=null) {
            try {
                if(BaseActivity.getAeroUser()!=null) baseActivity.setLoadingModeTo(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final ObjectMapper mapper = new ObjectMapper();

        Map<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();

        headers.put("content-type", getResources().getString(R.string.content_type));

        final String API_URL = this.getString(R.string.marketplace_api_url, this.getString(R.string.getAllTerritoriesParentId, BaseActivity.getAeroUser().getGateway(), parentId,  BaseActivity.getAeroUser().getLanguage()));

        // ArrayAdapter keeps the list it is given rather than a copy. So this also empties the
        // list the current level-2 adapter was built on, which is told so.
        level2List.clear();
        if (adapterLevel2 != null) {
            adapterLevel2.notifyDataSetChanged();
        }

        RequestHandler requestHandler = new RequestHandler(getActivity(), restCacheLevel1);
        requestHandler.CreateObjectRequest(API_URL, Request.Method.GET, headers, params, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The spinner and the toasts need an attached fragment, so territories that come
                // after the screen is gone are dropped here.
                if (!isAdded())
                    return;
                try {
                    GenericResponse genericResponse = mapper.readValue(jsonObject.toString(), GenericResponse.class);

                    if (genericResponse == null) {
                        Toast.makeText(getActivity(), EditDeliveryPreferencesCustomAddress.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    } else if (genericResponse.getStatus() == 200) {

                        responseTerritoriesLevel2 = mapper.convertValue(genericResponse.getResults(), TerritoriesResponse.class);

                        // Example: errors ["NoTerritories"] keeps the emptied list and the
                        // existing adapter, while an empty errors array replaces level2List and
                        // builds a new adapter on it.
                        if(responseTerritoriesLevel2.getErrors().length > 0 && Arrays.asList(responseTerritoriesLevel2.getErrors()).contains("NoTerritories")){
                            //No update to level 2
                        }else {
                            level2List = responseTerritoriesLevel2.getTerritories();
                            level2SpinnerHandler();

                            restCacheLevel2.response = mapper.writeValueAsString(responseTerritoriesLevel2.getTerritories());
                        }


                    } else {
                        Toast.makeText(getActivity(), EditDeliveryPreferencesCustomAddress.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), EditDeliveryPreferencesCustomAddress.this.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
                // Placed after the try and its catch, so loading mode ends on every attached
                // success path, including the ones that showed an error toast.
                if(baseActivity!=null && BaseActivity.getAeroUser()!=null) {
                    baseActivity.setLoadingModeTo(false);
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                if(baseActivity!=null && BaseActivity.getAeroUser()!=null) {
                    baseActivity.setLoadingModeTo(false);
                }
            }

        });
    }


//Spinner level 1 onItemSelected calls level 2 update everytime and if defined!!!
    public void level1SpinnerHandler() {



        // A new adapter is built over the current level1List each time a level-1 reply arrives and
        // replaces the previous one on the spinner.
        adapterLevel1 = new ArrayAdapter<Territory>(getActivity(),
                android.R.layout.simple_spinner_item, level1List);

        adapterLevel1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerLevel1Helper.getSpinner().setAdapter(adapterLevel1);
        // Making the spinner focusable in touch mode lets it take focus, and gaining focus opens
        // the dropdown through performClick, so moving focus to the field opens the list directly.
        spinnerLevel1Helper.getSpinner().setFocusableInTouchMode(true);
        spinnerLevel1Helper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    spinnerLevel1Helper.getSpinner().performClick();
                }
            }
        });

        // Each selection event requests level 2 for the territory at that position, which works
        // because the adapter shares the level1List object; every level-1 change therefore
        // replaces the level-2 choices.
        spinnerLevel1Helper.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EditDeliveryPreferencesCustomAddress.this.getTerritoriesLevel2(String.valueOf(level1List.get(position).getId()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Preselects the first level-1 territory whose name matches the stored state, ignoring
        // case, so a stored "north" matches a territory named "North". With no stored address,
        // state or match, the spinner keeps its default position. indexOf finds t because t is an
        // element of this same list.
        if(BaseActivity.profileData != null) {

            for (Territory t : level1List) {

                if (BaseActivity.profileData.getProfileInformation().getDeliverySetting().getAddress() != null) {
                    if (BaseActivity.profileData.getProfileInformation().getDeliverySetting().getAddress().getStateProvinceDeparment() != null) {
                        if (t.getName().equalsIgnoreCase(BaseActivity.profileData.getProfileInformation().getDeliverySetting().getAddress().getStateProvinceDeparment().getValue())) {
                            spinnerLevel1Helper.setSelection(level1List.indexOf(t));
                            break;
                        }
                    }
                }

            }
        }
    }

    public void level2SpinnerHandler()
    {
        // Built the same way as level 1 but with no selection listener, so choosing a city starts
        // no further request; writeAddresOnProfile reads the current choice back later.
        adapterLevel2 = new ArrayAdapter<Territory>(getActivity(),
                android.R.layout.simple_spinner_item, level2List);
        adapterLevel2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerLevel2Helper.getSpinner().setAdapter(adapterLevel2);
        spinnerLevel2Helper.getSpinner().setFocusableInTouchMode(true);
        spinnerLevel2Helper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    spinnerLevel2Helper.getSpinner().performClick();
                }
            }
        });

        // Preselects the first level-2 territory whose name matches the stored city, ignoring
        // case; the first match stops the loop.
        if(BaseActivity.profileData != null) {

            for (Territory t : level2List) {

                if (BaseActivity.profileData.getProfileInformation().getDeliverySetting().getAddress() != null) {
                    if (BaseActivity.profileData.getProfileInformation().getDeliverySetting().getAddress().getCity() != null) {
                        if (t.getName().equalsIgnoreCase(BaseActivity.profileData.getProfileInformation().getDeliverySetting().getAddress().getCity().getValue())) {
                            spinnerLevel2Helper.setSelection(level2List.indexOf(t));
                            break;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fills both the free-text fields and the spinner panel's fields from the stored address, so
     * the address shows whichever panel the level-1 reply makes visible; the spinner panel's state
     * and city come from the preselection in the spinner handlers. Each line's getValue is called
     * without a null check, so a stored address missing any line throws NullPointerException to
     * the caller. getView must be non-null, so this must run after onCreateView. The map is then
     * set according to the gateway.
     */
    public void readAddressFromProfile(ResponseProfileData _profile, String gateway)
    {
        if (_profile.getProfileInformation().getDeliverySetting().getAddress() != null) {

            ((EditText) getView().findViewById(R.id.edittext_address_input)).setText(_profile.getProfileInformation().getDeliverySetting().getAddress().getLine1().getValue());
            ((EditText) getView().findViewById(R.id.edittext_address2_input)).setText(_profile.getProfileInformation().getDeliverySetting().getAddress().getLine2().getValue());
            ((EditText) getView().findViewById(R.id.edittext_city_input)).setText(_profile.getProfileInformation().getDeliverySetting().getAddress().getCity().getValue());
            ((EditText) getView().findViewById(R.id.edittext_state_input)).setText(_profile.getProfileInformation().getDeliverySetting().getAddress().getStateProvinceDeparment().getValue());

            ((EditText) getView().findViewById(R.id.edittext_address)).setText(_profile.getProfileInformation().getDeliverySetting().getAddress().getLine1().getValue());
            ((EditText) getView().findViewById(R.id.edittext_address2)).setText(_profile.getProfileInformation().getDeliverySetting().getAddress().getLine2().getValue());
            ((EditText) getView().findViewById(R.id.edittext_delivery_instructions)).setText(_profile.getProfileInformation().getDeliverySetting().getAddress().getDeliveryInstruction().getValue());

            // Example: a latitude of " 1.5 " passes the blank check and is trimmed before parsing,
            // while a blank latitude or longitude falls through to the default-coordinates branch
            // below.
            if(gateway.trim().equals("SJO") && _profile.getProfileInformation().getDeliverySetting().getCoordinates() != null && ! _profile.getProfileInformation().getDeliverySetting().getCoordinates().getLongitude().trim().isEmpty() && ! _profile.getProfileInformation().getDeliverySetting().getCoordinates().getLatitude().trim().isEmpty()) {
                this.showMap(_profile.getProfileInformation().getDeliverySetting().getCoordinates().getLatitude().trim(), _profile.getProfileInformation().getDeliverySetting().getCoordinates().getLongitude().trim(), true);
                this.mapBtn.setVisibility(View.VISIBLE);
                this.mapView.setVisibility(View.VISIBLE);
            }else if(gateway.trim().equals("SJO")){
                // No usable stored coordinates, so the map is centred on fixed default coordinates
                // at zoom 7 with no marker.
                this.showMap("9.748917","-83.753428", false);
                this.mapBtn.setVisibility(View.VISIBLE);
                this.mapView.setVisibility(View.VISIBLE);
            }else{
                this.mapBtn.setVisibility(View.INVISIBLE);
                this.mapView.setVisibility(View.INVISIBLE);
            }

        }else if(gateway.trim().equals("SJO")){
            this.showMap("9.748917","-83.753428",false);
        }
    }

    /**
     * The counter and counter description are cleared first, so they stay null even if building
     * the address fails. The profile's address is replaced only when every read succeeds. Any
     * exception, such as responseTerritories still being null because no level-1 reply has parsed,
     * is caught and leaves the old address in place.
     */
    public void writeAddresOnProfile(ResponseProfileData _profile)
    {

        _profile.getProfileInformation().getDeliverySetting().setCounter(null);
        _profile.getProfileInformation().getDeliverySetting().setCounterDescription(null);

        Address add = new Address();
        AddressLine line;

        try {

            // Uses the same test as the level-1 reply, so the address is read from the panel that
            // reply made visible. This branch sets no delivery instruction on the new Address.
            if(responseTerritories.getErrors().length > 0 && Arrays.asList(responseTerritories.getErrors()).contains("GatewayDisabled"))
            {
                line = new AddressLine();
                line.setValue(((EditText)getView().findViewById(R.id.edittext_address_input)).getText().toString());
                add.setLine1(line);

                line = new AddressLine();
                line.setValue(((EditText)getView().findViewById(R.id.edittext_address2_input)).getText().toString());
                add.setLine2(line);

                line = new AddressLine();
                line.setValue(((EditText)getView().findViewById(R.id.edittext_city_input)).getText().toString());
                add.setCity(line);

                line = new AddressLine();
                line.setValue(((EditText)getView().findViewById(R.id.edittext_state_input)).getText().toString());
                add.setStateProvinceDeparment(line);
            }else {
                Territory t = new Territory();
                // The cast relies on the spinner adapters holding Territory elements; the selected
                // level-1 name becomes the state, and the level-2 name below becomes the city.
                t = (Territory) spinnerLevel1Helper.getSelectedItem();

                line = new AddressLine();
                line.setValue(t.getName());
                add.setStateProvinceDeparment(line);

                t = new Territory();
                t = (Territory) spinnerLevel2Helper.getSelectedItem();

                line = new AddressLine();
                line.setValue(t.getName());
                add.setCity(line);

                line = new AddressLine();
                line.setValue(((EditText) getView().findViewById(R.id.edittext_address)).getText().toString());
                add.setLine1(line);

                line = new AddressLine();
                line.setValue(((EditText) getView().findViewById(R.id.edittext_address2)).getText().toString());
                add.setLine2(line);

                line = new AddressLine();
                line.setValue(((EditText) getView().findViewById(R.id.edittext_delivery_instructions)).getText().toString());
                add.setDeliveryInstruction(line);



            }

            // Replaces the whole Address object rather than merging into the old one, so fields
            // this method did not set end up unset.
            _profile.getProfileInformation().getDeliverySetting().setAddress(add);

        }catch (Exception e)
        {
            e.printStackTrace();

        }

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A MapView does not follow the fragment lifecycle on its own, so each override from here
        // on forwards the matching call; without them the map may not draw or release its
        // resources.
        this.mapView.onStart();
    }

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
    public void onStop() {
        super.onStop();
        this.mapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards the low-memory signal so the map can drop data it has cached.
        this.mapView.onLowMemory();
    }

}
