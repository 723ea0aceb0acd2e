package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class AdminComListApi {
    public AdminComListApi() {
    }

    /**
     * Same path as AdminListApi.getAdminOrComList, but the request goes out without a network
     * check.
     */
    public void getAdminOrComList(Map<String, String> map, a_2 callback) {
        EasyHttp.c("api/user/get/adminOrComList")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
