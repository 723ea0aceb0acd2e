/*
 * Replacement of RxEasyHttp (com.zhouyou.http.EasyHttp), written from the app's callers: a small working stand-in on
 * OkHttp. Relative URLs are resolved against the base URL given to setBaseUrl; absolute URLs are used as they are.
 */
package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class EasyHttp {

    private static final EasyHttp INSTANCE = new EasyHttp();

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private String baseUrl;

    private EasyHttp() {
    }

    /** The library keeps the application here; requests on OkHttp need nothing from it. */
    public static void init(Application app) {
    }

    public static EasyHttp getInstance() {
        return INSTANCE;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static OkHttpClient getOkHttpClient() {
        return INSTANCE.okHttpClient;
    }

    /** The full URL of a request: an absolute url as it is, else url resolved against the base URL. */
    public static HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        return HttpUrl.get(INSTANCE.baseUrl).resolve(url);
    }
}
