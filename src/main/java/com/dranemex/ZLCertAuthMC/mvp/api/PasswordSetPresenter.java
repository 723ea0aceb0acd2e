/*
 * Submits a new login password after checking the pair of inputs. setPassword posts the given
 * parameters to the set endpoint and passes the raw String response to the subscriber;
 * validateSetPassword shows one toast for the first failed rule and returns false.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.util.StringUtil2;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

/**
 * 设置登录密码通讯层
 */
public class PasswordSetPresenter {

    /**
     * 提交设置登录密码请求
     */
    public void setPassword(Map<String, String> params, BaseSubscriber callback) {
        EasyHttp.post("api/user/password/set")
                .params(params)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * 校验设置登录密码输入是否合法
     */
    public boolean validateSetPassword(String newPassword, String confirmPassword) {
        // An empty value in either field gives the same single message, without naming which field
        // is missing.
        if (StringUtil2.isEmpty(newPassword) || StringUtil2.isEmpty(confirmPassword)) {
            ToastUtil.getInstance().show("请输入登录密码");
            return false;
        } else if (newPassword.length() < 6 || confirmPassword.length() < 6) {
            ToastUtil.getInstance().show("密码由6~12位数字密码及下划线组成");
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.getInstance().show("两次输入的密码不一致，请重新输入");
            return false;
        }
        return true;
    }
}
