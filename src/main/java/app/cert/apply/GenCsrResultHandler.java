/*
 * Handles the network reply that must come before CSR generation. On failure it builds a new
 * GenCSRResultVo rather than using the shared applyResult, fills it with the converted result
 * code, sends it to the enterprise callback and logs the step with status 2. On success it logs
 * the request parameters with the PIN masked, then passes every stored field to the static
 * CertApplier.generateCsr, which does the actual CSR work with both callbacks.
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

public class GenCsrResultHandler implements NetResultCallBack {
    public final CertApplier owner;
    public final String subject;
    public final String pin;
    public final String pinType;
    public final String thresholdNo;
    public final byte[] pubKeyBlob;
    public final Integer certFlags;
    public final GenUserCSRCallBack userCallback;
    public final GenEnterpriseCSRCallBack enterpriseCallback;

    public GenCsrResultHandler(CertApplier owner, String subject, String pin, String pinType, String thresholdNo, byte[] pubKeyBlob, Integer certFlags, GenUserCSRCallBack userCallback, GenEnterpriseCSRCallBack enterpriseCallback) {
        this.owner = owner;
        this.subject = subject;
        this.pin = pin;
        this.pinType = pinType;
        this.thresholdNo = thresholdNo;
        this.pubKeyBlob = pubKeyBlob;
        this.certFlags = certFlags;
        this.userCallback = userCallback;
        this.enterpriseCallback = enterpriseCallback;
    }

    @Override
    public void getFailureResult(NetResultVo netResult) {
        GenCSRResultVo csrResultVo = new GenCSRResultVo();
        ResultVo resultVo = NetResultCode.toResultVo(netResult);
        csrResultVo.setResultCode(resultVo.getResultCode());
        csrResultVo.setResultDesc(resultVo.getResultDesc());
        // Failures go only to enterpriseCallback, so that field must be non-null whenever this
        // handler can receive a failure.
        this.enterpriseCallback.genEnterpriseCSRCallBack(csrResultVo);
        ApiHelper.addUserLog(this.owner.appName, this.owner.containerName, this.owner.userName, this.owner.stage, 2, "" + resultVo.getResultCode(), resultVo.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo vo) {
        ApiHelper.logInfo("--------subject------>", subject + "....");
        // Only a mask is logged here; the PIN itself is never written to the log.
        ApiHelper.logInfo("--------pin------>", "****....");
        ApiHelper.logInfo("--------pinType------>", pinType + "....");
        ApiHelper.logInfo("--------thresholdNo------>", thresholdNo + "....");
        ApiHelper.logInfo("--------pubKeyBlob------>", pubKeyBlob + "....");
        CertApplier.generateCsr(this.owner, this.subject, this.pin, this.pinType, this.thresholdNo, this.pubKeyBlob, this.certFlags, this.userCallback, this.enterpriseCallback);
    }
}
