/*
 * Posts the given parameters to the grant admin endpoint through EasyHttp; the subscriber, passed
 * first, receives the response as a String.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class GrantAdminApi {
    public GrantAdminApi() {
    }


    public void grantAdmin(BaseSubscriber<String> callback, Map<String, String> map) {
        EasyHttp.post("api/user/grantAdmin")
                .params(map)
                .execute(String.class)
                .subscribe(callback);


    }
}
