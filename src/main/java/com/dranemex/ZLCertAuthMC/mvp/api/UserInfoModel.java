/*
 * Sends profile changes and avatar uploads as POST requests and checks profile input locally. Both
 * requests pass the server's raw string reply to the caller's subscriber. validateUserInfo reports
 * the first problem it finds through a toast and returns false.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.util.StringUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.io.File;
import java.util.Map;

/**
 * 用户信息通讯层
 */
public class UserInfoModel {

    /**
     * 更新用户信息
     */
    public void updateUserInfo(Map<String, String> params, BaseSubscriber callback) {
        EasyHttp.post("api/user/info/chg")
                .params(params)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * 上传用户头像文件
     */
    public void uploadAvatar(Map<String, String> params, File file, BaseSubscriber callback) {
       // The file goes as the multipart field "file" next to the params, and the progress callback
       // ignores every progress value.
       EasyHttp.post("api/user/avatar/chg")
                .params(params)
                .params("file", file, UserInfoModel::onUploadProgress)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * 上传文件进度回调
     */
    private static void onUploadProgress(long written, long total, boolean completed) {
    }

    /**
     * 验证用户输入是否合法
     */
    public boolean validateUserInfo(String idCard, String name) {
        // name must not be null. The name is checked before the ID card, so when both are wrong
        // only the name toast appears.
        if (name.length() == 0) {
            ToastUtil.getInstance().show("请填写用户姓名");
            return false;
        }
        if (!StringUtil.isIdCard(idCard)) {
            ToastUtil.getInstance().show("请填写正确的身份证号");
            return false;
        }
        return true;
    }
}
