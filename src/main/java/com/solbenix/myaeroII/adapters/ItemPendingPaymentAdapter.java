/*
 * Backs a filterable list of pending payments in which the user turns rows on with a switch, while
 * the adapter keeps the running selection. That selection is made of the checked positions, their
 * USD sum in totalDue, and the group of type codes that may be checked together. Each toggle
 * updates that state, rebinds every row so switches of other groups turn disabled, and redraws the
 * banner in CurrentViwer with the count, the total and the continue button's look. Rows that need
 * a value or an invoice refuse toggling with a toast. getCheckedItemsIds maps the selection back
 * to item numbers, and ValueFilter narrows the shown list from pendingItemFilter.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PaymentPackageActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kyleduo.switchbutton.SwitchButton;

import controllers.ServiceController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import response.PenddingPayment.PendingItems;

import utils.Utils;

public class ItemPendingPaymentAdapter extends BaseAdapter implements Filterable  {

    private Context context;
    /**
     * The list shown and indexed by position, including the positions stored in checkedItems.
     */
    public LinkedList<PendingItems> pendingItems;
    /**
     * The full list each query searches; it starts as the same instance as pendingItems and is
     * never reassigned afterwards.
     */
    public LinkedList<PendingItems> pendingItemFilter;
    private LayoutInflater layoutInflator;
    public ValueFilter valueFilter;

    /**
     * Sum of the parsed USD amounts of checked rows; forced back to 0.0 when nothing is checked or
     * a filter result is published.
     */
    public double totalDue = 0.0;
    private Utils utils = new Utils() ;

    /**
     * Holds Integer positions into pendingItems as currently shown. After a filter publishes, the
     * selection is cleared.
     */
    public HashSet checkedItems = new HashSet();
    /**
     * Type codes currently selectable. Empty allows any type; otherwise it holds the group of the
     * first checked row, either 0, 1 and 3 together or 2 alone.
     */
    public List<Integer> typeSelection = new ArrayList<Integer>();
    /**
     * The screen view that holds the total banner and the continue button updatePriceBanner writes
     * to.
     */
    public View CurrentViwer = null;
    /**
     * Counts checked rows whose type is in the current group; when it reaches zero, typeSelection
     * is emptied so any group can be chosen again.
     */
    private  int SelectionCounter = 0;

    public ItemPendingPaymentAdapter(Context c, LinkedList<PendingItems> pendingItems, View currentView) {
        this.context = c;
        this.layoutInflator = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pendingItems = pendingItems;
        this.pendingItemFilter = pendingItems;
        this.CurrentViwer = currentView;
    }

    /**
     * Redraws the banner for a count and a total; the price is formatted with the current user's
     * currency list, so BaseActivity.getAeroUser() must return a user.
     */
    public void updatePriceBanner(int items, double price){
        ((TextView)this.CurrentViwer.findViewById(R.id.textview_total_due)).setText(this.context.getString(R.string.pay_total_due));
        ((TextView)this.CurrentViwer.findViewById(R.id.textview_items_seleted)).setText(this.context.getString(R.string.pay_s_items_selected,items));

        // With zero items the button gets the disabled shape and the price shows 0.0, whatever
        // price was passed.
        if (items == 0)  {
            this.CurrentViwer.findViewById(R.id.continue_to_pay).setBackground(this.context.getResources().getDrawable(R.drawable.btn_003_disable_shape));
            ((TextView)this.CurrentViwer.findViewById(R.id.textview_items_price)).setText(utils.parseCurrency(0.0,BaseActivity.getAeroUser().getCurrencyList(),this.CurrentViwer.getContext(),false));
        }
        else{
            this.CurrentViwer.findViewById(R.id.continue_to_pay).setBackground(this.context.getResources().getDrawable(R.drawable.btn_001_active_shape));
            ((TextView)this.CurrentViwer.findViewById(R.id.textview_items_price)).setText(utils.parseCurrency(price,BaseActivity.getAeroUser().getCurrencyList(),this.CurrentViwer.getContext(),false));
        }
    }

    @Override
    public int getCount() {
        return pendingItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return pendingItems.get(arg0) ;
    }

    @Override
    public long getItemId(int arg0) {
        // Position serves as the id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ObjectMapper mapper = new ObjectMapper()  ;
        final PendingItems indexObject = pendingItems.get(position);
        // The type text must parse as an integer after trimming, or binding the row throws
        // NumberFormatException.
        final int currentType = Integer.parseInt(indexObject.getType().trim());
        // Calls setAppLanguage with the current user's language before any strings are read for
        // the row; this also needs a current user.
        utils.setAppLanguage(BaseActivity.getAeroUser().getLanguage(),this.context);
        LayoutInflater inflater = this.layoutInflator;
        // A fresh row is inflated each time, so convertView is not reused.
        View item = inflater.inflate(R.layout.item_pending_payment, null);

        if(item!=null)
            Commons_2.overrideFonts(context,item, R.string.font,R.string.font_bold);

        View baseLayout =  item.findViewById(R.id.base_layout);

        item.setTag(baseLayout);

        String value = indexObject.getNumber();
        // A row whose number is empty is returned unfilled, with no switch handling and no tap
        // handlers.
        if(!TextUtils.isEmpty(value)) {
            TextView BigTitle = (TextView) baseLayout.findViewById(R.id.textview_tracking_number);

            // Type text containing "2" gets a prefixed title, and further down its arrow is hidden
            // and no tap handlers are attached.
            if(indexObject.getType().contains("2")){
                 BigTitle.setText(context.getString(R.string.pay_order_detail)+ value);
            }else{
                BigTitle.setText(value);
            }

            TextView txt  = (TextView)baseLayout.findViewById(R.id.textview_date);

            Date tempDate = new Date();
            // The date is expected as year-month-day, a literal T, then hours, minutes and
            // seconds; if parsing fails, the date text keeps whatever the layout set.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                tempDate = format.parse(indexObject.getDate());
            } catch (Exception e) {
                tempDate = null;
            }
            if(tempDate!=null) {
                txt.setText(context.getString(R.string.global_date) + " " + BaseActivity.df.format(tempDate));
            }
            final com.kyleduo.switchbutton.SwitchButton indexChecker =((com.kyleduo.switchbutton.SwitchButton)baseLayout.findViewById(R.id.checkBoxPendingPayment));
            ((TextView)baseLayout.findViewById(R.id.textview_description)).setText(indexObject.getDescription());

            if(indexChecker!=null)
                try {

                    // The state comes from checkedItems and is set before the listener is
                    // attached, so restoring it on a fresh switch is not counted as a toggle.
                    indexChecker.setChecked(this.checkedItems.contains(position));

                    if(indexChecker.isChecked())
                        indexChecker.setBackColor(ColorStateList.valueOf(this.context.getResources().getColor(R.color.loginBg)));
                    else
                        indexChecker.setBackColor(ColorStateList.valueOf(this.context.getResources().getColor(R.color.StandartBackground)));

                    // Example: after a type 1 row is checked, typeSelection is [0, 1, 3], so type
                    // 3 rows stay enabled while type 2 rows are disabled and greyed.
                    indexChecker.setEnabled((typeSelection.contains(currentType) || typeSelection.isEmpty()));

                    if(!indexChecker.isEnabled())
                        setBackgroundEnable(item,false);
                    else
                        setBackgroundEnable(item,true);


                    indexChecker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // Rows that need a value or an invoice never join the selection; a
                                // toast asks for updated information and the switch's back color
                                // is reset.
                                if(!indexObject.isRequiredValue() && !indexObject.isRequiredInvoice()){

                                        final List normalCheckIds = Arrays.asList(0,1,3);
                                        final List IOSCheckId = Arrays.asList(2);

                                        if(isChecked){

                                            // Turning on a switch whose type is outside the
                                            // current group adds nothing to the selection.
                                            if(typeSelection.contains(currentType) || typeSelection.isEmpty()){
                                                if( normalCheckIds.contains(currentType) )
                                                    typeSelection = normalCheckIds;
                                                else
                                                    typeSelection = IOSCheckId;
                                                SelectionCounter++;

                                                ItemPendingPaymentAdapter.this.checkedItems.add(position);
                                                // Example: checking rows with USD "12.50" and " 7.25
                                                // " gives a totalDue of 19.75 after trimming; an
                                                // unparsable amount is skipped, so that row counts
                                                // but adds nothing.
                                                try{ItemPendingPaymentAdapter.this.totalDue += Double.parseDouble(indexObject.getAmount().getUsd().trim());}catch(Exception e){e.getMessage();}
                                            }
                                        }
                                        else{
                                            // SelectionCounter drops only for rows of the current
                                            // group, and the group resets once the counter reaches
                                            // zero.
                                            if(typeSelection.contains(currentType)){
                                                SelectionCounter--;
                                                if(SelectionCounter == 0)
                                                    typeSelection = new ArrayList<Integer>();
                                            }
                                            ItemPendingPaymentAdapter.this.checkedItems.remove(position);
                                            try{ItemPendingPaymentAdapter.this.totalDue -= Double.parseDouble(indexObject.getAmount().getUsd().trim());}catch(Exception e){e.getMessage();}
                                        }

                                        // Rebinding every row refreshes each switch's enabled
                                        // state for the new typeSelection.
                                        ItemPendingPaymentAdapter.this.notifyDataSetChanged();

                                        // Snaps the total to exactly zero, so floating-point
                                        // leftovers from repeated adding and subtracting never
                                        // show when no items are selected.
                                        if(ItemPendingPaymentAdapter.this.checkedItems.size() <= 0){
                                            ItemPendingPaymentAdapter.this.totalDue = 0.0;
                                        }
                                        updatePriceBanner(ItemPendingPaymentAdapter.this.checkedItems.size(), ItemPendingPaymentAdapter.this.totalDue);

                                }else{
                                    Toast.makeText(ItemPendingPaymentAdapter.this.context, ItemPendingPaymentAdapter.this.context.getResources()
                                            .getString(R.string.pay_update_information),Toast.LENGTH_SHORT).show();
                                    indexChecker.setBackColor(ColorStateList.valueOf(ItemPendingPaymentAdapter.this.context.getResources().getColor(R.color.StandartBackground)));
                                }

                        }
                    });
                }
                catch (Exception e){
                     e.getMessage();
                }


            ((TextView)baseLayout.findViewById(R.id.button_label_status)).setVisibility(View.INVISIBLE);
            try{
                ImageView imgBG = (ImageView)baseLayout.findViewById(R.id.imageview_product);
                ServiceController innerController = new ServiceController();

                // Adds this adapter to ServiceController's static baseAdapters collection on every
                // bind that reaches this line.
                ServiceController.baseAdapters.add(this);
                imgBG.setImageResource(R.drawable.solbenix_logo);
                // The logo is shown first. Without a stored bitmap, ServiceController is asked to
                // fetch the item's image URL; otherwise the stored bitmap is shown. Any exception
                // in this block is swallowed.
                if(indexObject.getImage()==null)
                    innerController.imageAsBitmapRequest(indexObject.getImageUrl(),indexObject,R.drawable.preloader, R.drawable.a_logo1);
                else
                    imgBG.setImageBitmap(indexObject.getImage());
            }catch(Exception e){e.getMessage();}

            ((TextView)baseLayout.findViewById(R.id.textview_mount)).setText("$"+indexObject.getAmount().getUsd());

            if(indexObject.getType().contains("2")){
                baseLayout.findViewById(R.id.arrow_wrapper).setVisibility(View.INVISIBLE);
            }
            else {
                // The arrow, the main area and the price area each open the package screen in the
                // same way.
                baseLayout.findViewById(R.id.arrow_wrapper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity main = (BaseActivity) (ItemPendingPaymentAdapter.this.context);
                        String packageInString = "";
                        try {
                            if (BaseActivity.getAeroUser() != null)
                                main.logEvents(BaseActivity.getAeroUser().getAccountNumber(), ItemPendingPaymentAdapter.this.context.getString(R.string.pay_pending_payment_to_package_detail));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(ItemPendingPaymentAdapter.this.context, PaymentPackageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            // The item goes as JSON under "PendingItems"; if serialization fails,
                            // the exception message is sent instead.
                            packageInString = mapper.writeValueAsString(indexObject);
                        } catch (Exception e) {
                            packageInString = e.getMessage();
                        }

                        intent.putExtra("PendingItems", packageInString);
                        ItemPendingPaymentAdapter.this.context.startActivity(intent);
                    }
                });

                baseLayout.findViewById(R.id.linear_main_tap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity main = (BaseActivity) (ItemPendingPaymentAdapter.this.context);
                        String packageInString = "";
                        try {
                            if (BaseActivity.getAeroUser() != null)
                                main.logEvents(BaseActivity.getAeroUser().getAccountNumber(), ItemPendingPaymentAdapter.this.context.getString(R.string.pay_pending_payment_to_package_detail));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(ItemPendingPaymentAdapter.this.context, PaymentPackageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {packageInString = mapper.writeValueAsString(indexObject);} catch (Exception e) {packageInString = e.getMessage();}
                        intent.putExtra("PendingItems", packageInString);
                        ItemPendingPaymentAdapter.this.context.startActivity(intent);
                    }
                });

                baseLayout.findViewById(R.id.price_wrapper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity main = (BaseActivity) (ItemPendingPaymentAdapter.this.context);
                        String packageInString = "";
                        try {
                            if (BaseActivity.getAeroUser() != null)
                                main.logEvents(BaseActivity.getAeroUser().getAccountNumber(), ItemPendingPaymentAdapter.this.context.getString(R.string.pay_pending_payment_to_package_detail));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(ItemPendingPaymentAdapter.this.context, PaymentPackageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {packageInString = mapper.writeValueAsString(indexObject);} catch (Exception e) {packageInString = e.getMessage();}
                        intent.putExtra("PendingItems", packageInString);
                        ItemPendingPaymentAdapter.this.context.startActivity(intent);
                    }
                });

            }

            // Rows that need a value or an invoice are greyed even when their switch is enabled.
            if(indexObject.isRequiredValue() || indexObject.isRequiredInvoice()){
                setBackgroundEnable(item,false);
            }

        }

        return item;
    }

    /**
     * Applies one color to the three tap areas and the row: opaque white when enabled, otherwise
     * the StandartBackground color.
     */
    private void setBackgroundEnable(View item, Boolean enable){

            int desicion = (enable)? 0xffffffff : this.context.getResources().getColor(R.color.StandartBackground);

            (item.findViewById(R.id.arrow_wrapper)).setBackgroundColor(desicion);
            (item.findViewById(R.id.linear_main_tap)).setBackgroundColor(desicion);
            (item.findViewById(R.id.price_wrapper)).setBackgroundColor(desicion);
            (item.findViewById(R.id.price_wrapper)).setBackgroundColor(desicion);
            item.setBackgroundColor( desicion );
    }

    /**
     * Maps checked positions to item numbers in the shown list; the order follows HashSet
     * iteration, not list order.
     */
    public String[] getCheckedItemsIds(){
        String[] ids = new String[this.checkedItems.size()];
        int below = 0;

        Object[] indexes = this.checkedItems.toArray();

        for( Object cuurentItem: indexes){
            // Positions were stored by add(position) as boxed Integers, so this unboxing cast
            // succeeds.
            int index = (int) cuurentItem;
            ids[below] = this.pendingItems.get(index).getNumber();
            below = below + 1;
        }

        return ids;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and then reused for every query.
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

                LinkedList<PendingItems> Packages = new LinkedList<>();

                // Always searches the full pendingItemFilter, so each query replaces the previous
                // result rather than narrowing it.
                for(int x = 0; x<pendingItemFilter.size(); x++){

                    PendingItems package_ = pendingItemFilter.get(x);
                    // The description and the aero tracking are both compared case-insensitively.
                    if (
                           (package_.getDescription().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                           package_.getAeroTrack().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        Packages.add(package_);
                    }
                }

                results.count = Packages.size();
                results.values = Packages;

            } else {
                // A null or empty query publishes the full list instance itself.
                results.count = pendingItemFilter.size();
                results.values = pendingItemFilter;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is replaced. pendingItemFilter keeps the full list for later
            // queries, and the selection is cleared because its positions refer to the old list.
            pendingItems = (LinkedList<PendingItems>) results.values;
            checkedItems.clear();
            typeSelection = new ArrayList<Integer>();
            SelectionCounter = 0;
            totalDue = 0.0;
            // The banner shows zero items and the disabled button; as with every banner update,
            // this needs a current user.
            updatePriceBanner(0, totalDue);
            notifyDataSetChanged();
        }
    }

}
