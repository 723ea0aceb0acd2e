/*
 * Holder for the parameters a block cipher mode needs beyond the key.
 */
package com.renlelio.mkey.sof.entity;

/**
 * Block cipher parameters (IV, padding, feedback bits).
 */
public class SecureBlockCipherParam {
    /**
     * setIv keeps the caller's array without copying, so later changes to that array show through
     * getIv. ivLen is not checked against iv.length.
     */
    private byte[] iv;
    private int ivLen;
    private int paddingType;
    private int feedBitLen;

    public byte[] getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setIvLen(int ivLen) {
        this.ivLen = ivLen;
    }

    public int getPaddingType() {
        return paddingType;
    }

    public void setPaddingType(int paddingType) {
        this.paddingType = paddingType;
    }

    public void setFeedBitLen(int feedBitLen) {
        this.feedBitLen = feedBitLen;
    }
}
