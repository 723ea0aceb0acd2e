/*
 * Groups two independent GET requests, to api/certs and api/logs. Each forwards the caller's map
 * unchanged and passes the unparsed String reply to the given subscriber. The two calls share no
 * state.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class CertsLogsApi {
    public CertsLogsApi() {
    }

    /**
     * Same api/certs path as CertSelectHelper.getCerts and MessagesApi.getCerts.
     */
    public void getCerts(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.get("api/certs")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * Same api/logs path as LogsApi.getLogs.
     */
    public void getLogs(Map<String, String> map, BaseSubscriber<String> callback) {
        // Neither call waits for the other, so both can be in flight at once.
        EasyHttp.get("api/logs")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
