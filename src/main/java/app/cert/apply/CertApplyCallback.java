/*
 * Handles the server's reply to a first certificate step and, on success, sends the actual
 * certificate application for either a user or an enterprise. The success path builds a subject DN
 * from the CertApplier task's user or enterprise, turns the stored public key blob into a buildP10
 * structure, and posts it through task.netClient with a nested NetResultCallBack. That nested
 * callback either maps a failure to a result code or encodes the public key and passes the reply
 * to CertApplier.handleApplyResult. Which caller callback gets the final ApplyCertResultVo depends
 * on which one was passed non-null, and each failure path shown also writes a user log entry with
 * status 2.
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

/**
 * At least one of userCallback and enterpriseCallback must be non-null, because the failure path
 * calls enterpriseCallback whenever userCallback is null.
 */
public class CertApplyCallback implements NetResultCallBack {

    public final CertApplier task;
    public final ApplyUserCertCallBack userCallback;
    public final ApplyEnterpriseCertCallBack enterpriseCallback;
    public final String userId;
    /**
     * pubKeyBlob and keyType are used twice: once for the buildP10 structure sent to the server,
     * and again after a successful reply for the prefixed Base64 public key passed to
     * handleApplyResult.
     */
    public final byte[] pubKeyBlob;
    public final Integer keyType;
    public final String extraInfo;

    public CertApplyCallback(CertApplier task,
                             ApplyUserCertCallBack userCallback,
                             ApplyEnterpriseCertCallBack enterpriseCallback,
                             String userId,
                             byte[] pubKeyBlob,
                             Integer keyType,
                             String extraInfo) {
        this.task = task;
        this.userCallback = userCallback;
        this.enterpriseCallback = enterpriseCallback;
        this.userId = userId;
        this.pubKeyBlob = pubKeyBlob;
        this.keyType = keyType;
        this.extraInfo = extraInfo;
    }

    @Override
    public void getFailureResult(NetResultVo result) {
        ApplyCertResultVo applyResult = new ApplyCertResultVo();
        // The failure is mapped by NetResultCode.toResultVo and copied into a new
        // ApplyCertResultVo rather than into task.applyResult.
        ResultVo resultVo = NetResultCode.toResultVo(result);

        applyResult.setResultCode(resultVo.getResultCode());
        applyResult.setResultDesc(resultVo.getResultDesc());

        // If both callbacks are set, the user callback gets the failure here.
        if (userCallback == null) {
            enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
        } else {
            userCallback.applyUserCertCallBack(applyResult);
        }

        ApiHelper.addUserLog(task.appName, task.containerName, task.userName, task.stage, 2,
                String.valueOf(resultVo.getResultCode()), resultVo.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo netResult) {
        ApiHelper.logInfo("---getPubKeyBlobType---->>", "结果：" + netResult.getResultCode());
        ApiHelper.logInfo("---getPubKeyBlobType---->>", "结果：" + netResult.getResultDesc());

        // The DN comes from task.user when a user callback is present and from task.enterprise
        // otherwise, with null passed for the other argument.
        String subjectDn = "";
        if (userCallback != null) {
            subjectDn = task.buildSubjectDn(task.user, null);
        } else {
            subjectDn = task.buildSubjectDn(null, task.enterprise);
        }

        // Integer.parseInt throws NumberFormatException when the reply's pub key blob type is not
        // a decimal integer, and the exception then leaves this method before any callback is
        // reached.
        String pubKeyStruct = task.certParser.buildP10(task.containerHandle, userId,
                Integer.parseInt(netResult.getPubKeyBlobType()),
                pubKeyBlob, keyType, subjectDn,
                ApiHelper.getAsyAlgCode(task.algorithm), 0);

        ApiHelper.logInfo("----申请证书--->>>", "公钥体结构：" + pubKeyStruct);
        ApiHelper.logInfo("----申请证书--->>>", "公钥体结构：" + task.algorithm2);

        // Only the algorithm2 values "RSA" and "SM2" send the application. For any other value the
        // method returns without calling either callback.
        if ("RSA".equals(task.algorithm2) || "SM2".equals(task.algorithm2)) {
            ApiHelper.logInfo("----申请证书--->>>", "公钥体结构：" + enterpriseCallback);
            ApiHelper.logInfo("----申请证书--->>>", "公钥体结构：" + userCallback);

            // The enterprise request is chosen whenever enterpriseCallback is set.
            if (enterpriseCallback != null) {
                // This call takes the algorithm type as a String, while the user call below passes
                // task.algType unchanged and places pubKeyStruct at a different position.
                task.netClient.applyEnterpriseCertWithKey(task.enterprise, pubKeyStruct, task.containerName,
                        String.valueOf(task.algType),
                        task.isDouble, task.accessToken, task.appName,
                        task.certApplyNo, task.authCode, task.keyUsage, "extend", new NetResultCallBack() {
                            @Override
                            public void getFailureResult(NetResultVo errorResult) {
                                ApplyCertResultVo failResult = new ApplyCertResultVo();

                                ResultVo resultVo = new ResultVo();
                                // A NET_OPR_FAILURE code is reported as SAR_CERT_APPLY_FAILED, and
                                // any other code goes through toResultVo. For example, a reply
                                // whose code equals NET_OPR_FAILURE.code reaches the caller as
                                // SAR_CERT_APPLY_FAILED.code with its description.
                                if (errorResult.getResultCode().equals(NetResultCode.NET_OPR_FAILURE.code)) {
                                    resultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                                    resultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                                } else {
                                    resultVo = NetResultCode.toResultVo(errorResult);
                                }

                                failResult.setResultCode(resultVo.getResultCode());
                                failResult.setResultDesc(resultVo.getResultDesc());

                                enterpriseCallback.applyEnterpriseCertCallBack(failResult);

                                ApiHelper.addUserLog(task.appName, task.containerName, task.userName, task.stage, 2,
                                        String.valueOf(resultVo.getResultCode()), resultVo.getResultDesc());
                            }

                            @Override
                            public void getSuccessResult(NetResultVo netResult) {
                                // The public key is encoded again from the raw blob, with a
                                // keyType-dependent prefix, before the reply is processed.
                                String pubKey = ApiHelper.base64EncodePrefix(pubKeyBlob, keyType);

                                // handleApplyResult reports through an ApplyUserCertCallBack, so
                                // this adapter forwards to the enterprise callback. It turns every
                                // non-SAR_OK code into SAR_CERT_APPLY_FAILED and logs it, and
                                // passes a SAR_OK result through untouched.
                                CertApplier.handleApplyResult(task, netResult, userId, extraInfo, pubKey, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResult) {
                                        if (applyUserCertResult.getResultCode() != ResultCode.SAR_OK.code) {
                                            applyUserCertResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                                            applyUserCertResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);

                                            ApiHelper.addUserLog(task.appName, task.containerName, task.userName, task.stage, 2,
                                                    String.valueOf(ResultCode.SAR_CERT_APPLY_FAILED.code),
                                                    ResultCode.SAR_CERT_APPLY_FAILED.description);
                                        }

                                        enterpriseCallback.applyEnterpriseCertCallBack(applyUserCertResult);
                                    }
                                });
                            }
                        });

            } else if (userCallback != null) {
                ApiHelper.logInfo("----申请证书--->>>", "个人申请证书");

                task.netClient.applyUserCertWithKey(task.user, task.containerName, task.algType,
                        task.isDouble, task.accessToken, task.appName,
                        task.certApplyNo, pubKeyStruct, task.authCode, task.keyUsage, "extend",
                        new NetResultCallBack() {
                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {
                                ApplyCertResultVo applyUserCertResult = new ApplyCertResultVo();

                                ResultVo resultVo = new ResultVo();
                                if (netResultVo.getResultCode().equals(NetResultCode.NET_OPR_FAILURE.code)) {
                                    resultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                                    resultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                                } else {
                                    resultVo = NetResultCode.toResultVo(netResultVo);
                                }

                                applyUserCertResult.setResultCode(resultVo.getResultCode());
                                applyUserCertResult.setResultDesc(resultVo.getResultDesc());

                                userCallback.applyUserCertCallBack(applyUserCertResult);

                                ApiHelper.addUserLog(task.appName, task.containerName, task.userName, task.stage, 2,
                                        String.valueOf(resultVo.getResultCode()), resultVo.getResultDesc());
                            }

                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                String pubKey = ApiHelper.base64EncodePrefix(pubKeyBlob, keyType);

                                // In the user branch handleApplyResult reports straight to
                                // userCallback, so its codes reach the caller without the
                                // SAR_CERT_APPLY_FAILED rewrite that the enterprise branch
                                // applies.
                                CertApplier.handleApplyResult(task, netResultVo, userId, extraInfo, pubKey, userCallback);
                            }
                        });
            }
        }
    }
}
