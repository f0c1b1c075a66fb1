/*
 * Shows the shopping cart in a WebView and gates the move to checkout on a login check. onCreate
 * builds the cart URL from the user's language, gateway and a price-smart flag, loads it with
 * token and service-id headers, and installs a WebViewClient. The client shows the loading
 * indicator while a page loads and cancels pages with SSL errors. On the thank-you page it injects
 * a script and logs the purchase with ids taken from the URL. A checkout request made while
 * allowAccess is false triggers loginValidation, and callback stores the result in allowAccess
 * and, on success, loads the checkout page.
 */
package com.solbenix.myaeroII.activities;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solbenix.myaeroII.JsInjection.CheckoutScriptActions;
import com.solbenix.myaeroII.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.LoginValidationListener;
import utils.Utils;

public class CartView extends BaseActivity implements LoginValidationListener {
    /**
     * Cart URL kept in a field so the intercept handler can reload the cart when the login check
     * fails.
     */
    private String urlSample;
    private WebView webView;
    private Map<String, String> header;
    /**
     * Starts false, so the first request to a checkout URL always triggers validation; only
     * callback changes it.
     */
    private boolean allowAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Utils util = new Utils();
        util.setAppLanguage(getAeroUser().getLanguage(), CartView.this);
        try {
            if (getAeroUser() != null) {
                logEvents(getAeroUser().getAccountNumber(), "cart");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String title = getString(R.string.cart_view);
        String isPriceSmart = getAeroUser().getPriceSmartMembershipId();
        // mobileCart is formatted with language, the cart title and gateway, then wrapped in
        // domain_cms to give the full address.
        urlSample = getString(R.string.domain_cms, String.format(getString(R.string.mobileCart), getAeroUser().getLanguage(), title, getAeroUser().getGateway()));

        // A membership id that is empty or exactly "0" counts as no membership; any other value,
        // such as "12", appends true.
        if (isPriceSmart.isEmpty() || isPriceSmart.equals("0"))
            urlSample+="&apm_ispricesmart=false";
        else
            urlSample+="&apm_ispricesmart=true";

        // Token under the HeaderPDP name and the service id under HeaderCart; the same map goes
        // with every loadUrl in this class.
        header = new HashMap<>();
        header.put(getString(R.string.HeaderPDP),getAeroUser().getToken());
        header.put(getString(R.string.HeaderCart), getString(R.string.ServiceID));
        // Cookies and cache are cleared before the first load so the cart page starts without
        // stored session data or cached content.
        util.clearCookiesAndCache(this);
        webView = (WebView)findViewById(R.id.webview_pdp);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setBuiltInZoomControls(false);


        final CheckoutScriptActions mCheckoutInterface = CheckoutScriptActions.getInstance(getApplicationContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setPluginState(WebSettings.PluginState.ON);

        // Page scripts reach the CheckoutScriptActions instance under the JavaScript name
        // "Android".
        webView.addJavascriptInterface(mCheckoutInterface, "Android");


        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlSample,header);

        // Remote debugging of page content is switched on only from API 19 and only in debuggable
        // builds.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView viewx, String url) {
                // Matches both the Spanish and English thank-you paths.
                if(url.contains("site/es/gracias-movil")||url.contains("site/en/thank-you-mobile")){
                    // The first pattern finds 8-4-4-4-12 alphanumeric groups; the second finds the
                    // first run of eight digits anywhere in the URL.
                    String regex= "[a-zA-Z0-9]{8}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{12}";
                    String regex1= "[0-9]{8}";
                    Pattern pattern= Pattern.compile(regex);
                    Matcher urlUUID = pattern.matcher(url);
                    pattern= Pattern.compile(regex1);
                    Matcher urlInvoice = pattern.matcher(url);
                    CheckoutScriptActions mCheckoutInterface = CheckoutScriptActions.getInstance();
                    // Injected on every thank-you page, whether or not the ids below are found.
                    mCheckoutInterface.injectScriptFile(viewx, "js/CheckOut/view_orders.js");

                    // Both find calls must succeed; group(0) then gives the first match of each
                    // pattern.
                    if(urlInvoice.find()&&urlUUID.find()){
                    try {
                        if (getAeroUser() != null) {
                            logEventsBuy(getAeroUser().getAccountNumber(), getString(R.string.buy_thank_you_page_success), urlUUID.group(0), urlInvoice.group(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }}
                }
                // Runs for every finished page, so the indicator set in onPageStarted is always
                // cleared.
                setLoadingModeTo(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page with the certificate error from loading.
                handler.cancel();
                setLoadingModeTo(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setLoadingModeTo(true);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String extractedScheme = uri.toString();
                // Any request whose URL contains the checkout_mobile string is checked while
                // access has not been granted.
                if (extractedScheme.contains(getString(R.string.checkout_mobile)) && !allowAccess) {
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // When validation returns false, the cart page is reloaded in place of
                            // checkout.
                            if (!loginValidation(null, getApplicationContext(), CartView.this)) {
                                webView.loadUrl(urlSample, header);
                            }
                        }
                    });
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        refreshMenu();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_cart_view;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_buy;
    }

    @Override
    public void callback(boolean isLogginRequested) {
        allowAccess = isLogginRequested;
        if (isLogginRequested) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String checkout = getString(R.string.domain_cms, getString(R.string.checkOutWebview, getAeroUser().getLanguage(), getString(R.string.checkout_mobile), getAeroUser().getGateway()));
                    webView.loadUrl(checkout, header);
                }
            });
        } else {
            // A false result leaves the current page and shows a short error toast.
            Toast.makeText(this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }
    }

}
