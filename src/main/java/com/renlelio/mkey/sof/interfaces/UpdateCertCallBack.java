/*
 * Callback that receives the result of a certificate update.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 证书更新结果回调
 */
public interface UpdateCertCallBack {
    void updateCertCallBack(ApplyCertResultVo applyCertResultVo);
}
