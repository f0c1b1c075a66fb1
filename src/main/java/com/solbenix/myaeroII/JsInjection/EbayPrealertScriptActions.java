/*
 * Bridges the eBay prealert page's JavaScript and PrealertEbayActivity through one shared
 * instance. Injected scripts first pass a JSON table keyed by tracking number to setTrackingTable.
 * They then send the scraped tracking number and address to SetViewToPrealert, which checks them
 * against that table; setIfItIsPrealertable posts the ones that pass to the marketplace API. The
 * response picks the view the activity shows through the ToStyle and ToErrorStyle helpers, which
 * run on the UI thread and cast the context to PrealertEbayActivity. The context, tracking table
 * and last parsed script object are shared by every caller. Loading is cleared when a check fails,
 * the request ends or scriptCompleted is called.
 */
package com.solbenix.myaeroII.JsInjection;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PrealertEbayActivity;
import com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertActionPicked;
import com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.database.RestCache;
import model.prealert.EbayPrealertScriptObject;

import org.json.JSONException;
import org.json.JSONObject;

import request.Prealert.ClientInformation;
import request.Prealert.GetPrealertStatusByTracking;
import request.Prealert.TrackingItem;

import response.Default.GenericResponse;
import response.Prealert.Results;

public final class
        EbayPrealertScriptActions {
    private static String lastRequest = "";
    Context context = null;
    /**
     * Single shared instance; every getInstance(Context) call replaces its context.
     */
    private static EbayPrealertScriptActions instance = null;
    /**
     * Maps each tracking number to a JSON array whose length ToStyle uses as the invoice count.
     */
    JSONObject invoice_table = null;
    /**
     * Last object parsed by SetViewToPrealert; ToStyle reads its tracking number.
     */
    private EbayPrealertScriptObject prealertScriptObject = null;

    public JSONObject getInvoice_table() {
        return invoice_table;
    }

    public void setInvoice_table(JSONObject invoice_table) {
        this.invoice_table = invoice_table;
    }

    public EbayPrealertScriptObject getPrealertScriptObject() {
        return prealertScriptObject;
    }

    public void setPrealertScriptObject(EbayPrealertScriptObject prealertScriptObject) {
        this.prealertScriptObject = prealertScriptObject;
    }

    private EbayPrealertScriptActions(Context context) {
        this.context = context;
    }

    /**
     * Returns null until getInstance(Context) has created the instance with a non-null context, so
     * callers must check the result.
     */
    public static EbayPrealertScriptActions getInstance() {
        if (instance == null) {
            return null;
        } else if (instance.context == null) {
            return null;
        }
        return instance;
    }

    /**
     * The first call creates the instance, and every call rebinds it to the given context, so all
     * holders then use the most recent one.
     */
    public static EbayPrealertScriptActions getInstance(Context context) {

        if (instance == null) {
            instance = new EbayPrealertScriptActions(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Reads the whole asset and Base64-encodes it so the script can sit inside a JavaScript string
     * literal without escaping. The page then decodes it with atob and appends it to the head as a
     * script element. A missing or unreadable asset is only printed, and nothing is injected.
     */
    public void injectScriptFile(WebView view, String scriptFile) {
        InputStream input;
        try {
            input = context.getAssets().open(scriptFile);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();

            // String-ify the script byte-array using BASE64 encoding !!!
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            // Loading a javascript: URL runs the wrapper function in the current page instead of
            // navigating away.
            view.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    "script.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(script)" +
                    "})()");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread because JavaScript interface calls arrive on a background thread;
     * contexts that are not a BaseActivity are ignored.
     */
    private void setLoadingVisible(final Boolean loadingVisible) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).setLoadingModeTo(loadingVisible);
                }
            });
        }
    }

    /**
     * Called from page JavaScript; invalid JSON is only printed and the previous table stays.
     */
    @JavascriptInterface
    public void setTrackingTable(String trackTable) {
        try {
            invoice_table = new JSONObject(trackTable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts invoices as the length of the array under the current tracking number: a table
     * {"T1":["a","b"]} with tracking "T1" gives 2. A missing key or a non-array value throws
     * JSONException, and 1 is used instead.
     */
    public void ToStyle(final PrealertActionPicked.StyleView style) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int invoices = invoice_table.getJSONArray(prealertScriptObject.getTrackingNumber()).length();
                    ((PrealertEbayActivity) context).focusToActionPicked(style, invoices);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((PrealertEbayActivity) context).focusToActionPicked(style, 1);
                }
            }
        });
    }

    /**
     * Used only for the packageReceived case, which passes true.
     */
    private void ToStyle(final String title, final String msg, final boolean type) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PrealertEbayActivity) context).focusToActionPicked(title, msg, type);
            }
        });
    }

    /**
     * Used for the postAlertReceived case; any exception from the activity is only printed.
     */
    public void ToStyle(final String title, final String description) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((PrealertEbayActivity) context).focusToActionPicked(title, description);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void ToStyle(final PrealertMessageViewer.StyleView style) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PrealertEbayActivity) context).focusToMessageViwer(style);
            }
        });
    }

    /**
     * Sends a one-item GetPrealertStatusByTracking request carrying the current user's account,
     * gateway, language and token. The callback then turns the first result into a view, and both
     * callbacks clear loading in a finally block.
     */
    private void setIfItIsPrealertable(String tracking, String address) {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        headers.put("content-type", context.getString(R.string.content_type));
        final String url = context.getString(R.string.marketplace_api_url, context.getString(R.string.endpoint_GetPrealertStatusByTracking));

        GetPrealertStatusByTracking request = new GetPrealertStatusByTracking();
        ClientInformation clientInformation = new ClientInformation();
        clientInformation.setAccount(BaseActivity.getAeroUser().getAccountNumber());
        clientInformation.setGateway(BaseActivity.getAeroUser().getGateway());
        clientInformation.setLang(BaseActivity.getAeroUser().getLanguage());
        clientInformation.setShowOnlyLocalAmount("false");

        TrackingItem item = new TrackingItem();
        TrackingItem[] trackingList = new TrackingItem[1];

        // Newlines become spaces in the address and are removed from the tracking number, which is
        // also trimmed: "Main St\nCity" becomes "Main St City" and "T1\n " becomes "T1".
        item.setAddress(address.replace("\n", " "));
        item.setTrackingNumber(tracking.replace("\n", "").trim());
        trackingList[0] = item;

        request.setClientInformation(clientInformation);
        request.setTrackingList(trackingList);
        request.setToken(BaseActivity.getAeroUser().getToken());

        // Jackson turns the request bean into a Map used as the JSON body.
        Map body = mapper.convertValue(request, Map.class);

        // Setup cache
        final RestCache restCache = new RestCache();

        RequestHandler requestHandler = new RequestHandler(context, restCache);

        requestHandler.CreateObjectRequest(url, Request.Method.POST, headers, body, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    GenericResponse genericResult = mapper.readValue(response.toString(), GenericResponse.class);
                    // A null result or any status other than 200 shows a toast and returns, and
                    // the finally block still clears loading.
                    if (genericResult == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (genericResult.getStatus() != 200) {
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try
                    {
                        Results results = new Results();
                        results = mapper.convertValue(genericResult.getResults(), Results.class);
                        // The results are serialized into the cache entry and upserted before any
                        // view is chosen.
                        restCache.response = mapper.writeValueAsString(results);
                        DatabaseManager.getInstance().upsertRestCache(restCache);
                        // Only the first entry is read, since one item was sent. parseBoolean is
                        // true only for "true" in any case, so null or other text falls through to
                        // the error checks.
                        if (Boolean.parseBoolean(results.getTrackingList()[0].getIsPrealertable())) {
                            ToStyle(PrealertActionPicked.StyleView.Prealertable);
                        } else {
                            try {
                                // Error codes are compared ignoring case; a null code skips both
                                // named cases.
                                if(results.getTrackingList()[0].getErrorCode() != null && results.getTrackingList()[0].getErrorCode().equalsIgnoreCase("packageReceived"))
                                {
                                    String errorDescription = "";
                                    // A language of "es" in any case selects the Spanish
                                    // description; any other value selects the English one.
                                    if (BaseActivity.getAeroUser().getLanguage().equalsIgnoreCase("es")) {
                                        errorDescription = results.getTrackingList()[0].getErrorDescriptionEs();
                                    } else {
                                        errorDescription = results.getTrackingList()[0].getErrorDescriptionEn();
                                    }
                                    ToStyle(results.getTrackingList()[0].getMia(), errorDescription, true);
                                }
                                else
                                {
                                    if(results.getTrackingList()[0].getErrorCode() != null && results.getTrackingList()[0].getErrorCode().equalsIgnoreCase("postAlertReceived")) {
                                        String errorDescription = "";
                                        if (BaseActivity.getAeroUser().getLanguage().equalsIgnoreCase("es")) {
                                            errorDescription = results.getTrackingList()[0].getErrorDescriptionEs();
                                        } else {
                                            errorDescription = results.getTrackingList()[0].getErrorDescriptionEn();
                                        }
                                        ToStyle(results.getTrackingList()[0].getMia(), errorDescription);
                                    }
                                    else
                                    {
                                        // With neither named code, a present package JSON shows
                                        // the prealert_error_already_done message; otherwise the
                                        // server's description in the user's language is shown.
                                        if (results.getTrackingList()[0].getPackageJson() != null) {
                                            ToErrorStyle(context.getString(R.string.prealert_error_already_done));
                                        } else {
                                            if (BaseActivity.getAeroUser().getLanguage().equalsIgnoreCase("es")) {
                                                ToErrorStyle(results.getTrackingList()[0].getErrorDescriptionEs());
                                            } else {
                                                ToErrorStyle(results.getTrackingList()[0].getErrorDescriptionEn());
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while choosing the view, such as an empty tracking
                                // list, falls back to a toast and the NotPrealertable view.
                                Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                ToStyle(PrealertActionPicked.StyleView.NotPrealertable);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        ToStyle(PrealertActionPicked.StyleView.NotPrealertable);
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    ToStyle(PrealertActionPicked.StyleView.NotPrealertable);
                }
                finally {
                    setLoadingVisible(false);
                }
            }

            // Whatever the cache lookup finds, the finally block shows NotPrealertable and clears
            // loading; exceptions from the lookup are swallowed.
            @Override
            public void onRequestError(VolleyError error) {

                try {
                    List<RestCache> restCaches = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);

                    // Validate if exist response in cache.
                    if (!restCaches.isEmpty()) {
                        Results results = mapper.readValue(restCaches.get(0).response, Results.class);
                    }

                } catch (Exception ex) {

                } finally {
                    ToStyle(PrealertActionPicked.StyleView.NotPrealertable);
                    setLoadingVisible(false);
                }
            }
        });
    }

    public void ToErrorStyle(final String errorMessage) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PrealertEbayActivity) context).focusToActionPickedError(errorMessage);
            }
        });
    }

    /**
     * Called from page JavaScript with a serialized EbayPrealertScriptObject. The first failing
     * check picks the message: blank tracking, then blank address, then a tracking number missing
     * from invoice_table. Each failure clears loading and returns without a request, and
     * setTrackingTable must have run first because invoice_table is read here. A JSON parse
     * failure shows NotPrealertable.
     */
    @JavascriptInterface
    public void SetViewToPrealert(String json) {
        try {
            prealertScriptObject = BaseActivity.mapper.readValue(json, EbayPrealertScriptObject.class);

            // Blank means empty after trimming, so "  " fails the tracking check; the table lookup
            // strips newlines but keeps spaces.
            if (prealertScriptObject.getTrackingNumber().trim().isEmpty() || prealertScriptObject.getAddress().trim().isEmpty() || invoice_table.has(prealertScriptObject.getTrackingNumber().replace("\n", "")) == false){
                if (prealertScriptObject.getTrackingNumber().trim().isEmpty()) {
                    ToErrorStyle(context.getString(R.string.prealert_error_miss_tracking));
                } else if (prealertScriptObject.getAddress().trim().isEmpty()) {
                    ToErrorStyle(context.getString(R.string.prealert_error_address));
                } else {
                    ToErrorStyle(context.getString(R.string.prealert_error_server));
                }
                setLoadingVisible(false);
                return;
            }
            setIfItIsPrealertable(prealertScriptObject.getTrackingNumber(), prealertScriptObject.getAddress());
        } catch (IOException e) {
            ToStyle(PrealertActionPicked.StyleView.NotPrealertable);
            setLoadingVisible(false);
        }
    }
    /**
     * Lets the injected script clear the loading indicator when it finishes.
     */
    @JavascriptInterface
    public void scriptCompleted()
    {
        setLoadingVisible(false);
    }
}
