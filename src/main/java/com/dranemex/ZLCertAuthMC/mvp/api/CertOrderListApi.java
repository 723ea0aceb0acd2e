/*
 * Issues one GET to api/cert/orderList with the caller's map as parameters. No state is kept, so
 * calls are independent.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class CertOrderListApi {
    public CertOrderListApi() {
    }

    /**
     * Sends the map to api/cert/orderList; callback gets the String reply.
     */
    public void getOrderList(Map<String, String> map, BaseSubscriber<String> callback) {
        // This returns at once, and the reply reaches callback later.
        EasyHttp.get("api/cert/orderList")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
