/*
 * Moves the activity between views as pages load in the Amazon WebView. When a page starts
 * loading, the URL decides whether the loading fragment, the instructions or the plain loading
 * indicator is shown. When a page finishes, a delayed script is injected that passes the product
 * id from the URL to onUrlChange on the "Android" JavaScript interface. UI changes are posted to
 * the activity's UI thread.
 */
package LordeVo;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyingFromAmazon;

public class AmazonWebViewClient extends WebViewClient {

    public boolean urlChanged = false;
    public String urlAsin = "";

    AmazonWebViewClient(Context _context) {
        context = _context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Kick off "onUrlChange" interface method.
        String injection = "javascript: setTimeout(function() { " +
                "    window.Android.onUrlChange(window.location.href.match(/\\/([a-zA-Z0-9]{10,12})/)[1]); " +
                " }, 500);";
        // After 500 ms the script takes the first slash followed by 10 to 12 letters or digits.
        // For example, ".../dp/B00TEST123/ref" gives "B00TEST123". If nothing matches, match
        // returns null and indexing it throws in the page, so onUrlChange is not called.
        view.loadUrl(injection);
        // Finishing a page always turns the loading indicator off when the context is a
        // BaseActivity.
        if (context instanceof BaseActivity)
            ((BaseActivity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).setLoadingModeTo(false);
                }
            });
    }



    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // A URL containing "/d/", "/dp/" or "/gp/product" counts as a product page and shows the
        // loading fragment. Other amazon.com URLs show the instructions. Any other URL only turns
        // the loading indicator on.
        boolean asinDetected = url.contains("/d/") || url.contains("/dp/") || url.contains("/gp/product");
        boolean amazonSite = url.contains("amazon.com");

        boolean hideDivs = amazonSite && !asinDetected;

        if (asinDetected) {
            if (context instanceof BuyingFromAmazon)
                ((BuyingFromAmazon) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BuyingFromAmazon) context).showContext(R.id.fragment_loading);
                    }
                });
        } else {
            // In this branch the context is cast to BuyingFromAmazon without a check, so it must
            // be that activity.
            if (hideDivs) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BuyingFromAmazon) context).showContext(R.id.fragment_instructions);
                    }
                });
            }
            else {
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) context).setLoadingModeTo(true);
                        }
                    });
            }

        }
    }

    Context context;
}
