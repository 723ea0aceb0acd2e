/*
 * Bundles three independent GET requests: api/messages, api/cert/log/num and api/certs. Each
 * passes the caller's map through unchanged and delivers the raw String reply to its subscriber.
 * There is no shared state, so any call order works.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class MessagesApi {
    public MessagesApi() {
    }

    public void getMessages(Map<String, String> map, BaseSubscriber<String> callback) {
        // Sends the map to api/messages. As with the other two requests, the reply is read as a
        // String and callback does any parsing.
        EasyHttp.get("api/messages")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * Sends the map to api/cert/log/num; the reply arrives as a String.
     */
    public void getCertLogNum(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.get("api/cert/log/num")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * Same api/certs path as CertsLogsApi.getCerts and CertSelectHelper.getCerts.
     */
    public void getCerts(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.get("api/certs")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
