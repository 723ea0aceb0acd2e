/*
 * Forwards an enterprise certificate request result to the wrapped callback, first closing the
 * shared progress dialog with the owner's context when the certificate type is WTNC or WTC.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;

//申请证书回调
public class EnterpriseCertCallback implements ApplyEnterpriseCertCallBack {
    public final CertApplier owner;
    public final ApplyEnterpriseCertCallBack enterpriseCallback;
    public final String certType;

    public EnterpriseCertCallback(CertApplier owner, String certType, ApplyEnterpriseCertCallBack enterpriseCallback) {
        this.owner = owner;
        this.certType = certType;
        this.enterpriseCallback = enterpriseCallback;
    }

	@Override
    public void applyEnterpriseCertCallBack(ApplyCertResultVo applyCertResultVo) {
        // With the literals on the left, a null certType simply skips the dialog step.
        if ("WTNC".equals(certType) || "WTC".equals(certType)) {
			CertApplier.dialog.dissmissProcessDialog(owner.context);
		}
        enterpriseCallback.applyEnterpriseCertCallBack(applyCertResultVo);
    }
}
