/*
 * Connects JavaScript in a WebView to the hosting activity. Page scripts call its
 * @JavascriptInterface methods with a product id taken from the page, and it looks that id up
 * through the marketplace API, then either hands the first returned product to the activity or
 * switches the activity to its instructions, search or default view. A single static instance is
 * shared, and each getInstance(Context) call points it at the newest context, so callbacks act on
 * the context passed most recently. The static lastRequest, checked and set under the instance
 * lock, stops the same id from being looked up twice in a row, and it is reset on failure so the
 * id can be retried.
 */
package LordeVo;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyingFromAmazon;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import handler.RequestHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import model.database.RestCache;
import model.product.Product;

import org.json.JSONObject;

import response.Default.GenericResponse;

public final class AmazonScriptActions {

    /**
     * The constructor is private, so instances are only made through getInstance(Context).
     */
    private AmazonScriptActions(Context _context) {
        context = _context;
    }

    /**
     * Returns null until getInstance(Context) has created the instance with a non-null context, so
     * callers without a context must check for null.
     */
    public static AmazonScriptActions getInstance() {
        if (instance == null)
            return null;
        else {
            if (instance.context == null)
                return null;
            else
                return AmazonScriptActions.instance;
        }
    }

    /**
     * The first call creates the instance. Later calls keep the same object and replace its
     * context, so a WebView that already exposes this object now reports to the new context.
     */
    public static AmazonScriptActions getInstance(Context _context) {
        if (instance == null)
            AmazonScriptActions.instance = new AmazonScriptActions(_context);
        else
            instance.context = _context;

        return AmazonScriptActions.instance;
    }

    /**
     * This is the activity that callbacks cast to BuyingFromAmazon or BaseActivity.
     * getInstance(Context) overwrites it.
     */
    Context context = null;
    private static AmazonScriptActions instance;

    /**
     * Reads an asset into memory and runs it in the current page by appending a script element to
     * the head. Base64 encoding keeps quotes, backslashes or newlines in the script from breaking
     * the single-quoted JavaScript literal, and window.atob restores the text in the page.
     */
    public void injectScriptFile(WebView view, String scriptFile) {
        InputStream input;
        try {
            input = context.getAssets().open(scriptFile);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();

            // String-ify the script byte-array using BASE64 encoding
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            view.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    // Tell the browser to BASE64-decode the string into the script
                    "script.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(script)" +
                    "})()");

        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the page is left without the
            // script.
            e.printStackTrace();
        }

    }

    /**
     * JavaScript-interface methods run off the UI thread, so the loading-indicator change is
     * posted to the activity's UI thread. Nothing happens when the context is not a BaseActivity.
     */
    private void loadingMode(final boolean active) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).setLoadingModeTo(active);
                }
            });
    }

    /**
     * The context must be a BuyingFromAmazon, or the cast throws. The activity goes back to its
     * default view and the loading indicator is cleared.
     */
    @JavascriptInterface
    public void scriptCompletedAgain() {
        ((BuyingFromAmazon) context).goToDefaultView();
        loadingMode(false);
    }

    /**
     * The context must be a BuyingFromAmazon. The activity shows the instructions fragment and the
     * loading indicator is cleared.
     */
    @JavascriptInterface
    public void scriptCompletedReset() {
        ((BuyingFromAmazon) context).showContext(R.id.fragment_instructions);
        loadingMode(false);
    }

    /**
     * This is called with the id that the script injected by AmazonWebViewClient extracts from the
     * page URL. The loading fragment is shown before any check, so every path below must replace
     * it.
     */
    @JavascriptInterface
    public void onUrlChange(String product) {
        try {
            final String currentASIN = product;
            ((BuyingFromAmazon) context).showContext(R.id.fragment_loading);

            // JavaScript undefined or null usually arrives as the text "undefined" or "null", so
            // both strings are treated like a missing id and lead back to the instructions.
            if (currentASIN == null || currentASIN.equals("undefined") || currentASIN.equals("null")) {
                ((BuyingFromAmazon) context).showContext(R.id.fragment_instructions);
                loadingMode(false);
                return;
            }

            // The check and the claim happen together under the instance lock, so two calls with
            // the same id cannot both start a request. For example, if the id B00TEST123 arrives
            // twice, the first call claims it and sends one request, and the second call finds it
            // in lastRequest and only goes to the default view.
            boolean callService = false;
            synchronized (AmazonScriptActions.this) {
                if(!AmazonScriptActions.lastRequest.equals(currentASIN)) {
                    AmazonScriptActions.lastRequest = currentASIN;
                    callService = true;
                }
            }

            if (callService) {

                if (context instanceof BuyingFromAmazon)
                    ((BuyingFromAmazon) context).showContext(R.id.fragment_loading);

                final ObjectMapper mapper = new ObjectMapper();
                final Map<String, String> map = new HashMap<String, String>();
                final HashMap<String, Object> params = new HashMap<String, Object>();
                // The content-type header comes from a string resource.
                map.put("content-type", context.getResources().getString(R.string.content_type));

                String getApModifiersString;
                // The modifier suffix sets the membership flag to true for any membership id other
                // than empty or "0". The account number is appended in both cases.
                String pricesmartString = BaseActivity.getAeroUser().getPriceSmartMembershipId();
                if (!pricesmartString.isEmpty() && !pricesmartString.equals("0")) {
                    getApModifiersString = "&apModifiers=apm_ispricesmart:true|apm_searchengine:|account:" + BaseActivity.getAeroUser().getAccountNumber();
                } else {
                    getApModifiersString = "&apModifiers=apm_ispricesmart:false|apm_searchengine:|account:" + BaseActivity.getAeroUser().getAccountNumber();
                }

                // LookUpUrl is formatted with the id, gateway, language, the marketplace tag
                // "amz", the account number and the session id. The result is wrapped in
                // marketplace_api_url, and the modifier suffix is appended.
                String urlString = context.getString(R.string.marketplace_api_url, context.getString(R.string.LookUpUrl, currentASIN, BaseActivity.getAeroUser().getGateway(), BaseActivity.getAeroUser().getLanguage(), "amz", BaseActivity.getAeroUser().getAccountNumber(), BaseActivity.getAeroUser().getSessionID())) + getApModifiersString;
                final RestCache cache = new RestCache();
                RequestHandler rh = new RequestHandler(context, cache);
                rh.CreateObjectRequest(urlString, 0, map, params, new RequestHandler.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // The JSON response is turned back into text and read into a
                            // GenericResponse.
                            GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                            if (genericResponse != null) {
                                // A product is taken only when the status is 200 and results is
                                // not null, and then only the first element is used, tagged with
                                // the requested id. Any other status or null results sends the
                                // activity to search. An empty results array makes product[0]
                                // throw, which is handled by the catch below.
                                if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                                    Product[] product = mapper.convertValue(genericResponse.getResults(), Product[].class);
                                    if (context instanceof BuyingFromAmazon) {

                                        product[0].setRequestVariation(currentASIN);
                                        ((BuyingFromAmazon) context).setSelectedProduct(product[0]);
                                    }
                                } else {
                                    ((BuyingFromAmazon) context).goToAeroSearch();
                                    loadingMode(false);
                                }
                            }
                        } catch (Exception e) {
                            // On a parse, cast or indexing failure, this id is released from
                            // lastRequest so the same product can be requested again, and the
                            // activity falls back to the instructions.
                            clearLastRequest(currentASIN);
                            ((BuyingFromAmazon) context).showContext(R.id.fragment_instructions);
                            loadingMode(false);
                        }
                    }

                    @Override
                    public void onRequestError(VolleyError error) {
                        // On a network error, the id is also released for retry, a short toast is
                        // shown and the activity returns to the instructions.
                        clearLastRequest(currentASIN);
                        Toast.makeText(context, context.getResources().getString(R.string.global_can_not_connect), Toast.LENGTH_SHORT).show();
                        ((BuyingFromAmazon) context).showContext(R.id.fragment_instructions);
                        loadingMode(false);
                    }
                });


            } else {
                ((BuyingFromAmazon) context).goToDefaultView();
            }
        } catch (Exception ex) {
            // Any exception raised before the request is sent, such as a failed cast of the
            // context, is only logged.
            ex.printStackTrace();
        }
    }

    /**
     * This runs the same lookup as onUrlChange, but it sends a fixed JSON content type and no
     * modifier suffix, and spec and sourceType are not used. The loading fragment is not shown
     * before the checks.
     */
    @JavascriptInterface
    public void showPriceToBuy(String productId, String spec, String sourceType) {
        try {
            String currentASIN = productId;
            boolean callService = false;
            synchronized (AmazonScriptActions.this) {
                // Inside the lock, a null id, "undefined" or an id equal to lastRequest is not
                // sent. Any other id is claimed in lastRequest before the lock is released.
                if (currentASIN == null || currentASIN.equals("undefined") || currentASIN.equals(AmazonScriptActions.lastRequest)) {
                    callService = false;
                } else {
                    AmazonScriptActions.lastRequest = currentASIN;
                    callService = true;
                }
            }

            // When nothing is sent, a missing id leads to the instructions. A repeated id goes to
            // the default view only when a fragment manager exists, the total-price fragment of
            // the last one is hidden and a product is already selected. Otherwise the view is left
            // as it is.
            if (currentASIN == null || currentASIN.equals("undefined") || !callService) {

                if(context instanceof BuyingFromAmazon) {
                    if(currentASIN == null || currentASIN.equals("undefined")) {
                        ((BuyingFromAmazon) context).showContext(R.id.fragment_instructions);
                        loadingMode(false);
                    }
                    else {
                        if (BuyingFromAmazon.fragmentManagers.size() > 0
                                && BuyingFromAmazon.fragmentManagers.getLast().findFragmentById(R.id.fragment_total_price).isHidden()
                                && ((BuyingFromAmazon) context).getSelectedProduct() != null) {
                            ((BuyingFromAmazon) context).goToDefaultView();
                        }
                    }
                }
            } else {

                // A request also needs a BuyingFromAmazon context and a non-null user. When either
                // is missing, lastRequest still holds the id, so the same id is treated as a
                // repeat on the next call.
                if (context instanceof BuyingFromAmazon
                        && BaseActivity.getAeroUser() != null) {
                    ((BuyingFromAmazon) context).showContext(R.id.fragment_loading);

                    final ObjectMapper mapper = new ObjectMapper();
                    final Map<String, String> map = new HashMap<String, String>();
                    final HashMap<String, Object> params = new HashMap<String, Object>();
                    map.put("content-type", "application/json; charset=utf-8");

                    String urlString = context.getString(R.string.marketplace_api_url, context.getString(R.string.LookUpUrl, currentASIN, BaseActivity.getAeroUser().getGateway(), BaseActivity.getAeroUser().getLanguage(), "amz", BaseActivity.getAeroUser().getAccountNumber(), BaseActivity.getAeroUser().getSessionID()));
                    final RestCache cache = new RestCache();
                    RequestHandler rh = new RequestHandler(context, cache);
                    rh.CreateObjectRequest(urlString, 0, map, params, new RequestHandler.RequestCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                                if (genericResponse != null) {
                                    if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                                        Product[] product = mapper.convertValue(genericResponse.getResults(), Product[].class);
                                        if (context instanceof BuyingFromAmazon) {

                                            // The product is tagged with the product id passed
                                            // from the page, which is the same value as
                                            // currentASIN.
                                            product[0].setRequestVariation(productId);

                                            ((BuyingFromAmazon) context).setSelectedProduct(product[0]);
                                        }
                                    } else {
                                        ((BuyingFromAmazon) context).goToAeroSearch();
                                        loadingMode(false);
                                    }
                                }
                            } catch (Exception e) {
                                // A parse or indexing failure releases this id so it can be
                                // retried, and the activity shows the instructions.
                                clearLastRequest(productId);
                                ((BuyingFromAmazon) context).showContext(R.id.fragment_instructions);
                                loadingMode(false);
                            }
                        }

                        @Override
                        public void onRequestError(VolleyError error) {
                            // A network error releases the id, shows a toast and returns the
                            // activity to the instructions.
                            clearLastRequest(productId);
                            Toast.makeText(context, context.getResources().getString(R.string.global_can_not_connect), Toast.LENGTH_SHORT).show();
                            ((BuyingFromAmazon) context).showContext(R.id.fragment_instructions);
                            loadingMode(false);
                        }
                    });

                }

            }
        } catch (Exception ex) {
            // Exceptions raised before the request is sent are only logged.
            ex.printStackTrace();
        }

    }

    /**
     * lastRequest is reset only while it still holds this id, so a failure for an older request
     * cannot erase the claim of a newer one. For example, if A fails after B was claimed,
     * lastRequest stays B. Locking this uses the same monitor as the checks in the bridge methods,
     * because there is only one shared instance.
     */
    private void clearLastRequest(String asin) {
        synchronized (this) {
            if (asin != null && asin.equals(AmazonScriptActions.lastRequest))
                AmazonScriptActions.lastRequest = "";
        }
    }

    private static long threadCallId = -1;
    /**
     * This holds the id of the latest claimed lookup, and "" means no claim. It is static and
     * shared by every call.
     */
    private static String lastRequest = "";
}
