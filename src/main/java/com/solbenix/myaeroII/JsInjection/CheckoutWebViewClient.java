/*
 * Shows the host BaseActivity's loading indicator while each checkout page loads. When a page
 * whose URL contains the Spanish or English mobile thank-you path finishes, it also injects the
 * order-view script from assets. It then logs a successful purchase with the account number, a
 * UUID-shaped token and an eight-digit number, both taken from that URL. Other URLs only turn
 * loading on and off.
 */
package com.solbenix.myaeroII.JsInjection;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckoutWebViewClient extends WebViewClient {

    Context context;
    public boolean goToCaculator = false;
    public CheckoutWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The base WebViewClient returns false, so the WebView loads every URL itself instead of
        // handing it to another app.
        boolean override = super.shouldOverrideUrlLoading(view, url);
        return override;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setLoadingModeTo(true);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(url.contains("site/es/gracias-movil") || url.contains("site/en/thank-you-mobile"))
        {
            // Matches the first run of letters and digits in 8-4-4-4-12 groups joined by hyphens;
            // group(0) below is that whole match.
            Pattern pUUID = Pattern.compile("[a-zA-Z0-9]{8}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{12}");
            Matcher urlUUID = pUUID.matcher(url);
            // Matches the first eight consecutive digits anywhere in the URL.
            Pattern pInvoice = Pattern.compile("[0-9]{8}");
            Matcher urlInvoice = pInvoice.matcher(url);
            CheckoutScriptActions.getInstance().injectScriptFile(view, "js/CheckOut/view_orders.js");
            // Unlike the guarded calls in this class, this cast needs the context to be a
            // BaseActivity whenever a thank-you page finishes.
            BaseActivity activity = (BaseActivity)context;
            // The event is logged only when both patterns are found; the script is injected either
            // way.
            if(urlInvoice.find() && urlUUID.find())
            {
                  activity.logEventsBuy(BaseActivity.getAeroUser().getAccountNumber(),activity.getString(R.string.buy_thank_you_page_success),
                          urlUUID.group(0), urlInvoice.group(0));
            }
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setLoadingModeTo(false);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the page with the certificate error, so loading is cleared here
        // directly.
        handler.cancel();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setLoadingModeTo(false);
        }
    }




}
