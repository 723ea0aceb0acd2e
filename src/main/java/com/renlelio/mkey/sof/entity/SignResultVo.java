package com.renlelio.mkey.sof.entity;

/**
 * Result of a signing operation: signature and signer certificate.
 */
public class SignResultVo extends ResultVo {
    private String cert;
    private String signData;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
