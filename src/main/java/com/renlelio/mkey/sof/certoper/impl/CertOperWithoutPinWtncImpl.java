/*
 * Implements the PIN-less certificate flows over CertOperBase, forwarding each call to a
 * CertApplier method with the attached Context cast to that flow's callback interface. It differs
 * from CertOperWithoutPinWtcImpl in the service methods it picks (applyEnterpriseCert rather than
 * applyEnterpriseCert2, saveCert rather than importCert, and so on) and in passing the fixed
 * literal "WTNC" where the service expects a PIN. attach or setContext must run before any flow.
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

public class CertOperWithoutPinWtncImpl extends CertOperBase implements CertOperWithoutPin {

    @Override
    public CertOperBase attach(Context context) {
        return attachSelf(context);
    }

    /**
     * Returns this typed as the subclass so setContext can return it as a CertOperWithoutPin.
     */
    public CertOperWithoutPinWtncImpl attachSelf(Context context) {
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

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int months, String extra) {
        ((CertApplier) certService).applyEnterpriseCert(enterprise, months,
                extra, (ApplyEnterpriseCertCallBack)context);
    }

    @Override
    public void applyUserCert(User user, int months, String extra) {
        ((CertApplier) certService).applyUserCert(user, months,
                extra, (ApplyUserCertCallBack)context);
    }



    /**
     * "WTNC" fills the PIN slot of generateEnterpriseCsr; the user variant below does the same.
     */
    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        ((CertApplier) certService).generateEnterpriseCsr(enterprise,
                "WTNC", (GenEnterpriseCSRCallBack) context);
    }

    @Override
    public void genUserCSR(User user) {
        ((CertApplier) certService).generateUserCsr(user,
                "WTNC", (GenUserCSRCallBack) context);
    }




    /**
     * Uses reapplyEnterpriseCert, while the user variant below uses reapplyUserCert2.
     */
    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String originCertSn, String passwd) {
        ((CertApplier) certService).reapplyEnterpriseCert(enterprise,
                originCertSn, passwd, (ReApplyEnterpriseCertCallBack)context);
    }

    @Override
    public void reApplyUserCert(User user, String originCertSn, String passwd) {
        ((CertApplier) certService).reapplyUserCert2(user,
                originCertSn, passwd, (ReApplyUserCertCallBack)context);
    }

    /**
     * Forwards signCert, encCert, encKeyInfo and extra unchanged to saveCert; the Context must
     * implement SaveCertCallBack or the cast throws.
     */
    @Override
    public void saveCert(String signCert, String encCert, EncKeyInfo encKeyInfo,
                         String extra) {
        ((CertApplier) certService).saveCert(signCert, encCert, encKeyInfo, extra,
                (SaveCertCallBack)context);
    }

    /**
     * months goes into the first slot of updateCert, and "WTNC" goes second.
     */
    @Override
    public void updateCert(int months, String passwd) {
        // Both casts precede the stage write, so a wrong Context or service type throws before
        // stage becomes 9.
        UpdateCertCallBack callBack = (UpdateCertCallBack) context;
        CertApplier applier = (CertApplier) certService;
        // set the processing stage before updating
        applier.stage = 9;
        // For months 24 the call is updateCert(24, "WTNC", callBack), the same shape the PIN
        // classes build from a caller PIN.
        applier.updateCert(months,
                "WTNC", callBack);
    }

    /**
     * Uses updateEnterpriseInfo, whereas CertOperWithoutPinWtcImpl uses updateEnterpriseInfo2;
     * updateUserInfo below is swapped the other way.
     */
    @Override
    public void updateEntInfo(Enterprise enterprise, String passwd) {
        ((CertApplier) certService).updateEnterpriseInfo(enterprise,
                passwd, (UpdateEntInfoCallBack)context);
    }

    @Override
    public void updateUserInfo(User user, String passwd) {
        ((CertApplier) certService).updateUserInfo2(user,
                passwd, (UpdateUserInfoCallBack)context);
    }
}
