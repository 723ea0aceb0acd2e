/*
 * Callback that receives the result of initialisation.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ResultVo;

/**
 * 初始化结果回调
 */
public interface InitializeCallBack {
    void initializeCallBack(ResultVo resultVo);
}
