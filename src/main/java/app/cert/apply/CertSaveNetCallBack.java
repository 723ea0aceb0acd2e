/*
 * Handles the server reply to a certificate save request made during a certificate update. On
 * failure the reply is converted to a ResultVo and copied into the shared owner.applyResult and
 * the owner log fields. The container change flag is then set to 2, callback is told and a user
 * log entry is written. On success the reply goes to CertApplier.handleApplyResult. The anonymous
 * callback below maps the result it receives to success (flag 0) or to SAR_CERT_UPDATE_FAILED
 * (flag 2) before forwarding it to callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;

public class CertSaveNetCallBack implements NetResultCallBack{

	public final CertApplier owner;
	
	public final String pin;
	public final String pinType;
	public final String publicKey;
	
	public final UpdateCertCallBack callback;
	
	public CertSaveNetCallBack(CertApplier applier, String pin,
			String pinType, String publicKey, UpdateCertCallBack callback){
		
		this.owner=applier;
		this.pin=pin;
		this.pinType=pinType;
		this.publicKey=publicKey;
		this.callback=callback;
	}

	@Override
	public void getFailureResult(NetResultVo netResult) {

		ResultVo result = NetResultCode.toResultVo(netResult);
		
		owner.applyResult.setResultCode(result.getResultCode());
		owner.applyResult.setResultDesc(result.getResultDesc());
		
		// The error code and description are also stored in logResultCode and logResultDesc for the
		// log entry below.
		owner.logResultCode = result.getResultCode()+"";
		owner.logResultDesc = result.getResultDesc();
		boolean res = owner.containerStore.updateContainerCertChangeFlag(owner.appName, owner.containerName, 2);
		ApiHelper.logInfo("---保存标识---->>", "结果" + res+"");
		// callback receives owner.applyResult itself, the object shared with the owner, and is
		// called before the log entry is added.
		callback.updateCertCallBack(owner.applyResult);
		
		ApiHelper.addUserLog(owner.appName,owner.containerName,owner.userName,owner.stage, 2, owner.logResultCode, owner.logResultDesc);
	}

	@Override
	public void getSuccessResult(NetResultVo netResult) {
		CertApplier.handleApplyResult(owner, netResult, this.pin, 
				this.pinType, this.publicKey, 
				new ApplyUserCertCallBack(){

					@Override
					public void applyUserCertCallBack(
							ApplyCertResultVo result) {
						if(result.getResultCode() == ResultCode.SAR_OK.code){
							owner.containerStore.updateContainerCertChangeFlag(owner.appName, owner.containerName, 0);
							// On success the application number is blanked before the result goes
							// to callback.
							result.setApplicationNo("");
						} else {
							// The original code and description are dropped, and the failure is
							// logged before callback is called.
							result.setResultCode(ResultCode.SAR_CERT_UPDATE_FAILED.code);
							result.setResultDesc(ResultCode.SAR_CERT_UPDATE_FAILED.description);
							owner.containerStore.updateContainerCertChangeFlag(owner.appName, owner.containerName, 2);
							ApiHelper.addUserLog(owner.appName,owner.containerName,owner.userName,owner.stage, 2, ResultCode.SAR_CERT_UPDATE_FAILED.code+"",ResultCode.SAR_CERT_UPDATE_FAILED.description);
						}
						
						callback.updateCertCallBack(result);
						
					}

					
			
		});
		
	}
}
