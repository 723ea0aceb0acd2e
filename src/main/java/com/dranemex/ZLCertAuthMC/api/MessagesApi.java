package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class MessagesApi {
    public MessagesApi() {
    }

    public void getMessages(Map<String, String> map, a_2<String> callback) {
        EasyHttp.b("api/messages")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }

    /**
     * Sends the map to api/cert/log/num; the reply arrives as a String.
     */
    public void getCertLogNum(Map<String, String> map, a_2<String> callback) {
        EasyHttp.b("api/cert/log/num")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }

    /**
     * Same api/certs path as CertsLogsApi.getCerts and CertSelectHelper.getCerts.
     */
    public void getCerts(Map<String, String> map, a_2<String> callback) {
        EasyHttp.b("api/certs")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
