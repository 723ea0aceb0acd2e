/*
 * Sends the certificate password change and checks its three-field form beforehand. changePassword
 * posts the caller's map and passes back the raw String body; checkPasswordForm runs its rules in
 * order and stops at the first failure with a single toast.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.util.StringUtil2;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class PasswordApi {
    // 修改证书密码
    public void changePassword(Map<String,String> map,BaseSubscriber<String> callback) {
        EasyHttp.post("api/cert/password/chg")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    // 验证表单
    public boolean checkPasswordForm(String oldPwd,String pwd1,String pwd2) {
        if (StringUtil2.isEmpty(oldPwd)) {
            ToastUtil.getInstance().show("\u8bf7\u8f93\u5165\u539f\u5bc6\u7801");
            return false;
        }
        if (StringUtil2.isEmpty(pwd1)) {
            ToastUtil.getInstance().show("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
            return false;
        }
        if (StringUtil2.isEmpty(pwd2)) {
            ToastUtil.getInstance().show("\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801");
            return false;
        }
        // Both new entries must have at least 6 characters, so lengths 5 and 8 fail here before
        // the equality check is reached.
        if (pwd1.length() < 6 || pwd2.length() < 6) {
            ToastUtil.getInstance().show("\u5bc6\u7801\u75316~12\u4f4d\u6570\u5b57\u5bc6\u7801\u53ca\u4e0b\u5212\u7ebf\u7ec4\u6210");
            return false;
        }
        // Runs after the length check, so a mismatch toast appears only when both entries are long
        // enough.
        if (!pwd1.equals(pwd2)) {
            ToastUtil.getInstance().show("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
            return  false;
        }
        return true;
    }
}
