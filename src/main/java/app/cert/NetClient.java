/*
 * Declares every server request the SDK makes. The requests run from device reporting and app
 * registration, through certificate application, issuance, renewal, extension, status query and
 * revocation, to SMS checks, threshold PIN handling and operation logs. Four calls, requestSign,
 * verifyPin, signPartial and changePin, hand their NetResultVo back to the caller directly. The
 * others, apart from setContext, report through the NetResultCallBack they are given. Most
 * certificate calls name the key by containerName, applicationName and mkeyNo, plus busiNo and
 * certApplyNo for the business request.
 */
package app.cert;

import android.content.Context;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

/**
 * Server calls of the SDK. Implemented by CertApi (real) and StubNetClient.
 */
public interface NetClient {
    /**
     * The only call here with neither a result nor a callback.
     */
    void setContext(Context context);
    void reportDeviceInfo(String busiNo, String mkeyNo, String applicationName, NetResultCallBack callBack);
    /**
     * Returns its result directly, so the caller waits for the server answer instead of receiving
     * it later through a callback.
     */
    NetResultVo requestSign(String busiNo, String applicationNo, String containerName, String signData, String busiUserName);
    /**
     * applyEnterpriseCert and applyUserCert share one parameter order and, unlike the WithKey
     * variants, take no public key, month or parameter string.
     */
    void applyEnterpriseCert(Enterprise enterprise, String containerName, int algType, String mkeyNo, String applicationName, String busiNo, String certApplyNo, int certType, NetResultCallBack callBack);
    void applyUserCert(User user, String containerName, int algType, String mkeyNo, String applicationName, String busiNo, String certApplyNo, int certType, NetResultCallBack callBack);
    /**
     * Parameter order differs from applyUserCertWithKey below: here algType is a String and there
     * an int, and publicKey comes second here but eighth there, so mixing the two up compiles only
     * where types happen to match.
     */
    void applyEnterpriseCertWithKey(Enterprise enterprise, String publicKey, String containerName, String algType, int certType, String mkeyNo, String applicationName, String certApplyNo, String busiNo, int month, String parameter, NetResultCallBack callBack);
    void applyUserCertWithKey(User user, String containerName, int algType, int certType, String mkeyNo, String applicationName, String certApplyNo, String publicKey, String busiNo, int month, String parameter, NetResultCallBack callBack);
    void registerApp(String busiUserName, String busiNo, String mkeyNo, String applicationName, NetResultCallBack callBack);
    void authorizeApp(String busiNo, String businessUserName, String appToken, NetResultCallBack callBack);
    /**
     * Selects the certificate by a numeric certNo; requestUserCertificate and
     * requestEntCertificate instead take a String scsn and also a containerName.
     */
    void requestUserCert(long certNo, String publicKey, String certApplyNo, String busiNo, User user, String parameter, String mkeyNo, String applicationName, NetResultCallBack callBack);
    void requestEnterpriseCert(long certNo, String publicKey, String certApplyNo, String busiNo, Enterprise enterprise, String parameter, String mkeyNo, String applicationName, NetResultCallBack callBack);
    /**
     * Extension and renewal both take a month count; renewal additionally sends a new publicKey.
     */
    void requestCertExtension(long certNo, int month, String certApplyNo, String busiNo, String parameter, String mkeyNo, String applicationName, NetResultCallBack callBack);
    void queryCertStatus(String containerName, String applicationName, String mkeyNo, long certNo, String certApplyNo, String busiNo, int certStatus, NetResultCallBack callBack);
    void sendSms(String busiNo, String mobile, NetResultCallBack callBack);
    /**
     * The threshold PIN calls verifyPin, signPartial, changePin and unlockPin all pass
     * serialNumber as their last data argument; of these only unlockPin answers through a
     * callback.
     */
    NetResultVo verifyPin(String containerName, String applicationName, String mkeyNo, String T1, String pin, String serialNumber);
    NetResultVo signPartial(String containerName, String applicationName, String mkeyNo, String partSignValue, String abstractValue, String pin, String serialNumber);
    void queryCertificate(String busiNo, String applicationNo, String containerName, NetResultCallBack callBack);
    NetResultVo changePin(String containerName, String applicationName, String mkeyNo, String newPin, String oldPin, String serialNumber);
    void exchangeKey(String symKey, String algModel, String publicKey, String sm1DigitalEnvelope, NetResultCallBack callBack);
    void unlockPin(String containerName, String applicationName, String mkeyNo, String pin, String serialNumber, NetResultCallBack callBack);
    void verifySms(String busiNo, String mobile, String smsVeriCode, NetResultCallBack callBack);
    void setAlgorithm(String certApplyNo, String busiNo, int algType, int algKeyLen, NetResultCallBack callBack);
    /**
     * operation and result are passed as ints and operationTime as a String, so the caller formats
     * the time itself.
     */
    void reportOperation(String busiUserName, int operation, int result, String code, String failReason, String operationTime, String parameter, NetResultCallBack callBack);
    void requestRenewalCertificate(long certNo, String publicKey, int month, String certApplyNo, String busiNo, String parameter, String mkeyNo, String applicationName, NetResultCallBack callBack);
    void requestUserCertificate(String scsn, String publicKey, String certApplyNo, String busiNo, User user, String mkeyNo, String applicationName, String containerName, String parameter, NetResultCallBack callBack);
    void requestEntCertificate(String scsn, String publicKey, String certApplyNo, String busiNo, Enterprise enterprise, String mkeyNo, String applicationName, String containerName, String parameter, NetResultCallBack callBack);
    void requestRevokeCertificate(String applicationName, String mkeyNo, String containerName, String certApplyNo, String busiNo, long certNo, NetResultCallBack callBack);
}
