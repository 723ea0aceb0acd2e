/*
 * Sends the master-password change request and checks the new and confirm entries, reporting the
 * first problem as a toast. The validator only reads its arguments and shows toasts; it never
 * sends the request itself.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.util.StringUtil2;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

/**
 * 修改密码通讯层
 */
public class PasswordChangePresenter {

    /**
     * 调用接口更改主密码
     */
    public void changePassword(Map<String, String> params, BaseSubscriber<String> callback) {
        // The relative path resolves against EasyHttp's configured base URL, and the response body
        // reaches callback as a String.
        EasyHttp.post("api/cert/password/chg")
                .params(params)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * 验证主密码输入是否合法
     */
    public boolean validatePasswordChange(String modifyPasswordNew, String modifyPasswordConfirm) {
        // Checks run in this order and return at the first failure, so each call shows at most one
        // toast.
        if (StringUtil2.isEmpty(modifyPasswordNew)) {
            ToastUtil.getInstance().show("请输入新密码");
            return false;
        } else if (StringUtil2.isEmpty(modifyPasswordConfirm)) {
            ToastUtil.getInstance().show("请输入确认密码");
            return false;
        } else if (modifyPasswordNew.length() < 6 || modifyPasswordConfirm.length() < 6) {
            // Only a minimum length is enforced: "abc12" (5 characters) fails, while any entry of
            // 6 or more moves on to the match check.
            ToastUtil.getInstance().show("密码由6~12位数字密码及下划线组成");
            return false;
        } else if (!modifyPasswordNew.equals(modifyPasswordConfirm)) {
            // The comparison is case-sensitive, so "Abc123" and "abc123" do not match.
            ToastUtil.getInstance().show("两次输入的密码不一致，请重新输入");
            return false;
        }
        return true;
    }
}
