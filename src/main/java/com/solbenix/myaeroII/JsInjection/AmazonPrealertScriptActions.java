/*
 * Connects a WebView page to the prealert screen. injectScriptFile pushes a script from the app
 * assets into the page, and the @JavascriptInterface methods let page script report the order, its
 * descriptions and its delivered state. SetViewToPrealert parses the order JSON, joins its
 * shipping address and calls setIfItIsPrealertable. That method posts the tracking number to the
 * marketplace API, caches the reply and picks one screen state from it. All screen changes go
 * through ToStyle, ToErrorStyle and setLoadingVisible, which move the work onto the UI thread of
 * the shared instance's context. isDelivered and prealertScriptObject are written by script
 * callbacks and read when the reply arrives, so they must be set before it.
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
import com.solbenix.myaeroII.activities.PrealertAmazonActivity;
import com.solbenix.myaeroII.fragments.AmazonPrealertFragments.PrealertActionPicked;
import com.solbenix.myaeroII.fragments.AmazonPrealertFragments.PrealertMessageViewer;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.database.RestCache;
import model.prealert.PrealertScriptObject;

import org.json.JSONObject;

import request.Prealert.ClientInformation;
import request.Prealert.GetPrealertStatusByTracking;
import request.Prealert.TrackingItem;

import response.Default.GenericResponse;
import response.Prealert.Results;

/**
 * One instance per process; the context stored in it receives every UI callback.
 */
public final class AmazonPrealertScriptActions {
    private static String lastRequest = "";


    /**
     * Replaced on every getInstance(Context) call. ToStyle casts it to PrealertAmazonActivity, so
     * any other context fails with ClassCastException once a view update runs.
     */
    Context context = null;
    /**
     * Distinct description strings reported by page script, in first-seen order.
     */
    private List<String> descriptions = new ArrayList<String>();

    public List<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public PrealertScriptObject getPrealertScriptObject() {
        return prealertScriptObject;
    }

    public void setPrealertScriptObject(PrealertScriptObject prealertScriptObject) {
        this.prealertScriptObject = prealertScriptObject;
    }

    /**
     * Set by SetDelivered from page script. When the API says the tracking is prealertable, true
     * shows the prealert_sent message instead of the prealert form.
     */
    private boolean isDelivered;
    /**
     * The last order parsed by SetViewToPrealert; its item count feeds the Prealertable state.
     */
    private PrealertScriptObject prealertScriptObject = null;

    private static AmazonPrealertScriptActions instance = null;

    /**
     * Never creates an instance: it returns null both when none exists and when the stored context
     * is null, so callers can test for a usable bridge.
     */
    public static AmazonPrealertScriptActions getInstance() {
        if (instance != null) {
            if (instance.context == null) {
                return null;
            }
            return instance;
        }
        return null;
    }

    /**
     * Creates the instance on first use and rebinds its context on every call. The most recent
     * caller's context therefore receives all later callbacks, including replies to requests
     * started earlier.
     */
    public static AmazonPrealertScriptActions getInstance(Context context) {
        if (instance == null)
            instance = new AmazonPrealertScriptActions(context);
        instance.context = context;
        return instance;
    }

    private AmazonPrealertScriptActions(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole asset into memory and Base64-encodes it. It then injects it through a
     * javascript: URL that decodes it with atob and appends a script element to the page head.
     * Encoding keeps quotes and newlines in the script from breaking the single-quoted JavaScript
     * string. If the asset cannot be read, the stack trace is printed and nothing is injected.
     */
    public void injectScriptFile(WebView view, String scriptFile) {
        InputStream input;
        try {
            input = context.getAssets().open(scriptFile);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();

            // NO_WRAP is needed because a line break inside the quoted atob argument would end the
            // JavaScript string literal early.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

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

    private void ToStyle(PrealertActionPicked.StyleView style, int orderCount) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                ((PrealertAmazonActivity) context).focusToActionPicked(style, orderCount);
            }
        });
    }

    private void ToStyle(PrealertActionPicked.StyleView style, String des) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                ((PrealertAmazonActivity) context).focusToActionPicked(style, des);
            }
        });
    }

    private void ToStyle(String mia, String des) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                ((PrealertAmazonActivity) context).focusToActionPicked(mia, des);
            }
        });
    }

    /**
     * The boolean form serves the packageReceived case; the two-string form serves
     * postAlertReceived.
     */
    private void ToStyle(String mia, String des, boolean from) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                ((PrealertAmazonActivity) context).focusToActionPicked(mia, des, from);
            }
        });
    }


    public void ToStyle(PrealertMessageViewer.StyleView style) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                ((PrealertAmazonActivity) context).focusToMessageViwer(style);
            }
        });
    }

    /**
     * Error state with a message. It is used for server failures, already-sent prealerts and error
     * descriptions returned by the API.
     */
    public void ToErrorStyle(String des) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                ((PrealertAmazonActivity) context).focusToActionPickedError(des);
            }
        });
    }

    /**
     * Only a BaseActivity context has a loading indicator; for any other context the call does
     * nothing.
     */
    private void setLoadingVisible(Boolean value) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    ((BaseActivity) context).setLoadingModeTo(value);
                }
            });
        }

    }



    /**
     * Builds a one-item status request for tracking_id and address. It uses the account, gateway,
     * language and token of BaseActivity.getAeroUser and sends the request as a flattened map
     * through RequestHandler. Both callbacks end by hiding the loading indicator, whatever branch
     * they take.
     */
    private void setIfItIsPrealertable(final String tracking_id, final String address) {
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<>();
        Map<String, String> urlParams = new HashMap<>();
        headers.put("content-type", context.getString(R.string.content_type));

        String methodURL = context.getString(R.string.marketplace_api_url, context.getString(R.string.endpoint_GetPrealertStatusByTracking));
        GetPrealertStatusByTracking packageItem = new GetPrealertStatusByTracking();

        ClientInformation clientInformation = new ClientInformation();
        clientInformation.setAccount(BaseActivity.getAeroUser().getAccountNumber());
        clientInformation.setGateway(BaseActivity.getAeroUser().getGateway());
        clientInformation.setLang(BaseActivity.getAeroUser().getLanguage());
        clientInformation.setShowOnlyLocalAmount("false");

        TrackingItem trackingItems[] = new TrackingItem[1];
        TrackingItem trackingItem = new TrackingItem();
        trackingItem.setAddress(address);
        trackingItem.setTrackingNumber(tracking_id);
        trackingItems[0] = trackingItem;

        packageItem.setClientInformation(clientInformation);
        packageItem.setTrackingList(trackingItems);
        packageItem.setToken(BaseActivity.getAeroUser().getToken());

        // Jackson turns the request bean into a property map, the body form CreateObjectRequest
        // takes.
        Map<String, String> map = mapper.convertValue(packageItem, Map.class);

        // The handler gets this same RestCache object. onSuccess later fills its response and
        // upserts it, and onRequestError uses its resource and context fields as the lookup key.
        final RestCache restCache = new RestCache();

        final RequestHandler _requestHandler = new RequestHandler(context, restCache);

        _requestHandler.CreateObjectRequest(methodURL, 1, headers, map, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    GenericResponse response = mapper.readValue(json.toString(), GenericResponse.class);

                    if (response == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A missing body or any status other than 200 shows the generic error and
                    // returns; the finally block still hides the loading indicator.
                    if (response.getStatus() != 200) {
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Results results = new Results();
                    try {
                        results = mapper.convertValue(response.getResults(), Results.class);

                        //Saves the cache
                        restCache.response = mapper.writeValueAsString(results);
                        DatabaseManager.getInstance().upsertRestCache(restCache);

                        // Only the first tracking entry is read, matching the single entry sent.
                        // Boolean.parseBoolean is true only for "true" in any case, so null or
                        // other text counts as not prealertable.
                        if (Boolean.parseBoolean(results.getTrackingList()[0].getIsPrealertable())) {
                            // A delivered order gets the sent message. Otherwise the form opens
                            // with the item count parsed from the order: "3" gives 3, while
                            // non-numeric text throws into the catch below, which opens the form
                            // with 0.
                            if (isDelivered())
                                ToErrorStyle(context.getString(R.string.prealert_sent));
                            else
                                ToStyle(PrealertActionPicked.StyleView.Prealertable, Integer.parseInt(prealertScriptObject.getItemsOrderCount()));
                        } else {
                            // packageReceived shows the package id with the localized description.
                            // postAlertReceived shows the package id with its description. An
                            // existing packageJson means the prealert was already done. Anything
                            // else shows the localized error text. Only "es" selects Spanish.
                            String errorCode = results.getTrackingList()[0].getErrorCode();
                            // Any failure while reading the error fields shows the generic toast
                            // and still opens the Prealertable form with 0 items.
                            try {
                                if (errorCode != null && results.getTrackingList()[0].getErrorCode().equalsIgnoreCase("packageReceived")) {
                                    String description = "";
                                    if (BaseActivity.getAeroUser().getLanguage().equalsIgnoreCase("es")) {
                                        description = results.getTrackingList()[0].getErrorDescriptionEs();
                                    } else {
                                        description = results.getTrackingList()[0].getErrorDescriptionEn();
                                    }
                                    ToStyle(results.getTrackingList()[0].getMia(), description, true);
                                } else if (results.getTrackingList()[0].getErrorCode() != null && results.getTrackingList()[0].getErrorCode().equalsIgnoreCase("postAlertReceived")) {
                                    String description = "";
                                    if (BaseActivity.getAeroUser().getLanguage().equalsIgnoreCase("es")) {
                                        description = results.getTrackingList()[0].getErrorDescriptionEs();
                                    } else {
                                        description = results.getTrackingList()[0].getErrorDescriptionEn();
                                    }
                                    ToStyle(results.getTrackingList()[0].getMia(), description);
                                } else if (results.getTrackingList()[0].getPackageJson() != null) {
                                    ToErrorStyle(context.getString(R.string.prealert_error_already_done));
                                } else {
                                    if (BaseActivity.getAeroUser().getLanguage().equalsIgnoreCase("es")) {
                                        ToErrorStyle(results.getTrackingList()[0].getErrorDescriptionEs());
                                    } else {
                                        ToErrorStyle(results.getTrackingList()[0].getErrorDescriptionEn());
                                    }
                                }
                            } catch (Exception ex) {
                                Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                ToStyle(PrealertActionPicked.StyleView.Prealertable, 0);
                            }
                        }

                    } catch (Exception ex) {
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        ToStyle(PrealertActionPicked.StyleView.Prealertable, 0);
                    }
                } catch (Exception e) {
                    // Only a reply that cannot be parsed at all ends as NotPrealertable; failures
                    // after parsing fall back to the Prealertable form.
                    Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    ToStyle(PrealertActionPicked.StyleView.NotPrealertable, 0);
                } finally {
                    setLoadingVisible(false);
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // A cached reply for the same resource is read back. Whether or not one exists,
                // the screen always ends in the server error state with the loading indicator
                // hidden.
                try {
                    List<RestCache> restCaches = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);
                    if (!restCaches.isEmpty()) {
                        Results results = mapper.readValue(restCaches.get(0).response, Results.class);
                    }
                } catch (Exception ex) {
                    // Ignored; the server error state is shown below.
                } finally {
                    ToErrorStyle(context.getString(R.string.prealert_error_server));
                    setLoadingVisible(false);
                }
            }
        });
    }

    @JavascriptInterface
    public void SetViewToPrealert(String json) {
        try {
            // Unparsable JSON throws an IOException and is shown as a missing tracking number. The
            // number is trimmed only for the emptiness test; the untrimmed value is sent.
            prealertScriptObject = BaseActivity.mapper.readValue(json, PrealertScriptObject.class);
            if (!prealertScriptObject.getNumber().trim().isEmpty()) {
                // Address lines are joined with a space after each, so ["1 Main St", "Miami"]
                // becomes "1 Main St Miami ". With a tracking number but no address lines, no
                // request is sent and no view state changes.
                if (prealertScriptObject.getShippingAddress().length > 0) {
                    String shippingAddress = "";
                    for (String addr : prealertScriptObject.getShippingAddress()) {
                        shippingAddress += addr + " ";
                    }
                    setIfItIsPrealertable(prealertScriptObject.getNumber(), shippingAddress);
                }
            } else {
                ToStyle(PrealertActionPicked.StyleView.NotPrealertable, context.getString(R.string.prealert_missing_tracking));
                setLoadingVisible(false);
            }

        } catch (IOException e) {
            ToStyle(PrealertActionPicked.StyleView.NotPrealertable, context.getString(R.string.prealert_missing_tracking));
            setLoadingVisible(false);
        }
    }

    @JavascriptInterface
    public void SetDescription(String des) {
        // Keeps descriptions unique in arrival order: "A", "B", "A" leaves [A, B].
        if (descriptions.isEmpty()) {
            descriptions.add(des);
        } else {
            if (!descriptions.contains(des)) {
                descriptions.add(des);
            }
        }
    }

    @JavascriptInterface
    public void SetDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    @JavascriptInterface
    public void scriptCompleted() {
        // Page script entry point that only hides the loading indicator.
        setLoadingVisible(false);
    }

    @JavascriptInterface
    public void missingTrackingNumber() {
        // Page script entry point that shows the missing-tracking error state and hides the
        // loading indicator.
        ToErrorStyle(context.getString(R.string.prealert_error_miss_tracking));
        setLoadingVisible(false);
    }
}
