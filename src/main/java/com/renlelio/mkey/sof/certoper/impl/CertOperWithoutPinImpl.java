/*
 * Implements the PIN-less CertOperWithoutPin on top of CertOperBase2, reusing its service and
 * context fields and its setup. Wherever a CertApplier method has a PIN slot, this class fills it
 * with the fixed string "WTC" (CSR generation and updateCert). It also adds saveCert, which hands
 * caller-supplied sign and encryption certificates to importCert. Every operation reports through
 * a callback interface that the Context must implement.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import app.cert.apply.CertApplier;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

public class CertOperWithoutPinImpl extends CertOperBase2 implements CertOperWithoutPin {

    public CertOperWithoutPinImpl initContext(Context context) {

        // This calls the super version directly. The attachContext override below calls
        // initContext, so calling it from here would recurse without end.
        super.attachContext(context);
        return this;
    }

    @Override
    public CertOperBase2 attachContext(Context context) {

        // Either setup route ends in the same base call and returns this instance.
        return initContext(context);
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public CertOperWithoutPin setContext(Context context) {
        // This returns this instance typed as CertOperWithoutPin.
        return initContext(context);
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        ((CertApplier) service).generateEnterpriseCsr(enterprise, "WTC", (GenEnterpriseCSRCallBack) context);
    }

    @Override
    public void genUserCSR(User user) {
        ((CertApplier) service).generateUserCsr(user, "WTC", (GenUserCSRCallBack) context);
    }

    @Override
    public void saveCert(String signCert, String encCert, EncKeyInfo encKeyInfo, String extra) {
        ((CertApplier) service).importCert(signCert, encCert, encKeyInfo, extra, (SaveCertCallBack) context);
    }

    @Override
    public void reApplyUserCert(User user, String originCertSn, String extra) {
        ((CertApplier) service).reapplyUserCert(user, originCertSn, extra, (ReApplyUserCertCallBack) context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String originCertSn, String extra) {
        ((CertApplier) service).reApplyEnterpriseCert(enterprise, originCertSn, extra, (ReApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void updateCert(int months, String certReqId) {
        // The callback cast runs before stage is assigned. A Context lacking UpdateCertCallBack
        // throws here, and the applier is left as it was.
        UpdateCertCallBack callBack = (UpdateCertCallBack) context;
        CertApplier applier = (CertApplier) service;
        // stage is set before updateCert so that this request uses it. Keep this order.
        applier.stage = 9;
        applier.updateCert(months, "WTC", callBack);
    }

    @Override
    public void updateUserInfo(User user, String certReqId) {
        ((CertApplier) service).updateUserInfo(user, certReqId, (UpdateUserInfoCallBack) context);
    }

    @Override
    public void updateEntInfo(Enterprise ent, String certReqId) {
        ((CertApplier) service).updateEnterpriseInfo2(ent, certReqId, (UpdateEntInfoCallBack) context);
    }

    @Override
    public void applyUserCert(User user, int months, String extra) {
        ((CertApplier) service).applyUserCert2(user, months, extra, (ApplyUserCertCallBack) context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int months, String extra) {
        ((CertApplier) service).applyEnterpriseCert2(enterprise, months, extra, (ApplyEnterpriseCertCallBack) context);
    }
}
