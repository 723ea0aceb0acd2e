/*
 * Implements the PIN-based certificate flows over CertOperBase: each method passes the caller's
 * PIN (capin) and other arguments to the matching CertApplier call, with the attached Context cast
 * to that flow's callback interface as the result receiver. Nothing is returned; outcomes arrive
 * only through those callbacks. attach, attachSelf and setContext form one setup path, and one of
 * them must run first so certService and context are set.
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

public class CertOperWithPinImpl extends CertOperBase implements CertOperWithPin {
    /**
     * Overrides attach so setup always goes through attachSelf; the declared return type stays
     * CertOperBase.
     */
    @Override
    public CertOperBase attach(Context context) {
        return attachSelf(context);
    }

    /**
     * Returns this typed as CertOperWithPinImpl, so setContext can return it as a CertOperWithPin
     * without a cast.
     */
    public CertOperWithPinImpl attachSelf(Context context) {
        super.attach(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public CertOperWithPin setContext(Context context) {
        return attachSelf(context);
    }

    /**
     * No argument is checked here; null or empty values reach the service as given.
     */
    @Override
    public void applyEnterpriseCert(Enterprise enterprise, String capin, int i, String str2) {
        ((CertApplier) this.certService).applyEnterpriseCertByPin(enterprise, capin, i, str2, (ApplyEnterpriseCertCallBack) this.context);
    }

    @Override
    public void applyUserCert(User user, String capin, int i, String str2) {
        ((CertApplier) this.certService).applyUserCertByPin(user, capin, i, str2, (ApplyUserCertCallBack) this.context);
    }



    @Override
    public void genEnterpriseCSR(Enterprise enterprise, String capin) {
        ((CertApplier) this.certService).generateEnterpriseCsr(enterprise, capin, (GenEnterpriseCSRCallBack) this.context);
    }

    @Override
    public void genUserCSR(User user, String capin) {
        ((CertApplier) this.certService).generateUserCsr(user, capin, (GenUserCSRCallBack) this.context);
    }




    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String capin, String originCertSn, String passwd) {
        ((CertApplier) this.certService).reapplyEnterpriseCertWithPin(enterprise, capin, originCertSn, passwd, (ReApplyEnterpriseCertCallBack) this.context);
    }

    @Override
    public void reApplyUserCert(User user, String capin, String originCertSn, String passwd) {
        ((CertApplier) this.certService).reapplyUserCertWithPin(user, capin, originCertSn, passwd, (ReApplyUserCertCallBack) this.context);
    }

    /**
     * The service takes the months before the PIN, the reverse of this method's parameter
     * order.
     */
    @Override
    public void updateCert(String cAPin, int months, String passwd) {
        // The callback cast precedes the stage write, so a Context that does not implement
        // UpdateCertCallBack fails before stage is set to 9.
        UpdateCertCallBack callBack = (UpdateCertCallBack) this.context;
        CertApplier certApplier = (CertApplier) this.certService;
        // set the processing stage before updating
        certApplier.stage = 9;
        // Parameters swap position: updateCert("1234", 6, p) becomes certApplier.updateCert(6,
        // "1234", callBack).
        certApplier.updateCert(months, cAPin, callBack);
    }

    /**
     * passwd fills the third slot of updateEnterpriseInfoWithPin, after the Enterprise and the
     * PIN.
     */
    @Override
    public void updateEntInfo(Enterprise enterprise, String capin, String passwd) {
        ((CertApplier) this.certService).updateEnterpriseInfoWithPin(enterprise, capin, passwd, (UpdateEntInfoCallBack) this.context);
    }

    @Override
    public void updateUserInfo(User user, String capin, String passwd) {
        ((CertApplier) this.certService).updateUserInfoWithPin(user, capin, passwd, (UpdateUserInfoCallBack) this.context);
    }
}
