/*
 * Lists each order detail's description with its net price and shows summary fields for the order
 * carried in the "Package" extra. onCreate parses the extra, builds (description, net price) pairs
 * for a HistoryItemAdapter kept in a static field, and then calls refreshView to fill the number,
 * date, status, summed payments and total. onDestroy clears the static adapter only when this
 * screen's list still uses it.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.HistoryItemAdapter;

import java.util.LinkedList;

import response.NewGetOrders.Order;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;
import response.NewGetOrders.Payments;

public class OrderPaymentHistory extends BaseActivity
{
    /**
     * Static and replaced on each successful onCreate; onDestroy nulls it only when it is the
     * adapter attached to this instance's list.
     */
    public static HistoryItemAdapter myAdapter;
    LinkedList<Pair<String, String>> list = null;

    @Override int getContentViewId() { return R.layout.activity_order_payment_history; }

    @Override int getNavigationMenuItemId() { return R.id.men_btn_track; }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        PairOrder order = null;
        try
        {
            // With no extras, getExtras() returns null and this throws into the catch below,
            // leaving the screen at its layout defaults.
            order = mapper.readValue(getIntent().getExtras().getString("Package"), PairOrder.class);
            Commons_2.overrideFonts(this, this.findViewById(R.id.order_payment_history_container),
                    R.string.font, R.string.font_bold);

            list = new LinkedList<>();
            Pair<String, String> pair;

            for (OrderDetails orderDetails : order.getOrder().getOrderDetails())
            {
                // First holds the description and second the net price, both as the raw strings
                // from the detail.
                pair = new Pair<>(orderDetails.getDescription(), orderDetails.getNetPrice());
                list.add(pair);
            }
            OrderPaymentHistory.myAdapter = new HistoryItemAdapter(this, list);
            ListView listView = (ListView)this.findViewById(R.id.order_detail_part_4);

            listView.setAdapter(OrderPaymentHistory.myAdapter);
            OrderPaymentHistory.myAdapter.notifyDataSetChanged();
            this.refreshView(order.getOrder());
        } catch (Exception ex) {
            // Failures are only printed to standard output; the user sees no message.
            String message = ex.getMessage();
            System.out.println(message);
        }
    }

    public void refreshView(final Order order)
    {
        ((TextView)this.findViewById(R.id.txt_transaction_number)).
                setText(order.getOrderNum());
        ((TextView)this.findViewById(R.id.txt_transaction_date)).
                setText(df.format(order.getCreationDate()));
        String orderStatus;
        orderStatus = getAeroUser().getLanguage().equals("en") ?
                order.getOrderStatus().getName().getEng() : order.getOrderStatus().getName().getSpa();
        ((TextView)this.findViewById(R.id.txt_status)).
                setText(orderStatus);
        // Sums every payment's amount. For example, "10.00" and "5.50" give 15.5, shown as "$
        // 15.5". No payments give "$ 0.0", and a non-numeric amount throws into onCreate's catch.
        double pay = 0.0;
        Payments[] payments = order.getPayments();
        for (Payments aux: payments)
            pay += Double.parseDouble(aux.getAmount());
        ((TextView)this.findViewById(R.id.txt_payment_method)).setText("$ " + pay);
        ((TextView)this.findViewById(R.id.txt_total)).setText("$ " +
                order.getTotals().getUsdTotal().getTotal());
        ((TextView)this.findViewById(R.id.txt_package_number)).setText(order.getOrderNum());
    }

    @Override
    protected void onDestroy()
    {
        ListView listView = (ListView)this.findViewById(R.id.order_detail_part_4);
        // The reference comparison keeps a screen being destroyed from clearing an adapter that a
        // newer instance has already set.
        if (listView != null && listView.getAdapter() == OrderPaymentHistory.myAdapter)
            OrderPaymentHistory.myAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() { this.finish(); }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Finishing first closes this screen before the base up-navigation runs.
        this.finish();
        return super.onSupportNavigateUp();
    }
}
