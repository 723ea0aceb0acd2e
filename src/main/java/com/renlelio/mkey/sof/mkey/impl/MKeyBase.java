/*
 * Gives a key-level view of certificates and PIN handling on top of process-wide state kept by
 * ServiceLocator. bindContext must run first: it creates or refreshes the shared certificate
 * holder and stores it in core, takes the session from the locator and keeps the caller's context
 * for callbacks. Deleting the key, reading the last error, initialization and PIN change delegate
 * to core, cast to MKeyClient or MKeyManager. The two certificate listings instead drive the
 * session, cast to CertApplier, through its certExporter, certParser and containerStore. Both
 * listings report their outcome through the static ApiHelper.lastResultCode and lastResultDesc
 * fields and return null on failure or an empty result.
 */
package com.renlelio.mkey.sof.mkey.impl;

import app.cert.apply.CertApplier;
import app.cert.apply.MKeyClient;
import app.cert.apply.MKeyManager;
import app.config.ApiHelper;
import app.config.AppConfig;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.crypto.sof.api.CertHolder;
import app.crypto.sof.api.KeyHolder;
import app.db.DeviceInfo;
import app.core.ServiceLocator;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.mkey.MKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MKeyBase implements MKey{
    public Context context2;
    public CertHolder core;
    public KeyHolder session;

    /**
     * Clears the process-wide MKeyManager.initialized flag whenever any MKeyBase or subclass is
     * built. Until other code sets the flag again, getUserList reports SAR_NOT_INITIALIZE and
     * getAllUserList reruns device setup.
     */
    public MKeyBase(){
        MKeyManager.initialized = false;
    }

    public MKeyBase bindContext(Context context){
        ServiceLocator locator = ServiceLocator.getInstance(context);

        // The holder is static and shared: the first bind creates an MKeyClient, and later binds
        // reuse it, only pointing its context and pinManager at the current application context
        // and the configured PIN manager. A holder put there by other code must be an MKeyManager
        // or the cast throws.
        if(ServiceLocator.certHolder == null){
            ServiceLocator.certHolder = new MKeyClient(ServiceLocator.appContext);
        }else{
            MKeyManager coreService = (MKeyManager) ServiceLocator.certHolder;
            coreService.context = ServiceLocator.appContext;
            coreService.pinManager = ServiceLocator.getConfig()
                    .getPinManager();
        }

        // Every instance ends up holding the same core object, so state changed through one
        // MKeyBase is visible through all others.
        this.core = ServiceLocator.certHolder;
        this.session = locator.getSession();
        // Kept for initialize, which casts it to InitializeCallBack.
        this.context2 = context;

        return this;
    }

    @Override
    public boolean deleteKey() {
        return ((MKeyClient)core).deleteKey();
    }

    @Override
    public void finalize(){

    }

    /**
     * 获取所有用户证书
     */
    @Override
    public List<UserCert> getAllUserList() {
        // Lists every application on the key that holds at least one exported certificate, reading
        // at most 50 application names and 50 container names per application. It returns the list
        // with SAR_OK, or null with SAR_CERT_NOT_EXIST when no application qualifies. It returns
        // null with SAR_UNKNOWN_ERR when device setup or application enumeration fails.
        CertApplier applier = (CertApplier)session;
        String[] appNames = new String[50];
        ArrayList<UserCert> userCerts = new ArrayList<>();
        // The key environment is set up on demand before enumerating applications
        if (!MKeyManager.initialized) {
            // This block never sets MKeyManager.initialized itself, so while the flag is false it
            // repeats on every call.
            Context appContext = applier.context;
            ApiHelper.logInfo("SystemInfoUtil", "TAG init");
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService("phone");
            String dataDir = appContext.getApplicationInfo().dataDir;
            String packageResourcePath = appContext.getPackageResourcePath();
            ApiHelper.logInfo("SystemInfoUtil.java", telephonyManager == null ? "true" : "false");
            if (DeviceInfo.instance == null) {
                DeviceInfo.instance = new DeviceInfo(appContext);
            }
            // The device id prefers the IMEI. When that is empty it falls back to the UUID string
            // with hyphens removed, so a 36-character UUID such as
            // 123e4567-e89b-12d3-a456-426614174000 becomes the 32-character
            // 123e4567e89b12d3a456426614174000.
            String deviceId = DeviceInfo.imei;
            if (ApiHelper.isEmpty(deviceId)) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = new DeviceInfo(appContext);
                }
                deviceId = DeviceInfo.uuid.toString().replaceAll("-", "");
            }
            Log.i("SystemInfoUtil.java", "getIMEI tm:" + deviceId);
            // Setup success is judged against PinResultCode.SAR_OK, while the exporter calls below
            // treat 0 as success.
            if (applier.certExporter.initDevice(packageResourcePath, dataDir, deviceId) != PinResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
                return null;
            }
        }
        if (applier.certExporter.enumApplication(appNames) == 0) {
            ApiHelper.logInfo("---\u83b7\u53d6\u6240\u6709\u7528\u6237\u8bc1\u4e66\u5217\u8868--->>>",
                    "---\u5e94\u7528\u540d\u6570\u7ec4--->>>" + Arrays.toString(appNames));
            // A null or empty name ends the scan, so names after a gap are never reached.
            for (int i = 0; i < 50; i++) {
                String appName = appNames[i];
                if (ApiHelper.isEmpty(appName)) {
                    break;
                }
                Long appHandle = 287L;
                if (applier.certExporter.openApplication(appName, appHandle) == 0) {
                    String[] containerNames = new String[50];
                    int enumResult = applier.certExporter.enumContainer(appHandle, containerNames);
                    // A UserCert is built for every opened application but is added to the result
                    // only when certCount is above zero. When container enumeration fails the
                    // count stays 0 and the application is dropped without any error code.
                    UserCert userCert = new UserCert();
                    int certCount;
                    if (enumResult == 0) {
                        ApiHelper.logInfo("---\u83b7\u53d6\u6240\u6709\u7528\u6237\u8bc1\u4e66\u5217\u8868--->>>",
                                "---\u5bb9\u5668\u540d\u6570\u7ec4--->>>" + Arrays.toString(containerNames));
                        ArrayList<CertInfo> certInfos = new ArrayList<>();
                        certCount = 0;
                        for (int j = 0; j < 50; j++) {
                            String containerName = containerNames[j];
                            if (ApiHelper.isEmpty(containerName)) {
                                break;
                            }
                            ContainerInfo containerInfo = applier.containerStore.queryContainerInfo(appName, containerName);
                            // Only containers whose stored info marks the certificate as imported
                            // are opened; others are skipped and do not count.
                            if (containerInfo.getIsCertImport() == 1) {
                                Long containerHandle = 293L;
                                if (applier.certExporter.openContainer(appHandle, containerName, containerHandle) == 0) {
                                    byte[] buffer = new byte[2000];
                                    Integer certLength = 278;
                                    if (applier.certExporter.exportCertificate(containerHandle, true, buffer, certLength) == 0) {
                                        certCount++;
                                        // The exported length sets how many bytes are copied from
                                        // the front of the 2000-byte buffer, so a length above
                                        // 2000 would make arraycopy throw
                                        // IndexOutOfBoundsException. The apply number comes from
                                        // the local container store, not from the parsed
                                        // certificate.
                                        byte[] certBytes = new byte[certLength.intValue()];
                                        System.arraycopy(buffer, 0, certBytes, 0, certLength);
                                        CertInfo certInfo = applier.certParser.parseCert(certBytes);
                                        certInfo.setCertApplyNo(containerInfo.getCertApplyNo());
                                        certInfos.add(certInfo);
                                    }
                                }
                            }
                        }
                        userCert.setCertList(certInfos);
                    } else {
                        certCount = 0;
                    }
                    // Business number and user name are looked up for an application only after at
                    // least one of its certificates was exported.
                    if (certCount > 0) {
                        AppInfo appInfo = applier.containerStore.queryAppInfo(appName);
                        String businessUserName = appInfo.getBusinessUserName();
                        userCert.setBusinessNO(appInfo.getBusinessNo());
                        userCert.setBusinessUserName(businessUserName);
                        userCerts.add(userCert);
                    }
                }
            }
            if (userCerts.size() > 0) {
                ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;
                return userCerts;
            }
            ApiHelper.lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST.description;
            return null;
        }
        ApiHelper.lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
        ApiHelper.lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
        return null;
    }

    @Override
    public String getExterCertInfo(String containerName, int mode) {
        return "";
    }

    @Override
    public String getExterCertInfoByOid(String containerName, String oid) {
        return "";
    }


    /**
     * 获取错误码
     */
    @Override
    public ResultVo getLastError() {
        return ((MKeyClient)core).getLastResult();
    }

    /**
     * 获取用户证书
     */
    @Override
    public UserCert getUserList() {
        // Lists the certificates of the single application the session already has open, using its
        // appHandle and appName and at most 20 container names. Unlike getAllUserList it performs
        // no device setup and opens every container without checking the import flag. It returns
        // null with SAR_NOT_INITIALIZE when the shared flag is false, and null with
        // SAR_CERT_NOT_EXIST when no certificate exports. Otherwise it returns one UserCert with
        // SAR_OK.
        CertApplier applier = (CertApplier)session;
        UserCert userCert = null;
        String[] containerNames = new String[20];
        ArrayList<CertInfo> certInfos = new ArrayList<>();
        ResultCode resultCode;
        if (MKeyManager.initialized) {
            ApiHelper.logInfo("---\u83b7\u53d6\u7528\u6237\u8bc1\u4e66-->>", "--\u5e94\u7528\u53e5\u67c4-->>" + applier.appHandle);
            int enumResult = applier.certExporter.enumContainer(applier.appHandle, containerNames);
            ApiHelper.logInfo("---\u83b7\u53d6\u7528\u6237\u8bc1\u4e66-->>",
                    "--\u679a\u4e3e\u5bb9\u5668\u7ed3\u679c\u7801-->>" + enumResult);
            // On enumeration failure this returns null with SAR_UNKNOWN_ERR.
            if (enumResult != 0) {
                ApiHelper.lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
                return userCert;
            }
            ApiHelper.logInfo("---\u83b7\u53d6\u7528\u6237\u8bc1\u4e66-->>",
                    "--\u5bb9\u5668\u540d\u6570\u7ec4-->>" + Arrays.toString(containerNames));
            ApiHelper.logInfo("---\u83b7\u53d6\u7528\u6237\u8bc1\u4e66-->>", "--\u5bb9\u5668\u540d-->>" + applier.containerName);
            int certCount = 0;
            // Stops at the first empty container name; a failed open or export skips only that
            // container.
            for (int i = 0; i < 20; i++) {
                String containerName = containerNames[i];
                if (ApiHelper.isEmpty(containerName)) {
                    break;
                }
                Long containerHandle = 271L;
                int openResult = applier.certExporter.openContainer(applier.appHandle, containerName, containerHandle);
                ApiHelper.logInfo("---\u83b7\u53d6\u7528\u6237\u8bc1\u4e66-->>",
                        "--\u6253\u5f00\u5bb9\u5668\u7ed3\u679c\u7801-->>" + openResult + "--\u5bb9\u5668\u53e5\u67c4-->>" + containerHandle);
                if (openResult == 0) {
                    byte[] buffer = new byte[2000];
                    Integer certLength = 239;
                    int exportResult = applier.certExporter.exportCertificate(containerHandle, true, buffer, certLength);
                    ApiHelper.logInfo("---\u83b7\u53d6\u7528\u6237\u8bc1\u4e66-->>",
                            "--\u5bfc\u51fa\u8bc1\u4e66\u7ed3\u679c\u7801-->>" + exportResult);
                    if (exportResult == 0) {
                        certCount++;
                        // Same copy rule as the all-users listing: certLength bytes are taken from
                        // the front of the 2000-byte buffer and must not exceed it.
                        byte[] certBytes = new byte[certLength.intValue()];
                        System.arraycopy(buffer, 0, certBytes, 0, certLength);
                        CertInfo certInfo = applier.certParser.parseCert(certBytes);
                        ApiHelper.logInfo("---\u83b7\u53d6\u7528\u6237\u8bc1\u4e66-->>",
                                "--\u5e94\u7528\u540d-->>" + applier.appName + "--\u5bb9\u5668\u540d-->>" + containerName);
                        certInfo.setCertApplyNo(applier.containerStore.queryContainerInfo(applier.appName, containerName).getCertApplyNo());
                        certInfos.add(certInfo);
                    }
                }
            }
            if (certCount > 0) {
                AppInfo appInfo = applier.containerStore.queryAppInfo(applier.appName);
                String businessNo = appInfo.getBusinessNo();
                String businessUserName = appInfo.getBusinessUserName();
                userCert = new UserCert();
                userCert.setBusinessNO(businessNo);
                userCert.setBusinessUserName(businessUserName);
                userCert.setCertList(certInfos);
                ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;
                return userCert;
            }
            // Both failure paths fall through to one shared line that copies the chosen code's
            // description.
            ApiHelper.lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
            resultCode = ResultCode.SAR_CERT_NOT_EXIST;
        } else {
            ApiHelper.lastResultCode = ResultCode.SAR_NOT_INITIALIZE.code;
            resultCode = ResultCode.SAR_NOT_INITIALIZE;
        }
        ApiHelper.lastResultDesc = resultCode.description;
        return userCert;
    }

    /**
     * 获取版本号
     */
    @Override
    public String getVersion() {
        return AppConfig.sdkVersion;
    }

    /**
     * The bound context is passed as the callback, so bindContext must have run with a context
     * implementing InitializeCallBack, or the cast throws.
     */
    @Override
    public void initialize(String businessUserName, String businessNo,
                           String appToken) {

        ((MKeyClient)this.core).initialize2(businessUserName, businessNo, appToken, (InitializeCallBack) context2);
    }

    /**
     * Returns changePin's boolean directly; core must be an MKeyManager for the cast to succeed.
     */
    @Override
    public boolean modifyPIN(String oldPinCode, String newPinCode) {
        return ((MKeyManager)core).changePin(oldPinCode, newPinCode);
    }

    @Override
    public boolean setCertTrustList(String certTrustListPath, String rootCertPath, long certNo) {
        return false;
    }

    @Override
    public boolean validateCert(String businessType) {
        return false;
    }

}
