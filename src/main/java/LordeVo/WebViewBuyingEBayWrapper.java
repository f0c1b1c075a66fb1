/*
 * Sets up a WebView for the eBay flow. Besides enabling JavaScript and DOM storage, it clears the
 * cache, history and all cookies and turns off form-data and password saving, so each construction
 * starts without earlier browsing state. The shared eBayScriptActions instance is exposed as
 * window.Android and pointed at the given context, and an eBayWebViewClient is installed. The
 * instance is created here before any page loads, and the client's onPageFinished depends on that.
 */
package LordeVo;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewBuyingEBayWrapper {

    public WebViewBuyingEBayWrapper(Context _context, WebView _source) {
        source = _source;
        context = _context;

        linker = eBayScriptActions.getInstance(context);


        source.clearCache(true);
        source.clearHistory();

        webSetting = source.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDisplayZoomControls(true);
        webSetting.setAllowUniversalAccessFromFileURLs(true);
        webSetting.setSaveFormData(false);
        webSetting.setSavePassword(false);


        source.addJavascriptInterface(linker, "Android");
        source.setWebViewClient(new eBayWebViewClient(context));
        
        // On API 22 and later, cookies are removed through CookieManager and flushed to storage.
        // On older versions they are removed inside a CookieSyncManager session, and sync is
        // called so the removal is written out.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    Context context = null;
    WebView source = null;
    WebSettings webSetting = null;
    eBayScriptActions linker = null;
}
