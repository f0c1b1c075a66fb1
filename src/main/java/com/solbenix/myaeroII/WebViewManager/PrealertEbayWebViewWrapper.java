/*
 * Prepares a WebView for the eBay prealert flow in its constructor. JavaScript, app cache, zoom
 * and plugins are turned on, and the EbayPrealertScriptActions instance is exposed to page scripts
 * as "Android". A PrealertEbayWebViewClient built with the same context then takes over page
 * callbacks. No content-debugging switch is set here.
 */
package com.solbenix.myaeroII.WebViewManager;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solbenix.myaeroII.JsInjection.EbayPrealertScriptActions;

/*WebView Config*/
public class PrealertEbayWebViewWrapper {

    Context context = null;
    WebView source = null;
    WebSettings webSetting = null;
    EbayPrealertScriptActions linker = null;

    public PrealertEbayWebViewWrapper(Context context, WebView source) {
        this.source = source;
        this.context = context;
        webSetting = source.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        this.linker = EbayPrealertScriptActions.getInstance(context);
        this.source.addJavascriptInterface(this.linker, "Android");
        source.setWebViewClient(new PrealertEbayWebViewClient(context));

    }
}
