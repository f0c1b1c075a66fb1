/*
 * Shows one order's line items and summary. onCreate reads the JSON "Package" extra into a
 * PairOrder, builds one PairOrder per OrderDetails entry for the list adapter, sets the item
 * count, and then calls fillForm to fill the order number, date, payment processor, total and
 * status. The payment-details row serializes the same PairOrder again and sends it as "Package" to
 * OrderPaymentDetailActivity. fillForm runs inside onCreate's try, so any exception from parsing
 * or filling is caught there and the screen keeps whatever it already shows.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.OrderDetailItemAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;

import controllers.LabelFactory;

import java.util.LinkedList;

import response.NewGetOrders.Order;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;

import utils.Utils;

public class OrderDetailActivity extends BaseActivity
{
    private AppCompatTextView txt_order_items;
    private PairOrder pairOrder = null ;
    /**
     * Static, so it holds the adapter from the most recent instance of this screen that parsed its
     * extra successfully; each such onCreate replaces it.
     */
    public static OrderDetailItemAdapter myAdapter ;
    ObjectMapper mapper = new ObjectMapper();
    private Utils utils = new Utils();

    @Override int getContentViewId() { return R.layout.activity_order_detail; }

    @Override int getNavigationMenuItemId() { return R.id.men_btn_track; }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        txt_order_items = (AppCompatTextView)this.findViewById(R.id.txt_order_items);

        // Placeholder count; it stays "0" when there are no extras or when parsing throws before
        // the real count is set.
        txt_order_items.setText("0");

        Commons_2.overrideFonts(this, this.findViewById(R.id.order_detail_container),
                R.string.font, R.string.font_bold);
        Bundle bnd = this.getIntent().getExtras();
        if(bnd != null){
            try
            {
                String parcel = bnd.getString("Package");
                // The extra is JSON that a caller wrote with Jackson; a missing or malformed
                // string throws here and lands in the catch below.
                pairOrder= mapper.readValue(parcel,PairOrder.class);
                ListView listView = (ListView) this.findViewById(R.id.list_tracking_item);
                LinkedList<PairOrder> pair = new LinkedList<>();
                PairOrder pairDetail;
                // Each detail is paired with the whole order, so each row carries the order
                // together with its own detail; an order with 3 details yields 3 pairs sharing one
                // Order.
                OrderDetails[] orderDetail= pairOrder.getOrder().getOrderDetails();
                for (OrderDetails aux : orderDetail)
                {
                    pairDetail = new PairOrder(pairOrder.getOrder(), aux);
                    pair.add(pairDetail);
                }
                myAdapter = new OrderDetailItemAdapter(this.getApplicationContext(), pair);
                // The item count passed to the format string is the number of pairs, which equals
                // the number of details, for example 3.
                txt_order_items.setText(String.format(getResources().getString(R.string.pay_order_items),
                        pair.size()));
                listView.setAdapter(myAdapter);
                fillForm(pairOrder.getOrder());

            } catch (Exception ex) {
               // The message is only stored in a local, so a failure leaves the screen partly
               // filled and gives the user no notice.
               String message = ex.getMessage();
            }
        }
    }

    //Fill form
    public void fillForm(final Order order)
    {
        ((TextView) this.findViewById(R.id.txt_order_number)).setText(order.getOrderNum());
        ((TextView) this.findViewById(R.id.txt_placement_date)).
                setText(df.format(order.getOrderDate()));
        ((TextView) this.findViewById(R.id.txt_payment_method)).
                setText(order.getPayments()[0].getProcessorId());

        double auxTotal;
        // The USD total arrives as a string and is parsed before currency formatting, for example
        // "25.50" becomes 25.5; a non-numeric value throws NumberFormatException into onCreate's
        // catch.
        auxTotal = Double.parseDouble(order.getTotals().getUsdTotal().getTotal());

        ((TextView) findViewById(R.id.txt_amount)).
                setText(utils.parseCurrency(auxTotal,
                        getAeroUser().getCurrencyList(), this, false));

        // The status label is set only when at least one detail exists, because its button colour
        // is read from detail [0]; with no details the label keeps its layout default.
        if (order.getOrderDetails().length > 0)
        {
            TextView txtOrderStatus = (TextView) this.findViewById(R.id.btn_status);

            // A language of "en" selects the English status name; any other value selects the
            // Spanish one.
            txtOrderStatus.setText(getAeroUser().getLanguage().equals("en") ?
                    order.getOrderStatus().getName().getEng() :
                    order.getOrderStatus().getName().getSpa());
            LabelFactory factory = new LabelFactory(this);
            factory.makeupButton(txtOrderStatus, order.getOrderDetails()[0].getButtonColor());
        }
        this.findViewById(R.id.layout_paymentDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ObjectMapper mapper = new ObjectMapper();
                Intent intent = new Intent(getApplicationContext(), OrderPaymentDetailActivity.class);
                String myPackage;
                try
                {
                    // The PairOrder parsed in onCreate is serialized when the row is clicked; if
                    // this fails, the exception message is sent in place of JSON, and the next
                    // screen's parse then fails and shows its error toast.
                    myPackage = mapper.writeValueAsString(pairOrder);
                }
                catch (Exception ex)
                {
                    myPackage = ex.getMessage();
                }
                // Android requires this flag when startActivity is called on a non-Activity
                // context such as the application context used below.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Package", myPackage);

                getApplicationContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() { this.finish(); }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        // The screen is finished first, and then the base handling of the up action runs.
        return super.onSupportNavigateUp();
    }

}
