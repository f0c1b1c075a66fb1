/*
 * Searches the marketplace API for the term passed in the launching intent, lists the matching
 * products and opens a chosen product's detail page in an embedded WebView. onCreate shows the
 * loading state and calls searchProducts, whose callback fills the list and switches to the
 * results or empty state. startPDP builds the detail URL, sets a cookie, headers and a checkout
 * interceptor, then switches to the detail state. The four setFocusTo methods toggle the same
 * panels, bottom menu and margin. Checkout requests wait for login validation to answer through
 * callback, which shares allowAccess, header and webView with startPDP, so startPDP must run
 * first.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solbenix.myaeroII.JsInjection.CheckoutScriptActions;
import com.solbenix.myaeroII.JsInjection.DefaultSetWebViewClient;
import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.SearchResultAdapter;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import model.database.RestCache;
import model.product.Product;

import org.json.JSONObject;

import response.Default.GenericResponse;

import utils.LoginValidationListener;
import utils.Utils;

public class BuyInSolbenix extends BaseActivity implements LoginValidationListener {

    /**
     * Shared Jackson mapper that parses the search reply into GenericResponse and converts its
     * results into a Product array.
     */
    ObjectMapper mapper = new ObjectMapper ();
    private RestCache restCache;
    Toolbar toolbar;
    private Utils utils = new Utils();
    /**
     * Detail-page request headers built in startPDP and reused by callback for checkout; null
     * until startPDP runs.
     */
    private Map<String,String> header;
    /**
     * Detail WebView, assigned in startPDP and read by the interceptor and callback.
     */
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates custom toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Removes title from toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Initial back action, which relaunches BuySearch; setFocusToDefault and startPDP later
        // replace it.
        View.OnClickListener onNavigationClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //This is where we go back to BuySearch
                Intent i = new Intent(BuyInSolbenix.this, BuySearch.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        };
        toolbar.setNavigationOnClickListener(onNavigationClick);
        Commons_2.overrideFonts(this, findViewById(R.id.buy_in_solbenix_container), R.string.font, R.string.font_bold);

        //Initialize class values
        restCache = new RestCache();
        utils = new Utils();

        DatabaseManager.getInstance().init(this);
        //Set active focus
        this.setFocusToLoading();
        // The loading state stays until the request callback picks the results or empty state.
        searchProducts(getSearchTerm());
    }

    /**
     * Lists the products that the API finds for the term, or shows the empty state. A term that is
     * a link opens its product's page by that link; any other opens the found product's page.
     */
    private void searchProducts(final String term) {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", getString(R.string.content_type));
        // The SearchProducts path is formatted first and then nested inside marketplace_api_url;
        // the term is URI-encoded before it goes into the query.
        String url = getString(R.string.marketplace_api_url, getString(R.string.SearchProducts, Uri.encode(term),
                getAeroUser().getAccountNumber(), getAeroUser().getGateway(), getAeroUser().getLanguage()));
        new RequestHandler(this, restCache).CreateObjectRequest(url, com.android.volley.Request.Method.GET, headers, new HashMap<String, Object>(), new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stays empty when the status isn't 200, so such a reply shows the empty state
                // rather than an error.
                LinkedList<Pair<Product, String>> results = new LinkedList<>();
                try {
                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    if (genericResponse.getStatus() == 200) {
                        boolean isLink = isLink(term);
                        for (Product product : mapper.convertValue(genericResponse.getResults(), Product[].class)) {
                            // The tag is what startPDP switches on: a plain term gets "true",
                            // which falls to its default case and becomes the found flag in the
                            // URL; a link term gets url_found_incomplete or url_found_complete,
                            // depending on product.isIncomplete().
                            results.add(new Pair<>(product, !isLink ? "true" : product.isIncomplete() ? "url_found_incomplete" : "url_found_complete"));
                        }
                    }
                } catch (Exception e) {
                    // After a parse failure, any products added before it are still listed below.
                    Toast.makeText(BuyInSolbenix.this, getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                }
                ((ListView) findViewById(R.id.list_search_results)).setAdapter(new SearchResultAdapter(BuyInSolbenix.this, results,
                        BuyInSolbenix.this, getAeroUser().getCurrencyList(), false));
                if (results.isEmpty())
                    setFocusToEmpty();
                else
                    setFocusToDefault();
            }

            @Override
            public void onRequestError(VolleyError e) {
                // A network failure shows the empty state, so loading never stays on screen.
                Toast.makeText(BuyInSolbenix.this, getString(R.string.global_can_not_connect), Toast.LENGTH_SHORT).show();
                setFocusToEmpty();
            }
        });
    }

    private static boolean isLink(String term) {
        try {
            new URL(term);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }



    /**
     * Returns "" only when the intent carries no extras at all; if extras exist but lack
     * searchTerm, Bundle.getString yields null.
     */
    public String getSearchTerm()
    {
        Bundle extras = getIntent().getExtras();
        String searchTerm;
        if (extras != null) {
            try {
                searchTerm = extras.getString("searchTerm");
                return searchTerm;
            }catch (Exception ex)
            {
                //Do nothing if fail
            }
        }
        return "";
    }

    /**
     * Used by setFocusToPDP, where the bottom menu is GONE, so the content fills the screen.
     */
    public void removeMargin()
    {
        //remove the margin
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0,0, 0);
        View viewContent = findViewById(R.id.buy_in_solbenix_content);
        viewContent.setLayoutParams(layoutParams);
    }
    /**
     * Leaves room at the bottom while the main menu is visible.
     */
    public void addMargin()
    {
        //add a 56dp bottom margin
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Converts 56dp to pixels: a density of 2.0 gives 112px and 3.0 gives 168px.
        layoutParams.setMargins(0, 0,0, (int) (56 * getApplicationContext().getResources().getDisplayMetrics().density));
        View viewContent = findViewById(R.id.buy_in_solbenix_content);
        viewContent.setLayoutParams(layoutParams);
    }

    /**
     * Results state; it also restores the toolbar's back action to BuySearch, undoing the override
     * startPDP installs when backToMainMenu is true.
     */
    public void setFocusToDefault()
    {
        findViewById(R.id.fragment_buy_in_solbenix_empty).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_buy_in_solbenix_default).setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_pdp).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_main_menu).setVisibility(View.VISIBLE);
        addMargin();
        setLoadingModeTo(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //This is where we go back to BuySearch
                Intent i = new Intent(BuyInSolbenix.this, BuySearch.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }
    /**
     * Empty state after no results, a failed request or a failed detail-page setup; unlike
     * setFocusToDefault, it leaves the toolbar listener as it was.
     */
    public void setFocusToEmpty()
    {
        findViewById(R.id.fragment_buy_in_solbenix_empty).setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_buy_in_solbenix_default).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_pdp).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_main_menu).setVisibility(View.VISIBLE);
        addMargin();
        setLoadingModeTo(false);
    }
    public void setFocusToPDP()
    {
        findViewById(R.id.fragment_buy_in_solbenix_empty).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_buy_in_solbenix_default).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_pdp).setVisibility(View.VISIBLE);
        //Hide bottom navigation menu
        findViewById(R.id.fragment_main_menu).setVisibility(View.GONE);
        removeMargin();
        setLoadingModeTo(false);
    }
    /**
     * Only this state turns loading mode on; each other setFocusTo method turns it off.
     */
    public void setFocusToLoading()
    {
        findViewById(R.id.fragment_buy_in_solbenix_empty).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_buy_in_solbenix_default).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_pdp).setVisibility(View.INVISIBLE);
        findViewById(R.id.fragment_main_menu).setVisibility(View.VISIBLE);
        addMargin();
        setLoadingModeTo(true);
    }

    /**
     * Strips the "|0" and "v1|" markers from ids whose link contains EBAY, in any letter case;
     * other ids are returned unchanged.
     */
    public String validateProductId(Product product)
    {
        String productId = "";
        try{
            if (product.link.toUpperCase().contains("EBAY") )
            {
                if ( product.productId.contains("v1|") || product.productId.contains("|0"))
                {
                    productId = product.productId;
                    // "|0" is removed before "v1|", and every occurrence goes: "v1|12345|0"
                    // becomes "12345", but "v1|0" becomes "v1", because removing "|0" leaves no
                    // "v1|" to strip.
                    productId = productId.replace("|0", "");
                    productId = productId.replace("v1|","");

                }
                else
                    productId = product.productId;
            }
            else
                productId = product.productId;
        }
        catch(Exception ex){
            // A null link or productId lands here: the empty state is shown and "" is returned.
            Toast.makeText(BuyInSolbenix.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            this.setFocusToEmpty();
        }

        return productId;
    }
    /**
     * Written only by callback; while it is false, each request for the checkout path starts a
     * login validation, and once it is true they pass through unchecked.
     */
    private boolean allowAccess;
    /**
     * Kept as a field so the interceptor's retry reloads the same detail URL.
     */
    private String urlSample;

    /**
     * Builds the detail URL for the tag, loads it with auth headers in the JavaScript-enabled
     * WebView and shows the detail state; any exception falls back to a toast and the empty state.
     */
    public void startPDP(String typePDP, Product product, boolean backToMainMenu) {
        try{
            String pricesmartId = getAeroUser().getPriceSmartMembershipId();
            this.setFocusToLoading();
            WebView pdpWebView = (WebView)findViewById(R.id.fragment_pdp).findViewById(R.id.webview_pdp);
            pdpWebView.getSettings().setBuiltInZoomControls(false);
            // Blanks the view so the previous product isn't shown while the new one loads.
            pdpWebView.loadUrl("about:blank");

            urlSample = "";
            String prodID = "";
            String existFound = "true";
            String prodSource = "";
            switch (typePDP)
            {
                case "url_found_complete":
                    // Here we use the product link URL, or the URL without Prod Source when not "diff"
                    if (product.getProdSource().contains("diff"))
                    {

                        String productLink = Uri.encode(product.link);
                        urlSample = this.getString(R.string.domain_cms, String.format(getString(R.string.productDetailPageUrlProduct),
                                BaseActivity.getAeroUser().getLanguage(),
                                productLink
                                ,BaseActivity.getAeroUser().getGateway()));
                        // A membership id of "" or "0" counts as none, so the flag is false; any
                        // other id sets it to true.
                        if (!pricesmartId.isEmpty() && !pricesmartId.equals("0"))
                            urlSample += "&apm_ispricesmart=true";
                        else
                            urlSample += "&apm_ispricesmart=false";

                    }
                    else
                    {

                        prodID = validateProductId(product);
                        prodSource = product.prodSource;
                        urlSample = this.getString(R.string.domain_cms, String.format(getString(R.string.productDetailPageUrlProductWithoutDiff),
                                BaseActivity.getAeroUser().getLanguage(),
                                prodID,
                                prodSource,
                                Uri.encode(product.link),
                                BaseActivity.getAeroUser().getGateway()));
                        if (!pricesmartId.isEmpty() && !pricesmartId.equals("0"))
                            urlSample += "&apm_ispricesmart=true";
                        else
                            urlSample += "&apm_ispricesmart=false";
                    }
                    break;
                case "url_not_found":
                    //Here we use the Product Only PDP URL
                    String productLink = Uri.encode(product.link);
                    urlSample = this.getString(R.string.domain_cms, String.format(getString(R.string.productDetailPageUrlProduct),
                            BaseActivity.getAeroUser().getLanguage(),
                            productLink
                            ,BaseActivity.getAeroUser().getGateway()));
                    if (!pricesmartId.isEmpty() && !pricesmartId.equals("0"))
                        urlSample += "&apm_ispricesmart=true";
                    else
                        urlSample += "&apm_ispricesmart=false";
                    break;
                case "url_found_incomplete":
                    // Here we also use the Product Only PDP URL
                    productLink = Uri.encode(product.link);
                    urlSample = this.getString(R.string.domain_cms, String.format(getString(R.string.productDetailPageUrlProduct),
                            BaseActivity.getAeroUser().getLanguage(),
                            productLink,
                            BaseActivity.getAeroUser().getGateway()));
                    if (!pricesmartId.isEmpty() && !pricesmartId.equals("0"))
                        urlSample += "&apm_ispricesmart=true";
                    else
                        urlSample += "&apm_ispricesmart=false";
                    break;
                // Any other tag, including "true" from searchProducts, becomes the found flag in
                // the URL together with the cleaned id and source.
                default:
                    prodID = validateProductId(product);
                    prodSource = product.prodSource;
                    existFound = typePDP;
                    //Here we use PDP with data1, data2,data3
                    urlSample = this.getString(R.string.domain_cms, String.format(getString(R.string.productDetailPageURL),
                            BaseActivity.getAeroUser().getLanguage(),
                            prodID,
                            prodSource,
                            existFound,
                            BaseActivity.getAeroUser().getGateway()));
                    if (!pricesmartId.isEmpty() && !pricesmartId.equals("0"))
                        urlSample += "&apm_ispricesmart=true";
                    else
                        urlSample += "&apm_ispricesmart=false";
                    break;
            }

            logViewedContentEvent(product.productName, getAeroUser().getAccountNumber(), product.price);

            // Remote WebView debugging is turned on only for debuggable builds on KitKat or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(urlSample);
            // The account cookie is set only when none with that name exists yet for the URL, so
            // an existing value is kept.
            if(cookie == null || !cookie.contains("SolbenixUserHippo") || cookie.isEmpty()){
                cookieManager.setCookie(urlSample, "SolbenixUserHippo=account=" + BaseActivity.getAeroUser().getAccountNumber() + ";");
            }
            //Add the request headers
            header = new HashMap<>();
            webView = (WebView)findViewById(R.id.webview_pdp);
            header.put(getString(R.string.HeaderPDP), BaseActivity.getAeroUser().getToken());
            header.put(getString(R.string.HeaderCart), getString(R.string.ServiceID));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            CheckoutScriptActions checkActions = CheckoutScriptActions.getInstance(BuyInSolbenix.this.getApplicationContext());
            // Page scripts reach the shared CheckoutScriptActions instance under the name Android.
            webView.addJavascriptInterface(checkActions, "Android");

            webView.setWebViewClient(new DefaultSetWebViewClient(this){

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // shouldInterceptRequest runs off the UI thread, so the validation and the
                    // WebView call are posted to the main looper.
                    if (request.getUrl().toString().contains(getString(R.string.checkout_mobile)) && !allowAccess)
                    {

                        Handler main = new Handler(getMainLooper());

                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!loginValidation(null, getApplicationContext(), BuyInSolbenix.this))
                                {
                                    // When loginValidation returns false, the detail URL is
                                    // reloaded with the same headers.
                                    webView.loadUrl(urlSample, header);
                                }

                            }
                        });

                    }

                    // The request itself is never blocked; the default response is returned
                    // whatever the check decides.
                    return super.shouldInterceptRequest(view, request);
                }
            });
            webView.loadUrl(urlSample, header);


            // Switching state comes after loadUrl, so the panel appears while the page is loading.
            this.setFocusToPDP();

            if(backToMainMenu) {
                // With backToMainMenu, the back arrow returns to the results list instead of
                // relaunching BuySearch.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //This is where we go back to MainMenu
                        setFocusToDefault();
                    }
                });
            }
        }
        catch(Exception ex){
            Toast.makeText(BuyInSolbenix.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
            this.setFocusToEmpty();
        }
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_buy_in_solbenix;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_buy;
    }

    /**
     * Answer from login validation: true stores the permission and opens checkout, while false
     * keeps checkout requests intercepted and shows a toast.
     */
    @Override
    public void callback(boolean allowAccess) {
        this.allowAccess = allowAccess;
        if (allowAccess)
        {

            Handler main = new Handler(getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    // The checkout URL nests checkOutWebview, with language, checkout path and
                    // gateway, inside domain_cms, and it loads with the header map that startPDP
                    // built.
                    String CheckOutUrl = BuyInSolbenix.this.getString(R.string.domain_cms,BuyInSolbenix.this.getString(R.string.checkOutWebview, BaseActivity.getAeroUser().getLanguage(), getString(R.string.checkout_mobile), BaseActivity.getAeroUser().getGateway()));
                    BuyInSolbenix.this.webView.loadUrl(CheckOutUrl, header);
                }
            });
        }else {
            Toast.makeText(BuyInSolbenix.this, getResources().getString(R.string.global_error_processing_request),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
