/*
 * Shows one row per PairOrder with the detail's description and image, and opens
 * OrderPackageDetailActivity for a tapped row, passing that entry as JSON in the "Package" extra.
 * Rows whose detail has no loaded bitmap request the image through ServiceController, with this
 * adapter added to ServiceController.baseAdapters.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.OrderPackageDetailActivity;

import controllers.ServiceController;

import java.util.LinkedList;

import response.NewGetOrders.PairOrder;

public class OrderDetailItemAdapter extends BaseAdapter {
   private Context context;
   private LayoutInflater layoutInflator;
   private LinkedList<PairOrder> orderItems;

   public OrderDetailItemAdapter(Context context, LinkedList<PairOrder> orderItems) {
      this.context = context;
      this.layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Final copy of the position, so the click listener below can read it.
      final int p = position;
      // A new row is inflated on every call, and convertView is not reused.
      final View view = layoutInflator.inflate(R.layout.order_detail_list_item_arrow, null);

      if (view != null) {
         Commons_2.overrideFonts(context, view, R.string.font,R.string.font_bold);
      }

      final View orderDetailListItemArrow = view.findViewById(R.id.base_layout);
      view.setTag(orderDetailListItemArrow);

      final TextView description = (TextView) view.findViewById(R.id.textview_order_detail_item_package_description);
      description.setText(orderItems.get(p).getOrderDetail().getDescription());

      try{
         final ImageView image = (ImageView) view.findViewById(R.id.imageview_order_detail_item_package_description);
         // With no bitmap yet, the detail's image URL, the ImageView and two drawable resources
         // are handed to imageRequest, and this adapter is added to baseAdapters again on each
         // such call.
         if(orderItems.get(p).getOrderDetail().getImage() == null) {
            final ServiceController serviceController = new ServiceController();
            ServiceController.baseAdapters.add(this);
            serviceController.imageRequest(orderItems.get(p).getOrderDetail().getImageUrl(),
                    image,
                    R.drawable.preloader,
                    R.drawable.a_logo1);
         }
         else image.setImageBitmap(orderItems.get(p).getOrderDetail().getImage());
      }catch(Exception e){
         e.getMessage();
      }

      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            final Intent i = new Intent(context, OrderPackageDetailActivity.class);
            try {
               final String packageJson = BaseActivity.mapper.writeValueAsString(orderItems.get(p));
               i.putExtra("Package",packageJson);
               // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an
               // Activity.
               i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(i);
            } catch (Exception e) {
               // If serialization fails, nothing is started and the tap has no visible effect.
               e.getMessage();
            }
         }});

      return view;
   }
}
