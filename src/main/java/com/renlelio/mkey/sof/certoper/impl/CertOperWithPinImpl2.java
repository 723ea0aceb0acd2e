/*
 * Adds the PIN-taking operations to CertOperBase2: CSR generation, first application,
 * reapplication, renewal, and user or enterprise info updates. Each one is forwarded to the
 * matching CertApplier method with the caller's PIN and the Context as the callback.
 * attachContext, setContext and initContext all end in the base attachContext and return this
 * instance, so any of them prepares the shared service and context fields. Results arrive only
 * through the callback, never as return values.
 */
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

public class CertOperWithPinImpl2 extends CertOperBase2 implements CertOperWithPin {

    public CertOperWithPinImpl2 initContext(Context context) {

        // This must call the super version. A plain attachContext call would dispatch to the
        // override below, which calls initContext again and recurses until the stack overflows.
        super.attachContext(context);

        return this;
    }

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
        // This returns the same object, typed as CertOperWithPin, so PIN operations can be chained
        // straight after setup.
        return initContext(context);
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise, String pin) {
        ((CertApplier) service).generateEnterpriseCsr(enterprise, pin, (GenEnterpriseCSRCallBack) context);
    }

    @Override
    public void genUserCSR(User user, String pin) {
        ((CertApplier) service).generateUserCsr(user, pin, (GenUserCSRCallBack) context);
    }

    @Override
    public void reApplyUserCert(User user, String pin, String certSn, String extra) {
        ((CertApplier) service).reapplyUserCertWithPin(user, pin, certSn, extra, (ReApplyUserCertCallBack) context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String pin, String certSn, String extra) {
        ((CertApplier) service).reapplyEnterpriseCertWithPin(enterprise, pin, certSn, extra, (ReApplyEnterpriseCertCallBack) context);
    }

    /**
     * This signature takes pin before months, while applier.updateCert takes months first.
     * Match the arguments by name, not by position.
     */
    @Override
    public void updateCert(String pin, int months, String extra) {
        // Both casts run before stage is written. A Context without UpdateCertCallBack therefore
        // fails here and leaves the applier's stage untouched.
        UpdateCertCallBack callBack = (UpdateCertCallBack) context;
        CertApplier applier = (CertApplier) service;
        // stage must be assigned before updateCert, so that this request sees the value.
        applier.stage = 9;
        applier.updateCert(months, pin, callBack);
    }

    @Override
    public void updateUserInfo(User user, String pin, String extra) {
        ((CertApplier) service).updateUserInfoWithPin(user, pin, extra, (UpdateUserInfoCallBack) context);
    }

    @Override
    public void updateEntInfo(Enterprise ent, String pin, String extra) {
        ((CertApplier) service).updateEnterpriseInfoWithPin(ent, pin, extra, (UpdateEntInfoCallBack) context);
    }

    @Override
    public void applyUserCert(User user, String pin, int months, String extra) {
        ((CertApplier) service).applyUserCertByPin(user, pin, months, extra, (ApplyUserCertCallBack) context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, String pin, int months, String extra) {
        ((CertApplier) service).applyEnterpriseCertByPin(enterprise, pin, months, extra, (ApplyEnterpriseCertCallBack) context);
    }
}
