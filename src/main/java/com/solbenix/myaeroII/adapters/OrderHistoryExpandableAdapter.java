/*
 * Backs an ExpandableListView of order history. Each group is an ItemHistory, and its children are
 * the History entries stored for it in a map keyed by that same object. Group rows show a tracking
 * id chosen from several fields, the date of the item's last history entry, its description, and a
 * product image that is fetched as a bitmap once and then reused from the item. Child rows show a
 * formatted registration time and a name in English or Spanish. Both views parse dates with the
 * same pattern, format successes through BaseActivity.df, and fall back to the raw string on
 * failure.
 */
package com.solbenix.myaeroII.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;

import controllers.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import response.GetOrderHistory.History;
import response.GetOrderHistory.ItemHistory;

public class OrderHistoryExpandableAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Group order is the order of this list, and each element must also be a key in
     * _listDataChild.
     */
    private List<ItemHistory> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<ItemHistory, List<History>> _listDataChild;

    public OrderHistoryExpandableAdapter(Context context, List<ItemHistory> listDataHeader,
                                         HashMap<ItemHistory, List<History>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The header object is the map key, so a header with no map entry makes get return null
        // and this call throw a NullPointerException; getChildrenCount behaves the same way.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        History childText = (History) getChild(groupPosition, childPosition);

        // Recycled rows are reused as they are, so every field below is rewritten on each call to
        // avoid showing an older row's values.
        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.package_history_expandable_item, null);

        }

        convertView.setTag(convertView.findViewById(R.id.base_layout));
        AppCompatTextView txtTime = (AppCompatTextView) convertView.findViewById(R.id.txt_time);
        AppCompatTextView txtDescription = (AppCompatTextView) convertView.findViewById(R.id.txt_description);

        String converDate;

        try {
            // Parsed with HH, the 24-hour field, and no explicit locale. If parsing fails, the raw
            // registration string is shown instead.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = format.parse(childText.getRegistrationDate());
            converDate = BaseActivity.df.format(date);
        } catch (Exception e) {
            converDate = childText.getRegistrationDate();
        }
        txtTime.setText(converDate);
        // English text is chosen only when the user's language code is exactly "en"; any other
        // code, including "EN", shows the Spanish name.
        txtDescription.setText(BaseActivity.getAeroUser().getLanguage().equals("en") ? childText.getName().getEng() : childText.getName().getSpa());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ItemHistory item = (ItemHistory) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.order_history_father_item,
                    null);
        }

        TextView id = (TextView) convertView.findViewById(R.id.text_view_item_id);
        TextView date = (TextView) convertView.findViewById(R.id.textview_date);
        TextView description = (TextView) convertView.findViewById(R.id.textview_order__description);
        ImageView img = (ImageView) convertView.findViewById(R.id.image_view_product);
        ImageView imgArrow = (ImageView) convertView.findViewById(R.id.arrow_img);

        String idText;
        // The id falls back in this order: aerotracking, then courier number, then product id. The
        // first test is exact while the second trims, so an aerotracking of " " is kept, trims to
        // empty, and product id is shown instead.
        if (item.getAerotracking().equals(""))
            idText = item.getCourierNumber();
        else
            idText = item.getAerotracking();

        if (idText.trim().equals("")) {
            idText = item.getProductId();
        }
        id.setText(idText);
        String dateText;
        // The last element of the history array supplies the date, so every group needs at least
        // one history entry; an empty array throws ArrayIndexOutOfBoundsException here.
        History last = item.getHistory()[item.getHistory().length - 1];
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date dateF = format.parse(last.getRegistrationDate());
            dateText = BaseActivity.df.format(dateF);
        } catch (Exception e) {
            dateText = last.getRegistrationDate();
        }
        date.setText(dateText);

        description.setText(item.getDescription());

        // The logo is set first so that a recycled row never keeps another item's image while this
        // item's bitmap is pending.
        img.setImageResource(R.drawable.solbenix_logo);

        // A null bitmap means none has been stored on this item yet. The request receives the item
        // itself rather than the ImageView, and this adapter is added to ServiceController's
        // static baseExpandableListAdapters collection. Once the item holds a bitmap, later calls
        // show it directly.
        if (item.getBitmap() == null) {
            ServiceController sc = new ServiceController();
            ServiceController.baseExpandableListAdapters.add(this);
            sc.imageAsBitmapRequest(item.getImage(), item, R.drawable.preloader, R.drawable.a_logo1);
        } else {
            img.setImageBitmap(item.getBitmap());
        }

        // The arrow is set on every call because recycled group views keep the previous group's
        // arrow.
        if (isExpanded) {
            imgArrow.setImageResource(R.drawable.up_arrow);
        } else {
            imgArrow.setImageResource(R.drawable.down_arrow);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False matches the position-based ids returned by getGroupId and getChildId.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
