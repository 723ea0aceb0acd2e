/*
 * Factory that hands out the mobile key instance which asks for the PIN on each operation.
 */
package com.renlelio.mkey.sof.factory;

import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.mkey.impl.MKeyWithoutPinImpl;

/**
 * 移动密钥实例工厂
 */
public class MKeyFactory {

    /**
     * 获取不缓存PIN码的移动密钥实例（每次操作都输入PIN码）
     */
    public static MKeyWithoutPin getMKeyWithoutPinNoCacheInstance() {
        // Each call builds a new object, so callers never share an instance or its state.
        return new MKeyWithoutPinImpl();
    }
}
