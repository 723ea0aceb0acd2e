/*
 * Holds the certificates of one business user, with the user's business number and name; plain
 * fields set and read through accessors.
 */
package com.renlelio.mkey.sof.entity;

import java.util.List;

/**
 * Certificates of one business user.
 */
public class UserCert {
    private String businessNO;
    private String businessUserName;
    /**
     * Stays null until setCertList is called; the getter returns the list it was given.
     */
    private List<CertInfo> certList;

    public void setBusinessNO(String businessNO) {
        this.businessNO = businessNO;
    }

    public String getBusinessUserName() {
        return businessUserName;
    }

    public void setBusinessUserName(String businessUserName) {
        this.businessUserName = businessUserName;
    }

    public List<CertInfo> getCertList() {
        return certList;
    }

    public void setCertList(List<CertInfo> certList) {
        this.certList = certList;
    }
}
