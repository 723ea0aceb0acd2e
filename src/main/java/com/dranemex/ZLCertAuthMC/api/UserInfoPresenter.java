package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;
import com.dranemex.ZLCertAuthMC.util.StringUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.io.File;
import java.util.Map;

/**
 * 用户信息通讯层
 */
public class UserInfoPresenter {

    /**
     * 更新用户信息
     */
    public void updateUserInfo(Map<String, String> params, a_2 callback) {
        EasyHttp.c("api/user/info/chg")
                .a(params)
                .a(String.class)
                .subscribe(callback);
    }

    /**
     * 上传用户头像文件
     */
    public void uploadAvatar(Map<String, String> params, File file, a_2 callback) {
       // The file is attached under the key "file" in the same request as params, with upload
       // progress passed to onUploadProgress.
       EasyHttp.c("api/user/avatar/chg")
                .a(params)
                .a("file", file, UserInfoPresenter::onUploadProgress)
                .a(String.class)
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
        // name must not be null. An empty name fails before the ID card is checked, so only one
        // toast appears.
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
