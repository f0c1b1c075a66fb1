/*
 * Shows a PayPal page in a WebView. onCreate configures the view, installs a PaypalWebViewClient
 * built from this activity and the "paypal_cancel" and "paypal_return" intent extras, and loads
 * the URL in the "paypal_page" extra. The toolbar arrows step through the WebView's page history,
 * while the system back button and Up close the screen. The public getters and setters expose the
 * WebView and both arrow views.
 */
package com.solbenix.myaeroII.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solbenix.myaeroII.JsInjection.PaypalWebViewClient;
import com.solbenix.myaeroII.R;

public class PaymentAddPayPalActivity extends BaseActivity {

    private ImageView arrow_back;
    private ImageView arrow_next;
    private WebView mainWebView;

    public WebView getMainWebView() {
        return mainWebView;
    }

    public void setMainWebView(WebView mainWebView) {
        this.mainWebView = mainWebView;
    }

    public ImageView getArrow_back() {
        return arrow_back;
    }

    public void setArrow_back(ImageView arrow_back) {
        this.arrow_back = arrow_back;
    }

    public ImageView getArrow_next() {
        return arrow_next;
    }

    public void setArrow_next(ImageView arrow_next) {
        this.arrow_next = arrow_next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Hide the title text in the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must run before the settings below: it assigns mainWebView, arrow_back and arrow_next,
        // and each is then used without a null check.
        loadMyViewComponents();

        // Built-in zoom controls end up enabled: loadMyViewComponents turns them off, but this
        // method turns them on twice afterwards, and the last call wins.
        WebSettings settings = mainWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        /**
         * setting the custom client to our web view
         */
        mainWebView.setWebViewClient(new PaypalWebViewClient(this, getIntent().getStringExtra
                ("paypal_cancel"), getIntent().getStringExtra("paypal_return")));

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        settings.setBuiltInZoomControls(true);

        // Installs another PaypalWebViewClient from the same extras, replacing the one set above,
        // and wires the arrows; both happen before loadUrl, so the client is in place for the
        // first page load.
        refreshDefaultView();
        mainWebView.loadUrl(getIntent().getStringExtra("paypal_page"));


    }

    private void refreshDefaultView() {
        /**
         * setting the custom client to our web view
         */
        mainWebView.setWebViewClient(new PaypalWebViewClient(this, getIntent().getStringExtra
                ("paypal_cancel"), getIntent().getStringExtra("paypal_return")));
        arrow_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the WEbView have more pages on next pointer
                if (mainWebView.canGoForward()){
                    mainWebView.goForward();
                }
            }
        });
        arrow_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the WEbView have more pages on previous pointer
                if (mainWebView.canGoBack()){
                    mainWebView.goBack();
                }
            }
        });
    }

    private void loadMyViewComponents() {
        // Get the UI references
        getSupportFragmentManager();
        arrow_back = (ImageView) findViewById(R.id.arrow_back);
        arrow_next = (ImageView) findViewById(R.id.arrow_next);
        mainWebView = (WebView) findViewById(R.id.main_webview);
        if(mainWebView != null) mainWebView.getSettings().setBuiltInZoomControls(false);
    }

    /**
     * Back closes the screen directly rather than stepping back in the WebView; page history is
     * reached only through arrow_back.
     */
    @Override
    public void onBackPressed() {
        super.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The layout must provide the toolbar, arrow_back, arrow_next and main_webview ids used in
     * onCreate.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_payment_paypal;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }
}
