/*
 * Lists saved payment methods as rows, each with a provider logo, a name and a radio button for
 * choosing one. The chosen row is tracked in the static field selected rather than by a
 * RadioGroup. A tap stores the row position there and calls notifyDataSetChanged, and the redraw
 * checks only the row whose position matches, which gives single-choice behaviour. Because the
 * field is static, every instance shares the choice, and it lasts as long as the class stays
 * loaded.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbenix.myaeroII.R;

import controllers.ServiceController;

import java.util.LinkedList;

import model.payment.PaymentMethod;

public class SummaryViewCardsItemAdapter extends BaseAdapter {

  private LayoutInflater layoutInflator;
  private LinkedList<PaymentMethod> paymentMethodItems;
  /**
   * Defaults to 0, so the first row is checked until a tap changes it. A value at or beyond the
   * row count leaves no row checked.
   */
  public static int selected;
  public RadioGroup rg = null;

  private Context context;

  public SummaryViewCardsItemAdapter(Context context, LinkedList<PaymentMethod> paymentMethodItems) {
    this.context = context;
    this.layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.paymentMethodItems = paymentMethodItems;
    rg = new RadioGroup(context);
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
  public View getView(final int position, View convertView, ViewGroup parent) {
    final PaymentMethod paymentMethod = paymentMethodItems.get(position);
    // Return the properly configured checkout item View
    View v = layoutInflator.inflate(R.layout.item_checkout,
            null);

    if (v != null) {
      Commons_2.overrideFonts(context, v, R.string.font, R.string.font_bold);
    }

    v.setTag(v.findViewById(R.id.base_layout));

    // The brand is matched without regard to case: "PayPal" lowercases to "paypal" and gets the
    // PayPal layout, while any other brand gets the card layout. The type and brand must be
    // non-null, or this line throws.
    if (paymentMethod.getType().getBrand().toLowerCase().contains("paypal")) {
      updatePaypalItem(paymentMethod, v, position);
    } else {
      updateCardItem(paymentMethod, v, position);
    }

    return v;
  }

  private void updatePaypalItem(final PaymentMethod paymentMethod, View v, final int position) {
    ImageView creditCardLogo = (ImageView) v.findViewById(R.id.imageView_card_provider);
    ServiceController service = new ServiceController();
    service.imageRequest(paymentMethod.getType().getImagePath(), creditCardLogo, R.drawable.preloader, R.drawable.a_logo1);

    // update name
    TextView txt = (TextView) v.findViewById(R.id.title);
    // PayPal rows show only the type name, with no number.
    txt.setText(paymentMethod.getType().getName());

    // update check box
    RadioButton btnSelector = (RadioButton) v.findViewById(R.id.radio_selector);
    btnSelector.setChecked(position == SummaryViewCardsItemAdapter.selected);
    btnSelector.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The refresh rebinds every row, which unchecks the row chosen before.
        SummaryViewCardsItemAdapter.selected = position;
        notifyDataSetChanged();
      }
    });
  }

  /**
   * Differs from updatePaypalItem only in the title, which adds a space and the formatted card
   * number after the type name.
   */
  private void updateCardItem(final PaymentMethod paymentMethod, View v, final int position) {
    // update logo
    ImageView creditCardLogo = (ImageView) v.findViewById(R.id.imageView_card_provider);
    ServiceController service = new ServiceController();
    service.imageRequest(paymentMethod.getType().getImagePath(), creditCardLogo, R.drawable.preloader, R.drawable.a_logo1);

    // update name
    TextView txt = (TextView) v.findViewById(R.id.title);
    txt.setText(paymentMethod.getType().getName() + " " + paymentMethod.getFormattedNumber());

    // update check box
    RadioButton btnSelector = (RadioButton) v.findViewById(R.id.radio_selector);
    btnSelector.setChecked(position == SummaryViewCardsItemAdapter.selected);
    btnSelector.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SummaryViewCardsItemAdapter.selected = position;
        notifyDataSetChanged();
      }
    });
  }
}
