/*
 * Handles the server reply that carries issued certificates: it decodes them from Base64, saves
 * them through CertApplier.saveImportedCert and reports to a user callback. The certificate number
 * from the reply is copied into certApplier.certId before saving, because the save's completion
 * handler writes that id into the container store. The failure and early-exit paths fill the
 * caller's applyCertResult, while the save path reports the object that saveImportedCert passes
 * back.
 */
package app.cert.apply;

import android.util.Base64;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

public class SignCertCallback implements NetResultCallBack {
    public final CertApplier certApplier;
    public final ApplyCertResultVo applyCertResult;
    public final ApplyUserCertCallBack applyUserCertCallBack;

    public SignCertCallback(CertApplier certApplier, ApplyCertResultVo applyCertResultVo, ApplyUserCertCallBack applyUserCertCallBack) {
        this.certApplier = certApplier;
        this.applyCertResult = applyCertResultVo;
        this.applyUserCertCallBack = applyUserCertCallBack;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        // The mapped code is stored in the caller's applyCertResult. The log reads that object
        // after the callback has run, so any change the callback makes to it is what gets logged.
        ResultVo netResultCode = NetResultCode.toResultVo(netResultVo);
        this.applyCertResult.setResultCode(netResultCode.getResultCode());
        this.applyCertResult.setResultDesc(netResultCode.getResultDesc());
        this.applyUserCertCallBack.applyUserCertCallBack(this.applyCertResult);
        ApiHelper.addUserLog(this.certApplier.appName, this.certApplier.containerName, this.certApplier.userName, this.certApplier.stage, 2,
                new StringBuilder(String.valueOf(this.applyCertResult.getResultCode())).toString(), this.applyCertResult.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        String signCert = netResultVo.getSignCert();
        String encCert = netResultVo.getEncCert();
        // With no sign certificate nothing is saved and no log entry is written. The code and
        // description are both set to SAR_CERT_NOT_EXIST.
        if (signCert == null || signCert.length() == 0) {
            this.applyCertResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
            this.applyCertResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);
            this.applyUserCertCallBack.applyUserCertCallBack(this.applyCertResult);
            return;
        }
        byte[] signCertBytes = null;
        try {
            // Input that cannot be decoded ends the request with
            // SAR_UNKNOWN_ERR.
            signCertBytes = Base64.decode(signCert, Base64.NO_WRAP);
        } catch (Exception e) {
            this.applyCertResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
            this.applyCertResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
            this.applyUserCertCallBack.applyUserCertCallBack(this.applyCertResult);
            ApiHelper.addUserLog(this.certApplier.appName, this.certApplier.containerName, this.certApplier.userName, this.certApplier.stage, 2,
                    new StringBuilder(String.valueOf(this.applyCertResult.getResultCode())).toString(), this.applyCertResult.getResultDesc());
            return;
        }

        byte[] encCertBytes = null;
        try {
            encCertBytes = Base64.decode(encCert, Base64.NO_WRAP);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // certType follows certApplier.doubleCert: true gives "doubleCert" and false gives
        // "signleCert".
        String certType = this.certApplier.doubleCert ? "doubleCert" : "signleCert";
        // A non-empty certNo replaces certId; for example, "1024" becomes 1024L. Long.parseLong
        // throws NumberFormatException for a non-numeric value, and an empty certNo keeps the
        // certId already on the applier.
        if (!ApiHelper.isEmpty(netResultVo.getCertNo())) {
            this.certApplier.certId = Long.parseLong(netResultVo.getCertNo());
        }

        CertApplier certApplier = this.certApplier;
        ApplyUserCertCallBack applyUserCertCallBack = this.applyUserCertCallBack;

        // This callback uses the locals above and returns the original Base64 strings, not the
        // decoded bytes, when the save succeeds.
        certApplier.saveImportedCert("", "", certType, signCertBytes, encCertBytes, new com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack() {
            @Override
            public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
                ApiHelper.logInfo("----内部保存证书---->>", "结果：" + resultVo.getResultCode());
                // On SAR_OK the container record is updated with the certId set above, and the
                // result stays SAR_OK.
                if (ResultCode.SAR_OK.code == resultVo.getResultCode()) {
                    resultVo.setEncCert(encCert);
                    resultVo.setSignCert(signCert);
                    resultVo.setResultCode(ResultCode.SAR_OK.code);
                    resultVo.setResultDesc(ResultCode.SAR_OK.description);
                    certApplier.containerStore.updateContainerCertNo(certApplier.appName, certApplier.containerName, certApplier.certId, 1, "");
                    ApiHelper.logInfo("----内部保存证书---->>", "1");
                } else {
                    ApiHelper.logInfo("----内部保存证书---->>", "2");
                    // Any save failure is reported as SAR_CERT_DELAY_FAILED and logged with status
                    // 2, so the caller does not see the save's own code.
                    resultVo.setResultCode(ResultCode.SAR_CERT_DELAY_FAILED.code);
                    resultVo.setResultDesc(ResultCode.SAR_CERT_DELAY_FAILED.description);
                    ApiHelper.addUserLog(certApplier.appName, certApplier.containerName, certApplier.userName, certApplier.stage, 2,
                            new StringBuilder(String.valueOf(ResultCode.SAR_CERT_DELAY_FAILED.code)).toString(), ResultCode.SAR_CERT_DELAY_FAILED.description);
                }
                ApiHelper.logInfo("----内部保存证书---->>", "3");
                applyUserCertCallBack.applyUserCertCallBack(resultVo);
            }
        });
    }

}
