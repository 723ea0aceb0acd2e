/*
 * Replacement of RxEasyHttp's GetRequest (com.zhouyou.http.request), written from the app's callers: a GET with the
 * parameters in the query string.
 */
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        HttpUrl.Builder builder = EasyHttp.resolve(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
