/*
 * Sends two POST requests through EasyHttp: one grants admin rights and one fetches the admin or
 * company list. Both send the map as parameters and deliver the response body, as a String, to the
 * subscriber.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class AdminApi {
    public AdminApi() {
    }

    /**
     * The subscriber comes first here and the map second, which is the reverse of
     * getAdminOrComList's argument order.
     */
    public void grantAdmin(BaseSubscriber<String> callback, Map<String, String> map) {
        EasyHttp.post("api/user/grantAdmin")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    public void getAdminOrComList(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.post("api/user/get/adminOrComList")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
