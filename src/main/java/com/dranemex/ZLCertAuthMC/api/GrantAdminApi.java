package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class GrantAdminApi {
    public GrantAdminApi() {
    }


    /**
     * Callback comes before map here, unlike most request methods in this package.
     */
    public void grantAdmin(a_2<String> callback, Map<String, String> map) {
        EasyHttp.c("api/user/grantAdmin")
                .a(map)
                .a(String.class)
                .subscribe(callback);


    }
}
