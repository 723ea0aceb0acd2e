package com.dranemex.ZLCertAuthMC.util;

/**
 * 证书操作结果回调：code 为 0 表示成功，result 为结果数据或错误信息
 */
public interface ResultCallback {
    void onResult(int code, String result);
}
