/*
 * Hosts an embedded web view on the URL from the "default_url" extra and swaps a bottom panel
 * between the eBay message-viewer and action-picked fragments. It follows the same flow as
 * PrealertAmazonActivity but does not set the app language. onCreate runs loadMyViewComponents,
 * then refreshDefaultView, then setRefreshEvent, and loads the URL last so the installed
 * PrealertEbayWebViewClient sees the first page. That client and PrealertEbayWebViewWrapper both
 * receive this activity, which gives them access to the public focusTo methods.
 */
package com.solbenix.myaeroII.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.WebViewManager.PrealertEbayWebViewClient;
import com.solbenix.myaeroII.WebViewManager.PrealertEbayWebViewWrapper;
import com.solbenix.myaeroII.fragments.Cancel;
import com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertActionPicked;
import com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer;

public class PrealertEbayActivity extends BaseActivity {
    private WebView mainWebView;
    private ImageView arrow_back;
    private ImageView arrow_next;

    private PrealertEbayWebViewWrapper prealertEbayWebViewWrapper;
    private PrealertMessageViewer prealertMessageViewer;
    private PrealertActionPicked prealertActionPicked;
    private Cancel cancel;

    public WebView getMainWebView() {
        return mainWebView;
    }

    public void setMainWebView(WebView mainWebView) {
        this.mainWebView = mainWebView;
    }

    public PrealertEbayWebViewWrapper getPrealertEbayWebViewWrapper() {
        return prealertEbayWebViewWrapper;
    }

    public void setPrealertEbayWebViewWrapper(PrealertEbayWebViewWrapper prealertEbayWebViewWrapper) {
        this.prealertEbayWebViewWrapper = prealertEbayWebViewWrapper;
    }

    public PrealertMessageViewer getPrealertMessageViewer() {
        return prealertMessageViewer;
    }

    public void setPrealertMessageViewer(PrealertMessageViewer prealertMessageViewer) {
        this.prealertMessageViewer = prealertMessageViewer;
    }

    public PrealertActionPicked getPrealertActionPicked() {
        return prealertActionPicked;
    }

    public void setPrealertActionPicked(PrealertActionPicked prealertActionPicked) {
        this.prealertActionPicked = prealertActionPicked;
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Toolbar navigation goes through onBackPressed, so it steps back in web history before
        // finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // refreshDefaultView uses the web view and arrows assigned by loadMyViewComponents, so the
        // two must run in this order.
        loadMyViewComponents();
        refreshDefaultView();
        setRefreshEvent();
        mainWebView.loadUrl(getIntent().getStringExtra("default_url"));
    }

    private void refreshDefaultView() {
        mainWebView.setWebViewClient(new PrealertEbayWebViewClient(this));

        // The arrows follow the web view's history and do nothing when there is no page in that
        // direction.
        arrow_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainWebView.canGoForward()) {
                    mainWebView.goForward();
                }
            }
        });

        arrow_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainWebView.canGoBack()) {
                    mainWebView.goBack();
                }
            }
        });
        // Starting state: the message viewer in ChooseOrder style, with the action panel hidden.
        focusToMessageViwer(PrealertMessageViewer.StyleView.ChooseOrder);

    }

    private void setRefreshEvent() {
        findViewById(R.id.men_web_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload is skipped when the web view lookup returned null.
                if (mainWebView != null)
                    mainWebView.reload();
            }
        });

    }

    /**
     * Shows Cancel with back mode off. commitAllowingStateLoss avoids the exception commit throws
     * after the state is saved, at the cost of the change possibly not surviving a restore.
     */
    private void showCancelOption() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        cancel = (Cancel) getSupportFragmentManager().findFragmentById(R.id.fragment_cancel);
        cancel.setBack(false);

        if (cancel.isHidden()) {
            fragmentTransaction.show(cancel);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Starts with the Cancel fragment hidden, committed in a separate transaction, then looks up
     * the arrows, both panel fragments and the web view.
     */
    private void loadMyViewComponents() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //Cancel Fragment
        cancel = (Cancel) getSupportFragmentManager().findFragmentById(R.id.fragment_cancel);
        if (!cancel.isHidden()) {
            fragmentTransaction.hide(cancel);
        }
        fragmentTransaction.commitAllowingStateLoss();
        //Prealert Fragments
        arrow_back = (ImageView) findViewById(R.id.arrow_back);
        arrow_next = (ImageView) findViewById(R.id.arrow_next);
        prealertActionPicked = (PrealertActionPicked) getSupportFragmentManager().findFragmentById(R.id.fragment_action_picked);
        prealertMessageViewer = (PrealertMessageViewer) getSupportFragmentManager().findFragmentById(R.id.fragment_message_viewer);
        mainWebView = (WebView) findViewById(R.id.main_webview);
        // Zoom controls are disabled when the web view exists; the wrapper is built with this
        // activity and the lookup result either way.
        if(mainWebView != null)
            mainWebView.getSettings().setBuiltInZoomControls(false);
        prealertEbayWebViewWrapper = new PrealertEbayWebViewWrapper(this, mainWebView);

    }

    /**
     * Shows the restyled message viewer if it was found and hides the action panel in every case;
     * INVISIBLE keeps both panels' layout space.
     */
    public void focusToMessageViwer(PrealertMessageViewer.StyleView style) {
        if (prealertMessageViewer != null) {
            prealertMessageViewer.toStyle(style);
            prealertMessageViewer.getView().setVisibility(View.VISIBLE);
        }
        prealertActionPicked.getView().setVisibility(View.INVISIBLE);
    }

    /**
     * Puts free text on the action panel with the btn_active background and leaves Cancel
     * unchanged.
     */
    public void focusToActionPicked(String message, String secondMessage) {
        prealertActionPicked.toStyle(message, secondMessage, R.drawable.btn_active, Color.parseColor("#FFFFFF"));
        prealertMessageViewer.getView().setVisibility(View.INVISIBLE);
        prealertActionPicked.getView().setVisibility(View.VISIBLE);
    }

    /**
     * Same as the two-string variant, with the btn_001_active_shape background and bLong passed
     * through.
     */
    public void focusToActionPicked(String message, String secondMessage, boolean bLong) {
        prealertActionPicked.toStyle(message, secondMessage, R.drawable.btn_001_active_shape, Color.parseColor("#FFFFFF"), bLong);
        prealertMessageViewer.getView().setVisibility(View.INVISIBLE);
        prealertActionPicked.getView().setVisibility(View.VISIBLE);
    }

    /**
     * Styles the action panel from a StyleView and a quantity, swaps panels and reveals Cancel.
     */
    public void focusToActionPicked(PrealertActionPicked.StyleView style, int quantity) {
        prealertActionPicked.toStyle(style, quantity);
        prealertMessageViewer.getView().setVisibility(View.INVISIBLE);
        prealertActionPicked.getView().setVisibility(View.VISIBLE);
        showCancelOption();

    }

    /**
     * Passes only the message to the fragment's single-argument toStyle, then swaps panels and
     * reveals Cancel.
     */
    public void focusToActionPickedError(String message) {
        prealertActionPicked.toStyle(message);
        prealertMessageViewer.getView().setVisibility(View.INVISIBLE);
        prealertActionPicked.getView().setVisibility(View.VISIBLE);
        showCancelOption();
    }

    @Override
    public void onBackPressed() {
        // Back walks web history first and finishes only when there is nothing left to go back to.
        if (mainWebView.canGoBack()) {
            mainWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation finishes immediately, without walking web history.
        finish();
        return super.onSupportNavigateUp();
    }


    @Override
    int getContentViewId() {
        return R.layout.activity_prealert_ebay;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_prealert;
    }

}
