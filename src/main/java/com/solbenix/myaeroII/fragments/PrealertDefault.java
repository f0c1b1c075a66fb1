/*
 * Loads prealerts through a paged POST using the user's token. Success replaces prealertsData in
 * place, stores the parsed answer re-serialized in the RestCache record, and refreshes the
 * adapter. The error path reads that stored record back. onCreateView loads only when the host is
 * PrealertEntranceActivity with its static isUpdated flag set, while onResume and pull-to-refresh
 * always load. The new-prealert panel switches between a show-options button and an expanded
 * chooser. Each chooser entry logs an event and starts its activity only after the host's login
 * validation passes.
 */
package com.solbenix.myaeroII.fragments;

import android.content.Context;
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
 * Lists the account's prealerts and opens the Solbenix, Amazon or eBay prealert flows. When the
 * request fails, it falls back to the last cached list.
 */
public class PrealertDefault extends Fragment {

    /**
     * Static, so it refers to the adapter of the most recently created view. Each onCreateView
     * replaces it.
     */
    public static PrealertListAdapter myAdapter;
    private List<PrealertDetail> prealertDetailList;
    /**
     * The list the adapter wraps. Loads change it only through clear and addAll, so the adapter
     * keeps seeing the same instance.
     */
    private List<PrealertDetail> prealertsData;
    private RelativeLayout new_prealert;
    private RelativeLayout show_options;
    private RelativeLayout empty;
    private LinearLayout title;
    private boolean isUpdated;


    private RestCache restCache;

    private SwipeRefreshLayout swipeContainer;

    private PrealerListItem prealert = null;

    ObjectMapper mapper = new ObjectMapper();

    private Utils utils = new Utils();

    public PrealertDefault() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restCache = new RestCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_prealert_default, container, false);
        final ListView prealertListView = (ListView) rootView.findViewById(R.id.prealertList);

        // A fresh list and adapter per view. The adapter is bound before any data arrives, so the
        // list starts empty.
        prealertsData = new ArrayList<>();
        myAdapter = new PrealertListAdapter(getContext(), prealertsData);
        isUpdated = false;
        prealertListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        prealertDetailList = new ArrayList<PrealertDetail>();

        // Replaces the record made in onCreate. The class-name tag "PrealertDefault" is passed
        // along with restCache.resource for the cache lookup in onRequestError.
        restCache = new RestCache();
        restCache.context = this.getClass().getSimpleName();

        new_prealert = (RelativeLayout) rootView.findViewById(R.id.new_prealert);
        show_options = (RelativeLayout) rootView.findViewById(R.id.show_options);
        empty = (RelativeLayout) rootView.findViewById(R.id.empty);
        title = (LinearLayout) rootView.findViewById(R.id.title);

        rootView.findViewById(R.id.btn_new_prealert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SolbenixPrealert();
            }
        });

        rootView.findViewById(R.id.amazon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmazonPrealert();
            }
        });

        rootView.findViewById(R.id.ebay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EbayPrealert();
            }
        });

        rootView.findViewById(R.id.btn_show_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the show-options row and expands the chooser panel. Failures are only
                // logged.
                try {
                    show_options.setVisibility(View.GONE);
                    Utils.expand(new_prealert);
                } catch (Exception ex) {
                    Log.d("Error", ex.getMessage());
                }
            }
        });

        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Utils.collapse(new_prealert);
                    // The show-options row reappears 900 ms after the collapse starts, not as soon
                    // as the click happens.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            show_options.setVisibility(View.VISIBLE);
                        }
                    }, 900);
                } catch (Exception ex) {
                    Log.d("Error", ex.getMessage());
                }
            }
        });

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fillPrealertList();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The first load here depends on the entrance activity's static flag. onResume loads
        // regardless, so a flagged screen loads twice.
        if (getActivity() != null && getActivity() instanceof PrealertEntranceActivity && PrealertEntranceActivity.isUpdated) {
            fillPrealertList();
        }

        return rootView;
    }

    /**
     * Runs on create, on resume and on pull-to-refresh. Every path ends by hiding the loader and
     * stopping the refresh spinner.
     */
    private void fillPrealertList() {
        loadingMode(true);
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> jsonObject = new HashMap<>();
        headers.put("content-type", getString(R.string.content_type));
        String url = getString(R.string.marketplace_api_url, getString(R.string.GetPrealerts));

        GetPrealerts prealert = new GetPrealerts();
        // Cleared before the request is sent. The adapter is not notified until an answer or the
        // cache fallback arrives.
        prealertsData.clear();

        // Must run before the upsert or the cache read in the callbacks use the DatabaseManager
        // singleton.
        DatabaseManager.init(getContext());

        try {
            // Requests only the first page of up to 100 prealerts. No further pages are fetched.
            prealert.setPageIndex("0");
            prealert.setPageSize("100");
            prealert.setIp(utils.getLocalIpAddress());
            // A null user throws here before any request is sent. The outer catch then shows the
            // error toast, stops refreshing and hides the loader.
            prealert.setToken(BaseActivity.getAeroUser().getToken());

            Map<String, String> body = mapper.convertValue(prealert, Map.class);
            new RequestHandler(getContext(), restCache).CreateObjectRequest(url, Request.Method.POST, headers, body, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse getPrealertsResponse = mapper.readValue(response.toString(), GenericResponse.class);
                        if (getPrealertsResponse != null) {
                            if (getPrealertsResponse.getStatus() == 200 && getPrealertsResponse.getResults() != null) {
                                try {
                                    GetAccountPrealertsResponse prealerts = new GetAccountPrealertsResponse();
                                    prealerts = mapper.convertValue(getPrealertsResponse.getResults(), GetAccountPrealertsResponse.class);
                                    prealertsData.clear();
                                    prealertsData.addAll(prealerts.getNotesDetailList());
                                    // Stores the parsed object re-serialized rather than the raw
                                    // envelope, so the fallback can read it straight back as
                                    // GetAccountPrealertsResponse.
                                    restCache.response = mapper.writeValueAsString(prealerts);

                                    DatabaseManager.getInstance().upsertRestCache(restCache);

                                    myAdapter.notifyDataSetChanged();

                                    // The title appears only for a non-empty list under the
                                    // entrance activity. Any other host gets the empty view even
                                    // with items; for example, 5 items under another activity
                                    // still show empty.
                                    if(getActivity() instanceof PrealertEntranceActivity && prealerts.getNotesDetailList().size() > 0)
                                    {
                                        title.setVisibility(View.VISIBLE);
                                        empty.setVisibility(View.GONE);
                                    } else {
                                        empty.setVisibility(View.VISIBLE);
                                        title.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    } finally {
                        loadingMode(false);
                    }

                    // Runs after the finally on every success-path outcome, including the error
                    // toasts.
                    swipeContainer.setRefreshing(false);
                }

                @Override
                public void onRequestError(VolleyError error) {
                    try {
                        // Only the first matching row is used. When there is none, prealertsData
                        // stays cleared from before the request.
                        List<RestCache> lrc = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);
                        if (!lrc.isEmpty()) {
                            String res = lrc.get(0).response;
                            GetAccountPrealertsResponse prealerts = mapper.readValue(res, GetAccountPrealertsResponse.class);
                            prealertsData.clear();
                            prealertsData.addAll(prealerts.getNotesDetailList());
                            myAdapter.notifyDataSetChanged();

                            // Unlike the success path, visibility is only touched under the
                            // entrance activity. Cache parse failures are swallowed silently.
                            if (getActivity() instanceof PrealertEntranceActivity) {
                                if (prealertsData.isEmpty()) {
                                    empty.setVisibility(View.VISIBLE);
                                    title.setVisibility(View.GONE);
                                } else {
                                    title.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception ex) {

                    } finally {
                        loadingMode(false);
                    }

                    swipeContainer.setRefreshing(false);
                }

            });
        } catch (Exception e) {
            Toast.makeText(getContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            swipeContainer.setRefreshing(false);
            loadingMode(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fillPrealertList();
    }

    /**
     * Resolves the activity both when posting and again inside the runnable, and does nothing if
     * the fragment is not in a BaseActivity.
     */
    private void loadingMode(final boolean loadingMode) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity())
                    .runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getActivity()).setLoadingModeTo(loadingMode);
                        }
                    });
        }
    }

    /**
     * Starts the Amazon flow at the given page and forwards the host intent's user_info extra.
     * getActivity() must be non-null here.
     */
    private void callAmazonPage(String url) {
        Intent intent = new Intent(getContext(), PrealertAmazonActivity.class);
        intent.putExtra("default_url", url);
        intent.putExtra("user_info", getActivity().getIntent().getStringExtra("user_info"));
        intent.putExtra("loginValidator","loginValidator");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(validation(intent,getContext())) {
            startActivity(intent);
        }

    }

    /**
     * The eBay counterpart of callAmazonPage, with the same extras and the same validation gate.
     */
    private void callEbayPage(String url) {
        Intent intent = new Intent(getContext(), PrealertEbayActivity.class);
        intent.putExtra("default_url", url);
        intent.putExtra("user_info", getActivity().getIntent().getStringExtra("user_info"));
        intent.putExtra("loginValidator","loginValidator");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(validation(intent,getContext())) {
            startActivity(intent);
        }

    }

    /**
     * Returns the host's loginValidation verdict, or false outside a BaseActivity, which stops
     * each launcher from starting anything.
     */
    private boolean validation(Intent intent, Context context){
        if(getContext() instanceof BaseActivity){
            return ((BaseActivity)getContext()).loginValidation(intent,context, null);
        }
        return false;
    }

    /**
     * Logs the event only when both the activity and the user exist, and still opens the
     * purchase-arrival flow if the logging is skipped.
     */
    private void SolbenixPrealert()
    {
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null && BaseActivity.getAeroUser() != null)
                activity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.prealert_list_to_prealert_solbenix));

            Intent intent = new Intent(getContext(), PrealertAeroPurchaseArrival.class);
            intent.putExtra("loginValidator","loginValidator");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(validation(intent,getContext())) {
                startActivity(intent);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void AmazonPrealert() {
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null && BaseActivity.getAeroUser() != null)
                activity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.prealert_list_to_prealert_amazon));

            // The start URL is the base resource followed by the order-list path resource.
            callAmazonPage(getResources().getString(R.string.amazon).concat(getResources().getString(R.string.AmazonOrderListUrl)));
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void EbayPrealert() {
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null && BaseActivity.getAeroUser() != null)
                activity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.prealert_list_to_prealert_ebay));

            // Builds the start URL the same way from the eBay resources. Any exception is printed,
            // not shown to the user.
            callEbayPage(getResources().getString(R.string.ebay).concat(getResources().getString(R.string.EbayListOfOrders)));
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

}
