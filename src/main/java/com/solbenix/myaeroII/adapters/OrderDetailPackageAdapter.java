/*
 * Feeds a ListView with one row per order detail entry, each showing the entry's description and
 * an image requested through ServiceController. getView inflates a fresh order_detail_list_item
 * row on every call, applies the app fonts, and fills in the description. It then hands the row's
 * ImageView and the entry's image URL to ServiceController, together with two drawables. The
 * adapter keeps the caller's list rather than a copy, so changes the caller makes to it appear on
 * the next redraw.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;

import controllers.ServiceController;

import java.util.LinkedList;

import response.NewGetOrders.OrderDetails;

/**
 * Adapter for the list of items shown in the order details.
 */
public class OrderDetailPackageAdapter extends BaseAdapter {
    /* Context used to access all the context related to the Application.*/
    private Context context;
    /* The obects that "inflates" the ListView item.*/
    private LayoutInflater layoutInflator;
    /* The LinkedList with the orderItem */
    private LinkedList<OrderDetails> orderItems;

    /**
     * The inflater is looked up once here and reused by every getView call.
     */
    public OrderDetailPackageAdapter(Context context, LinkedList<OrderDetails> orderItems) {


        this.context = context;
        layoutInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.orderItems = orderItems;
    }
@Override
    public int getCount() {
        return orderItems.size();
    }

    @Override
    public Object getItem(int position) {
        return orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // Initializing variables.
        View row;
        TextView tvDescription;
        row = layoutInflator.inflate(R.layout.order_detail_list_item,
                null);

        // Setting fonts.
        if (row != null) {
            Commons_2.overrideFonts(context, row, R.string.font,
                    R.string.font_bold);

        }

        // The tag holds the base_layout child view, not a view holder; convertView is never
        // reused, so each call builds a new row.
        row.setTag(row.findViewById(R.id.base_layout));
        tvDescription = (TextView) row
                .findViewById(R.id.textview_order_detail_item_package_description);
        tvDescription.setText(orderItems.get(position).getDescription());
        try{
            ImageView imageV=(ImageView) row
                    .findViewById(R.id.imageview_order_detail_item_package_description);
            ServiceController sc=new ServiceController();
            // The adapter is added to ServiceController's static baseAdapters collection every
            // time a row is drawn, so the same adapter can appear there many times.
            ServiceController.baseAdapters.add(this);
            sc.imageRequest(orderItems.get(position).getImageUrl(),imageV,R.drawable.preloader,R.drawable.box_package_item);

        }catch(Exception e){
// Any failure while looking up the image view or requesting the image is caught here, so the row
// is still returned with its description set.
e.getMessage();
        }
        return row;
    }
}
