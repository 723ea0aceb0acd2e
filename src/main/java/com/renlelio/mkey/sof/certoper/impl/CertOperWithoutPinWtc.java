/*
 * Applies the same operation mapping as CertOperWithoutPinImpl: the same CertApplier methods and
 * the same "WTC" string in each PIN slot. The difference is that it builds on CertOperAltBase,
 * reading that base's certService and context fields and setting them up through attach instead of
 * attachContext. initContext, attach and setContext all lead to the base attach, and each returns
 * the self field. Each operation returns nothing and reports on the Context, cast to the matching
 * callback interface.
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

public class CertOperWithoutPinWtc extends CertOperAltBase implements CertOperWithoutPin {

    /**
     * self is initialised to this at construction. Because initContext returns self rather than
     * this, reassigning this public field changes what initContext, attach and setContext return.
     */
    public CertOperWithoutPinWtc self = this;

    public CertOperWithoutPinWtc initContext(Context context) {
        // This calls super.attach directly, because the attach override below calls initContext
        // and would recurse.
        super.attach(context);
        return self;
    }

    @Override
    public CertOperAltBase attach(Context context) {
        // The override is typed as CertOperAltBase but returns the object held in self.
        return initContext(context);
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public CertOperWithoutPin setContext(Context context) {
        // setContext takes the same setup path, so it is interchangeable with attach.
        return initContext(context);
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        ((CertApplier) certService).generateEnterpriseCsr(enterprise, "WTC", (GenEnterpriseCSRCallBack) context);
    }

    @Override
    public void genUserCSR(User user) {
        ((CertApplier) certService).generateUserCsr(user, "WTC", (GenUserCSRCallBack) context);
    }

    @Override
    public void saveCert(String signCert, String encCert, EncKeyInfo encKeyInfo, String extra) {
        ((CertApplier) certService).importCert(signCert, encCert, encKeyInfo, extra, (SaveCertCallBack) context);
    }

    @Override
    public void reApplyUserCert(User user, String originCertSn, String extra) {
        ((CertApplier) certService).reapplyUserCert(user, originCertSn, extra, (ReApplyUserCertCallBack) context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String originCertSn, String extra) {
        ((CertApplier) certService).reApplyEnterpriseCert(enterprise, originCertSn, extra, (ReApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void updateCert(int months, String certReqId) {
        // The callback cast comes first, so a Context without UpdateCertCallBack throws before
        // stage is changed.
        UpdateCertCallBack callBack = (UpdateCertCallBack) context;
        CertApplier applier = (CertApplier) certService;
        // stage is set on the applier before updateCert runs, so the value is already in
        // place for this request. Keep this line ahead of the call.
        applier.stage = 9;
        applier.updateCert(months, "WTC", callBack);
    }

    @Override
    public void updateUserInfo(User user, String certReqId) {
        ((CertApplier) certService).updateUserInfo(user, certReqId, (UpdateUserInfoCallBack) context);
    }

    @Override
    public void updateEntInfo(Enterprise ent, String certReqId) {
        ((CertApplier) certService).updateEnterpriseInfo2(ent, certReqId, (UpdateEntInfoCallBack) context);
    }

    @Override
    public void applyUserCert(User user, int months, String extra) {
        ((CertApplier) certService).applyUserCert2(user, months, extra, (ApplyUserCertCallBack) context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int months, String extra) {
        ((CertApplier) certService).applyEnterpriseCert2(enterprise, months, extra, (ApplyEnterpriseCertCallBack) context);
    }
}
