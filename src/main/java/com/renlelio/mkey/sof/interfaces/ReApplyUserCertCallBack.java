/*
 * Callback that receives the result of reissuing a personal certificate.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 个人证书补办结果回调
 */
public interface ReApplyUserCertCallBack {
    void reApplyUserCertCallBack(ApplyCertResultVo applyCertResultVo);
}
