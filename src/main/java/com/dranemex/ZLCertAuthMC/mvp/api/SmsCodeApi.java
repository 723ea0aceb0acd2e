/*
 * Sends an SMS code to a phone number by POST, with the number as the single phone_num parameter.
 * It checks an entered code by GET with the given map. Both requests deliver String responses to
 * the subscriber.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class SmsCodeApi {

    public SmsCodeApi() {
    }

    public void sendSms(String phoneNum, BaseSubscriber callback) {
        EasyHttp.post("api/sms")
                .params("phone_num", phoneNum)
                .execute(String.class)
                .subscribe(callback);
    }

    public void checkSms(Map<String, String> map, BaseSubscriber callback) {
        EasyHttp.get("api/sms/check")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

}
