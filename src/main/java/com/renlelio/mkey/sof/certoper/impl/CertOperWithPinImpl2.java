package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import app.cert.apply.CertApplier;
import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

/**
 * Operations that take a PIN from the caller. The attached context must implement every callback
 * interface cast below, or the call throws ClassCastException. Results arrive through those
 * callbacks.
 */
public class CertOperWithPinImpl2 extends CertOperBase2 implements CertOperWithPin {

    /**
     * This calls super.attachContext directly, because attachContext is overridden to come back
     * here. Otherwise it would recurse endlessly.
     */
    public CertOperWithPinImpl2 initContext(Context context) {

        super.attachContext(context);

        return this;
    }

    /**
     * Base-class callers attaching a context still end up in initContext.
     */
    @Override
    public CertOperBase2 attachContext(Context context) {

        return initContext(context);
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public CertOperWithPin setContext(Context context) {
        return initContext(context);
    }

    /**
     * The caller's PIN goes where the no-PIN classes pass a fixed label.
     */
    @Override
    public void genEnterpriseCSR(Enterprise enterprise, String pin) {
        ((CertApplier) service).generateEnterpriseCsr(enterprise, pin, (GenEnterpriseCSRCallBack) context);
    }

    @Override
    public void genUserCSR(User user, String pin) {
        ((CertApplier) service).generateUserCsr(user, pin, (GenUserCSRCallBack) context);
    }

    @Override
    public void reApplyUserCert(User user, String certReqID, String certSn, String pin) {
        ((CertApplier) service).reapplyUserCertWithPin(user, certReqID, certSn, pin, (ReApplyUserCertCallBack) context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String certReqID, String certSn, String pin) {
        ((CertApplier) service).reapplyEnterpriseCertWithPin(enterprise, certReqID, certSn, pin, (ReApplyEnterpriseCertCallBack) context);
    }

    /**
     * This signature takes certReqId before certSN, while applier.updateCert takes certSN first.
     * Match the arguments by name, not by position.
     */
    @Override
    public void updateCert(String certReqId, int certSN, String pin) {
        UpdateCertCallBack callBack = (UpdateCertCallBack) context;
        CertApplier applier = (CertApplier) service;
        // stage must be assigned before updateCert, so that this request sees the value.
        applier.stage = 9;
        applier.updateCert(certSN, certReqId, callBack);
    }

    @Override
    public void updateUserInfo(User user, String certReqId, String pin) {
        ((CertApplier) service).updateUserInfoWithPin(user, certReqId, pin, (UpdateUserInfoCallBack) context);
    }

    @Override
    public void updateEntInfo(Enterprise ent, String certReqId, String pin) {
        ((CertApplier) service).updateEnterpriseInfoWithPin(ent, certReqId, pin, (UpdateEntInfoCallBack) context);
    }

    @Override
    public void applyUserCert(User user, String pin, int useType, String keyId) {
        ((CertApplier) service).applyUserCertByPin(user, pin, useType, keyId, (ApplyUserCertCallBack) context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, String pin, int useType, String keyId) {
        ((CertApplier) service).applyEnterpriseCertByPin(enterprise, pin, useType, keyId, (ApplyEnterpriseCertCallBack) context);
    }
}
