/*
 * Continues a user or enterprise certificate info update once the PIN dialog returns. With SAR_OK,
 * a progress dialog is shown and CertApplier.updateCertInfo is started with the saved arguments,
 * with one of the two result callbacks wrapped to dismiss the dialog. Any other code is reported
 * as a user-info or enterprise-info failure through owner.applyResult and written to the user log.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import app.config.ApiHelper;
import app.config.ResultCode;

public class EntInfoPinCallBack implements CheckPinResultCallBack{
	
	public final CertApplier owner;
	public final UpdateEntInfoCallBack entCallback;
	
	public final boolean isUserCert;
	public final String pinMode;
	public final long certNo;
	public final String publicKey;
	public final int certChange;
	public final UpdateUserInfoCallBack userCallback;

	public EntInfoPinCallBack(
			CertApplier applier,
			UpdateEntInfoCallBack entCallback,
			boolean isUserCert,
			String pinMode,
			long certNo,
			String publicKey,
			int certChange,
			UpdateUserInfoCallBack userCallback) {
		this.owner=applier;
		this.entCallback=entCallback;
		this.isUserCert=isUserCert;
		this.pinMode=pinMode;
		this.certNo=certNo;
		this.publicKey=publicKey;
		this.certChange=certChange;
		this.userCallback=userCallback;
	}

	@Override
	public void checkPinResultCallBack(Context context, PinResultVo result) {
		if(result.getResultCode()==ResultCode.SAR_OK.code){
			// The PIN from getSetPin is stored on owner before the dialog and the update start.
			owner.extraInfo = result.getSetPin();
			
			Context ownerContext = owner.context;
			CertApplier.dialog.showRoundProcessDialogloading(ownerContext);
			
			// only the given callback is wrapped to close the progress dialog
			UpdateUserInfoCallBack userBack;
			UpdateEntInfoCallBack entBack;
			// A non-null entCallback takes precedence, and userCallback then passes through
			// unwrapped even if it is non-null. When both are null the method returns before
			// updateCertInfo is called.
			if(entCallback != null){
				userBack = userCallback;
				entBack = new UpdateEntInfoCallBack(){
					@Override
					public void updateEntInfoCallBack(
							ApplyCertResultVo result) {
						Context ownerContext = owner.context;
						CertApplier.dialog.dissmissProcessDialog(ownerContext);
						entCallback.updateEntInfoCallBack(result);
					}
				};
			}else{
				if(userCallback == null){
					return;
				}
				userBack = new UpdateUserInfoCallBack(){
					@Override
					public void updateUserInfoCallBack(
							ApplyCertResultVo result) {
						Context ownerContext = owner.context;
						CertApplier.dialog.dissmissProcessDialog(ownerContext);
						userCallback.updateUserInfoCallBack(result);
					}
				};
				entBack = entCallback;
			}
			
			CertApplier.updateCertInfo(this.owner,
					this.isUserCert,
					this.pinMode,
					this.certNo,
					this.publicKey,
					this.certChange,
					userBack,
					entBack);
		}else{
			String resultCode = "";
			String resultDesc = "";
			// On failure, isUserCert true reports USER_INFO_FAILED to userCallback, and false
			// reports ENT_INFO_FAILED to entCallback. The callback chosen must be non-null.
			if(isUserCert){
				// The log code is the result code written in base 16, while owner.applyResult
				// keeps the int value; for example, a code of 255 is logged as "ff".
				resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code, 16);
				resultDesc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
				
				owner.applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
				owner.applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
				userCallback.updateUserInfoCallBack(owner.applyResult);
			}else{
				resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code, 16)+"";
				resultDesc = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description;
				
				owner.applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
				owner.applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description);
				entCallback.updateEntInfoCallBack(owner.applyResult);
			}
			// The log entry is written after the callback returns, using the hex code and
			// description chosen in the branch above.
			ApiHelper.addUserLog(owner.appName,owner.containerName,owner.userName,owner.stage, 2, resultCode, resultDesc);
		}	
	}
}
