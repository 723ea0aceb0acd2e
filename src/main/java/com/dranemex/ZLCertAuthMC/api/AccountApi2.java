package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.e.a_2;
import com.dranemex.ZLCertAuthMC.util.PhoneUtils;
import com.dranemex.ZLCertAuthMC.util.StringUtil2;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

/**
 * Account requests and input checks. Each check stops at the first failure, shows one toast and
 * returns false.
 */
public class AccountApi2 {

    /**
     * 获取短信验证码
     * @param phoneNum
     * @param callBack
     */
    public void sendSmsCode(String phoneNum, a_2 callBack) {
        // Sends only phone_num. The response reaches callBack as a raw String.
        com.zhouyou.http.a_2.c("api/sms")
                .b("phone_num", phoneNum)
                .a(String.class)
                .subscribe(callBack);
    }

    public void initLogin(Map<String,String> map, a_2 callBack) {
        com.zhouyou.http.a_2.c("api/user/login/init")
                .a(map)
                .a(String.class)
                .subscribe(callBack);
    }

    public boolean checkPhone(String phone) {
        // Null and empty are caught first, so PhoneUtils.isPhone never receives them.
        if (phone == null || "".equals(phone)) {
            ToastUtil.getInstance().show("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            return false;
        } else if (!PhoneUtils.isPhone(phone)) {
            ToastUtil.getInstance().show("\u624b\u673a\u53f7\u8f93\u5165\u9519\u8bef");
            return false;
        }
        return true;
    }

    public boolean checkPassword(String phone,String password) {
        if (!checkPhone(phone)) return false;
        // Callers must pass a non-null password. Only the minimum of 6 characters is checked here.
        if (password.length()<6) {
            ToastUtil.getInstance().show("\u5bc6\u7801\u75316~12\u4f4d\u6570\u5b57\u5bc6\u7801\u53ca\u4e0b\u5212\u7ebf\u7ec4\u6210");
            return false;
        }
        return true;
    }

    public boolean checkRegisterForm(String phone,String password,String code) {
        // Checks run phone, password, then code, so at most one toast appears per call.
        if (!checkPassword(phone,password)) return false;
        if (StringUtil2.isEmpty(code)) {
            ToastUtil.getInstance().show("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801");
            return false;
        }
        return true;
    }

    public  void  checkSmsCode(Map<String,String> map, a_2 callBack) {
        // Built with b, while sendSmsCode, initLogin and Login use c.
        com.zhouyou.http.a_2.b("api/sms/check")
                .a(map)
                .a(String.class)
                .subscribe(callBack);
    }

    /**
     * Same phone check as checkPassword, but no password is required.
     */
    public boolean checkSmsInput(String phone,String code) {
        if (!checkPhone(phone)) return false;
        if (StringUtil2.isEmpty(code)) {
            ToastUtil.getInstance().show("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801");
            return false;
        }
        return true;
    }

    public  void Login(Map<String,String> map, a_2 callBack) {
        com.zhouyou.http.a_2.c("api/user/login")
                .a(map)
                .a(String.class)
                .subscribe(callBack);
    }

    //获取最新版本
    public  void getLatestEdition(Map<String,String> map, a_2 callBack) {
        // Built with b, like checkSmsCode.
        com.zhouyou.http.a_2.b("common/edition/latest")
                .a(map)
                .a(String.class)
                .subscribe(callBack);
    }
}
