package com.solbenix.myaeroII.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbenix.myaeroII.R;

import java.util.List;

import response.Profile.Phones;

/**
 * Adapter of the read-only phones list.
 */
public class PhoneViewAdapter extends BaseAdapter {
    /* Context used to access all the context related to the Application.*/
    private Context context;
    private List<Phones> products;
    /* The obects that "inflates" the ListView item.*/
    private LayoutInflater layoutInflator;

    /**
     * Constructor que carga la lista de telefonos.
     *
     * @param context context del activity.
     * @param items   telefonos a mostrar.
     */
    public PhoneViewAdapter(Context context, List<Phones> items) {
        // Keeps the caller's list by reference.
        this.context = context;
        layoutInflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        products = items;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // variable for gettings and setting data when building the list.
        Phones tempValues;
        // Initializing variables.
        View row;


        // Setting all values in listView.
        tempValues = products.get(position);
        // A new row is inflated on every call, and convertView is ignored.
        row = layoutInflator.inflate(R.layout.profile_rows_data, null);

        ((TextView) row.findViewById(R.id.description)).setText(tempValues.getTypeName());
        ((TextView) row.findViewById(R.id.address)).setText("+" + tempValues.getCountryCode() + " " + tempValues.getNumber());

        // Returning Row (item) for the list.
        return row;
    }
}
