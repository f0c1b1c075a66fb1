/*
 * Configures a given WebView for checkout in its constructor. It enables JavaScript, app cache and
 * plugins, disables built-in zoom, exposes the shared CheckoutScriptActions to page scripts as
 * "Android" and installs a CheckoutWebViewClient.
 */
package com.solbenix.myaeroII.JsInjection;

import LordeVo.WebViewBuyingEBayWrapper;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewCheckoutWrapper {
    Context context = null;
    WebView source = null;
    WebSettings webSetting = null;
    CheckoutScriptActions linker = null;
    WebViewBuyingEBayWrapper wrapperWebViwer = null;

    public WebViewCheckoutWrapper(Context context, WebView source) {
        this.source = source;
        linker = CheckoutScriptActions.getInstance(context);

        webSetting = source.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        // Page scripts reach the linker's @JavascriptInterface methods as Android.methodName(...).
        source.addJavascriptInterface(linker, "Android");
        source.setWebViewClient(new CheckoutWebViewClient(context));
    }
}
