/*
 * Adds certificate issuance, reissue, renewal, CSR generation and applicant-data updates to the
 * common operations. Every operation except setContext takes the PIN from the caller as a String
 * argument.
 */
package com.renlelio.mkey.sof.certoper;

import android.content.Context;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;

/**
 * 证书操作（调用方提供PIN码）
 */
public interface CertOperWithPin extends CertOper {
    /**
     * Returns CertOperWithPin, so setting the Android Context and calling an operation can be
     * chained in one expression. CertOper itself declares no such setter.
     */
    public CertOperWithPin setContext(Context context);

    public void applyEnterpriseCert(Enterprise enterprise, String pin, int month, String extra);

    public void applyUserCert(User user, String pin, int month, String extra);

    public void genEnterpriseCSR(Enterprise enterprise, String pin);

    public void genUserCSR(User user, String pin);

    public void reApplyEnterpriseCert(Enterprise enterprise, String pin, String originCertSn, String extra);

    public void reApplyUserCert(User user, String pin, String originCertSn, String extra);

    public void updateCert(String pin, int month, String extra);

    public void updateEntInfo(Enterprise enterprise, String pin, String extra);

    public void updateUserInfo(User user, String pin, String extra);
}
