/*
 * Holds app-wide constant strings: page addresses read from string resources and the camera folder
 * under external storage. The fields are filled when the class is first used and call
 * MyApplication.getInstance(), so that use must come after MyApplication.onCreate has run.
 */
package com.dranemex.ZLCertAuthMC.application;

import android.os.Environment;

import com.dranemex.ZLCertAuthMC.R;

/**
 * 常量（页面地址取自 res/values/settings.xml）
 */
public class AppConstants {

    /**
     * 常见问题页面
     */
    public static final String faqUrl = MyApplication.getInstance().getString(R.string.faq_url);

    /**
     * 用户协议页面
     */
    public static final String protocolUrl = MyApplication.getInstance().getString(R.string.protocol_url);

    /**
     * 拍照图片目录
     */
    public static final String cameraDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZLCertAuthMC/";

    public static final String versionNoticeText = "当前已是最新版本";
}
