/*
 * Groups an encrypted key with the Strings that describe its protection. encKey, symAlg and
 * pfxCertPin also exist with the same names and type in NetResultVo.
 */
package com.renlelio.mkey.sof.entity;

/**
 * Encrypted key of the encryption certificate and how it is protected.
 */
public class EncKeyInfo {
    private String encKey;
    private String encKeyType;
    private String symAlg;
    /**
     * All four fields are Strings and null until set. Nothing here checks that they are consistent
     * with each other.
     */
    private String pfxCertPin;

    public String getEncKey() {
        return encKey;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public String getEncKeyType() {
        return encKeyType;
    }

    public void setEncKeyType(String encKeyType) {
        this.encKeyType = encKeyType;
    }

    public String getSymAlg() {
        return symAlg;
    }

    public void setSymAlg(String symAlg) {
        this.symAlg = symAlg;
    }

    public String getPfxCertPin() {
        return pfxCertPin;
    }

    public void setPfxCertPin(String pfxCertPin) {
        this.pfxCertPin = pfxCertPin;
    }
}
