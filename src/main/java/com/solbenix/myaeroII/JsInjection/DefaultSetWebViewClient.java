/*
 * Turns the BaseActivity loading indicator on when a page starts, and off when it finishes or an
 * SSL error cancels it. When a finished URL contains the mobile thank-you path in Spanish or
 * English, it also injects the order-view script. It then logs a purchase event built from a
 * UUID-shaped token and an eight-digit number in that URL.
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

public class DefaultSetWebViewClient extends WebViewClient {

    Context context;
    public DefaultSetWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
            // Finds the first hyphenated 8-4-4-4-12 token of letters and digits in the URL.
            Pattern pUUID = Pattern.compile("[a-zA-Z0-9]{8}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{12}");
            Matcher urlUUID = pUUID.matcher(url);
            // Finds the first eight consecutive digits; for "…/thank-you-mobile?inv=12345678" it
            // yields "12345678".
            Pattern pInvoice = Pattern.compile("[0-9]{8}");
            Matcher urlInvoice = pInvoice.matcher(url);
            CheckoutScriptActions.getInstance().injectScriptFile(view, "js/CheckOut/view_orders.js");
            // This cast needs a BaseActivity context, while the loading calls below check the type
            // first.
            BaseActivity activity = (BaseActivity)context;
            // Logging needs both matches; the script has already been injected regardless.
            if(urlInvoice.find() && urlUUID.find()) {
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
        // Cancel refuses the page with the certificate error, and loading is cleared because that
        // load stops.
        handler.cancel();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setLoadingModeTo(false);
        }
    }
}
