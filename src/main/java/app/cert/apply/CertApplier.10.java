package app.cert.apply;

import android.content.Context;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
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
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import app.config.ApiHelper;
import app.config.AppConfig;
import app.config.NetResultCode;
import app.config.PinResultCode;
import app.config.ResultCode;
import sdk.mkey.soft.core.impl.device.api.CertParser;
import sdk.mkey.soft.core.impl.device.api.CryptoDevice;
import sdk.mkey.soft.core.impl.device.api.NetClient;
import app.cert.parse.ApplicationDao;
import app.crypto.sof.api.KeyHolder;
import sdk.mkey.soft.core.impl.cert.api.PinManager;
import java.util.HashMap;

// Handles certificate application, update, CSR generation, parameter checks
// for saving certificates, certificate import and PIN initialisation.
public class CertApplier implements KeyHolder {
    /**
     * A single dialog instance is shared across all instances. Showing it from one flow and
     * dismissing it from another affects both.
     */
    public static RoundProcessDialog dialog = new RoundProcessDialog();

    public Context context;
    public PinManager pinHandler;
    public ApplicationDao containerStore;
    public CryptoDevice certExporter;
    public NetClient netClient;
    public CertParser certParser;

    public String authCode,accessToken,userName;
    public String appName,containerName,extraInfo;
    public Long appHandle, containerHandle;
    public Enterprise enterprise;
    public User user;
    public int state,stage,keyUsage;
    public boolean doubleCert;
    public ApplyCertResultVo applyResult;
    public GenCSRResultVo csrResult;

    public void updateCertificate(final boolean isUpdataUser, String pinMode, final UpdateUserInfoCallBack ucb, final UpdateEntInfoCallBack ecb) {

        ContainerInfo updataInfo = containerStore.queryContainerInfo(appName, containerName);
        if (updataInfo != null) {
            int isCertExist = updataInfo.getIsCertExist();
            if (isCertExist != 1) { // 容器下无证书
                String resultCode1 = Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code,16);
                String resultDesc1 = ResultCode.SAR_CERT_NOT_EXIST.desc;
                if (isUpdataUser) {
                    applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                    applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.desc);
                    ucb.updateUserInfoCallBack(applyResult);
                }else {
                    applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                    applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.desc);
                    ecb.updateEntInfoCallBack(applyResult);
                }
                ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
                return;
            }else { // 容器下有证书

                final long certNo = updataInfo.getCertNo();

                int certChange = updataInfo.getCertChangeFlag();  // 判断容器是否正在进行其他操作
                ApiHelper.logInfo("------certChange------>","证书变更标识" + certChange);

                // Only change flags 0 and 3 may continue. Flag 1 reports the unfinished-extension
                // code, and any other non-zero flag reports the unfinished-update code. In both
                // cases the callback runs, then the log entry is written, and the method returns.
                if (certChange!=0 && certChange != 3) {  // 容器中正在进行其他变更操作
                    if (certChange == 1) { // 延期操作未完成
                        applyResult.setResultCode(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.desc);
                        ApiHelper.addUserLog(appName, containerName, userName,stage,2,""+ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.code,ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.desc);
                    }else {
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.desc);
                        ApiHelper.addUserLog(appName, containerName, userName,stage,2,""+ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.code,ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.desc);
                    }
                    if (!isUpdataUser) {
                        ecb.updateEntInfoCallBack(applyResult);
                    } else {
                        ucb.updateUserInfoCallBack(applyResult);
                    }
                    return;
                }

                // The signing certificate is exported into a fixed 2000-byte buffer. Only the
                // first certLen bytes are copied out and parsed, so the unused tail of the buffer
                // never reaches the parser.
                byte[] cert = new byte[2000]; // 导出签名证书
                final Integer certLen = 221;
                int certResult = certExporter.exportCertificate(containerHandle, true, cert, certLen);
                ApiHelper.logInfo("----更新证书用户信息--->>>","---导出证书结果码--->>>"+Integer.toString(certResult,16)+"--证书长度-->>"+certLen);

                if (certResult == 0) {
                    // 拷贝证书的字节
                    final byte[] certCopy = new byte[certLen];   System.arraycopy(cert, 0, certCopy, 0, certLen);

                    CertInfo certInfo = certParser.parseCert(certCopy);
                    final String certificatePublicKey;
                    // If parsing yields no CertInfo, there is no public key to send. The update
                    // then stops with the user or enterprise update-failed code, chosen by
                    // isUpdataUser.
                    if (null == certInfo) { // 根据证书获取不到证书的公钥
                        if (isUpdataUser) {
                            String resultCode1 = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code,16);
                            String resultDesc1 = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.desc;
                            applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                            applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.desc);
                            ucb.updateUserInfoCallBack(applyResult);
                            ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
                        }else {
                            String resultCode1 = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code,16);
                            String resultDesc1 = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.desc;
                            applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                            applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.desc);
                            ecb.updateEntInfoCallBack(applyResult);
                            ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
                        }
                        return;
                    }else { // 根据证书能获取到证书的公钥
                        certificatePublicKey = certInfo.getPublicKey();
                        // 验证PIN码
                        if ("WTNC".equals(pinMode)) {
                            ((CertPinManager) pinHandler).checkPinInteractive(new EntInfoPinCallBack(this,ecb,isUpdataUser,pinMode,certNo,certificatePublicKey,certChange,ucb));
                            return;
                        }
                        if ("WTC".equals(pinMode)) {
                            ((CertPinManager) pinHandler).checkPin(new PinCheckCallback(this,ecb,isUpdataUser,pinMode,certNo,certificatePublicKey,certChange,ucb));
                            return;
                        }
                        // Every other PIN mode is verified synchronously. The PIN it returns is
                        // kept in extraInfo, because updateCert needs it when certChange is 3.
                        PinResultVo pinVoRe = ((CertPinManager) pinHandler).verifyPin(pinMode,0);   // 其他模式
                        extraInfo = pinVoRe.getSetPin();
                        int pinCode = pinVoRe.getResultCode();
                        if (pinCode != ResultCode.SAR_OK.code) {
                            applyResult.setResultCode(pinCode);
                            applyResult.setResultDesc(pinVoRe.getResultDesc());
                            if (isUpdataUser) {
                                ucb.updateUserInfoCallBack(applyResult);
                            }else {
                                ecb.updateEntInfoCallBack(applyResult);
                            }
                            ApiHelper.addUserLog(appName, containerName, userName,stage,2,""+pinCode,pinVoRe.getResultDesc());
                            return;
                        }
                    }

                    // certChange can only be 0 or 3 here because of the guard above. A value of 3
                    // re-applies the signing certificate through updateCert, and extraInfo carries
                    // the PIN for it. A value of 0 only updates the certificate's user or
                    // enterprise information.
                    if (certChange != 0) {  // 证书变更标识为3时需重新申请签名证书
                        updateCert(extraInfo, pinMode,new UserCertApplyCallback(this,isUpdataUser,pinMode,certNo,certificatePublicKey,ucb,ecb));
                        return;
                    }else {

                        updateCertInfo(isUpdataUser,pinMode,certNo,certificatePublicKey,ucb,ecb);
                        return;
                    }
                } // 导出证书失败
                else {
                    String resultCode1,resultDesc1;
                    if (isUpdataUser) {
                        resultCode1 = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code,16);
                        resultDesc1 = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.desc;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.desc);
                        ucb.updateUserInfoCallBack(applyResult);
                    }else {
                        resultCode1 = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code,16);
                        resultDesc1 = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.desc;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.desc);
                        ecb.updateEntInfoCallBack(applyResult);
                    }
                    ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
                    return;
                }
            }
        }else {
            // A missing container record is reported the same way as a container without a
            // certificate.
            String resultCode1,resultDesc1;
            if (isUpdataUser) {
                resultCode1 = Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code,16);
                resultDesc1 = ResultCode.SAR_CERT_NOT_EXIST.desc;
                applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.desc);
                ucb.updateUserInfoCallBack(applyResult);
            }else {
                resultCode1 = Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code,16);
                resultDesc1 = ResultCode.SAR_CERT_NOT_EXIST.desc;
                applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.desc);
                ecb.updateEntInfoCallBack(applyResult);
            }
            ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
            return;
        }
    }

    //---------------------生成CSR---------------------\\
    // 根据PIN校验结果生成CSR，WTNC/WTC模式下显示等待框
    public final void generateCsr(boolean isUser, String operationType, String pinMode, PinResultVo pinVo, final GenUserCSRCallBack genUserCallBack, final GenEnterpriseCSRCallBack genEnterCallBack) {
        // A failed PIN result is passed on unchanged. Exactly one callback is used: the user one
        // if it is non-null, otherwise the enterprise one. So at least one of the two must be
        // non-null.
        if (pinVo.getResultCode() != ResultCode.SAR_OK.code) {
            csrResult = new GenCSRResultVo();
            csrResult.setResultCode(pinVo.getResultCode());
            csrResult.setResultDesc(pinVo.getResultDesc());
            if (genUserCallBack != null) {
                genUserCallBack.genUserCSRCallBack(csrResult);
            } else {
                genEnterCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            ApiHelper.addUserLog(appName,containerName,userName,stage,2,""+pinVo.getResultCode(),pinVo.getResultDesc());
            return;
        }
        String pin = pinVo.getSetPin();
        extraInfo = pin;
        ApiHelper.logInfo("生成csr的pin码", "该pin值为：" + "******");
        // Modes other than WTNC and WTC show no waiting dialog. They pass a null pinMode down to
        // CSR generation.
        if (!"WTNC".equals(pinMode) && !"WTC".equals(pinMode)) {
            if (isUser) {
                genUserCsr(operationType, pin, null, genUserCallBack, genEnterCallBack);
                return;
            }
            genEnterpriseCsr(operationType, pin, null, genUserCallBack, genEnterCallBack);
            return;
        }
        // The dialog is static and shared by every CertApplier. Only the non-null callback is
        // wrapped, so the dialog is dismissed before the caller sees the result, whichever path
        // produces it.
        dialog.showRoundProcessDialogloading(context);
        // 回调前关闭等待框
        GenUserCSRCallBack userCb = genUserCallBack;
        GenEnterpriseCSRCallBack enterCb = genEnterCallBack;
        if (genUserCallBack != null) {
            userCb = new GenUserCSRCallBack() {
                @Override
                public void genUserCSRCallBack(GenCSRResultVo resultVo) {
                    dialog.dissmissProcessDialog(context);
                    genUserCallBack.genUserCSRCallBack(resultVo);
                }
            };
        } else {
            enterCb = new GenEnterpriseCSRCallBack() {
                @Override
                public void genEnterpriseCSRCallBack(GenCSRResultVo resultVo) {
                    dialog.dissmissProcessDialog(context);
                    genEnterCallBack.genEnterpriseCSRCallBack(resultVo);
                }
            };
        }
        if (isUser) {
            genUserCsr(operationType, pin, pinMode, userCb, enterCb);
            return;
        }
        genEnterpriseCsr(operationType, pin, pinMode, userCb, enterCb);
    }

    // 校验保存签名证书和加密证书所需的参数
    public final boolean saveEncCert(String signCert, String encCert, String pinIndex, EncKeyInfo encKeyInfo, SaveCertCallBack saveCertCallBack) {

        ResultVo resultVo = new ResultVo();
        HashMap<String, Object> encMap = new HashMap<String, Object>();
        encMap.put("signCert", signCert);
        encMap.put("pin", pinIndex);
        if (doubleCert) {
            // For double certificates a null encKeyInfo is rejected before use, because getSymAlg
            // is read from it just below.
            if (encKeyInfo == null) {
                resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
                resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.desc);
                saveCertCallBack.saveCertCallBack(resultVo);
                return false;
            }
            encMap.put("encCert", encCert);
            encMap.put("encKeyInfo", encKeyInfo);
            encMap.put("symAlg",encKeyInfo.getSymAlg());
            ApiHelper.logInfo("----------------symAlg-----1--------------->", "---------<<" + encKeyInfo.getSymAlg());
        }
        resultVo = ApiHelper.validateParams(encMap);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {    // 参入数据错误
            saveCertCallBack.saveCertCallBack(resultVo);
            return false;
        }
        return true;
    }

    // 单证书和双证书的本地导入；
    public final boolean importCert(String certType, byte[] signCert, byte[] exchangeCert) {

        // certType must be exactly "signleCert" or "doubleCert". Any other value returns false
        // with no report. A null value throws.
        if (certType.equals("signleCert")) {  // 导入签名证书---单证书
            int signExpCodeSign = certExporter.importCertificate(containerHandle, true, signCert, signCert.length);
            ApiHelper.logInfo("-----导入单证书结果------>>", "结果码" + signExpCodeSign);
            if (signExpCodeSign == 0) {
                containerStore.updateContainerIsCertImport(appName, containerName, 1); // 表示证书已经导入
                // After a single-certificate import, the container's certificate number is set to
                // 0. The double-certificate branch does not do this.
                containerStore.updateContainerCertNo(appName, containerName, 0L, 1, "");
                return true;
            } else {
                reportSaveFailure();
                return false;
            }
        }else if (certType.equals("doubleCert")) {  // 导入双证书
            int signExpCode = certExporter.importCertificate(containerHandle, true, signCert, signCert.length);
            if (signExpCode == 0) {
                // The exchange certificate is imported only after the signing certificate
                // succeeds. The container is marked as imported only when both succeed.
                int encExpCode = certExporter.importCertificate(containerHandle, false, exchangeCert, exchangeCert.length);
                if (encExpCode == 0) {
                    // 表示证书已经导入
                    containerStore.updateContainerIsCertImport(appName, containerName, 1);
                    return true;
                } else {
                    reportSaveFailure();
                    return false;
                }
            } else {
                reportSaveFailure();
                return false;
            }
        }
        return false;
    }

    // 将应用PIN由默认值修改为新PIN，成功后记录标识
    public final int initAppPin(String pin) {
        // The PIN is changed from the hashed default to the given PIN. The retry limit is parsed
        // from a config string, so a non-numeric value throws NumberFormatException.
        String defaultPin = MKeyManager.hashString("666666", (Long) null);
        String retryCount = AppConfig.maxRetryCount;
        int result = certExporter.changePin(appHandle, defaultPin, pin, Integer.valueOf(retryCount));
        // The app PIN flag is set only on SAR_OK. The device result code is returned unchanged
        // either way.
        if (result == PinResultCode.SAR_OK.code) {
            containerStore.updateAppPinFlag(appName, 1);
        }
        return result;
    }

    //---------------证书导出用户信息----------------\\
    public String exportCertificate() {
        // stage is set before exporting, so log entries written during the export carry 17.
        stage = 17;
        String certInfo = exportCert(true);
        return certInfo;
    }

    //---------------申请企业证书---------------------\\
    // 使用WTC模式。
    public void applyEnterpriseCert2(Enterprise ent, int keyUsage, String pinMode, ApplyEnterpriseCertCallBack enterCallBack) {
        // pinMode is not used here; the apply always runs in WTC mode. user is cleared so the
        // request goes down the enterprise path.
        this.keyUsage = keyUsage;
        stage = 8;
        enterprise = ent;
        user = null;
        applyCert(enterprise, user, "WTC", enterCallBack, null);
    }
    //----------------申请证书------------------\\
    public final void applyCert2(Enterprise enterprise, User user, String pinMode, ApplyEnterpriseCertCallBack enterCB, ApplyUserCertCallBack userCB) {

        final AppInfo appInfo;
        boolean certFlag;
        ApplyEnterpriseCertCallBack enterCallBack;
        ApplyUserCertCallBack userCallBack;

        ApiHelper.logInfo("---pin1-->>","pin模式："+pinMode);

        ContainerInfo containerInfo = containerStore.queryContainerInfo(appName, containerName);
        if (containerInfo != null) {
            int isCertExist = containerInfo.getIsCertExist();   // 容器下是否存有证书
            ApiHelper.logInfo("证书生成标识","证书生成标识"+isCertExist);
            // 证书已生成，不可申请
            if (isCertExist != 0) {
                applyResult.setResultCode(ResultCode.SAR_CERT_EXIST.code);
                applyResult.setResultDesc(ResultCode.SAR_CERT_EXIST.desc);
                if (enterprise!=null && user==null) {
                    enterCB.applyEnterpriseCertCallBack(applyResult);
                }else if(enterprise == null && user!=null) {
                    userCB.applyUserCertCallBack(applyResult);
                }
                ApiHelper.addUserLog(appName,containerName,userName,stage,2,Integer.toString(ResultCode.SAR_CERT_EXIST.code),ResultCode.SAR_CERT_EXIST.desc);
                return;
            }
            // 证书未生成，可以申请
            appInfo = null;
            if (enterprise!=null && user==null) {
               certFlag = true;
                enterCallBack = enterCB;
                userCallBack = null;
                applyCertWithPin(appInfo, certFlag, pinMode, enterCallBack, userCallBack);
            }else if(enterprise == null && user!=null) {
                certFlag = true;
                enterCallBack = null;
                userCallBack = userCB;
                applyCertWithPin(appInfo, certFlag, pinMode, enterCallBack, userCallBack);
            }
            return;
        }
        // No container record exists yet, so the app and, if needed, the soft key device must be
        // uploaded before applying.
        userCallBack = userCB;

        appInfo = containerStore.queryAppInfo(appName);
        // 判断app是否已上传
        if (appInfo.getAppIsUpload() == 0) {  // app未上传
            // 判断软密码设备是否已上传
            if (containerStore.queryMKeyInfo().getIsUpload() == 0) {  // 未上传则先上传软密码设备

                ApiHelper.logInfo("*************申请证书********","********上传软密码设备******");
                netClient.uploadDevice(authCode,accessToken,appName,new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        // The device is marked as uploaded before the app upload starts. A later
                        // call then skips straight to uploading the app, even if that app upload
                        // fails.
                        containerStore.updateMkeyIsUpload(accessToken,1); // 标记软密码设备已上传
                        netClient.uploadApp(userName,authCode,accessToken,appName,new ApplyCertCallback(CertApplier.this,enterprise,user,appInfo,pinMode,enterCB,userCB));
                    }

                    @Override
                    public void getFailureResult(NetResultVo resultVo) {
                        // The network result is converted to a ResultVo. It is sent to the
                        // enterprise callback if one is set, otherwise to the user callback.
                        ResultVo resultVo1 = NetResultCode.toResultVo(resultVo);
                        applyResult.setResultCode(resultVo1.getResultCode());
                        applyResult.setResultDesc(resultVo1.getResultDesc());
                        ApplyEnterpriseCertCallBack aec = enterCB;
                        if (aec!=null){
                            enterCB.applyEnterpriseCertCallBack(applyResult);
                        }else {
                            ApplyUserCertCallBack auc = userCB;
                            if (auc!=null){
                                userCB.applyUserCertCallBack(applyResult);
                            }
                        }
                        ApiHelper.addUserLog(appName, containerName, userName,stage,2,""+resultVo1.getResultCode(),resultVo1.getResultDesc());
                    }
                });
            } else { // 已上传
                netClient.uploadApp(userName,authCode,accessToken,appName,new ApplyCertCallback(CertApplier.this,enterprise,user,appInfo,pinMode,enterCB,userCB));
            }
        } else {  // app已上传
            // The app is already uploaded, so certFlag is false. If neither or both of enterprise
            // and user are set, nothing is applied and no callback runs.
            if (enterprise!=null && user==null) {
                certFlag = false;
                enterCallBack = enterCB;
                userCallBack = null;
                applyCertWithPin(appInfo, certFlag, pinMode, enterCallBack, userCallBack);
            }else if (enterprise == null && user!=null){
                certFlag = false;
                enterCallBack = enterCB;
                applyCertWithPin(appInfo, certFlag, pinMode, enterCallBack, userCallBack);
            }
        }
    }

    public void updateEnterpriseInfo2(Enterprise ent, String pinMode, UpdateEntInfoCallBack entCallBack) {
        // Network connectivity is checked before the parameters. With no network, a fresh result
        // object reports a timeout.
        boolean net = ApiHelper.isNetworkConnected(context);
        if(!net){
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.desc);
            entCallBack.updateEntInfoCallBack(applyResult);
            return;
        }
        ApiHelper.logInfo("--------->","进入了变更企业证书用户信息");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ent", ent);
        map.put("updateEntInfoCallBack",entCallBack);
        ResultVo resultVo = ApiHelper.validateParams(map);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.code) { // 参数验证成功
            enterprise = ent;
            stage = 14;
            // The enterprise update always uses WTC mode and passes a null user callback. This is
            // correct only because isUpdataUser is false, which keeps every user branch unreached.
            updateCertificate(false,"WTC",null,entCallBack);
        } else { // 参数验证不成功
            // This branch reuses the existing applyResult, so it must already be set.
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            entCallBack.updateEntInfoCallBack(applyResult);
        }
    }

    public void reApplyEnterpriseCert(Enterprise enterprise, String oldPin, String newPin, ReApplyEnterpriseCertCallBack reCallBack) {
        // 默认使用WTC模式
        ApiHelper.logInfo("---补办企业--->>", "补办弹pin缓存");
        // Stage 12 is the enterprise re-apply. WTC mode is always used here.
        stage = 12;
        reApplyCert(oldPin, null, enterprise, "WTC", null, reCallBack);
    }

    public void applyUserCert2(User user, int keyUsage, String pinMode, ApplyUserCertCallBack userCallBack) {
        // enterprise is cleared so the apply takes the user path. pinMode is not used; WTC is
        // always passed on.
        this.user = user;
        this.enterprise = null;
        this.keyUsage = keyUsage;
        stage = 7;
        ApiHelper.logInfo("-------申请证书流程------->", "进入弹pin缓存");
        applyCert(null, user, "WTC", null, userCallBack);
    }
}
