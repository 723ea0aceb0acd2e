/*
 * Stands in for the network client by giving canned replies; no request is sent and most arguments
 * are ignored. The constructor creates one NetResultVo marked NET_SUCCESS. Every method that
 * answers either returns that object or passes it to resultCallBack.getSuccessResult, after
 * setting fixed strings on it. Because the same object is mutated and never reset, values set by
 * one call persist into every later reply, including an error code stored by authorizeApp. Three
 * callback methods have empty bodies and never invoke their callback.
 */
package app.cert.parse;

import android.content.Context;

import app.config.ApiHelper;
import app.config.NetResultCode;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import app.cert.NetClient;

public class StubNetClient implements NetClient {
    /**
     * This is the single reply object, created once and mutated in place rather than replaced.
     * Anyone holding a reference from an earlier call therefore sees later changes too.
     */
    public NetResultVo netResultVo;

    public StubNetClient() {
        netResultVo = new NetResultVo();
        // The reply starts as success, but nothing later resets it. Once authorizeApp stores an
        // error code, later requestSign or changePin returns still carry that code.
        netResultVo.setResultCode(NetResultCode.NET_SUCCESS.getCode());
        netResultVo.setResultDesc(NetResultCode.NET_SUCCESS.getDescription());
    }

    /**
     * The context is ignored; this stub has nothing to initialise.
     */
    @Override
    public void setContext(Context context) {

    }

    @Override
    public NetResultVo requestSign(String appId, String token, String locale, String locale1, String locale2) {
        // Returns the shared reply as it stands; its code reads NET_SUCCESS only if authorizeApp
        // has not overwritten it.
        return netResultVo;
    }

    @Override
    public NetResultVo changePin(String appId, String token, String locale, String locale1, String locale2,
                                    String locale3) {
        // Same as requestSign: no field is touched, and the PIN arguments are not examined.
        return netResultVo;
    }

    @Override
    public void authorizeApp(String errerCode, String errorMsg, String appId, NetResultCallBack resultCallBack) {
        // Every case is tested against errerCode. The first
        // matching branch wins.
        if ("TOKEN_ERR".equals(errerCode)) {
            // For example, errerCode "MKEY_CANCEL" stores NET_MKEY_CANCEL's code and description.
            // An unmatched or null errerCode leaves the previous code in place, since equals on a
            // literal returns false for null.
            netResultVo.setResultCode(NetResultCode.NET_TOKEN_VERIFY_FAILURE.code);
            netResultVo.setResultDesc(NetResultCode.NET_TOKEN_VERIFY_FAILURE.description);
        } else if ("BUSINESS_NOT_EXISTS".equals(errerCode)) {
            netResultVo.setResultCode(NetResultCode.NET_BUSI_NOT_EXISTS.code);
            netResultVo.setResultDesc(NetResultCode.NET_BUSI_NOT_EXISTS.description);
        } else if ("MKEY_DISABLE".equals(errerCode)) {
            netResultVo.setResultCode(NetResultCode.NET_MKEY_DISABLE.code);
            netResultVo.setResultDesc(NetResultCode.NET_MKEY_DISABLE.description);
        } else if ("MKEY_CANCEL".equals(errerCode)) {
            netResultVo.setResultCode(NetResultCode.NET_MKEY_CANCEL.code);
            netResultVo.setResultDesc(NetResultCode.NET_MKEY_CANCEL.description);
        } else if ("APP_DISABLE".equals(errerCode)) {
            netResultVo.setResultCode(NetResultCode.NET_APP_DISABLE.code);
            netResultVo.setResultDesc(NetResultCode.NET_APP_DISABLE.description);
        } else if ("APP_CANCEL".equals(errerCode)) {
            netResultVo.setResultCode(NetResultCode.NET_APP_CANCEL.code);
            netResultVo.setResultDesc(NetResultCode.NET_APP_CANCEL.description);
        }
        // The callback goes through getSuccessResult even after an error mapping such as
        // TOKEN_ERR, so receivers must read the result code to tell the cases apart. A null
        // resultCallBack throws here.
        resultCallBack.getSuccessResult(netResultVo);
    }

    /**
     * Empty body: the callback is never invoked, so a caller waiting on it receives nothing.
     */
    @Override
    public void sendSms(String token, String pubKeyP1, NetResultCallBack resultCallBack) {
    }

    /**
     * Empty like sendSms; no reply is ever delivered.
     */
    @Override
    public void queryCertificate(String token, String certID, String pfxCertPin, NetResultCallBack resultCallBack) {

    }

    /**
     * Empty as well; the callback never fires.
     */
    @Override
    public void verifySms(String token, String certID, String iUserType, NetResultCallBack resultCallBack) {

    }

    @Override
    public void unlockPin(String token, String businessId, String userId, String encCert, String pubKeyP1,
                            NetResultCallBack resultCallBack) {
        // Only P1 is set. Certificate fields or an error code left by earlier calls remain on the
        // reply.
        netResultVo.setP1("public_key_part_1");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void setAlgorithm(String token, String businessId, int certId, int signAlg, NetResultCallBack resultCallBack) {
        // Sets the blob type to the string "1"; the token, businessId, certId and signAlg are not
        // consulted.
        netResultVo.setPubKeyBlobType("1");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void queryCertStatus(String errorDesc, String errorMsg, String token, long pubKeyBlobLen, String pubKeyBlob, String signature, int signAlg, NetResultCallBack resultCallBack) {
        // Adds a fixed certificate number; the signature and public key blob are not checked.
        netResultVo.setCertNo("63214058");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public NetResultVo signPartial(String appId, String token, String merchantId, String cert, String inputData, String eccSignatureBlob, String eccSignatureBlobLen) {
        // The three parts are constant strings passed through ApiHelper.base64Encode. Every call
        // therefore yields identical S2, S3 and R, regardless of inputData or eccSignatureBlob.
        byte[] s2 = "signature_data_part_2".getBytes();
        byte[] s3 = "signature_data_part_3".getBytes();
        byte[] r = "signature_data_part_r".getBytes();
        netResultVo.setS2(ApiHelper.base64Encode(s2));
        netResultVo.setS3(ApiHelper.base64Encode(s3));
        netResultVo.setR(ApiHelper.base64Encode(r));
        return netResultVo;
    }

    @Override
    public NetResultVo verifyPin(String appId, String token, String businessId, String userId, String encCert, String value_base64) {
        byte[] enc_part_t2 = "encrypt_part_2".getBytes();
        // T2 is a constant encoded the same way; the value_base64 PIN data is never read.
        netResultVo.setT2(ApiHelper.base64Encode(enc_part_t2));
        return netResultVo;
    }

    @Override
    public void reportOperation(String businessId, int resultCode, int certId, String digest, String digestByte,
                                String merchantId, String userId, NetResultCallBack resultCallBack) {
        // Acknowledges the report without changing the reply.
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void applyEnterpriseCertWithKey(Enterprise enterprise,
                                     String token,
                                     String businessId,
                                     String entCertId,
                                     int symAlgId,
                                     String userId,
                                     String businessData,
                                     String digest,
                                     String digestByte,
                                     int authenttype,
                                     String extBusiInfo,
                                     NetResultCallBack resultCallBack) {
        // Fills the full certificate reply: sign and encryption certs, encrypted key, protection
        // type, symmetric algorithm, padding, an empty parameter and a fixed number. pfxCertPin is
        // not set here, so a PIN stored by an earlier request stays on the shared object.
        netResultVo.setSignCert("sign_cert");
        netResultVo.setEncCert("enc_cert");
        netResultVo.setEncKey("enc_key");
        netResultVo.setProtectedType("ENC_P7");
        netResultVo.setSymAlg("AES_ECB");
        netResultVo.setPadding("NOPadding");
        netResultVo.setParameter("");
        netResultVo.setCertNo("32132343");
        resultCallBack.getSuccessResult(netResultVo);

    }

    @Override
    public void requestEntCertificate(String appId, String appSecret, String userId, String entCertId, Enterprise enterprise, String businessId, String extBusiInfo, String businessData, String token, NetResultCallBack resultCallBack) {
        // Sets the same fields as applyEnterpriseCertWithKey, with a different protection type and
        // number, and also sets a pfxCertPin.
        netResultVo.setSignCert("sign_cert");
        netResultVo.setEncCert("enc_cert");
        netResultVo.setEncKey("enc_key");
        netResultVo.setProtectedType("25645");
        netResultVo.setSymAlg("AES_ECB");
        netResultVo.setPadding("NOPadding");
        netResultVo.setParameter("");
        netResultVo.setCertNo("45862317");
        netResultVo.setPfxCertPin("12556");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void applyUserCertWithKey(User user,
                               String token,
                               int symAlgId,
                               int pinType,
                               String businessId,
                               String businessData,
                               String digest,
                               String digestByte,
                               String appId,
                               int authenttype,
                               String appSecret,
                               NetResultCallBack resultCallBack) {
        // Mirrors requestEntCertificate for a user, including a pfxCertPin. The User and the other
        // arguments are ignored.
        netResultVo.setSignCert("sign_cert");
        netResultVo.setEncCert("enc_cert");
        netResultVo.setEncKey("enc_key");
        netResultVo.setProtectedType("1554");
        netResultVo.setSymAlg("AES_ECB");
        netResultVo.setPadding("NOPadding");
        netResultVo.setParameter("");
        netResultVo.setCertNo("11225489");
        netResultVo.setPfxCertPin("sfdgdfe");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void requestUserCertificate(String token, String businessId, String businessSrc, String userIdType, User user, String appSecret, String extBusiInfo, String businessData, String appId, NetResultCallBack resultCallBack) {
        // Same field set as applyUserCertWithKey, with different constants.
        netResultVo.setSignCert("sign_cert");
        netResultVo.setEncCert("enc_cert");
        netResultVo.setEncKey("enc_key");
        netResultVo.setProtectedType("125515");
        netResultVo.setSymAlg("AES_ECB");
        netResultVo.setPadding("NOPadding");
        netResultVo.setParameter("");
        netResultVo.setCertNo("12345451");
        netResultVo.setPfxCertPin("1561584");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void requestCertExtension(long appId, int certType, String token, String businessId, String userId,
                                  String pubKey, String extBusiInfo, NetResultCallBack resultCallBack) {
        // Sets only the two certificates and the number. encKey, symAlg, padding and pfxCertPin
        // keep whatever an earlier call left.
        netResultVo.setSignCert("sign_cert");
        netResultVo.setEncCert("enc_cert");
        netResultVo.setCertNo("11225451");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void requestRenewalCertificate(long appId, String token, int certType, String businessId, String userId,
                              String userName, String certId, String extBusiInfo, NetResultCallBack resultCallBack) {
        // Sets the full certificate field set, including a PIN. The renewal reuses the certificate
        // number that requestCertExtension sets.
        netResultVo.setSignCert("sign_cert");
        netResultVo.setEncCert("enc_cert");
        netResultVo.setEncKey("enc_key");
        netResultVo.setProtectedType("1254");
        netResultVo.setSymAlg("AES_ECB");
        netResultVo.setPadding("NOPadding");
        netResultVo.setParameter("");
        netResultVo.setPfxCertPin("465614");
        netResultVo.setCertNo("11225451");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void requestEnterpriseCert(long appId, String appSecret, String appToken, String businessId, Enterprise enterprise, String userId, String userName, String certId, NetResultCallBack resultCallBack) {
        // Uses the same protection, algorithm and padding strings as applyEnterpriseCertWithKey,
        // and sets no pfxCertPin.
        netResultVo.setSignCert("sign_cert");
        netResultVo.setEncCert("enc_cert");
        netResultVo.setEncKey("enc_key");
        netResultVo.setProtectedType("ENC_P7");
        netResultVo.setSymAlg("AES_ECB");
        netResultVo.setPadding("NOPadding");
        netResultVo.setParameter("");
        netResultVo.setCertNo("56895325");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void requestUserCert(long appId, String appSecret, String appToken, String businessId, User user, String userId, String userName, String certId, NetResultCallBack resultCallBack) {
        // Same as requestEnterpriseCert except for the certificate number.
        netResultVo.setSignCert("sign_cert");
        netResultVo.setEncCert("enc_cert");
        netResultVo.setEncKey("enc_key");
        netResultVo.setProtectedType("ENC_P7");
        netResultVo.setSymAlg("AES_ECB");
        netResultVo.setPadding("NOPadding");
        netResultVo.setParameter("");
        netResultVo.setCertNo("23432123");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void exchangeKey(String token,
                                      String businessId,
                                      String pubKeyP1,
                                      String pubKeyP1len,
                                      NetResultCallBack resultCallBack) {
        // The envelope is a fixed string; pubKeyP1 and its length are not used.
        netResultVo.setSm4DigitalEnvelope("sm4_digital_envelope");
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void registerApp(String businessId, String resultCode, String resultDesc, String token, NetResultCallBack resultCallBack) {
        // Acknowledges without change; the resultCode and resultDesc arguments are not copied into
        // the reply.
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void requestRevokeCertificate(String businessId, String invoke, String cerNo, String cert, String partyId, long certId, NetResultCallBack resultCallBack) {
        // A fresh User and Enterprise are built on each call, so these attached objects are not
        // shared between replies, unlike netResultVo itself.
        User user = new User();
        user.setUserName("李四");
        user.setCardType(2);
        user.setCardNo("21458745");

        Enterprise enterprise = new Enterprise();
        enterprise.setEntName("示例企业");
        enterprise.setEntCreditCode("201705120124854");

        netResultVo.setUser(user);
        netResultVo.setEnterprise(enterprise);
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, String token, int resultCode, String businessId, String resultDesc,
                                       String userId, String userName, int isp7, NetResultCallBack resultCallBack) {
        // Delivers the shared reply as it stands; resultCode and isp7 are ignored.
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void applyUserCert(User user, String token, int resultCode, String businessId, String resultDesc, String userId, String userName, int isp7,
                                 NetResultCallBack resultCallBack) {
        // Same as applyEnterpriseCert, for a user.
        resultCallBack.getSuccessResult(netResultVo);
    }

    @Override
    public void reportDeviceInfo(String errorDesc, String errorMsg, String token, NetResultCallBack resultCallBack) {
        // Both state fields are set to the string "0" on every call.
        netResultVo.setMkeyState("0");
        netResultVo.setApplicationState("0");
        resultCallBack.getSuccessResult(netResultVo);
    }
}
