/*
 * Wraps the account endpoints and the form checks run before them. Five request methods
 * (sendSmsCode, initLogin, checkSmsCode, login, getLatestEdition) each build one EasyHttp call,
 * parse the body as a raw String and pass it to the caller's subscriber, so any parsing is left to
 * the caller. The check methods nest: checkRegisterForm calls checkPassword, which calls
 * checkPhone, and checkSmsInput also calls checkPhone. The first rule that fails shows one toast
 * and returns false.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.util.PhoneUtils;
import com.dranemex.ZLCertAuthMC.util.StringUtil2;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class AccountApi2 {

    /**
     * 获取短信验证码
     * @param phoneNum
     * @param callBack
     */
    public void sendSmsCode(String phoneNum, BaseSubscriber callBack) {
        // The number is sent under the key phone_num as given; checkPhone is not called here.
        EasyHttp.post("api/sms")
                .params("phone_num", phoneNum)
                .execute(String.class)
                .subscribe(callBack);
    }

    public void initLogin(Map<String,String> map, BaseSubscriber callBack) {
        // The map's entries become the request parameters unchanged; no key is added or checked
        // here.
        EasyHttp.post("api/user/login/init")
                .params(map)
                .execute(String.class)
                .subscribe(callBack);
    }

    public boolean checkPhone(String phone) {
        // Null and empty input are caught first, so PhoneUtils.isPhone is never handed null.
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
        // password must be non-null, since length() is called on it directly; the only rule here
        // is at least 6 characters, so length 5 fails and 6 passes.
        if (password.length()<6) {
            ToastUtil.getInstance().show("\u5bc6\u7801\u75316~12\u4f4d\u6570\u5b57\u5bc6\u7801\u53ca\u4e0b\u5212\u7ebf\u7ec4\u6210");
            return false;
        }
        return true;
    }

    public boolean checkRegisterForm(String phone,String password,String code) {
        // Phone and password are checked before the code, so at most one toast shows; an empty
        // code is reported only when both earlier checks pass.
        if (!checkPassword(phone,password)) return false;
        if (StringUtil2.isEmpty(code)) {
            ToastUtil.getInstance().show("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801");
            return false;
        }
        return true;
    }

    public  void  checkSmsCode(Map<String,String> map, BaseSubscriber callBack) {
        // Built with get, while sendSmsCode, initLogin and login use post.
        EasyHttp.get("api/sms/check")
                .params(map)
                .execute(String.class)
                .subscribe(callBack);
    }

    public boolean checkSmsInput(String phone,String code) {
        if (!checkPhone(phone)) return false;
        if (StringUtil2.isEmpty(code)) {
            ToastUtil.getInstance().show("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801");
            return false;
        }
        return true;
    }

    public  void login(Map<String,String> map, BaseSubscriber callBack) {
        EasyHttp.post("api/user/login")
                .params(map)
                .execute(String.class)
                .subscribe(callBack);
    }

    //获取最新版本
    public  void getLatestEdition(Map<String,String> map, BaseSubscriber callBack) {
        // Built with get, like checkSmsCode.
        EasyHttp.get("common/edition/latest")
                .params(map)
                .execute(String.class)
                .subscribe(callBack);
    }
}
