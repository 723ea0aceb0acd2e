/*
 * Wraps a single stateless GET request whose String reply is handed, unparsed, to the caller's
 * subscriber.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class LogApi {
    public LogApi() {
    }

    /**
     * Singular api/log path, distinct from the api/logs list request.
     */
    public void getLog(Map<String, String> map, BaseSubscriber<String> callback) {
        // The call returns before any reply arrives.
        EasyHttp.get("api/log")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
