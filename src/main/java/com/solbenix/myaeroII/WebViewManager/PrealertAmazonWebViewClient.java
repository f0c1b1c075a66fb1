/*
 * Drives an Amazon prealert WebView through its page callbacks. On each page start it shows the
 * loading overlay and tells PrealertAmazonActivity which message to display. On each page finish
 * it injects a script chosen by matching the URL against string resources. The URL tests are
 * substring checks on the trimmed URL, so any address that contains a resource URL counts as a
 * match. All overlay toggling goes through setLoadingVisible.
 */
package com.solbenix.myaeroII.WebViewManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenix.myaeroII.JsInjection.AmazonPrealertScriptActions;
import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PrealertAmazonActivity;
import com.solbenix.myaeroII.fragments.AmazonPrealertFragments.PrealertMessageViewer;

public class PrealertAmazonWebViewClient extends WebViewClient {

    Context context;

    public PrealertAmazonWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        if (host != null && host.endsWith("app/signin"))
            return false;
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        setLoadingVisible(true);
        // Only a PrealertAmazonActivity context gets a message change: an order-list URL selects
        // ChooseOrder, and any other page selects ORDERSLIST.
        if (context instanceof PrealertAmazonActivity) {
            if (url.trim().contains(context.getString(R.string.AmazonOrderListUrl)))
                ((PrealertAmazonActivity) context).focusToMessageViwer(PrealertMessageViewer.StyleView.ChooseOrder);
            else
                ((PrealertAmazonActivity) context).focusToMessageViwer(PrealertMessageViewer.StyleView.ORDERSLIST);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Checks run in order and the first match wins. When a script is injected, the overlay is
        // left on here; only a page that matches none of the URLs hides it.
        if (url.trim().contains(context.getString(R.string.AmazonOrderListUrl))) {
            AmazonPrealertScriptActions.getInstance()
                    .injectScriptFile(view, "js/Prealert/amazonScriptPickDescription.js");
        } else if (url.trim().contains(context.getString(R.string.AmazonOrderSelectedtUrl))) {
            AmazonPrealertScriptActions.getInstance()
                    .injectScriptFile(view, "js/Prealert/prealertScript.js");
        } else if (url.trim().contains(context.getString(R.string.AmazonOrderOldTypeURL1))
                || url.trim().contains(context.getString(R.string.AmazonOrderOldTypeURL2))
                ||  url.trim().contains(context.getString(R.string.AmazonOrderOldTypeURL3))) {
            AmazonPrealertScriptActions.getInstance()
                    .injectScriptFile(view, "js/Prealert/amazonScriptOldDesignValidator.js");
        } else
            setLoadingVisible(false);

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling aborts the load on any certificate error, and the overlay shown at page start
        // is turned off.
        handler.cancel();
        setLoadingVisible(false);
    }


    /**
     * Posts the change through runOnUiThread; with a context that is not a BaseActivity it does
     * nothing.
     */
    private void setLoadingVisible(final Boolean visible) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).setLoadingModeTo(visible);
                }
            });
    }
}
