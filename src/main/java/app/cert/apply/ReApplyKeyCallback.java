/*
 * Handles the platform reply during certificate re-application with a threshold key pair. A
 * failure reply always maps to SAR_CERT_REAPPLY_FAILED, whatever the reply holds. On success the
 * platform's partial public key P1 is Base64-decoded, the threshold number is saved on the
 * container, and certExporter.genThresholdKeyPair creates the key pair in the container, filling a
 * 237-byte extension buffer. certParser.buildP10 then builds the public-key structure for the
 * user's or enterprise's DN. For blob type 2 a worker thread signs it through
 * CertApplier.signWithGate and reports from there; every other case fills owner.applyResult and
 * reports on the calling thread.
 */
package app.cert.apply;

import android.util.Base64;

import app.config.ApiHelper;
import app.config.ResultCode;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;

import java.util.Arrays;

public class ReApplyKeyCallback implements NetResultCallBack {
    public final CertApplier owner;
    public final ReApplyUserCertCallBack callback;
    public final String thresholdNo;
    public final String pin;
    public final boolean isUserCert;
    public final int pubKeyBlobType;

    public ReApplyKeyCallback(CertApplier owner, ReApplyUserCertCallBack callback, String thresholdNo, String pin, boolean isUserCert, int pubKeyBlobType) {
        this.owner = owner;
        this.callback = callback;
        this.thresholdNo = thresholdNo;
        this.pin = pin;
        this.isUserCert = isUserCert;
        this.pubKeyBlobType = pubKeyBlobType;
    }

    @Override
    public void getFailureResult(NetResultVo vo) {
        // The reply's own code and description are not used here.
        this.owner.applyResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
        this.owner.applyResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
        this.callback.reApplyUserCertCallBack(this.owner.applyResult);
    }

    @Override
    public void getSuccessResult(NetResultVo vo) {
        // 平台密钥对的结构
        final String p1 = vo.getP1();
        byte[] keyStructure = null;
        ApiHelper.logInfo("---补办证书--->>>", "---SM2门限--部分公钥p1-->>" + p1);
        try {
            // Any exception while decoding, such as invalid Base64 or a null P1, ends on the catch
            // path below.
            keyStructure = Base64.decode(p1, Base64.NO_WRAP);
        } catch (Exception e) {
            // This path reports SAR_CERT_APPLY_FAILED, while the other failure paths in this class
            // report SAR_CERT_REAPPLY_FAILED.
            this.owner.applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
            this.owner.applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
            // 回调结果
            this.callback.reApplyUserCertCallBack(this.owner.applyResult);
            return;
        }
        ApiHelper.logInfo("---门限算法申请证书-->>>", "---门限算法唯一标识thresholdNo--->>>" + thresholdNo);
        // thresholdNo is stored against the container before key generation, with -1 in both
        // numeric fields.
        this.owner.containerStore.updateContainerCertNo(this.owner.appName, this.owner.containerName, -1L, -1, this.thresholdNo);
        final byte[] extensionBuffer = new byte[237];
        // Integer is immutable, so extenIntegers still holds 237 after genThresholdKeyPair, and
        // base64EncodePrefix later encodes the first 237 bytes of extensionBuffer.
        Integer extenIntegers = new Integer(237);
        //生成秘钥对
        ApiHelper.logInfo("---补办证书--->>>", "---SM2门限--生成秘钥对--pin-->>****");
        ApiHelper.logInfo("---补办证书--->>>", "---SM2门限--生成秘钥对--p1-->>" + Arrays.toString(keyStructure));
        ApiHelper.logInfo("---补办证书--->>>", "---SM2门限--生成秘钥对--p1Len-->>" + keyStructure.length);
        ApiHelper.logInfo("---补办证书--->>>", "---SM2门限--容器句柄-->>" + this.owner.containerHandle);
        // A return of 0 means the key pair was created; any other value leads to
        // SAR_CERT_REAPPLY_FAILED.
        int result = this.owner.certExporter.genThresholdKeyPair(this.owner.containerHandle, this.pin, keyStructure, keyStructure.length, extensionBuffer, extenIntegers);
        ApiHelper.logInfo("---补办证书--->>>", "---SM2门限--生成秘钥对结果-->>" + result);
        if (result == 0) {
            String[] certStructs = new String[1];
            certStructs[0] = "123";
            int asyAlgCode = ApiHelper.getAsyAlgCode(this.owner.algorithm);
            String subject;
            // A user cert uses the user's DN, otherwise the enterprise's DN.
            if (this.isUserCert) {
                subject = this.owner.buildSubjectDn(this.owner.user, null);
            } else {
                subject = this.owner.buildSubjectDn(null, this.owner.enterprise);
            }
            // The P10 is built from the same container handle, PIN and extension buffer; an empty
            // result counts as failure.
            certStructs[0] = this.owner.certParser.buildP10(this.owner.containerHandle, this.pin, pubKeyBlobType, extensionBuffer, extenIntegers, subject, asyAlgCode, 0);
            ApiHelper.logInfo("---补办证书--->>>", "---SM2门限--公钥结构-->>" + certStructs[0]);
            if (!ApiHelper.isEmpty(certStructs[0])) {
                // encCert is computed before the branch so that both the threaded and the direct
                // path can report it.
                final String encCert = ApiHelper.base64EncodePrefix(extensionBuffer, extenIntegers.intValue());
                // For blob type 2 the struct is signed through signWithGate on a new thread, and
                // the callback fires from there. This method returns at once and leaves applyResult
                // untouched.
                if (2 == this.pubKeyBlobType) {
                    // These are copied into finals so the worker thread can capture them.
                    final String finalPin = this.pin;
                    final ReApplyUserCertCallBack callBack = this.callback;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] keySturct = null;
                            try {
                                // If decoding fails, keySturct stays null and is passed to
                                // signWithGate as null.
                                keySturct = Base64.decode(certStructs[0], Base64.NO_WRAP);
                            } catch (Exception e) {
                            }
                            // signWithGate returns its own result object, so owner.applyResult is
                            // not touched on this path.
                            ApplyCertResultVo resultVo = CertApplier.signWithGate(owner, finalPin, owner.containerName, owner.accessToken, owner.appName, keySturct);
                            if (resultVo.getResultCode() == 0) {
                                resultVo.setEncCert(encCert);
                            } else {
                                // The gate's description is appended to the re-apply failure
                                // description, so "X" becomes that description followed by "X".
                                String errDesc = resultVo.getResultDesc();
                                resultVo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
                                resultVo.setResultDesc("" + ResultCode.SAR_CERT_REAPPLY_FAILED.description + errDesc);
                            }
                            // 回调结果
                            callBack.reApplyUserCertCallBack(resultVo);
                        }
                    }).start();
                    return;
                }
                // Other blob types finish here: signCert holds the public-key struct and encCert
                // the encoded buffer.
                this.owner.applyResult.setResultCode(ResultCode.SAR_OK.code);
                this.owner.applyResult.setResultDesc(ResultCode.SAR_OK.description);
                this.owner.applyResult.setSignCert(certStructs[0]);
                this.owner.applyResult.setEncCert(encCert);
            } else {
                this.owner.applyResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
                this.owner.applyResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
            }
        } else {
            this.owner.applyResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
            this.owner.applyResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
        }
        // 回调结果
        this.callback.reApplyUserCertCallBack(this.owner.applyResult);
    }
}
