/*
 * Shows the account's prealerts in a list loaded by a POST request, and falls back to the last
 * cached answer when that request fails. onCreateView builds the adapter over prealertsData and
 * wires the buttons for the three new-prealert routes and the expandable panel. It loads at once
 * only when PrealertEntranceActivity.isUpdated is set. onResume and pull-to-refresh both call
 * fillPrealertList. Each good answer replaces prealertsData in place, is stored through
 * DatabaseManager as a RestCache tagged with this class's simple name, and switches between the
 * title and empty views. loadingMode shows the host BaseActivity's loader at the start of each
 * load and hides it at the end.
 */
package com.solbenix.myaeroII.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PrealertAeroPurchaseArrival;
import com.solbenix.myaeroII.activities.PrealertAmazonActivity;
import com.solbenix.myaeroII.activities.PrealertEbayActivity;
import com.solbenix.myaeroII.activities.PrealertEntranceActivity;
import com.solbenix.myaeroII.adapters.PrealertListAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.database.RestCache;
import model.prealert.PrealerListItem;
import model.prealert.PrealertDetail;

import org.json.JSONObject;

import request.Prealert.GetPrealerts;

import response.Default.GenericResponse;
import response.Prealert.GetAccountPrealertsResponse;

import utils.Utils;

/**
 * Lists the account's prealerts in a swipe-to-refresh list. It also has an expandable panel for
 * new Solbenix, Amazon or eBay prealerts and an empty-state view.
 */
public class Prealert_default extends Fragment {

    /**
     * Replaced on every onCreateView.
     */
    public PrealertListAdapter myAdapter;

    /**
     * Created in onCreate and again in onCreateView. Its context tag is used both to store answers
     * and to look them up on the error path. Its resource field is passed to the cache lookup but
     * is not assigned in this class.
     */
    private RestCache restCache;
    private boolean isUpdated;
    /**
     * empty and title are switched after each load. show_options is hidden while the new_prealert
     * panel is expanded.
     */
    private RelativeLayout empty,new_prealert,show_options;
    private LinearLayout title;
    private PrealerListItem prealert = null;

    private List<PrealertDetail> prealertDetailList;
    /**
     * The adapter's backing list. It is only ever cleared and refilled, never replaced, because
     * the adapter holds this exact object and would stop seeing changes to a new list.
     */
    private List<PrealertDetail> prealertsData;

    private SwipeRefreshLayout swipeContainer;

    ObjectMapper mapper = new ObjectMapper();

    private Utils utils = new Utils();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restCache = new RestCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_prealert_default, container, false);

        ListView gv = (ListView)view.findViewById(R.id.prealertList);
        // A new list for each view; every later load must change this object in place.
        prealertsData = new ArrayList<>();

        myAdapter = new PrealertListAdapter(getContext(),prealertsData);

        isUpdated = false;

        gv.setAdapter(myAdapter);

        myAdapter.notifyDataSetChanged();

        prealertDetailList = new ArrayList<PrealertDetail>();

        restCache =  new RestCache();
        // The simple class name tags this screen's cache rows, so fillPrealertList can find them
        // again when the request fails.
        restCache.context = this.getClass().getSimpleName();

        new_prealert = (RelativeLayout)view.findViewById(R.id.new_prealert);

        show_options =  (RelativeLayout)view.findViewById(R.id.show_options);
        empty = (RelativeLayout)view.findViewById(R.id.empty);
        title = (LinearLayout)view.findViewById(R.id.title);


        view.findViewById(R.id.btn_new_prealert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SolbenixPrealert();
            }
        });

        view.findViewById(R.id.amazon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmazonPrealert();
            }
        });

        view.findViewById(R.id.ebay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EbayPrealert();
            }
        });

        view.findViewById(R.id.btn_show_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Hides the toggle button while the new-prealert panel opens.
                    show_options.setVisibility(View.GONE);
                    Utils.expand(new_prealert);

                }catch (Exception e){
                    Log.d("Error",e.getMessage());
                }
            }
        });


        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The toggle button comes back 900 ms after the collapse starts.
                    Utils.collapse(new_prealert);
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            show_options.setVisibility(View.VISIBLE);;
                        }
                    }, 900);


                }catch (Exception e){
                    Log.d("Error",e.getMessage());
                }
            }
        });

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fillPrealertList();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // A load runs here only when the host is PrealertEntranceActivity and its static isUpdated
        // flag is true. onResume loads in every case.
        if ( (getActivity() != null) && getActivity() instanceof PrealertEntranceActivity){

            if(PrealertEntranceActivity.isUpdated){
                fillPrealertList();
            }
        }




        return view;
    }

    /**
     * Sends one POST for the first page of prealerts. The callback fills prealertsData from the
     * answer, or from the cached copy if the request fails. It hides the loader and the refresh
     * spinner on each path it completes.
     */
    private void fillPrealertList(){

        loadingMode(true);


        // Shadows the field; the callbacks below capture this local instance.
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        headers.put("content-type", getString(R.string.content_type));
        // The endpoint comes from the marketplace_api_url format string, filled with the
        // GetPrealerts resource string.
        String url = getString(R.string.marketplace_api_url,getString(R.string.GetPrealerts));
        Map<String, String> parameters = null;

        final GetPrealerts prealerts = new GetPrealerts();

        // Cleared before the request, and again as each answer refills it, so that two loads
        // that overlap (onCreateView and onResume) do not duplicate items.
        prealertsData.clear();

        RequestHandler rh;

        // Initialises the manager so that DatabaseManager.getInstance() in the callbacks has a
        // context.
        DatabaseManager.init(getContext());


        try {
            // Only page 0 with a size of 100 is requested, so at most 100 prealerts can be shown.
            prealerts.setPageIndex("0");
            prealerts.setPageSize("100");
            prealerts.setIp(utils.getLocalIpAddress());
            // With no logged-in user this throws, and the outer catch shows the error toast.
            prealerts.setToken(BaseActivity.getAeroUser().getToken());

            // Jackson turns the request bean's properties into the parameter map sent with the
            // POST.
            parameters = mapper.convertValue(prealerts, Map.class);

            rh = new RequestHandler(getContext(), restCache);

            rh.CreateObjectRequest(url, Request.Method.POST, headers, parameters, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // The error toasts need an attached fragment, so an answer that comes after
                    // the screen is left is dropped here.
                    if (!isAdded())
                        return;
                    try {


                        GenericResponse response = mapper.readValue(result.toString(),GenericResponse.class);

                        if(response!=null){
                            // Anything other than status 200 with a non-null results payload ends
                            // in the error toast.
                            if(response.getStatus() == 200 && response.getResults()!=null){

                                try{

                                    GetAccountPrealertsResponse responsePrealerts = new GetAccountPrealertsResponse();
                                    // The generic results payload is mapped onto the typed
                                    // response.
                                    responsePrealerts = mapper.convertValue(response.getResults(),GetAccountPrealertsResponse.class);

                                    prealertsData.clear();
                                    // If the notes list is null, addAll throws, and the inner
                                    // catch shows the error toast.
                                    prealertsData.addAll(responsePrealerts.getNotesDetailList());

                                    // Stores the typed answer as JSON so the error path can
                                    // rebuild the list offline.
                                    restCache.response = mapper.writeValueAsString(responsePrealerts);
                                    DatabaseManager.getInstance().upsertRestCache(restCache);


                                    myAdapter.notifyDataSetChanged();


                                    // The title appears only when the host is
                                    // PrealertEntranceActivity and at least one prealert came
                                    // back. In any other host the empty view is shown whatever the
                                    // count.
                                    if(getActivity() instanceof  PrealertEntranceActivity
                                            && responsePrealerts.getNotesDetailList().size()>0){
                                        title.setVisibility(View.VISIBLE);
                                        empty.setVisibility(View.GONE);
                                    }else{
                                        empty.setVisibility(View.VISIBLE);
                                        title.setVisibility(View.GONE);
                                    }


                                }catch (Exception e){
                                    Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                            }
                        }else{
                            Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                    }finally {
                        // Runs on every path through the answer handling, so the loader is hidden
                        // even after a toast.
                        loadingMode(false);


                    }

                    swipeContainer.setRefreshing(false);
                }

                @Override
                public void onRequestError(VolleyError error) {

                    try {
                        // Looks up cached answers by resource and context and uses the first one
                        // found. With no cached entry, the list stays as it was cleared before the
                        // request and no message is shown.
                        List<RestCache> resultsC = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);
                        if (!resultsC.isEmpty()) {


                            GetAccountPrealertsResponse prealertsResponse =  mapper.readValue(resultsC.get(0).response, GetAccountPrealertsResponse.class);
                            prealertsData.clear();
                            prealertsData.addAll(prealertsResponse.getNotesDetailList());
                            myAdapter.notifyDataSetChanged();

                            if(getActivity() instanceof  PrealertEntranceActivity){

                                if(prealertsData.isEmpty()){
                                    empty.setVisibility(View.VISIBLE);
                                    title.setVisibility(View.GONE);
                                }else{
                                    title.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                }


                            }

                        }

                    } catch (Exception e) {
                    }finally{
                        loadingMode(false);


                    }

                    swipeContainer.setRefreshing(false);
                }
            });

        } catch (Exception e) {
            // Covers failures while building or sending the request, such as a missing user or
            // token.
            Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            swipeContainer.setRefreshing(false);
            loadingMode(false);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including straight after onCreateView.
        fillPrealertList();


    }

    /**
     *
     * @param attrActiveLoader
     */
    private void loadingMode(final boolean attrActiveLoader)
    {
        // verify the active activity type to be acquainted that the
        // loading options are available
        if( getActivity() instanceof BaseActivity )
        {
            // runOnUiThread runs the change at once if already on the UI thread, and posts it
            // otherwise.
            getActivity().runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    // call and change the loading mode active
                    ((BaseActivity)( getActivity() )).setLoadingModeTo(attrActiveLoader);
                }
            } );
        }
    }

    /**
     * Opens the Amazon prealert screen at the given URL. It forwards the host intent's user_info
     * extra and starts the screen in a new task.
     */
    private void callAmazonPage(String url) {

        Intent intent = new Intent(getContext(), PrealertAmazonActivity.class);

        intent.putExtra("default_url", url);

        intent.putExtra("user_info", getActivity().getIntent().getStringExtra("user_info"));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the eBay prealert screen the same way as callAmazonPage.
     */
    private void callEbayPage(String url) {

        Intent intent = new Intent(getContext(), PrealertEbayActivity.class);

        intent.putExtra("default_url", url);

        intent.putExtra("user_info", getActivity().getIntent().getStringExtra("user_info"));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Logs the navigation event when a user is logged in, then opens the purchase-arrival screen.
     * If the host is not a BaseActivity, the cast throws and the catch prints it, so no screen
     * opens.
     */
    private void SolbenixPrealert() {
        try{
            BaseActivity mActivity = (BaseActivity) getActivity();
            if(mActivity!=null){
                if(BaseActivity.getAeroUser()!=null) {
                    mActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(),getString(R.string.prealert_list_to_prealert_solbenix));
                }
            }
            Intent intent = new Intent(getContext(), PrealertAeroPurchaseArrival.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void AmazonPrealert() {
        try{
            BaseActivity mActivity = (BaseActivity) getActivity();
            if(mActivity!=null){
                if(BaseActivity.getAeroUser()!=null) {
                    mActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(),getString(R.string.prealert_list_to_prealert_amazon));
                }
            }
            // The start URL is the amazon string followed by the order-list path string.
            callAmazonPage(getResources().getString(R.string.amazon).concat(getResources().getString(R.string.AmazonOrderListUrl)));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void EbayPrealert() {
        try{
            BaseActivity mActivity = (BaseActivity) getActivity();
            if(mActivity!=null){
                if(BaseActivity.getAeroUser()!=null) {
                    mActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(),getString(R.string.prealert_list_to_prealert_ebay));
                }
            }
            // The start URL is the ebay string followed by the order-list path string.
            callEbayPage(getResources().getString(R.string.ebay).concat(getResources().getString(R.string.EbayListOfOrders)));
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
