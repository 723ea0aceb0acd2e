/*
 * Handles the reply to a personal certificate application and reports it to an
 * ApplyUserCertCallBack. A failure sets the applier's log fields and its shared applyResult,
 * notifies the caller, then writes a user log from those fields. A success goes to
 * CertApplier.handleApplyResult, and any non-SAR_OK outcome from it becomes SAR_CERT_APPLY_FAILED
 * before the caller is told. Both log calls are labelled with the appName and containerName stored
 * here, not the applier's.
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

public class UserCertApplyCallback2 implements NetResultCallBack {
    public final CertApplier certApplier;
    public final String pin;
    public final String pinType;
    public final String publicKey;
    public final ApplyUserCertCallBack applyUserCertCallBack;
    public final String appName;
    public final String containerName;

    public UserCertApplyCallback2(CertApplier certApplier, String pin, String pinType,
                                  String publicKey, ApplyUserCertCallBack applyUserCertCallBack,
                                  String appName, String containerName) {
        this.certApplier = certApplier;
        this.pin = pin;
        this.pinType = pinType;
        this.publicKey = publicKey;
        this.applyUserCertCallBack = applyUserCertCallBack;
        this.appName = appName;
        this.containerName = containerName;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        // These applier fields are overwritten on failure and then passed to the log call, so
        // later readers of logResultCode or logResultDesc see the failure values. logResultCode
        // holds the code in hexadecimal; for example, code 255 becomes "ff".
        this.certApplier.logStatus = 2;
        this.certApplier.logResultCode = Integer.toString(ResultCode.SAR_CERT_APPLY_FAILED.code, 16);
        this.certApplier.logResultDesc = ResultCode.SAR_CERT_APPLY_FAILED.description;
        ApiHelper.logInfo("------申请证书失败-1---->>", "结果：" + netResultVo.getResultCode());
        // The caller gets the code mapped from the network reply, while the log call below records
        // the SAR_CERT_APPLY_FAILED values set above, so the two can differ.
        ResultVo netResultCode = NetResultCode.toResultVo(netResultVo);
        // applyResult is the applier's shared object, so its earlier code and description are
        // overwritten and that same instance is handed to the caller.
        this.certApplier.applyResult.setResultCode(netResultCode.getResultCode());
        this.certApplier.applyResult.setResultDesc(netResultCode.getResultDesc());
        ApiHelper.logInfo("------申请证书失败-2---->>", "结果：" + netResultCode.getResultDesc());
        this.applyUserCertCallBack.applyUserCertCallBack(this.certApplier.applyResult);
        ApiHelper.addUserLog(this.appName, this.containerName, this.certApplier.userName, this.certApplier.stage, this.certApplier.logStatus, this.certApplier.logResultCode, this.certApplier.logResultDesc);
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        CertApplier certApplier = this.certApplier;
        String logAppName = this.appName;
        String logContainerName = this.containerName;
        ApplyUserCertCallBack callBack = this.applyUserCertCallBack;

        // As in the enterprise callback, fields are copied into locals for the anonymous callback,
        // and SAR_OK results pass through unchanged.
        CertApplier.handleApplyResult(certApplier, netResultVo, this.pin, this.pinType, this.publicKey, new ApplyUserCertCallBack() {
            @Override
            public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                if (applyCertResultVo.getResultCode() != ResultCode.SAR_OK.code) {
                    applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                    applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                    // This log writes the code in decimal through String.valueOf, whereas the
                    // failure path above stores it in hexadecimal.
                    ApiHelper.addUserLog(logAppName, logContainerName, certApplier.userName, certApplier.stage, 2,
                            new StringBuilder(String.valueOf(ResultCode.SAR_CERT_APPLY_FAILED.code)).toString(), ResultCode.SAR_CERT_APPLY_FAILED.description);
                }
                callBack.applyUserCertCallBack(applyCertResultVo);
            }
        });
    }
}
