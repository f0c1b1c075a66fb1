/*
 * Lists orders on the package detail screen, one row per Order, using the same row layout as the
 * order detail list. Each row shows only the first entry of the order's details array. Its
 * description becomes the row text, and ServiceController is asked for an image using that entry's
 * courier name and two drawables. Rows are inflated anew on every getView call, and the list is
 * the caller's own rather than a copy.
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

import response.NewGetOrders.Order;

/**
 * Adapter for the list of packages shown in the package details.
 */
public class PackageDetailPackageAdapter extends BaseAdapter {
    /* Context used to access all the context related to the Application.*/
    private Context context;
    /* The obects that "inflates" the ListView item.*/
    private LayoutInflater layoutInflator;
    /* The LinkedList with the packages */
    private LinkedList<Order> packages;

    public PackageDetailPackageAdapter(Context context, LinkedList<Order> packages) {

        this.context = context;
        layoutInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packages = packages;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever packages are added, removed or reordered.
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

        row.setTag(row.findViewById(R.id.base_layout));
        tvDescription = (TextView) row
                .findViewById(R.id.textview_order_detail_item_package_description);
        // Index 0 is read without a length check, so an order with an empty details array throws
        // ArrayIndexOutOfBoundsException here, outside the try block below.
        tvDescription.setText(packages.get(position).getOrderDetails()[0].getDescription());
        try{
            ImageView imageV=(ImageView) row
                    .findViewById(R.id.imageview_order_detail_item_package_description);
            // Unlike OrderDetailPackageAdapter, this adapter does not add itself to
            // ServiceController.baseAdapters before the request.
            ServiceController sc=new ServiceController();
            sc.imageRequest(packages.get(position).getOrderDetails()[0].getCourierName(),imageV,R.drawable.preloader,R.drawable.box_package_item);

        }catch(Exception e){
            // Failures during the image lookup or request are caught so the row is still returned
            // with its description.
            e.getMessage();
        }
        return row;
    }
}
