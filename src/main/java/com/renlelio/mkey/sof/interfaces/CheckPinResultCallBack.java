/*
 * Callback that receives the result of PIN entry, together with the Context it came from.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;

/**
 * PIN码输入结果回调
 */
public interface CheckPinResultCallBack {
    void checkPinResultCallBack(Context context, PinResultVo pinResultVo);
}
