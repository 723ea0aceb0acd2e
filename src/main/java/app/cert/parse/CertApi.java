/*
 * Builds request parameter maps for a certificate and key-management server and hands each one to
 * ApiHelper. Four methods (requestSign, verifyPin, signPartial, changePin) call postRequest and
 * return its NetResultVo. Every other request method calls postRequestAsync and reports through
 * the NetResultCallBack it is given. Each method fills a fresh HashMap: optional strings go in
 * only when ApiHelper.isEmpty rejects them not, some also only under a length cap, and primitive
 * fields always go in. User and Enterprise payloads first pass through encryptFields, which
 * rewrites identity fields in place with the shared KeyCrypto.instance.
 */
package app.cert.parse;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import app.db.DeviceInfo;
import app.db.KeyCrypto;
import app.config.ApiUrls;
import app.config.ApiHelper;
import app.cert.NetClient;

import java.util.HashMap;

/**
 * Holds no request state between calls apart from the context, so each method builds and sends its
 * own map independently of the others.
 */
public class CertApi implements NetClient {

    /**
     * Read at call time by every request method, so replacing it through setContext affects all
     * later requests.
     */
    public Context context;

    public CertApi(Context context) {
        this.context = context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void reportDeviceInfo(String busiNo, String mkeyNo, String applicationName,
                                 NetResultCallBack callBack) {
        // The caller's identifiers go in first, and the device description is added after them, so
        // a failure while gathering device data still leaves these keys in the map.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);

        // Any exception while reading device data is caught here. For example, if DeviceInfo
        // construction throws, the request is still sent but carries only busiNo, mkeyNo and
        // applicationName, and none of the five device keys.
        try {
            ApiHelper.logInfo("SystemInfoUtil", "TAG init");
            // tm is used only in the log message below, which records whether the service lookup
            // returned null; it never supplies a value to the map.
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String model = Build.MODEL;
            String osVer = Build.VERSION.RELEASE;
            String maker = Build.MANUFACTURER;

            ApiHelper.logInfo("SystemInfoUtil.java", tm == null ? "true" : "false");

            // Makes sure the shared DeviceInfo instance exists before its static imei and uuid
            // fields are read.
            if (DeviceInfo.instance == null)
                DeviceInfo.instance = new DeviceInfo(context);
            String imei = DeviceInfo.imei;
            // no IMEI available: use the device UUID without dashes
            if (ApiHelper.isEmpty(imei)) {
                if (DeviceInfo.instance == null)
                    DeviceInfo.instance = new DeviceInfo(context);
                // Dashes are stripped from the UUID text, so a value such as
                // 123e4567-e89b-12d3-a456-426614174000 is sent as 32 hex characters.
                imei = DeviceInfo.uuid.toString().replaceAll("-", "");
            }

            Log.i("SystemInfoUtil.java", "getIMEI tm:" + imei);

            // Last fallback: if both the stored IMEI and the UUID text came out empty, the
            // ANDROID_ID from Settings.Secure is used instead.
            if (ApiHelper.isEmpty(imei)) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                ApiHelper.logInfo("imei", "------------------>>" + imei);
            }

            // These five keys are reached only when nothing above threw. The os value is the fixed
            // text Android here, while authorizeApp sends the number 1 under the same key.
            map.put("imei", imei);
            map.put("maker", maker);
            map.put("os", "Android");
            map.put("osVersion", osVer);
            map.put("model", model);

        } catch (Exception e) {
            ApiHelper.logInfo("获取设备", "进入该方法");
            e.printStackTrace();
        }

        // Placed outside the try so the report is posted even when device data could not be
        // collected.
        ApiHelper.postRequestAsync(context, ApiUrls.DEVICE_INFO, map, callBack);
    }

    @Override
    public NetResultVo requestSign(String busiNo, String applicationNo,
                                   String containerName, String signData, String busiUserName) {
        // Each optional value must be non-empty and within its cap, or it is left out silently
        // rather than cut short. For example, a 17-character busiNo produces a request with no
        // busiNo key at all.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(busiNo) && busiNo.length() <= 16)
            map.put("busiNo", busiNo);
        if (!ApiHelper.isEmpty(applicationNo) && applicationNo.length() <= 19)
            map.put("applicationNo", applicationNo);
        if (!ApiHelper.isEmpty(containerName) && containerName.length() <= 44)
            map.put("containerName", containerName);
        if (!ApiHelper.isEmpty(signData) && signData.length() <= 4096)
            map.put("signData", signData);
        if (!ApiHelper.isEmpty(busiUserName) && busiUserName.length() <= 50)
            map.put("busiUserName", busiUserName);

        // Returns the server result straight to the caller; unlike most methods here, no callback
        // is involved.
        return ApiHelper.postRequest(context, ApiUrls.SIGN, map);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, String containerName,
                                    int algType, String mkeyNo, String applicationName,
                                    String busiNo, String certApplyNo,
                                    int certType, NetResultCallBack callBack) {
        // algType and certType are primitives and always sent, even as 0. The other fields are
        // optional and added only when non-empty.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // encryptFields changes the caller's Enterprise in place and returns null if encryption
        // throws, in which case the enterprise key holds null.
        if (enterprise != null)
            map.put("enterprise", (Enterprise) encryptFields(enterprise));
        if (!ApiHelper.isEmpty(containerName))
            map.put("containerName", containerName);
        map.put("algType", algType);
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        map.put("certType", certType);
        ApiHelper.postRequestAsync(context, ApiUrls.APPLY_ENTERPRISE_CERT, map, callBack);
    }

    @Override
    public void applyUserCert(User user, String containerName, int algType,
                              String mkeyNo, String applicationName, String busiNo,
                              String certApplyNo, int certType, NetResultCallBack callBack) {
        // Mirrors applyEnterpriseCert with a User payload and a different endpoint. The user
        // fields are encrypted in place before the object is added.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (user != null)
            map.put("user", (User) encryptFields(user));
        if (!ApiHelper.isEmpty(containerName))
            map.put("containerName", containerName);
        map.put("algType", algType);
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        map.put("certType", certType);
        ApiHelper.postRequestAsync(context, ApiUrls.APPLY_USER_CERT, map, callBack);
    }

    @Override
    public void applyEnterpriseCertWithKey(Enterprise enterprise, String publicKey,
                                           String containerName, String algType, int certType,
                                           String mkeyNo, String applicationName, String certApplyNo,
                                           String busiNo, int month, String parameter,
                                           NetResultCallBack callBack) {
        // Here algType is a String and is put unconditionally, so a null algType is still sent
        // under its key.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (enterprise != null)
            map.put("enterprise", (Enterprise) encryptFields(enterprise));
        if (!ApiHelper.isEmpty(publicKey))
            map.put("publicKey", publicKey);
        if (!ApiHelper.isEmpty(containerName))
            map.put("containerName", containerName);
        map.put("algType", algType);
        map.put("certType", certType);
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        map.put("month", month);
        // An empty or missing parameter becomes an empty string, so the parameter key is always
        // present in this request.
        map.put("parameter", ApiHelper.isEmpty(parameter) ? "" : parameter);
        ApiHelper.postRequestAsync(context, ApiUrls.APPLY_ENTERPRISE_CERT_WITH_KEY, map, callBack);
    }

    @Override
    public void applyUserCertWithKey(User user, String containerName, int algType,
                                     int certType, String mkeyNo, String applicationName,
                                     String certApplyNo, String publicKey, String busiNo,
                                     int month, String parameter, NetResultCallBack callBack) {
        // Same fields as the enterprise variant, but algType is an int and the payload is a User,
        // encrypted in place before sending.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (user != null)
            map.put("user", (User) encryptFields(user));
        if (!ApiHelper.isEmpty(containerName))
            map.put("containerName", containerName);
        map.put("algType", algType);
        map.put("certType", certType);
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if (!ApiHelper.isEmpty(publicKey))
            map.put("publicKey", publicKey);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        map.put("month", month);
        map.put("parameter", ApiHelper.isEmpty(parameter) ? "" : parameter);
        ApiHelper.postRequestAsync(context, ApiUrls.APPLY_USER_CERT_WITH_KEY, map, callBack);
    }

    @Override
    public void registerApp(String busiUserName, String busiNo, String mkeyNo,
                            String applicationName, NetResultCallBack callBack) {
        // All four fields are optional; with every argument empty, the request goes out with an
        // empty map.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(busiUserName))
            map.put("busiUserName", busiUserName);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        ApiHelper.postRequestAsync(context, ApiUrls.REGISTER_APP, map, callBack);
    }

    @Override
    public void authorizeApp(String busiNo, String businessUserName, String appToken,
                             NetResultCallBack callBack) {
        // Unlike most requests, this one adds values taken from the app itself rather than from
        // the arguments.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (!ApiHelper.isEmpty(businessUserName))
            map.put("businessUserName", businessUserName);
        if (!ApiHelper.isEmpty(appToken))
            map.put("appToken", appToken);
        // Reads the package name from context directly and outside any try, so this method needs a
        // non-null context at call time.
        map.put("uniqueValue", context.getPackageName());
        // The platform is sent as the integer 1 in this request.
        map.put("os", 1);
        ApiHelper.postRequestAsync(context, ApiUrls.AUTHORIZE_APP, map, callBack);
    }

    @Override
    public void requestUserCert(long certNo, String publicKey, String certApplyNo,
                                String busiNo, User user, String parameter,
                                String mkeyNo, String applicationName, NetResultCallBack callBack) {
        // certNo is a long and always sent, so 0 is transmitted rather than omitted.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("certNo", certNo);
        if (!ApiHelper.isEmpty(publicKey))
            map.put("publicKey", publicKey);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (user != null)
            map.put("user", (User) encryptFields(user));

        // The parameter is normalised here but put in last. HashMap has no key order, so where the
        // put happens does not change the request.
        if (ApiHelper.isEmpty(parameter))
            parameter = "";
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);

        map.put("parameter", parameter);

        ApiHelper.postRequestAsync(context, ApiUrls.USER_CERT, map, callBack);
    }

    @Override
    public void requestEnterpriseCert(long certNo, String publicKey, String certApplyNo,
                                      String busiNo, Enterprise enterprise, String parameter,
                                      String mkeyNo, String applicationName, NetResultCallBack callBack) {
        // Enterprise counterpart of requestUserCert. The enterprise object is encrypted in place
        // before it is added.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("certNo", certNo);
        if (!ApiHelper.isEmpty(publicKey))
            map.put("publicKey", publicKey);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (enterprise != null)
            map.put("enterprise", (Enterprise) encryptFields(enterprise));
        if (ApiHelper.isEmpty(parameter))
            parameter = "";
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        map.put("parameter", parameter);
        ApiHelper.postRequestAsync(context, ApiUrls.ENTERPRISE_CERT, map, callBack);
    }

    @Override
    public void requestCertExtension(long certNo, int month, String certApplyNo,
                                     String busiNo, String parameter, String mkeyNo,
                                     String applicationName, NetResultCallBack callBack) {
        // certNo and month are always sent. parameter falls back to an empty string, so its key is
        // always present.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("certNo", certNo);
        map.put("month", month);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (ApiHelper.isEmpty(parameter))
            parameter = "";
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        map.put("parameter", parameter);
        ApiHelper.postRequestAsync(context, ApiUrls.CERT_EXTENSION, map, callBack);
    }

    @Override
    public void queryCertStatus(String containerName, String applicationName, String mkeyNo,
                                long certNo, String certApplyNo, String busiNo, int certStatus,
                                NetResultCallBack callBack) {
        // certNo and certStatus are primitives and always present. The five string identifiers are
        // each optional.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(containerName))
            map.put("containerName", containerName);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        map.put("certNo", certNo);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        map.put("certStatus", certStatus);

        ApiHelper.postRequestAsync(context, ApiUrls.CERT_STATUS, map, callBack);
    }

    @Override
    public void sendSms(String busiNo, String mobile, NetResultCallBack callBack) {
        // mobile is capped at 11 characters, so a 12-character number with a leading plus sign is
        // dropped and the request has no mobile key.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(busiNo) && busiNo.length() <= 16)
            map.put("busiNo", busiNo);
        if (!ApiHelper.isEmpty(mobile) && mobile.length() <= 11)
            map.put("mobile", mobile);
        ApiHelper.postRequestAsync(context, ApiUrls.SEND_SMS, map, callBack);
    }

    @Override
    public NetResultVo verifyPin(String containerName, String applicationName,
                                 String mkeyNo, String T1, String pin, String serialNumber) {
        // Caps are 44 for containerName and applicationName, 32 for mkeyNo and serialNumber, and
        // 100 for T1 and pin. A value over its cap is omitted rather than rejected.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(containerName) && containerName.length() <= 44)
            map.put("containerName", containerName);
        if (!ApiHelper.isEmpty(applicationName) && applicationName.length() <= 44)
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(mkeyNo) && mkeyNo.length() <= 32)
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(T1) && T1.length() <= 100)
            map.put("T1", T1);
        if (!ApiHelper.isEmpty(pin) && pin.length() <= 100)
            map.put("pin", pin);
        if (!ApiHelper.isEmpty(serialNumber) && serialNumber.length() <= 32)
            map.put("serialNumber", serialNumber);

        // The result is returned directly rather than through a callback.
        return ApiHelper.postRequest(context, ApiUrls.VERIFY_PIN, map);

    }

    @Override
    public NetResultVo signPartial(String containerName, String applicationName,
                                   String mkeyNo, String partSignValue, String abstractValue,
                                   String pin, String serialNumber) {
        // partSignValue is the only field here without a length cap; every other field is also
        // bounded by length.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(containerName) && containerName.length() <= 44)
            map.put("containerName", containerName);
        if (!ApiHelper.isEmpty(applicationName) && applicationName.length() <= 44)
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(mkeyNo) && mkeyNo.length() <= 32)
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(partSignValue))
            map.put("partSignValue", partSignValue);
        if (!ApiHelper.isEmpty(abstractValue) && abstractValue.length() <= 100)
            map.put("abstractValue", abstractValue);
        if (!ApiHelper.isEmpty(pin) && pin.length() <= 100)
            map.put("pin", pin);
        if (!ApiHelper.isEmpty(serialNumber) && serialNumber.length() <= 32)
            map.put("serialNumber", serialNumber);

        return ApiHelper.postRequest(context, ApiUrls.PART_SIGN, map);

    }

    @Override
    public void queryCertificate(String busiNo, String applicationNo, String containerName,
                                 NetResultCallBack callBack) {
        // applicationNo may be up to 44 characters here, while requestSign drops it above 19.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(busiNo) && busiNo.length() <= 16)
            map.put("busiNo", busiNo);
        if (!ApiHelper.isEmpty(applicationNo) && applicationNo.length() <= 44)
            map.put("applicationNo", applicationNo);
        if (!ApiHelper.isEmpty(containerName) && containerName.length() <= 44)
            map.put("containerName", containerName);

        ApiHelper.postRequestAsync(context, ApiUrls.QUERY_CERT, map, callBack);
    }

    /**
     * 修改PIN
     */
    @Override
    public NetResultVo changePin(String containerName, String applicationName,
                                 String mkeyNo, String newPin, String oldPin, String serialNumber) {
        // serialNumber is allowed up to 100 characters here, compared with 32 in verifyPin,
        // signPartial and unlockPin.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(containerName) && containerName.length() <= 44)
            map.put("containerName", containerName);
        if (!ApiHelper.isEmpty(applicationName) && applicationName.length() <= 44)
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(mkeyNo) && mkeyNo.length() <= 32)
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(newPin) && newPin.length() <= 100)
            map.put("newPin", newPin);
        if (!ApiHelper.isEmpty(oldPin) && oldPin.length() <= 100)
            map.put("oldPin", oldPin);
        if (!ApiHelper.isEmpty(serialNumber) && serialNumber.length() <= 100)
            map.put("serialNumber", serialNumber);

        return ApiHelper.postRequest(context, ApiUrls.CHANGE_PIN, map);
    }

    @Override
    public void exchangeKey(String symKey, String algModel, String publicKey,
                            String sm1DigitalEnvelope, NetResultCallBack callBack) {
        // algModel is put unconditionally, so an empty or null value is still sent, while the
        // other three fields are optional.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(symKey))
            map.put("symKey", symKey);
        map.put("algModel", algModel);
        if (!ApiHelper.isEmpty(publicKey))
            map.put("publicKey", publicKey);
        if (!ApiHelper.isEmpty(sm1DigitalEnvelope))
            map.put("sm1DigitalEnvelope", sm1DigitalEnvelope);
        ApiHelper.postRequestAsync(context, ApiUrls.KEY_EXCHANGE, map, callBack);
    }

    @Override
    public void unlockPin(String containerName, String applicationName, String mkeyNo,
                          String pin, String serialNumber, NetResultCallBack callBack) {
        // Uses the same field caps as verifyPin but posts asynchronously and reports through
        // callBack instead of returning a result.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(containerName) && containerName.length() <= 44)
            map.put("containerName", containerName);
        if (!ApiHelper.isEmpty(applicationName) && applicationName.length() <= 44)
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(mkeyNo) && mkeyNo.length() <= 32)
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(pin) && pin.length() <= 100)
            map.put("pin", pin);
        if (!ApiHelper.isEmpty(serialNumber) && serialNumber.length() <= 32)
            map.put("serialNumber", serialNumber);

        ApiHelper.postRequestAsync(context, ApiUrls.UNLOCK_PIN, map, callBack);
    }

    @Override
    public void verifySms(String busiNo, String mobile, String smsVeriCode,
                          NetResultCallBack callBack) {

        // smsVeriCode must be 1 to 6 characters; a 7-digit code is left out of the map entirely.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(busiNo) && busiNo.length() <= 16)
            map.put("busiNo", busiNo);
        if (!ApiHelper.isEmpty(mobile) && mobile.length() <= 11)
            map.put("mobile", mobile);
        if (!ApiHelper.isEmpty(smsVeriCode)
                && smsVeriCode.length() <= 6)
            map.put("smsVeriCode", smsVeriCode);
        ApiHelper.postRequestAsync(context, ApiUrls.VERIFY_SMS, map, callBack);
    }

    /**
     * 对关键敏感字段进行加密
     */
    public final Object encryptFields(Object object) {
        // Lazily creates the shared KeyCrypto instance on first use; later calls reuse it.
        if (null == KeyCrypto.instance) {
            KeyCrypto.instance = new KeyCrypto();
        }
        KeyCrypto crypto = KeyCrypto.instance;

        // Matches the exact runtime class, so an instance of a subclass of User or Enterprise
        // skips both branches and is returned unchanged.
        if (object.getClass() == User.class) {
            User userObj = (User) object;
            String userName = userObj.getUserName();
            String cardNo = userObj.getCardNo();
            String mobile = userObj.getMobile();
            // All values are read before any setter runs. If one encryption throws after an
            // earlier field was already replaced, the object stays partly changed but the method
            // returns null.
            try {
                if (!ApiHelper.isEmpty(userName)) {
                    // Writes back into the same object the caller passed in, so sending one User
                    // in two requests would encrypt already-encrypted values a second time.
                    userObj.setUserName(crypto.encrypt(userName));
                }
                if (!ApiHelper.isEmpty(cardNo)) {
                    userObj.setCardNo(crypto.encrypt(cardNo));
                }
                if (!ApiHelper.isEmpty(mobile)) {
                    userObj.setMobile(crypto.encrypt(mobile));
                }
            } catch (Exception e) {
                // Any encryption failure is turned into a null result, and no exception reaches
                // the caller.
                userObj = null;
            }
            return userObj;
        } else if (object.getClass() == Enterprise.class) {
            // Four enterprise identifiers are encrypted; empty ones are left as they are.
            Enterprise enterpriseObj = (Enterprise) object;
            String entCreditCode = enterpriseObj.getEntCreditCode();
            String entRegNo = enterpriseObj.getEntRegNo();
            String entOrgCode = enterpriseObj.getEntOrgCode();
            String entTINNo = enterpriseObj.getEntTINNo();
            try {
                if (!ApiHelper.isEmpty(entCreditCode)) {
                    enterpriseObj.setEntCreditCode(crypto
                            .encrypt(entCreditCode));
                }
                if (!ApiHelper.isEmpty(entRegNo)) {
                    enterpriseObj.setEntRegNo(crypto.encrypt(entRegNo));
                }
                if (!ApiHelper.isEmpty(entOrgCode)) {
                    enterpriseObj.setEntOrgCode(crypto.encrypt(entOrgCode));
                }
                if (!ApiHelper.isEmpty(entTINNo)) {
                    enterpriseObj.setEntTINNo(crypto.encrypt(entTINNo));
                }
            } catch (Exception e) {
                // As in the User branch, a failure returns null after possibly changing some
                // fields.
                enterpriseObj = null;
            }
            return enterpriseObj;
        }

        // Objects of any other class are returned as given, with no encryption.
        return object;
    }

    @Override
    public void setAlgorithm(String certApplyNo, String busiNo, int algType, int algKeyLen, NetResultCallBack callBack) {
        HashMap<String,Object> map = new HashMap<String, Object>();
        if(!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if(!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        map.put("algType", algType);
        // key length in bits is sent as the server's length code; other lengths send 0
        int talgKeyLen = 0;
        // Traced: 2048 gives code 3 and 256 gives code 1, while 512 or 4096 match no branch and
        // send 0.
        if(algKeyLen == 256)
            talgKeyLen = 1;
        else if(algKeyLen == 1024)
            talgKeyLen = 2;
        else if(algKeyLen == 2048)
            talgKeyLen = 3;
        map.put("algKeyLen", talgKeyLen);
        ApiHelper.postRequestAsync(context, ApiUrls.SET_ALGORITHM, map, callBack);
    }

    @Override
    public void reportOperation(String busiUserName, int operation, int result, String code, String failReason, String operationTime, String parameter, NetResultCallBack callBack) {
        // failReason and parameter become empty strings when empty. operationTime is replaced only
        // when it is null, so an empty string passes through as is.
        HashMap<String,Object> map = new HashMap<String, Object>();
        if(!ApiHelper.isEmpty(busiUserName))
            map.put("busiUserName", busiUserName);
        // operation and result are primitives and always present; code is left out when empty.
        map.put("operation", operation);
        map.put("result", result);

        if(!ApiHelper.isEmpty(code))
            map.put("code", code);
        map.put("failReason", ApiHelper.isEmpty(failReason) ? "" : failReason);
        parameter = ApiHelper.isEmpty(parameter) ? "" : parameter;
        map.put("operationTime", (operationTime == null) ? "" : operationTime);
        map.put("parameter", parameter);
        ApiHelper.postRequestAsync(context, ApiUrls.REPORT_OPERATION, map, callBack);
    }

    @Override
    public void requestRenewalCertificate(long certNo, String publicKey, int month,
                                          String certApplyNo, String busiNo, String parameter,
                                          String mkeyNo, String applicationName,
                                          NetResultCallBack callBack) {
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("certNo", certNo);
        // String.valueOf turns a null key into the text null, so this log call does not throw
        // before the isEmpty check below.
        ApiHelper.logInfo("-------publicKey-------->", new StringBuilder(String.valueOf(publicKey)).append("...").toString());
        if(!ApiHelper.isEmpty(publicKey))
            map.put("publicKey", publicKey);
        // month and certNo are always sent. The remaining strings are optional except parameter,
        // which defaults to an empty string.
        map.put("month", month);
        if(!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if(!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if(ApiHelper.isEmpty(parameter))
            parameter = "";
        if(!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if(!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        map.put("parameter", parameter);
        ApiHelper.postRequestAsync(context, ApiUrls.CERT_RENEWAL, map, callBack);

    }

    @Override
    public void requestUserCertificate(String scsn, String publicKey, String certApplyNo,
                                       String busiNo, User user, String mkeyNo, String applicationName,
                                       String containerName, String parameter, NetResultCallBack callBack) {

        // scsn is put unconditionally, so a null scsn is still sent under its key.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("scsn", scsn);
        if (!ApiHelper.isEmpty(publicKey))
            map.put("publicKey", publicKey);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (user != null)
            map.put("user", (User) encryptFields(user));
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(containerName))
            map.put("containerName", containerName);
        // parameter is always present, as an empty string when missing.
        map.put("parameter", ApiHelper.isEmpty(parameter) ? "" : parameter);
        ApiHelper.postRequestAsync(context, ApiUrls.USER_CERT_BY_SCSN, map, callBack);
    }

    @Override
    public void requestEntCertificate(String scsn, String publicKey, String certApplyNo,
                                      String busiNo, Enterprise enterprise, String mkeyNo, String applicationName,
                                      String containerName, String parameter, NetResultCallBack callBack) {
        // Enterprise counterpart of requestUserCertificate. The enterprise fields are encrypted in
        // place before the object is added.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("scsn", scsn);
        if (!ApiHelper.isEmpty(publicKey))
            map.put("publicKey", publicKey);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        if (enterprise != null)
            map.put("enterprise", (Enterprise) encryptFields(enterprise));
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(containerName))
            map.put("containerName", containerName);
        map.put("parameter", ApiHelper.isEmpty(parameter) ? "" : parameter);
        ApiHelper.postRequestAsync(context, ApiUrls.ENTERPRISE_CERT_BY_SCSN, map, callBack);
    }

    @Override
    public void requestRevokeCertificate(String applicationName, String mkeyNo,
                                         String containerName, String certApplyNo, String busiNo,
                                         long certNo, NetResultCallBack callBack) {
        // All five string identifiers are optional; certNo is always sent, even as 0.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ApiHelper.isEmpty(applicationName))
            map.put("applicationName", applicationName);
        if (!ApiHelper.isEmpty(mkeyNo))
            map.put("mkeyNo", mkeyNo);
        if (!ApiHelper.isEmpty(containerName))
            map.put("containerName", containerName);
        if (!ApiHelper.isEmpty(certApplyNo))
            map.put("certApplyNo", certApplyNo);
        if (!ApiHelper.isEmpty(busiNo))
            map.put("busiNo", busiNo);
        map.put("certNo", certNo);
        ApiHelper.postRequestAsync(context, ApiUrls.REVOKE_CERT, map, callBack);
    }

}
