/*
 * Carries an issuance outcome: the inherited resultCode and resultDesc, plus the signing
 * certificate, the encryption certificate and the application number as Strings.
 */
package com.renlelio.mkey.sof.entity;

/**
 * Result of a certificate application: the issued signing and encryption certificates.
 */
public class ApplyCertResultVo extends ResultVo {
    private String signCert;
    private String encCert;
    /**
     * A String field with the same name also exists in GenCSRResultVo, AppInfo and NetResultVo.
     */
    private String applicationNo;

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getEncCert() {
        return encCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }
}
