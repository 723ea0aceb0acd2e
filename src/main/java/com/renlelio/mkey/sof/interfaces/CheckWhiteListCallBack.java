/*
 * Callback that receives the result of the white list check.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ResultVo;

/**
 * 白名单校验结果回调
 */
public interface CheckWhiteListCallBack {
    void checkWhiteListCallBack(ResultVo resultVo);
}
