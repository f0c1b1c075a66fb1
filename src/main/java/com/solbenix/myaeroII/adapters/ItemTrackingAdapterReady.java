/*
 * Backs a filterable list of tracking entries ready for pick-up, where each entry is either an
 * Order or a PairOrder, an order joined with one of its details. getView inflates a new
 * trackingitem row per entry, fills its number, date, description and localized status label, and
 * makes both tap areas open a history screen that receives the entry as JSON. Searching reads the
 * unfiltered OrdersFiltered and writes the matches into Orders, the list that getCount, getItem
 * and getView use, so an empty query brings every row back. The Context has to be a BaseActivity,
 * because the navigation methods cast it.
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

import controllers.LabelFactory;

import java.util.LinkedList;

import response.NewGetOrders.Order;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;
import response.NewGetOrders.TrackingItem;

public class ItemTrackingAdapterReady extends BaseAdapter implements Filterable {
   private Context context;
   private LayoutInflater layoutInflator;
   /**
    * Rows on screen; publishResults reassigns it after every search, so positions index the
    * filtered list.
    */
   private LinkedList<TrackingItem> Orders;
   /**
    * Unfiltered list searched by every query; it begins as the very same list object as Orders.
    */
   public LinkedList<TrackingItem> OrdersFiltered;
   /**
    * Made on the first getFilter call and shared by all later searches.
    */
   ValueFilter valueFilter;

   public ItemTrackingAdapterReady(Context context, LinkedList<TrackingItem> orders) {
      this.context = context;
      layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      Orders = orders;
      OrdersFiltered = orders;
   }

   @Override
   public int getCount() {
      // Reports the filtered size, so hidden entries produce no rows.
      return Orders.size();
   }

   @Override
   public Object getItem(int position) {
      return Orders.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Position doubles as the id, so ids shift whenever a search removes earlier rows.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A row is built from scratch on each call, and convertView only comes back when no branch
      // handles the entry.
      final TrackingItem indexObject = Orders.get(position);
      final View view;

      if(indexObject instanceof Order){
         final Order order = (Order) indexObject;

         // Orders carrying exactly one detail are drawn here; any other count falls through to the
         // PairOrder check.
         if(order.getOrderDetails().length == 1){
            final OrderDetails orderDetails = order.getOrderDetails()[0];

            view = layoutInflator.inflate(R.layout.trackingitem, null);

            if (view != null) {
               Commons_2.overrideFonts(context, view, R.string.font,R.string.font_bold);
            }

            final View trackingItemView = view.findViewById(R.id.base_layout);
            view.setTag(trackingItemView);

            final String trackingNumber;
            // The order number wins when non-empty, otherwise the courier tracking is used; for
            // example, an order number "A7" is shown even if courier tracking exists. getOrderNum
            // must be non-null.
            if(!order.getOrderNum().isEmpty()){
               trackingNumber = order.getOrderNum();
            }else{
               trackingNumber = orderDetails.getCourierTracking();
            }

            // If both numbers are empty, the row is returned as inflated, with blank fields and no
            // tap handlers.
            if(!TextUtils.isEmpty(trackingNumber)){

               final TextView number = (TextView) trackingItemView.findViewById(R.id.textview_tracking_number);
               number.setText(trackingNumber);

               final TextView creationDate = (TextView) trackingItemView.findViewById(R.id.textview_date);
               // Creation date of the entry is shown here; the PairOrder branch uses the parent
               // order's order date.
               creationDate.setText(context.getString(R.string.global_date) + " " + BaseActivity.df.format(indexObject.getCreationDate()));

               final TextView description = (TextView) trackingItemView.findViewById(R.id.textview_order_detail);
               description.setText(orderDetails.getDescription());

               final View checkBoxPickup = trackingItemView.findViewById(R.id.checkBoxPickup);
               // The pickup checkbox is made invisible but still occupies its layout space.
               checkBoxPickup.setVisibility(View.INVISIBLE);

               final TextView statusButton = (TextView) trackingItemView.findViewById(R.id.button_label_status);
               // "en" selects the English name and every other language the Spanish one;
               // getAeroUser must be non-null at this point.
               final String buttonText = BaseActivity.getAeroUser().getLanguage().equals("en") ? orderDetails.getItemStatus().getName().getEng() : orderDetails.getItemStatus().getName().getSpa();
               statusButton.setText(" " + buttonText + " ");

               final LabelFactory labelFactory = new LabelFactory(context);
               labelFactory.makeupButton(statusButton, orderDetails.getButtonColor());

               try{
                  final ImageView image = (ImageView) trackingItemView.findViewById(R.id.imageview_product);
                  // The generic box drawable is always used for single-detail Orders, and errors
                  // while setting it are swallowed.
                  image.setImageResource(R.drawable.box_package_item);
               }catch(Exception e){
                  e.getMessage();
               }

               final View mainTap = trackingItemView.findViewById(R.id.linear_main_tap);
               mainTap.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     // Both tap areas trigger the same navigation.
                     goToPackageHistory(order);
                  }});

               final View trackingNumberTap = trackingItemView.findViewById(R.id.textview_tracking_tap);
               trackingNumberTap.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     goToPackageHistory(order);
                  }});
            }

            // Early return keeps a finished Order row from reaching the PairOrder block.
            return view;
         }
      } if (indexObject instanceof PairOrder){
         final PairOrder pairOrder = (PairOrder) indexObject;
         final Order order = pairOrder.getOrder();
         final OrderDetails orderDetails = pairOrder.getOrderDetail();

         view = layoutInflator.inflate(R.layout.trackingitem, null);

         if (view != null) {
            Commons_2.overrideFonts(context, view, R.string.font,R.string.font_bold);
         }

         final View trackingItemView = view.findViewById(R.id.base_layout);
         view.setTag(trackingItemView);

         final TextView number = (TextView) trackingItemView.findViewById(R.id.textview_tracking_number);
         // Order number formatted through the tracking_order_detail string resource.
         number.setText(String.format(context.getString(R.string.tracking_order_detail),order.getOrderNum()));

         final TextView creationDate = (TextView) trackingItemView.findViewById(R.id.textview_date);
         creationDate.setText(context.getString(R.string.global_date) + " " + BaseActivity.df.format(order.getOrderDate()));

         final TextView description = (TextView) trackingItemView.findViewById(R.id.textview_order_detail);
         description.setText(orderDetails.getDescription());

         final TextView statusButton = (TextView) trackingItemView.findViewById(R.id.button_label_status);
         final String buttonText = BaseActivity.getAeroUser().getLanguage().equals("en") ? orderDetails.getItemStatus().getName().getEng() : orderDetails.getItemStatus().getName().getSpa();
         statusButton.setText(" " + buttonText + " ");

         final LabelFactory labelFactory = new LabelFactory(context);
         labelFactory.makeupButton(statusButton, orderDetails.getButtonColor());

         final View checkBoxPickup = trackingItemView.findViewById(R.id.checkBoxPickup);
         checkBoxPickup.setVisibility(View.INVISIBLE);

         try{
            final ImageView image = (ImageView) trackingItemView.findViewById(R.id.imageview_product);
            // A loaded bitmap is preferred; without one the default box drawable is shown.
            if(orderDetails.getImage() == null) image.setImageResource(R.drawable.box_package_item);
            else image.setImageBitmap(orderDetails.getImage());
         }catch(Exception e){
            e.getMessage();
         }

         final View mainTap = trackingItemView.findViewById(R.id.linear_main_tap);
         mainTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goToOrderHistory(pairOrder);
            }});

         final View trackingNumberTap = trackingItemView.findViewById(R.id.textview_tracking_tap);
         trackingNumberTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goToOrderHistory(pairOrder);
            }});

      } else view = convertView;
      return view;
   }

   /**
    * Records the ready-for-pick-up to order history event for a signed-in user, then starts
    * OrderHistory or PackageHistory with the pair as JSON in the "Package" extra.
    */
   private void goToOrderHistory(PairOrder pairOrder){
      final BaseActivity act = (BaseActivity) context;
      try{
         if(BaseActivity.getAeroUser() != null){
            // Errors from logging are printed and do not stop navigation.
            act.logEvents(BaseActivity.getAeroUser().getAccountNumber(), context.getString(R.string.track_ready_pick_up_to_order_history));
         }
      }catch( Exception e){
         e.printStackTrace();
      }
      final Intent i;
      // Whitespace-only or empty aero tracking leads to OrderHistory, and anything else to
      // PackageHistory; the value must not be null.
      if(pairOrder.getOrderDetail().getAeroTracking().trim().isEmpty()){
         i = new Intent(context, OrderHistory.class);
      } else i = new Intent(context, PackageHistory.class);

      String packageJson;
      try {
         packageJson = BaseActivity.mapper.writeValueAsString(pairOrder);
      } catch (Exception e) {
         // A serialization error puts the exception message in the extra, and the activity is
         // still started.
         packageJson = e.getMessage();
      }
      i.putExtra("Package",packageJson);
      context.startActivity(i);
   }
   /**
    * Always goes to PackageHistory, pairing the Order with its first detail so the extra has the
    * same JSON shape as the one goToOrderHistory sends.
    */
   private void goToPackageHistory(Order order){
      final BaseActivity act = (BaseActivity) context;
      try{
         if(BaseActivity.getAeroUser() != null){
            act.logEvents(BaseActivity.getAeroUser().getAccountNumber(), context.getString(R.string.track_ready_pick_up_to_package_history));
         }
      }catch( Exception e){
         e.printStackTrace();
      }
      final Intent i = new Intent(context, PackageHistory.class);
      String packageJson;
      try {
         // An Order with an empty details array throws here and is caught, so its exception
         // message is sent.
         final PairOrder pairOrder = new PairOrder(order,order.getOrderDetails()[0]);
         packageJson = BaseActivity.mapper.writeValueAsString(pairOrder);
      } catch (Exception e) {
         packageJson = e.getMessage();
      }
      i.putExtra("Package",packageJson);
      context.startActivity(i);
   }

   @Override
   public Filter getFilter() {
      if(valueFilter==null) {
         valueFilter=new ValueFilter();
      }
      return valueFilter;
   }

   private class ValueFilter extends Filter {

      //Invoked in a worker thread to filter the data according to the constraint.
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
         final FilterResults results = new FilterResults();
         final LinkedList<TrackingItem> filterList = new LinkedList<>();
         if (constraint != null && constraint.length() > 0) {

            // Every query scans the full OrdersFiltered list, never the previous result.
            for (int i = 0; i < OrdersFiltered.size(); i++) {
               final TrackingItem trackingItem = OrdersFiltered.get(i);
               if (trackingItem instanceof PairOrder) {
                  final PairOrder pairdOrder = (PairOrder) trackingItem;
                  // Upper-casing both sides gives a case-insensitive substring test, description
                  // first and then order number, and each pair is added at most once; for example,
                  // "ab12" matches order number "XAB123".
                  if(pairdOrder.getOrderDetail().getDescription().toUpperCase().contains(constraint.toString().toUpperCase())){
                     filterList.add(pairdOrder);
                  }else if(pairdOrder.getOrder().getOrderNum().toUpperCase().contains(constraint.toString().toUpperCase())){
                     filterList.add(pairdOrder);
                  }
               }  else if (trackingItem instanceof Order) {
                  final Order order = (Order) trackingItem;
                  // For Orders, the order number is tested before the first detail's description;
                  // entries of other types are dropped for any non-empty query.
                  if(order.getOrderNum().toUpperCase().contains(constraint.toString().toUpperCase())){
                     filterList.add(order);
                  }else if(order.getOrderDetails()[0].getDescription().toUpperCase().contains(constraint.toString().toUpperCase())){
                     filterList.add(order);
                  }
               }
            }
            results.count = filterList.size();
            results.values = filterList;
         } else {
            results.count = OrdersFiltered.size();
            // With no query, the full list object itself becomes the result.
            results.values = OrdersFiltered;
         }
         return results;
      }
      @SuppressWarnings("unchecked")
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
         // Called on the UI thread; swapping Orders and notifying refreshes the list.
         Orders = (LinkedList<TrackingItem>) results.values;
         notifyDataSetChanged();
      }
   }
}
