package app.cert.apply;

import android.content.Context;
import android.util.Base64;
import app.cert.CertParser;
import app.cert.CryptoDevice;
import app.cert.NetClient;
import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import app.crypto.sof.api.KeyHolder;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

/**
 * 证书申请器类
 *
 */
public class CertApplier implements KeyHolder {

    /**
     * Static, so every instance and every overlapping application share one dialog.
     */
    public static RoundProcessDialog dialog = new RoundProcessDialog();


    public String appName;
    public String containerName;
    public CryptoDevice certExporter;
    public NetClient netClient;
    public ApplicationDao containerStore;
    public CertParser certParser;
    /**
     * Not created in this class. It must be set before updateCertInfo or handlePinResult runs, and
     * their failure paths overwrite and reuse the same object.
     */
    public ApplyCertResultVo applyResult;
    public String userName;
    public Long appHandle;
    public Long containerHandle;
    public String certApplyNo;
    public String authCode;
    public String caName;
    public String algorithm;
    public String extraInfo;
    public Context context;
    public String algorithm2;
    public int algType;
    /**
     * Passed as the key length both to the container record and to the blob type query.
     */
    public int state;
    public int stage;
    public boolean doubleCert;

    //用户申请证书
    public User user;
    //企业申请证书
    public Enterprise enterprise;

    public String accessToken;

    /**
     * Replaced with a new object at the start of each reapplyCert call.
     */
    public ApplyCertResultVo certResult;

    /**
     * 证书补办: 重新提交证书的申请，服务器生成证书交给用户
     */
    public final void reapplyCert(String containerName, String bio, boolean isContainerExists,
                                  final String reason, ReApplyUserCertCallBack reApplyCertCall,
                                  ReApplyEnterpriseCertCallBack reApplyEntCertCall) {
        // Reapplies for a certificate. Without a container, one is created and recorded before
        // submitting. With one, an apply attempt decides whether to submit. A fresh certResult is
        // made on each call.
        certResult = new ApplyCertResultVo();
        ApiHelper.logInfo("----isContainerExists------>>","结果：" + isContainerExists);
        if (!isContainerExists) {
            // The new container's name comes from certApplyNo, caName and algorithm joined in that
            // order. It is used for the device container, the stored record and the failure logs
            // below.
            String tempContainerName = MKeyManager.hashString(certApplyNo + caName + algorithm, (Long) null);
            int result = certExporter.createContainer(appHandle, tempContainerName, containerHandle);
            // A non-zero return from the device is reported as SAR_UNKNOWN_ERR. The user callback
            // wins if both are given; if neither is given, only the log records the failure.
            if (result != 0) {
                certResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
                certResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
                if (reApplyCertCall != null) {
                    reApplyCertCall.reApplyUserCertCallBack(certResult);
                } else if (reApplyEntCertCall != null) {
                    reApplyEntCertCall.reApplyEnterpriseCertCallBack(certResult);
                }
                ApiHelper.addUserLog(appName, tempContainerName, userName, stage, 2, String.valueOf(ResultCode.SAR_UNKNOWN_ERR.code), ResultCode.SAR_UNKNOWN_ERR.description);
            } else {
                ApiHelper.logInfo("进入补办流程","容器创建成功");
                ContainerInfo containerInfo = new ContainerInfo();
                containerInfo.setAppName(appName);
                containerInfo.setContainerName(tempContainerName);
                containerInfo.setAlgkeyLen(state);
                containerInfo.setIsDouble(doubleCert ? 1 : 0);
                // The record starts with no certificate; isDouble is stored as 1 or 0, and the key
                // length comes from state.
                containerInfo.setIsCertExist(0);
                containerInfo.setCertApplyNo(certApplyNo);
                // -1 means the insert failed. The device container created above is left in place
                // in that case.
                int rslt = containerStore.insertContainerInfo(containerInfo);
                if (rslt != -1) {
                    // The caller's containerName is passed on here, not tempContainerName.
                    submitReapply(containerName, bio, reason, reApplyCertCall, reApplyEntCertCall);
                } else {
                    certResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
                    certResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
                    if (reApplyCertCall != null) {
                        reApplyCertCall.reApplyUserCertCallBack(certResult);
                    } else if (reApplyEntCertCall != null) {
                        reApplyEntCertCall.reApplyEnterpriseCertCallBack(certResult);
                    }
                    ApiHelper.addUserLog(appName, tempContainerName, userName, stage, 2, String.valueOf(ResultCode.SAR_UNKNOWN_ERR.code), ResultCode.SAR_UNKNOWN_ERR.description);
                }
            }
        } else {
            applyUserCert(reason, bio, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                    // Only SAR_CERT_NOT_EXIST lets the reapplication go on to submission.
                    if (applyCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
                        submitReapply(containerName, bio, reason, reApplyCertCall, reApplyEntCertCall);
                    } else if (applyCertResultVo.getResultCode() == ResultCode.SAR_CERT_APPLY_FAILED.code) {
                        // A failed apply is relabelled SAR_CERT_REAPPLY_FAILED so the caller sees
                        // a reapply outcome. The same result object is changed and handed on.
                        applyCertResultVo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
                        applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
                        // CertApplier.this is needed because the containerName parameter shadows
                        // the field. The log records the field's value, not the name passed in.
                        ApiHelper.addUserLog(appName, CertApplier.this.containerName, userName, stage, 2, String.valueOf(ResultCode.SAR_CERT_REAPPLY_FAILED.code), ResultCode.SAR_CERT_REAPPLY_FAILED.description);
                        if (reApplyCertCall != null) {
                            reApplyCertCall.reApplyUserCertCallBack(applyCertResultVo);
                        } else if (reApplyEntCertCall != null) {
                            reApplyEntCertCall.reApplyEnterpriseCertCallBack(applyCertResultVo);
                        }
                    } else {
                        // Only this branch calls the enterprise callback without a null check. For
                        // any code other than the two above, the caller must supply at least one
                        // callback or a NullPointerException follows.
                        if (reApplyCertCall == null) {
                            reApplyEntCertCall.reApplyEnterpriseCertCallBack(applyCertResultVo);
                        } else {
                            reApplyCertCall.reApplyUserCertCallBack(applyCertResultVo);
                        }
                    }
                }
            });
        }
    }


    /**
     * 更新证书时需要重新生成公钥证书信息
     *
     * @param isUserCert true 是个人证书，false 是企业证书
     */
    public final void updateCertInfo(final boolean isUserCert, final String applyNo, final long handle, final String pubKey, final UpdateUserInfoCallBack updateUserInfoCall, final UpdateEntInfoCallBack updateEntInfoCall) {
        // algType is set only for RSA, SM2 and THRESHOLD (1, 2, 3). Any other name keeps the value
        // from an earlier call, or 0 on a new instance.
        algorithm2 = ApiHelper.getAsyAlgName(algorithm);
        if("RSA".equals(algorithm2)){
            algType = 1;
        }else if("SM2".equals(algorithm2)){
            algType = 2;
        }else if("THRESHOLD".equals(algorithm2)){
            algType = 3;
        }
        // The query uses the certApplyNo field, not applyNo. applyNo is only passed on to
        // handleApplyResult.
        netClient.queryPubKeyBlobType(certApplyNo, this.accessToken, algType, state, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                String subjectDN = "";
                // parseInt throws on a null or non-numeric blob type, and nothing here catches it.
                // Only type 2 gets a subject DN; every other type builds the key info with an
                // empty DN.
                int type = Integer.parseInt(netResultVo.getPubKeyBlobType());
                if (type == 2) {
                    if (isUserCert) {
                        subjectDN = buildSubjectDn(user, null);
                    } else {
                        subjectDN = buildSubjectDn(null, enterprise);
                    }
                }
                byte[] bb = null;
                try {
                    // Flag 2 is Base64.NO_WRAP. Malformed input throws IllegalArgumentException,
                    // which is caught below and reported as an update failure for the matching
                    // certificate kind.
                    bb = Base64.decode(pubKey,2);
                } catch (final Exception ex) {
                    String typeLog;
                    String resultCode;
                    if (isUserCert) {
                        // Codes are logged in hex here, so 255 would become "ff". The network
                        // failure paths log them in decimal.
                        typeLog = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code, 16);
                        resultCode = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                        updateUserInfoCall.updateUserInfoCallBack(applyResult);
                    } else {
                        typeLog = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code, 16);
                        resultCode = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description);
                        updateEntInfoCall.updateEntInfoCallBack(applyResult);
                    }
                    ApiHelper.addUserLog(appName, containerName, userName, stage, 2, typeLog, resultCode);
                    return;
                }
                int algCode = ApiHelper.getAsyAlgCode(algorithm);
                String publicKeyInfo = certParser.buildPublicKeyInfo(containerHandle, extraInfo,type, bb, bb.length, subjectDN, algCode, 1);
                ApiHelper.logInfo("---变更证书用户信息--->>>", "---公钥结构体--->>>" + publicKeyInfo);
                // An empty key structure ends the update without any change request.
                if (!ApiHelper.isEmpty(publicKeyInfo)) {
                    if (isUserCert) {
                        netClient.changeUserCertInfo(handle, publicKeyInfo, certApplyNo, accessToken, user, "", authCode, appName, new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                String outUserCert = "";
                                // DER header of an SM2 SubjectPublicKeyInfo, prepended to the raw public key
                                byte[] outDer = new byte[]{48, 89, 48, 19, 6, 7, 42, -122, 72, -50, 61, 2, 1, 6, 8, 42, -127, 28, -49, 85, 1, -126, 45, 3, 66, 0, 4};
                                // The header is 27 bytes, a multiple of 3, so its Base64 text has
                                // no '=' padding. That is what lets the Base64 pubKey string be
                                // appended directly and still decode as one byte sequence.
                                outUserCert += ApiHelper.base64Encode(outDer);
                                outUserCert += pubKey;
                                handleApplyResult(CertApplier.this, netResultVo, extraInfo, applyNo, outUserCert, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                                        if (applyCertResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                                            // On success the change flag is stored as 0 and the
                                            // application number is cleared. The failures after
                                            // the change request store 3 instead.
                                            boolean flag = containerStore.updateContainerCertChangeFlag(appName, containerName, 0);
                                            applyCertResultVo.setApplicationNo("");
                                            ApiHelper.logInfo("---保存标识---->>", "结果" + flag);
                                        } else {
                                            applyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                                            applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                                            ApiHelper.logInfo("---保存标识---->>", "结果" + containerStore.updateContainerCertChangeFlag(appName, containerName, 3));
                                            String resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code, 16);
                                            String resultDesc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                                            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                                        }
                                        updateUserInfoCall.updateUserInfoCallBack(applyCertResultVo);
                                    }
                                });
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {

                                // The network failure is translated into the shared applyResult,
                                // and that same object is handed to the callback.
                                ResultVo result = NetResultCode.toResultVo(netResultVo);
                                applyResult.setResultCode(result.getResultCode());
                                applyResult.setResultDesc(result.getResultDesc());
                                String resultCode = result.getResultCode() + "";
                                String resultDesc = result.getResultDesc();
                                ApiHelper.logInfo("---保存标识---->>", "结果" + containerStore.updateContainerCertChangeFlag(appName, containerName, 3));
                                updateUserInfoCall.updateUserInfoCallBack(applyResult);
                                ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                            }
                        });
                    } else {
                        netClient.changeEntCertInfo(handle, publicKeyInfo, certApplyNo, accessToken, enterprise, "", authCode, appName, new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                String outUserCert = "";
                                // DER header of an SM2 SubjectPublicKeyInfo, prepended to the raw public key
                                byte[] outDer = new byte[]{48, 89, 48, 19, 6, 7, 42, -122, 72, -50, 61, 2, 1, 6, 8, 42, -127, 28, -49, 85, 1, -126, 45, 3, 66, 0, 4};
                                // Same 27-byte header as the user path, so the two Base64 strings
                                // can be joined as text.
                                outUserCert += ApiHelper.base64Encode(outDer);
                                outUserCert += pubKey;
                                handleApplyResult(CertApplier.this, netResultVo, extraInfo, applyNo, outUserCert, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                                        if (applyCertResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                                            boolean flag = containerStore.updateContainerCertChangeFlag(appName, containerName, 0);
                                            applyCertResultVo.setApplicationNo("");
                                            ApiHelper.logInfo("---保存标识---->>", "结果" + flag);
                                        } else {
                                            applyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                                            applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                                            ApiHelper.logInfo("---保存标识---->>", "结果" + containerStore.updateContainerCertChangeFlag(appName, containerName, 3));
                                            String resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code, 16);
                                            String resultDesc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                                            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                                        }
                                        updateEntInfoCall.updateEntInfoCallBack(applyCertResultVo);
                                    }
                                });
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {
                                ResultVo result = NetResultCode.toResultVo(netResultVo);
                                applyResult.setResultCode(result.getResultCode());
                                applyResult.setResultDesc(result.getResultDesc());
                                String resultCode = result.getResultCode() + "";
                                String resultDesc = result.getResultDesc();
                                ApiHelper.logInfo("---保存标识---->>", "结果" + containerStore.updateContainerCertChangeFlag(appName, containerName, 3));
                                updateEntInfoCall.updateEntInfoCallBack(applyResult);
                                ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                            }
                        });
                    }
                } else {
                    if (isUserCert) {
                        String resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code, 16);
                        String resultDesc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                        updateUserInfoCall.updateUserInfoCallBack(applyResult);
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                    } else {
                        String resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code, 16);
                        String resultDesc = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description);
                        updateEntInfoCall.updateEntInfoCallBack(applyResult);
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                    }
                }
            }

            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                // A failed blob type query stops before the key is decoded, and no change flag is
                // written.
                ResultVo result = NetResultCode.toResultVo(netResultVo);
                applyResult.setResultCode(result.getResultCode());
                applyResult.setResultDesc(result.getResultDesc());
                String resultCode = result.getResultCode() + "";
                String resultDesc = result.getResultDesc();
                if (isUserCert) {
                    updateUserInfoCall.updateUserInfoCallBack(applyResult);
                }else{
                    updateEntInfoCall.updateEntInfoCallBack(applyResult);
                }
                ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
            }
        });
    }

    /**
     * Continues a certificate application once the PIN step is done. A null enterprise callback
     * selects the user path, so exactly one of the two is expected. A failed PIN result is
     * forwarded unchanged. On success the set PIN is kept in extraInfo for the later steps.
     */
    public final void handlePinResult(final boolean isContainerExists, final String algorithm, PinResultVo pinResult, final ApplyEnterpriseCertCallBack applyEnterCertCall, final ApplyUserCertCallBack applyUserCertCall){
        if (pinResult.getResultCode() != ResultCode.SAR_OK.code) {
            applyResult.setResultCode(pinResult.getResultCode());
            applyResult.setResultDesc(pinResult.getResultDesc());
            if (applyEnterCertCall == null) {
                applyUserCertCall.applyUserCertCallBack(applyResult);
            } else {
                applyEnterCertCall.applyEnterpriseCertCallBack(applyResult);
            }
            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, String.valueOf(pinResult.getResultCode()), pinResult.getResultDesc());
        } else {
            extraInfo = pinResult.getSetPin();
            // Only WTNC and WTC show the progress dialog. The wrapped callbacks below dismiss it
            // before handing the result on.
            if ("WTNC".equals(algorithm) || "WTC".equals(algorithm)) {
                dialog.showRoundProcessDialogloading(context);
                if (!isContainerExists) {
                    ApiHelper.logInfo("---申请个人证书--->>>", "容器不存在，创建容器");
                    if (applyEnterCertCall == null) {
                        // Only the non-null callback is wrapped; the other is passed through as
                        // null, so the callee sees the same one-of-two choice.
                        createContainer(algorithm, applyEnterCertCall, new ApplyUserCertCallBack() {
                            @Override
                            public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                                dialog.dissmissProcessDialog(context);
                                applyUserCertCall.applyUserCertCallBack(applyCertResultVo);
                            }
                        });
                    } else {
                        createContainer(algorithm, new ApplyEnterpriseCertCallBack() {
                            @Override
                            public void applyEnterpriseCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                                dialog.dissmissProcessDialog(context);
                                applyEnterCertCall.applyEnterpriseCertCallBack(applyCertResultVo);
                            }
                        }, applyUserCertCall);
                    }
                } else {
                    ApiHelper.logInfo("---申请个人证书--->>>", "容器存在，生成密钥对");
                    applyUserCert(extraInfo, algorithm, new ApplyUserCertCallBack() {
                        @Override
                        public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                            // A missing certificate means a key pair is generated and a new
                            // certificate applied for. Any other result, success included, is
                            // forwarded as is.
                            if (applyCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
                                if (applyEnterCertCall == null) {
                                    applyCertWithKeyPair(extraInfo, algorithm, applyEnterCertCall, new ApplyUserCertCallBack() {
                                        @Override
                                        public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResultVo) {
                                            dialog.dissmissProcessDialog(context);
                                            applyUserCertCall.applyUserCertCallBack(applyUserCertResultVo);
                                        }
                                    });
                                } else {
                                    applyCertWithKeyPair(extraInfo, algorithm, new ApplyEnterpriseCertCallBack() {
                                        @Override
                                        public void applyEnterpriseCertCallBack(ApplyCertResultVo applyEntCertResultVo) {
                                            dialog.dissmissProcessDialog(context);
                                            applyEnterCertCall.applyEnterpriseCertCallBack(applyEntCertResultVo);
                                        }
                                    }, applyUserCertCall);
                                }
                            } else {
                                if (applyEnterCertCall == null) {
                                    applyUserCertCall.applyUserCertCallBack(applyCertResultVo);
                                } else {
                                    applyEnterCertCall.applyEnterpriseCertCallBack(applyCertResultVo);
                                }
                            }
                        }
                    });
                }
            } else {
                if (!isContainerExists) {
                    // The return keeps the existing-container path from running once a container
                    // is being created.
                    createContainer(extraInfo, applyEnterCertCall, applyUserCertCall);
                    return;
                }
                applyUserCert(extraInfo, algorithm, new ApplyUserCertCallBack() {
                    @Override
                    public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                        if (applyCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
                            // This path always passes "WNC" as the algorithm, whatever algorithm
                            // was given.
                            applyCertWithKeyPair(extraInfo, "WNC", applyEnterCertCall, applyUserCertCall);
                        } else {
                            if (applyEnterCertCall == null) {
                                applyUserCertCall.applyUserCertCallBack(applyCertResultVo);
                            } else {
                                applyEnterCertCall.applyEnterpriseCertCallBack(applyCertResultVo);
                            }
                        }
                    }
                });
            }
        }
    }
}
