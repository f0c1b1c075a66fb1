/*
 * Handles the PayPal WebView: loading shows from each page start until it finishes or an SSL error
 * cancels it. At page start, a URL containing the cancel URL or the GetingOutPaypal string opens
 * PaymentInformation, and one containing the return URL opens AddPaymentMethod. The two checks are
 * independent, so a URL matching both starts both activities.
 */
package com.solbenix.myaeroII.JsInjection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.AddPaymentMethod;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PaymentInformation;

public class PaypalWebViewClient extends WebViewClient {

    String returnUrl = "";
    String cancelUrl = "";
    Context context;

    public PaypalWebViewClient(Context context, String cancelUrl, String returnUrl) {
        this.context = context;
        this.cancelUrl = cancelUrl;
        this.returnUrl = returnUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override = super.shouldOverrideUrlLoading(view, url);
        return override;
    }

    /**
     * Posts the change to the UI thread of a BaseActivity context; other contexts show nothing.
     */
    private void showLoading(boolean loadingEnable, final Context context) {
        if (context instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baseActivity.setLoadingModeTo(loadingEnable);
                }
            });
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showLoading(true, context);
        //GetingOutPaypal

        if (url.contains(cancelUrl.trim()) || url.contains(context.getString(R.string.GetingOutPaypal))) {
            gotoActivity(PaymentInformation.class);
        }
        if (url.contains(returnUrl.trim())) {
            gotoActivity(AddPaymentMethod.class);
        }
    }

    private void gotoActivity(Class<?> activityClass)
    {
        Intent intent = new Intent(context, activityClass);
        // Needed because startActivity is called on a Context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        showLoading(false, context);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the page with the certificate error; loading is cleared here
        // directly.
        handler.cancel();
        showLoading(false, context);
    }
}
