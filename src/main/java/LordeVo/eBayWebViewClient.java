/*
 * Controls page events in the eBay WebView. Every link is loaded inside the same WebView, and each
 * finished page gets the eBayScript.js asset injected through the shared eBayScriptActions
 * instance. When a page starts loading, the URL decides whether the loading fragment, the
 * instructions or the loading indicator is shown. goToCaculator is true between an intercepted
 * link and the end of the next page load.
 */
package LordeVo;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyingFromEBay;

public class eBayWebViewClient extends WebViewClient {

    eBayWebViewClient(Context _context) {
        this.context = _context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps every navigation inside this WebView.
        goToCaculator = true;
        view.loadUrl(url);
        return true;
    }

    public boolean goToCaculator=false;
    @Override
    public void onPageFinished(WebView view, String url) {
        goToCaculator=false;
        // getInstance() must return a non-null instance, which WebViewBuyingEBayWrapper provides
        // by creating it before it installs this client.
        eBayScriptActions.getInstance().injectScriptFile(view, "js/BuyingEBayScript/eBayScript.js");
        // The loading indicator is turned on after injection and stays on until some other call
        // turns it off, such as a callback in eBayScriptActions.
        loadingEnable(true);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        boolean proceed, showInstructions;

        // A URL containing "itm" counts as an item page and shows the loading fragment. Other
        // ebay.com URLs show the instructions. Any other URL only turns the loading indicator on.
        final boolean item = url.contains("itm") || url.contains("itm");
        final boolean ebay = url.contains("ebay.com");
        proceed = item;
        showInstructions = ebay && !item;
        if (proceed) {
            if (this.context instanceof BuyingFromEBay)
                ((BuyingFromEBay) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BuyingFromEBay) context).showContext(R.id.fragment_loading);
                    }
                });
        } else {
            if (!showInstructions) {
                loadingEnable(true);
            } else {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BuyingFromEBay) context).showContext(R.id.fragment_instructions);
                    }
                });
            }
        }
    }

    private void loadingEnable(final Boolean active) {
        // Posts the indicator change to the UI thread, and does nothing for a context that is not
        // a BaseActivity.
        if (context instanceof BaseActivity)
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).setLoadingModeTo(active);
                }
            });
    }

    Context context;
}
