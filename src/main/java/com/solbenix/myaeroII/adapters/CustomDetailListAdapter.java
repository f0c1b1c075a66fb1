/*
 * Renders a list of strings, one per row, in the product detail row layout with the app fonts
 * applied to each freshly inflated row. getView reads only the data list, although a second list
 * of URIs is stored alongside it. urlToBmp fetches a bitmap from a URL synchronously on the
 * calling thread and returns null on any failure.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solbenix.myaeroII.R;

import java.net.URL;
import java.util.ArrayList;

public class CustomDetailListAdapter extends ArrayAdapter<String>{

    private final Activity context;
    private final ArrayList<String> data;
    private final ArrayList<String> uris;


    public CustomDetailListAdapter(Activity context, ArrayList data, ArrayList uris) {
        super(context, R.layout.layout_product_detail_list, data);
        this.context = context;
        this.data = data;
        this.uris = uris;
    }


    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated for every position instead of reusing the recycled view.
        View rowView = inflater.inflate(R.layout.layout_product_detail_list, null, true);

        if (rowView != null) {
            Commons_2.overrideFonts(context, rowView, R.string.font, R.string.font_bold);
        }

        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt_prealert_detail_content);

        // Converting the whole list to an array on each call yields the same element as
        // data.get(position).
        txtTitle.setText(data.toArray()[position].toString());

        return rowView;
    }

    private Bitmap urlToBmp(String uri){

        Bitmap bitmap = null;
        try {
            // permitAll lifts StrictMode checks so the network read below can run on the current
            // thread; the relaxed policy stays in force for that thread afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(uri);
            bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
        } catch (Exception ex) {
            // Any failure is logged as a warning and bitmap stays null, so callers must handle a
            // null result.
            Log.w("Image loading", ex);
        }

        return bitmap;
    }

}
