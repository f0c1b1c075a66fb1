/*
 * Drives an eBay prealert WebView. Each page start shows the loading overlay and, for a
 * PrealertEbayActivity context, picks ChooseOrder on the orders list or GO_ORDERS_LIST elsewhere.
 * Each page finish injects a script when the trimmed URL contains the orders-list or order-detail
 * resource string, checked in that order. setLoadingVisible changes the overlay on the UI thread,
 * and only for a BaseActivity context.
 */
package com.solbenix.myaeroII.WebViewManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenix.myaeroII.JsInjection.EbayPrealertScriptActions;
import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PrealertEbayActivity;
import com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer;

/*WebView Client*/
public class PrealertEbayWebViewClient extends WebViewClient {

    Context context;

    public PrealertEbayWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL goes to the default WebViewClient handling.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        setLoadingVisible(true);
        if (context instanceof PrealertEbayActivity) {
            if (url.trim().contains(context.getString(R.string.EbayListOfOrders)))
                ((PrealertEbayActivity) context).focusToMessageViwer(PrealertMessageViewer.StyleView.ChooseOrder);
            else
                ((PrealertEbayActivity) context).focusToMessageViwer(PrealertMessageViewer.StyleView.GO_ORDERS_LIST);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        if (url.trim().contains(context.getString(R.string.EbayListOfOrders))) {
            EbayPrealertScriptActions.getInstance()
                    .injectScriptFile(view, "js/Prealert/EbayGenerateTableMenu.js");

        } else if (url.trim().contains(context.getString(R.string.EbayOrderDetailPackage))) {
            EbayPrealertScriptActions.getInstance()
                    .injectScriptFile(view, "js/Prealert/EbayGetOrderDataToPrealert.js");
        }
        // Unlike the Amazon client, the overlay is hidden after every finished page, right after
        // any injection call returns.
        setLoadingVisible(false);

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load and clears the overlay.
        handler.cancel();
        setLoadingVisible(false);
    }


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
