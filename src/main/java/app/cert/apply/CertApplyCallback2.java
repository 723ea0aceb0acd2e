/*
 * Finishes a user certificate request before handing it on: a non-OK SDK result, or a failed
 * update of the container's certificate record, becomes SAR_CERT_APPLY_FAILED. Otherwise the
 * result gets the encryption and signing certificates given at construction, the application
 * number from the owner's container store, and SAR_OK. In every case the description is taken from
 * the chosen code, and the same result object goes to the wrapped callback.
 */
package app.cert.apply;

import app.config.ApiHelper;
import app.config.ResultCode;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;

/**
 * 用户证书申请结果回调：成功时更新数据库并补全证书与应用编号
 */
public class CertApplyCallback2  implements ApplyUserCertCallBack {
	
	public final ApplyUserCertCallBack callback;
	public final CertApplier owner;
	public final String signCert;
	public final String encCert;
	
	public CertApplyCallback2(CertApplier owner ,String encCert, String signCert, ApplyUserCertCallBack callback) {
	    this.owner = owner;
	    this.encCert = encCert;
	    this.signCert = signCert;
	    this.callback = callback;
    }

	@Override
	public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
		ResultCode err;
	
	    if (applyCertResultVo.getResultCode() != ResultCode.SAR_OK.code) {
	        err = ResultCode.SAR_CERT_APPLY_FAILED;
	        applyCertResultVo.setResultCode(err.code);
	    } else {
	    	// The application number is read before the record update, so this lookup runs even
	    	// when the update then fails.
	    	String applicationNo = owner.containerStore.queryAppInfo(owner.appName).getApplicationNo();
	        
	    	ApiHelper.logInfo("------获取数据库中的应用编号---->>", "应用编号" + applicationNo);
	        
	        // 更新数据库
	        if (!owner.containerStore.updateContainerCertNo(owner.appName, owner.containerName, owner.certId, 1, "")) {
	            err = ResultCode.SAR_CERT_APPLY_FAILED;
	            applyCertResultVo.setResultCode(err.code);
	        } else {
	            applyCertResultVo.setEncCert(encCert);
	            applyCertResultVo.setSignCert(signCert);
	            applyCertResultVo.setApplicationNo(applicationNo);
	            err = ResultCode.SAR_OK;
	            applyCertResultVo.setResultCode(err.code);
	        }
	    }
	    applyCertResultVo.setResultDesc(err.description);
	    callback.applyUserCertCallBack(applyCertResultVo);
	
	}

}
