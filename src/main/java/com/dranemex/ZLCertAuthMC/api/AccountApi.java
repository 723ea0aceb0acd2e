package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class AccountApi {
    public AccountApi() {
    }

    /**
     * Sends the map to common/edition/latest; callback receives the reply as a String.
     */
    public void getLatestEdition(Map<String, String> map, a_2 callback) {
        EasyHttp.b("common/edition/latest")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }

    /**
     * Sends the map to api/user/logout.
     */
    public void logout(Map<String, String> map, a_2 callback) {
        EasyHttp.c("api/user/logout")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }
}
