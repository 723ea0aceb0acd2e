/*
 * Callback that receives the result of a certificate extension.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 证书延期结果回调
 */
public interface DelayCertCallBack {
    void delayCertCallBack(ApplyCertResultVo applyCertResultVo);
}
