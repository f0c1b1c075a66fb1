/*
 * Shows delivered tracking items in a list fed by TrackingActivity.loadArray, which receives
 * orderViews, the "delivered" key, the page, the refresh container, the adapter and the empty
 * message. Scrolling to the end, pull to refresh and resume all load through getOrdersCall. The
 * fragment keeps the page number and the list size at which the last page was requested. The
 * adapter sits in a static field that the search bar's text watcher filters, and onDestroyView
 * clears it only while this list still uses it.
 */
package com.solbenix.myaeroII.fragments;

import android.os.Bundle;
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
import com.solbenix.myaeroII.activities.TrackingActivity;
import com.solbenix.myaeroII.adapters.ItemTrackingAdapterDelivered;

import database.DatabaseManager;

import java.util.LinkedList;

import model.database.RestCache;

import response.NewGetOrders.TrackingItem;

/**
 * Delivered tracking items. Pages load on scroll, pull to refresh reloads from the start, and the
 * child search bar filters the list.
 */
public class Delivered extends Fragment {

    private AppCompatTextView no_results;
    private RestCache restCache;
    private SwipeRefreshLayout swipeContainer;

    /**
     * Being static, it is shared by every instance of this fragment, and the search watcher
     * reaches it through the class.
     */
    static public ItemTrackingAdapterDelivered myAdapter;

    private SearchBarOrdersAndPackage sh;

    /**
     * The same list object is passed to the adapter and to loadArray.
     */
    public LinkedList<TrackingItem> orderViews = new LinkedList<>();

    /**
     * True while the search text is non-empty; while it is set, scrolling does not load more
     * pages.
     */
    public boolean isSearching = false;

    /**
     * One-based page number passed to loadArray; a refresh sets it back to 1.
     */
    private int page = 1;

    /**
     * The item count at which the last next-page request was made, or -1 after a refresh. The
     * scroll listener fires over and over at the bottom, and this guard asks for each page only
     * once. Example: 20 items shown at the end make page 2 and store 20; later scroll events at 20
     * do nothing until the list grows.
     */
    private int lastRequestedTotal = -1;

    public SearchBarOrdersAndPackage getSh() {
        return sh;
    }

    public LinkedList<TrackingItem> getOrderViews() {
        return orderViews;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same views as the ready to pickup tab.
        final View view = inflater.inflate(R.layout.fragment_ready_to_pickup, container, false);

        ListView gv = view.findViewById(R.id.list_tracking_items);
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !isSearching
                        && totalItemCount != lastRequestedTotal) {
                    // The count is stored before the call, so later events at the same size do not
                    // ask again. A total of zero is excluded so that an empty list does not skip
                    // ahead to page 2.
                    lastRequestedTotal = totalItemCount;
                    page++;
                    getOrdersCall();
                }
            }
        });

        myAdapter = new ItemTrackingAdapterDelivered(getContext(), orderViews);
        no_results = view.findViewById(R.id.no_results);

        DatabaseManager.init(getContext());

        gv.setAdapter(myAdapter);

        restCache = new RestCache();
        restCache.context = this.getClass().getSimpleName();

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and clears the guard, so the next bottom scroll can
                // ask for page 2 again.
                page = 1;
                lastRequestedTotal = -1;
                getOrdersCall();
            }
        });

        // The search bar is a child fragment from the layout; if it is absent, the next line
        // throws.
        sh = (SearchBarOrdersAndPackage) this.getChildFragmentManager().findFragmentById(R.id.fragment_search_bar);
        sh.getFilteredText().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Clearing the text turns paging back on. The adapter is filtered on every change,
                // including an empty query.
                isSearching = !arg0.toString().isEmpty();
                Delivered.myAdapter.getFilter().filter(arg0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return view;
    }

    public void getOrdersCall() {
        // Does nothing unless the fragment is visible and hosted by TrackingActivity.
        if (isVisible() && getActivity() instanceof TrackingActivity) {
            ((TrackingActivity) getActivity()).loadArray(orderViews, "delivered", restCache, swipeContainer, myAdapter, getActivity(), getView().getVisibility() == View.VISIBLE, no_results, page, sh);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the current page; getOrdersCall skips this when the fragment is not
        // visible.
        getOrdersCall();
    }

    @Override
    public void onDestroyView() {
        // Another Delivered instance may have replaced the static adapter, so it is nulled only
        // while this list still uses it.
        if (((ListView) getView().findViewById(R.id.list_tracking_items)).getAdapter() == myAdapter)
            myAdapter = null;
        super.onDestroyView();
    }
}
