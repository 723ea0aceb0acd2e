/*
 * Static helpers for a request pipeline: checking and signing parameter maps, posting them to the
 * configured interface URL, and writing user operation logs to the local database. A call to
 * postRequest or postRequestAsync runs buildSignString and then signParams, and adds token, time
 * and uuid to the caller's own map. The map then passes through mapToJson, Base64, buildRequest
 * and buildClient; postRequest turns the reply back into a NetResultVo through json2Object. The
 * shared static state (configPrefs, dbHelper, httpClient and KeyCrypto.instance) is created lazily
 * on first use and then reused by all later calls. validateParams and encryptUserInfo sit outside
 * that pipeline and change nothing unless the caller invokes them.
 */
package app.config;

import app.cert.NetClient;
import app.core.ServiceLocator;
import app.db.KeyCrypto;
import app.db.MkeyDatabase;
import app.db.NetCallback;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserLogInfo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {

    public static String lastResultDesc;
    public static int lastResultCode = 0;
    /**
     * Opened lazily on the "config" preferences file by getConfigString or putConfigString, using
     * whichever Context reaches it first, and kept for the life of the process.
     */
    public static SharedPreferences configPrefs;

    /**
     * Filled lazily from ServiceLocator by addUserLog and deleteUserLog, and used as the lock that
     * keeps their transactions from interleaving.
     */
    public static MkeyDatabase dbHelper;// 数据库操作类

    public static NetClient cacheManager;

    /**
     * 抛出格式化后的参数异常
     */
    public static void fail(String message, Object... args) {
        // The message is a String.format pattern, so a literal percent sign in it must be written
        // as %% or formatting itself throws before the IllegalArgumentException.
        throw new IllegalArgumentException(String.format(message, args));
    }

    public static boolean isNetworkConnected(Context context) {
        // Returns true only when an active network exists and it reports both isConnected and
        // state CONNECTED; a missing connectivity service or no active network gives false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取活动网络信息对象NetworkInfo
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // 注意一定要判断NetworkInfo为null的情况
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected()
                        && (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
            }
        }
        return false;

    }

    public static int parseIntOr(String s, int otherwise) {
        try {
            // Parsing as long lets out-of-range ints clamp instead of failing: "3000000000" gives
            // Integer.MAX_VALUE, "-5" gives 0, and null, "abc" or a value beyond long range falls
            // to otherwise.
            long longVal = Long.parseLong(s);
            if (longVal > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else if (longVal < 0) {
                return 0;
            }
            return (int) longVal;
        } catch (NumberFormatException ignored) {
            return otherwise;
        }
    }

    public static int skipCharsNotIn(String source, int i, String stuff) {
        // Advances from i to the first character that appears in stuff and returns its index, or
        // source.length() when there is none; for source "ab,c", i 0 and stuff "," the result is
        // 2. An i already at or past the end comes back unchanged.
        for (; i < source.length(); i++) {
            if (stuff.indexOf(source.charAt(i)) != -1) {
                return i;
            }
        }

        return i;
    }

    public static int logInfo(String tag, String body) {
        try {
            // Any exception thrown by Log.i is swallowed, and Log.ERROR is returned in place of
            // the byte count, so logging can never break the caller.
            return Log.i(tag, body);
        } catch (Exception ex) {
            return Log.ERROR;
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isMobile(String mobiles) {
        if (isEmpty(mobiles)) {
            return false;
        }
        // Accepts exactly eleven digits with a leading 1; ten or twelve digits, or any non-digit,
        // fail.
        return mobiles.matches("^1\\d{10}$");
    }

    /**
     * 读取配置项
     */
    public static String getConfigString(Context context, String key) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // A missing key yields "" rather than null, so callers test for emptiness and not for
        // null.
        return configPrefs.getString(key, "");
    }

    /**
     * 保存配置项
     */
    public static void putConfigString(Context context, String key, String value) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        configPrefs.edit().putString(key, value).commit();
    }

    /**
     * 验证参数
     *
     * @param params
     * @return
     */
    public static ResultVo validateParams(Map<String, Object> params) {
        // The result starts as SAR_OK and takes resultCode only if errorFlag drops. resultCode
        // defaults to SAR_IN_DATA_ERR, so failures that set no specific code (empty or null
        // values, integer range checks, bad ID, mobile or email) report the generic input error.
        ResultCode resultCode = ResultCode.SAR_IN_DATA_ERR;
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode(ResultCode.SAR_OK.code);
        resultVo.setResultDesc(ResultCode.SAR_OK.description);

        Set<String> pkey = params.keySet();
        ArrayList<String> keyList = new ArrayList<String>(pkey);
        // Keys are checked in sorted order and the loop stops at the first failure, so when
        // several entries are bad the code reported belongs to the alphabetically first, e.g.
        // "asyAlg" before "pin".
        Collections.sort(keyList);// 排序
        // 错误标识
        boolean errorFlag = true;
        for (int i = 0; i < keyList.size(); i++) {
            // The trimmed key drives the name comparisons, while the lookup uses the untrimmed
            // original so the stored value is still found.
            String key = keyList.get(i).trim();
            Object obj = params.get(keyList.get(i));
            if (obj != null) {
                // 字符串参数进行参数校验
                if (obj.getClass() == String.class) {

                    // 字符串为空视为参数错误
                    if (isEmpty((String) obj)) {
                        // An empty string under any key fails the whole map, even for keys that
                        // have no rule of their own.
                        errorFlag = false;
                        break;
                    }
                    // 证书主题除企业证书外128个字节
                    if ("userCN".equals(key) && ((String) obj).length() > 128) {
                        resultCode = ResultCode.SAR_IN_DATA_LEN_ERR;
                        errorFlag = false;
                        break;
                    }
                    // PIN码至少6位（WTNC、WTC除外）
                    if ("pin".equals(key)) {
                        // "WTNC" and "WTC" are exempt; any other pin needs at least six
                        // characters, so "12345" fails with SAR_IN_DATA_LEN_ERR and "123456"
                        // passes.
                        if (!"WTNC".equals(obj) && !"WTC".equals(obj) && ((String) obj).length() < 6) {
                            resultCode = ResultCode.SAR_IN_DATA_LEN_ERR;
                            errorFlag = false;
                            break;
                        }
                    }
                    // 业务系统中的用户业务系统中用户ID（业务系统应用内唯一），限制长度32字节
                    if ("businessUserName".equals(key) && ((String) obj).length() > 32) {
                        resultCode = ResultCode.SAR_IN_DATA_LEN_ERR;
                        errorFlag = false;
                        break;
                    }
                    // 业务单号，业务系统应用内唯一，限定长度16
                    if ("businessNO".equals(key) && ((String) obj).length() > 16) {
                        resultCode = ResultCode.SAR_IN_DATA_LEN_ERR;
                        errorFlag = false;
                        break;
                    }
                    // 证书申请单号，业务系统应用内唯一，限定长度16
                    if ("certApplyNO".equals(key) && ((String) obj).length() > 16) {
                        resultCode = ResultCode.SAR_IN_DATA_LEN_ERR;
                        errorFlag = false;
                        break;
                    }
                    // 非对称加密算法
                    if ("asyAlg".equals(key)) {
                        // Only the names getAsyAlgName recognises pass: RSA, SM2_1, SM2_2, SM2_3
                        // and THRESHOLD.
                        if (getAsyAlgName((String) obj) == null) {
                            resultCode = ResultCode.SAR_ALGO_TYPE_ERR;
                            errorFlag = false;
                            break;
                        }
                    }
                    // 对称算法
                    if ("symAlg".equals(key)) {
                        if (getSymAlgName((String) obj) == null) {
                            resultCode = ResultCode.SAR_ALGO_TYPE_ERR;
                            errorFlag = false;
                            break;
                        }
                    }
                    // 签名算法，需能确定摘要算法
                    if ("signAlg".equals(key)) {
                        // The accepted set is SM3_RSA, SM3_SM2, SM3_THRESHOLD, SHA1_RSA and
                        // SHA256_RSA. getSignAlgName also maps SM2_1, but that value fails this
                        // check.
                        String digestAlg = null;
                        if ("SM3_RSA".equals(obj) || "SM3_SM2".equals(obj) || "SM3_THRESHOLD".equals(obj)) {
                            digestAlg = "SM3";
                        } else if ("SHA1_RSA".equals(obj)) {
                            digestAlg = "SHA1";
                        } else if ("SHA256_RSA".equals(obj)) {
                            digestAlg = "SHA256";
                        }
                        if (digestAlg == null) {
                            resultCode = ResultCode.SAR_ALGO_TYPE_ERR;
                            errorFlag = false;
                            break;
                        }
                    }
                    // 算法名称
                    if ("algorithm".equals(key)) {
                        // "algorithm" is held to the same asymmetric names as "asyAlg".
                        if (getAsyAlgName((String) obj) == null) {
                            resultCode = ResultCode.SAR_ALGO_TYPE_ERR;
                            errorFlag = false;
                            break;
                        }
                    }
                } else if (obj.getClass() == Integer.class || obj.getClass() == int.class) {
                    // Allowed values: algKeyLen 256, 1024 or 2048; signDataType 1 to 3; p7Type 0
                    // or 1; month zero or more; userInfoType 1 to 19. Any other integer key passes
                    // unchecked, and failures here keep the generic error code.
                    int[] algKeyLen = new int[]{256, 1024, 2048};
                    int[] signDataType = new int[]{1, 2, 3};

                    int[] p7Type = new int[]{0, 1};

                    // Unboxes the Integer, which the class test just above guarantees.
                    int iobj = (int) obj;
                    boolean result = false;
                    if ("algKeyLen".equals(key)) {
                        for (int j = 0; j < algKeyLen.length; j++) {
                            if (algKeyLen[j] == iobj) {
                                result = true;
                                break;
                            }
                        }
                        if (!result) {
                            errorFlag = false;
                            break;
                        }
                    } else if ("month".equals(key)) {
                        if (iobj >= 0) {
                        } else {
                            errorFlag = false;
                            break;
                        }
                    } else if ("userInfoType".equals(key)) {
                        if (iobj >= 1 && iobj <= 19) {
                        } else {
                            errorFlag = false;
                            break;
                        }
                    } else if ("signDataType".equals(key)) {
                        for (int j = 0; j < signDataType.length; j++) {
                            if (signDataType[j] == iobj) {
                                result = true;
                                break;
                            }
                        }
                        if (!result) {
                            errorFlag = false;
                            break;
                        }
                    } else if ("p7Type".equals(key)) {
                        for (int j = 0; j < p7Type.length; j++) {
                            if (p7Type[j] == iobj) {
                                result = true;
                                break;
                            }
                        }
                        if (!result) {
                            errorFlag = false;
                            break;
                        }
                    }
                } else if (obj.getClass() == Long.class || obj.getClass() == long.class) {
                    // certStatus must be 1, 2 or 3; other Long keys pass unchecked.
                    long[] certStatus = new long[]{1, 3, 2};

                    long lobj = (long) obj;
                    boolean result = false;
                    if ("certStatus".equals(key)) {
                        for (int j = 0; j < certStatus.length; j++) {
                            if (certStatus[j] == lobj) {
                                result = true;
                                break;
                            }
                        }
                        if (!result) {
                            errorFlag = false;
                            break;
                        }
                    }
                } else if (obj.getClass() == User.class) {
                    // A User needs a non-empty name of at most 128 characters. With cardType 1
                    // only cardNo is checked; otherwise only mobile and email are. Each optional
                    // field is checked only when present, so an empty cardNo passes.
                    String userName = ((User) obj).getUserName();
                    int cardType = ((User) obj).getCardType();
                    String cardNo = ((User) obj).getCardNo();
                    String mobile = ((User) obj).getMobile();
                    String email = ((User) obj).getEmail();
                    // 证书持有人姓名，不能为空
                    if (!isEmpty(userName)) {
                        // 证书主题除企业证书外128个字节
                        if (userName.length() > 128) {
                            resultCode = ResultCode.SAR_IN_DATA_LEN_ERR;
                            errorFlag = false;
                            break;
                        }
                    } else {
                        errorFlag = false;
                        break;
                    }

                    // 证件类型为1时校验身份证号，否则校验手机号和邮箱
                    if (cardType == 1) {
                        if (!isEmpty(cardNo)) {
                            // 正则表达式验证证件号
                            String regex = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
                            if (!cardNo.matches(regex)) {
                                errorFlag = false;
                                break;
                            }
                        }
                    } else {
                        if (!isEmpty(mobile)) {
                            // 正则表达式验证手机号
                            if (!isMobile(mobile)) {
                                errorFlag = false;
                                break;
                            }
                        }

                        if (!isEmpty(email)) {
                            // 正则表达式验证邮箱
                            String regex = "^([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+(\\.[a-zA-Z]{2,3})+$";
                            if (!email.matches(regex)) {
                                errorFlag = false;
                                break;
                            }
                        }
                    }

                } else if (obj.getClass() == Enterprise.class) {
                    // The same rules as for User, applied to the enterprise name and the contact's
                    // card type, card number, mobile and email.
                    String entName = ((Enterprise) obj).getEntName();
                    int contactCardType = ((Enterprise) obj).getContactCardType();
                    String contactCardNo = ((Enterprise) obj).getContactCardNo();
                    String contactMoblie = ((Enterprise) obj).getContactMoblie();
                    String contactEmail = ((Enterprise) obj).getContactEmail();

                    // 企业名称，不能为空
                    if (!isEmpty(entName)) {
                        // 证书主题除企业证书外128个字节
                        if (entName.length() > 128) {
                            resultCode = ResultCode.SAR_IN_DATA_LEN_ERR;
                            errorFlag = false;
                            break;
                        }

                    } else {
                        errorFlag = false;
                        break;
                    }
                    // 联系人证件类型为1时校验身份证号，否则校验手机号和邮箱
                    if (contactCardType == 1) {
                        if (!isEmpty(contactCardNo)) {
                            // 正则表达式验证证件号
                            String regex = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
                            if (!contactCardNo.matches(regex)) {
                                errorFlag = false;
                                break;
                            }
                        }
                    } else {
                        if (!isEmpty(contactMoblie)) {
                            // 正则表达式验证手机号
                            if (!isMobile(contactMoblie)) {
                                errorFlag = false;
                                break;
                            }
                        }

                        if (!isEmpty(contactEmail)) {

                            // 正则表达式验证邮箱
                            String regex = "^([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+(\\.[a-zA-Z]{2,3})+$";
                            if (!contactEmail.matches(regex)) {
                                errorFlag = false;
                                break;
                            }
                        }

                    }

                } else if (obj.getClass() == EncKeyInfo.class) {
                    // Both the key and its type must be non-empty. Values of any class not tested
                    // above pass without checks.
                    String encKey = ((EncKeyInfo) obj).getEncKey();
                    String encKeyType = ((EncKeyInfo) obj).getEncKeyType();

                    if (isEmpty(encKey) || isEmpty(encKeyType)) {
                        errorFlag = false;
                        break;
                    }
                }
            } else {
                // A null value under any key fails validation.
                errorFlag = false;
                break;
            }
        }

        // 设置错误结果
        if (!errorFlag) {
            resultVo.setResultCode(resultCode.code);
            resultVo.setResultDesc(resultCode.description);
        }
        return resultVo;
    }

    public static int getAsyAlgCode(String asyAlg) {
        // Maps a name to a fixed integer code and returns 0 for an unknown name; a null name
        // throws NullPointerException, because switching on a null String does.
        switch (asyAlg) {
            case "RSA":
                return 0x00010000;
            case "SM2_1":
                return 0x00020100;
            case "SM2_2":
                return 0x00020200;
            case "SM2_3":
                return 0x00020400;
            case "THRESHOLD":
                return 0x00030100;

        }
        return 0;
    }

    public static int getSymAlgCode(String symAlg) {
        // Same contract as getAsyAlgCode: a fixed code per algorithm-and-mode name, 0 when
        // unknown, NullPointerException on null.
        switch (symAlg) {
            case "AES_CBC":
                return 0x00001002;
            case "AES_CFB":
                return 0x00001004;
            case "AES_ECB":
                return 0x00001001;
            case "AES_OFB":
                return 0x00001008;
            case "AES_MAC":
                return 0x00001010;
            case "DES_CBC":
                return 0x00002002;
            case "DES_CFB":
                return 0x00002004;
            case "DES_ECB":
                return 0x00002001;
            case "DES_OFB":
                return 0x00002008;
            case "DES_MAC":
                return 0x00002010;
            case "3DES_CBC":
                return 0x00004002;
            case "3DES_CFB":
                return 0x00004004;
            case "3DES_ECB":
                return 0x00004001;
            case "3DES_OFB":
                return 0x00004008;
            case "3DES_MAC":
                return 0x00004010;
            case "SM4_CBC":
                return 0x00000402;
            case "SM4_CFB":
                return 0x00000404;
            case "SM4_ECB":
                return 0x00000401;
            case "SM4_OFB":
                return 0x00000408;
            case "SM4_MAC":
                return 0x00000410;

        }
        return 0;
    }

    public static String getSymAlgName(String symAlg) {
        // Strips the mode suffix and returns the algorithm family, e.g. "SM4_CBC" gives "SM4";
        // null or an unknown name gives null.
        if (symAlg == null) {
            return null;
        }
        switch (symAlg) {
            case "AES_CBC":
            case "AES_CFB":
            case "AES_ECB":
            case "AES_OFB":
            case "AES_MAC":
                return "AES";

            case "DES_CBC":
            case "DES_CFB":
            case "DES_ECB":
            case "DES_OFB":
            case "DES_MAC":
                return "DES";

            case "3DES_CBC":
            case "3DES_CFB":
            case "3DES_ECB":
            case "3DES_OFB":
            case "3DES_MAC":
                return "3DES";

            case "SM4_CBC":
            case "SM4_CFB":
            case "SM4_ECB":
            case "SM4_OFB":
            case "SM4_MAC":
                return "SM4";

        }
        return null;
    }

    public static String getSignAlgName(String signAlg) {
        // Returns the key algorithm of a signature name, e.g. "SHA256_RSA" gives "RSA"; null or an
        // unknown name gives null.
        if (signAlg == null) {
            return null;
        }
        switch (signAlg) {
            case "SM3_RSA":
            case "SHA1_RSA":
            case "SHA256_RSA":
                return "RSA";
            case "SM3_SM2":
            case "SM2_1":
                return "SM2";
            case "SM3_THRESHOLD":
                return "THRESHOLD";

        }
        return null;
    }

    public static String getAsyAlgName(String asyAlg) {
        // Folds the three SM2 variants into "SM2"; RSA and THRESHOLD map to themselves, and null
        // or unknown names give null.
        if (asyAlg == null) {
            return null;
        }
        switch (asyAlg) {
            case "RSA":
                return "RSA";

            case "SM2_1":
            case "SM2_2":
            case "SM2_3":
                return "SM2";

            case "THRESHOLD":
                return "THRESHOLD";
        }
        return null;
    }

    public static byte[] getBytesWithCharset(String content, String charsetStr) {
        byte[] sign = null;
        // A null or empty charset falls back to gb2312. An unknown charset name, or a null
        // content, ends up in the catch and returns null.
        if (isEmpty(charsetStr)) {
            charsetStr = "gb2312";
        }
        try {
            sign = content.getBytes(charsetStr);
        } catch (Exception ex) {
            sign = null;
        }
        return sign;
    }

    /**
     * 加密用户或企业实体中的敏感字段，加密失败返回null
     */
    public static Object encryptUserInfo(Object obj) {
        // Creates the shared KeyCrypto instance on first use. The object is changed in place: User
        // name, card number and mobile, or the four enterprise identifiers, are replaced by their
        // encrypted forms.
        if (KeyCrypto.instance == null) {
            KeyCrypto.instance = new KeyCrypto();
        }
        KeyCrypto crypto = KeyCrypto.instance;
        if (obj.getClass() == User.class) {
            User user = (User) obj;
            String userName = user.getUserName();
            String cardNo = user.getCardNo();
            String mobile = user.getMobile();
            try {
                if (!isEmpty(userName)) {
                    user.setUserName(crypto.encrypt(userName));
                }
                if (!isEmpty(cardNo)) {
                    user.setCardNo(crypto.encrypt(cardNo));
                }
                if (!isEmpty(mobile)) {
                    user.setMobile(crypto.encrypt(mobile));
                }
            } catch (Exception ex) {
                // On failure null is returned, but fields encrypted before the exception stay
                // encrypted in the caller's object.
                user = null;
            }
            return user;
        }
        if (obj.getClass() == Enterprise.class) {
            Enterprise enterprise = (Enterprise) obj;
            String entCreditCode = enterprise.getEntCreditCode();
            String entRegNo = enterprise.getEntRegNo();
            String entOrgCode = enterprise.getEntOrgCode();
            String entTINNo = enterprise.getEntTINNo();
            try {
                if (!isEmpty(entCreditCode)) {
                    enterprise.setEntCreditCode(crypto.encrypt(entCreditCode));
                }
                if (!isEmpty(entRegNo)) {
                    enterprise.setEntRegNo(crypto.encrypt(entRegNo));
                }
                if (!isEmpty(entOrgCode)) {
                    enterprise.setEntOrgCode(crypto.encrypt(entOrgCode));
                }
                if (!isEmpty(entTINNo)) {
                    enterprise.setEntTINNo(crypto.encrypt(entTINNo));
                }
            } catch (Exception ex) {
                obj = null;
            }
        }
        // Objects of any other class are returned unchanged. A null argument throws at the
        // getClass call.
        return obj;
    }

    /**
     * 实体类转map
     */
    public static Map<String, Object> objectToMap(Object obj) {
        // Reads only the fields declared on the object's own class, statics included, and skips
        // superclass fields. Values go in raw, so nested objects stay objects, and a field that
        // cannot be read is logged and left out.
        Map<String, Object> map = new HashMap<String, Object>();
        logInfo("--------进入实体类转map方法------->>", "进入该方法" + obj);
        Field[] fields = obj.getClass().getDeclaredFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                try {
                    Field f = obj.getClass().getDeclaredField(fields[i].getName());
                    f.setAccessible(true);
                    Object o = f.get(obj);
                    map.put(fields[i].getName(), o);
                } catch (NoSuchFieldException ex) {
                    logInfo("--------进入实体类转map方法1------->>", "进入该方法" + ex.toString());
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    logInfo("--------进入实体类转map方法2------->>", "进入该方法" + ex.toString());
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    logInfo("--------进入实体类转map方法3------->>", "进入该方法" + ex.toString());
                    ex.printStackTrace();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            logInfo("--------进入实体类转map方法------->>", "进入该方法" + e.toString());
        }
        return map;
    }

    public static JSONObject mapToJson(Map<String, Object> map) {
        // An empty map gives null. User and Enterprise values are turned into nested JSONObjects
        // through objectToMap, and the other values go to JSONObject as they stand.
        JSONObject jo = new JSONObject();
        if (map.size() > 0) {
            Set<String> pkey = map.keySet();
            ArrayList<String> keyList = new ArrayList<String>(pkey);
            String userName = "";
            String entName = "";
            JSONObject userJo = new JSONObject();
            JSONObject entJo = new JSONObject();
            for (int i = 0; i < keyList.size(); i++) {
                Object obj = map.get(keyList.get(i));
                // A null value throws here. Only one key per type is remembered, so if two values
                // are Users, the one that comes later in keySet order is nested and the other is
                // passed through unconverted.
                if (obj.getClass() == User.class) {
                    userName = keyList.get(i);
                    userJo = new JSONObject(objectToMap(obj));
                } else if (obj.getClass() == Enterprise.class) {
                    entName = keyList.get(i);
                    entJo = new JSONObject(objectToMap(obj));

                }
            }
            try {
                if (!"".equals(userName)) {
                    // The removal happens on the caller's map, so after this call the User and
                    // Enterprise entries are gone from it.
                    map.remove(userName);
                }
                if (!"".equals(entName)) {
                    map.remove(entName);
                }

                jo = new JSONObject(map);

                if (!"".equals(userName)) {
                    jo.put(userName, userJo);
                }
                if (!"".equals(entName)) {
                    jo.put(entName, entJo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return jo;
    }

    /**
     * 构建签名原串
     *
     * @param params
     * @return
     */
    public static String buildSignString(Map<String, Object> params) {
        // Builds key=value pairs in sorted key order joined by "&". A null value gives "key=", a
        // string "null" or "NULL" drops the pair, so {a:"1", b:"NULL", c:"2"} gives "a=1&c=2", and
        // a Date is written as yyyyMMddHHmmss in the device time zone.
        String signTmp = "";
        try {
            Set<String> pkey = params.keySet();
            ArrayList<String> keyList = new ArrayList<String>(pkey);
            Collections.sort(keyList);// 排序
            DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                Object obj = params.get(keyList.get(i));
                if (obj == null) {
                    signTmp += key + "=";
                } else if (obj.getClass() == String.class) {

                    if (((String) obj).equals("null") || ((String) obj).equals("NULL")) {
                        continue;
                    } else {
                        signTmp += key + "=" + obj;
                    }
                } else if (obj.getClass() == Integer.class || obj.getClass() == int.class) {
                    signTmp += key + "=" + Integer.toString((int) obj);
                } else if (obj.getClass() == Long.class || obj.getClass() == long.class) {
                    signTmp += key + "=" + Long.toString((long) obj);
                } else if (obj.getClass() == Double.class || obj.getClass() == double.class) {
                    signTmp += key + "=" + Double.toString((double) obj);
                } else if (obj.getClass() == Date.class) {
                    signTmp += key + "=" + formatter.format((Date) obj);
                } else if (obj.getClass() == User.class) {
                    logInfo("--------进入转换user方法------->>", "进入该方法");
                    Map<String, Object> map = objectToMap(obj);
                    signTmp += key + "=" + buildSignString(map);
                } else if (obj.getClass() == Enterprise.class) {
                    Map<String, Object> map = objectToMap(obj);
                    signTmp += key + "=" + buildSignString(map);
                }

                if (i != (keyList.size() - 1)) {
                    signTmp += "&";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            signTmp = "";
        }
        return signTmp;
    }

    /**
     * 按规则加签
     *
     * @param signStr
     * @param tempSign
     * @param uuid
     * @return
     */
    public static String signParams(String signStr, String tempSign, String uuid) {
        // 日志中不输出签名密钥
        logInfo("--请求参数字典序排序--添加公共入参--->>", signStr + "&time=" + tempSign + "&uuid=" + uuid);
        // The digest covers this exact string: sorted parameters, then key, time and uuid in that
        // fixed order. Changing the order or separators changes every token.
        signStr = signStr + "&" + "key" + "=" + "YOUR_SIGN_KEY" + "&time=" + tempSign + "&uuid=" + uuid;
        String sign = "";
        try {
            // getBytes uses the platform default charset, UTF-8 on Android, so non-ASCII values
            // are hashed as UTF-8.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(signStr.getBytes());
            byte[] data = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // Each byte emits its high nibble, then its low nibble, as lowercase hex; the
                // do-while runs twice, with two_halfs at 0 and then 1. Byte 0xA7 becomes "a7", and
                // the 20-byte SHA-1 gives 40 characters.
                int halfbyte = (data[i] >>> 4) & 0x0F;// 高位数据》》4，右移四位
                int two_halfs = 0;
                do {
                    if ((0 <= halfbyte) && (halfbyte <= 9)) {
                        hexString.append((char) ('0' + halfbyte));
                    } else {
                        hexString.append((char) ('a' + (halfbyte - 10)));
                    }
                    halfbyte = data[i] & 0x0F;
                } while (two_halfs++ < 1);
            }
            sign = hexString.toString();
            return sign;

        } catch (Exception e) {
            e.printStackTrace();
            // If the digest algorithm is unavailable, "" is returned and the request goes out with
            // an empty token.
            return sign;
        }
    }

    /**
     * 生成当前时间戳（东八区）
     *
     * @return
     */
    public static String currentTimestamp() {
        String time = "";
        // Seventeen digits ending in milliseconds, always in GMT+08 whatever the device zone is;
        // this value is both signed as time and sent as the time parameter.
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date curDate = new Date();
        try {
            time = formatter.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * base64处理之encode
     *
     * @param input
     * @return
     */
    public static String base64Encode(byte[] input) {
        if (input != null) {
            // Base64.DEFAULT is 0, so the flags equal NO_WRAP and the output is one line with no
            // trailing newline; null input gives null.
            return Base64.encodeToString(input, Base64.DEFAULT | Base64.NO_WRAP);
        }
        return null;
    }

    /**
     * base64处理之encode，编码前size个字节
     *
     * @param input
     * @return
     */
    public static String base64EncodePrefix(byte[] input, int size) {
        if (input != null) {
            // Encodes bytes 0 to size-1; a size larger than the array throws.
            return Base64.encodeToString(input, 0, size, Base64.DEFAULT | Base64.NO_WRAP);
        }
        return null;
    }

    /**
     * base64处理之encode，编码指定区间
     *
     * @param input
     * @return
     */
    public static String base64EncodeRange(byte[] input, int offset, int size) {
        if (input != null) {
            // Encodes size bytes starting at offset; a range past the end of the array throws.
            return Base64.encodeToString(input, offset, size, Base64.DEFAULT | Base64.NO_WRAP);
        }
        return null;
    }

    /**
     * 插入一条用户操作日志
     *
     * @param appname
     * @return 0成功 -1失败
     */
    public static int addUserLog(String appname, String containerName, String businessUserName, int operation, int result, String code, String failReason) {
        logInfo("----addUserLog-->>", "参数：appName:" + appname + "----containerName:" + containerName + "-----businessUserName:" + businessUserName
                + "------operation:" + operation + "-----result:" + result + "------code:" + code + "-----failReason" + failReason);
        if (null == dbHelper) {
            // Fetched once from ServiceLocator and shared with deleteUserLog.
            dbHelper = ServiceLocator.getInstance().getMkeyDatabase();
        }
        long ret = 0;
        UserLogInfo userLogInfo = new UserLogInfo();
        userLogInfo.setBusinessUserName(businessUserName);
        userLogInfo.setCode(code);
        userLogInfo.setFailReason(failReason);
        userLogInfo.setOperation(operation);
        userLogInfo.setResult(result);
        // The operation time is stored as text, yyyy-MM-dd HH:mm:ss in GMT+08.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String operationTime = simpleDateFormat.format(new Date());
        userLogInfo.setOperationTime(operationTime);
        logInfo("----addUserLog---->>>", "---操作时间-->>>" + operationTime);
        ArrayList<ContainerInfo> containerInfoList = (ArrayList<ContainerInfo>) dbHelper.queryContainerInfo(appname, containerName);
        // The cert number comes from the first matching container record; no match, or a null
        // record, stores 0.
        if (containerInfoList.size() > 0) {
            ContainerInfo containerInfo = containerInfoList.get(0);
            userLogInfo.setCertNo(null == containerInfo ? 0 : containerInfo.getCertNo());
        } else {
            userLogInfo.setCertNo(0);
        }
        MkeyDatabase database = dbHelper;
        // Locking the shared database object keeps this insert and deleteUserLog's delete from
        // running their transactions at the same time.
        synchronized (database) {
            ContentValues values = new ContentValues();
            values.put("BUSINESS_USER_NAME", userLogInfo.getBusinessUserName());
            values.put("OPERATION", Integer.valueOf(userLogInfo.getOperation()));
            values.put("RESULT", Integer.valueOf(userLogInfo.getResult()));
            values.put("CODE", userLogInfo.getCode());
            values.put("FAIL_RESON", userLogInfo.getFailReason());
            values.put("CERT_NO", Long.valueOf(userLogInfo.getCertNo()));
            values.put("OPERATION_TIME", userLogInfo.getOperationTime());
            logInfo("-----addMKeyInfo------>>", "sql执行开始" + values);
            // endTransaction in finally always closes the transaction; if insert throws before
            // setTransactionSuccessful, SQLite rolls the insert back.
            database.dbHelper.getReadableDatabase().beginTransaction();
            try {
                ret = database.dbHelper.getReadableDatabase().insert("user_log_info", null, values);
                logInfo("-----addMKeyInfo------>>", "sql执行结束" + ret);
                database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                database.dbHelper.getReadableDatabase().endTransaction();
            }
            if (database.dbHelper.getReadableDatabase() != null || database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();
            }
        }
        // SQLiteDatabase.insert returns the new row id or -1, so a positive id maps to 0 and
        // anything else to -1.
        return (int) ret > 0 ? 0 : -1;
    }

    /**
     * 同步发送加签后的请求
     *
     * @return 接口返回结果
     */
    public static NetResultVo postRequest(Context context, String url, Map<String, Object> params) {
        String uploadData;

        // 加签
        String tempSign = currentTimestamp();
        // 32 hex characters; together with the timestamp it goes into the signed string and into
        // the request body.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");

        try {
            String signStr = buildSignString(params);
            logInfo("--请求参数字典序排序--->>", signStr);
            // The token is computed before these three keys are added, and they are written into
            // the caller's map, which keeps them after the call.
            params.put("token", signParams(signStr, tempSign, uuid));
            params.put("time", tempSign);
            params.put("uuid", uuid);
        } catch (Exception ex) {
            ex.printStackTrace();
            NetResultVo wrapper = new NetResultVo();
            wrapper.setResultCode(NetResultCode.NET_GET_TOKEN_FAILURE.code);// 请求参数获取token失败
            wrapper.setResultDesc(NetResultCode.NET_GET_TOKEN_FAILURE.description);
            return wrapper;
        }

        NetResultVo wrapper = new NetResultVo();
        logInfo("---请求参数url---->>", url + "....");
        if (params.size() > 0) {

            // 转json
            try {
                // mapToJson also removes User and Enterprise entries from params and nests them in
                // the JSON; a null value in the map lands in the catch as NET_PARAM_ADD_FAILURE.
                JSONObject jsonObject = mapToJson(params);
                logInfo("---请求参数json---->>", jsonObject.toString());
                // The request body is the Base64 of the JSON text, not the JSON itself.
                uploadData = base64Encode(jsonObject.toString().getBytes());
            } catch (Exception ex) {
                wrapper.setResultCode(NetResultCode.NET_PARAM_ADD_FAILURE.code);
                wrapper.setResultDesc(NetResultCode.NET_PARAM_ADD_FAILURE.description);
                return wrapper;
            }
        } else {
            uploadData = null;
        }

        String resultStr = "";
        try {
            // netTimeout is a read timeout in milliseconds. A non-numeric value throws into the
            // outer catch and is reported as NET_RESPONSE_NULL.
            long netTimeout = Long.parseLong(AppConfig.netTimeout);
            Request request = buildRequest(url, context, uploadData);
            Call requestCall = buildClient(netTimeout).newCall(request);
            // execute blocks until the reply arrives, so this method must run off the main thread,
            // where Android forbids network calls.
            resultStr = requestCall.execute().body().string();
            byte[] result = null;
            try {
                // The reply is expected to be Base64 of a JSON object; text that is not valid
                // Base64 throws IllegalArgumentException and gives NET_BASE64_DECODE_FAILURE.
                result = Base64.decode(resultStr, Base64.NO_WRAP);
            } catch (Exception ex) {
                wrapper.setResultCode(NetResultCode.NET_BASE64_DECODE_FAILURE.code);
                wrapper.setResultDesc(NetResultCode.NET_BASE64_DECODE_FAILURE.description);
                return wrapper;
            }
            if (result != null) {
                logInfo("--网络访问--接口回参decode-->", "..." + new String(result));
                // Reply keys are copied onto same-named NetResultVo fields; malformed JSON or a
                // failed instantiation falls to the outer catch.
                wrapper = (NetResultVo) json2Object(new JSONObject(new String(result)), NetResultVo.class);

            } else {
                wrapper.setResultCode(NetResultCode.NET_RESPONSE_NULL.code);// 接口回参为空
                wrapper.setResultDesc(NetResultCode.NET_RESPONSE_NULL.description);
            }
        } catch (Exception ex) {
            // Network errors, HTTP failures and JSON errors all collapse into this one
            // NET_RESPONSE_NULL result.
            wrapper.setResultCode(NetResultCode.NET_RESPONSE_NULL.code);// 接口回参为空
            wrapper.setResultDesc(NetResultCode.NET_RESPONSE_NULL.description);
        }
        return wrapper;
    }

    /**
     * 异步发送加签后的请求，结果通过回调返回
     */
    public static void postRequestAsync(Context context, String url, Map<String, Object> params, NetResultCallBack callBack) {
        // 加签
        String tempSign = currentTimestamp();
        // Signing matches postRequest, and the caller's map gains token, time and uuid in the same
        // way.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");

        try {
            String signStr = buildSignString(params);
            logInfo("--请求参数字典序排序--->>", signStr);
            params.put("token", signParams(signStr, tempSign, uuid));
            params.put("time", tempSign);
            params.put("uuid", uuid);
        } catch (Exception ex) {
            ex.printStackTrace();
            NetResultVo wrapper = new NetResultVo();
            wrapper.setResultCode(NetResultCode.NET_GET_TOKEN_FAILURE.code);// 请求参数获取token失败
            wrapper.setResultDesc(NetResultCode.NET_GET_TOKEN_FAILURE.description);
            // Failures before sending are reported through the callback, and the method then
            // returns without sending anything.
            callBack.getFailureResult(wrapper);
            return;
        }

        NetResultVo wrapper = new NetResultVo();
        logInfo("---请求参数url---->>", url + "....");
        String uploadData;
        if (params.size() > 0) {
            // 转json
            JSONObject jsonObject;
            try {
                jsonObject = mapToJson(params);
                logInfo("---请求参数json---->>", jsonObject.toString());
            } catch (Exception ex) {
                wrapper.setResultCode(NetResultCode.NET_PARAM_ADD_FAILURE.code);
                wrapper.setResultDesc(NetResultCode.NET_PARAM_ADD_FAILURE.description);
                callBack.getFailureResult(wrapper);
                return;
            }
            uploadData = base64Encode(jsonObject.toString().getBytes());
        } else {
            uploadData = null;
        }

        // This parse is not in a try block, so a bad netTimeout throws straight to the caller
        // instead of reaching callBack.
        long netTimeout = Long.parseLong(AppConfig.netTimeout);
        Request request = buildRequest(url, context, uploadData);
        // The same wrapper instance goes to NetCallback, which OkHttp invokes with the response or
        // the failure once the call completes.
        NetCallback callback = new NetCallback(wrapper, callBack);
        callback.onBefore(request, 0);
        // 并发数未满时立即执行，否则进入等待队列（由 OkHttp 的 Dispatcher 排队）
        Call call = buildClient(netTimeout).newCall(request);
        call.enqueue(callback);
    }

    /** 共用的连接池与调度器 */
    public static OkHttpClient httpClient;

    /**
     * 以 readTimeOut（毫秒）构建客户端，连接池与调度器共用
     */
    public static synchronized OkHttpClient buildClient(long readTimeOut) {
        // The base client keeps default timeouts; each call returns a fresh client that differs
        // only in its read timeout.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient.newBuilder().readTimeout(readTimeOut, TimeUnit.MILLISECONDS).build();
    }

    /**
     * 以字符串为请求体的 POST 请求（text/plain;charset=utf-8），tag 为调用方 Context；url 为 ApiUrls 的相对路径，拼接配置项 interface_url
     */
    public static Request buildRequest(String url, Object tag, String content) {
        // The relative url is appended to AppConfig.interfaceUrl with no separator added, so the
        // slash between them must come from one side or the other.
        return new Request.Builder().url(AppConfig.interfaceUrl + url).tag(tag)
                .post(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content)).build();
    }

    /**
     * @param params
     * @param clazz  jsonObject 转化对象
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws JSONException
     */
    public static Object json2Object(JSONObject params, Class clazz)
            throws IllegalAccessException, InstantiationException, JSONException {
        // names() is null for an empty JSONObject, so an empty reply throws instead of returning a
        // blank instance. clazz needs an accessible no-argument constructor.
        JSONArray names = params.names();
        Object newobject = clazz.newInstance();
        for (int i = 0; i < names.length(); i++) {
            String curKey = names.getString(i);
            Field curField;
            try {
                // Only fields declared directly on clazz are filled; unknown keys and values that
                // fail to convert are skipped, leaving the field at its default.
                curField = clazz.getDeclaredField(curKey);
                curField.setAccessible(true);
                // An empty string leaves the field at its default instead of setting "" or failing
                // a number parse.
                if (params.get(curKey) == null || "".equals(params.getString(curKey))) {
                    continue;
                }
                if (curField.getType().equals(Long.class) || curField.getType().equals(long.class)) {
                    curField.set(newobject, Long.parseLong(params.getString(curKey)));
                } else if (curField.getType().equals(String.class)) {
                    curField.set(newobject, params.getString(curKey));
                } else if (curField.getType().equals(Double.class) || curField.getType().equals(double.class)) {
                    curField.set(newobject, Double.parseDouble(params.getString(curKey)));
                } else if (curField.getType().equals(Integer.class) || curField.getType().equals(int.class)) {
                    logInfo("----json2Object--整型变量转换->>", "变量名：" + curKey + "--变量值：" + params.getString(curKey));
                    int num = Integer.parseInt(params.getString(curKey));
                    logInfo("----json2Object--整型变量转换->>", "转换后的值：" + num);
                    curField.set(newobject, num);
                } else if (curField.getType().equals(Date.class)) {
                    // Date.parse accepts only its own legacy text formats; anything else throws
                    // and the field is skipped.
                    curField.set(newobject, new Date(Date.parse(params.getString(curKey))));
                } else if (curField.getType().equals(User.class)) {
                    // Nested User and Enterprise objects are built by recursion on the sub-object.
                    User user = (User) json2Object(params.getJSONObject(curKey), User.class);
                    curField.set(newobject, user);
                } else if (curField.getType().equals(Enterprise.class)) {
                    Enterprise ent = (Enterprise) json2Object(params.getJSONObject(curKey), Enterprise.class);
                    curField.set(newobject, ent);
                }
            } catch (Exception e) {
                // 忽略无法转换的字段
            }

        }
        return newobject;
    }

    /**
     * 字节数组转十六进制字符串，空数组返回null
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte is masked to 0 to 255 and written as two lowercase hex digits, so {0x0F, 0xA0}
        // gives "0fa0"; an empty array gives null, and a null array throws.
        StringBuilder result = new StringBuilder("");
        if (bytes.length > 0) {
            String stmp;
            for (int n = 0; n < bytes.length; n++) {
                stmp = (Integer.toHexString(bytes[n] & 0XFF));
                if (stmp.length() < 2)
                    result.append(0);
                result.append(stmp);
            }
        } else {
            return null;
        }
        return result.toString();
    }

    /**
     * Build URL
     *
     * @param request
     * @return url
     */
    public static String buildUrl(HttpUrl request) {
        // Returns the encoded path plus "?query" when a query exists, without scheme or host; path
        // "/a/b" with query "x=1" gives "/a/b?x=1".
        String url = request.encodedPath();
        String parameters = request.encodedQuery();
        if (parameters != null) {
            StringBuilder urlStringBuilder = new StringBuilder(url);
            urlStringBuilder.append('?').append(parameters);
            url = urlStringBuilder.toString();
        }
        return url;
    }

    public static void deleteUserLog(int logroid) {
        // Deletes one user_log_info row by _id under the same lock and transaction pattern as
        // addUserLog, logging the number of rows removed.
        if (null == dbHelper) {
            dbHelper = ServiceLocator.getInstance().getMkeyDatabase();
        }
        MkeyDatabase database = dbHelper;
        synchronized (database) {
            logInfo("-----deleteAppInfo------>>", "sql执行开始");
            database.dbHelper.getReadableDatabase().beginTransaction();
            try {
                logInfo("-----deleteAppInfo------>>", "sql执行结束" + database.dbHelper.getReadableDatabase()
                        .delete("user_log_info", "_id = ?", new String[]{String.valueOf(logroid)}));
                database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                database.dbHelper.getReadableDatabase().endTransaction();
            }
            if (database.dbHelper.getReadableDatabase() != null || database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();
            }
        }
    }

    public static boolean isRequestMethod(String str) {
        // Case-sensitive match on the body methods plus OPTIONS, DELETE, PROPFIND, MKCOL and LOCK;
        // "post" gives false and null throws.
        return hasBody(str) || str.equals("OPTIONS") || str.equals("DELETE") || str.equals("PROPFIND") || str.equals("MKCOL") || str.equals("LOCK");
    }

    public static boolean hasBody(String str) {
        // Case-sensitive; true only for POST, PUT, PATCH, PROPPATCH and REPORT.
        return str.equals("POST") || str.equals("PUT") || str.equals("PATCH") || str.equals("PROPPATCH") || str.equals("REPORT");
    }

}
