package com.renlelio.mkey.sof.entity;

/**
 * Result of an asymmetric decryption: text form and raw bytes of the plain data.
 */
public class AsymdencryptResultVo extends ResultVo {
    private String data;
    private byte[] plainData;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getPlainData() {
        return plainData;
    }

    public void setPlainData(byte[] plainData) {
        this.plainData = plainData;
    }
}
