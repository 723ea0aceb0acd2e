package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;
import com.dranemex.ZLCertAuthMC.util.PhoneUtils;
import com.dranemex.ZLCertAuthMC.util.StringUtil2;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class SmsVerifyApi {

    public SmsVerifyApi() {
    }

    /**
     * Identical request to SmsCodeApi.sendSms.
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

    /**
     * 校验手机号
     */
    public boolean validatePhoneNumber(String phoneNum) {
        // A null or empty number gets its own toast, separate from a malformed one.
        if (phoneNum == null || "".equals(phoneNum)) {
            ToastUtil.getInstance().show("请输入手机号");
            return false;
        }

        if (!PhoneUtils.isValid(phoneNum)) {
            ToastUtil.getInstance().show("手机号输入错误");
            return false;
        }

        return true;
    }

    /**
     * 手机号有效时检查短信验证码是否为空
     */
    public boolean validateSmsCode(String phoneNum, String smsCode) {
        // If the phone number is invalid, its toast is shown but this still returns true. It
        // returns false only for a valid number with an empty code.
        if (validatePhoneNumber(phoneNum)) {
            if (StringUtil2.isEmpty(smsCode)) {
                ToastUtil.getInstance().show("请输入短信验证码");
                return false;
            }
        }
        return true;
    }
}
