/*
 * Callback that receives the result of a personal information change.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 个人信息变更结果回调
 */
public interface UpdateUserInfoCallBack {
    void updateUserInfoCallBack(ApplyCertResultVo applyCertResultVo);
}
