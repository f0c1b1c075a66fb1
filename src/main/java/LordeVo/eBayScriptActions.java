/*
 * Connects the eBay page script to the BuyingFromEBay activity. The script that eBayWebViewClient
 * injects calls showPriceToBuy with an item id, a spec id and a source id, and this class looks
 * the item up through the marketplace API with the tag "ebay" and passes the first product to the
 * activity. A single static instance is shared, and getInstance(Context) points it at the latest
 * context. Loading-indicator changes are posted to the UI thread through loadingEnable.
 */
package LordeVo;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyingFromEBay;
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

public final class eBayScriptActions {


    /**
     * The constructor is private, so instances come only from getInstance(Context).
     */
    private eBayScriptActions(Context _context) {

        this.context = _context;
    }

    /**
     * Returns null until getInstance(Context) has run with a non-null context.
     * eBayWebViewClient.onPageFinished uses the result without a check, so the wrapper must have
     * created the instance before any page finishes loading.
     */
    public static eBayScriptActions getInstance() {
        if (instance == null) {
            return null;
        } else {
            if (instance.context == null) {
                return null;
            } else return eBayScriptActions.instance;
        }
    }

    /**
     * The first call creates the instance, and later calls only replace its context.
     */
    public static eBayScriptActions getInstance(Context _context) {

        if (instance == null) {
            eBayScriptActions.instance = new eBayScriptActions(_context);
        } else {
            instance.context = _context;
        }

        return eBayScriptActions.instance;

    }

    /**
     * Reads the asset and runs it in the page as a Base64-decoded script element appended to the
     * head, so no character in the script can break the JavaScript string.
     */
    public void injectScriptFile(WebView view, String path) {

        InputStream input;
        try {
            input = this.context.getAssets().open(path);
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
            // A missing asset is only logged, and the page gets no script.
            e.printStackTrace();
        }
    }

    //region Callback JavaScript

    @JavascriptInterface
    public void showHTML(String html) {
        // This callback only turns the loading indicator off.
        loadingEnable(false);
    }

    @JavascriptInterface
    public void showPriceToBuy(String productId, String specId, String sourceId) {
        // This is never set to true, so both places that use it turn the indicator off.
        Boolean loading = false;
        // The source id is checked first. When it is null, "undefined" or empty, the activity
        // shows the instructions whatever the item id is.
        if (sourceId == null || sourceId.equals("undefined") || sourceId.isEmpty()) {

            ((BuyingFromEBay) context).showContext(R.id.fragment_instructions);
            loadingEnable(loading);
        } else {
            String currentASIN = productId;
            boolean callService;
            // A null item id, "undefined" or one equal to lastRequest sends no request and sends
            // the activity to search.
            if (currentASIN == null || currentASIN.equals("undefined") || currentASIN.equals(eBayScriptActions.lastRequest))
                callService = false;
            else {
                callService = true;
            }
            if (currentASIN == null || currentASIN.equals("undefined") || !callService) {
                if (context instanceof BuyingFromEBay) {
                    ((BuyingFromEBay) context).goToAeroSearch();
                }

            } else {
                // A request is sent only when a spec id is present. A real spec is folded into the
                // lookup id, so item 1234 with spec 99 becomes "v1|1234|99". The spec "undefined"
                // leaves the plain item id. A null or empty spec shows the spec-selection fragment
                // instead.
                if (specId != null && !specId.isEmpty()) {
                    if (!specId.equals("undefined")) {
                        productId = "v1|" + productId + "|" + specId;
                    }
                    if (context instanceof BuyingFromEBay)
                        ((BuyingFromEBay) context).showContext(R.id.fragment_loading);

                    final ObjectMapper mapper = new ObjectMapper();
                    final Map<String, String> map = new HashMap<String, String>();
                    final HashMap<String, Object> params = new HashMap<String, Object>();
                    // The content-type header comes from a resource.
                    map.put("content-type",context.getString(R.string.content_type));

                    String getApModifiersString;
                    // As in the Amazon flow, any membership id other than empty or "0" sets the
                    // membership flag to true, and the account number is appended either way.
                    String pricesmartString = BaseActivity.getAeroUser().getPriceSmartMembershipId();
                    if (!pricesmartString.isEmpty() && !pricesmartString.equals("0")) {
                        getApModifiersString = "&apModifiers=apm_ispricesmart:true|apm_searchengine:|account:" + BaseActivity.getAeroUser().getAccountNumber();
                    } else {
                        getApModifiersString = "&apModifiers=apm_ispricesmart:false|apm_searchengine:|account:" + BaseActivity.getAeroUser().getAccountNumber();
                    }

                    // The possibly rewritten productId and the tag "ebay" go into LookUpUrl, which
                    // is wrapped in marketplace_api_url before the modifier suffix is appended.
                    String urlString = context.getString(R.string.marketplace_api_url, context.getString(R.string.LookUpUrl, productId, BaseActivity.getAeroUser().getGateway(), BaseActivity.getAeroUser().getLanguage(), "ebay", BaseActivity.getAeroUser().getAccountNumber(), BaseActivity.getAeroUser().getSessionID())) + getApModifiersString;
                    final RestCache cache = new RestCache();
                    // The raw spec id, even "undefined", is what the returned product is tagged
                    // with. This differs from the Amazon flow, which tags the product with the
                    // item id.
                    final String finalSpecId = specId;
                    RequestHandler rh = new RequestHandler(context, cache);
                    rh.CreateObjectRequest(urlString, 0, map, params, new RequestHandler.RequestCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                                if (genericResponse != null) {
                                    // Only status 200 with non-null results selects the first
                                    // product. Any other status or null results leads to search.
                                    // Empty results or a parse failure falls to the catch, which
                                    // shows the instructions.
                                    if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                                        Product[] product = mapper.convertValue(genericResponse.getResults(), Product[].class);
                                        if (context instanceof BuyingFromEBay) {

                                            product[0].setRequestVariation(finalSpecId);

                                            ((BuyingFromEBay) context).setSelectedProduct(product[0]);
                                        }
                                    } else {
                                        ((BuyingFromEBay) context).goToAeroSearch();
                                        loadingEnable(false);
                                    }
                                }
                            } catch (Exception e) {
                                ((BuyingFromEBay) context).showContext(R.id.fragment_instructions);
                                loadingEnable(false);
                            }
                        }

                        @Override
                        public void onRequestError(VolleyError error) {
                            // A network error shows a short toast, then the instructions, and
                            // clears the loading indicator.
                            Toast.makeText(context, context.getResources().getString(R.string.global_can_not_connect), Toast.LENGTH_SHORT).show();
                            ((BuyingFromEBay) context).showContext(R.id.fragment_instructions);
                            loadingEnable(false);
                        }
                    });


                } else {
                    ((BuyingFromEBay) context).showContext(R.id.fragment_select_spec);
                    loadingEnable(loading);
                }
            }
        }
    }

    //endregion

    //region Methods

    private void loadingEnable(final Boolean active) {
        // The indicator change is posted to the UI thread because bridge methods run off it.
        // Nothing happens when the context is not a BaseActivity.
        if (context instanceof BaseActivity)
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).setLoadingModeTo(active);
                }
            });
    }

    /**
     * This is compared with each incoming item id, and "" means no earlier id.
     */
    private static String lastRequest = "";
    Context context = null;
    private static eBayScriptActions instance;

    //endregion
}
