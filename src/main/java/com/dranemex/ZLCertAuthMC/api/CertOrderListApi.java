package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class CertOrderListApi {
    public CertOrderListApi() {
    }

    /**
     * Sends the map to api/cert/orderList; callback gets the String reply.
     */
    public void getOrderList(Map<String, String> map, a_2<String> callback) {
        EasyHttp.b("api/cert/orderList")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
