/*
 * Holds the parts of one PKCS#7 signed message as separate fields, with each length stored next to
 * its data.
 */
package com.renlelio.mkey.sof.entity;

/**
 * Parts of a PKCS#7 signed data.
 */
public class P7SignDataInfo {
    /**
     * algorithm is an int code that stays 0 until set.
     */
    private int algorithm;
    private String cert;
    /**
     * certLen and signBlobLen are set separately from cert and signBlob. Nothing here keeps either
     * length in step with its String.
     */
    private int certLen;
    private String signBlob;
    private int signBlobLen;
    private String plainData;

    public int getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public int getCertLen() {
        return certLen;
    }

    public void setCertLen(int certLen) {
        this.certLen = certLen;
    }

    public String getSignBlob() {
        return signBlob;
    }

    public void setSignBlob(String signBlob) {
        this.signBlob = signBlob;
    }

    public void setSignBlobLen(int signBlobLen) {
        this.signBlobLen = signBlobLen;
    }

    public String getPlainData() {
        return plainData;
    }

    public void setPlainData(String plainData) {
        this.plainData = plainData;
    }
}
