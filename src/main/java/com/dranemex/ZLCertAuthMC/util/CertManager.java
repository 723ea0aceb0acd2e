/*
 * Wraps the static CertMethod calls behind a lazily created singleton and turns each library
 * result object into the shared ResultCallback form. initMobileShield configures the library with
 * the logged-in phone number and with business settings read from resources. Every other method
 * hands a certificate name to one library call and reports through the callback. The exception is
 * encryptWithPublicKey, which chains two calls: it exports the encryption certificate first and
 * only encrypts after that export succeeds.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.content.Context;

import com.dranemex.ZLCertAuthMC.R;
import com.jalletec.sjd.mylibrary.ApplyCertInfoVO;
import com.jalletec.sjd.mylibrary.CertMethod;
import com.jalletec.sjd.mylibrary.SDCAMobileshieldResultCallback;

/**
 * 移动证书操作：封装 CertMethod，结果以 ResultCallback(code, result) 返回。
 * code 为 0 表示成功，此时 result 为操作结果（证书信息、P10、签名值、密文、明文），否则为错误信息。
 */
public class CertManager {

    private static CertManager instance;

    /**
     * Synchronized so that concurrent first calls share one instance. The class has no instance
     * fields, so the instance only serves as a common entry point.
     */
    public static synchronized CertManager getInstance() {
        if (instance == null) {
            instance = new CertManager();
        }
        return instance;
    }

    /**
     * 初始化移动证书；业务参数取自 res/values/settings.xml，业务用户为登录手机号
     */
    public void initMobileShield(Context context, ResultCallback callback) {
        // Passes the application context so that no activity is held. The phone number comes from
        // UserSession, which returns an empty string when none is stored.
        CertMethod.SDCA_MKeyInterface(context.getApplicationContext(),
                UserSession.getPhoneNum(),
                context.getString(R.string.mkey_business_no),
                context.getString(R.string.mkey_business_key),
                context.getString(R.string.mkey_cert_apply_no),
                resultVo -> callback.onResult(resultVo.getResultCode(), resultVo.getResultMsg()));
    }

    /**
     * 证书信息：type 2 = CN，3 = 序列号，11/12 = 有效期起止
     */
    public void getCertInfo(String cn, int type, ResultCallback callback) {
        CertMethod.SDCA_getCertInfo(cn, type,
                resultVo -> callback.onResult(resultVo.getResultCode(), resultVo.getResultMsg()));
    }

    /**
     * 生成证书请求 P10：certType "0" 为个人证书，其余（机构、法人）为企业证书
     */
    public void generateP10(String certType, String cn, String ou, String name, ResultCallback callback) {
        ApplyCertInfoVO info = new ApplyCertInfoVO();
        // One callback serves both branches: on code 0 it passes the P10 request, otherwise the
        // library's message, so callers must check the code before treating result as a request.
        SDCAMobileshieldResultCallback p10Callback = resultVo -> callback.onResult(resultVo.getResultCode(),
                resultVo.getResultCode() == 0 ? resultVo.getP10() : resultVo.getResultMsg());
        // Only the exact string "0" selects the personal fields. Null or any other value takes the
        // enterprise path, where cn, ou and name map to entity name, contact unit and contact
        // organisation.
        if ("0".equals(certType)) {
            info.setUserName(cn);
            info.setCardNo(ou);
            info.setOrg(name);
            CertMethod.SDCA_getP10(info, p10Callback);
        } else {
            info.setEntName(cn);
            info.setContactUnit(ou);
            info.setEncontactOrg(name);
            CertMethod.SDCA_getP10_enterprise(info, p10Callback);
        }
    }

    /**
     * 安装证书（签名证书、加密证书、加密私钥）
     */
    public void saveCert(String cn, String signCert, String encCert, String encKey, ResultCallback callback) {
        CertMethod.SDCA_saveCert(cn, signCert, encCert, encKey,
                resultVo -> callback.onResult(resultVo.getResultCode(), resultVo.getResultMsg()));
    }

    /**
     * 修改证书 PIN 码
     */
    public void modifyPin(String oldPin, String newPin, ResultCallback callback) {
        CertMethod.SDCA_modifyPIN(oldPin, newPin,
                resultVo -> callback.onResult(resultVo.getResultCode(), resultVo.getResultMsg()));
    }

    /**
     * 操作前确认证书 cn 在本机证书容器中
     */
    public void processCertRequest(String cn, String type, ResultCallback callback) {
        // Asks for info type 2, the CN, so a nonzero code means the certificate named cn could not
        // be read from the local container.
        CertMethod.SDCA_getCertInfo(cn, 2,
                resultVo -> callback.onResult(resultVo.getResultCode(), resultVo.getResultMsg()));
    }

    /**
     * P7 签名，成功时 result 为签名值
     */
    public void signData(String cn, String data, ResultCallback callback) {
        // On code 0 result carries the P7 signature, otherwise the library's error message.
        CertMethod.SDCA_signDataByP7(cn, data, resultVo -> callback.onResult(resultVo.getResultCode(),
                resultVo.getResultCode() == 0 ? resultVo.getSignData() : resultVo.getResultMsg()));
    }

    /**
     * 用证书 cn 的加密证书公钥加密，成功时 result 为密文
     */
    public void encryptWithPublicKey(String cn, String data, ResultCallback callback) {
        CertMethod.SDCA_exportExChangeUserCert(cn, certVo -> {
            // A failed export goes straight to the callback and ends the chain, so encryption only
            // runs with an exported certificate.
            if (certVo.getResultCode() != 0) {
                callback.onResult(certVo.getResultCode(), certVo.getResultMsg());
                return;
            }
            // The exported encryption certificate is passed together with cn and the data into the
            // public-key encrypt call.
            CertMethod.SDCA_pubKeyEncrypt(cn, certVo.getEncCert(), data, resultVo -> callback.onResult(resultVo.getResultCode(),
                    resultVo.getResultCode() == 0 ? resultVo.getEncData() : resultVo.getResultMsg()));
        });
    }

    /**
     * 用证书 cn 的私钥解密，成功时 result 为明文
     */
    public void decryptWithPrivateKey(String cn, String data, ResultCallback callback) {
        // On code 0 result carries the decrypted plaintext, otherwise the library's error message.
        CertMethod.SDCA_priKeyDecrypt(cn, data, resultVo -> callback.onResult(resultVo.getResultCode(),
                resultVo.getResultCode() == 0 ? resultVo.getPlainData() : resultVo.getResultMsg()));
    }
}
