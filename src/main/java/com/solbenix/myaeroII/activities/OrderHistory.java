/*
 * Shows an order's tracking history as an expandable list. onCreate parses the "Package" extra
 * into myPairOrder, shows a package number and the localized order status, wires two links that
 * forward the same PairOrder to the package-detail and order-detail screens, and finally calls
 * loadHistory. loadHistory clears the header list and child map that the adapter was given in
 * onCreate, then issues a GET through RequestHandler. On a 200 response with no errors, it adds
 * one header per ItemHistory with that item's History entries as children, notifies the adapter,
 * and saves the converted history in restCache through DatabaseManager. Failures during parsing or
 * response handling show a toast, while request errors are only kept in a local.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.OrderHistoryExpandableAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import controllers.ServiceController;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.database.RestCache;

import org.json.JSONObject;

import response.Default.GenericResponse;
import response.GetOrderHistory.GetOrdersHistory;
import response.GetOrderHistory.History;
import response.GetOrderHistory.ItemHistory;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;

import utils.Utils;

public class  OrderHistory extends BaseActivity
{

    /**
     * Built over listDataHeader and listDataChild; loadHistory changes those collections and then
     * calls notifyDataSetChanged so the list redraws.
     */
    private OrderHistoryExpandableAdapter listAdapter;
    ExpandableListView expListView;
    ObjectMapper mapper = new ObjectMapper();
    private AppCompatTextView txt_package_number;
    private Utils utils = new Utils();
    List<ItemHistory> listDataHeader = new ArrayList<>();
    /**
     * Children for each header, keyed by the same ItemHistory objects that are added to
     * listDataHeader.
     */
    HashMap<ItemHistory, List<History>> listDataChild =
            new HashMap<>();
    PairOrder myPairOrder = null;
    /**
     * Created in onCreate and handed to RequestHandler; loadHistory sets its response field to the
     * serialized history before upserting it.
     */
    private RestCache restCache;

    @Override int getContentViewId() { return R.layout.activity_order_history; }

    @Override int getNavigationMenuItemId() { return R.id.men_btn_track; }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        Commons_2.overrideFonts(this, this.findViewById(R.id.package_history_container),
                R.string.font, R.string.font_bold);

        restCache = new RestCache();

        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.list_package_history);

        // preparing list data
        listAdapter = new OrderHistoryExpandableAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        txt_package_number = (AppCompatTextView)this.findViewById(R.id.txt_package_number);
        // Dates are written as text rather than numeric timestamps when myPairOrder is serialized
        // for the next screens.
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        // Must run before loadHistory, whose success path calls DatabaseManager.getInstance().
        DatabaseManager.init(this);
        Bundle bnd = this.getIntent().getExtras();
        if(bnd != null)
        {
            try
            {
                String parcel = bnd.getString("Package");
                myPairOrder = mapper.readValue(parcel, PairOrder.class);
                OrderDetails orderDetail = myPairOrder.getOrderDetail();
                String orderNumber = myPairOrder.getOrder().getOrderNum();
                String packageNumber ="";
                // Priority for the package number: the order number if it is not blank, else the
                // aero tracking if it is non-empty after trim, else the courier tracking. For
                // example, an order number of "  " with an empty aero tracking shows the courier
                // tracking. A null aero tracking throws on trim and ends in the error toast.
                if (orderNumber.trim().isEmpty())
                {
                    if (!TextUtils.isEmpty(orderDetail.getAeroTracking().trim()))
                        packageNumber = orderDetail.getAeroTracking();
                    else
                        packageNumber = orderDetail.getCourierTracking();
                }
                else
                    packageNumber = orderNumber;
                txt_package_number.setText(packageNumber);
                // "en" selects the English status name; any other language selects Spanish.
                String userStatus = getAeroUser().getLanguage().equals("en") ?
                        myPairOrder.getOrder().getOrderStatus().getName().getEng() :
                        myPairOrder.getOrder().getOrderStatus().getName().getSpa();
                ((TextView)this.findViewById(R.id.txt_order_status)).setText(userStatus);
                this.findViewById(R.id.link_order_package_detail)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent;
                                intent = new Intent(getApplicationContext(),
                                        OrderPackageDetailActivity.class);
                                // The extra and the flag are set only when serialization succeeds;
                                // a failure is ignored and the intent is still started.
                                try
                                {
                                    intent.putExtra("Package", mapper.writeValueAsString(myPairOrder));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                }catch (Exception e){}

                                getApplicationContext().startActivity(intent);
                            }
                        });
                this.findViewById(R.id.link_order_detail)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent;
                                intent = new Intent(getApplicationContext(),OrderDetailActivity.class);
                                try
                                {
                                    intent.putExtra("Package", mapper.writeValueAsString(myPairOrder));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                }catch (Exception e){}

                                getApplicationContext().startActivity(intent);
                            }
                        });
                // Called last because the request URL is built from myPairOrder's order number,
                // which must already be parsed.
                this.loadHistory();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getResources().
                                getString(R.string.global_error_processing_request),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Fetches the order's item history and rebuilds the expandable list from it; it runs only from
     * onCreate after myPairOrder has been set.
     */
    private void loadHistory()
    {
        // This local mapper is separate from the field mapper and is configured inside the
        // callback before conversion.
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        HashMap<String, Object> params = new HashMap<>();
        headers.put("content-type", getString(R.string.content_type));
        // The history path is formatted with the order number and the user's gateway, and the
        // result is then placed into the marketplace API URL template.
        String tempURL = String.format(getString(R.string.get_order_history),
                myPairOrder.getOrder().getOrderNum(),
                getAeroUser().getGateway());

        tempURL = getString(R.string.marketplace_api_url, tempURL);
        // Clearing first means a repeated call starts from empty instead of appending a second
        // copy of every header.
        listDataHeader.clear();
        listDataChild.clear();
        RequestHandler requestHandler = new RequestHandler(this, restCache);
        requestHandler.CreateObjectRequest(tempURL, Request.Method.GET,
                headers, params,
                new RequestHandler.RequestCallback()
                {
                    @Override
                    public void onSuccess(JSONObject response)
                    {
                        try
                        {
                            GenericResponse genericResponse =
                                    mapper.readValue(response.toString(), GenericResponse.class);
                            if (genericResponse != null)
                            {
                                // Checks are nested: status 200, then an empty errors array, then
                                // at least one item. An empty item list shows the no-results
                                // toast, and every other failed check shows the generic error
                                // toast.
                                if (genericResponse.getStatus() == 200)
                                {
                                    GetOrdersHistory itemsHistory = new GetOrdersHistory();
                                    mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
                                    // convertValue maps the untyped results object straight into
                                    // GetOrdersHistory without going through a JSON string.
                                    itemsHistory = mapper.convertValue(genericResponse.getResults(),
                                            GetOrdersHistory.class);
                                    if (itemsHistory.getErrors().length == 0)
                                    {
                                        if (itemsHistory.getItemHistory().length > 0)
                                        {
                                            for (ItemHistory myItem: itemsHistory.getItemHistory())
                                            {
                                                listDataHeader.add(myItem);
                                                List<History> list = new ArrayList<>();
                                                ServiceController controller;
                                                // An image is requested only for items without a
                                                // bitmap. Each request first adds the adapter to
                                                // ServiceController's static list, so 3 items
                                                // without bitmaps add it 3 times.
                                                if (myItem.getBitmap() == null)
                                                {
                                                    controller = new ServiceController();
                                                    ServiceController.baseExpandableListAdapters.add(listAdapter);
                                                    controller.imageAsBitmapRequest(myItem.getImage(),
                                                            myItem, R.drawable.preloader, R.drawable.a_logo1);
                                                }
                                                // The history entries are copied into a new list
                                                // that becomes this header's children.
                                                for (History aux: myItem.getHistory())
                                                {
                                                    list.add(aux);
                                                }
                                                listDataChild.put(myItem, list);
                                            }
                                            // One notification after all headers and children are
                                            // in place, rather than one per item.
                                            listAdapter.notifyDataSetChanged();
                                            // The cache stores the converted history, not the raw
                                            // response. The upsert runs after the list is shown,
                                            // so a failure here still reaches the catch and shows
                                            // the error toast.
                                            restCache.response = mapper.writeValueAsString(itemsHistory);
                                            DatabaseManager.getInstance().upsertRestCache(restCache);
                                        }
                                        else
                                            Toast.makeText(getApplicationContext(), getResources().
                                                    getString(R.string.global_no_results_found),
                                                    Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                        Toast.makeText(getApplicationContext(), getResources().
                                                        getString(R.string.global_error_processing_request),
                                                Toast.LENGTH_SHORT).show();
                                }
                                else
                                    Toast.makeText(getApplicationContext(), getResources().
                                                    getString(R.string.global_error_processing_request),
                                            Toast.LENGTH_SHORT).show();
                            }
                            else
                                Toast.makeText(getApplicationContext(), getResources().
                                                getString(R.string.global_error_processing_request),
                                        Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(getApplicationContext(), getResources().
                                            getString(R.string.global_error_processing_request),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onRequestError(VolleyError error)
                    {
                        // A failed request is only turned into a string in a local; the user sees
                        // no message, and the list stays cleared.
                        String message = error.toString();
                    }
                });
    }

    @Override
    public void onBackPressed() { this.finish(); }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing first closes this screen before the base up-navigation runs.
        this.finish();
        return super.onSupportNavigateUp();
    }

}
