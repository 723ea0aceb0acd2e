/*
 * Signing with no PIN parameter; every signing method returns void.
 */
package com.renlelio.mkey.sof.signature;

import android.content.Context;

/**
 * 签名验签（PIN码由SDK界面输入，结果经SignDataCallBack返回）
 */
public interface SignatureWithoutPin extends Signature {
    /**
     * Its return type lets the Context be set and a signing call made in one chain.
     */
    public SignatureWithoutPin setContext(Context context);

    /**
     * Gives nothing back directly, so the caller must wait for the result.
     */
    public void signData(String data);

    public void signFile(String fileName);

    public void signDataByP7(String data);

    public void signFileByP7(String fileName);

    public void signDataByP7De(String data);

    public void signFileByP7De(String fileName);

    public void signDataWithByte(byte[] data);

    public void signDataByP7WithByte(byte[] data);

    public void signDataByP7DeWithByte(byte[] data);
}
