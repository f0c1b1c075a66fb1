/*
 * Binds a list of prealert details to rows that show each item's description and shipper name, and
 * opens a detail screen when a row is tapped. The tapped item goes to that screen as a JSON string
 * built with Jackson, under the extra key "prealertDetail". The receiving activity must read that
 * key and turn the JSON back into an object.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.PrealertDetailView;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import model.prealert.PrealertDetail;

public class PrealertListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflator;
    /**
     * Held by reference, not copied. getCount, getItem and getView read it on every call, so
     * changes made by the owner show after notifyDataSetChanged.
     */
    private List<PrealertDetail> prelaertItems;
    private Context context;

    public PrealertListAdapter(Context context, List<PrealertDetail> prelaertItems) {
        this.context = context;
        this.layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.prelaertItems = prelaertItems;
    }

    @Override
    public int getCount() {
        return prelaertItems.size();
    }

    @Override
    public Object getItem(int position) {
        return prelaertItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new mapper is made for each row. The click listener captures it together with the
        // row's item, so the JSON is built at tap time from the item's state at that moment.
        final ObjectMapper mapper = new ObjectMapper();
        final PrealertDetail prealertDetail = prelaertItems.get(position);

        // Return the properly configured PrealertEntranceItem View
        View v = layoutInflator.inflate(R.layout.prealert_entrance_item,
                null);
        if (v != null) {
            Commons_2.overrideFonts(context, v, R.string.font, R.string.font_bold);
        }
        v.setTag(v.findViewById(R.id.base_layout));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent prealertDetailIntent = new Intent(context, PrealertDetailView.class);
                // If serialization throws, only the stack trace is printed and the activity still
                // starts, without the extra.
                try {
                    prealertDetailIntent.putExtra("prealertDetail", mapper.writeValueAsString(prealertDetail));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Starting an activity from a Context that is not an Activity requires this flag,
                // and the adapter accepts any Context.
                prealertDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(prealertDetailIntent);
            }
        });
            AppCompatTextView textView = (AppCompatTextView) v.findViewById(R.id.textview_title);
            textView.setText(prelaertItems.get(position).getDescription());
            textView = (AppCompatTextView) v.findViewById(R.id.textview_description);
            textView.setText(prelaertItems.get(position).getShipperName());
            return v;
    }
}
