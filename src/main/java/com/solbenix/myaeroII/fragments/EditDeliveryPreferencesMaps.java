/*
 * Lets the user pick a delivery point on a Google map and hands it back to the caller as
 * coordinates in the profile data. The host must call setProfileData, which goes through showMap:
 * it assigns the map, drops a marker at the stored point or centers on a fixed fallback point, and
 * installs the long-press handler that picks a new point. The search button geocodes the typed
 * text and only moves the camera. The picked point is kept in lati and log as strings, and
 * saveLocation copies it into a profile object. Every lifecycle callback is forwarded to the
 * MapView.
 */
package com.solbenix.myaeroII.fragments;

import Commons.Commons_2;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import database.DatabaseManager;

import java.io.IOException;
import java.util.List;

import model.deliverySetting.Coordinates;

import response.Profile.ResponseProfileData;

/**
 * This fragment will let the user edit delivery preferences with a map.
 */
public class EditDeliveryPreferencesMaps extends Fragment {

    private MapView mapView;
    /**
     * Assigned only inside showMap's map-ready callback, so a search before that reaches a null
     * map and ends in the generic error toast.
     */
    private GoogleMap mMap;

    private Button btnSearch;

    private ResponseProfileData profileData = null;

    /**
     * Latitude and longitude of the currently chosen point as text; both stay empty until a stored
     * point is shown or the user long-presses, and saveLocation ignores them while either is
     * blank.
     */
    private String lati = "";
    private String log = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        final View canvas = inflater.inflate(R.layout.fragment_edit_delivery_preferences_map, container, false);

        DatabaseManager.init(getActivity());

        mapView = (MapView) canvas.findViewById(R.id.editMapView);
        // This first callback only clears the map; markers, camera and listeners are all set up
        // later by showMap.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.clear();
            }
        });

        // MapView needs its onCreate forwarded before it can render; the other lifecycle overrides
        // below forward the remaining callbacks.
        mapView.onCreate(savedInstanceState);

        btnSearch = (Button) canvas.findViewById(R.id.search_button);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Commons_2.AeroToast(canvas.getContext().getApplicationContext(), canvas.getResources().getString(R.string.search_map_waiting_text), Toast.LENGTH_LONG, R.color.green);

                    EditText location_tf = (EditText) canvas.findViewById(R.id.editText);
                    String location = location_tf.getText().toString();
                    List<Address> addressList = null;

                    // Both checks test the same thing, so this is simply "not empty"; text of only
                    // spaces still goes to the geocoder.
                    if (!(location.isEmpty() && location.equals(""))) {
                        Geocoder geocoder = new Geocoder(canvas.getContext());
                        try {
                            // Requests at most one match; an IOException (no network or geocoder
                            // service) shows the connection toast and stops here.
                            addressList = geocoder.getFromLocationName(location, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(canvas.getContext(), canvas.getResources().getString(R.string.global_can_not_connect), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (addressList == null || addressList.isEmpty()) {
                            Toast.makeText(canvas.getContext(), canvas.getResources().getString(R.string.global_no_results_found), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first match is used, and no marker is placed and lati/log stay
                        // unchanged, so the search only moves the view and the user still has to
                        // long-press to choose the point.
                        Address address = addressList.get(0);
                        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                        // The second call centers on the same point at zoom 15, so the camera ends
                        // there whatever the first call did.
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) 15.0));
                    } else {
                        Toast.makeText(canvas.getContext(), canvas.getResources().getString(R.string.no_search_text_message), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(canvas.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        return canvas;
    }

    /**
     * Expects profileData and its profile information and delivery setting to be non-null. A
     * marker at zoom 18 is shown only when coordinates exist, both values are non-blank after
     * trimming and an address is set. Otherwise the fallback point is shown at zoom 7 without a
     * marker.
     */
    public void setProfileData(ResponseProfileData profileData) {
        this.profileData = profileData;

        if (this.profileData.getProfileInformation().getDeliverySetting().getCoordinates() != null && !this.profileData
                .getProfileInformation()
                .getDeliverySetting()
                .getCoordinates()
                .getLatitude()
                .trim()
                .isEmpty() && !this.profileData
                .getProfileInformation()
                .getDeliverySetting()
                .getCoordinates()
                .getLongitude()
                .trim()
                .isEmpty() && this.profileData.getProfileInformation().getDeliverySetting().getAddress() != null) {
            showMap(this.profileData
                    .getProfileInformation()
                    .getDeliverySetting()
                    .getCoordinates()
                    .getLatitude()
                    .trim(), this.profileData
                    .getProfileInformation()
                    .getDeliverySetting()
                    .getCoordinates()
                    .getLongitude()
                    .trim(), true);

        } else {
            // No marker and hasPoint false, so lati/log are left as they were and this fallback
            // point is never saved unless the user long-presses.
            showMap("9.748917", "-83.753428", false);
        }

    }

    /**
     * Replaces the delivery coordinates with the trimmed chosen values only when a profile is
     * given and both values are non-blank; otherwise the argument is returned untouched, possibly
     * null.
     */
    public ResponseProfileData saveLocation(ResponseProfileData profileResponse) {
        if (profileResponse != null && !lati.trim().isEmpty() && !log.trim().isEmpty()) {
            profileResponse.getProfileInformation().getDeliverySetting().setCoordinates(null);

            Coordinates coordinate = new Coordinates();
            coordinate.setLongitude(log.trim());
            coordinate.setLatitude(lati.trim());
            profileResponse.getProfileInformation().getDeliverySetting().setCoordinates(coordinate);
        }

        return profileResponse;
    }

    /**
     * Strings must parse as doubles; the camera and marker work waits for the map, while lati/log
     * are filled only when hasPoint is true.
     */
    public void showMap(final String lat, final String lo, final boolean hasPoint) {
        // Parsing happens before the map is requested, so a non-numeric string throws
        // NumberFormatException straight to the caller.
        final LatLng ltLg = new LatLng(Double.valueOf(lat.trim()), Double.valueOf(lo.trim()));

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                mMap = googleMap;
                // Clearing first keeps repeated showMap calls from stacking markers.
                mMap.clear();


                if (hasPoint) {
                    mMap.addMarker(new MarkerOptions().position(ltLg).title("My Location"));
                    /*THIS IS TO CENTER MAP*/
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(ltLg));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ltLg, (float) 18.0));

                    // These are the strings as passed; setProfileData already trims them, and
                    // saveLocation trims again.
                    lati = lat;
                    log = lo;

                } else {
                    /*THIS IS TO CENTER MAP*/
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(ltLg));

                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ltLg, (float) 7.0));
                }

                UiSettings uiSettings = mMap.getUiSettings();
                uiSettings.setZoomControlsEnabled(true);


                // Handling on long click on the map to add marker
                mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        // Clearing first keeps exactly one marker on the map, the one the user
                        // just placed.
                        mMap.clear();

                        lati = "";
                        log = "";

                        mMap.addMarker(new MarkerOptions().position(latLng).title("My Location"));

                        // Example: a long press at latitude 9.5, longitude -84.25 stores "9.5" and
                        // "-84.25", which saveLocation then writes into the profile.
                        lati = String.valueOf(latLng.latitude);
                        log = String.valueOf(latLng.longitude);
                    }
                });

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * The map view is destroyed together with the fragment's view, before the superclass call;
     * onDestroy does not touch it again.
     */
    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


}
