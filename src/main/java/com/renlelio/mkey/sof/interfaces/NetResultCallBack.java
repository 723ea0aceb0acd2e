/*
 * Network result callback with separate success and failure methods, both given the same
 * NetResultVo type.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.NetResultVo;

/**
 * 网络请求结果回调
 */
public interface NetResultCallBack {
    void getSuccessResult(NetResultVo netResultVo);

    void getFailureResult(NetResultVo netResultVo);
}
