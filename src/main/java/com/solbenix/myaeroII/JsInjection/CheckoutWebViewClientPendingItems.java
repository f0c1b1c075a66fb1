/*
 * Drives the pending-items payment WebView: each page start turns the loading indicator on. A URL
 * beginning with the success or cancel URL blanks the page and opens the Payment activity, and the
 * success case shows a confirmation dialog first. onPageFinished clears loading only for URLs
 * containing "checkout" or "about:blank", so any other page keeps the indicator on until one of
 * those loads. Every loading change is posted to the UI thread of the BaseActivity context.
 */
package com.solbenix.myaeroII.JsInjection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.Payment;

/**
 * WebView client for paying pending items. It detects success and cancel by the configured URLs, then
 * leaves the WebView for the Payment screen.
 */
public class CheckoutWebViewClientPendingItems extends WebViewClient {

    Context context;
    String successUrl;
    String cancelUrl;
    public boolean goToCaculator = false;
    public CheckoutWebViewClientPendingItems(Context context, String successUrl, String cancelUrl) {
        this.context = context;
        this.successUrl = successUrl;
        this.cancelUrl = cancelUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override = super.shouldOverrideUrlLoading(view, url);
        return override;
    }

    //Alert when is success
    private void reportSuccessAlert(WebView view)
    {
        // The dialog ignores back presses and outside taps, so its OK button is the only way out
        // and it always leads to goPayment.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(context.getString(R.string.pay_successfully_processed)).setCancelable(false);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                goPayment();
            }
        });
        dialog.show();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingMode(true);
        // A URL starting with the configured success URL counts, and it is checked before the
        // cancel URL. Loading about:blank replaces the page; that load then
        // reaches onPageFinished, which clears loading.
        if(url.trim().startsWith(successUrl)) {
            view.loadUrl("about:blank");
            reportSuccessAlert(view);
        }
        else {
            if(url.trim().startsWith(cancelUrl))
            {
                view.loadUrl("about:blank");
                goPayment();
            }
            else
            {
                // Only URLs matching neither configured prefix get the base handling.
                super.onPageStarted(view, url, favicon);
            }

        }
    }

    public void goPayment()
    {
        Intent intent = new Intent(context, Payment.class);
        // startActivity from a Context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
        // because no existing task is implied.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(url.trim().contains("checkout") || url.trim().contains("about:blank")) {
            loadingMode(false);
        }

    }

    /**
     * Posting through runOnUiThread lets callbacks on any thread change the indicator; contexts
     * that are not a BaseActivity are ignored.
     */
    private void loadingMode(final boolean loading)
    {
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).setLoadingModeTo(loading);
                }
            });
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load stops after cancel, so loading is cleared here directly.
        handler.cancel();
        loadingMode(false);
    }
}
