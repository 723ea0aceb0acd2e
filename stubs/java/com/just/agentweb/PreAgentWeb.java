/*
 * Replacement of AgentWeb's PreAgentWeb (com.just.agentweb), written from the app's callers: ready() sets up the web
 * view's settings, go(url) loads the page.
 */
package com.just.agentweb;

import android.webkit.WebSettings;

public class PreAgentWeb {

    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        WebSettings settings = agentWeb.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        return this;
    }

    public AgentWeb go(String url) {
        agentWeb.getWebView().loadUrl(url);
        return agentWeb;
    }
}
