/*
 * Handles the server reply that delivers an encryption key envelope, then stores the sign and
 * encryption certificates through CertApplier.applyCert and reports the outcome to a user
 * callback. On success the SM4 envelope is placed into encKeyInfo before applyCert runs. A good
 * applyCert result is only confirmed once task.containerStore has updated the container's cert
 * number record.
 */
package app.cert.apply;

import app.config.ApiHelper;
import app.config.ResultCode;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

public class EncCertSaveCallback implements NetResultCallBack {
    public final CertApplier task;
    public final EncKeyInfo encKeyInfo;
    public final String pin;
    public final String pinType;
    public final String signCert;
    public final String encCert;
    public final ApplyUserCertCallBack userCallback;

    public EncCertSaveCallback(CertApplier task,
                               EncKeyInfo encKeyInfo,
                               String pin,
                               String pinType,
                               String signCert,
                               String encCert,
                               ApplyUserCertCallBack userCallback) {
        this.task = task;
        this.encKeyInfo = encKeyInfo;
        this.pin = pin;
        this.pinType = pinType;
        this.signCert = signCert;
        this.encCert = encCert;
        this.userCallback = userCallback;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        // Any network failure is reported as SAR_CERT_APPLY_FAILED whatever the server code was,
        // and this path writes no user log entry.
        ApplyCertResultVo applyResult = new ApplyCertResultVo();
        applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
        applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
        userCallback.applyUserCertCallBack(applyResult);
    }

    @Override
    public void getSuccessResult(NetResultVo netResult) {
        String sm4DigitalEnvelope = netResult.getSm4DigitalEnvelope();
        // encKeyInfo is passed to applyCert below, so the envelope has to be set on it first.
        encKeyInfo.setEncKey(sm4DigitalEnvelope);

        ApiHelper.logInfo("------->>", "内不保存：开始");

        task.applyCert(pin, pinType, signCert, encCert, encKeyInfo, new ApplyUserCertCallBack() {
            @Override
            public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResult) {
                if (applyUserCertResult.getResultCode() == ResultCode.SAR_OK.code) {
                    // The application number is read from the stored app info before the container
                    // record is updated, and it is returned to the caller only when that update
                    // succeeds.
                    String applicationNo = task.containerStore.queryAppInfo(task.appName).getApplicationNo();

                    ApiHelper.logInfo("------获取数据库中的应用编号---->>", "应用编号" + applicationNo);

                    // task.certId is written with the arguments 1 and "". A false return turns an
                    // otherwise good save into SAR_CERT_APPLY_FAILED.
                    boolean isSuccess = task.containerStore.updateContainerCertNo(task.appName, task.containerName, task.certId, 1, "");

                    if (isSuccess) {
                        applyUserCertResult.setEncCert(encCert);
                        applyUserCertResult.setSignCert(signCert);
                        applyUserCertResult.setApplicationNo(applicationNo);
                        applyUserCertResult.setResultCode(ResultCode.SAR_OK.code);
                        applyUserCertResult.setResultDesc(ResultCode.SAR_OK.description);
                    } else {
                        applyUserCertResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                        applyUserCertResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                    }
                } else {
                    // Any non-SAR_OK code from applyCert is replaced by SAR_CERT_APPLY_FAILED, so
                    // the caller never sees applyCert's own error code.
                    applyUserCertResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                    applyUserCertResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                }
                userCallback.applyUserCertCallBack(applyUserCertResult);
            }
        });
    }
}
