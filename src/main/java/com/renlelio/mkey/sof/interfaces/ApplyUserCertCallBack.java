/*
 * Callback that receives the result of a personal certificate application.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 个人证书申请结果回调
 */
public interface ApplyUserCertCallBack {
    void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo);
}
