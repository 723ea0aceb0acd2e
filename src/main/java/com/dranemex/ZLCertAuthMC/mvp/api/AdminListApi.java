/*
 * Posts the admin-or-company list request only when the device reports an available network, using
 * the application-wide context for that check.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.application.MyApplication;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;

import java.util.Map;

public class AdminListApi {
    public AdminListApi() {
    }

    public void getAdminOrComList(Map<String, String> map, BaseSubscriber callback) {

        // With no network nothing is sent, so the subscriber receives no callback at all.
        if (NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
            //网络OK
            EasyHttp.post("api/user/get/adminOrComList")
                    .params(map)
                    .execute(String.class)
                    .subscribe(callback);
        }


    }
}
