/*
 * Carries values read out of a digital certificate, such as version, serial, algorithm, validity
 * dates, key and the two distinguished names, as public fields with matching getters and setters.
 * Unlike ApplyCertInfoVO, it does not implement Serializable. The issuer and subject fields are
 * CertDN objects held by reference.
 */
package com.jalletec.sjd.mylibrary;

import com.renlelio.mkey.sof.entity.CertDN;

/**
 * 数字证书中解析的信息
 */
public class CertInfoVO {
    public String version;// 版本
    public String serial;// 序列号
    public String signAlg;// 签名算法
    public CertDN issuer;// 颁发者
    /**
     * Held apart from subject, so nothing keeps it equal to the CN inside that CertDN if either
     * one is changed.
     */
    public String subjectCN;// subject 中的CN
    public CertDN subject;// 用户信息
    /**
     * Stored as text, and no date format is enforced here; the same holds for endDate.
     */
    public String startDate;// 证书开始时间
    public String endDate;// 证书到期时间
    public String publicKey;// 公钥
    public String certApplyNo;// 证书申请单号

    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getSerial() {
        return serial;
    }
    public void setSerial(String serial) {
        this.serial = serial;
    }
    public String getSignAlg() {
        return signAlg;
    }
    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }
    /**
     * Returns the stored CertDN instance itself, so a change a caller makes to it is also seen
     * through this object.
     */
    public com.renlelio.mkey.sof.entity.CertDN getIssuer() {
        return issuer;
    }
    public void setIssuer(com.renlelio.mkey.sof.entity.CertDN issuer) {
        this.issuer = issuer;
    }
    public String getSubjectCN() {
        return subjectCN;
    }
    public void setSubjectCN(String subjectCN) {
        this.subjectCN = subjectCN;
    }
    public com.renlelio.mkey.sof.entity.CertDN getSubject() {
        return subject;
    }
    public void setSubject(com.renlelio.mkey.sof.entity.CertDN subject) {
        this.subject = subject;
    }
    public String getStartDate() {
        return startDate;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    public String getEndDate() {
        return endDate;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public String getPublicKey() {
        return publicKey;
    }
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
    public String getCertApplyNo() {
        return certApplyNo;
    }
    public void setCertApplyNo(String certApplyNo) {
        this.certApplyNo = certApplyNo;
    }


}
