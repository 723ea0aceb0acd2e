package com.renlelio.mkey.sof.mkey;

import app.crypto.api.DecryptOperation;
import app.device.EnvBuilder;
import app.keys.KeyLoaderFactory;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * Counterpart of MKeyWithPin with the same parameter shape, but returning the without-PIN
 * operation types.
 */
public interface MKeyWithoutPin extends MKey {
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
    public DecryptOperation getAsymmetricInstance(String certApplyNo, String userCN, String algorithm);

    /**
     * 获取一个证书操作类实例
     *
     * @return 证书操作类实例
     */
    public CertOperWithoutPin getCertOperInstance(String certApplyNo, String userCN, String algorithm, int keyLen, boolean doubleCert);

    /**
     * 获取一个数字信封操作类实例
     *
     * @return 数字信封操作类实例
     */
    public EnvBuilder getPKCS7Instance(String certApplyNo, String userCN, String algorithm);

    /**
     * 获取一个签名验签类实例创建签名验签
     *
     * @return 签名验签实例对象
     */
    public SignatureWithoutPin getSignatureInstance(String certApplyNo, String userCN, String algorithm, String hashAlgId);

    /**
     * 获取一个对称运算实例
     *
     * @return 对称运算实例
     */
    public KeyLoaderFactory getSymmetricInstance(String certApplyNo, String userCN, String algorithm, String symAlgId);

    /**
     * 设置上下文环境
     *
     * @param context
     * @return MKeyWithoutPin
     */
    public MKeyWithoutPin setContext(Context context);

}
