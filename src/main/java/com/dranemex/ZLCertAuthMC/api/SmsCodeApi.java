package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

public class SmsCodeApi {

    public SmsCodeApi() {
    }

    /**
     * Sends only the phone_num field; phoneNum goes out as given, with no format check here.
     */
    public void sendSms(String phoneNum, a_2 callback) {
        EasyHttp.c("api/sms")
                .b("phone_num", phoneNum)
                .a(String.class)
                .subscribe(callback);
    }

    public void checkSms(Map<String, String> map, a_2 callback) {
        EasyHttp.b("api/sms/check")
                .a(map)
                .a(String.class)
                .subscribe(callback);
    }

}
