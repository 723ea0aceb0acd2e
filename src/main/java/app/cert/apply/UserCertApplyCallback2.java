package app.cert.apply;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

/**
 * Handles the reply to a user certificate request. Every non-OK outcome of processing the reply
 * reaches the caller as SAR_CERT_APPLY_FAILED.
 */
public class UserCertApplyCallback2 implements NetResultCallBack {
    public final CertApplier certApplier;
    public final String userName;
    public final String certOwner;
    public final String deviceId;
    public final ApplyUserCertCallBack applyUserCertCallBack;
    public final String signCertPath;
    public final String encCertPath;

    public UserCertApplyCallback2(CertApplier certApplier, String userName, String certOwner,
                                  String deviceId, ApplyUserCertCallBack applyUserCertCallBack,
                                  String signCertPath, String encCertPath) {
        this.certApplier = certApplier;
        this.userName = userName;
        this.certOwner = certOwner;
        this.deviceId = deviceId;
        this.applyUserCertCallBack = applyUserCertCallBack;
        this.signCertPath = signCertPath;
        this.encCertPath = encCertPath;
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
        ResultVo netResultCode = NetResultCode.toResultVo(netResultVo);
        this.certApplier.applyResult.setResultCode(netResultCode.getResultCode());
        this.certApplier.applyResult.setResultDesc(netResultCode.getResultDesc());
        ApiHelper.logInfo("------申请证书失败-2---->>", "结果：" + netResultCode.getResultDesc());
        // The caller is notified before the log entry is written.
        this.applyUserCertCallBack.applyUserCertCallBack(this.certApplier.applyResult);
        ApiHelper.addUserLog(this.signCertPath, this.encCertPath, this.certApplier.userName, this.certApplier.stage, this.certApplier.logStatus, this.certApplier.logResultCode, this.certApplier.logResultDesc);
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        CertApplier certApplier = this.certApplier;
        String signPath = this.signCertPath;
        String encPath = this.encCertPath;
        ApplyUserCertCallBack callBack = this.applyUserCertCallBack;

        CertApplier.handleApplyResult(certApplier, netResultVo, this.userName, this.certOwner, this.deviceId, new ApplyUserCertCallBack() {
            @Override
            public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                // Whatever specific code handleApplyResult produced is replaced by
                // SAR_CERT_APPLY_FAILED before it reaches the caller.
                if (applyCertResultVo.getResultCode() != ResultCode.SAR_OK.code) {
                    applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                    applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                    ApiHelper.addUserLog(signPath, encPath, certApplier.userName, certApplier.stage, 2,
                            new StringBuilder(String.valueOf(ResultCode.SAR_CERT_APPLY_FAILED.code)).toString(), ResultCode.SAR_CERT_APPLY_FAILED.description);
                }
                callBack.applyUserCertCallBack(applyCertResultVo);
            }
        });
    }
}
