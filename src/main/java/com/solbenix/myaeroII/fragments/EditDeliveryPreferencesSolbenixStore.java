/*
 * Lets the user pick a store counter for delivery. When the view is created it fetches the current
 * gateway's counter list from the marketplace API, fills a spinner with it and preselects the
 * counter saved in the profile's delivery setting. Each fetched list is written to the local REST
 * cache, and when the request fails the first cached row for this fragment is loaded into the
 * spinner instead. The chosen counter can be written into a profile object or sent to the
 * update-delivery-setting endpoint. The spinner, the counter list and the cache record are shared
 * between view setup and the network callbacks, so they must exist before the fetch starts.
 */
package com.solbenix.myaeroII.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.helpers.SpinnerHelper;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.address.Address;
import model.address.AddressLine;
import model.counter.Counter;
import model.database.RestCache;
import model.deliverySetting.DeliverySetting;

import org.json.JSONObject;

import request.ResetPasswordRequest.ClientInformation;
import request.UpdateDeliverySetting.UpdateDeliveryPreferencesRequest;

import response.Default.GenericResponse;
import response.Profile.ResponseProfileData;

import utils.Utils;

public class EditDeliveryPreferencesSolbenixStore extends Fragment {

    private SpinnerHelper spinnerCounterHelper;

    private UpdateDeliveryPreferencesRequest updateDeliveryPreferencesRequest;

    private ArrayAdapter<Counter> adapterCounter;
    /**
     * Starts empty and is cleared before each fetch. The callbacks replace it with a new list
     * rather than filling it, which is why the adapter is rebuilt every time the spinner is
     * populated.
     */
    private List<Counter> counterList = new ArrayList<>();

    private RestCache restCache;
    /**
     * Cache record for the counter list. Its context is set to the fragment's simple class name in
     * onCreateView, and that context is one of the two keys used to read the fallback back.
     */
    private RestCache restCacheCounter;

    private ObjectMapper mapper = new ObjectMapper();

    private Utils utils = new Utils();

    public EditDeliveryPreferencesSolbenixStore() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_edit_delivery_preferences_solbenix_store, container, false);

        // Created before refreshCounterArray because both response callbacks fill this spinner.
        spinnerCounterHelper = new SpinnerHelper(contentView.findViewById(R.id.aero_store_spinner));

        restCacheCounter = new RestCache();
        restCacheCounter.context = this.getClass().getSimpleName();

        updateDeliveryPreferencesRequest = new UpdateDeliveryPreferencesRequest();

        // The database must be initialised before the fetch, since the success path upserts the
        // cache and the error path reads it through DatabaseManager.getInstance().
        DatabaseManager.init(getActivity());

        refreshCounterArray();

        BaseActivity base = (BaseActivity)getActivity();

        // Event logging is best effort: any exception is printed and the view is still returned.
        try{
            if(base!=null){
                if(base.getAeroUser() != null){
                    base.logEvents(base.getAeroUser().getAccountNumber(), getString(R.string.profile_delivered_added_counter));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        return contentView;
    }

    public void counterSpinnerHandler() {

        // A fresh adapter is needed because counterList may have been reassigned to a new list
        // since the last call, and an adapter built on the old reference would not show it.
        adapterCounter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, counterList);
        adapterCounter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCounterHelper.getSpinner().setAdapter(adapterCounter);

        spinnerCounterHelper.getSpinner().setFocusableInTouchMode(true);
        // Together with focusable-in-touch-mode, clicking on focus gain opens the dropdown as soon
        // as the spinner receives focus, for example when focus moves to it from another field.
        spinnerCounterHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    spinnerCounterHelper.getSpinner().performClick();
                }
            }
        });

        // Preselect the counter stored in the user's delivery settings
        if (BaseActivity.profileData != null) {
            // Only the first counter whose id equals the saved counter id is selected. If the
            // profile has no saved counter or no id matches, the spinner keeps its default
            // selection.
            for (Counter counter : counterList) {
                if (
                        BaseActivity.profileData.getProfileInformation().getDeliverySetting().getCounter() != null &&
                                counter.getId() == BaseActivity.profileData.getProfileInformation().getDeliverySetting().getCounter()
                        ) {
                    spinnerCounterHelper.setSelection(counterList.indexOf(counter));
                    break;
                }
            }
        }

    }

    public void refreshCounterArray() {
        final ObjectMapper mapper = new ObjectMapper();

        Map<String, String> headers = new HashMap<>();
        Map<String, Object> bodyRequest = new HashMap<>();
        headers.put("content-type", getResources().getString(R.string.content_type));
        // The current user's gateway is formatted into the counter path, and that path is
        // formatted into the marketplace base URL, so a logged-in user is required here.
        String url = getString(R.string.marketplace_api_url, getString(R.string.get_counter, BaseActivity.getAeroUser().getGateway()));

        // Clearing first means the list stays empty if neither the request nor the cache yields
        // counters.
        counterList.clear();

        new RequestHandler(getActivity(), restCacheCounter).CreateObjectRequest(url, 0, headers, bodyRequest, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The spinner and the toasts need an attached fragment, so counters that come
                // after the screen is left are dropped here.
                if (!isAdded())
                    return;
                try {
                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    if (genericResponse != null) {
                        if (genericResponse.getStatus() == 200) {
                            // Results are converted into Counter objects. The whole list is then
                            // serialised back to JSON and upserted so the error path can restore
                            // it later.
                            counterList = (List<Counter>) mapper.convertValue(genericResponse.getResults(), new TypeReference<List<Counter>>(){});

                            restCacheCounter.response = mapper.writeValueAsString(counterList);
                            DatabaseManager.getInstance().upsertRestCache(restCacheCounter);

                            counterSpinnerHandler();
                        }
                        else {
                            // A non-200 status, a null parse result and any parse or cache
                            // exception all show the same generic error toast and leave the
                            // spinner unchanged.
                            Toast.makeText(getActivity(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // Fall back to the cached counter list
                try {
                    // Looks up cache rows by resource and context, and only the first row is used.
                    List<RestCache> restCacheList = DatabaseManager.getInstance().getRestCacheByResource(restCacheCounter.resource, restCacheCounter.context);

                    if (!restCacheList.isEmpty()) {
                        // A failed read or parse falls into the empty catch below, so the spinner
                        // simply stays as it was.
                        counterList = mapper.readValue(restCacheList.get(0).response, new TypeReference<List<Counter>>(){});

                        counterSpinnerHandler();
                    }
                }
                catch (Exception e) {
                    // No usable cached data
                }
            }
        }, 30000);
    }

    /**
     * Builds an update request from the current user's account, gateway, owner flag and language
     * plus the selected counter, and sends it with method code 2. A 200 status is silent, other
     * outcomes show a toast, and a connection error shows a snackbar.
     */
    private void updateDeliverySettings() {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> bodyRequest = new HashMap<>();
        headers.put("content-type", getResources().getString(R.string.content_type));
        Utils utils = new Utils();

        String url = getString(R.string.marketplace_api_url, getString(R.string.update_delivery_setting));

        updateDeliveryPreferencesRequest = new UpdateDeliveryPreferencesRequest();
        ClientInformation clientInformation = new ClientInformation();
        DeliverySetting deliverySetting = new DeliverySetting();
        Counter itemCounter = new Counter();

        clientInformation.setAccount(BaseActivity.getAeroUser().getAccountNumber());
        clientInformation.setGateway(BaseActivity.getAeroUser().getGateway());
        clientInformation.setIsOwner(BaseActivity.getAeroUser().isOwner());
        clientInformation.setLang(BaseActivity.getAeroUser().getLanguage());

        // Relies on the spinner holding a selected Counter, since the cast and the getId() call
        // below assume one.
        itemCounter = (Counter) spinnerCounterHelper.getSelectedItem();

            // Empty address sent along with the selected counter
            Address addr=new Address();
            // All five address parts are blank pairs, so the request carries the counter together
            // with an empty address object.
            addr.setLine1(new AddressLine("",""));
            addr.setLine2(new AddressLine("",""));
            addr.setCity(new AddressLine("",""));
            addr.setStateProvinceDeparment(new AddressLine("",""));
            addr.setDeliveryInstruction(new AddressLine("",""));
            deliverySetting.setCounter(itemCounter.getId());
            deliverySetting.setAddress(addr);

        updateDeliveryPreferencesRequest.setClientInformation(clientInformation);
        updateDeliveryPreferencesRequest.setDeliverySetting(deliverySetting);
        // Jackson turns the request object into a map so it can be passed as the request body.
        bodyRequest = mapper.convertValue(updateDeliveryPreferencesRequest, Map.class);

        new RequestHandler(getActivity(), restCache).CreateObjectRequest(url, 2, headers, bodyRequest, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    if (genericResponse != null) {
                        // A 200 status produces no feedback; every other status, a null parse
                        // result or an exception shows the generic error toast.
                        if (genericResponse.getStatus() != 200) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // Network failures use a snackbar with the can-not-connect message instead of the
                // processing-error toast.
                utils.createSnackbarMessage(getActivity(), getResources().getString(R.string.global_can_not_connect));
            }
        });
    }

    /**
     * Modifies the given profile in place and returns the same object. The delivery setting's
     * address and coordinates become null and its counter becomes the selected counter's id, so a
     * counter choice replaces address-based delivery in the profile. It relies on a counter being
     * selected in the spinner.
     */
    public ResponseProfileData writeCounterOnProfile(ResponseProfileData data) {
        Counter itemCounter = new Counter();

        itemCounter = (Counter) spinnerCounterHelper.getSelectedItem();

        data.getProfileInformation().getDeliverySetting().setAddress(null);
        data.getProfileInformation().getDeliverySetting().setCoordinates(null);
        data.getProfileInformation().getDeliverySetting().setCounter(itemCounter.getId());

        return data;
    }

    public void readCounterFromProfile (ResponseProfileData profileData) {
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
