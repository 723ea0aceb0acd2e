/*
 * Fetches logs by GET, sending the map as query parameters and passing the response body as a
 * String to the subscriber.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class LogsApi {
    public LogsApi() {
    }

    public void getLogs(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.get("api/logs")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
