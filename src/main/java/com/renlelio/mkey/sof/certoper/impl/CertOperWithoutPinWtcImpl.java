/*
 * Implements the PIN-less certificate flows over CertOperBase by forwarding each call to a
 * CertApplier method, with the attached Context cast to the flow's callback type. Where the
 * service call still takes a PIN argument (CSR generation and certificate update), the fixed
 * literal "WTC" fills that slot instead of a caller value. The apply, re-apply, info-update and
 * save calls go to service methods distinct from those the PIN-based classes use. attach or
 * setContext must run first.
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

public class CertOperWithoutPinWtcImpl extends CertOperBase implements
        CertOperWithoutPin {
    @Override
    public CertOperBase attach(Context context) {
        return attachSelf(context);
    }

    /**
     * Returns this typed as the subclass, so setContext can hand it back as a CertOperWithoutPin.
     */
    public CertOperWithoutPinWtcImpl attachSelf(Context context) {
        super.attach(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public CertOperWithoutPin setContext(Context context) {
        return attachSelf(context);
    }

    /**
     * Routes to applyEnterpriseCert2, not the applyEnterpriseCert that CertOperWithoutPinWtncImpl
     * uses.
     */
    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int i, String str) {
        ((CertApplier) this.certService).applyEnterpriseCert2(enterprise, i, str, (ApplyEnterpriseCertCallBack) this.context);
    }

    @Override
    public void applyUserCert(User user, int i, String str) {
        ((CertApplier) this.certService).applyUserCert2(user, i, str, (ApplyUserCertCallBack) this.context);
    }



    /**
     * The literal "WTC" stands in the position where the PIN classes pass the caller's PIN; the
     * caller supplies none.
     */
    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        ((CertApplier) this.certService).generateEnterpriseCsr(enterprise, "WTC", (GenEnterpriseCSRCallBack) this.context);
    }

    @Override
    public void genUserCSR(User user) {
        ((CertApplier) this.certService).generateUserCsr(user, "WTC", (GenUserCSRCallBack) this.context);
    }




    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String originCertSn, String passwd) {
        ((CertApplier) this.certService).reApplyEnterpriseCert(enterprise, originCertSn, passwd, (ReApplyEnterpriseCertCallBack) this.context);
    }

    @Override
    public void reApplyUserCert(User user, String originCertSn, String passwd) {
        ((CertApplier) this.certService).reapplyUserCert(user, originCertSn, passwd, (ReApplyUserCertCallBack) this.context);
    }

    /**
     * Forwards all four arguments in order to importCert, with the Context cast to
     * SaveCertCallBack receiving the result.
     */
    @Override
    public void saveCert(String str, String str2, EncKeyInfo encKeyInfo, String str3) {
        ((CertApplier) this.certService).importCert(str, str2, encKeyInfo, str3, (SaveCertCallBack) this.context);
    }

    @Override
    public void updateCert(int months, String passwd) {
        // Casting before the stage write means a Context without UpdateCertCallBack throws before
        // stage changes.
        UpdateCertCallBack callBack = (UpdateCertCallBack) this.context;
        CertApplier certApplier = (CertApplier) this.certService;
        // set the processing stage before updating
        certApplier.stage = 9;
        // With months 12 the service receives (12, "WTC", callBack).
        certApplier.updateCert(months, "WTC", callBack);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise, String passwd) {
        ((CertApplier) this.certService).updateEnterpriseInfo2(enterprise, passwd, (UpdateEntInfoCallBack) this.context);
    }

    @Override
    public void updateUserInfo(User user, String passwd) {
        ((CertApplier) this.certService).updateUserInfo(user, passwd, (UpdateUserInfoCallBack) this.context);
    }
}
