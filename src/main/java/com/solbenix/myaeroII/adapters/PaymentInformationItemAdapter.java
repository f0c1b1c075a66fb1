/*
 * Lists the user's payment methods, choosing for each item between PayPal content and card content
 * within the same payment_method row. getView picks the branch from the type name. The two update
 * methods fill the title, brand icon and two label/value pairs, and getCardDrawable maps a
 * lowercase brand or type name to an icon. Default methods get a visible preferred marker, and
 * each row's edit button asks the hosting PaymentInformation activity to delete that method.
 * Errors inside the update methods are kept in the public error field instead of being thrown.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.PaymentInformation;

import java.util.List;

import model.payment.PaymentMethod;

/**
 * Adapter for the list of the user's payment methods.
 */
public class PaymentInformationItemAdapter extends BaseAdapter {

    /**
     * Holds the message of the last exception caught by updatePaypalItem or updateCardItem; each
     * later failure overwrites it, and nothing here clears it.
     */
    public String error;
    /*Context used to access all the context related to the Application.*/
    private Context context;
    /*The obects that "inflates" the ListView item.*/
    private LayoutInflater layoutInflator;
    private List<PaymentMethod> paymentMethodItems;

    /**
     * Constructor que carga la lista de metodos de pago.
     *
     * @param context context del activity.
     * @param items   metodos de pago.
     */
    public PaymentInformationItemAdapter(Context context,
                                         List<PaymentMethod> items) {
        this.context = context;
        layoutInflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        paymentMethodItems = items;
    }

    @Override
    public int getCount() {
        return paymentMethodItems.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentMethodItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        // variable for gettings and setting data when building the list.
        final PaymentMethod tempValues = paymentMethodItems.get(position);

        View row = null;

        // A new row is inflated for every position, so the default-method views only ever need to
        // be turned on, never reset for non-default rows.
        row = layoutInflator.inflate(R.layout.payment_method,
                null);

        // Setting fonts.
        if (row != null) {
            Commons_2.overrideFonts(context, row, R.string.font,
                    R.string.font_bold);
        }

        row.setTag(row.findViewById(R.id.base_layout));
        // The match is case-insensitive and partial, so a type name such as "PayPal Express" takes
        // the PayPal branch, while an empty name always takes the card branch.
        if (!TextUtils.isEmpty(tempValues.getType().getName()) &&
                tempValues.getType().getName().toLowerCase().contains("paypal")) {
            updatePaypalItem(tempValues, row);
        } else {
            updateCardItem(tempValues, row);
        }

        //Verify if this payment method is the default.
        if (tempValues.getIsDefault()) {
            // Four views are revealed together for the default method: the favorite marker, the
            // third feature icon, and the third value text, which gets the preferred-method label.
            row.findViewById(R.id.favorite).setVisibility(View.VISIBLE);
            ((ImageView) row.findViewById(R.id.imageview_feature3)).setVisibility(View.VISIBLE);
            ((TextView) row.findViewById(R.id.textview_value3)).setText(context.getString(R.string.profile_preferred_payment_method));
            ((TextView) row.findViewById(R.id.textview_value3)).setVisibility(View.VISIBLE);
        }
        // The listener looks the item up by the captured position at click time and acts only when
        // the context is a PaymentInformation activity; exceptions from the request are ignored.
        row.findViewById(R.id.btn_edit_payment_method).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (context instanceof PaymentInformation) {
                        ((PaymentInformation) context).requestDeletePaymentMethod(paymentMethodItems.get(position));
                    }
                } catch (Exception ex) {
                }
            }
        });

        return row;
    }

    /**
     * Set the icon that represents the type of card.
     *
     * @param type String of the card type.
     * @return int drawable resource id.
     */
    private int getCardDrawable(String type) {
        // Callers pass lowercase strings that have already passed a TextUtils.isEmpty check, which
        // keeps null out of this switch. For example, "Amex" becomes "amex" and maps to
        // card_american, the same icon as "american express"; any unlisted value, such as "jcb",
        // gets the preloader drawable.
        switch (type) {
            case "visa":
                return R.drawable.card_visa;
            case "mastercard":
                return R.drawable.card_mastercard;
            case "paypal":
                return R.drawable.card_paypal;
            case "american express":
            case "amex":
                return R.drawable.card_american;
            case "discover":
                return R.drawable.card_discover;
            default:
                return R.drawable.preloader;
        }
    }

    /**
     * Update the PayPal info.
     *
     * @param tempValues PaymentMethod to show.
     * @param view       View with the card layout.
     */
    private void updatePaypalItem(final PaymentMethod tempValues, View view) {
        try {
            ImageView paymentMethodProvider = (ImageView) view
                    .findViewById(R.id.imageview_card_provider);

            // Title and icon are set only when the type name is non-empty; otherwise they keep the
            // layout's defaults.
            if (!TextUtils.isEmpty(tempValues.getType().getName())) {
                ((TextView) view
                        .findViewById(R.id.textview_payment_title))
                        .setText(tempValues.getType().getName());
                paymentMethodProvider.setImageResource(getCardDrawable(tempValues.getType()
                        .getName().toLowerCase()));
            }
            ((TextView) view.findViewById(R.id.textview_feature1)).setText(context.getString(R.string.profile_email_0));
            ((TextView) view.findViewById(R.id.textview_feature2)).setText("");
            // PayPal rows use the first pair for the email label and the method name, and blank
            // out the second pair.
            if (!TextUtils.isEmpty(tempValues.getName())) {
                ((TextView) view.findViewById(R.id.textview_value1)).setText(tempValues.getName());
            }
            ((TextView) view.findViewById(R.id.textview_value2)).setText("");
        } catch (Exception e) {
            error = e.getMessage();
        }

    }

    /**
     * Update the card info.
     *
     * @param tempValues PaymentMethod to show.
     * @param view       View with the card layout.
     */
    private void updateCardItem(final PaymentMethod tempValues, View view) {
        try {
            ImageView paymentMethodProvider = (ImageView) view
                    .findViewById(R.id.imageview_card_provider);

            // Both brand and formatted number must be present. For example, brand "Visa" with
            // number "**** 1111" gives the title "Visa **** 1111" and the card_visa icon via the
            // lowercase "visa".
            if (!TextUtils.isEmpty(tempValues.getType().getBrand()) && !TextUtils.isEmpty(tempValues.getFormattedNumber())) {
                ((TextView) view
                        .findViewById(R.id.textview_payment_title))
                        .setText(tempValues.getType().getBrand() + " " + tempValues.getFormattedNumber());
                paymentMethodProvider.setImageResource(getCardDrawable(tempValues.getType()
                        .getBrand().toLowerCase()));
            }
            ((TextView) view.findViewById(R.id.textview_feature1)).setText(context.getString(R.string.profile_name_on_card));
            ((TextView) view.findViewById(R.id.textview_feature2)).setText(context.getString(R.string.profile_expiration_date_0));
            if (!TextUtils.isEmpty(tempValues.getName())) {
                ((TextView) view.findViewById(R.id.textview_value1)).setText(tempValues.getName());
            }
            if (!TextUtils.isEmpty(tempValues.getExpirationDate())) {
                ((TextView) view.findViewById(R.id.textview_value2)).setText(tempValues.getExpirationDate());
            }
        } catch (Exception e) {
            // A failure partway through, such as a null type, leaves the remaining fields unset
            // and records the message in error.
            error = e.getMessage();
        }
    }

}
