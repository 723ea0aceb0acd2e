package app.cert.apply;

import android.content.Context;
import android.util.Base64;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.cert.parse.ApplicationDao;
import app.core.CertParser;
import app.core.CryptoDevice;
import app.core.NetClient;
import app.crypto.sof.api.KeyHolder;

import java.util.Arrays;
import java.util.UUID;

/**
 * Holds the shared state for one certificate flow: names, handles, tokens and result objects.
 * Results go back only through the given callbacks. csrResult and applyResult are reused fields,
 * so they must be set before any flow writes to them.
 */
public class CertApplier implements KeyHolder {
    public ApplicationDao containerStore;

    public String authCode,accessToken;
    public String certApplyNo;
    public String appName,containerName;
    public String userName;
    // 密钥容器及密钥对操作对象
    public CryptoDevice certExporter;
    public NetClient netClient;
    public Long appHandle, containerHandle;
    public GenCSRResultVo csrResult;
    public ApplyCertResultVo applyResult;
    public CertParser certParser;
    public boolean doubleCert;//是否双证
    public String algorithm;
    public int state;
    public Context context;
    public int stage;
    /** 加载提示框 **/
    public static RoundProcessDialog dialog = new RoundProcessDialog();
    public ApplyCertResultVo certResult;
    public User user;
    public Enterprise enterprise;
    public int keyUsage;
    public int isDouble;
    public int algType;
    public String algorithm2;
    /**
     * 申请个人证书
     */
    public final void applyUserCert(final String pin, final String keyLabel, final ApplyUserCertCallBack callback) {
        final ApplyCertResultVo result = new ApplyCertResultVo();

        AppInfo appInfo = containerStore.queryAppInfo(appName);
        String appNo = appInfo.getApplicationNo();
        ApiHelper.logInfo("---申请个人证书--->>>","应用编号"+appNo);

        netClient.requestUserCert(authCode, appNo, containerName, new NetResultCallBack() {

            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
                result.setResultCode(resultVo.getResultCode());
                result.setResultDesc(resultVo.getResultDesc());
                callback.applyUserCertCallBack(result);
                // The caller is notified before the dialog is hidden and the failure is logged.
                dialog.dissmissProcessDialog(context);  // 隐藏对话框
                ApiHelper.addUserLog(appName,containerName, userName, stage, 2, result.getResultCode()+"",result.getResultDesc());
            }

            @Override
            public void getSuccessResult(final NetResultVo netResultVo) {
                final String sign = netResultVo.getSignCert();
                netResultVo.getEncCert();
                // A missing or empty signing certificate is reported as SAR_CERT_NOT_EXIST with no
                // description set.
                if(sign==null||sign.length()==0){
                    result.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                    callback.applyUserCertCallBack(result);
                }else{
                    byte[] signCert = null;
                    CertInfo certInfo = null;
                    // 1- 解析签名证书

                    try {
                        signCert = Base64.decode(sign, Base64.NO_WRAP);
                        certInfo=certParser.parseCert(signCert);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        result.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
                        result.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
                        callback.applyUserCertCallBack(result);
                        ApiHelper.addUserLog(appName,containerName, userName, stage, 2, result.getResultCode()+"", result.getResultDesc());
                        // This return is needed because certInfo stays null after a decode or
                        // parse failure.
                        return;
                    }
                    String pubKey = certInfo.getPublicKey();
                    // DER头：SM2公钥的SubjectPublicKeyInfo前缀
                    byte header[] =new byte[27];
                    header[0] = (byte) 0x30;
                    header[1] = (byte) 0x59;
                    header[2] = (byte) 0x30;
                    header[3] = (byte) 0x13;
                    header[4] = (byte) 0x06;
                    header[5] = (byte) 0x07;
                    header[6] = (byte) 0x2A;
                    header[7] = (byte) 0x86;
                    header[8] = (byte) 0x48;
                    header[9] = (byte) 0xCE;
                    header[10]= (byte) 0x3D;
                    header[11]= (byte) 0x02;
                    header[12]= (byte) 0x01;
                    header[13]= (byte) 0x06;
                    header[14]= (byte) 0x08;
                    header[15]= (byte) 0x2A;
                    header[16]= (byte) 0x81;
                    header[17]= (byte) 0x1C;
                    header[18]= (byte) 0xCF;
                    header[19]= (byte) 0x55;
                    header[20]= (byte) 0x01;
                    header[21]= (byte) 0x82;
                    header[22]= (byte) 0x2D;
                    header[23]= (byte) 0x03;
                    header[24]= (byte) 0x42;
                    header[25]= (byte) 0x00;
                    header[26]= (byte) 0x04;
                    String base64_header = ApiHelper.base64Encode(header);
                    // Joining two Base64 strings gives the Base64 of the joined bytes only when
                    // the first part has no padding. The 27-byte header encodes to exactly 36
                    // characters with no '=', because 27 is a multiple of 3. Changing the header
                    // length breaks this concatenation.
                    String digestBase64 = base64_header + pubKey;
                    handleApplyResult(CertApplier.this, netResultVo, pin, keyLabel, digestBase64, callback);
                }
            }
        });
    }

    // 生成CSR
    public final void prepareCsr(final String pinCode, final String certNo,
                            final GenUserCSRCallBack userBack, final GenEnterpriseCSRCallBack entBack) {
        AppInfo appInfo = null, appInfo2 = null;
        // 1) - 判断密钥容器是否生成过（用容器名称查询是否存在）
        ContainerInfo containerInfo = containerStore.queryContainerInfo(appName, containerName);
        ApiHelper.logInfo("----appName---->",appName+"...0");
        if (containerInfo != null && !ApiHelper.isEmpty(containerInfo.getContainerName())) {
            // The container already exists, so appInfo is still null here and the call is flagged
            // as existing.
            generateCsr(appInfo, true, pinCode, certNo, userBack, entBack);
        } else {
            ApiHelper.logInfo("----appName---->",appName+"...1");
            appInfo = containerStore.queryAppInfo(appName);
            int appIsUpload = appInfo.getAppIsUpload();
            // 2) - 判断应用是否上传过（用应用名称查询）
            if (appIsUpload == 0) {
                final AppInfo appInfo3= appInfo;
                int mkeyIsUpload = containerStore.queryMKeyInfo().getIsUpload();
                // 3) - 判断移动终端是否上传过
                if (mkeyIsUpload == 0) {
                    //上传软密码设备
                    ApiHelper.logInfo("*************生成CSR********","********上传软密码设备******");
                    netClient.uploadPin(authCode,accessToken,appName, new NetResultCallBack() {

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            // The upload flag is stored before genCsr, so later calls skip the
                            // upload step.
                            containerStore.updateMkeyIsUpload(accessToken,1);
                            genCsr(appInfo3, pinCode, certNo, userBack, entBack);
                        }

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {
                            ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
                            csrResult.setResultCode(resultVo.getResultCode());
                            csrResult.setResultDesc(resultVo.getResultDesc());
                            if (userBack != null) {
                                userBack.genUserCSRCallBack(csrResult);
                            } else {
                                entBack.genEnterpriseCSRCallBack(csrResult);
                            }
                            ApiHelper.addUserLog(appName,containerName, userName, stage, 2, resultVo.getResultCode()+"",resultVo.getResultDesc());
                        }
                    });
                } else {
                    genCsr(appInfo3, pinCode, certNo, userBack, entBack);
                }
            } else {
                appInfo2 = appInfo;
                // The app was already uploaded, so the CSR is generated with the app info and the
                // existing flag set to false.
                generateCsr(appInfo2, false, pinCode, certNo, userBack, entBack);
            }
        }
    }


    // 更新证书
    public final void updateCert(final String pin, final String certLabel, UpdateCertCallBack callback) {
        ApiHelper.logInfo("---------asyName---1----->","算法标识"+algorithm2);
        ApiHelper.logInfo("---------containerHandle---2----->","容器句柄："+containerHandle);
        ApiHelper.logInfo("---------pin---3----->","pin：******");
        // algorithm2 must be non-null, because equals is called on it.
        if (algorithm2.equals("THRESHOLD")) {
            algType = 3;
            // The threshold id is a random UUID with its four dashes removed, which leaves 32 hex
            // characters.
            UUID uuid = UUID.randomUUID();
            applyThresholdCert(certLabel, pin, uuid.toString().replace("-", ""), null, null, callback);
        } else {
            // Non-threshold algorithms renew through KeyGenTask in "UPDATE_CERT" mode.
            KeyGenTask application = new KeyGenTask("UPDATE_CERT", algorithm2, pin, certLabel, "");
            application.updateCallBack = callback;
            application.execute();
        }
    }

    public final void handleReapplyResult(final String pin, final String certType, Boolean isRenew, PinResultVo pinResultVo, ReApplyUserCertCallBack reApplyUserCertCallBack, ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
        // On a failed PIN check, the user callback is preferred over the enterprise one. If both
        // are null, the failure is only logged.
        if(pinResultVo.getResultCode() != PinResultCode.SAR_OK.code){
            certResult = new ApplyCertResultVo();
            certResult.setResultCode(pinResultVo.getResultCode());
            certResult.setResultDesc(pinResultVo.getResultDesc());
            if (reApplyUserCertCallBack != null) {
                reApplyUserCertCallBack.reApplyUserCertCallBack(certResult);
            } else {
                if(reApplyEnterpriseCertCallBack != null){
                    reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(certResult);
                }
            }
            ApiHelper.addUserLog(appName,containerName, userName, stage, 2, pinResultVo.getResultCode()+"", pinResultVo.getResultDesc());
        } else {
            final String setPin = pinResultVo.getSetPin();
            // Unboxing isRenew throws NullPointerException if it is null.
            final boolean finalIsRenew = isRenew;
            // Final copies of the original callbacks are kept so the wrappers below can forward to
            // them while the parameters are reassigned.
            final ReApplyUserCertCallBack finalReApplyUserCertCallBack = reApplyUserCertCallBack;
            final ReApplyEnterpriseCertCallBack finalReApplyEnterpriseCertCallBack = reApplyEnterpriseCertCallBack;
            // For these two cert types, the loading dialog is shown, and the callback is wrapped
            // so the dialog is dismissed before the caller sees the result.
            if ("WTNC".equals(certType) || "WTC".equals(certType)) {
                dialog.showRoundProcessDialogloading(context);
                if(reApplyUserCertCallBack != null){
                    reApplyUserCertCallBack = new ReApplyUserCertCallBack() {
                        @Override
                        public void reApplyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                            dialog.dissmissProcessDialog(context);  // 隐藏对话框
                            finalReApplyUserCertCallBack.reApplyUserCertCallBack(applyCertResultVo);
                        }
                    };
                } else {
                    if (reApplyEnterpriseCertCallBack != null) {
                        reApplyEnterpriseCertCallBack = new ReApplyEnterpriseCertCallBack() {
                            @Override
                            public void reApplyEnterpriseCertCallBack(ApplyCertResultVo applyCertResultVo) {
                                dialog.dissmissProcessDialog(context);  // 隐藏对话框
                                finalReApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(applyCertResultVo);
                            }
                        };
                    } else {
                        return;
                    }

                }
            }
            reapplyCert(pin, certType, finalIsRenew, setPin, reApplyUserCertCallBack, reApplyEnterpriseCertCallBack);
        }
    }

    /**
     * 门限申请证书
     * @param certLabel 证书别名
     * @param pin pin码
     * @param thresholdNo 门限算法唯一标识
     */
    public final void applyThresholdCert(final String certLabel, final String pin, final String thresholdNo, final ApplyEnterpriseCertCallBack entCallback, final ApplyUserCertCallBack userCallback, final UpdateCertCallBack updCallback) {
        // At most one callback is notified, in the order enterprise, then user, then update.
        netClient.requestThresholdCert(containerName, appName, accessToken, pin, thresholdNo, new NetResultCallBack() {
            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
                applyResult.setResultCode(resultVo.getResultCode());
                applyResult.setResultDesc(resultVo.getResultDesc());
                if (entCallback != null) {
                    entCallback.applyEnterpriseCertCallBack(applyResult);
                } else {
                    if (userCallback != null) {
                        userCallback.applyUserCertCallBack(applyResult);
                    } else {
                        if (updCallback != null) {
                            updCallback.updateCertCallBack(applyResult);
                        }
                    }
                }
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--部分公钥p1-->>"+netResultVo.getP1());
                byte[] p1 = null;
                try {
                    // p1 comes Base64-encoded from the server and is passed in raw form to key
                    // generation.
                    p1 = Base64.decode(netResultVo.getP1(), Base64.NO_WRAP);
                }catch (Exception e) {
                    applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                    applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                    if (entCallback != null) {
                        entCallback.applyEnterpriseCertCallBack(applyResult);
                        return;
                    } else {
                        if (userCallback != null) {
                            userCallback.applyUserCertCallBack(applyResult);
                            return;
                        } else {
                            if (updCallback != null) {
                                updCallback.updateCertCallBack(applyResult);
                                return;
                            }
                        }
                    }
                }
                ApiHelper.logInfo("---门限算法申请证书-->>>","---门限算法唯一标识thresholdNo--->>>"+thresholdNo);

                // The threshold id is written to the container record before key generation, so it
                // stays recorded even if generation fails.
                containerStore.updateContainerCertNo(appName,containerName,-1L,-1,thresholdNo);
                // keyBlob receives the key generation output. The length passed in starts at 237.
                byte[] keyBlob = new byte[300];
                Integer blobLen = new Integer(237);
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--生成秘钥对--pin-->>******");
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--生成秘钥对--p1-->>"+Arrays.toString(p1));
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--生成秘钥对--p1Len-->>"+p1.length);
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--容器句柄-->>"+containerHandle);
                int genflag = certExporter.generateKeyPair(containerHandle,pin,p1,p1.length,keyBlob,blobLen);
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--生成秘钥对结果-->>"+genflag);
                // A return value of 0 from generateKeyPair means success. Any other value is
                // reported as SAR_CERT_APPLY_FAILED.
                if(genflag == 0){
                    String publicKeyString = ApiHelper.base64EncodePrefix(keyBlob,blobLen);
                    ApiHelper.logInfo("---申请证书--->>>","---SM2门限--公钥-->>"+publicKeyString);
                    // An apply (enterprise or user) and an update take different network
                    // callbacks. Only the update path receives the raw key blob.
                    if (entCallback != null || userCallback != null) {
                        ApiHelper.logInfo("---申请证书--->>>","---SM2门限--申请证书--pin-->>******");
                        // The public key string built from keyBlob and blobLen goes to the server
                        // along with the applicant's details.
                        netClient.requestCertDetail(certApplyNo, authCode, algType, state,new UserApplyNetCallback(CertApplier.this,
                                userCallback, entCallback, appName, containerName, user, enterprise, publicKeyString, pin, certLabel, algType, isDouble, accessToken, certApplyNo, authCode, keyUsage, "extend"));
                    } else if (updCallback != null) {
                        netClient.requestCertDetail(certApplyNo, authCode, algType, state,new CertUpdateNetCallback(CertApplier.this,
                                keyBlob, blobLen, pin, certLabel, updCallback));
                    }
                } else {
                    applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                    applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                    if (entCallback != null) {
                        entCallback.applyEnterpriseCertCallBack(applyResult);
                    } else {
                        if (userCallback != null) {
                            userCallback.applyUserCertCallBack(applyResult);
                        } else {
                            if (updCallback != null) {
                                updCallback.updateCertCallBack(applyResult);
                            }
                        }
                    }
                }
            }
        });
    }

    // 申请
    // -- 1-添加密钥容器
    // -- 2-生成CSR
    public final void generateAndStoreCsr(final String pinCode,final String certNo,final String keyId,final GenUserCSRCallBack userBack,final GenEnterpriseCSRCallBack entBack) {
        // 1 添加密钥容器
        int flag = certExporter.openContainer(appHandle, containerName, containerHandle);
        // A return value of 0 from openContainer means the container was created. Only then is it
        // recorded locally.
        if (flag == 0) {
            // The record is inserted before the CSR is built, so it exists even if CSR generation
            // fails later. prepareCsr then finds it by app and container name and takes the
            // existing-container branch.
            ContainerInfo containerInfo = new ContainerInfo();
            containerInfo.setAppName(appName);
            containerInfo.setContainerName(containerName);
            containerInfo.setIsDouble(doubleCert ? 1 : 0);
            // No certificate exists yet. The record only marks the container and its apply number.
            containerInfo.setIsCertExist(0);
            containerInfo.setCertApplyNo(certApplyNo);
            containerStore.insertContainerInfo(containerInfo);
            // 2 生成CSR
            buildCsr(pinCode, certNo, keyId, userBack, entBack);
        } else {
            // 添加密钥容器失败
            csrResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
            csrResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
            // When userBack is null, entBack must be non-null.
            if (userBack != null) {
                userBack.genUserCSRCallBack(csrResult);
            } else {
                entBack.genEnterpriseCSRCallBack(csrResult);
            }
            ApiHelper.addUserLog(appName,containerName, userName, stage, 2, ResultCode.SAR_UNKNOWN_ERR.code+"", ResultCode.SAR_UNKNOWN_ERR.description);
        }
    }

}
