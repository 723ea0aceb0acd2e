/*
 * Manages a soft crypto device for one business user and hands out algorithm-specific certificate,
 * signature, envelope and cipher objects. The usual call order is initialize, then handleStatus
 * (or openApp), then the factory methods. initialize loads or creates the device id row, starts
 * the device, and names the application after a device digest of the user name; it returns a
 * status that handleStatus uses to create or open that application. Once the application is open,
 * bindSession sets the static initialized flag, which every factory, changePin and deleteKey check
 * first. Each factory derives a container name by digesting certApplyNo + userCN + algorithm,
 * opens that container, and fills a shared session holder from ServiceLocator before returning the
 * new object. Results go into the static lastResultCode and lastResultDesc, and getLastResult
 * reads them back.
 */
package app.cert.apply;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithPinAltImpl;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithPinImpl;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithPinImpl2;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithoutPinImpl;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithoutPinImpl2;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithoutPinWtc;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithoutPinWtcImpl;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithoutPinWtnc;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithoutPinWtncImpl;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;
import com.renlelio.mkey.sof.signature.impl.SignatureWithPinContextImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithPinContextVerifyImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithPinImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithoutPinCallbackImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithoutPinCallbackVerifyImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithoutPinContextCallbackImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithoutPinContextImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithoutPinThresholdCallbackImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithoutPinThresholdImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.crypto.api.DecryptOperation;
import app.crypto.api.SignOperation;
import app.crypto.impl.DecryptOperationImpl;
import app.crypto.impl.DecryptRetryOperationImpl;
import app.crypto.impl.DelegatingDecryptOperation;
import app.crypto.impl.DelegatingDecryptOperationAlt;
import app.crypto.impl.DelegatingDecryptRetryOperation;
import app.crypto.impl.DelegatingDecryptRetryOperationAlt;
import app.crypto.impl.DelegatingSignOperation;
import app.crypto.impl.DelegatingSignOperationAlt;
import app.crypto.impl.SignOperationImpl;
import app.device.EnvBuilder;
import app.device.EnvBuilderSpec;
import app.device.impl.EnvBuilderB;
import app.device.impl.EnvBuilderC;
import app.device.impl.EnvBuilderD;
import app.crypto.sof.api.CertHolder;
import app.db.MkeyDatabase;
import app.cert.CertParser;
import app.cert.CryptoDevice;
import app.cert.P7Api;
import app.cert.parse.ApplicationDao;
import app.core.ServiceLocator;
import app.db.DeviceInfo;
import app.keys.KeyLoaderFactory;
import app.keys.KeyLoaderSpec;
import app.keys.impl.KeyLoaderB;
import app.keys.impl.KeyLoaderC;
import app.keys.impl.KeyLoaderD;
import app.keys.impl.KeyLoaderF;
import app.keys.impl.KeyLoaderG;
import app.keys.impl.KeyLoaderH;
import app.keys.impl.KeyLoaderJ;
import app.keys.impl.KeyLoaderK;
import app.keys.impl.KeyLoaderL;
import app.keys.impl.KeyLoaderN;
import app.keys.impl.KeyLoaderO;
import app.keys.impl.KeyLoaderP;
import app.config.ApiHelper;
import app.config.AppConfig;
import app.config.NetResultCode;
import app.config.ResultCode;
import app.config.PinResultCode;

import static app.config.ApiHelper.isEmpty;
import static app.config.ApiHelper.lastResultCode;
import static app.config.ApiHelper.lastResultDesc;
import static app.config.ApiHelper.logInfo;

/**
 * Instance fields hold one user's session: ids, names and handles. The static fields (initialized,
 * device, lenParam and the buffers) are shared by every instance and by the static hashString, so
 * a second instance replaces device and sees the same initialized flag.
 */
public class MKeyManager implements CertHolder {

    /**
     * Only bindSession sets this to true. Until then every factory, checkParams, checkSignParams,
     * changePin and deleteKey stop with SAR_NOT_INITIALIZE. Because it is static, one successful
     * bind lets all instances pass that check.
     */
    public static boolean initialized;
    /**
     * Device record id. It is read from the mkey_info table, or on first run built from a random
     * UUID with its hyphens removed, which gives 32 hex characters.
     */
    public String mKeyId;
    /**
     * Set by initialize to hashString(businessUserName). It is the application name passed to the
     * device and the key used for the app_info and container_info rows.
     */
    public String appName;
    public String businessNo;
    public String businessUserName;
    /**
     * Written only by checkParams and checkSignParams, which set it to the digest-derived name of
     * the container they just opened. The create* factories then pass it to the session holders.
     */
    public String containerName;

    /**
     * Application handle passed to device calls, starting at 209. Long is immutable, so this field
     * changes only when this class assigns it; deleteKey sets it to 310 after recreating the
     * application.
     */
    public Long appHandle = 209L;
    /**
     * Replaced before each container open: checkParams sets 201, checkSignParams 200,
     * createCertOperNoPin 0, createCertOperWithoutPin 200 and createCertOperWithPin 214. Otherwise
     * it keeps its last value.
     */
    public Long containerHandle = 206L;
    /**
     * Each signature and cipher factory sets this to "signature" or "symmetric" before calling
     * checkSignParams. That method calls equals on it, so it must not be null when reached.
     */
    public String algorithmType;

    /**
     * Shared device, re-fetched from ServiceLocator by the constructor and again on every
     * hashString call.
     */
    public static CryptoDevice device;
    /**
     * Stays null until createCertOperWithoutPin sets it to 200. The value is then passed to
     * hashString and to the envelope service's startSession by every later caller on any instance.
     */
    public static Long lenParam;
    /**
     * Ten-byte static buffers passed to digestInit on every hashString call. All threads and
     * instances share them.
     */
    public static byte[] seedBuffer = new byte[10];
    public static byte[] outBuffer = new byte[10];

    /**
     * Used by changePin, which writes handle and keyType on it before verifying and changing the
     * PIN.
     */
    public CertPinManager pinManager;

    public P7Api keyManager;

    /**
     * Data access for the mkey_info, app_info and container_info tables. Its database field is
     * also used directly for locking and raw SQL.
     */
    public ApplicationDao mKeyDatabase;

    public Context context;

    public CertParser storage;

    /**
     * Digests data on the device and returns the digest as Base64 text with every '/' and '\'
     * removed, or null if init or digest returns non-zero. The same input always yields the same
     * text, so both the application name and each container name can be found again later. Every
     * exit path closes the digest handle when init succeeded.
     */
    public static String hashString(String data, Long handle) {
        device = ServiceLocator.getInstance().getCryptoDevice();
        Long hashhandle = 200L;
        // Zero means success. Any other result nulls the handle, which skips both the digest and
        // closeHandle and makes the method return null.
        int resultCode = device.digestInit(1, seedBuffer, 0, outBuffer, 0, hashhandle);
        logInfo("---hashResult----->", resultCode + "...");
        logInfo("---hashhandle----->", hashhandle + "...");
        String strSM3 = null;
        if (resultCode != 0) {
            hashhandle = null;
        }
        if (hashhandle != null) {
            Integer lenHash = 200;
            byte[] hashDataByte = new byte[64];
            // The length is counted in bytes from the platform default charset, not in characters.
            // On Android that charset is UTF-8, so a two-character Chinese name gives a length of
            // 6.
            if (device.digest(hashhandle, data.getBytes(), data.getBytes().length, hashDataByte, lenHash) == 0) {
                // Removing the separator characters shortens the text. For example, an encoding
                // "ab/c\d" becomes "abcd", so the stored name is not plain Base64.
                strSM3 = ApiHelper.base64EncodePrefix(hashDataByte, lenHash.intValue()).replace("/", "").replace("\\", "");
            }
            logInfo("---new String(hashDataByte)----->", strSM3 + "...");
        }
        // Reached with a non-null handle only when digestInit returned zero, so a handle that was
        // never opened is not closed.
        if (hashhandle != null) {
            device.closeHandle(hashhandle);
        }
        return strSM3;
    }

    /**
     * Takes every collaborator from the ServiceLocator singleton and also replaces the static
     * device shared by all instances.
     */
    public MKeyManager(Context context) {
        this.context = context;
        ServiceLocator srv = ServiceLocator.getInstance();
        this.storage = srv.getCertParser();
        device = srv.getCryptoDevice();
        this.pinManager = srv.getSessionListener();
        this.keyManager = srv.getP7Api();
        this.mKeyDatabase = srv.getApplicationDao();
    }

    /**
     * Returns -2 after reporting an error through the callback. On success it returns, without
     * calling the callback, the application status: -1 when the application still has to be
     * created, otherwise the stored app_info status. That -1 is the tag value handleStatus treats
     * as "create the application".
     */
    public int initialize(String businessUserName, String businessNo, String appToken, InitializeCallBack callBack) {
        ResultVo resultVo = new ResultVo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("businessUserName", businessUserName);
        map.put("businessNO", businessNo);
        map.put("appToken", appToken);
        // A failed check is passed to the callback unchanged. No field is assigned before this
        // return, so an earlier session's values stay in place.
        ResultVo checkResult = ApiHelper.validateParams(map);
        if (checkResult.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.initializeCallBack(checkResult);
            return -2;
        }
        logInfo("---初始化接口基础流程--->>", "参数校验成功");
        this.businessUserName = businessUserName;
        this.businessNo = businessNo;
        // stays true when the soft key device record was already stored
        boolean mKeyExisted = true;
        // No stored device record means first run: a new id is generated and inserted as an
        // mkey_info row in its own transaction.
        MKeyInfo mkeyInfo = mKeyDatabase.queryMKeyInfo();
        if (mkeyInfo == null) {
            this.mKeyId = UUID.randomUUID().toString().replaceAll("-", "");
            MKeyInfo newInfo = new MKeyInfo();
            newInfo.setmKeyId(this.mKeyId);
            MkeyDatabase manager = mKeyDatabase.database;
            int id;
            // Locks the shared MkeyDatabase object so other blocks that lock the same object
            // cannot interleave with this transaction.
            synchronized (manager) {
                ContentValues values = new ContentValues();
                values.put("MKEY_ID", newInfo.getmKeyId());
                values.put("MKEY_STATUS", Integer.valueOf(newInfo.getmKeyStatus()));
                values.put("IS_UPLOAD", Integer.valueOf(newInfo.getIsUpload()));
                logInfo("-----addMKeyInfo------>>", "sql执行开始" + values);
                // endTransaction runs in finally, so an exception from insert still ends the
                // transaction. Because setTransactionSuccessful is skipped in that case, the
                // insert is rolled back.
                manager.dbHelper.getReadableDatabase().beginTransaction();
                long insert;
                try {
                    insert = manager.dbHelper.getReadableDatabase().insert("mkey_info", null, values);
                    logInfo("-----addMKeyInfo------>>", "sql执行结束" + insert);
                    manager.dbHelper.getReadableDatabase().setTransactionSuccessful();
                } finally {
                    manager.dbHelper.getReadableDatabase().endTransaction();
                }
                if (manager.dbHelper.getReadableDatabase() != null || manager.dbHelper.getReadableDatabase().isOpen()) {
                    manager.dbHelper.getReadableDatabase().close();
                }
                // SQLiteDatabase.insert returns the new row id or -1 on failure. The cast keeps -1
                // as -1 for the check below.
                id = (int) insert;
            }
            // A failed insert is reported as SAR_IN_DATA_ERR and returns -2, and the device is not
            // started.
            if (id == -1) {
                resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
                resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
                callBack.initializeCallBack(resultVo);
                return -2;
            }
            logInfo("---初始化接口基础流程--->>", "软密码设备不存在，生成成功，ID为：" + this.mKeyId);
            // A device record created just now forces the returned status to -1 below, even if an
            // app_info row for this name already exists.
            mKeyExisted = false;
        } else {
            this.mKeyId = mkeyInfo.getmKeyId();
            logInfo("---初始化接口基础流程--->>", "软密码设备存在，ID为：" + this.mKeyId);
        }

        Context ctx = this.context;
        logInfo("SystemInfoUtil", "TAG init");
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService("phone");
        String dataDir = ctx.getApplicationInfo().dataDir;
        String packageResourcePath = ctx.getPackageResourcePath();
        logInfo("SystemInfoUtil.java", telephonyManager == null ? "true" : "false");
        // Created before its static imei and uuid fields are read. The second check inside the
        // branch below finds it already set on this path.
        if (DeviceInfo.instance == null) {
            DeviceInfo.instance = new DeviceInfo(ctx);
        }
        String deviceId = DeviceInfo.imei;
        // When there is no IMEI, the device id falls back to the DeviceInfo UUID with its
        // hyphens removed.
        if (isEmpty(deviceId)) {
            if (DeviceInfo.instance == null) {
                DeviceInfo.instance = new DeviceInfo(ctx);
            }
            deviceId = DeviceInfo.uuid.toString().replaceAll("-", "");
        }
        Log.i("SystemInfoUtil.java", "getIMEI tm:" + deviceId);
        // Starts the device with the APK path, the data directory and the device id. A non-zero
        // result skips to the SAR_NOT_INITIALIZE report at the end.
        if (device.initDevice(packageResourcePath, dataDir, deviceId) == 0) {
            // the application name is the digest of the business user name
            this.appName = hashString(businessUserName, null);
            logInfo("---初始化接口基础流程--->>", "businessUserName:" + businessUserName + "---应用名为：" + this.appName);
            String currentAppName = this.appName;
            // A null digest also skips to the SAR_NOT_INITIALIZE report, so a usable return value
            // always comes with a non-null appName.
            if (currentAppName != null) {
                AppInfo app = mKeyDatabase.queryAppInfo(currentAppName);
                int status;
                // Existing device plus an existing app row returns the stored status, with -1
                // changed to 0; every other case returns -1. For example, a fresh install returns
                // -1 and a stored status of 2 returns 2.
                if (mKeyExisted && app != null) {
                    status = app.getAppStatus();
                    if (status == -1) {
                        status = 0;
                    }
                } else {
                    status = -1;
                }
                return status;
            }
        }
        // Reached when initDevice fails or the user-name digest comes back null; the callback gets
        // SAR_NOT_INITIALIZE and -2 is returned.
        resultVo.setResultCode(ResultCode.SAR_NOT_INITIALIZE.code);
        resultVo.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.description);
        callBack.initializeCallBack(resultVo);
        return -2;
    }

    /**
     * checkParams opens the certificate's container and records its name and handle. The operation
     * class is then chosen from getAsyAlgName(algorithm) among "RSA", "SM2" and "THRESHOLD". If
     * the name matches none of these, null is returned while lastResultCode still holds the SAR_OK
     * that checkParams set.
     */
    public DecryptOperation createCert(String certApplyNo, String userCN, String algorithm) {
        int res = this.checkParams(certApplyNo, userCN, algorithm);
        logInfo("返回的结果", "结果" + res);
        DecryptOperation operation = null;
        if (res == PinResultCode.SAR_OK.code) {
            if ("RSA".equals(ApiHelper.getAsyAlgName(algorithm))) {
                DecryptOperationImpl rsaOperation = new DecryptOperationImpl();
                operation = rsaOperation;
                rsaOperation.withContext(this.context);
            } else if ("SM2".equals(ApiHelper.getAsyAlgName(algorithm))) {
                DelegatingDecryptOperation sm2Operation = new DelegatingDecryptOperation();
                operation = sm2Operation;
                sm2Operation.withContext(this.context);
            } else if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm))) {
                DelegatingDecryptOperationAlt thresholdOperation = new DelegatingDecryptOperationAlt();
                operation = thresholdOperation;
                thresholdOperation.withContext(this.context);
            }
        }

        // The secure data service must be a SecureDataServiceImpl, or the cast throws
        // ClassCastException. The session receives the container name and handle that checkParams
        // has just set.
        if (operation != null) {
            ((SecureDataServiceImpl) ServiceLocator.getInstance().getSecureDataService()).initSession(this.mKeyId, this.businessUserName, this.appName, this.appHandle, this.containerName, this.containerHandle, algorithm);
            lastResultCode = ResultCode.SAR_OK.code;
            lastResultDesc = ResultCode.SAR_OK.description;
        }

        return operation;
    }

    /**
     * Same validation, dispatch and session binding as createCert, but returns the retry variants
     * of the decrypt operations.
     */
    public DecryptOperation createCertKey(String certApplyNo, String userCN, String algorithm) {
        DecryptOperation operation = null;
        if (this.checkParams(certApplyNo, userCN, algorithm) == PinResultCode.SAR_OK.code) {
            if ("RSA".equals(ApiHelper.getAsyAlgName(algorithm))) {
                DecryptRetryOperationImpl rsaOperation = new DecryptRetryOperationImpl();
                operation = rsaOperation;
                rsaOperation.withContext(this.context);
            } else if ("SM2".equals(ApiHelper.getAsyAlgName(algorithm))) {
                DelegatingDecryptRetryOperation sm2Operation = new DelegatingDecryptRetryOperation();
                operation = sm2Operation;
                sm2Operation.withContext(this.context);
            } else if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm))) {
                DelegatingDecryptRetryOperationAlt thresholdOperation = new DelegatingDecryptRetryOperationAlt();
                operation = thresholdOperation;
                thresholdOperation.withContext(this.context);
            }
        }

        if (operation != null) {
            ((SecureDataServiceImpl) ServiceLocator.getInstance().getSecureDataService()).initSession(this.mKeyId, this.businessUserName, this.appName, this.appHandle, this.containerName, this.containerHandle, algorithm);
            lastResultCode = ResultCode.SAR_OK.code;
            lastResultDesc = ResultCode.SAR_OK.description;
        }

        return operation;
    }

    /**
     * This follows the same order and rules as createCert, returning encrypt operations bound with
     * withContext.
     */
    public SignOperation createEncryptOperation(String certApplyNo, String userCN, String algorithm) {
        SignOperation operation = null;
        if (this.checkParams(certApplyNo, userCN, algorithm) == PinResultCode.SAR_OK.code) {
            if ("RSA".equals(ApiHelper.getAsyAlgName(algorithm))) {
                SignOperationImpl rsaOperation = new SignOperationImpl();
                operation = rsaOperation;
                rsaOperation.withContext(this.context);
            } else if ("SM2".equals(ApiHelper.getAsyAlgName(algorithm))) {
                DelegatingSignOperation sm2Operation = new DelegatingSignOperation();
                operation = sm2Operation;
                sm2Operation.withContext(this.context);
            } else if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm))) {
                DelegatingSignOperationAlt thresholdOperation = new DelegatingSignOperationAlt();
                operation = thresholdOperation;
                thresholdOperation.withContext(this.context);
            }
        }

        // Binds the same SecureDataServiceImpl session as createCert and createCertKey, with the
        // container name and handle from this call's checkParams.
        if (operation != null) {
            ((SecureDataServiceImpl) ServiceLocator.getInstance().getSecureDataService()).initSession(this.mKeyId, this.businessUserName, this.appName, this.appHandle, this.containerName, this.containerHandle, algorithm);
            lastResultCode = ResultCode.SAR_OK.code;
            lastResultDesc = ResultCode.SAR_OK.description;
        }

        return operation;
    }

    /**
     * The checks run in this order: empty input or a keyLen outside {1024, 2048, 256} gives
     * SAR_IN_DATA_ERR; certApplyNo over 16 or userCN over 128 characters gives
     * SAR_IN_DATA_LEN_ERR; a keyLen that does not fit the algorithm gives SAR_IN_DATA_ERR; not
     * initialized gives SAR_NOT_INITIALIZE. Only then is a container name derived. Unlike the
     * later factories, this method does not need an existing certificate.
     */
    public CertOperWithoutPin createCertOperNoPin(String certApplyNo, String userCN, String algorithm, int keyLen, boolean option) {
        logInfo("----------->", "dfsdfsaf");

        logInfo("algorithm", algorithm + "11111");
        logInfo("algKeyLen", keyLen + "====>");
        CertOperWithoutPin certOper = null;
        if (!isEmpty(certApplyNo) && !isEmpty(userCN) && !isEmpty(algorithm) && (keyLen == 1024 || keyLen == 2048 || keyLen == 256)) {
            logInfo("参数校验通过", algorithm + "11111");
            if (certApplyNo.length() <= 16 && userCN.length() <= 128) {
                logInfo("------算法------>", "结果：" + algorithm);
                logInfo("------模长------>", "结果：" + keyLen);
                // && binds tighter than ||, so this reads (RSA and neither 1024 nor 2048) or
                // ((SM2_1 or THRESHOLD) and not 256). "RSA" with 256 and "SM2_1" with 1024 are
                // rejected. Any other algorithm string skips this test.
                if ("RSA".equals(algorithm) && 1024 != keyLen && 2048 != keyLen
                        || ("SM2_1".equals(algorithm) || "THRESHOLD".equals(algorithm)) && 256 != keyLen) {
                    lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
                    lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
                    return null;
                } else {
                    if (initialized) {
                        // The parts are joined with no separator. For example, "12" + "3ab" and
                        // "1" + "23ab" produce the same text and so the same container name.
                        // checkParams derives names the same way, so later factories find this
                        // container.
                        String hashedName = hashString(new StringBuilder(certApplyNo).append(userCN).append(algorithm).toString(), null);
                        logInfo("--sm3Hash--containerName------>", hashedName);
                        if (!isEmpty(hashedName)) {
                            // A stored row with a container name means the container exists, so it
                            // is opened first. A failed open leaves certOper null, which returns
                            // null with SAR_UNKNOWN_ERR and skips initApplyParams.
                            ContainerInfo containerInfo = this.mKeyDatabase.queryContainerInfo(this.appName, hashedName);
                            if (containerInfo != null && !isEmpty(containerInfo.getContainerName())) {
                                this.containerHandle = new Long(0L);
                                int conRet = device.openContainer(this.appHandle, hashedName, this.containerHandle);
                                if (conRet != 0) {
                                    lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
                                    lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
                                } else {
                                    lastResultCode = ResultCode.SAR_OK.code;
                                    lastResultDesc = ResultCode.SAR_OK.description;
                                    if ("RSA".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                        CertOperWithoutPinWtcImpl rsaOper = new CertOperWithoutPinWtcImpl();
                                        certOper = rsaOper;
                                        rsaOper.attachSelf(this.context);
                                    } else if ("SM2".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                        CertOperWithoutPinWtc sm2Oper = new CertOperWithoutPinWtc();
                                        certOper = sm2Oper;
                                        sm2Oper.initContext(this.context);
                                    } else if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                        CertOperWithoutPinImpl thresholdOper = new CertOperWithoutPinImpl();
                                        certOper = thresholdOper;
                                        thresholdOper.initContext(this.context);
                                    }
                                }
                            } else {
                                // No stored container: the operation is built without opening
                                // anything, and containerHandle keeps its previous value when it
                                // is passed to initApplyParams.
                                lastResultCode = ResultCode.SAR_OK.code;
                                lastResultDesc = ResultCode.SAR_OK.description;
                                if ("RSA".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                    CertOperWithoutPinWtcImpl rsaOper = new CertOperWithoutPinWtcImpl();
                                    certOper = rsaOper;
                                    rsaOper.attachSelf(this.context);
                                } else if ("SM2".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                    CertOperWithoutPinWtc sm2Oper = new CertOperWithoutPinWtc();
                                    certOper = sm2Oper;
                                    sm2Oper.initContext(this.context);
                                } else if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                    CertOperWithoutPinImpl thresholdOper = new CertOperWithoutPinImpl();
                                    certOper = thresholdOper;
                                    thresholdOper.initContext(this.context);
                                }
                            }
                            // Apply parameters go to the key holder, cast to CertApplier, only
                            // when an operation object was actually created.
                            if (certOper != null) {
                                ServiceLocator locator = ServiceLocator.getInstance();
                                ((CertApplier) locator.getKeyHolder()).initApplyParams(this.mKeyId, this.businessNo, this.businessUserName, certApplyNo, userCN, this.appName, this.appHandle, hashedName, this.containerHandle, algorithm, keyLen, option);
                            }

                            return certOper;
                        } else {
                            lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
                            lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
                            return null;
                        }
                    } else {
                        lastResultCode = ResultCode.SAR_NOT_INITIALIZE.code;
                        lastResultDesc = ResultCode.SAR_NOT_INITIALIZE.description;
                        return null;
                    }
                }
            } else {

                lastResultCode = ResultCode.SAR_IN_DATA_LEN_ERR.code;
                lastResultDesc = ResultCode.SAR_IN_DATA_LEN_ERR.description;
                return null;
            }
        } else {

            lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
            lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
            return null;
        }
    }

    /**
     * Same validation order as createCertOperNoPin. The differences: it sets the shared lenParam,
     * branches on whether any container row exists rather than on its name, opens with handle 200,
     * and returns the Wtnc and Impl2 operation variants.
     */
    public CertOperWithoutPin createCertOperWithoutPin(String certApplyNo, String userCN, String algorithm, int keyLen, boolean option) {
        CertOperWithoutPin certOper = null;
        if (!isEmpty(certApplyNo) && !isEmpty(userCN) && !isEmpty(algorithm) && (keyLen == 1024 || keyLen == 2048 || keyLen == 256)) {
            if (certApplyNo.length() <= 16 && userCN.length() <= 128) {
                logInfo("------算法------>", "结果：" + algorithm);
                logInfo("------模长------>", "结果：" + keyLen);
                if ("RSA".equals(algorithm) && 1024 != keyLen && 2048 != keyLen
                        || ("SM2_1".equals(algorithm) || "THRESHOLD".equals(algorithm)) && 256 != keyLen) {
                    lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
                    lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
                    return null;
                } else {
                    if (initialized) {
                        String rawName = new StringBuilder(certApplyNo).append(userCN).append(algorithm).toString();
                        // Static, so this assignment also changes the value that handleStatus,
                        // deleteKey and the envelope factories later pass on.
                        lenParam = 200L;
                        String hashedName = hashString(rawName, (Long) null);
                        if (!isEmpty(hashedName)) {
                            // No container row yet: the result is set to SAR_OK and the operation
                            // is built without opening a container.
                            if (this.mKeyDatabase.queryContainerInfo(this.appName, hashedName) == null) {
                                lastResultCode = ResultCode.SAR_OK.code;
                                lastResultDesc = ResultCode.SAR_OK.description;
                                logInfo("----------algorithm----------->", "algorithm的值" + algorithm);
                                if ("RSA".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                    CertOperWithoutPinWtncImpl rsaOper = new CertOperWithoutPinWtncImpl();
                                    certOper = rsaOper;
                                    rsaOper.attachSelf(this.context);
                                } else if ("SM2".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                    logInfo("----------进入sm2方法--------------->", "进入SM2方法");
                                    CertOperWithoutPinWtnc sm2Oper = new CertOperWithoutPinWtnc();
                                    certOper = sm2Oper;
                                    sm2Oper.initContext(this.context);
                                } else if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                    CertOperWithoutPinImpl2 thresholdOper = new CertOperWithoutPinImpl2();
                                    certOper = thresholdOper;
                                    thresholdOper.bindCertContext(this.context);
                                }

                            } else {
                                this.containerHandle = 200L;
                                int conRet = device.openContainer(this.appHandle, hashedName, this.containerHandle);
                                if (conRet != 0) {
                                    lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
                                    lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
                                } else {
                                    lastResultCode = ResultCode.SAR_OK.code;
                                    lastResultDesc = ResultCode.SAR_OK.description;
                                    if ("RSA".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                        CertOperWithoutPinWtncImpl rsaOper = new CertOperWithoutPinWtncImpl();
                                        certOper = rsaOper;
                                        rsaOper.attachSelf(this.context);
                                    } else if ("SM2".contains(ApiHelper.getAsyAlgName(algorithm))) {
                                        CertOperWithoutPinWtnc sm2Oper = new CertOperWithoutPinWtnc();
                                        certOper = sm2Oper;
                                        sm2Oper.initContext(this.context);
                                    } else if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                        CertOperWithoutPinImpl2 thresholdOper = new CertOperWithoutPinImpl2();
                                        certOper = thresholdOper;
                                        thresholdOper.bindCertContext(this.context);
                                    }
                                }
                            }
                            if (certOper != null) {
                                ServiceLocator locator = ServiceLocator.getInstance();
                                ((CertApplier) locator.getKeyHolder()).initApplyParams(this.mKeyId, this.businessNo, this.businessUserName, certApplyNo, userCN, this.appName, this.appHandle, hashedName, this.containerHandle, algorithm, keyLen, option);
                            }

                            return certOper;
                        } else {
                            lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
                            lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
                            return null;
                        }
                    } else {
                        lastResultCode = ResultCode.SAR_NOT_INITIALIZE.code;
                        lastResultDesc = ResultCode.SAR_NOT_INITIALIZE.description;
                        return null;
                    }
                }
            } else {

                lastResultCode = ResultCode.SAR_IN_DATA_LEN_ERR.code;
                lastResultDesc = ResultCode.SAR_IN_DATA_LEN_ERR.description;
                return null;
            }
        } else {

            lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
            lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
            return null;
        }
    }


    /**
     * Same validation order as the other cert-operation factories. An existing named container is
     * opened with handle 214, and PIN-protected operation variants are returned.
     */
    public CertOperWithPin createCertOperWithPin(String certApplyNo, String userCN, String algorithm, int keyLen, boolean option) {
        CertOperWithPin certOper = null;
        if (!isEmpty(certApplyNo) && !isEmpty(userCN) && !isEmpty(algorithm) && (keyLen == 1024 || keyLen == 2048 || keyLen == 256)) {
            if (certApplyNo.length() <= 16 && userCN.length() <= 128) {
                logInfo("------算法------>", "结果：" + algorithm);
                logInfo("------模长------>", "结果：" + keyLen);
                if ("RSA".equals(algorithm) && 1024 != keyLen && 2048 != keyLen
                        || ("SM2_1".equals(algorithm) || "THRESHOLD".equals(algorithm)) && 256 != keyLen) {
                    lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
                    lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
                    return null;
                } else {
                    if (initialized) {
                        String hashedName = hashString(new StringBuilder(certApplyNo).append(userCN).append(algorithm).toString(), (Long) null);
                        if (!isEmpty(hashedName)) {
                            ContainerInfo containerInfo = this.mKeyDatabase.queryContainerInfo(this.appName, hashedName);
                            if (containerInfo != null && !isEmpty(containerInfo.getContainerName())) {
                                this.containerHandle = new Long(214L);
                                int conRet = device.openContainer(this.appHandle, hashedName, this.containerHandle);
                                if (conRet != 0) {
                                    lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
                                    lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
                                } else {
                                    lastResultCode = ResultCode.SAR_OK.code;
                                    lastResultDesc = ResultCode.SAR_OK.description;
                                    if ("RSA".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                        CertOperWithPinImpl rsaOper = new CertOperWithPinImpl();
                                        certOper = rsaOper;
                                        rsaOper.attachSelf(this.context);

                                    } else if ("SM2".contains(ApiHelper.getAsyAlgName(algorithm))) {
                                        CertOperWithPinAltImpl sm2Oper = new CertOperWithPinAltImpl();
                                        certOper = sm2Oper;
                                        sm2Oper.attachSelf(this.context);
                                    } else if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                        CertOperWithPinImpl2 thresholdOper = new CertOperWithPinImpl2();
                                        certOper = thresholdOper;
                                        thresholdOper.initContext(this.context);
                                    }
                                }
                            } else {
                                lastResultCode = ResultCode.SAR_OK.code;
                                lastResultDesc = ResultCode.SAR_OK.description;
                                if ("RSA".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                    CertOperWithPinImpl rsaOper = new CertOperWithPinImpl();
                                    certOper = rsaOper;
                                    rsaOper.attachSelf(this.context);
                                } else if ("SM2".contains(ApiHelper.getAsyAlgName(algorithm))) {
                                    CertOperWithPinAltImpl sm2Oper = new CertOperWithPinAltImpl();
                                    certOper = sm2Oper;
                                    sm2Oper.attachSelf(this.context);
                                } else if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm))) {
                                    CertOperWithPinImpl2 thresholdOper = new CertOperWithPinImpl2();
                                    certOper = thresholdOper;
                                    thresholdOper.initContext(this.context);
                                }
                            }

                            // As in the other two factories, CertApplier receives the container
                            // name and handle only when an operation was built.
                            if (certOper != null) {
                                ServiceLocator locator = ServiceLocator.getInstance();
                                ((CertApplier) locator.getKeyHolder()).initApplyParams(this.mKeyId, this.businessNo, this.businessUserName, certApplyNo, userCN, this.appName, this.appHandle, hashedName, this.containerHandle,
                                        algorithm, keyLen, option);
                            }

                            return certOper;
                        } else {
                            lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
                            lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
                            return null;
                        }
                    } else {
                        lastResultCode = ResultCode.SAR_NOT_INITIALIZE.code;
                        lastResultDesc = ResultCode.SAR_NOT_INITIALIZE.description;
                        return null;
                    }
                }
            } else {

                lastResultCode = ResultCode.SAR_IN_DATA_LEN_ERR.code;
                lastResultDesc = ResultCode.SAR_IN_DATA_LEN_ERR.description;
                return null;
            }
        } else {

            lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
            lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
            return null;
        }
    }

    /**
     * Unlocks every factory by setting the static flag, then copies the application name, business
     * number (as authCode), user name and handle into the CertApplier key holder. Called only
     * after createApplication or openApplication succeeds.
     */
    public void bindSession() {
        initialized = true;
        ServiceLocator locator = ServiceLocator.getInstance();
        CertApplier applier = (CertApplier) locator.getKeyHolder();
        applier.appName = this.appName;
        applier.authCode = this.businessNo;
        applier.userName = this.businessUserName;
        applier.appHandle = this.appHandle;
    }

    /**
     * First marks the device record as uploaded and stores both statuses. Device status 1 (locked)
     * or 2 (revoked), or device status 0 with app status 1 (stopped) or 2 (cancelled), ends with a
     * callback and no session. Every other combination continues: tag -1 creates the application,
     * any other tag opens it.
     */
    public void handleStatus(int mKeyStatus, int appStatus, int tag, InitializeCallBack callBack) {
        mKeyDatabase.updateMkeyIsUpload(this.mKeyId, 1);
        ResultVo resultVo = new ResultVo();
        logInfo("---Mkey初始化--判断软密码、应用状态--->>", "软密码设备状态" + mKeyStatus + "应用状态：" + appStatus);
        mKeyDatabase.updateMkeyStatus(this.mKeyId, mKeyStatus);
        mKeyDatabase.updateAppStatus(this.appName, appStatus);

        boolean next = true;

        if (mKeyStatus == 1) {
            //软密码锁定
            resultVo.setResultCode(ResultCode.SAR_MKEY_LOCKED.code);
            resultVo.setResultDesc(ResultCode.SAR_MKEY_LOCKED.description);
            callBack.initializeCallBack(resultVo);
            next = false;
        } else if (mKeyStatus == 2) {
            //软密码吊销，删除本地数据库所有数据
            MkeyDatabase manager = mKeyDatabase.database;
            synchronized (manager) {
                // The database is deleted while holding the same lock that the insert and query
                // blocks use.
                String dbPath = manager.context.getFilesDir().toString() + "/ccit.db3";
                manager.context.deleteDatabase(dbPath);
            }

            // enumApplication fills up to 50 slots. The loop deletes each named application and
            // stops at the first empty slot. For example, ["a", "b", null, ...] deletes two
            // applications.
            String[] apps = new String[50];
            device.enumApplication(apps);
            for (int index = 0; index < 50; index++) {
                String app = apps[index];
                if (isEmpty(app)) {
                    break;
                }
                device.deleteApplication(app);
            }
            resultVo.setResultCode(ResultCode.SAR_MKEY_REVOKED.code);
            resultVo.setResultDesc(ResultCode.SAR_MKEY_REVOKED.description);
            callBack.initializeCallBack(resultVo);
            next = false;
        } else if (mKeyStatus == 0) {
            if (appStatus == 1) {
                //应用名称停用
                resultVo.setResultCode(ResultCode.SAR_APPLICATION_NAME_STOP.code);
                resultVo.setResultDesc(ResultCode.SAR_APPLICATION_NAME_STOP.description);
                callBack.initializeCallBack(resultVo);
                next = false;
            } else if (appStatus == 2) {
                //应用名称作废,删除本地容器表和应用表记录
                mKeyDatabase.deleteContainerInfo(this.appName);
                mKeyDatabase.deleteAppInfo(this.appName);
                device.deleteApplication(this.appName);
                resultVo.setResultCode(ResultCode.SAR_APPLICATION_NAME_CANLL.code);
                resultVo.setResultDesc(ResultCode.SAR_APPLICATION_NAME_CANLL.description);
                callBack.initializeCallBack(resultVo);
                next = false;

            }
        }
        if (next) {
            if (tag == -1) {
                // Integer.valueOf throws NumberFormatException if the configured retry count is
                // not numeric.
                String pintimes = AppConfig.pinRetryTimes;
                // The initial PIN is the device digest of a fixed default string, the same one
                // deleteKey uses, so both paths create the application with the same PIN.
                String pin = hashString("666666", lenParam);
                //创建应用
                if (device.createApplication(this.appName, pin, Integer.valueOf(pintimes).intValue(), 16, this.appHandle) == PinResultCode.SAR_OK.code) {
                    //更新本地数据库
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppName(this.appName);
                    appInfo.setAppStatus(0);
                    appInfo.setAppIsUpload(0);
                    appInfo.setBusinessUserName(this.businessUserName);
                    appInfo.setBusinessNo(this.businessNo);
                    appInfo.setIsPinSet(0);
                    mKeyDatabase.insertAppInfo(appInfo);
                    bindSession();

                    resultVo = new ResultVo();
                    resultVo.setResultCode(ResultCode.SAR_OK.code);
                    resultVo.setResultDesc(ResultCode.SAR_OK.description);
                } else {
                    resultVo = new ResultVo();
                    resultVo.setResultCode(ResultCode.SAR_NOT_INITIALIZE.code);
                    resultVo.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.description);
                }
                callBack.initializeCallBack(resultVo);
            } else {
                this.openApp(callBack);
            }
        }

    }

    /**
     * Opens the stored application under the current handle. Success binds the session and reports
     * SAR_OK; failure reports SAR_NOT_INITIALIZE. Both cases call the callback once and return
     * whether the open succeeded.
     */
    public boolean openApp(InitializeCallBack callBack) {
        logInfo("-----打开应用---->>", "入参:" + "---appName:" + this.appName + "----appHandle:" + this.appHandle);
        boolean success = false;
        int retCon = device.openApplication(this.appName, this.appHandle);
        logInfo("-----打开应用---->>", "结果:" + "---openResult:" + retCon);
        logInfo("-----打开应用---->>", "结果:" + "----appHandle:" + this.appHandle);
        ResultVo resultVo;
        if (retCon == PinResultCode.SAR_OK.code) {
            this.bindSession();
            resultVo = new ResultVo();
            resultVo.setResultCode(ResultCode.SAR_OK.code);
            resultVo.setResultDesc(ResultCode.SAR_OK.description);
            callBack.initializeCallBack(resultVo);
            success = true;
        } else {
            success = false;
            resultVo = new ResultVo();
            resultVo.setResultCode(ResultCode.SAR_NOT_INITIALIZE.code);
            resultVo.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.description);
            callBack.initializeCallBack(resultVo);
        }
        return success;
    }

    /**
     * Needs the initialized flag and at least one container row for the application; with none it
     * returns false with SAR_CERT_NOT_EXIST. The old PIN is always verified locally first. For a
     * threshold container, the platform PIN change must also succeed before the local change runs.
     */
    public boolean changePin(String oldPin, String newPin) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pin", oldPin);
        params.put("pin", newPin);
        ResultVo checkResult = ApiHelper.validateParams(params);
        if (checkResult.getResultCode() != ResultCode.SAR_OK.code) {
            lastResultCode = checkResult.getResultCode();
            lastResultDesc = checkResult.getResultDesc();
            return false;
        } else if (!initialized) {
            lastResultCode = ResultCode.SAR_NOT_INITIALIZE.code;
            lastResultDesc = ResultCode.SAR_NOT_INITIALIZE.description;
            return false;
        } else {
            // Stays "SM2_1" unless the loop below finds a container that carries a threshold
            // number.
            String algorithm = "SM2_1";
            String currentAppName = this.appName;

            //查询容器
            MkeyDatabase manager = mKeyDatabase.database;
            List containerList;
            // The query, parsing and transaction all run under the database object's lock. The
            // cursor is parsed inside the transaction and closed after it ends.
            synchronized (manager) {
                logInfo("-----queryContainerInfo------>>", "sql执行开始");
                logInfo("-----appName------>>", currentAppName);
                manager.dbHelper.getReadableDatabase().beginTransaction();
                Cursor cursor;
                try {
                    cursor = manager.dbHelper.getReadableDatabase()
                            .query("container_info",
                                    new String[]{"APP_NAME,CONTAINER_NAME,IS_DOUBLE,IS_CERT_EXIST,ALG_KEY_LEN,CERT_NO,THRESHOLD_NO,IS_CERT_IMPORt,CERT_APPLY_NO",
                                            "CERT_CHANGE_FLAG"}, "APP_NAME = ?", new String[]{currentAppName}, null, null, null);
                    logInfo("-----queryContainerInfo------>>", "sql执行结束" + cursor);
                    containerList = manager.parseContainerInfo(cursor);
                    logInfo("---------->", "数据库数据" + containerList);
                    manager.dbHelper.getReadableDatabase().setTransactionSuccessful();
                } finally {
                    manager.dbHelper.getReadableDatabase().endTransaction();
                }
                cursor.close();
                if (manager.dbHelper.getReadableDatabase() != null || manager.dbHelper.getReadableDatabase().isOpen()) {
                    manager.dbHelper.getReadableDatabase().close();
                }
            }
            // parseContainerInfo must return an ArrayList, or this cast throws ClassCastException.
            ArrayList<ContainerInfo> containerInfos = (ArrayList<ContainerInfo>) containerList;
            if (containerInfos.size() > 0) {
                //取门限算法得到的容器名
                String thresholdNo = "";
                String thresholdContainer = "";
                // The first container with a non-empty threshold number is used. For example, rows
                // [none, T1, T2] select T1's container. If no row matches, thresholdNo keeps the
                // last row's empty value and thresholdContainer stays "".
                for (int i = 0; i < containerInfos.size(); i++) {
                    ContainerInfo containerInfo = containerInfos.get(i);
                    thresholdNo = containerInfo.getThresholdNo();
                    if (!isEmpty(thresholdNo)) {
                        algorithm = "THRESHOLD";
                        thresholdContainer = containerInfo.getContainerName();
                        break;
                    }
                }
                CertPinManager pinService = this.pinManager;
                String transAppName = this.appName;
                Long handle = this.appHandle;
                // These values on the shared pin manager are read by verifyPin and changePin, and
                // keyType also goes into each user log entry below.
                pinService.handle = handle;
                pinService.keyType = 45;
                String asyAlgName = ApiHelper.getAsyAlgName(algorithm);
                ResultVo pinResult = pinService.verifyPin(oldPin, 0);
                if (pinResult.getResultCode() == ResultCode.SAR_OK.code) {
                    if ("THRESHOLD".equals(asyAlgName)) {
                        // Without a network connection the threshold change stops here with
                        // SAR_NET_CONNECT_TIMEOUT, and the local PIN is left unchanged.
                        if (!ApiHelper.isNetworkConnected(pinService.context)) {
                            pinResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
                            pinResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
                            ApiHelper.addUserLog(transAppName, thresholdContainer, pinService.appName, pinService.keyType, 2, Integer.toString(pinResult.getResultCode(), 16), "门限修改pin网络连接超时");
                        } else {
                            logInfo("------结果描述----->", "6");
                            String userId = pinService.appInfoDao.queryMKeyInfo().getmKeyId();
                            // The task runs on a new thread, but join blocks the caller until it
                            // ends. Completing join makes the worker's writes to
                            // pinService.netResult visible to this thread. An interruption is only
                            // printed, and netResult is read anyway.
                            ApplyCertTask task = new ApplyCertTask(pinService, newPin, oldPin, thresholdContainer, transAppName, userId, thresholdNo);
                            Thread worker = new Thread(task);
                            worker.start();
                            try {
                                logInfo("---门限修改pin---->>>", "---门限生成修改pin---->>等待");
                                worker.join();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // NET_OPR_FAILURE becomes SAR_PIN_VERIFY_FAILED. Every other
                            // non-success network code is converted through
                            // NetResultCode.toResultVo.
                            if (!NetResultCode.NET_SUCCESS.code.equals(pinService.netResult.getResultCode())) {
                                if (NetResultCode.NET_OPR_FAILURE.code.equals(pinService.netResult.getResultCode())) {
                                    pinResult.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.code);
                                    pinResult.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.description);
                                } else {
                                    ResultVo netResultVo = NetResultCode.toResultVo(pinService.netResult);
                                    pinResult.setResultCode(netResultVo.getResultCode());
                                    pinResult.setResultDesc(netResultVo.getResultDesc());
                                }
                                ApiHelper.addUserLog(transAppName, thresholdContainer, pinService.appName, pinService.keyType, 2, Integer.toString(pinResult.getResultCode(), 16), "门限算法调用平台修改PIN接口失败");
                            } else {
                                // The local PIN is changed only after the platform reports
                                // NET_SUCCESS, so a platform failure leaves both PINs as they
                                // were.
                                pinResult = pinService.changePin(oldPin, newPin);
                            }
                        }
                    } else {
                        logInfo("------结果描述----->", "7");
                        pinResult = pinService.changePin(oldPin, newPin);
                    }
                } else {
                    ApiHelper.addUserLog(transAppName, thresholdContainer, pinService.appName, pinService.keyType, 2, Integer.toString(pinResult.getResultCode(), 16), pinResult.getResultDesc());
                }
                //修改结果
                boolean result;
                if (pinResult.getResultCode() == ResultCode.SAR_OK.code) {
                    // clearPinCache runs as part of the log argument. Java evaluates arguments
                    // whether or not anything is logged, so dropping or moving this log line also
                    // drops the removal.
                    logInfo("------修改pin结果----->>", "修改结果" + mKeyDatabase.clearPinCache(this.appName));
                    result = true;
                } else {
                    result = false;
                }
                // Success and failure both publish the final PIN result, so getLastResult shows
                // the exact verify or change code.
                lastResultCode = pinResult.getResultCode();
                lastResultDesc = pinResult.getResultDesc();
                return result;
            }
        }
        // Reached only when the application has no container rows.
        lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
        lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST.description;
        return false;
    }

    /**
     * algorithmType must be set before checkSignParams reads it. The signature class is chosen
     * from getSignAlgName(signAlg), not from algorithm; a name outside SM2, RSA and THRESHOLD
     * returns null with the SAR_OK left by the check.
     */
    public SignatureWithPin createSignatureWithPin(String certApplyNo, String userCN, String algorithm, String signAlg) {
        this.algorithmType = "signature";
        SignatureWithPin signature = null;
        if (this.checkSignParams(certApplyNo, userCN, algorithm, signAlg) == PinResultCode.SAR_OK.code) {
            if ("SM2".equals(ApiHelper.getSignAlgName(signAlg))) {
                SignatureWithPinContextImpl sm2Signature = new SignatureWithPinContextImpl();
                signature = sm2Signature;
                sm2Signature.bindContext(this.context);
            } else if ("RSA".equals(ApiHelper.getSignAlgName(signAlg))) {
                SignatureWithPinImpl rsaSignature = new SignatureWithPinImpl();
                signature = rsaSignature;
                rsaSignature.bindContext3(this.context);
            } else if ("THRESHOLD".equals(ApiHelper.getSignAlgName(signAlg))) {
                SignatureWithPinContextVerifyImpl thresholdSignature = new SignatureWithPinContextVerifyImpl();
                signature = thresholdSignature;
                thresholdSignature.bindContext(this.context);
            }
        }

        // The cipher holder must be a SignSession. Its argument order puts appName before
        // businessUserName, unlike the initSession calls above.
        if (signature != null) {
            ((SignSession) ServiceLocator.getInstance().getCipherHolder()).initialize(this.mKeyId, this.appName, this.businessUserName, this.appHandle, this.containerName, this.containerHandle, algorithm, signAlg);
            lastResultCode = ResultCode.SAR_OK.code;
            lastResultDesc = ResultCode.SAR_OK.description;
        }
        return signature;
    }

    /**
     * Same checks as createSignatureWithPin, but returns the callback-based signature classes that
     * take no PIN.
     */
    public SignatureWithoutPin createSignerNoPin(String certApplyNo, String userCN, String algorithm, String signAlg) {
        this.algorithmType = "signature";
        int res = this.checkSignParams(certApplyNo, userCN, algorithm, signAlg);
        logInfo("结果码", "结果码" + res);
        SignatureWithoutPin signature = null;
        if (res == PinResultCode.SAR_OK.code) {
            if ("SM2".equals(ApiHelper.getSignAlgName(signAlg))) {
                SignatureWithoutPinContextCallbackImpl sm2Signature = new SignatureWithoutPinContextCallbackImpl();
                signature = sm2Signature;
                sm2Signature.bindContext(this.context);
            } else if ("RSA".equals(ApiHelper.getSignAlgName(signAlg))) {
                SignatureWithoutPinCallbackVerifyImpl rsaSignature = new SignatureWithoutPinCallbackVerifyImpl();
                signature = rsaSignature;
                rsaSignature.bindContext5(this.context);
            } else if ("THRESHOLD".equals(ApiHelper.getSignAlgName(signAlg))) {
                SignatureWithoutPinThresholdCallbackImpl thresholdSignature = new SignatureWithoutPinThresholdCallbackImpl();
                signature = thresholdSignature;
                thresholdSignature.bindContext(this.context);
            }
        }
        if (signature != null) {
            ServiceLocator locator = ServiceLocator.getInstance();
            ((SignSession) locator.getCipherHolder()).initialize(this.mKeyId, this.appName, this.businessUserName, this.appHandle, this.containerName, this.containerHandle, algorithm, signAlg);
            lastResultCode = ResultCode.SAR_OK.code;
            lastResultDesc = ResultCode.SAR_OK.description;
        }

        return signature;
    }

    /**
     * Same flow as createSignerNoPin, but with the plain no-PIN signature classes; for RSA,
     * bindContext4 is called instead of bindContext5.
     */
    public SignatureWithoutPin createSignatureNoPin(String certApplyNo, String userCN, String algorithm, String signAlg) {
        this.algorithmType = "signature";
        int res = this.checkSignParams(certApplyNo, userCN, algorithm, signAlg);
        logInfo("结果码", "结果码" + res);
        SignatureWithoutPin signature = null;
        if (res == PinResultCode.SAR_OK.code) {
            if ("SM2".equals(ApiHelper.getSignAlgName(signAlg))) {
                SignatureWithoutPinContextImpl sm2Signature = new SignatureWithoutPinContextImpl();
                signature = sm2Signature;
                sm2Signature.bindContext(this.context);
            } else if ("RSA".equals(ApiHelper.getSignAlgName(signAlg))) {
                SignatureWithoutPinCallbackImpl rsaSignature = new SignatureWithoutPinCallbackImpl();
                signature = rsaSignature;
                rsaSignature.bindContext4(this.context);
            } else if ("THRESHOLD".equals(ApiHelper.getSignAlgName(signAlg))) {
                SignatureWithoutPinThresholdImpl thresholdSignature = new SignatureWithoutPinThresholdImpl();
                signature = thresholdSignature;
                thresholdSignature.bindContext(this.context);
            }
        }

        if (signature != null) {
            ServiceLocator locator = ServiceLocator.getInstance();
            ((SignSession) locator.getCipherHolder()).initialize(this.mKeyId, this.appName, this.businessUserName, this.appHandle, this.containerName, this.containerHandle, algorithm, signAlg);
            lastResultCode = ResultCode.SAR_OK.code;
            lastResultDesc = ResultCode.SAR_OK.description;
        }

        return signature;
    }

    /**
     * Builds a fresh ResultVo from the static last result, so it reflects the most recent call on
     * any instance or thread. A null description is replaced by a fixed success text.
     */
    public ResultVo getLastResult() {
        ResultVo vo = new ResultVo();
        vo.setResultCode(lastResultCode);
        String desc = lastResultDesc;
        vo.setResultDesc(desc == null ? "成功" : desc);
        return vo;
    }

    /**
     * Deletes the device application. Only if the app_info and container_info deletes also return
     * a non-negative value does it recreate the application with handle 310 and the default PIN.
     * && short-circuits, so container rows are deleted only after the app row delete succeeds. If
     * recreation fails, the deleted application stays deleted and SAR_UNKNOWN_ERR is returned.
     */
    public boolean deleteKey() {
        if (!initialized) {
            lastResultCode = ResultCode.SAR_NOT_INITIALIZE.code;
            lastResultDesc = ResultCode.SAR_NOT_INITIALIZE.description;
            return false;
        }
        logInfo("---------删除密钥--------->>", "初始化通过");
        int resultCode = device.deleteApplication(appName);
        logInfo("---------删除密钥--------->>", "skf删除应用" + resultCode);
        if (resultCode == PinResultCode.SAR_OK.code
                && mKeyDatabase.deleteAppInfo(appName) >= 0
                && mKeyDatabase.deleteContainerInfo(appName) >= 0) {
            Long newAppHandle = 310L;
            String pin = hashString("666666", lenParam);
            int retCreate = device.createApplication(appName, pin, Integer.parseInt(AppConfig.pinRetryTimes), 16, newAppHandle);
            logInfo("---------删除密钥--------->>", "创建应用" + retCreate);
            if (retCreate == PinResultCode.SAR_OK.code) {
                // 句柄赋值
                this.appHandle = newAppHandle;
                ServiceLocator locator = ServiceLocator.getInstance();
                ((CertApplier) locator.getKeyHolder()).appHandle = newAppHandle;
                AppInfo appInfo = new AppInfo();
                appInfo.setAppName(appName);
                appInfo.setAppStatus(0);
                appInfo.setAppIsUpload(0);
                appInfo.setBusinessUserName(this.businessUserName);
                appInfo.setBusinessNo(this.businessNo);
                appInfo.setIsPinSet(0);
                mKeyDatabase.insertAppInfo(appInfo);

                lastResultCode = ResultCode.SAR_OK.code;
                lastResultDesc = ResultCode.SAR_OK.description;
                return true;
            }
        }
        lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
        lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
        return false;
    }

    /**
     * THRESHOLD algorithms get SAR_NOT_SUPPORT_YET_ERR and null. For others, a failed checkParams
     * returns null with the result that check left behind.
     */
    public EnvBuilderSpec createMac(String certApplyNo, String userCN, String algorithm) {
        EnvBuilderB builder = null;
        boolean hasApply = !"THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm));
        if (hasApply) {
            if (this.checkParams(certApplyNo, userCN, algorithm) != PinResultCode.SAR_OK.code) {
                return builder;
            }
            builder = new EnvBuilderB();
            builder.useContext(this.context);

            // The envelope service must be a P7Service. It receives the container opened by
            // checkParams and the static lenParam, which is null unless createCertOperWithoutPin
            // has run.
            P7Service envelopeService = (P7Service) ServiceLocator.getInstance().getEnvelopeService();
            envelopeService.startSession(this.appName, this.appHandle, algorithm, this.containerName, this.containerHandle, this.businessUserName, lenParam);
            lastResultCode = ResultCode.SAR_OK.code;
            lastResultDesc = ResultCode.SAR_OK.description;
        } else {
            lastResultCode = ResultCode.SAR_NOT_SUPPORT_YET_ERR.code;
            lastResultDesc = ResultCode.SAR_NOT_SUPPORT_YET_ERR.description;
        }

        return builder;
    }

    /**
     * Same flow as createMac, returning an EnvBuilderD.
     */
    public EnvBuilder createHash(String certApplyNo, String userCN, String algorithm) {
        EnvBuilderD builder = null;
        boolean hasApply = !"THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm));
        if (hasApply) {
            if (this.checkParams(certApplyNo, userCN, algorithm) != PinResultCode.SAR_OK.code) {
                return builder;
            }
            builder = new EnvBuilderD();
            builder.useContext(this.context);

            P7Service envelopeService = (P7Service) ServiceLocator.getInstance().getEnvelopeService();
            envelopeService.startSession(this.appName, this.appHandle, algorithm, this.containerName, this.containerHandle, this.businessUserName, lenParam);
            lastResultCode = ResultCode.SAR_OK.code;
            lastResultDesc = ResultCode.SAR_OK.description;
        } else {
            lastResultCode = ResultCode.SAR_NOT_SUPPORT_YET_ERR.code;
            lastResultDesc = ResultCode.SAR_NOT_SUPPORT_YET_ERR.description;
        }
        return builder;
    }

    /**
     * Same flow as createMac, returning an EnvBuilderC.
     */
    public EnvBuilder createDigest(String certApplyNo, String userCN, String algorithm) {
        EnvBuilderC builder = null;
        boolean hasApply = !"THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm));
        if (hasApply) {
            if (this.checkParams(certApplyNo, userCN, algorithm) != PinResultCode.SAR_OK.code) {
                return builder;
            }
            builder = new EnvBuilderC();
            builder.useContext(this.context);

            P7Service envelopeService = (P7Service) ServiceLocator.getInstance().getEnvelopeService();
            envelopeService.startSession(this.appName, this.appHandle, algorithm, this.containerName, this.containerHandle, this.businessUserName, lenParam);
            lastResultCode = ResultCode.SAR_OK.code;
            lastResultDesc = ResultCode.SAR_OK.description;
        } else {
            lastResultCode = ResultCode.SAR_NOT_SUPPORT_YET_ERR.code;
            lastResultDesc = ResultCode.SAR_NOT_SUPPORT_YET_ERR.description;
        }
        return builder;
    }

    /**
     * Marks the request as symmetric so checkSignParams validates symAlg under the "symAlg" key.
     * THRESHOLD algorithms are refused. The loader class is chosen from getSymAlgName(symAlg)
     * among SM4, AES, 3DES and DES, and only a created loader triggers getCertSign().sign with the
     * session data.
     */
    public KeyLoaderSpec createStreamCipher(String certApplyNo, String userCN, String algorithm, String symAlg) {
        this.algorithmType = "symmetric";
        KeyLoaderSpec loader = null;
        boolean hasApply = !"THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm));
        if (hasApply) {
            if (this.checkSignParams(certApplyNo, userCN, algorithm, symAlg) == PinResultCode.SAR_OK.code) {
                if ("SM4".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderJ sm4Loader = new KeyLoaderJ();
                    loader = sm4Loader;
                    sm4Loader.configure(this.context);
                } else if ("AES".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderB aesLoader = new KeyLoaderB();
                    loader = aesLoader;
                    aesLoader.configure(this.context);
                } else if ("3DES".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderN tripleDesLoader = new KeyLoaderN();
                    loader = tripleDesLoader;
                    tripleDesLoader.configure(this.context);
                } else if ("DES".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderF desLoader = new KeyLoaderF();
                    loader = desLoader;
                    desLoader.configure(this.context);
                }
            }

            if (loader != null) {
                ServiceLocator.getInstance().getCertSign().sign(this.businessUserName, this.appName, this.appHandle, this.containerName, this.containerHandle, algorithm, symAlg);
                lastResultCode = ResultCode.SAR_OK.code;
                lastResultDesc = ResultCode.SAR_OK.description;
            }
            return loader;
        }
        lastResultCode = ResultCode.SAR_NOT_SUPPORT_YET_ERR.code;
        lastResultDesc = ResultCode.SAR_NOT_SUPPORT_YET_ERR.description;
        return null;
    }

    /**
     * Same flow as createStreamCipher, with a different loader class for each symmetric algorithm.
     */
    public KeyLoaderFactory createBlockCipher(String certApplyNo, String userCN, String algorithm, String symAlg) {
        this.algorithmType = "symmetric";
        KeyLoaderFactory loader = null;

        boolean hasApply = !"THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm));

        if (hasApply) {

            int resultCode = this.checkSignParams(certApplyNo, userCN, algorithm, symAlg);
            logInfo("---------resultCode--------->", String.valueOf(resultCode));
            if (resultCode == PinResultCode.SAR_OK.code) {
                if ("SM4".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderL sm4Loader = new KeyLoaderL();
                    loader = sm4Loader;
                    sm4Loader.configure(this.context);
                } else if ("AES".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderD aesLoader = new KeyLoaderD();
                    loader = aesLoader;
                    aesLoader.configure(this.context);
                } else if ("3DES".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderP tripleDesLoader = new KeyLoaderP();
                    loader = tripleDesLoader;
                    tripleDesLoader.configure(this.context);
                } else if ("DES".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderH desLoader = new KeyLoaderH();
                    loader = desLoader;
                    desLoader.configure(this.context);
                }
            }

            if (loader != null) {
                ServiceLocator.getInstance().getCertSign().sign(this.businessUserName, this.appName, this.appHandle, this.containerName, this.containerHandle, algorithm, symAlg);
                lastResultCode = ResultCode.SAR_OK.code;
                lastResultDesc = ResultCode.SAR_OK.description;
            }
            return loader;
        }
        lastResultCode = ResultCode.SAR_NOT_SUPPORT_YET_ERR.code;
        lastResultDesc = ResultCode.SAR_NOT_SUPPORT_YET_ERR.description;
        return null;
    }

    /**
     * Same flow as createStreamCipher and createBlockCipher, with a third set of loader classes.
     */
    public KeyLoaderFactory createSymmetricCipher(String certApplyNo, String userCN, String algorithm, String symAlg) {
        this.algorithmType = "symmetric";
        KeyLoaderFactory loader = null;
        boolean hasApply = !"THRESHOLD".equals(ApiHelper.getAsyAlgName(algorithm));
        if (hasApply) {
            if (this.checkSignParams(certApplyNo, userCN, algorithm, symAlg) == PinResultCode.SAR_OK.code) {
                if ("SM4".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderK sm4Loader = new KeyLoaderK();
                    loader = sm4Loader;
                    sm4Loader.configure(this.context);
                } else if ("AES".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderC aesLoader = new KeyLoaderC();
                    loader = aesLoader;
                    aesLoader.configure(this.context);
                } else if ("3DES".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderO tripleDesLoader = new KeyLoaderO();
                    loader = tripleDesLoader;
                    tripleDesLoader.configure(this.context);
                } else if ("DES".equals(ApiHelper.getSymAlgName(symAlg))) {
                    KeyLoaderG desLoader = new KeyLoaderG();
                    loader = desLoader;
                    desLoader.configure(this.context);
                }
            }

            if (loader != null) {
                ServiceLocator.getInstance().getCertSign().sign(this.businessUserName, this.appName, this.appHandle, this.containerName, this.containerHandle, algorithm, symAlg);
                lastResultCode = ResultCode.SAR_OK.code;
                lastResultDesc = ResultCode.SAR_OK.description;
            }
            return loader;
        }
        lastResultCode = ResultCode.SAR_NOT_SUPPORT_YET_ERR.code;
        lastResultDesc = ResultCode.SAR_NOT_SUPPORT_YET_ERR.description;
        return null;
    }

    /**
     * The empty body means garbage collection of an instance releases no device handle or database
     * resource.
     */
    @Override
    public void finalize() {
    }

    /**
     * Returns the openContainer result (SAR_OK on success) or a negative step code: -1 bad
     * parameters, -2 not initialized, -3 empty digest, -4 no certificate row, -5 open failed.
     * Every step except -3 also sets lastResultCode and lastResultDesc. On success the container
     * handle (201) and name are stored for the calling factory.
     */
    public final int checkParams(String certApplyNo, String userCN, String algorithm) {
        Long handle = 201L;
        HashMap<String, Object> params = new HashMap<>();
        params.put("certApplyNO", certApplyNo);
        params.put("userCN", userCN);
        params.put("algorithm", algorithm);

        ResultVo checkResult = ApiHelper.validateParams(params);
        if (checkResult.getResultCode() != ResultCode.SAR_OK.code) {
            lastResultCode = checkResult.getResultCode();
            lastResultDesc = checkResult.getResultDesc();
            return -1;
        }
        if (!initialized) {
            lastResultCode = ResultCode.SAR_NOT_INITIALIZE.code;
            lastResultDesc = ResultCode.SAR_NOT_INITIALIZE.description;
            return -2;
        }
        // Uses the same concatenation as the cert-operation factories. For example, "A1" + "Tom" +
        // "SM2_1" digests the text "A1TomSM2_1", which locates the container created for that
        // application.
        String hashedName = hashString(new StringBuilder(String.valueOf(certApplyNo)).append(userCN).append(algorithm).toString(), (Long) null);
        // Returns without setting the last result, so a caller sees whatever the previous call
        // left there.
        if (isEmpty(hashedName)) {
            return -3;
        }
        // A certificate must already be recorded under this application and container name.
        // Otherwise the method returns -4 and the container is not opened.
        if (!mKeyDatabase.hasCertExist(this.appName, hashedName)) {
            lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
            lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST.description;
            return -4;
        }
        int conRet = device.openContainer(this.appHandle, hashedName, handle);
        if (conRet != PinResultCode.SAR_OK.code) {
            lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
            lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
            return -5;
        }
        this.containerHandle = handle;
        this.containerName = hashedName;
        lastResultCode = ResultCode.SAR_OK.code;
        lastResultDesc = ResultCode.SAR_OK.description;
        return conRet;
    }

    /**
     * Same steps and return codes as checkParams, but with handle 200. It also validates a fourth
     * value, keyed "symAlg" when algorithmType is "symmetric" and "signAlg" otherwise.
     */
    public final int checkSignParams(String certApplyNo, String userCN, String algorithm, String subAlg) {
        Long handle = 200L;
        HashMap<String, Object> params = new HashMap<>();
        params.put("certApplyNO", certApplyNo);
        params.put("userCN", userCN);
        params.put("algorithm", algorithm);
        params.put(algorithmType.equals("symmetric") ? "symAlg" : "signAlg", subAlg);
        ResultVo checkResult = ApiHelper.validateParams(params);
        if (checkResult.getResultCode() != ResultCode.SAR_OK.code) {
            lastResultCode = checkResult.getResultCode();
            lastResultDesc = checkResult.getResultDesc();
            return -1;
        }
        logInfo("获取签名类实例", "校验参数通过");
        if (!initialized) {
            lastResultCode = ResultCode.SAR_NOT_INITIALIZE.code;
            lastResultDesc = ResultCode.SAR_NOT_INITIALIZE.description;
            return -2;
        }
        logInfo("获取签名类实例", "初始化通过");
        logInfo("获取签名类实例certApplyNO:", certApplyNo + "初始化通过");
        logInfo("获取签名类实例userCN:", userCN + "初始化通过");
        logInfo("获取签名类实例algorithm:", algorithm + "初始化通过");

        // Plain concatenation turns a null part into "null", so it yields the same text as
        // checkParams' String.valueOf path.
        String str = certApplyNo + userCN + algorithm;

        logInfo("获取签名类实例", "容器名摘要之前的值" + str);
        String hashedName = hashString(str, (Long) null);
        logInfo("获取签名类实例", "做完摘要后的值" + hashedName);
        if (isEmpty(hashedName)) {
            return -3;
        }
        logInfo("获取签名类实例", "应用名" + this.appName);
        if (!mKeyDatabase.hasCertExist(this.appName, hashedName)) {
            lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
            lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST.description;
            return -4;
        }
        int openRet = device.openContainer(this.appHandle, hashedName, handle);
        if (openRet != PinResultCode.SAR_OK.code) {
            lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
            lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;
            return -5;
        }
        this.containerHandle = handle;
        this.containerName = hashedName;
        lastResultCode = ResultCode.SAR_OK.code;
        lastResultDesc = ResultCode.SAR_OK.description;
        logInfo("获取签名类实例", "容器句柄---》》》" + handle);
        return openRet;
    }
}
