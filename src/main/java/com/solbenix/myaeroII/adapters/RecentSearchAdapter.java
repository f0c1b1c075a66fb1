/*
 * Shows recent search strings as rows and narrows them as the user types, through a Filterable
 * filter. Two list fields share the work. One keeps the full list passed in and is the source for
 * every filter pass. The other is what getCount, getItem and getView read, and it is swapped for
 * each filter's result. Filtering runs in performFiltering, which the Filter contract runs off the
 * UI thread. publishResults then replaces the displayed list and refreshes the view.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedList;
import java.util.List;

public class RecentSearchAdapter extends BaseAdapter implements Filterable {
    private List<String> recentSearchList;
    private List<String> recentSearchListFilter;
    private LayoutInflater layoutInflator;
    ValueFilter valueFilter;
    private Context context;
    public RecentSearchAdapter(Context context , List<String> recentSearchList) {
        this.context = context;
        this.layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recentSearchList = recentSearchList;
        // Both fields start as the same list object. Only publishResults later points
        // recentSearchList elsewhere, so the full list stays available for the next pass.
        this.recentSearchListFilter = recentSearchList;
        }

    @Override
    public int getCount() {
            return recentSearchList.size();
        }

    @Override
    public Object getItem(int position) {
            return recentSearchList.get(position);
        }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ObjectMapper mapper = new ObjectMapper();
        final String recentSearch = recentSearchList.get(position);

        // Return the properly configured RecentSearchItem View
        View v = layoutInflator.inflate(R.layout.recent_search_item,
                    null);
            if (v != null) {
                Commons_2.overrideFonts(context, v, R.string.font, R.string.font_bold);
            }
            v.setTag(v.findViewById(R.id.base_layout));
            TextView textView = (TextView) v.findViewById(R.id.textview_title);
            textView.setText(recentSearch);
            return v;
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused after that, so every caller shares one filter.
        if(valueFilter==null) {

            valueFilter=new ValueFilter();
        }
        return  valueFilter;
    }
    private class ValueFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Null or empty text returns the full list again.
            if(constraint != null && constraint.length()>0)
            {

                List<String> filterList = new LinkedList<String>();
                for(int i=0 ; i<recentSearchListFilter.size() ; i++)
                {

                    // Case-insensitive substring match. With the entries Miami and Panama, the
                    // text "ma" becomes MA, which occurs in PANAMA but not in MIAMI, so only
                    // Panama remains.
                    if((recentSearchListFilter.get(i).toUpperCase())
                            .contains(constraint.toString().toUpperCase()))
                    {
                      filterList.add(recentSearchListFilter.get(i));

                    }

                }

                results.count = filterList.size();
                results.values = filterList;
            }else{
                results.count = recentSearchListFilter.size();
                results.values = recentSearchListFilter;

            }

            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            recentSearchList = ((List<String>) results.values);
            notifyDataSetChanged();

        }

    }
}
