/*
 * Receives the network outcome of an enterprise certificate re-application and ends it with a call
 * on the caller's ReApplyEnterpriseCertCallBack. A failure is mapped to a result code and copied
 * into the owning CertApplier's shared certResult; that object is passed to the caller and the
 * failure is then logged. A success is handed to CertApplier.handleApplyResult together with the
 * stored pin, pin type and public key. That method's callback forwards an OK result unchanged and
 * rewrites any other result to the reapply-failed code.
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
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;

public class EnterpriseCertReapplyCallback implements NetResultCallBack {
    public final String pin;
    public final String pinType;
    public final String publicKey;
    public final ReApplyEnterpriseCertCallBack reApplyenterpriseCertCall;
	public final CertApplier owner;

	public EnterpriseCertReapplyCallback(CertApplier p,String pin, String pinType, String publicKey, ReApplyEnterpriseCertCallBack reApplyenterpriseCertCall) 
	{
		this.owner = p;
		this.pin = pin;
		this.pinType = pinType;
		this.publicKey = publicKey;
		this.reApplyenterpriseCertCall = reApplyenterpriseCertCall;
	}
	@Override
	public void getFailureResult(NetResultVo netResultVo) {
		ResultVo resultVo =  new ResultVo();
		if(netResultVo.getResultCode().equals(NetResultCode.NET_OPR_FAILURE.code)){
			resultVo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
			resultVo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
		}else{
			resultVo = NetResultCode.toResultVo(netResultVo);
		}
		owner.certResult.setResultCode(resultVo.getResultCode());
		owner.certResult.setResultDesc(resultVo.getResultDesc());
		reApplyenterpriseCertCall.reApplyEnterpriseCertCallBack(owner.certResult);
		// The log entry is written only after the caller has been notified, with the code as
		// decimal text.
		ApiHelper.addUserLog(owner.appName, owner.containerName, owner.userName, owner.stage , 2,resultVo.getResultCode()+"",resultVo.getResultDesc());
	}

	@Override
	public void getSuccessResult(NetResultVo netResultVo) {
		CertApplier parentClazz = owner;
		final ReApplyEnterpriseCertCallBack reApplyenterpriseCertCall = this.reApplyenterpriseCertCall;
		/*
		 * 企业申请证书重发返回
		 * **/
			CertApplier.handleApplyResult(parentClazz,netResultVo, pin, pinType, publicKey, new ApplyUserCertCallBack(){
				public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResultVO) {
					// Codes are compared as ints, so only the exact OK code passes the result
					// through untouched.
					if(applyUserCertResultVO.getResultCode()==ResultCode.SAR_OK.code){
						reApplyenterpriseCertCall.reApplyEnterpriseCertCallBack(applyUserCertResultVO);
					}
					else{
						// Every non-OK outcome is overwritten with the reapply-failed code and
						// description before it is logged and forwarded, so the caller never sees
						// the original failure reason.
						applyUserCertResultVO.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
						applyUserCertResultVO.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
						ApiHelper.addUserLog(owner.appName, owner.containerName, owner.userName, owner.stage ,2,
								ResultCode.SAR_CERT_REAPPLY_FAILED.code+"",ResultCode.SAR_CERT_REAPPLY_FAILED.description);
						reApplyenterpriseCertCall.reApplyEnterpriseCertCallBack(applyUserCertResultVO);
					}
				}
			});
		}
	}
