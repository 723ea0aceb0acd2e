/*
 * Sends the login-password reset request and checks the two typed passwords before it goes out.
 * resetPassword posts the caller's map to the reset endpoint and hands the raw String response to
 * the caller's subscriber. validatePasswordReset shows one toast for the first rule that fails and
 * returns false, so a caller can skip the request on false.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.util.StringUtil2;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

/**
 * 找回登录密码通讯层
 */
public class PasswordResetPresenter {

    /**
     * 调用接口重置登录密码请求
     */
    public void resetPassword(Map<String, String> params, BaseSubscriber callback) {
        // The response body reaches the subscriber as an unparsed String, so parsing and error
        // handling belong to the callback.
        EasyHttp.post("api/user/password/reset")
                .params(params)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * 验证重置密码输入是否合法
     */
    public boolean validatePasswordReset(String setPasswordNew, String setPasswordConfirm) {
        // Checks run in this order and stop at the first failure, so only one toast shows: empty
        // new, empty confirm, too short, then mismatch.
        if (StringUtil2.isEmpty(setPasswordNew)) {
            ToastUtil.getInstance().show("请输入新密码");
            return false;
        } else if (StringUtil2.isEmpty(setPasswordConfirm)) {
            ToastUtil.getInstance().show("请输入确认密码");
            return false;
        } else if (setPasswordNew.length() < 6 || setPasswordConfirm.length() < 6) {
            ToastUtil.getInstance().show("密码由6~12位数字密码及下划线组成");
            return false;
        } else if (!setPasswordNew.equals(setPasswordConfirm)) {
            ToastUtil.getInstance().show("两次输入的密码不一致，请重新输入");
            return false;
        }
        return true;
    }
}
