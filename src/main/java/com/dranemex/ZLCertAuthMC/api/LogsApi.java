package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class LogsApi {
    public LogsApi() {
    }

    /**
     * Same path as CertsLogsApi.getLogs; sends the map and returns the String reply.
     */
    public void getLogs(Map<String, String> map, a_2<String> callback) {
        EasyHttp.b("api/logs")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
