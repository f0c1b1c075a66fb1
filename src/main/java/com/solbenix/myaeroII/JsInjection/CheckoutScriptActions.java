package com.solbenix.myaeroII.JsInjection;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Object exposed to the checkout pages as window.Android; also injects asset scripts into them.
 */
public final class CheckoutScriptActions {
    Context context = null;
    private static CheckoutScriptActions instance = null;

    private CheckoutScriptActions(Context context) {
        this.context = context;
    }

    /**
     * Returns null until getInstance(Context) has run, or while the stored context is null.
     */
    public static CheckoutScriptActions getInstance() {
        if (instance == null || instance.context == null) {
            return null;
        }
        return instance;
    }

    /**
     * Creates the instance on first use. Every call replaces the stored context.
     */
    public static CheckoutScriptActions getInstance(Context context) {
        if (instance == null)
            instance = new CheckoutScriptActions(context);
        instance.context = context;
        return instance;
    }

    /**
     * Appends the asset to the page head as a script element, Base64 encoded so its text cannot
     * break the javascript: URL. A missing asset only prints a stack trace.
     */
    public void injectScriptFile(WebView view, String scriptFile) {
        InputStream input;
        try {
            input = context.getAssets().open(scriptFile);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();

            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            view.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    "script.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(script)" +
                    "})()");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
