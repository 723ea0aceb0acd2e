package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class AdminListQueryApi {
    public AdminListQueryApi() {
    }

    /**
     * Sends the map to api/user/get/adminOrComList with no network check beforehand.
     */
    public void getAdminOrComList(Map<String, String> map, a_2<String> callback) {
        EasyHttp.c("api/user/get/adminOrComList")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
