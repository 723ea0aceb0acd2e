/*
 * Adds the PIN-protected certificate flows on top of CertOperAltBase: applying for, re-applying
 * for and updating user or enterprise certificates, generating CSRs and updating subject info.
 * Each method forwards the caller's PIN and arguments to the matching CertApplier call and casts
 * the attached Context to that flow's callback type, so the Context must implement it. attach and
 * setContext both route through attachSelf, so one of them must be called before any flow runs.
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

/**
 * CertOperWithPin接口的实现类
 */
public class CertOperWithPinAltImpl extends CertOperAltBase implements CertOperWithPin {
    /**
     * Initialized to this instance; attachSelf returns whatever this public field holds, so
     * reassigning it changes what attach and setContext hand back.
     */
    public CertOperWithPinAltImpl self = this;


    /**
     * Delegates to attachSelf so that attach and setContext share one setup path.
     */
    @Override
    public CertOperAltBase attach(Context context) {
        return this.attachSelf(context);
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public CertOperWithPin setContext(Context context) {
        return this.attachSelf(context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, String pin, int months, String extra) {

        ((CertApplier) certService).applyEnterpriseCertByPin(enterprise, pin, months, extra, (ApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void applyUserCert(User user, String pin, int months, String extra) {

        ((CertApplier) certService).applyUserCertByPin(user, pin, months, extra, (ApplyUserCertCallBack) context);

    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise, String pin) {

        ((CertApplier) certService).generateEnterpriseCsr(enterprise, pin, (GenEnterpriseCSRCallBack) context);

    }

    @Override
    public void genUserCSR(User user, String pin) {

        ((CertApplier) certService).generateUserCsr(user, pin, (GenUserCSRCallBack) context);

    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String pin, String originCertSn, String extra) {

        ((CertApplier) certService).reapplyEnterpriseCertWithPin(enterprise, pin, originCertSn, extra, (ReApplyEnterpriseCertCallBack) context);

    }

    @Override
    public void reApplyUserCert(User user, String pin, String originCertSn, String extra) {

        ((CertApplier) certService).reapplyUserCertWithPin(user, pin, originCertSn, extra, (ReApplyUserCertCallBack) context);

    }

    /**
     * The service takes months first and pin second, reversing this method's order.
     */
    @Override
    public void updateCert(String pin, int months, String extra) {
        // Both casts happen before the stage write, so a Context lacking UpdateCertCallBack throws
        // before the applier's stage changes.
        UpdateCertCallBack callBack = (UpdateCertCallBack) context;
        CertApplier applier = (CertApplier) certService;
        // set the processing stage before updating
        applier.stage = 9;
        // For pin "1234" and months 12, the service receives (12, "1234", callBack).
        applier.updateCert(months, pin, callBack);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise, String pin, String extra) {
        ((CertApplier) certService).updateEnterpriseInfoWithPin(enterprise, pin, extra, (UpdateEntInfoCallBack) context);
    }

    @Override
    public void updateUserInfo(User user, String pin, String extra) {
        ((CertApplier) certService).updateUserInfoWithPin(user, pin, extra, (UpdateUserInfoCallBack) context);
    }

    /**
     * Runs the base attach to set certService and context, then returns self typed as this
     * subclass, which lets setContext satisfy its CertOperWithPin return type.
     */
    public CertOperWithPinAltImpl attachSelf(Context context) {
        super.attach(context);
        return this.self;
    }
}
