/*
 * Sends a GET to the certificate order update endpoint with the given parameters and delivers the
 * String response to the subscriber.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class CertsOrderApi {
    public CertsOrderApi() {
    }

    public void updateCertsOrder(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.get("api/updateCertsOrder")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
