/*
 * Opens the checkout page in a WebView. onCreate sets the language, logs an initiated-checkout
 * event, and builds the URL from checkOutWebview with language, checkout_mobile and gateway. It
 * wraps the WebView in WebViewCheckoutWrapper, enables cookies, and loads the page with token and
 * service-id headers.
 */
package com.solbenix.myaeroII.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.solbenix.myaeroII.JsInjection.WebViewCheckoutWrapper;
import com.solbenix.myaeroII.R;

import java.util.HashMap;
import java.util.Map;

import utils.Utils;

public class CheckoutWebView extends BaseActivity {
    /**
     * Holds the wrapper for the activity's lifetime.
     */
    private WebViewCheckoutWrapper wrapperWebViwer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        new Utils().setAppLanguage(getAeroUser().getLanguage(), this);
        logInitiatedCheckoutEvent(getAeroUser().getAccountNumber());
        String url= getString(R.string.domain_cms, getString(R.string.checkOutWebview, getAeroUser().getLanguage(),getString(R.string.checkout_mobile),getAeroUser().getGateway()));
        WebView webView = (WebView) findViewById(R.id.webview_pdp);
        webView.getSettings().setBuiltInZoomControls(false);
        // Draws the WebView on a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The wrapper is created before loadUrl, so whatever it sets on the WebView is in place
        // for the first page.
        wrapperWebViwer=new WebViewCheckoutWrapper(this,webView);
        Map<String, String> headers = new HashMap<>();
        headers.put(getString(R.string.HeaderPDP),getAeroUser().getToken());
        headers.put(getString(R.string.HeaderCart), getString(R.string.ServiceID));
        CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie control exists only from API 21; older versions only get
        // setAcceptCookie.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.loadUrl(url, headers);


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
        return R.layout.activity_checkout_web_view;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_buy;
    }
}
