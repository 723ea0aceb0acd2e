/*
 * Handles the network reply to a user certificate re-application and reports the outcome through
 * the caller's ReApplyUserCertCallBack. A failure reply is turned into a result code and written
 * into the owner's shared certResult, which is passed to the caller before the failure is logged.
 * A success reply goes to CertApplier.handleApplyResult together with the pin, pin type and public
 * key held here. That method's callback passes an OK result through and replaces any other result
 * with the reapply-failed code.
 */
package app.cert.apply;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;

public class UserCertReapplyCallback implements NetResultCallBack {   //重发请求返回码
    public final String pin;
    public final String pinType;
    public final String publicKey;
    public final ReApplyUserCertCallBack reApplyUserCertCall;
	public final CertApplier owner;

	public UserCertReapplyCallback(CertApplier p,String pin,
			String pinType, String publicKey,
			ReApplyUserCertCallBack reApplyUserCertCall) 
	{
		this.owner = p;
		this.pin = pin;
		this.pinType = pinType;
		this.publicKey = publicKey;
		this.reApplyUserCertCall = reApplyUserCertCall;
	}

	@Override
	public void getFailureResult(NetResultVo netResultVo) 
	{
		ResultVo resultVo =  new ResultVo();		
		// Only NET_OPR_FAILURE maps to the reapply-failed code; every other failure code is
		// translated by NetResultCode.toResultVo.
		if(netResultVo.getResultCode().equals(NetResultCode.NET_OPR_FAILURE.code)){
			resultVo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
			resultVo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
		}else{
			resultVo = NetResultCode.toResultVo(netResultVo);
		}
		owner.certResult.setResultCode(resultVo.getResultCode());
		owner.certResult.setResultDesc(resultVo.getResultDesc());
		// The caller gets the owner's shared certResult after its code and description have been
		// overwritten, so any other fields it holds are passed along too.
		reApplyUserCertCall.reApplyUserCertCallBack(owner.certResult);
		ApiHelper.addUserLog(owner.appName, owner.containerName, owner.userName, owner.stage , 2,
				resultVo.getResultCode()+"",resultVo.getResultDesc());
	}

	@Override
	public void getSuccessResult(NetResultVo netResultVo) {
		CertApplier parentClazz = owner;
		final ReApplyUserCertCallBack reApplyUserCertCall = this.reApplyUserCertCall;
		/*
		 * 用户申请证书重发返回
		 * **/
			CertApplier.handleApplyResult(parentClazz,netResultVo, pin, pinType, publicKey, new ApplyUserCertCallBack(){
				public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResultVO) {
					// An int comparison, so only the exact OK code is forwarded unchanged.
					if(applyUserCertResultVO.getResultCode()==ResultCode.SAR_OK.code){
						reApplyUserCertCall.reApplyUserCertCallBack(applyUserCertResultVO);
					}
					else{

						// The original failure code is discarded: whatever handleApplyResult
						// reported, the caller and the log both see the reapply-failed code.
						applyUserCertResultVO.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
						applyUserCertResultVO.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
						ApiHelper.addUserLog(owner.appName, owner.containerName, owner.userName, owner.stage , 2,
								ResultCode.SAR_CERT_REAPPLY_FAILED.code+"",ResultCode.SAR_CERT_REAPPLY_FAILED.description);
						reApplyUserCertCall.reApplyUserCertCallBack(applyUserCertResultVO);
					}
				}
			});
		}
	}
