/*
 * Network callback holding every argument of a CSR generation request. A failure turns the network
 * result into a GenCSRResultVo for the user callback and writes a user log entry from the owner's
 * app, container, user and stage. A success calls CertApplier.generateCsr again with the stored
 * arguments, so CSR generation resumes only after the network step succeeds.
 */
package app.cert.apply;

import app.config.ApiHelper;
import app.config.NetResultCode;

import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

//网络请求的回调方法
public class GenCsrCallback implements NetResultCallBack {

	public final CertApplier owner;
	public final GenUserCSRCallBack userCallback;
	public final String appId;
	public final byte[] csrBytes;
	public final String certNo;
	public final String appNo;
	public final String mkeyNo;
	public final GenEnterpriseCSRCallBack enterpriseCallback;
	public final Integer threshold;

	public GenCsrCallback(CertApplier owner, String appId, String certNo, String appNo, String mkeyNo, byte[] csrBytes, Integer threshold, GenUserCSRCallBack userCallback,
			GenEnterpriseCSRCallBack enterpriseCallback) {
		this.owner = owner;
		this.appId = appId;
		this.certNo = certNo;
		this.appNo = appNo;
		this.mkeyNo = mkeyNo;
		this.csrBytes = csrBytes;
		this.threshold = threshold;
		this.userCallback = userCallback;
		this.enterpriseCallback = enterpriseCallback;
	}

	@Override
	public void getFailureResult(NetResultVo netResultVo) {

		GenCSRResultVo resultVo = new GenCSRResultVo();
		ResultVo err = NetResultCode.toResultVo(netResultVo);
		resultVo.setResultCode((err.getResultCode()));
		resultVo.setResultDesc(err.getResultDesc());
		// Only the user callback hears of a failure; the enterprise callback is not called on this
		// path.
		userCallback.genUserCSRCallBack(resultVo);
		ApiHelper.addUserLog(owner.appName, owner.containerName, owner.userName, owner.stage, 2, err.getResultCode() + "", err.getResultDesc());
	}



	@Override
	public void getSuccessResult(NetResultVo netResultVo) {
		ApiHelper.logInfo("----netResultVo----->", netResultVo.getCertNo());
		// The reply itself is only logged; none of its fields reach generateCsr.
		CertApplier.generateCsr(owner, appId, certNo, appNo, mkeyNo, csrBytes, threshold,userCallback, enterpriseCallback);

	}

}
