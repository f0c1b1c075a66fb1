/*
 * Lists in-transit tracking items, each either an Order with a single detail or a PairOrder
 * joining an order to one of its details, and opens a history screen when a row is tapped. Orders
 * is the list on screen while OrdersFiltered keeps the list given at construction; the filter
 * always searches OrdersFiltered and replaces Orders with its result, then reports the new count
 * to the InTransit fragment. Taps serialize the item as a PairOrder to JSON under the "Package"
 * extra for PackageHistory or OrderHistory. The context must be a BaseActivity, because navigation
 * casts it to log events.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.OrderHistory;
import com.solbenix.myaeroII.activities.PackageHistory;
import com.solbenix.myaeroII.fragments.InTransit;

import controllers.LabelFactory;

import java.util.LinkedList;

import response.NewGetOrders.Order;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;
import response.NewGetOrders.TrackingItem;

public class InTransitAdapter extends BaseAdapter implements Filterable{
    private Context context;
    private LayoutInflater layoutInflator;
    /**
     * The list being displayed; getCount, getItem and getView read it, and publishResults replaces
     * it.
     */
    private LinkedList<TrackingItem> Orders;
    /**
     * The unfiltered source for searches; it starts as the same list object as Orders.
     */
    public LinkedList<TrackingItem> OrdersFiltered;
    private InTransit fragment;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    ValueFilter valueFilter;

    public InTransitAdapter(Context context, LinkedList<TrackingItem> orders, InTransit fragment) {
        this.context = context;
        this.layoutInflator = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.Orders = orders;
        this.OrdersFiltered = orders;
        this.fragment = fragment;
    }
    @Override
    public int getCount() {
        // Counts the current filtered list, not the full one.
        return Orders.size();
    }

    @Override
    public Object getItem(int position) {
        return Orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Held final so the click listeners below can capture the item for this row.
        final TrackingItem indexObject = Orders.get(position);
        TrackingItem rec = indexObject;

        Order order;
        OrderDetails orderDetails;
        final PairOrder pair;
        View base_layout;

        // An Order gets a row only with exactly one detail and a non-empty tracking text; any
        // other Order falls through and, not being a PairOrder, gets back the view passed in by
        // the list.
        if (rec instanceof Order) {
            order = (Order)rec;

            if (order.getOrderDetails().length == 1) {
                orderDetails = order.getOrderDetails()[0];
                view = layoutInflator.inflate(R.layout.trackingitem, null);
                if (view != null) {
                    Commons_2.overrideFonts(context, view, R.string.font, R.string.font_bold);
                }
                base_layout = view.findViewById(R.id.base_layout);
                view.setTag(base_layout);

                String orderTemp = order.getOrderNum();


                // When the order number is empty the courier tracking number is shown instead,
                // e.g. order number "" with courier tracking "ABC123" shows "ABC123".
                if (order.getOrderNum().isEmpty())
                    orderTemp = orderDetails.getCourierTracking();


                // If both the order number and the courier tracking are empty, no row is built
                // here.
                if (!TextUtils.isEmpty(orderTemp)) {
                    ((TextView) base_layout.findViewById(R.id.textview_tracking_number)).setText(orderTemp);

                    ((TextView) base_layout.findViewById(R.id.textview_date)).setText(context.getString(R.string.global_date) + " " + BaseActivity.df.format(indexObject.getCreationDate()));
                    ((TextView) base_layout.findViewById(R.id.textview_order_detail)).setText(orderDetails.getDescription());

                    base_layout.findViewById(R.id.checkBoxPickup).setVisibility(View.INVISIBLE);
                    final TextView statusLabel = (TextView) base_layout.findViewById(R.id.button_label_status);
                    // Only the language "en" picks the English status name; any other language
                    // gets the Spanish one.
                    statusLabel.setText(" " + (BaseActivity.getAeroUser().getLanguage().equals("en") ? orderDetails.getItemStatus().getName().getEng() : orderDetails.getItemStatus().getName().getSpa()) + " ");

                    LabelFactory labelFactory = new LabelFactory(context);
                    // Both the main area and the tracking text open the package history for this
                    // order.
                    base_layout.findViewById(R.id.linear_main_tap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToPackageHistory((Order) indexObject);
                        }
                    });
                    base_layout.findViewById(R.id.textview_tracking_tap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToPackageHistory((Order) indexObject);
                        }
                    });
                    // The status label's look is set from the detail's button color.
                    labelFactory.makeupButton(statusLabel, orderDetails.getButtonColor());


                    try {

                        ImageView productImage = (ImageView) base_layout.findViewById(R.id.imageview_product);
                        // Order rows always show the generic box image.
                        productImage.setImageResource(R.drawable.box_package_item);

                    }catch (Exception q){
                        // Any failure setting the image is caught and ignored, leaving the row
                        // without an image change.
                        String e =  q.getMessage();
                    }

                    return view;
                }

            }
        }
        if (rec instanceof PairOrder){
            pair = (PairOrder)rec;
            order = pair.getOrder();
            orderDetails = pair.getOrderDetail();
            view = layoutInflator.inflate(R.layout.trackingitem, null);
            if (view != null) {
                Commons_2.overrideFonts(context, view, R.string.font, R.string.font_bold);
            }
            final View base_layout_pair = view.findViewById(R.id.base_layout);
            view.setTag(base_layout_pair);
            ((TextView) base_layout_pair.findViewById(R.id.textview_tracking_number)).setText(String.format(context.getString(R.string.tracking_order_detail), order.getOrderNum()));

            ((TextView) base_layout_pair.findViewById(R.id.textview_date)).setText(context.getString(R.string.global_date) + " " + BaseActivity.df.format(order.getOrderDate()));
            ((TextView) base_layout_pair.findViewById(R.id.textview_order_detail)).setText(orderDetails.getDescription());


            final TextView statusLabel = (TextView) base_layout_pair.findViewById(R.id.button_label_status);
            statusLabel.setText(" " + (BaseActivity.getAeroUser().getLanguage().equals("en") ? orderDetails.getItemStatus().getName().getEng() : orderDetails.getItemStatus().getName().getSpa()) + " ");

            LabelFactory labelFactory = new LabelFactory(context);
            labelFactory.makeupButton(statusLabel, orderDetails.getButtonColor());




            base_layout_pair.findViewById(R.id.checkBoxPickup).setVisibility(View.INVISIBLE);
            try {


                ImageView productImage = (ImageView) base_layout_pair.findViewById(R.id.imageview_product);
                // Details without a bitmap fall back to the box drawable.
                if (orderDetails.getImage() == null){
                    productImage.setImageResource(R.drawable.box_package_item);
                }else {
                    productImage.setImageBitmap(orderDetails.getImage());
                }
            } catch (Exception q) {
                String e = q.getMessage();
            }


            // Pair rows open order history, whose target screen is chosen in goToOrderHistory.
            base_layout_pair.findViewById(R.id.linear_main_tap).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToOrderHistory((PairOrder)indexObject);
                }
            });
            base_layout_pair.findViewById(R.id.textview_tracking_tap).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToOrderHistory((PairOrder)indexObject);

                }
            });
        }
        return view;
    }

    /**
     * Logs the navigation when a user is signed in, printing any logging error and going on, then
     * picks the screen and sends the pair as JSON.
     */
    private void goToOrderHistory(PairOrder pair) {
        Intent intent;
        BaseActivity baseActivity = ((BaseActivity) context);
        try {
            if (BaseActivity.getAeroUser() != null) {
                baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), context.getString(R.string.track_in_transit_to_order_history));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A blank or whitespace-only aero tracking number sends the user to OrderHistory; any
        // other value goes to PackageHistory.
        if (pair.getOrderDetail().getAeroTracking().trim().isEmpty())
            intent = new Intent(context, OrderHistory.class);
        else
            intent = new Intent(context, PackageHistory.class);
        String pairStr;
        try {
            pairStr = BaseActivity.mapper.writeValueAsString(pair);
        }
        catch (Exception q){
            // On serialization failure the exception message is sent in place of the JSON, so the
            // receiving screen gets text that is not a package.
            pairStr = q.getMessage();
        }
        intent.putExtra("Package", pairStr);
        context.startActivity(intent);
    }

    private void goToPackageHistory(Order order) {
        BaseActivity baseActivity = ((BaseActivity) context);
        try {
            if (BaseActivity.getAeroUser() != null) {
                baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), context.getString(R.string.track_in_transit_to_package_history));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, PackageHistory.class);
        String pairStr;
        try {
            // Wrapping the order with its first detail gives PackageHistory the same PairOrder
            // shape that pair rows send.
            PairOrder pair = new PairOrder(order, order.getOrderDetails()[0]);
            pairStr = BaseActivity.mapper.writeValueAsString(pair);
        }
        catch (Exception q){
            pairStr = q.getMessage();
        }
        intent.putExtra("Package", pairStr);
        context.startActivity(intent);
    }

    @Override
    public Filter getFilter() {
        // One filter instance is shared by all filtering calls on this adapter.
        if(valueFilter==null) {

            valueFilter=new ValueFilter();
        }

        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            LinkedList<TrackingItem> filterList=new LinkedList<>();

            // A null or empty query restores the full list.
            if(constraint != null && constraint.length()>0){


                // Searching OrdersFiltered rather than Orders makes each query start from the full
                // list instead of narrowing the previous result.
                for(int i=0;i<OrdersFiltered.size();i++){
                    TrackingItem t=OrdersFiltered.get(i);
                    if(t instanceof PairOrder){
                        PairOrder p = (PairOrder) t;
                        // Matching is a case-insensitive substring test on the detail description,
                        // then on the order number; e.g. "box" matches a description "Blue Box".
                        if(p.getOrderDetail().getDescription().toUpperCase().contains(constraint.toString().toUpperCase()))
                            filterList.add(t);
                        else if(p.getOrder().getOrderNum().toUpperCase().contains(constraint.toString().toUpperCase()))
                            filterList.add(t);
                    }
                    else if(t instanceof Order){
                        Order o = (Order)t;
                        // Single orders are matched on order number first, then on the description
                        // of their first detail.
                        if(o.getOrderNum().toUpperCase().contains(constraint.toString().toUpperCase()))
                            filterList.add(t);
                        else if(o.getOrderDetails()[0].getDescription().toUpperCase().contains(constraint.toString().toUpperCase()))
                            filterList.add(t);
                    }

                }

                results.count=filterList.size();
                results.values=filterList;
            }else{
                // The full list is returned as the same object, so after a cleared query Orders
                // and OrdersFiltered are again one list.
                results.count=OrdersFiltered.size();
                results.values=OrdersFiltered;
            }
            return results;
        }



        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replacing Orders changes what getCount, getItem and getView see.
            Orders=(LinkedList<TrackingItem>) results.values;
            // The fragment's search counter is updated with the number of matches before the list
            // redraws.
            fragment.updetaSearchCounter(Orders.size());

            // The list redraws from the new Orders.
            notifyDataSetChanged();
        }

    }
}
