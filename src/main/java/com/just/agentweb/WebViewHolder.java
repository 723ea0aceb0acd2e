/*
 * Wraps the single WebView supplied at construction as a WebViewHost and declares no methods of
 * its own.
 */
package com.just.agentweb;

import android.webkit.WebView;

/**
 * AgentWeb 持有 WebView。
 */
public class WebViewHolder implements WebViewHost {

    //当前构建的WebView
    private WebView webView;

    WebViewHolder(WebView webView) {
        this.webView = webView;
    }
}
