package com.renlelio.mkey.sof.mkey;

import app.crypto.api.SignOperation;
import app.device.EnvBuilderSpec;
import app.keys.KeyLoaderSpec;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

/**
 * Key operations that take a PIN. Each factory takes a certificate apply number, a user CN and the
 * algorithm, and setContext returns this interface so calls can be chained.
 */
public interface MKeyWithPin extends MKey {
    /**
     * 析构方法
     */
    @Override
    public void finalize();

    /**
     * 获取一个非对称运算实例
     *
     * @return 非对称运算实例
     */
    public SignOperation getAsymmetricInstance(String certApplyNo, String userCN, String algorithm);

    /**
     * 获取一个证书操作类实例
     *
     * @return 证书操作类实例
     */
    public CertOperWithPin getCertOperInstance(String certApplyNo, String userCN, String algorithm, int keyLen, boolean doubleCert);

    /**
     * 获取一个数字信封操作类实例
     *
     * @return 数字信封操作类实例
     */
    public EnvBuilderSpec getPKCS7Instance(String certApplyNo, String userCN, String algorithm);

    /**
     * 获取一个签名验签类实例创建签名验签
     *
     * @return 签名验签实例对象
     */
    public SignatureWithPin getSignatureInstance(String certApplyNo, String userCN, String algorithm, String hashAlgId);

    /**
     * 获取一个对称运算实例
     *
     * @return 对称运算实例
     */
    public KeyLoaderSpec getSymmetricInstance(String certApplyNo, String userCN, String algorithm, String symAlgId);

    /**
     * 设置上下文环境
     *
     * @param context
     * @return MKeyWithPin
     */
    public MKeyWithPin setContext(Context context);
}
