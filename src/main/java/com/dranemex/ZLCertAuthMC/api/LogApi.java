package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class LogApi {
    public LogApi() {
    }

    /**
     * Singular api/log path, distinct from the api/logs list request.
     */
    public void getLog(Map<String, String> map, a_2<String> callback) {
        EasyHttp.b("api/log")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
