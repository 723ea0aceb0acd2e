/*
 * Wraps a user-certificate callback: for cert types "WTNC" and "WTC" it first closes the shared
 * progress dialog on the owner's context, then it forwards the result unchanged.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;

public class DismissDialogCallback implements ApplyUserCertCallBack {
    public final CertApplier owner;
    public final String certType;
    public final ApplyUserCertCallBack callback;

    public DismissDialogCallback(CertApplier owner, String certType, ApplyUserCertCallBack callback) {
        this.owner = owner;
        this.certType = certType;
        this.callback = callback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
        // Calling equals on the literals means a null certType skips the dismiss and does not
        // throw.
        if ("WTNC".equals(this.certType) || "WTC".equals(this.certType)) {
            CertApplier.dialog.dissmissProcessDialog(this.owner.context);
        }
        this.callback.applyUserCertCallBack(applyCertResultVo);
    }
}
