/*
 * Pairs the SMS send and check requests with input checks that report problems as toasts.
 * validateSmsCode runs validatePhoneNumber first, so each call shows at most one toast. The
 * boolean results let a caller decide whether to send a request at all.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.util.PhoneUtils;
import com.dranemex.ZLCertAuthMC.util.StringUtil2;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class SmsVerifyApi {

    public SmsVerifyApi() {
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

    /**
     * 校验手机号
     */
    public boolean validatePhoneNumber(String phoneNum) {
        // Null and the empty string are caught before PhoneUtils.isPhone sees the number, and both
        // get the "enter number" toast.
        if (phoneNum == null || "".equals(phoneNum)) {
            ToastUtil.getInstance().show("请输入手机号");
            return false;
        }

        // The format check is left to PhoneUtils.isPhone; a false result gets its own wrong-number
        // toast.
        if (!PhoneUtils.isPhone(phoneNum)) {
            ToastUtil.getInstance().show("手机号输入错误");
            return false;
        }

        return true;
    }

    /**
     * 手机号有效时检查短信验证码是否为空
     */
    public boolean validateSmsCode(String phoneNum, String smsCode) {
        // An invalid phone number shows its toast and returns false, as does a valid number with
        // an empty code.
        if (validatePhoneNumber(phoneNum)) {
            if (StringUtil2.isEmpty(smsCode)) {
                ToastUtil.getInstance().show("请输入短信验证码");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
}
