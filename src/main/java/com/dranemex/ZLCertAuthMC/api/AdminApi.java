package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class AdminApi {
    public AdminApi() {
    }

    /**
     * Same path as GrantAdminApi.grantAdmin; callback also comes before map here.
     */
    public void grantAdmin(a_2<String> callback, Map<String, String> map) {
        EasyHttp.c("api/user/grantAdmin")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }

    /**
     * Unlike AdminListApi, this sends without checking the network first.
     */
    public void getAdminOrComList(Map<String, String> map, a_2<String> callback) {
        EasyHttp.c("api/user/get/adminOrComList")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
