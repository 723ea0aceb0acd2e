/*
 * Implements CertOperWithoutPin on top of CertOperAltBase in the same structure as
 * CertOperWithoutPinWtc. initContext, attach and setContext all end in the base attach and return
 * the self field. Each operation casts the base's certService to CertApplier, forwards its
 * arguments, and receives results on the Context through a callback interface. CSR generation and
 * updateCert call the same CertApplier methods as the "WTC" classes. Only the literal in the PIN
 * slot differs between them.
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

/**
 * Same shape as CertOperWithoutPinWtc, but it passes "WTNC" and calls the other member of each
 * applier pair. Here that is saveCert, reapplyUserCert2 and updateUserInfo2, plus the unsuffixed
 * reapplyEnterpriseCert, updateEnterpriseInfo, applyUserCert and applyEnterpriseCert. The context
 * must implement every callback interface cast below.
 */
public class CertOperWithoutPinWtnc extends CertOperAltBase implements CertOperWithoutPin {

    /**
     * initContext returns this field rather than this, so reassigning it changes what every setup
     * method hands back.
     */
    public CertOperWithoutPinWtnc self = this;

    public CertOperWithoutPinWtnc initContext(Context context) {
        // This must stay a super call. The attach override below calls initContext, so a plain
        // attach here would recurse until the stack overflows.
        super.attach(context);
        return self;
    }

    @Override
    public CertOperAltBase attach(Context context) {
        // This returns the self field, typed as CertOperAltBase.
        return initContext(context);
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public CertOperWithoutPin setContext(Context context) {
        // Any of the setup methods must run before the operations below, which read certService
        // and context.
        return initContext(context);
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        ((CertApplier) certService).generateEnterpriseCsr(enterprise, "WTNC", (GenEnterpriseCSRCallBack) context);
    }

    @Override
    public void genUserCSR(User user) {
        ((CertApplier) certService).generateUserCsr(user, "WTNC", (GenUserCSRCallBack) context);
    }

    @Override
    public void saveCert(String signCert, String encCert, EncKeyInfo encKeyInfo, String extra) {
        ((CertApplier) certService).saveCert(signCert, encCert, encKeyInfo, extra, (SaveCertCallBack) context);
    }

    @Override
    public void reApplyUserCert(User user, String originCertSn, String extra) {
        ((CertApplier) certService).reapplyUserCert2(user, originCertSn, extra, (ReApplyUserCertCallBack) context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String originCertSn, String extra) {
        ((CertApplier) certService).reapplyEnterpriseCert(enterprise, originCertSn, extra, (ReApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void updateCert(int months, String certReqId) {
        // The callback cast precedes the stage write, so a Context lacking UpdateCertCallBack
        // fails before the applier is modified.
        UpdateCertCallBack callBack = (UpdateCertCallBack) context;
        CertApplier applier = (CertApplier) certService;
        // Set stage before updateCert so the request sees it. Do not move this line below
        // the call.
        applier.stage = 9;
        applier.updateCert(months, "WTNC", callBack);
    }

    @Override
    public void updateUserInfo(User user, String certReqId) {
        ((CertApplier) certService).updateUserInfo2(user, certReqId, (UpdateUserInfoCallBack) context);
    }

    @Override
    public void updateEntInfo(Enterprise ent, String certReqId) {
        ((CertApplier) certService).updateEnterpriseInfo(ent, certReqId, (UpdateEntInfoCallBack) context);
    }

    @Override
    public void applyUserCert(User user, int months, String extra) {
        ((CertApplier) certService).applyUserCert(user, months, extra, (ApplyUserCertCallBack) context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int months, String extra) {
        ((CertApplier) certService).applyEnterpriseCert(enterprise, months, extra, (ApplyEnterpriseCertCallBack) context);
    }
}
