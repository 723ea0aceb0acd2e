package app.cert.apply;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.config.DeviceResultCode;
import app.config.NetResultCode;
import app.config.ResultCode;
import app.crypto.device.CryptoDevice;
import app.crypto.device.NetClient;
import app.crypto.sof.api.KeyHolder;
import app.crypto.sof.api.SessionListener;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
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
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.HashMap;
import java.util.UUID;

/**
 * Holds the state of one certificate apply, update or CSR flow in public mutable fields. The
 * nested task and the callbacks read and overwrite these fields between steps.
 */
public class CertApplier implements KeyHolder
{
    /**
     * One dialog is shared by every CertApplier instance.
     */
    public static RoundProcessDialog dialog = new RoundProcessDialog();

    /**
     * 业务流程阶段，写入日志
     */
    public int                      stage;

    /**
     * 证书申请号
     */
    public String                   certApplyNo;

    /**
     * Written into every user log entry.
     */
    public String                   userName;

    /**
     * 业务流水号
     */
    public String                   businessNo;

    /**
     * 访问令牌
     */
    public String                   accessToken;

    /**
     * 应用名称
     */
    public String                   appName;

    /**
     * 容器名
     */
    public String                   containerName;

    /**
     * 是否双证
     */
    public int                      isDouble;

    /**
     * 算法
     */
    public String                   algorithm;

    /**
     * 算法编码
     */
    public String                   algorithm2;

    /**
     * 密钥位长
     */
    public int                      state;

    /**
     * 申请/更新证书结果对象
     */
    public ApplyCertResultVo        applyResult;

    /**
     * 授权码
     */
    public String                   authCode;

    /**
     * 算法标识：1-RSA，2-SM2，3-门限
     */
    public int                      algType;

    /**
     * 用户信息
     */
    public User                     user;

    /**
     * 应用句柄
     */
    public Long                     appHandle;

    /**
     * 容器句柄
     */
    public Long                     containerHandle;

    /**
     * 证书设备接口
     */
    public CryptoDevice             certExporter;

    /**
     * 证书Pin码校验接口
     */
    public SessionListener          pinHandler;

    /**
     * 本地容器信息存储接口
     */
    public ApplicationDao           containerStore;

    /**
     * 云接口
     */
    public NetClient                netClient;

    /**
     * 上下文
     */
    public Context                  context;

    /**
     * 企业信息
     */
    public Enterprise               enterprise;

    /**
     * csr生成结果对象
     */
    public GenCSRResultVo           csrResult;

	@Override
	public void finalize()
	{
	}

    /**
     * 后台生成密钥对，完成后按任务类型继续申请、生成CSR或更新证书
     */
    public class KeyGenTask extends AsyncTask<Void, Void, Integer>
    {
        /**
         * The key blob buffer is 300 bytes, and publicKeyBlobLen starts at that same capacity.
         */
        public byte[]                        publicKeyBlob    = new byte[300];

        public Integer                       publicKeyBlobLen = 300;

        public String                        appName          = null;

        public String                        containerName    = null;

        public String                        keyAlgorithm     = null;

        public String                        userId           = null;

        public ApplyUserCertCallBack         userCallBack;

        public ApplyEnterpriseCertCallBack   enterpriseCallBack;

        public GenUserCSRCallBack            userCsrCallBack;

        public GenEnterpriseCSRCallBack      enterpriseCsrCallBack;

        public UpdateCertCallBack            updateCallBack;

        /**
         * taskType must be "APPLY_CERT", "GEN_CSR" or "UPDATE_CERT". For any other value
         * onPostExecute does nothing. The caller assigns the callbacks after construction, and
         * each task type reads only its own.
         */
        public KeyGenTask(String taskType, String keyAlgo, String name, String contName, String uid)
        {
            this.taskType = taskType;

            this.keyAlgorithm = keyAlgo;
            this.appName = name;
            this.containerName = contName;
            this.userId = uid;
        }

        public String taskType;

        @Override
        public Integer doInBackground(Void... params)
        {
            // Stays -1 for any keyAlgorithm other than "RSA" or "SM2", including null. APPLY_CERT
            // and UPDATE_CERT treat any code other than SAR_OK as failure. GEN_CSR passes the code
            // on unchanged.
            int resultCode = -1;
            if ("RSA".equals(keyAlgorithm)) {
                // algType is written here on the background thread and read in onPostExecute.
                // AsyncTask runs onPostExecute only after doInBackground returns.
                algType = 1;
                resultCode = certExporter.genRsaKeyPair(containerHandle, appName, state, publicKeyBlob, publicKeyBlobLen);
            } else if ("SM2".equals(keyAlgorithm)) {
                algType = 2;
                resultCode = certExporter.genSm2KeyPair(containerHandle, appName, publicKeyBlob, publicKeyBlobLen);
                ApiHelper.logInfo("---genKeyPair0-->>", "密钥对：" + resultCode);
                ApiHelper.logInfo("---genKeyPair1-->>", "密钥对：" + containerHandle);
                ApiHelper.logInfo("---genKeyPair2-->>", "密钥对：" + appName);
                ApiHelper.logInfo("---genKeyPair3-->>", "密钥对：" + publicKeyBlob);
                ApiHelper.logInfo("---genKeyPair4-->>", "密钥对：" + publicKeyBlobLen);
            }
            return resultCode;
        }

        /**
         * Runs on the main thread once doInBackground has finished.
         */
        @Override
        public void onPostExecute(Integer resultCode)
        {
            if ("APPLY_CERT".equals(this.taskType)) {
                if (resultCode != DeviceResultCode.SAR_OK.code) {
                    ApplyCertResultVo result = new ApplyCertResultVo();
                    result.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.resultCode);
                    result.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.resultDesc);
                    // userCallBack takes precedence. When it is null, enterpriseCallBack must be
                    // set, or this call throws.
                    if (userCallBack == null) {
                        enterpriseCallBack.applyEnterpriseCertCallBack(result);
                    } else {
                        userCallBack.applyUserCertCallBack(result);
                    }
                    // CertApplier.this is needed because the task's own appName and containerName
                    // fields shadow the outer ones.
                    ApiHelper.addUserLog(CertApplier.this.appName,
                                         CertApplier.this.containerName,
                                         userName,
                                         stage,
                                         2,
                                         ResultCode.SAR_CERT_APPLY_FAILED.resultCode + "",
                                         ResultCode.SAR_CERT_APPLY_FAILED.resultDesc);
                } else {
                    // This uses the task's own appName and containerName, not the outer fields.
                    netClient.submitCertRequest(certApplyNo,
                                                businessNo,
                                                algType,
                                                state,
                                                new ApplyCertNetCallBack(CertApplier.this,
                                                                         userCallBack,
                                                                         enterpriseCallBack,
                                                                         appName,
                                                                         publicKeyBlob,
                                                                         publicKeyBlobLen,
                                                                         containerName));
                }
            } else if ("GEN_CSR".equals(this.taskType)) {
                // For CSRs the userId slot carries certApplyNo (see generateCsr). The empty string
                // fills the apiId position, which only the threshold path supplies.
                CertApplier.startGenKeyPair(CertApplier.this,
                                            resultCode.intValue(),
                                            userId,
                                            appName,
                                            containerName,
                                            "",
                                            publicKeyBlob,
                                            publicKeyBlobLen,
                                            userCsrCallBack,
                                            enterpriseCsrCallBack);
            } else if ("UPDATE_CERT".equals(this.taskType)) {
                // Unboxed once so that the logs and UpdateCertNetCallBack see the same length
                // value.
                int keyBlobLen = publicKeyBlobLen;
                ApiHelper.logInfo("---------resultCode---4----->", "resultCode：" + resultCode);
                ApiHelper.logInfo("---------resultCode---5----->", "rsaPublicKeyBlob：" + new String(publicKeyBlob));
                ApiHelper.logInfo("---------resultCode---6----->", "rsaPublicKeyBlobLen：" + keyBlobLen);
                if (resultCode != DeviceResultCode.SAR_OK.code) {
                    // applyResult must already exist for the UPDATE_CERT task (updateUserInfo2
                    // creates it).
                    applyResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.resultCode);
                    applyResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.resultDesc);
                    updateCallBack.updateCertCallBack(applyResult);
                    ApiHelper.addUserLog(CertApplier.this.appName,
                                         CertApplier.this.containerName,
                                         userName,
                                         stage,
                                         2,
                                         ResultCode.SAR_UNKNOWN_ERR.resultCode + "",
                                         ResultCode.SAR_UNKNOWN_ERR.resultDesc);
                } else {
                    ApiHelper.logInfo("-----businessNo---->>", "businessNo:" + businessNo);
                    netClient.submitCertRequest(certApplyNo,
                                                businessNo,
                                                algType,
                                                state,
                                                new UpdateCertNetCallBack(CertApplier.this,
                                                                          publicKeyBlob,
                                                                          keyBlobLen,
                                                                          appName,
                                                                          containerName,
                                                                          updateCallBack));
                }
            }

        }

    }

    /**
     * Validates the user and callback, then runs the update flow with interactive PIN entry. Every
     * failure is reported through userCallBack.
     */
    public void updateUserInfo2(User user,
                                String pin,
                                UpdateUserInfoCallBack userCallBack)
    {
        // Each call starts a fresh result object. The network check runs before parameter
        // validation, so with no connection only the timeout is reported.
        applyResult = new ApplyCertResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {// 添加网络检测 
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.resultCode);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.resultDesc);
            userCallBack.updateUserInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", user);
        map.put("updateUserInfoCallBack", userCallBack);
        ResultVo result = ApiHelper.validateParams(map);

        if (ResultCode.SAR_OK.resultCode == result.getResultCode()) {
        	this.user = user;
    		// The stage value is written into the user log for this flow.
    		stage = 13;
        	updateCertificate(true, "WTNC", userCallBack, null);
        } else {
            this.applyResult.setResultCode(result.getResultCode());
            this.applyResult.setResultDesc(result.getResultDesc());
            userCallBack.updateUserInfoCallBack(applyResult);
        }
    }

    /**
     * Sets the reissue stage and starts the reissue flow with the "WTNC" PIN input type.
     */
    public void reapplyUserCert2(User user,
                                 String applyInfo,
                                 String pin,
                                 ReApplyUserCertCallBack userCallBack)
    {
        ApiHelper.logInfo("---补办个人--->>", "补办弹pin不缓存");
        // The stage value is written into the user log for this flow.
        stage = 11;
        reApplyCert(applyInfo, user, null, "WTNC", userCallBack, null);
    }

    /**
     * Creates the device container and records it, then continues with the application. On device
     * failure, applyResult must already be set, because it is filled and returned through the
     * callback.
     */
    public final void createContainer(String enterpriseNo,
                                      ApplyEnterpriseCertCallBack enterpriseCallBack,
                                      ApplyUserCertCallBack userCallBack)
    {
        // The container type is passed to the device unchanged.
        Long containerType = 214L;
        ApiHelper.logInfo("--------创建容器-------->", "容器句柄" + appHandle);
        ApiHelper.logInfo("--------创建容器-------->", "容器名" + containerName);
        int resultCode = certExporter.createContainer(appHandle, containerName, containerType);
        ApiHelper.logInfo("---产生容器-->>", "容器：" + resultCode);
        // Any nonzero device result counts as a failure here.
        if (resultCode != 0)
        {
            applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.resultCode);
            applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.resultDesc);
            // Here the enterprise callback is checked first, which is the reverse of KeyGenTask.
            if (enterpriseCallBack == null)
            {
                userCallBack.applyUserCertCallBack(applyResult);
            }
            else
            {
                enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
            }
            
            // 添加日志
            ApiHelper.addUserLog(appName,
                                 containerName,
                                 userName,
                                 stage,
                                 2,
                                 ResultCode.SAR_CERT_APPLY_FAILED.resultCode + "",
                                 ResultCode.SAR_CERT_APPLY_FAILED.resultDesc);
            return;
        }

        // The container is recorded locally before the certificate is applied for, so the record
        // exists even if the apply step later fails. The cert-exists and cert-imported flags start
        // at 0, and state is stored as the key length.
        ContainerInfo container = new ContainerInfo();
        container.setAppName(appName);
        container.setContainerName(containerName);
        container.setIsDouble(isDouble);
        container.setAlgkeyLen(state);
        container.setIsCertExist(0);
        container.setIsCertImport(0);
        container.setCertApplyNo(certApplyNo);
        containerStore.insertContainerInfo(container);
        applyCertWithKeyPair(authCode, enterpriseNo, enterpriseCallBack, userCallBack);
    }

    /**
     * Saves the encryption certificate, then collects the PIN and saves the signature certificate.
     */
    public void saveCert(String userName,
                         String deviceIdApiId,
                         EncKeyInfo encKeyInfo,
                         String isSyncToCloud,
                         SaveCertCallBack saveCertCallBack)
    {
        stage = 16;
        // algorithm2 holds the numeric algorithm code as a string.
        this.algorithm2 = ApiHelper.getAsyAlgCode(algorithm) + "";

        // collectPin only runs when saveEncCert returns true.
        if (!saveEncCert(userName, deviceIdApiId, "WTNC", encKeyInfo, saveCertCallBack)) return;
        // deviceIdApiId fills collectPin's containerName parameter.
        collectPin(userName, deviceIdApiId, "WTNC", encKeyInfo, saveCertCallBack);
    }

    /**
     * Chooses how the PIN is obtained, then saves the certificate with the verification result.
     */
    public final void collectPin(final String userName,
                                 final String containerName,
                                 String pinInputType,
                                 final EncKeyInfo encKeyInfo,
                                 final SaveCertCallBack certCallBack)
    {
        // "WTNC" asks for the PIN interactively, and "WTC" goes through checkPin. Any other value,
        // including null, is handed to verifyPin as the PIN itself. pinHandler must be a
        // CertPinManager, or the cast throws.
        if ("WTNC".equals(pinInputType))
        {
            ((CertPinManager) this.pinHandler).checkPinInteractive(new CheckPinResultCallBack()
            {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo verifyResult)
                {
                    saveCertWithPin(userName, containerName, encKeyInfo, verifyResult, certCallBack);
                }
            });
        }
        else if ("WTC".equals(pinInputType))
        {
            ((CertPinManager) this.pinHandler).checkPin(new CheckPinResultCallBack()
            {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo verifyResult)
                {
                    saveCertWithPin(userName, containerName, encKeyInfo, verifyResult, certCallBack);
                }
            });
        }
        else
        {
            ApiHelper.logInfo("---------------进入输入pin流程-------------->", "进入传pin流程");
            PinResultVo verifyResult = ((CertPinManager) this.pinHandler).verifyPin(pinInputType, 0);
            saveCertWithPin(userName, containerName, encKeyInfo, verifyResult, certCallBack);
        }
    }

    /**
     * 打开容器并生成公私钥，RSA/SM2 密钥对在后台任务中生成，门限算法先向服务端获取公钥
     */
    public final void generateCsr(String certApplyNo,
                                  String appName,
                                  String containerName,
                                  GenUserCSRCallBack userCallBack,
                                  GenEnterpriseCSRCallBack enterpriseCallBack)
    {
        ApiHelper.logInfo("-------进入方法------->", "进入生成公私钥方法");
        ApiHelper.logInfo("---------algorithm----------->", algorithm + "");
        String certAlgType = ApiHelper.getAsyAlgName(algorithm);
        ApiHelper.logInfo("---------alg----------->", certAlgType + ".....");
        Long accessType = 300L;
        ApiHelper.logInfo("---------alg----------->", appHandle + "....." + this.containerName + "...." + accessType);
        int openOrCreateResult = certExporter.openContainer(appHandle, this.containerName, accessType);
        ApiHelper.logInfo("------------->", openOrCreateResult + "....");
        ApiHelper.logInfo("------------->", accessType + "....");
        if (openOrCreateResult != DeviceResultCode.SAR_OK.code)
        {
            // csrResult must already exist before generateCsr is called.
            csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.resultCode);
            csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.resultDesc);
            // Unlike createContainer, this checks userCallBack first. The enterprise callback must
            // be non-null whenever the user callback is null.
            if (userCallBack != null)
            {

                userCallBack.genUserCSRCallBack(csrResult);
            }
            else
            {
                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            
            // 添加日志
            ApiHelper.addUserLog(this.appName,
                                 this.containerName,
                                 userName,
                                 stage,
                                 2,
                                 ResultCode.SAR_CSR_GEN_FAILED.resultCode + "",
                                 ResultCode.SAR_CSR_GEN_FAILED.resultDesc);
            return;
        }

        // containerHandle takes the same Long that was passed to openContainer. KeyGenTask reads
        // containerHandle in the background, so this must be set before task.execute() below.
        containerHandle = accessType;
        // Only the threshold path sets algType here. For RSA and SM2, KeyGenTask sets it in the
        // background.
        if ("THRESHOLD".equals(certAlgType))
        {
            ApiHelper.logInfo("-----生成CSR-生成公钥----->", "3");
            algType = 3;
            // The random UUID with its hyphens removed gives a 32-character hex id. The same id
            // goes to the server request and to startGenKeyPair.
            String apiId = UUID.randomUUID().toString().replaceAll("-", "");
            // The first two arguments are the object's fields, and the fourth is the appName
            // parameter.
            netClient.requestServerKey(this.containerName, this.appName, accessToken, appName, apiId, new NetResultCallBack()
            {
                @Override
                public void getSuccessResult(NetResultVo result)
                {
                    try
                    {
                        // A malformed or missing P1 makes the decode throw. The catch below
                        // reports that as a CSR generation failure.
                        byte[] inPublicKey = Base64.decode(result.getP1(), Base64.NO_WRAP);
                        byte[] mOutPublicKey = new byte[1024];
                        Integer mOutPublicKeyLen = 300;
                        Integer mInPublicKeyLen = inPublicKey.length;
                        // The threshold key pair is generated on the calling thread, against the
                        // container accessed with accessType.
                        int resultCode = certExporter.genThresholdKeyPair(accessType, appName, inPublicKey, mInPublicKeyLen, mOutPublicKey, mOutPublicKeyLen);

                        CertApplier.startGenKeyPair(CertApplier.this, resultCode, certApplyNo, appName, containerName, apiId, mOutPublicKey, mOutPublicKeyLen, userCallBack, enterpriseCallBack);
                    }
                    catch (Exception e)
                    {
                        csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.resultCode);
                        csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.resultDesc);
                        if (userCallBack != null)
                        {
                            userCallBack.genUserCSRCallBack(csrResult);
                        }
                        else
                        {
                            enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
                        }
                        
                        // 添加日志
                        ApiHelper.addUserLog(CertApplier.this.appName,
                                             CertApplier.this.containerName,
                            CertApplier.this.userName, 
                            CertApplier.this.stage, 
                            2, 
                            ResultCode.SAR_CSR_GEN_FAILED.resultCode+"", 
                            ResultCode.SAR_CSR_GEN_FAILED.resultDesc);
                    }
                }

                @Override
                public void getFailureResult(NetResultVo result)
                {
                    // Server errors are converted to a ResultVo before they are reported through
                    // the CSR callback.
                    ResultVo resultVo = NetResultCode.toResultVo(result);
                    csrResult.setResultCode(resultVo.getResultCode());
                    csrResult.setResultDesc(resultVo.getResultDesc());
                    if (userCallBack != null)
                    {
                        userCallBack.genUserCSRCallBack(csrResult);
                    }
                    else
                    {
                        enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
                    }
                    
                    // 添加日志
                    ApiHelper.addUserLog(CertApplier.this.appName,
                                         CertApplier.this.containerName,
                                         CertApplier.this.userName,
                                         CertApplier.this.stage,
                                         2,
                                         resultVo.getResultCode()+"",
                                         resultVo.getResultDesc());
                }
            });
        }
        else
        {
            // certApplyNo travels in the task's userId slot and comes back out in onPostExecute.
            KeyGenTask task = new KeyGenTask("GEN_CSR", certAlgType, appName, containerName, certApplyNo);
            task.enterpriseCsrCallBack = enterpriseCallBack;
            task.userCsrCallBack = userCallBack;
            task.execute();
        }
    }

    /**
     * Records the save failure in ApiHelper's static fields. The log entry pairs the
     * SAR_UNKNOWN_ERR code with the save-failed description read back from ApiHelper.appName.
     */
    public final void reportSaveFailure()
    {
        ApiHelper.lastErrorCode = ResultCode.SAR_CERT_SAVE_FAILED.resultCode;
        ApiHelper.appName = ResultCode.SAR_CERT_SAVE_FAILED.resultDesc;
        
        // 添加日志
        ApiHelper.addUserLog(appName,
                             containerName,
                             userName,
                             stage,
                             2,
                             ResultCode.SAR_UNKNOWN_ERR.resultCode+"",
                             ApiHelper.appName);
    }

    /**
     * Returns true when every parameter passes validation. On failure it has already reported the
     * error through userCallBack, so callers should just return. applyResult is replaced only on
     * failure.
     */
    public final boolean checkApplyParams(User user,
                                          int month,
                                          String pin,
                                          ApplyUserCertCallBack userCallBack)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", user);
        map.put("month", month);
        map.put("pin", pin);
        map.put("applyUserCertCallBack", userCallBack);

        ResultVo result = ApiHelper.validateParams(map);
        ApiHelper.logInfo("--------参数校验结果------>>", "..." + userCallBack);
        ApiHelper.logInfo("--------参数校验结果------>>", result.getResultDesc());
        if (ResultCode.SAR_OK.resultCode != result.getResultCode())
        {
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            userCallBack.applyUserCertCallBack(applyResult);
            return false;
        }
        return true;
    }
}
