/*
 * Receives the outcome of applying a user certificate and turns it into a certificate update
 * result. A certificate-not-exist result restarts the flow through owner.updateCert with the same
 * PIN, PIN type and callback. Any other result sets the container's change flag, 0 after success
 * and 2 after failure, and is then forwarded to callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.config.ApiHelper;
import app.config.ResultCode;

public class ApplyUserCertCallBackImpl implements ApplyUserCertCallBack {
	
	public final CertApplier owner;
	
	public final String pin;
	public final String pinType;
	public final UpdateCertCallBack callback;
	
	
	public ApplyUserCertCallBackImpl(CertApplier applier, String pin,String pinType,UpdateCertCallBack callback){
		this.owner = applier;
		this.pin=pin;
		this.pinType=pinType;
		this.callback=callback;
		
	}

	@Override
	public void applyUserCertCallBack(ApplyCertResultVo result) {
		// In this branch callback is not called here; it is handed to updateCert, which receives
		// it for its own result.
		if (result.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
			owner.updateCert(pin, pinType, callback);
		} else {
			if(result.getResultCode() == ResultCode.SAR_OK.code){
				boolean res = owner.containerStore.updateContainerCertChangeFlag(owner.appName, owner.containerName, 0);
				ApiHelper.logInfo("---保存标识---->>", "结果" + res + "");
			} else {
				// A failure is reported as SAR_CERT_UPDATE_FAILED, overwriting the original code
				// and description on the same result object.
				result.setResultCode(ResultCode.SAR_CERT_UPDATE_FAILED.code);
				result.setResultDesc(ResultCode.SAR_CERT_UPDATE_FAILED.description);
				boolean res = owner.containerStore.updateContainerCertChangeFlag(owner.appName, owner.containerName, 2);
				ApiHelper.logInfo("---保存标识---->>", "结果" + res+"");
				ApiHelper.addUserLog(owner.appName,owner.containerName,owner.userName,owner.stage, 2, ResultCode.SAR_CERT_UPDATE_FAILED.code+"",ResultCode.SAR_CERT_UPDATE_FAILED.description);
			}
			callback.updateCertCallBack(result);
		}
	}

}
