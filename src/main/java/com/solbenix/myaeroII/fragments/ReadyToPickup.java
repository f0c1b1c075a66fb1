/*
 * Lists tracking items that are ready for pickup, with paging on scroll, pull-to-refresh and a
 * text filter from a child search-bar fragment. The actual loading is handed to
 * TrackingActivity.loadArray. It receives orderViews, the static adapter, the current page, the
 * cache tag and the search bar, and it runs only when the fragment is visible in a
 * TrackingActivity. Reaching the end of the list requests the next page unless a search is active
 * or items is false. Refreshing starts again at page 1. Typing in the search bar filters the
 * adapter and sets isSearching, which stops paging while text is present.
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
import com.solbenix.myaeroII.adapters.ItemTrackingAdapterReady;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.LinkedList;

import model.database.RestCache;

import request.GetOrders.OrdersRequest;

import response.NewGetOrders.OrderResponses;
import response.NewGetOrders.TrackingItem;
import response.OrderPackage.OrderPackageResponse;

import utils.Utils;

public class ReadyToPickup extends Fragment {

    private OrderResponses orderResponse;
    private OrderPackageResponse orderPackageResponse;
    private AppCompatTextView no_results;
    private OrdersRequest orderRequest;
    private RestCache restCache;

    private ObjectMapper mapper;
    private RequestHandler requestHandler;

    private  SwipeRefreshLayout swipeContainer;
    public View ftView;
    public Handler mHandler;
    private Utils utils;

    /**
     * Static, so the text watcher reaches it through the class name. It is shared by all
     * instances, and the most recently created view's adapter wins.
     */
    static public ItemTrackingAdapterReady myAdapter;

    /**
     * Found among the child fragments in onCreateView. It must exist before the text watcher is
     * attached to its field.
     */
    private SearchBarOrdersAndPackage sh;

    private ListView gv;

    public SearchBarOrdersAndPackage getSh() {
        return sh;
    }

    public void setSh(SearchBarOrdersAndPackage sh) {
        this.sh = sh;
    }

    public LinkedList<TrackingItem> getOrderViews() {
        return orderViews;
    }

    public void setOrderViews(LinkedList<TrackingItem> orderViews) {
        this.orderViews = orderViews;
    }

    /**
     * The list given to both the adapter and loadArray. setOrderViews replaces only this field;
     * the adapter keeps the list it was built with.
     */
    public LinkedList<TrackingItem> orderViews = new LinkedList<>();



    /**
     * True while the filter text is non-empty; it blocks scroll paging.
     */
    public boolean isSearching = false;

    /**
     * Another gate for scroll paging. It is public and not changed in this class.
     */
    public boolean items = true;

    /**
     * One-based page number. It goes up at each list end and is reset to 1 on refresh.
     */
    private int page = 1;

    /**
     * Item count at which the last page was requested from the scroll listener, so the same list
     * end does not request again.
     */
    private int lastRequestedTotal = -1;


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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ready_to_pickup,container,false);
        gv = view.findViewById(R.id.list_tracking_items);
        LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ftView = li.inflate(R.layout.footer_loader, null);

        gv = view.findViewById(R.id.list_tracking_items);
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0
                        && totalItemCount != lastRequestedTotal) {
                    if(!isSearching) {
                        if (items) {
                            // Example: with 20 items, a first visible position of 12 and 8 visible
                            // rows add up to 20, so page 2 is requested and 20 is stored here.
                            // Later scroll events at 20 items do nothing until the list grows.
                            lastRequestedTotal = totalItemCount;
                            page++;
                            getOrdersCall();
                        }
                    }
                }
            }
        });


        // The adapter filters over orderViews and is stored in the static field shared by
        // instances.
        myAdapter = new ItemTrackingAdapterReady(getContext(),orderViews);

        no_results = view.findViewById(R.id.no_results);

        DatabaseManager.getInstance();
        DatabaseManager.init(getContext());



     gv.setAdapter(myAdapter);

        restCache =  new RestCache();
        // Tags this screen's cache rows with the class name; the tag is passed on through
        // loadArray.
        restCache.context = this.getClass().getSimpleName();

        utils = new Utils();

        myAdapter.notifyDataSetChanged();

        swipeContainer = view.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets both counters so the end of the refreshed first page can trigger paging
                // again.
                page = 1;
                lastRequestedTotal = -1;
                getOrdersCall();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // The layout must contain this child fragment, or the next statement throws.
        sh = (SearchBarOrdersAndPackage)this.getChildFragmentManager().findFragmentById(R.id.fragment_search_bar);



        sh.getFilteredText().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

                // An empty text ends searching and lets scroll paging resume.
                if(!arg0.toString().isEmpty()){
                    isSearching = true;
                }else{

                    isSearching = false;
                }

                // Filters through the static adapter, which after onDestroyView may be null.
                ReadyToPickup.myAdapter.getFilter().filter(arg0);

                // An event is logged on every text change, not just once per search.
                BaseActivity mActivity = (BaseActivity) getActivity();
                if(mActivity!=null){
                    try{
                        if(BaseActivity.getAeroUser()!=null) {
                            mActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(),getString(R.string.track_ready_pick_up_search_button_press));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
            int before, int count) {
            }
        });

        // Logs the screen-opened event once for each view creation.
        BaseActivity mActivity = (BaseActivity) getActivity();
        if(mActivity!=null){
            try{
                if(BaseActivity.getAeroUser()!=null) {
                    mActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(),getString(R.string.track_ready_pick_up));
                }



            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Does nothing unless the fragment is visible in a TrackingActivity. The view's visibility,
     * the page and the search bar are passed along for loadArray to use.
     */
    public void getOrdersCall(){
        if(isVisible() && getActivity() instanceof TrackingActivity) {
            ((TrackingActivity) getActivity()).loadArray(orderViews, "readyForPickup", restCache, swipeContainer, myAdapter, getActivity(),getView().getVisibility() == View.VISIBLE, no_results, page, sh);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the static adapter only if this view's list still uses it, so a newer instance's
        // adapter is left in place.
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
        // Requests the current page, which after scrolling may be above 1, since page is not reset
        // here.
        getOrdersCall();

    }


}
