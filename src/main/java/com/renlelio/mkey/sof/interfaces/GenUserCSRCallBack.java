/*
 * Callback that receives the generated personal certificate request result.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.GenCSRResultVo;

/**
 * 个人证书请求生成结果回调
 */
public interface GenUserCSRCallBack {
    void genUserCSRCallBack(GenCSRResultVo genCSRResultVo);
}
