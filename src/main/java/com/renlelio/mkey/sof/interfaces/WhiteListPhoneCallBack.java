/*
 * Callback that hands the phone number entered to request an SMS code, with its Context, to the
 * implementer.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

import com.renlelio.mkey.sof.entity.WhiteListInfo;

/**
 * 获取短信验证码(手机号)回调
 */
public interface WhiteListPhoneCallBack {
    void whiteListPhoneCallBack(Context context, WhiteListInfo whiteListInfo);
}
