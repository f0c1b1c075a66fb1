/*
 * Sets up a WebView for the Amazon prealert flow in its constructor. It enables JavaScript, app
 * cache, zoom and plugins, exposes the AmazonPrealertScriptActions instance to page scripts as
 * "Android", and installs a PrealertAmazonWebViewClient built with the same context.
 */
package com.solbenix.myaeroII.WebViewManager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solbenix.myaeroII.JsInjection.AmazonPrealertScriptActions;

/*WebView Config*/
public class PrealertAmazonWebViewWrapper {

    Context context = null;
    WebView source = null;
    WebSettings webSetting = null;
    AmazonPrealertScriptActions linker = null;

    public PrealertAmazonWebViewWrapper(Context context, WebView source) {
        this.source = source;
        this.context = context;
        webSetting = source.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        this.linker = AmazonPrealertScriptActions.getInstance(context);
        this.source.addJavascriptInterface(this.linker, "Android");
        source.setWebViewClient(new PrealertAmazonWebViewClient(context));

        // Remote debugging of WebView contents is a process-wide static switch, affecting every
        // WebView in the app. It is turned on only on KitKat or newer, and only when the app is
        // built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
