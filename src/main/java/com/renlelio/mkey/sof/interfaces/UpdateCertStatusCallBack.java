/*
 * Callback that receives the result of a certificate status update.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ResultVo;

/**
 * 证书状态更新结果回调
 */
public interface UpdateCertStatusCallBack {
    void updateCertStatusCallBack(ResultVo resultVo);
}
