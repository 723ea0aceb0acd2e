/*
 * Handles the server reply that names the public-key blob type for a certificate application. A
 * failure is mapped to an apply result for the user or enterprise callback and logged as an apply
 * failure. A success builds a P10 structure from the decoded p10Source, the subject DN and that
 * blob type; a null structure ends the apply. For one algorithm code with blob type 2, a new
 * thread first obtains a sign certificate through CertApplier.signWithGate and dispatches that;
 * otherwise the built structure is dispatched directly. Most fields are carried only to be handed
 * on to CertApplier.dispatchApplyCert.
 */
package app.cert.apply;

import android.util.Base64;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;

/**
 * 证书申请网络回调处理（用户或企业）：
 * 1) 按服务端返回的公钥体类型生成 P10；
 * 2) 特定算法下先经门限计算签名；
 * 3) 提交证书申请。
 */
public class UserApplyNetCallback implements NetResultCallBack {
    public final CertApplier manager;
    public final ApplyUserCertCallBack userCallback;
    public final ApplyEnterpriseCertCallBack entCallback;
    public final String appId;
    public final String certSubject;
    public final User user;
    public final Enterprise enterprise;
    public final String p10Source;
    public final String keyAlias;
    public final String keyBlob;
    public final int algorithm;
    public final int keyLength;
    public final String certProfile;
    public final String ownerName;
    public final String ownerId;
    public final int validity;
    public final String signerId;

    public UserApplyNetCallback(CertApplier manager, ApplyUserCertCallBack userCallback,
                         ApplyEnterpriseCertCallBack entCallback, String appId, String certSubject,
                         User user, Enterprise enterprise, String p10Source, String keyAlias,
                         String keyBlob, int algorithm, int keyLength, String certProfile,
                         String ownerName, String ownerId, int validity, String signerId) {
        this.manager = manager;
        this.userCallback = userCallback;
        this.entCallback = entCallback;
        this.appId = appId;
        this.certSubject = certSubject;
        this.user = user;
        this.enterprise = enterprise;
        this.p10Source = p10Source;
        this.keyAlias = keyAlias;
        this.keyBlob = keyBlob;
        this.algorithm = algorithm;
        this.keyLength = keyLength;
        this.certProfile = certProfile;
        this.ownerName = ownerName;
        this.ownerId = ownerId;
        this.validity = validity;
        this.signerId = signerId;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
        ResultVo resultVo = NetResultCode.toResultVo(netResultVo);

        applyCertResultVo.setResultCode(resultVo.getResultCode());
        applyCertResultVo.setResultDesc(resultVo.getResultDesc());

        // A non-null user callback is preferred here, and the enterprise callback is called
        // without a null check.
        if (userCallback == null) {
            entCallback.applyEnterpriseCertCallBack(applyCertResultVo);
        } else {
            userCallback.applyUserCertCallBack(applyCertResultVo);
        }

        // The log always records SAR_CERT_APPLY_FAILED in decimal, not the mapped code the
        // callback received.
        ApiHelper.addUserLog(appId, certSubject, manager.userName, manager.stage, 2,
                ResultCode.SAR_CERT_APPLY_FAILED.code +"", ResultCode.SAR_CERT_APPLY_FAILED.description);
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        ApiHelper.logInfo( "---getPubKeyBlobType---->>", "结果：" + netResultVo.getResultCode());
        ApiHelper.logInfo( "---getPubKeyBlobType---->>", "结果：" + netResultVo.getResultDesc());
        // A one-element array is needed because apply[0] is assigned more than once and must still
        // be read inside the Runnable below. A reassigned plain local could not be captured.
        String[] apply = new String[1];
        apply[0] = "123";
        String entStr = null;
        // The DN comes from the user when a user callback exists, otherwise from the enterprise.
        if (userCallback != null) {
            entStr = manager.buildSubjectDn(user, null);
        } else {
            entStr = manager.buildSubjectDn(null, enterprise);
        }

        byte[] pkcs10;
        try {
            // If decoding fails, no P10 is built and the apply ends as SAR_CERT_APPLY_FAILED below.
            pkcs10 = Base64.decode(p10Source, Base64.NO_WRAP);
        } catch (Exception e) {
            pkcs10 = null;
        }

        // Uses manager.algorithm, not this object's algorithm field, which is passed on to
        // dispatchApplyCert.
        int asyAlgCode = ApiHelper.getAsyAlgCode(manager.algorithm);
        // Integer.parseInt throws NumberFormatException on a null or non-numeric type. Nothing
        // here catches it, so it propagates out of this method.
        int getPubKeyBlobType = Integer.parseInt(netResultVo.getPubKeyBlobType());
        apply[0] = pkcs10 == null ? null : manager.certParser.buildP10(manager.containerHandle, keyAlias, getPubKeyBlobType, pkcs10,
                Integer.valueOf(pkcs10.length), entStr, asyAlgCode, 0);
        ApiHelper.logInfo( "-----部分P10值----->>", "该值为：" + apply[0]);

        // A null P10 means the source did not decode or blob encoding failed. It goes out as
        // SAR_CERT_APPLY_FAILED with an extra log note.
        if (apply[0] == null) {
            ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
            applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
            applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
            if (userCallback == null) {
                entCallback.applyEnterpriseCertCallBack(applyCertResultVo);
            } else {
                userCallback.applyUserCertCallBack(applyCertResultVo);
            }
            ApiHelper.addUserLog(appId, certSubject, manager.userName, manager.stage, 2,
                    ResultCode.SAR_CERT_APPLY_FAILED.code +"", ResultCode.SAR_CERT_APPLY_FAILED.description+"封装公钥体失败");
            return;
        }

        // Only this branch leaves the callback thread. signWithGate and the follow-up dispatch run
        // on a new thread, so getSuccessResult returns before they finish.
        if (asyAlgCode == 196864 && getPubKeyBlobType == 2) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 门限签名
                    byte[] signing;
                    try {
                        // The built structure is decoded back to bytes as input for signWithGate;
                        // a decode failure passes null on.
                        signing = Base64.decode(apply[0], Base64.NO_WRAP);
                    } catch (Exception e1) {
                        signing = null;
                    }
                    ApplyCertResultVo applyCertResultVo = CertApplier.signWithGate(manager, keyAlias, certSubject, certProfile, appId, signing);
                        int resultCode = applyCertResultVo.getResultCode();
                        // Zero counts as success here, and the returned sign certificate then
                        // takes the place of apply[0] in the dispatch.
                        if (resultCode == 0) {
                            String signcert = applyCertResultVo.getSignCert();
                            CertApplier.dispatchApplyCert(manager, enterprise, user, keyAlias, keyBlob, signcert, p10Source, certSubject, algorithm,
                                    keyLength, certProfile, appId, ownerName, ownerId, validity, signerId, entCallback, userCallback);
                        } else {
                            //-----------门限计算失败，返回申请证书失败逻辑
                            String resultDesc = applyCertResultVo.getResultDesc();
                            applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                            // The gate's own description is appended to the apply-failure
                            // description, so both reach the caller and the log.
                            applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description + resultDesc);
                            // Unlike the failure paths above, this one prefers the enterprise
                            // callback, so with both set the recipient differs.
                            if (entCallback == null) {
                                userCallback.applyUserCertCallBack(applyCertResultVo);
                            } else {
                                entCallback.applyEnterpriseCertCallBack(applyCertResultVo);
                            }
                            ApiHelper.addUserLog(appId, certSubject, manager.userName, manager.stage, 2, applyCertResultVo.getResultCode()+"", applyCertResultVo.getResultDesc());
                        }
                }

            }).start();
        } else {
            ApiHelper.logInfo("----申请证书--->>>", "公钥体结构：" + apply[0]);
            // Any other algorithm or blob type dispatches the built structure at once, on the
            // callback's own thread.
            CertApplier.dispatchApplyCert(manager, enterprise, user, keyAlias, keyBlob, apply[0], p10Source, certSubject, algorithm, keyLength,
                    certProfile, appId, ownerName, ownerId, validity, signerId, entCallback, userCallback);
        }
    }
}
