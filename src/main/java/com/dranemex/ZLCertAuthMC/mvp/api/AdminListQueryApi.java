/*
 * Wraps one POST built with EasyHttp. The class keeps no fields, so an instance can serve any
 * number of calls, and each reply goes to the caller's subscriber as an unparsed String.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class AdminListQueryApi {
    public AdminListQueryApi() {
    }

    /**
     * Sends the map to api/user/get/adminOrComList with no network check beforehand.
     */
    public void getAdminOrComList(Map<String, String> map, BaseSubscriber<String> callback) {
        // The request runs asynchronously, so this returns before the reply reaches callback.
        EasyHttp.post("api/user/get/adminOrComList")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
