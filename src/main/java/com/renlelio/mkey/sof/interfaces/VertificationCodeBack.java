/*
 * Callback that hands the submitted phone number and SMS code, with its Context, to the
 * implementer.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

import com.renlelio.mkey.sof.entity.WhiteListInfo;

/**
 * 短信验证码提交回调
 */
public interface VertificationCodeBack {
    void vertificationCodeBack(Context context, WhiteListInfo whiteListInfo);
}
