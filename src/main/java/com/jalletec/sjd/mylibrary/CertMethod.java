/*
 * Static entry points for a mobile certificate key. Most SDCA_ methods put their arguments into
 * Intent extras, add a "type" string naming the operation, and start the ImplementationMethod
 * activity. SDCA_MKeyInterface must run first: it fills Values, saves the user name to
 * preferences, keeps the Context and sets initB. Until initB is true, every other method does
 * nothing, or returns a status text in the case of SDCA_env_data. The activity-based calls share
 * one static callback slot, so only the callback from the latest call is held. SDCA_env_data and
 * SDCA_getP7SignDataInfo instead work synchronously on the key object shared through
 * SingletonInterface.
 */
package com.jalletec.sjd.mylibrary;

import app.device.EnvBuilder;
import app.device.impl.BaseEnvBuilder;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renlelio.mkey.sof.entity.ResultVo;

public class CertMethod {
    /**
     * Set only by SDCA_MKeyInterface and never reset in this class; while it is false, every other
     * entry point is a no-op.
     */
    public static boolean initB = false;
    /**
     * Kept from SDCA_MKeyInterface and used for every later activity launch and toast, so initB
     * being true implies it has been set.
     */
    public static Context context;
    /**
     * Single slot that each activity-based call replaces before starting its activity; it is
     * public static so it can be reached from outside this class.
     */
    public static SDCAMobileshieldResultCallback callback;
    public static String info;
    public static String register_id;
    public static String change_id;
    public static ApplyCertInfoVO applycertinfovo;
    public static int status;


    /**
     * Order matters here: Values and initB are set before the init activity starts, so the flag is
     * already true while that activity runs. It also stays true if that initialization later
     * fails.
     */
    public static void SDCA_MKeyInterface(Context applicationContext, String businessUserName, String businessNO, String businessKey, String certApplyNO, SDCAMobileshieldResultCallback mycallback) {
        Values.businessKey = businessKey;
        Values.businessNO = businessNO;
        Values.businessUserName = businessUserName;
        Values.certApplyNO = certApplyNO;
        Utils.sharePreferencesWriteData(applicationContext, "businessUserName", businessUserName);
        initB = true;
        context = null;
        context = applicationContext;
        callback = null;
        callback = mycallback;
        Intent intent = new Intent();
        // Android requires NEW_TASK when an activity is started from a non-Activity context such
        // as an application context; without it startActivity can throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "type" extra tells the started activity which operation to run; init also passes the
        // user name.
        intent.putExtra("type", "init");
        intent.putExtra("businessUserName", businessUserName);
        intent.setClass(applicationContext, ImplementationMethod.class);
        applicationContext.startActivity(intent);
    }

    public static void SDCA_getUserList(SDCAMobileshieldResultCallback mycallback) {
        // Before initialization the call returns silently and the callback is never stored or
        // invoked, so the caller gets no result at all.
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", "getUserList");
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }


    public static void SDCA_exportExChangeUserCert(String cn, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        // A null or empty cn only shows a short toast saying the user name cannot be empty. The
        // callback is not invoked, and the previously stored callback is left in place.
        if (cn != null && !cn.equals("")) {
            callback = mycallback;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cn", cn);
            intent.putExtra("type", "exportExChangeUserCert");
            intent.setClass(context, ImplementationMethod.class);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    public static void SDCA_exportUserCert(String cn, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        if (cn != null && !cn.equals("")) {
            callback = mycallback;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cn", cn);
            intent.putExtra("type", "exportUserCert");
            intent.setClass(context, ImplementationMethod.class);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
        }
    }


    public static void SDCA_verifySignedDataByP7(String cn, String signData, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        if (cn != null && !cn.equals("")) {
            callback = mycallback;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("signData", signData);
            intent.putExtra("cn", cn);
            intent.putExtra("type", "verifySignedDataByP7");
            intent.setClass(context, ImplementationMethod.class);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    public static void SDCA_signDataByP7(String cn, String input, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        if (cn != null && !cn.equals("")) {
            callback = mycallback;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("input", input);
            intent.putExtra("cn", cn);
            intent.putExtra("type", "signDataByP7");
            intent.setClass(context, ImplementationMethod.class);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the sign, verify, export and save calls, this one has no cn check, so a null cn is
     * passed through as an extra.
     */
    public static void SDCA_pubKeyEncrypt(String cn, String encCert, String inputData, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("encCert", encCert);
        intent.putExtra("cn", cn);
        intent.putExtra("inputData", inputData);
        intent.putExtra("type", "pubKeyEncrypt");
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }

    public static void SDCA_priKeyDecrypt(String cn, String encData, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("encData", encData);
        intent.putExtra("cn", cn);
        intent.putExtra("type", "priKeyDecrypt");
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }

    public static void SDCA_saveCert(String cn, String signCert, String encCert, String encPrivateKey, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        if (cn != null && !cn.equals("")) {
            callback = mycallback;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("signCert", signCert);
            intent.putExtra("cn", cn);
            intent.putExtra("encCert", encCert);
            intent.putExtra("encPrivateKey", encPrivateKey);
            intent.putExtra("type", "saveCert");
            intent.setClass(context, ImplementationMethod.class);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    public static void SDCA_getCertInfo(String cn, int userInfoType, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cn", cn);
        // The type is sent as a String extra, so 3 becomes "3"; reading it back with getIntExtra
        // would not find an int.
        intent.putExtra("userInfoType", userInfoType + "");
        intent.putExtra("type", "getCertInfo");
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }

    /**
     * Both PINs travel as Intent extras, and no cn is involved.
     */
    public static void SDCA_modifyPIN(String oldPIN, String newPIN, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", "modifyPIN");
        intent.putExtra("oldPIN", oldPIN);
        intent.putExtra("newPIN", newPIN);
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }

    public static void SDCA_getAllUserList(SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", "getAllUserList");
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }

    /**
     * applycertinfovo must be non-null. Its fields map to subject extras: user name to cn, card
     * number to ou and org to o, plus city, province, country and unit.
     */
    public static void SDCA_getP10(ApplyCertInfoVO applycertinfovo, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", "getP10");
        intent.putExtra("cn", applycertinfovo.getUserName());
        intent.putExtra("ou", applycertinfovo.getCardNo());
        intent.putExtra("city", applycertinfovo.getCity());
        intent.putExtra("province", applycertinfovo.getProvince());
        intent.putExtra("country", applycertinfovo.getCountry());
        intent.putExtra("o", applycertinfovo.getOrg());
        intent.putExtra("unit", applycertinfovo.getUnit());
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }

    /**
     * Uses the same extra keys as SDCA_getP10, filled from enterprise fields: enterprise name to
     * cn, contact unit to ou and getEncontactOrg to o. No unit extra is sent.
     */
    public static void SDCA_getP10_enterprise(ApplyCertInfoVO applycertinfovo, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", "getP10_enterprise");
        intent.putExtra("cn", applycertinfovo.getEntName());
        intent.putExtra("ou", applycertinfovo.getContactUnit());
        intent.putExtra("city", applycertinfovo.getCity());
        intent.putExtra("province", applycertinfovo.getProvince());
        intent.putExtra("country", applycertinfovo.getCountry());
        intent.putExtra("o", applycertinfovo.getEncontactOrg());
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }

    /**
     * Sends only the type; there is no cn or other argument.
     */
    public static void SDCA_deleteKey(SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", "deleteKey");
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }


    /**
     * p7Data and cn go to the activity unchecked, and either may be null.
     */
    public static void SDCA_disenv_data(String cn, String p7Data, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;
        callback = mycallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("p7Data", p7Data);
        intent.putExtra("cn", cn);
        intent.putExtra("type", "disenv_data");
        intent.setClass(context, ImplementationMethod.class);
        context.startActivity(intent);
    }

    // Seals the data with the given certificate, or with a fixed built-in certificate when certData is empty
    public static String SDCA_env_data(String cn, String certData, String data) {
        // Returns a fixed text instead of throwing, so the caller gets either ciphertext or one of
        // two fixed messages through the same String.
        if (!initB)
            return "未初始化";
        // The builder is requested for the current Values.certApplyNO and the given cn with the
        // name "SM2_1"; a null builder leads to the failure text below.
        EnvBuilder builder = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getPKCS7Instance(Values.certApplyNO, cn, "SM2_1");
        if (builder != null) {
            String recipientCert = certData;
            // Null and empty certData both fall back to the built-in certificate.
            if (recipientCert == null || recipientCert.equals("")) {
                recipientCert = "MIICkTCCAjigAwIBAgIIICAGKAA2c4IwCgYIKoEcz1UBg3UwbzEaMBgGA1UEAwwRU2hhbkRvbmdTTTJUZXN0Q0ExDTALBgNVBAsMBFNEQ0ExDTALBgNVBAoMBFNEQ0ExEjAQBgNVBAcMCea1juWNl+W4gjESMBAGA1UECAwJ5bGx5Lic55yBMQswCQYDVQQGEwJDTjAeFw0yMDA2MjgwNjUyMThaFw0yMDA3MjgwNjUyMThaMHExFjAUBgNVBAMMDea1i+ivlTA2MjgwMDExHDAaBgNVBAsME0kxMTAxMDAwMDAwMDAwMDAwMjExDzANBgNVBAsMBjEyMzQ1NjEOMAwGA1UEBwwFamluYW4xCzAJBgNVBAgMAlNEMQswCQYDVQQGDAJDTjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABIr8BH8WjfCy9TcBJ9M/2JF5BXven9kqZAiyZqF2bpKi7itOnF1VbmKNbGVcWo+7clUUzDmt1G4es/APOjVMceWjgbswgbgwHwYDVR0jBBgwFoAUHF2s4cAqzl5KzKP0LyL/o6bzBM4wHQYDVR0OBBYEFH1xJC0t2+dbmAi2d5xe35fxcA65MAkGA1UdEwQCMAAwRgYDVR0fBD8wPTA7oDmgN4Y1aHR0cDovLzIyMS4yMTQuNS44MDo4MDg4L1NoYW5Eb25nU00yVGVzdENBL1NNMkNSTC5qc3AwDgYDVR0PAQH/BAQDAgQwMBMGByqBHIbvOwYECAwGMTIzNDU2MAoGCCqBHM9VAYN1A0cAMEQCIBsf9MEbK1YaGQR5oHn2XX5zlMGef0NXxrPn2mbcTkkEAiA9NAJdW4X5yfEjuwlFeIZ9pDQyymo6bFisyKGd6q/CLw==";
            }
            // The cast is needed to reach the envelope service. Every EnvBuilder that getPKCS7Instance
            // returns extends BaseEnvBuilder.
            return ((BaseEnvBuilder) builder).provider.encryptWithKey(recipientCert, "SM4_CBC", data);
        } else {
            return "实例数字信封类失败";
        }
    }

    /**
     * Runs on the caller's thread and invokes mycallback before returning, unlike the
     * activity-based calls; mycallback must therefore be non-null.
     */
    public static void SDCA_getP7SignDataInfo(String cn, String signedData, int signedDataType, int userDataType, SDCAMobileshieldResultCallback mycallback) {
        if (!initB)
            return;

        EnvBuilder builder = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getPKCS7Instance(Values.certApplyNO, cn, "SM2_1");
        CertResultVo vo = new CertResultVo();
        String signDataInfo = null;
        if (builder != null) {
            // A null return here, or a null builder, sends control to the error branch.
            signDataInfo = ((BaseEnvBuilder) builder).provider.encryptWithSlot(signedData, signedDataType, userDataType);
        }
        // 结果经回调返回：成功时信息放在 resultMsg 中（同 getCertInfo），失败时返回最后的错误
        if (signDataInfo != null) {
            vo.setResultCode(0);
            vo.setResultMsg(signDataInfo);
        } else {
            // The last error comes from the shared key object that SingletonInterface keeps, so it
            // describes the most recent failure recorded on that object.
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().getLastError();
            vo.setResultCode(lastError.getResultCode());
            vo.setResultMsg(lastError.getResultDesc());
        }
        mycallback.onResult(vo);
    }
}
