/*
 * Handles the reply to an enterprise certificate application and reports it to an
 * ApplyEnterpriseCertCallBack. Failures are mapped by NetResultCode.toResultVo into the applier's
 * shared applyResult object. Successes go to CertApplier.handleApplyResult, whose user-style
 * callback is adapted here to the enterprise callback. The appName and containerName held by this
 * object, not the applier's, label the user log entries.
 */
package app.cert.apply;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

public class EnterpriseCertApplyCallback implements NetResultCallBack {

    public final CertApplier certApplier;
    public final String pin;
    public final String pinType;
    public final String publicKey;
    public final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack;
    public final String appName;
    public final String containerName;

    public EnterpriseCertApplyCallback(CertApplier cApplier,
                                       String pin,
                                       String pinType,
                                       String publicKey,
                                       ApplyEnterpriseCertCallBack certCallBack,
                                       String appName,
                                       String containerName) {
        this.certApplier = cApplier;
        this.pin = pin;
        this.pinType = pinType;
        this.publicKey = publicKey;
        this.applyEnterpriseCertCallBack = certCallBack;
        this.appName = appName;
        this.containerName = containerName;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ResultVo netResultCode = NetResultCode.toResultVo(netResultVo);

        // certApplier.applyResult is shared with the applier, so its earlier code and description
        // are overwritten and the caller receives that same instance.
        certApplier.applyResult.setResultCode(netResultCode.getResultCode());
        certApplier.applyResult.setResultDesc(netResultCode.getResultDesc());
        applyEnterpriseCertCallBack.applyEnterpriseCertCallBack(certApplier.applyResult);

        ApiHelper.addUserLog(appName, containerName, certApplier.userName,
                certApplier.stage, 2, String.valueOf(netResultCode.getResultCode()), netResultCode.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        // Fields are copied into locals that the anonymous callback below captures.
        CertApplier cApplier = certApplier;
        String logAppName = appName;
        String logContainerName = containerName;

        ApplyEnterpriseCertCallBack callBack = applyEnterpriseCertCallBack;
        // Any non-SAR_OK result is reported as SAR_CERT_APPLY_FAILED and logged with status 2
        // before the enterprise callback runs. A SAR_OK result passes through unchanged.
        CertApplier.handleApplyResult(cApplier, netResultVo, pin, pinType, publicKey, new ApplyUserCertCallBack() {
            @Override
            public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                if (applyCertResultVo.getResultCode() != ResultCode.SAR_OK.code) {
                    applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                    applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);

                    ApiHelper.addUserLog(logAppName, logContainerName, cApplier.userName,
                            cApplier.stage, 2, new StringBuilder(String.valueOf(ResultCode.SAR_CERT_APPLY_FAILED.code)).toString(),
                            ResultCode.SAR_CERT_APPLY_FAILED.description);
                }
                callBack.applyEnterpriseCertCallBack(applyCertResultVo);
            }
        });
    }
}
