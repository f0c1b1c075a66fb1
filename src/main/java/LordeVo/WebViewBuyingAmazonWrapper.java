/*
 * Sets up a WebView for the Amazon flow. It turns on JavaScript and DOM storage, exposes the
 * shared AmazonScriptActions instance to page scripts as window.Android, and installs an
 * AmazonWebViewClient. Building one also points that shared instance at the given context.
 */
package LordeVo;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewBuyingAmazonWrapper {
    public WebViewBuyingAmazonWrapper(Context _context, WebView _source) {
        source = _source;
        context = _context;
        linker = AmazonScriptActions.getInstance(context);
        webSetting = source.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDisplayZoomControls(true);
        webSetting.setAllowUniversalAccessFromFileURLs(true);

        source.addJavascriptInterface(linker, "Android");
        source.setWebViewClient(new AmazonWebViewClient(context));

    }

    Context context = null;
    WebView source = null;
    WebSettings webSetting = null;
    AmazonScriptActions linker = null;
}
