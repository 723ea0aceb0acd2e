package com.just.agentweb;

/**
 * 持有 WebView 的对象
 */
public interface WebViewHost {
}
