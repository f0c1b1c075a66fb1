/*
 * Shows one package, the single OrderDetails carried inside a PairOrder. onCreate parses the
 * "Package" extra, gives the adapter a one-element list holding that detail, and calls fillForm to
 * fill tracking, dates, courier, consignee, store and item status. The payment-details row
 * forwards only the OrderDetails to PackageHistory, not the whole PairOrder. A failure while
 * parsing or filling shows a generic error toast.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.OrderDetailPackageAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;

import controllers.LabelFactory;

import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;

import utils.Utils;

public class OrderPackageDetailActivity extends BaseActivity
{
    /**
     * Set in onCreate; fillForm and its click listener read it directly, both for the detail and
     * for order-level fields such as the consignee and dates.
     */
    private PairOrder pair = null;

    ObjectMapper mapper = new ObjectMapper();

    private Utils utils = new Utils();

    @Override int getContentViewId() { return R.layout.activity_order_package_detail; }

    @Override int getNavigationMenuItemId() { return R.id.men_btn_track; }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        Bundle bnd = this.getIntent().getExtras();
        Commons_2.overrideFonts(this, this.findViewById(R.id.order_package_detail_container),
                R.string.font, R.string.font_bold);
        if(bnd != null){
            try
            {
                String parcel = bnd.getString("Package");
                pair= mapper.readValue(parcel,PairOrder.class);
                ListView listView = (ListView) this.findViewById(R.id.list_tracking_item);
                LinkedList<OrderDetails> details = new LinkedList<>();
                // The adapter always receives exactly one element: this package's detail.
                details.add(pair.getOrderDetail());
                OrderDetailPackageAdapter  myAdapter = new OrderDetailPackageAdapter(this.getApplicationContext(), details);
                listView.setAdapter(myAdapter);
                // Although only the detail is passed, fillForm also reads pair directly, so pair
                // must be assigned first, as it is on the line above.
                this.fillForm(pair.getOrderDetail());

            } catch (Exception ex) {
                String message = ex.getMessage();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Fill form
    private void fillForm(final OrderDetails packageDetail)
    {
        String aeroTracking = "";
        // Uses the aero tracking when it is non-null and non-empty; otherwise it falls back to the
        // courier tracking, which may itself be empty.
        if (packageDetail.getAeroTracking() != null &&
                !TextUtils.isEmpty(packageDetail.getAeroTracking()))
            aeroTracking = packageDetail.getAeroTracking();
        else
            aeroTracking = packageDetail.getCourierTracking();
        ((TextView) this.findViewById(R.id.txt_package_number)).setText(aeroTracking);
        ((TextView) this.findViewById(R.id.txt_created_date)).setText(df.format(pair.getCreationDate()));
        ((TextView) this.findViewById(R.id.txt_last_update)).setText(df.format(pair.getOrder().getOrderDate()));
        ((TextView) this.findViewById(R.id.txt_courier)).setText(pair.getOrderDetail().getCourierName());
        // The underlined tracking is set only when a tracking value exists; otherwise the field
        // keeps its layout text.
        if (!StringUtils.isEmpty(aeroTracking))
            ((TextView) this.findViewById(R.id.txt_tracking)).setText(utils.applyUnderlineText(aeroTracking));
        ((TextView) this.findViewById(R.id.txt_consignee)).
                setText(pair.getOrder().getConsignee().getFullName() != null ?
                        pair.getOrder().getConsignee().getFullName() :
                        pair.getOrder().getConsignee().getName());
        // The store row is hidden when the store is empty or equals "store name" in any letter
        // case, so "Store Name" also hides it. A null store throws and reaches onCreate's toast.
        if (pair.getOrderDetail().getStore().isEmpty() ||
                pair.getOrderDetail().getStore().equalsIgnoreCase("store name"))
        {
            this.findViewById(R.id.store).setVisibility(View.GONE);
        }
        else
        {
            this.findViewById(R.id.store).setVisibility(View.VISIBLE);
            ((AppCompatTextView)this.findViewById(R.id.txt_store)).
                    setText(pair.getOrderDetail().getStore());
        }
        TextView txtOrderStatus = (TextView) this.findViewById(R.id.btn_status);
        // "en" selects the English item-status name; any other language selects Spanish.
        txtOrderStatus.setText(getAeroUser().getLanguage().equals("en") ?
                pair.getOrderDetail().getItemStatus().getName().getEng() :
                pair.getOrderDetail().getItemStatus().getName().getSpa());
        LabelFactory factory = new LabelFactory(this);
        factory.makeupButton(txtOrderStatus, pair.getOrderDetail().getButtonColor());
        this.findViewById(R.id.layout_paymentDetails).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), PackageHistory.class);
                String myPackage;
                try
                {
                    // Only the detail is serialized. On failure, the exception message is sent in
                    // place of JSON.
                    myPackage = mapper.writeValueAsString(pair.getOrderDetail());
                }
                catch (Exception ex)
                {
                    myPackage = ex.getMessage();
                }
                // Required because the activity is started from the application context, not from
                // this Activity.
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
        return super.onSupportNavigateUp();
    }
}
