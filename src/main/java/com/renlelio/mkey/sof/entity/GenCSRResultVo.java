/*
 * Carries a CSR generation outcome: the inherited result code and text, plus the CSR and an
 * application number as Strings.
 */
package com.renlelio.mkey.sof.entity;

/**
 * Result of a CSR (P10) generation.
 */
public class GenCSRResultVo extends ResultVo {
    private String csr;
    private String applicationNo;

    public String getCsr() {
        return csr;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }
}
