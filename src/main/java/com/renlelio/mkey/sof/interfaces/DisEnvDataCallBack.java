/*
 * Callback that receives the result of opening a digital envelope.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.DisEnvResultVo;

/**
 * 解数字信封结果回调
 */
public interface DisEnvDataCallBack {
    void disEnvDataCallBack(DisEnvResultVo disEnvResultVo);
}
