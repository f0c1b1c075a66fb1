/*
 * Shows the tracking history of one package passed in as JSON under the "Package" extra. onCreate
 * parses that extra into a PairOrder and shows its tracking number. It wires two links that pass
 * the same PairOrder, re-serialized, to the detail screens, then calls loadHistory. loadHistory
 * posts the user's client data and the tracking number to the history endpoint. On a 200 answer
 * with no errors and at least one entry, it fills the list the adapter was built with, refreshes
 * the view and stores the answer in the RestCache. loadHistory reads myPackageDetails, so it is
 * only reached after the extra has parsed.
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
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.PackageHistoryAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import database.DatabaseManager;

import handler.RequestHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.database.RestCache;
import model.user.Client;

import org.json.JSONObject;

import request.GetPackageHistory.GetPackageHistory;

import response.Default.GenericResponse;
import response.GetPackageHistory.GetPackageHistoryResponse;
import response.NewGetOrders.OrderDetails;
import response.NewGetOrders.PairOrder;

import utils.Utils;

public class PackageHistory extends BaseActivity {

    /**
     * Created once in onCreate and handed to the adapter; loadHistory clears it and refills it
     * from the answer, and notifyDataSetChanged is what makes the ListView show the new rows.
     */
    private List<model.packageObject.PackageHistory> packageHistoryList;
    private PackageHistoryAdapter packageHistoryAdapter;
    private GetPackageHistory getPackageHistoryRequest;
    private GetPackageHistoryResponse getPackageHistoryResponse;

    private ListView list_package_history;
    private AppCompatTextView txt_package_number;
    /**
     * The same RestCache is given to RequestHandler and, after a successful non-empty answer,
     * receives the serialized response and is upserted into the database.
     */
    private RestCache restCache;
    /**
     * Configured in onCreate to write dates as text; it parses the incoming extra and
     * re-serializes myPairOrder for both link intents, while loadHistory uses its own local
     * mapper.
     */
    ObjectMapper mapper = new ObjectMapper();
    private Utils utils = new Utils();
    /**
     * Set only when the "Package" extra parses; the two click listeners and loadHistory read these
     * two fields.
     */
    private PairOrder myPairOrder = null;
    private OrderDetails myPackageDetails = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Commons_2.overrideFonts(this, findViewById(R.id.package_history_container), R.string.font, R.string.font_bold);

        restCache = new RestCache();
        list_package_history = findViewById(R.id.list_package_history);
        txt_package_number = findViewById(R.id.txt_package_number);

        packageHistoryList = new ArrayList<model.packageObject.PackageHistory>();
        packageHistoryAdapter = new PackageHistoryAdapter(getApplicationContext(), packageHistoryList);
        list_package_history.setAdapter(packageHistoryAdapter);
        packageHistoryAdapter.notifyDataSetChanged();

        // With timestamps off, dates in myPairOrder are written as text when it is re-serialized
        // for the next screens.
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

        // Initialized here because the success callback in loadHistory calls
        // DatabaseManager.getInstance().
        DatabaseManager.init(this);
        // Logging is wrapped so that a failure in getAeroUser or logEvents does not stop the rest
        // of the screen setup.
        try {
            if (getAeroUser() != null) {
                logEvents(getAeroUser().getAccountNumber(), getString(R.string.track_package_history));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Bundle bundle = getIntent().getExtras();
        // Without the extra nothing is parsed, the links get no listeners and no history request
        // is made, so the list stays empty.
        if (bundle != null && bundle.getString("Package") != null) {
            try {
                String myPackage = bundle.getString("Package");
                myPairOrder = mapper.readValue(myPackage, PairOrder.class);
                myPackageDetails = myPairOrder.getOrderDetail();

                // Aero tracking is preferred and courier tracking is used when it is null or
                // empty; for example aero "" and courier "X1" shows "X1".
                String tracking = "";
                if (TextUtils.isEmpty(myPackageDetails.getAeroTracking()))
                    tracking = myPackageDetails.getCourierTracking();
                else
                    tracking = myPackageDetails.getAeroTracking();
                txt_package_number.setText(tracking);
                View linkOrderPackageDetail = findViewById(R.id.link_order_package_detail);
                // Both listeners start the next screen from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK; a serialization or start failure is only printed.
                linkOrderPackageDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), PackageDetailItemActivity.class);
                        try {
                            intent.putExtra("Package", mapper.writeValueAsString(myPairOrder));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                View linkOrderDetail = findViewById(R.id.link_order_detail);
                linkOrderDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                        try {
                            intent.putExtra("Package", mapper.writeValueAsString(myPairOrder));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The order-detail link is made visible only for type id "0" (case ignored); for
                // any other type its visibility stays as the layout sets it.
                if (myPairOrder.getOrder().getTypeId().equalsIgnoreCase("0")) {
                    linkOrderDetail.setVisibility(View.VISIBLE);
                }
                // Called last so that myPackageDetails and the header are already set; a parse
                // failure above skips it.
                loadHistory();

            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a GetPackageHistory body from the signed-in user's owner flag, language, account and
     * gateway plus the tracking number, and posts it as a map; nothing is sent when there is no
     * user.
     */
    private void loadHistory() {
        try {
            if (BaseActivity.getAeroUser() != null) {
                ObjectMapper mapper = new ObjectMapper();
                Map<String, String> headers = new HashMap<String, String>();
                Map<String, Object> params = new HashMap<String, Object>();
                headers.put("content-type", getString(R.string.content_type));
                String URL = getString(R.string.marketplace_api_url, getString(R.string.get_package_history));
                getPackageHistoryRequest = new GetPackageHistory();

                Client myClient = new Client();
                myClient.setIsOwner(getAeroUser().isOwner());
                myClient.setLang(getAeroUser().getLanguage());
                myClient.setAccount(getAeroUser().getAccountNumber());
                myClient.setGateway(getAeroUser().getGateway());

                // Same choice as the header in onCreate: aero tracking unless empty, otherwise
                // courier tracking.
                String tracking = "";
                if (!TextUtils.isEmpty(myPackageDetails.getAeroTracking()))
                    tracking = myPackageDetails.getAeroTracking();
                else
                    tracking = myPackageDetails.getCourierTracking();

                getPackageHistoryRequest.setAerotrack(tracking);
                getPackageHistoryRequest.setClientInformation(myClient);

                // Jackson turns the request object into a Map so RequestHandler can send it as the
                // POST body.
                params = mapper.convertValue(getPackageHistoryRequest, Map.class);
                // Cleared before sending so the rows from this answer replace earlier ones instead
                // of being appended to them.
                packageHistoryList.clear();
                new RequestHandler(this, restCache).CreateObjectRequest(URL, Request.Method.POST, headers,
                        params, new RequestHandler.RequestCallback() {
                            @Override
                            public void onSuccess(JSONObject results) {
                                try {
                                    GenericResponse genericResponse = mapper.readValue(results.toString(), GenericResponse.class);
                                    if (genericResponse != null) {
                                        // Success needs three checks in order: status 200, an
                                        // empty error list, then a non-empty history. For example,
                                        // status 200 with no errors and an empty history shows "no
                                        // results found" and leaves the cache untouched. Every
                                        // other failure, including any exception while mapping,
                                        // shows the generic error toast.
                                        if (genericResponse.getStatus() == 200) {
                                            getPackageHistoryResponse = new GetPackageHistoryResponse();
                                            mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
                                            // The untyped results object from GenericResponse is
                                            // mapped into the typed response here; the date
                                            // setting above affects only this local mapper.
                                            getPackageHistoryResponse = mapper.convertValue(genericResponse.getResults(), GetPackageHistoryResponse.class);
                                            if (getPackageHistoryResponse.getErrors().isEmpty()) {
                                                if (!getPackageHistoryResponse.getHistory().isEmpty()) {
                                                    packageHistoryList.addAll(getPackageHistoryResponse.getHistory());
                                                    packageHistoryAdapter.notifyDataSetChanged();

                                                    // The cache is written only when history rows were
                                                    // actually received.
                                                    restCache.response = mapper.writeValueAsString(getPackageHistoryResponse);
                                                    DatabaseManager.getInstance().upsertRestCache(restCache);
                                                } else
                                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_no_results_found), Toast.LENGTH_SHORT).show();
                                            } else
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                        } else
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                    } else
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onRequestError(VolleyError error) {

                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish is called before the superclass handles the up action, so the screen closes
        // whatever super returns.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_package_history;
    }

    /**
     * Both this screen and PackageInvoiceActivity report the track button as their menu item.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_track;
    }
}
