/*
 * Backs a filterable list of payment-history rows. Each row is a TrackingItem that is either an
 * Order or a PairOrder of an order and one of its details. getView picks a branch by runtime type
 * and fills the same row layout from the order's date, description, USD total and tracking
 * numbers. It also wires a tap that logs an event and opens a detail screen, passing the item as
 * JSON. Orders holds what is shown and OrdersFilter holds the list that queries search; both start
 * as the same list given to the constructor. ValueFilter builds a new matching list and
 * publishResults swaps it into Orders, leaving OrdersFilter intact for later queries.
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
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.OrderPaymentHistory;
import com.solbenix.myaeroII.activities.PackageDetailItemActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedList;

import response.NewGetOrders.Order;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;
import response.NewGetOrders.TrackingItem;

public class ItemPaymentHistoryAdapter extends BaseAdapter implements Filterable {

        private Context context;
        /**
         * The list that getCount, getItem and getView read from; each published filter result
         * replaces it.
         */
        private LinkedList<TrackingItem> Orders;
        /**
         * The full list every query searches; it is never reassigned after the constructor, so
         * clearing the query brings back all rows.
         */
        private LinkedList<TrackingItem> OrdersFilter;

        private LayoutInflater layoutInflator;
        ValueFilter valueFilter;

        public ItemPaymentHistoryAdapter(Context c, LinkedList<TrackingItem> orders) {
            this.context = c;
            this.layoutInflator = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.Orders = orders;
            // Both fields start as the same list instance; only publishResults later points Orders
            // at another list.
            this.OrdersFilter = orders;
        }

        @Override
        public int getCount() {
            return Orders.size();
        }

        @Override
        public Object getItem(int arg0) {
            return Orders.get(arg0) ;
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id, so an item's id changes when a filter result shifts
            // its position.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View item = convertView;
            // One mapper per bound row, captured by the click listeners below to serialize the
            // tapped item.
            final ObjectMapper mapper = new ObjectMapper()  ;

            TrackingItem indexObject = this.Orders.get(position);

            // An item that is neither an Order nor a PairOrder falls through both branches, and
            // the incoming convertView is returned unchanged.
            if(indexObject instanceof Order) {

                final Order finalCurrentOrder = (Order) indexObject;
                // Only the first detail is used, both for the row and for the PairOrder sent on
                // tap; an order with an empty details array throws here.
                final OrderDetails finalCurrentOrderDetail = finalCurrentOrder.getOrderDetails()[0];

                LayoutInflater inflater = this.layoutInflator;

                // A new row is inflated on every call, so convertView is not reused even when a
                // branch matches.
                item = inflater.inflate(R.layout.payment_history_item, null);
                if (item != null) {
                    Commons_2.overrideFonts(context, item, R.string.font, R.string.font_bold);
                }
                View baseLayout =  item.findViewById(R.id.base_layout);
                item.setTag(baseLayout);

                String value = "";

                // The title prefers the order number and falls back to the first detail's courier
                // tracking when the number is empty.
                if ( ! finalCurrentOrder.getOrderNum().isEmpty() ){
                    value = finalCurrentOrder.getOrderNum();
                }
                else {
                    value = finalCurrentOrderDetail.getCourierTracking();
                }

                // When both the order number and the courier tracking are empty, the row stays
                // inflated but unfilled and gets no tap handler.
                if(!TextUtils.isEmpty(value)) {
                    // Fills the title, then the date, description and USD total prefixed with "$
                    // ", then the ref number: aero tracking unless it is blank after trimming, so
                    // "  " shows the courier tracking instead.
                    TextView BigTitle = (TextView) baseLayout.findViewById(R.id.textview_tracking_number);
                    BigTitle.setText(value);

                    ((TextView) baseLayout.findViewById(R.id.txt_date)).setText(BaseActivity.df.format(finalCurrentOrder.getCreationDate()));

                    ((TextView) baseLayout.findViewById(R.id.txt_detail)).setText(finalCurrentOrderDetail.getDescription());
                    ((TextView) baseLayout.findViewById(R.id.txt_amount)).setText("$ " + finalCurrentOrder.getTotals().getUsdTotal().getTotal());

                    ((TextView) baseLayout.findViewById(R.id.txt_ref_number)).setText(
                            (finalCurrentOrderDetail.getAeroTracking().trim().isEmpty()) ?
                                    finalCurrentOrderDetail.getCourierTracking() : finalCurrentOrderDetail.getAeroTracking());

                    // findViewById on baseLayout returns baseLayout itself because the ids match,
                    // so the whole row content is the tap target.
                    baseLayout.findViewById(R.id.base_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The cast requires the adapter's context to be a BaseActivity; any
                            // other context type makes the tap throw.
                            BaseActivity main = (BaseActivity) (context);
                            // Logging failures are printed and ignored, so they never stop the
                            // detail screen from opening.
                            try {
                                if (BaseActivity.getAeroUser() != null)
                                    main.logEvents(BaseActivity.getAeroUser().getAccountNumber(), context.getString(R.string.pay_payment_history_to_package_detail));
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(context, PackageDetailItemActivity.class );
                            try
                            {
                                // Sends the order paired with its first detail as JSON under
                                // "Package"; if serialization throws, the activity still starts
                                // without that extra.
                                intent.putExtra("Package", mapper.writeValueAsString( new PairOrder(finalCurrentOrder,finalCurrentOrderDetail)) ) ;
                            }
                            catch (Exception e){
                            }
                            context.startActivity(intent);

                        }
                    });
                }
            }

            else if (indexObject instanceof  PairOrder){

            PairOrder currentObject = ((PairOrder)indexObject);
            final Order order = currentObject.getOrder();
            final OrderDetails orderDetails = currentObject.getOrderDetail();

            LayoutInflater inflater = this.layoutInflator;

            item = inflater.inflate(R.layout.payment_history_item, null);
            if (item != null) {
                Commons_2.overrideFonts(context, item, R.string.font, R.string.font_bold);
            }
            View baseLayout =  item.findViewById(R.id.base_layout);
            item.setTag(baseLayout);

            // The title is the order number placed in a formatted string; the other fields and the
            // blank-aero-tracking fallback work as in the Order branch, using the pair's own
            // detail.
            TextView BigTitle = (TextView) baseLayout.findViewById(R.id.textview_tracking_number);
            BigTitle.setText(String.format(context.getString(R.string.tracking_order_detail), order.getOrderNum()));

            ((TextView) baseLayout.findViewById(R.id.txt_date)).setText(BaseActivity.df.format(order.getCreationDate()));

            ((TextView) baseLayout.findViewById(R.id.txt_detail)).setText(orderDetails.getDescription());
            ((TextView) baseLayout.findViewById(R.id.txt_amount)).setText("$ " +  order.getTotals().getUsdTotal().getTotal());

            ((TextView) baseLayout.findViewById(R.id.txt_ref_number)).setText(
                    (orderDetails.getAeroTracking().trim().isEmpty()) ?
                            orderDetails.getCourierTracking() : orderDetails.getAeroTracking());

            baseLayout.findViewById(R.id.base_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BaseActivity main = (BaseActivity) (context);
                    try {
                        if (BaseActivity.getAeroUser() != null)
                            main.logEvents(BaseActivity.getAeroUser().getAccountNumber(), context.getString(R.string.pay_payment_history_to_order_history));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // A pair opens the order history screen rather than the package detail screen.
                    Intent intent = new Intent(context,  OrderPaymentHistory.class );
                    String orderId = "";

                    try{
                        // Serializes the PairOrder as shown; on failure the exception message is
                        // sent under "Package" in place of JSON.
                        orderId = mapper.writeValueAsString(indexObject);
                    }
                    catch (Exception e){
                        orderId = e.getMessage() ;
                    }
                    // Only this branch adds FLAG_ACTIVITY_NEW_TASK to its intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Package", orderId ) ;
                    context.startActivity(intent);
                }
            });
        }
        return item;
        }

        @Override
        public Filter getFilter() {
            // The filter is created lazily once and then reused, so every query goes through the
            // same ValueFilter.
            if(valueFilter==null) {
                valueFilter=new ValueFilter();
            }
            return valueFilter;
        }

        private class ValueFilter extends Filter {

            //Invoked in a worker thread to filter the data according to the constraint.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if(constraint != null && constraint.length()>0) {

                    LinkedList<TrackingItem> ordersLooked = new LinkedList<>();

                    // Searches OrdersFilter rather than Orders, so widening a query after
                    // narrowing it brings rows back.
                    for(int r = 0; r< ItemPaymentHistoryAdapter.this.OrdersFilter.size(); r++){

                        TrackingItem currentOrderTracking = ItemPaymentHistoryAdapter.this.OrdersFilter.get(r);


                        if(currentOrderTracking instanceof  Order) {

                            Order currentOrder = (Order) currentOrderTracking;


                            // The description and the order number are both compared
                            // case-insensitively, so "ab12" matches "AB123" and "ab123".
                            if (currentOrder.getOrderDetails()[0].getDescription().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                    currentOrder.getOrderNum().toUpperCase().contains(constraint.toString().toUpperCase())) {
                                ordersLooked.add(currentOrderTracking);
                            }
                        }

                        else if (currentOrderTracking instanceof  PairOrder){

                            PairOrder currentOrder = (PairOrder) currentOrderTracking;
                            // For a pair, the pair's own detail description is matched together
                            // with the parent order's number.
                            Order o = currentOrder.getOrder();


                            if ((currentOrder.getOrderDetail().getDescription().toUpperCase().contains(constraint.toString().toUpperCase()) )
                                    || o.getOrderNum().toUpperCase().contains(constraint.toString().toUpperCase())) {
                                ordersLooked.add(currentOrderTracking);
                            }
                        }
                    }

                    results.count = ordersLooked.size();
                    results.values = ordersLooked;

                } else {
                    // A null or empty query publishes the full list instance itself, not a copy.
                    results.count = ItemPaymentHistoryAdapter.this.OrdersFilter.size();
                    results.values = ItemPaymentHistoryAdapter.this.OrdersFilter;
                }
                return results;
            }

            //Invoked in the UI thread to publish the filtering results in the user interface.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the result and asks the list view to rebind; no
                // other state changes.
                ItemPaymentHistoryAdapter.this.Orders = (LinkedList<TrackingItem>) results.values;
                notifyDataSetChanged();
            }
        }

    }
