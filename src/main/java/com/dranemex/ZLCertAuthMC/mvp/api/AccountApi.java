/*
 * Wraps two server calls made through EasyHttp: a GET for the newest edition and a POST for
 * logout. Each sends the map as request parameters and hands the raw String response to the
 * subscriber.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class AccountApi {
    public AccountApi() {
    }

    public void getLatestEdition(Map<String, String> map, BaseSubscriber callback) {
        EasyHttp.get("common/edition/latest")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    public void logout(Map<String, String> map, BaseSubscriber callback) {
        EasyHttp.post("api/user/logout")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
