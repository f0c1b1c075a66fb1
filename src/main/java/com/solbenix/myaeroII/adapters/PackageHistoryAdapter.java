/*
 * Shows a package's tracking history as a list, one row per PackageHistory entry. Each getView
 * call reapplies the user's language through Utils and inflates a new row. It then fills the row
 * with the entry's clock time, a "last update" line built from the formatted date, the gateway
 * description and the status description. Parsing and text errors are swallowed, so a bad entry
 * still yields a row, possibly with some fields left as the layout defines them.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.packageObject.PackageHistory;

import utils.Utils;

/**
 * Adapter for the history entries of a package.
 */
public class PackageHistoryAdapter extends BaseAdapter {

    private List<PackageHistory> packageHistoryList;
    /*Context used to access all the context related to the Application.*/
    private Context context;
    /*The obects that "inflates" the ListView item.*/
    private LayoutInflater layoutInflator;

    /**
     * Constructor que carga la lista del historial del paquete.
     *
     * @param context context del activity.
     * @param items   items del historial del paquete.
     */
    public PackageHistoryAdapter(Context context,
                                 List<PackageHistory> items) {
        this.context = context;
        layoutInflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageHistoryList = items;
    }

    @Override
    public int getCount() {
        return packageHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return packageHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // Runs before any resource lookup so that last_update_format below is read with the user's
        // language applied.
        new Utils().setAppLanguage(BaseActivity.getAeroUser().getLanguage(), context);
        View row = null;
        PackageHistory tempValues = packageHistoryList.get(position);
        row = layoutInflator.inflate(R.layout.package_history_item,
                null);

        try {

            // Setting fonts.
            if (row != null) {
                Commons_2.overrideFonts(context, row, R.string.font,
                        R.string.font_bold);
            }

            row.setTag(row.findViewById(R.id.base_layout));

            AppCompatTextView txtLastUpdate = (AppCompatTextView) row.findViewById(R.id.txt_last_update);
            AppCompatTextView txtTime = (AppCompatTextView) row.findViewById(R.id.txt_time);
            AppCompatTextView txtDescription = (AppCompatTextView) row.findViewById(R.id.txt_description);
            AppCompatTextView txtCountry = (AppCompatTextView) row.findViewById(R.id.txt_country);

            // With the pattern used below, characters 11 to 15 are HH:mm (index 10 is the 'T'), so
            // a time part of "14:05:30" gives "14:05". A string shorter than 16 characters throws
            // here, and the outer catch then skips every setText call.
            String converTime = tempValues.getDate().substring(11, 16);
            String lastUpdate;

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            Date dateParsed;

            try {
                dateParsed = formatter.parse(tempValues.getDate());
            } catch (Exception e) {
                // An unparseable date falls back to the current moment, so the last update line
                // then shows the time of drawing rather than the entry's own time.
                dateParsed = new Date();
            }
            lastUpdate = BaseActivity.df.format(dateParsed);


            // The resource string is used as a String.format pattern, with the formatted date as
            // its single argument.
            String secondaryText = String.format(context.getResources().getString(R.string.last_update_format), lastUpdate);

            txtLastUpdate.setText(secondaryText);
            txtTime.setText(converTime);
            txtCountry.setText(tempValues.getGatewayDescription());
            txtDescription.setText(tempValues.getStatus().getDescription());


        } catch (Exception e) {
        }
        // Reached even after an exception, returning the row in whatever state it had reached.
        return row;

    }
}
