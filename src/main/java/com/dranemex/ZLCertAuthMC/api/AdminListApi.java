package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;
import com.dranemex.ZLCertAuthMC.application.MyApplication;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;

import java.util.Map;

public class AdminListApi {
    public AdminListApi() {
    }

    public void getAdminOrComList(Map<String, String> map, a_2 callback) {

        // Without a network nothing is sent and callback is never invoked, so the caller receives
        // no reply.
        if (NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
            //网络OK
            EasyHttp.c("api/user/get/adminOrComList")
                    .a(map)
                    .a(String.class)
                    .subscribe(callback);
        }


    }
}
