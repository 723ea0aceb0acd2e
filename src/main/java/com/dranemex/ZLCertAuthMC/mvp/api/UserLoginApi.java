/*
 * Posts login parameters through EasyHttp and checks a password and its confirmation before that.
 * The checks run in a fixed order and stop at the first failure, so each call shows at most one
 * toast.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import android.widget.CheckBox;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.util.StringUtil2;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class UserLoginApi {
    public UserLoginApi() {
    }

    public void login(final Map<String, String> map, final BaseSubscriber callback) {
        EasyHttp.post("api/user/login")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    public boolean validateLoginInput(String inputPwd, String confirmPwd, CheckBox checkBox) {
        if (StringUtil2.isEmpty(inputPwd) || StringUtil2.isEmpty(confirmPwd)) {
            ToastUtil.getInstance().show("请输入登录密码");
            return false;
        }
        // The agreement box is checked before length, so an unchecked box is reported even when
        // the password is short.
        if (!checkBox.isChecked()) {
            ToastUtil.getInstance().show("请阅读用户协议并选中");
            return false;
        }
        // Each of the two strings needs at least 6 characters; for example, "abc12" (5) fails here
        // while "abc123" moves on to the match check.
        if (inputPwd.length() < 6 || confirmPwd.length() < 6) {
            ToastUtil.getInstance().show("密码由6~12位数字密码及下划线组成");
            return false;
        }
        if (!inputPwd.equals(confirmPwd)) {
            ToastUtil.getInstance().show("两次输入的密码不一致，请重新输入");
            return false;
        }

        return true;
    }
}
