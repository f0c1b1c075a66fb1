/*
 * Lists history entries held as pairs of description and price text, one historyitem row per pair.
 * Each call inflates a fresh row and applies the app fonts; the price is shown with a dollar sign
 * prefix.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbenix.myaeroII.R;

import java.util.LinkedList;

public class HistoryItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflator;
    private LinkedList<Pair<String, String>> products;

    /**
     * The list is kept by reference, so its size and contents are read live on every call.
     */
    public HistoryItemAdapter(Context context, LinkedList<Pair<String, String>> products) {
        this.context = context;
        this.layoutInflator = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Pair<String, String> product = products.get(position);
        // The recycled view passed in is ignored and a new row is inflated each time.
        view = layoutInflator.inflate(R.layout.historyitem, null);
        if (view != null) {
            Commons_2.overrideFonts(context, view, R.string.font, R.string.font_bold);
        }
        // A null pair leaves the row's texts as the layout defines them.
        if (product != null) {
            ((TextView)view.findViewById((R.id.Textview_description))).setText((String) product.first);
            ((TextView)view.findViewById((R.id.Textview_price))).setText("$ " + (String)product.second);
        }
        return view;
    }
}
