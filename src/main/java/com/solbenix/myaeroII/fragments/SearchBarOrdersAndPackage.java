/*
 * Search bar fragment with a text field, an item counter and a search icon. The parent attaches
 * its own watcher to the field through getFilteredText. Clicking the icon or using the keyboard's
 * send action passes the typed word to TrackingActivity.setWordForFilter.
 */
package com.solbenix.myaeroII.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.TrackingActivity;

import database.DatabaseManager;

import model.database.RestCache;

public class SearchBarOrdersAndPackage extends Fragment {

    private RestCache restCache;
    private TextView counter_textview;
    /**
     * Kept so that a recreated view shows the last count again.
     */
    private int itemsCounter = 0;
    private EditText filteredText;



    /**
     * Null until onCreateView has run, so callers must wait for the view to exist.
     */
    public EditText getFilteredText() {
        return filteredText;
    }

    public void setFilteredText(EditText filteredText) {
        this.filteredText = filteredText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restCache = new RestCache();
        restCache.context = this.getClass().getSimpleName();

        // onCreate runs after attach, so getContext() is available here.
        DatabaseManager.init(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_bar_orders_and_package, container, false);

        counter_textview = view.findViewById(R.id.item_counter);
        // Redraws the stored count on the new view.
        updatedItemsCounter(itemsCounter);

        filteredText = view.findViewById(R.id.filteredTextInTransit);

        view.findViewById(R.id.imageView_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(getActivity() instanceof TrackingActivity) {
                    ((TrackingActivity) getActivity()).setWordForFilter(filteredText.getText().toString());
                }
            }
        });

        filteredText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is handled; false lets the system treat other actions as
                // usual.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(getActivity() instanceof TrackingActivity) {
                        ((TrackingActivity) getActivity()).setWordForFilter(v.getText().toString());
                    }
                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }



        /**
         * Stores the count and shows it through the tracking_param_items format string. The view
         * must already exist, since counter_textview is set only in onCreateView.
         */
        public void updatedItemsCounter(int items){
        this.itemsCounter = items;
        counter_textview.setText(getString(R.string.tracking_param_items,items));
    }



    }
