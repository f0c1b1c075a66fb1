/*
 * Shows the in-transit tracking items in a list with paging on scroll, swipe-to-refresh and a text
 * filter from a child search-bar fragment. Loading itself is done by TrackingActivity.loadArray,
 * which receives this fragment's list, adapter, cache record, page number and views. The page,
 * lastRequestedCount and isSearching fields decide when a scroll may request more pages. Refresh
 * and filter edits reset them, and onResume requests the current page again.
 */
package com.solbenix.myaeroII.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.TrackingActivity;
import com.solbenix.myaeroII.adapters.InTransitAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.LinkedList;
import java.util.List;

import model.database.RestCache;

import response.NewGetOrders.OrderResponses;
import response.NewGetOrders.TrackingItem;

import utils.Utils;

public class InTransit extends Fragment {

    private View coordinatorLayoutView;
    public View ftView;
    private AppCompatTextView no_results;
    public Handler mHandler;

    /**
     * Static, so it is shared by every instance of this fragment; onDestroyView clears it only
     * when this instance's list still uses it.
     */
    public static InTransitAdapter myAdapter;
    private ObjectMapper mapper;


    private SwipeRefreshLayout swipeContainer;
    private List<OrderResponses> orderPackageResponse;
    /**
     * Backing list of the adapter; it is the same object handed to loadArray, which fills it.
     */
    public LinkedList<TrackingItem> orderViews = new LinkedList<TrackingItem>();


    public SearchBarOrdersAndPackage getSh() {
        return sh;
    }

    public void setSh(SearchBarOrdersAndPackage sh) {
        this.sh = sh;
    }

    private SearchBarOrdersAndPackage sh;

    public LinkedList<TrackingItem> getOrderViews() {
        return orderViews;
    }

    public void setOrderViews(LinkedList<TrackingItem> orderViews) {
        this.orderViews = orderViews;
    }

    private RequestHandler requestHandler;
    private Utils utils;

    /**
     * While true, reaching the end of the list does not load more pages, so a filtered list is not
     * extended.
     */
    public boolean isSearching = false;
    /**
     * Only read here: paging from scrolling stops while it is false.
     */
    public boolean items = true;
    /**
     * 1-based page number passed to loadArray; it grows on each scroll-triggered load and goes
     * back to 1 on refresh.
     */
    private int page = 1;
    /**
     * Row count when the last page load was requested from scrolling; reset on refresh.
     */
    private int lastRequestedCount = 0;
    private RestCache restCache;

    private ListView gv;
    private List<RestCache> restCacheResourceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_in_transit, container, false);
        ftView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_loader, null);

        gv = (ListView) rootView.findViewById(R.id.list_tracking_items);
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !isSearching) {
                    // Example: with 20 rows at the bottom, lastRequestedCount becomes 20 and page
                    // 2 is requested; later scroll events at 20 rows do nothing, and once the list
                    // grows to 40 rows, page 3 is requested.
                    if (items && totalItemCount > lastRequestedCount) {
                        lastRequestedCount = totalItemCount;
                        page++;
                        getOrdersCall();
                    }
                }
            }
        });

        no_results = (AppCompatTextView) rootView.findViewById(R.id.no_results);
        myAdapter = new InTransitAdapter(getContext(), orderViews, this);

        mapper = new ObjectMapper();

        restCache = new RestCache();
        // Tags the cache record with this class's simple name, "InTransit", before it is passed to
        // loadArray.
        restCache.context = this.getClass().getSimpleName();

        DatabaseManager.init(getContext());

        utils = new Utils();

        gv.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both counters lets scrolling request page 2 again once the first page
                // is reloaded.
                page = 1;
                lastRequestedCount = 0;
                isSearching = false;
                getOrdersCall();

            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // The search bar is a child fragment declared in this layout; its text field drives
        // filtering and its counter is updated through updetaSearchCounter.
        sh = (SearchBarOrdersAndPackage) getChildFragmentManager()
                .findFragmentById(R.id.fragment_search_bar_in_transit);


        sh.getFilteredText().addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {


                // Any non-empty text, even spaces, counts as searching and pauses paging.
                if (!s.toString().isEmpty()) {
                    isSearching = true;
                } else {
                    isSearching = false;
                }

                // Filtering runs on the adapter over the rows already loaded; no new request is
                // made.
                myAdapter.getFilter().filter(s);

                // Logevent
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (baseActivity != null) {
                    try {
                        if (BaseActivity.getAeroUser() != null) {
                            baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.track_in_transit_search_button_press));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {};

            public void onTextChanged(CharSequence s, int start, int before, int count) {};
        });

        // Logevent
        try {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (BaseActivity.getAeroUser() != null) {
                baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.track_in_transit));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Posts the update to the UI thread so it can be called from a background thread; nothing
     * happens if the search bar is not set.
     */
    public void updetaSearchCounter(final int items) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sh != null) {
                    sh.updatedItemsCounter(items);
                }
            }
        });
    }

    public void getOrdersCall() {
        // Loads only when hosted by TrackingActivity, passing whether this fragment's view is
        // currently visible; it needs a live view, since getView() is read here.
        if (getActivity() instanceof TrackingActivity) {
            ((TrackingActivity) getActivity()).loadArray(
                    orderViews, "inTransit", restCache, swipeContainer, myAdapter, getActivity(), getView().getVisibility()== View.VISIBLE, no_results, page, sh);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the static adapter only if this list still uses it, so an adapter set by a newer
        // instance is left alone.
        if (gv != null && gv.getAdapter() == myAdapter)
            myAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with the current page, which is 1 on first show but can be a later
        // page after scrolling.
        getOrdersCall();
    }
}
