/*
 * Shows a store page in an embedded web view and swaps a bottom panel between a message-viewer
 * fragment and an action-picked fragment, revealing a Cancel fragment once an action is offered.
 * onCreate sets up the toolbar and the app language, then loadMyViewComponents looks up the views
 * and fragments. Next, refreshDefaultView installs the web client and arrow buttons, and only
 * after that is the "default_url" extra loaded. PrealertAmazonWebViewClient and
 * PrealertAmazonWebViewWrapper both receive this activity, which gives them a reference through
 * which the public focusTo methods can change the visible panel.
 */
package com.solbenix.myaeroII.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.WebViewManager.PrealertAmazonWebViewClient;
import com.solbenix.myaeroII.WebViewManager.PrealertAmazonWebViewWrapper;
import com.solbenix.myaeroII.fragments.AmazonPrealertFragments.PrealertActionPicked;
import com.solbenix.myaeroII.fragments.AmazonPrealertFragments.PrealertMessageViewer;
import com.solbenix.myaeroII.fragments.Cancel;

import java.util.LinkedList;

import utils.Utils;

public class PrealertAmazonActivity extends BaseActivity {
    private WebView mainWebView;
    private ImageView arrow_back;
    private ImageView arrow_next;

    private PrealertAmazonWebViewWrapper prealertAmazonWebViewWrapper;
    private PrealertMessageViewer prealertMessageViewer;
    private PrealertActionPicked prealertActionPicked;
    private Cancel cancel;
    public static LinkedList<FragmentManager> fragmentManagers = new LinkedList<FragmentManager>();

    public WebView getMainWebView() {
        return mainWebView;
    }

    public void setMainWebView(WebView mainWebView) {
        this.mainWebView = mainWebView;
    }

    public PrealertAmazonWebViewWrapper getPrealertAmazonWebViewWrapper() {
        return prealertAmazonWebViewWrapper;
    }

    public void setPrealertAmazonWebViewWrapper(PrealertAmazonWebViewWrapper prealertAmazonWebViewWrapper) {
        this.prealertAmazonWebViewWrapper = prealertAmazonWebViewWrapper;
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

        Utils utils = new Utils();
        // Sets the app language from the signed-in user's stored preference, using this activity
        // as the context.
        utils.setAppLanguage(getAeroUser().getLanguage(),this);

        // Toolbar navigation goes through onBackPressed, so it steps back through web history
        // before the screen closes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Order matters: refreshDefaultView uses mainWebView and the arrow views that
        // loadMyViewComponents assigns. The URL is loaded last so that the first page already goes
        // through the installed web client.
        loadMyViewComponents();
        refreshDefaultView();
        setRefreshEvent();
        mainWebView.loadUrl(getIntent().getStringExtra("default_url"));

    }

    private void refreshDefaultView() {
        mainWebView.setWebViewClient(new PrealertAmazonWebViewClient(this));

        // Both arrows move through the web view's own history and do nothing at either end of it.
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
                // Reload is skipped when no web view was found in the layout.
                if (mainWebView != null)
                    mainWebView.reload();
            }
        });

    }

    /**
     * Makes the Cancel fragment visible with back mode turned off; each style-based
     * focusToActionPicked variant and the error variant call this. commitAllowingStateLoss lets
     * the change run even after the activity state is saved, where commit would throw, though the
     * change may then not be restored.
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
     * Looks up the views and fragments declared in the layout and starts with Cancel hidden. The
     * hide is committed in its own transaction before the other lookups.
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
        // Built-in zoom is turned off when the web view exists, but the wrapper below is created
        // with whatever the lookup returned.
        if(mainWebView != null)
            mainWebView.getSettings().setBuiltInZoomControls(false);
        prealertAmazonWebViewWrapper = new PrealertAmazonWebViewWrapper(this, mainWebView);

    }

    /**
     * Restyles and shows the message viewer only if it was found, and hides the action panel in
     * every case. INVISIBLE rather than GONE keeps each panel's space in the layout.
     */
    public void focusToMessageViwer(PrealertMessageViewer.StyleView style) {
        if (prealertMessageViewer != null) {
            prealertMessageViewer.toStyle(style);
            prealertMessageViewer.getView().setVisibility(View.VISIBLE);
        }
        prealertActionPicked.getView().setVisibility(View.INVISIBLE);
    }

    /**
     * Shows free text on the action panel with the btn_active background. Unlike the style-based
     * variants, it leaves the Cancel fragment as it is.
     */
    public void focusToActionPicked(String message, String secondMessage) {
        prealertActionPicked.toStyle(message, secondMessage, R.drawable.btn_active, Color.parseColor("#FFFFFF"));
        prealertMessageViewer.getView().setVisibility(View.INVISIBLE);
        prealertActionPicked.getView().setVisibility(View.VISIBLE);
    }

    /**
     * Like the two-string variant, but uses the btn_001_active_shape background and passes bLong
     * on to the fragment.
     */
    public void focusToActionPicked(String message, String secondMessage, boolean bLong) {
        prealertActionPicked.toStyle(message, secondMessage, R.drawable.btn_001_active_shape, Color.parseColor("#FFFFFF"), bLong);
        prealertMessageViewer.getView().setVisibility(View.INVISIBLE);
        prealertActionPicked.getView().setVisibility(View.VISIBLE);
    }

    /**
     * Styles the action panel from a StyleView and a quantity and shows it only if that fragment
     * was found. It then hides the message viewer and reveals Cancel.
     */
    public void focusToActionPicked(PrealertActionPicked.StyleView style, int quantity) {
        if (prealertActionPicked != null) {
            prealertActionPicked.toStyle(style, quantity);
            prealertActionPicked.getView().setVisibility(View.VISIBLE);
        }
        prealertMessageViewer.getView().setVisibility(View.INVISIBLE);
        showCancelOption();
    }

    /**
     * Uses the prealert_not_prealertable string as the title and the given message as the detail,
     * with the btn_004_active_disable background and C000_black text. It then swaps panels and
     * reveals Cancel.
     */
    public void focusToActionPickedError(String message) {
        prealertActionPicked.toStyle(getString(R.string.prealert_not_prealertable), message, R.drawable.btn_004_active_disable, ContextCompat.getColor(this, R.color.C000_black));
        prealertMessageViewer.getView().setVisibility(View.INVISIBLE);
        prealertActionPicked.getView().setVisibility(View.VISIBLE);
        showCancelOption();
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the screen only when there is nothing
        // left to go back to.
        if (mainWebView.canGoBack()) {
            mainWebView.goBack();
        } else {
            finish();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes the screen outright, without walking web history.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Styles the action panel from a StyleView plus a detail string, swaps panels and reveals
     * Cancel.
     */
    public void focusToActionPicked(PrealertActionPicked.StyleView styleView, String detail) {
        prealertActionPicked.toStyle(styleView, detail);
        prealertMessageViewer.getView().setVisibility(View.INVISIBLE);
        prealertActionPicked.getView().setVisibility(View.VISIBLE);
        showCancelOption();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_prealert_amazon;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_prealert;
    }
}
