package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class CertsLogsApi {
    public CertsLogsApi() {
    }

    /**
     * Same api/certs path as CertSelectHelper.getCerts and MessagesApi.getCerts.
     */
    public void getCerts(Map<String, String> map, a_2<String> callback) {
        EasyHttp.b("api/certs")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }

    /**
     * Same api/logs path as LogsApi.getLogs.
     */
    public void getLogs(Map<String, String> map, a_2<String> callback) {
        EasyHttp.b("api/logs")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
