/*
 * Posts the given parameter map to the admin-or-company list endpoint via EasyHttp and passes the
 * String response to the subscriber.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class AdminComListApi {
    public AdminComListApi() {
    }

    public void getAdminOrComList(Map<String, String> map, BaseSubscriber callback) {
        EasyHttp.post("api/user/get/adminOrComList")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
