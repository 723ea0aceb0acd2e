/*
 * Mirrors the operations of CertOperWithPin, but none of its methods takes a PIN parameter. It
 * adds saveCert, so the two variants are not interchangeable.
 */
package com.renlelio.mkey.sof.certoper;

import android.content.Context;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;

/**
 * 证书操作（PIN码由SDK界面输入）
 */
public interface CertOperWithoutPin extends CertOper {
    public CertOperWithoutPin setContext(Context context);

    public void applyEnterpriseCert(Enterprise enterprise, int month, String extra);

    public void applyUserCert(User user, int month, String extra);

    public void genEnterpriseCSR(Enterprise enterprise);

    public void genUserCSR(User user);

    public void reApplyEnterpriseCert(Enterprise enterprise, String originCertSn, String extra);

    public void reApplyUserCert(User user, String originCertSn, String extra);

    /**
     * Declared only in this variant. Takes the signing and encryption certificates as Strings,
     * plus the EncKeyInfo carrying the encrypted key and how it is protected.
     */
    public void saveCert(String signCert, String encCert, EncKeyInfo encKeyInfo, String extra);

    public void updateCert(int month, String extra);

    public void updateEntInfo(Enterprise enterprise, String extra);

    public void updateUserInfo(User user, String extra);
}
