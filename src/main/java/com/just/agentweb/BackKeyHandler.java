/*
 * Turns a back key press into a step back in a WebView's history and reports whether the event was
 * consumed. The interceptor gets the first chance. Only when it is null or declines does the
 * WebView go back, if it has history. A false result means neither of them acted.
 */
package com.just.agentweb;

import android.view.KeyEvent;
import android.webkit.WebView;

public class BackKeyHandler implements KeyHandler {

    private WebView webView;
    private BackPressInterceptor interceptor;

    public BackKeyHandler(WebView webView, BackPressInterceptor interceptor) {
        this.webView = webView;
        this.interceptor = interceptor;
    }

    public static final BackKeyHandler create(WebView webView, BackPressInterceptor backPressInterceptor) {
        return new BackKeyHandler(webView, backPressInterceptor);
    }

    /**
     * Either reference may be null, and a null one is simply skipped.
     */
    public boolean handleBack() {
        if (interceptor != null && interceptor.intercept()) {
            return true;
        }

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key other than back returns false, so the caller's default handling still runs for
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return this.handleBack();
        }
        return false;
    }
}
