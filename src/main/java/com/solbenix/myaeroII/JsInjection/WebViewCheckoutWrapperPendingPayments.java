/*
 * Configures a given WebView for a checkout page entirely in the constructor. It turns on
 * JavaScript, app cache, built-in zoom and plugins, and exposes the shared CheckoutScriptActions
 * instance to page scripts under the name "Android". It then installs a
 * CheckoutWebViewClientPendingItems that receives the two payment strings passed in, so the
 * WebView is ready as soon as this object exists.
 */
package com.solbenix.myaeroII.JsInjection;

import LordeVo.WebViewBuyingEBayWrapper;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewCheckoutWrapperPendingPayments {
    Context context = null;
    WebView source = null;
    WebSettings webSetting = null;
    CheckoutScriptActions linker = null;
    WebViewBuyingEBayWrapper wrapperWebViwer = null;

    public WebViewCheckoutWrapperPendingPayments(Context context, WebView source,String gatewayPayPal,String creditCardPayment) {
        this.source = source;
        this.context = context;
        this.linker = CheckoutScriptActions.getInstance(context);
        webSetting = source.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        this.source.addJavascriptInterface(this.linker, "Android");
        source.setWebViewClient(new CheckoutWebViewClientPendingItems(context,gatewayPayPal, creditCardPayment));
    }
}
