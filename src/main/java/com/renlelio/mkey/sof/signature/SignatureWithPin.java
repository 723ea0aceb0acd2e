/*
 * Signing where the caller passes the PIN with each call and gets the result back from the call
 * itself.
 */
package com.renlelio.mkey.sof.signature;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;

/**
 * 签名验签（调用方提供PIN码，同步返回）
 */
public interface SignatureWithPin extends Signature {
    /**
     * Its return type lets setContext be chained straight into a signing call.
     */
    public SignatureWithPin setContext(Context context);

    /**
     * Signature results come back as SignResultVo; the P7 forms below return a String.
     */
    public SignResultVo signData(String data, String pin);

    /**
     * A file signature is returned as SignDataResultVo, a different type from signData.
     */
    public SignDataResultVo signFile(String fileName, String pin);

    public String signDataByP7(String data, String pin);

    public String signFileByP7(String fileName, String pin);

    public String signDataByP7De(String data, String pin);

    public String signFileByP7De(String fileName, String pin);

    public SignResultVo signDataWithByte(byte[] data, String pin);

    public String signDataByP7WithByte(byte[] data, String pin);

    public String signDataByP7DeWithByte(byte[] data, String pin);
}
