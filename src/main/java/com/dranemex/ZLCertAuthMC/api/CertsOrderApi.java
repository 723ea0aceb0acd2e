package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class CertsOrderApi {
    public CertsOrderApi() {
    }

    /**
     * Sends the map to api/updateCertsOrder; callback receives the reply as a String.
     */
    public void updateCertsOrder(Map<String, String> map, a_2<String> callback) {
        EasyHttp.b("api/updateCertsOrder")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
