/*
 * Feeds an expandable list of package charges grouped under header titles. _listDataHeader fixes
 * the order of the groups and _listDataChild maps each title to the charges under it, so both the
 * child lookups and the counts go through the header list first. Group rows show the title in
 * upper case, and a title containing "subtotal" is replaced by the localized subtotal text. Child
 * rows show each charge's description and an amount formatted by Utils.parseCurrency, taken in
 * local currency or USD according to the flag fixed at construction.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import model.currency.Currency;
import model.packageObject.PackageCharges;

import utils.Utils;

public class CustomPackageChargesAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, charges under that header
    private HashMap<String, List<PackageCharges>> _listDataChild;
    /**
     * Selects which amount each child row shows and is also passed on to parseCurrency.
     */
    private boolean _showLocalCurrency;
    /**
     * Forwarded unchanged to parseCurrency for every child row.
     */
    private List<Currency> _currencyList;

    public CustomPackageChargesAdapter(Context context, List<String> listDataHeader,
                                       HashMap<String, List<PackageCharges>> listChildData, List<Currency> currencyList, boolean showLocalCurrency) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this._showLocalCurrency = showLocalCurrency;
        this._currencyList = currencyList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Every header in _listDataHeader needs a key in _listDataChild; a missing key makes get
        // return null and the chained get throw.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, matching hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final PackageCharges charge = (PackageCharges) getChild(groupPosition, childPosition);

        // Rows are inflated only when no recycled view is supplied, so fonts are set once at
        // inflation and recycled rows keep them.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.charges_item, null);
            if (convertView != null) {
                Commons_2.overrideFonts(this._context, convertView, R.string.font, R.string.font_bold);
            }
        }
        Utils utils = new Utils();
        // The user's language is reapplied before each child row is filled, which needs a
        // signed-in user to be present.
        utils.setAppLanguage(BaseActivity.getAeroUser().getLanguage(), _context);

        DecimalFormat df2 = new DecimalFormat(".##");



        TextView textCharge = (TextView) convertView.findViewById(R.id.txt_charge);
        textCharge.setText(charge.getDescription());

        TextView textChargeDetail = (TextView) convertView.findViewById(R.id.txt_charge_detail);

        // With the flag set, a charge's local amount is shown; otherwise its USD amount, both
        // passed through the same currency formatter.
        if (_showLocalCurrency){
            textChargeDetail.setText(utils.parseCurrency(charge.getAmountLocal(),_currencyList,_context,_showLocalCurrency));
        }else{
            textChargeDetail.setText(utils.parseCurrency(charge.getAmountUSD(),_currencyList,_context,_showLocalCurrency));
        }


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header-to-map lookup as getChild, so it has the same requirement that
        // every header has an entry.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.charges_item_group_header, null);
            if (convertView != null) {
                Commons_2.overrideFonts(this._context, convertView, R.string.font, R.string.font_bold);
            }
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.charges_item_header);



        // The check ignores case, e.g. "Subtotal USD" shows the localized subtotal string in
        // capitals while "Freight" shows "FREIGHT".
        if (!headerTitle.toLowerCase().contains("subtotal")){
            lblListHeader.setText(headerTitle.toUpperCase());
        }else{
            lblListHeader.setText(convertView.getResources().getString(R.string.global_subtotal).toUpperCase());
        }




        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positional, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every charge row can be selected.
        return true;
    }


}
