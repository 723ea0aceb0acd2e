/*
 * Runs one key-container operation per launch: a translucent, title-less Activity reads an
 * operation name from its launching Intent's "type" extra and sends it to the matching method. The
 * library objects come from SingletonInterface. Quick operations build a CertResultVo at once.
 * Slower ones (initialize, P7 signing, private-key decryption, certificate saving, CSR generation,
 * envelope opening) return later through the callback interfaces this class implements. Results go
 * to CertMethod.callback, or to the listener passed to saveHuangIslandCert, and finishActivity
 * then closes the screen with no animation. The static context, activity and intent fields are set
 * in onCreate before dispatch, and the static methods read them, so those methods depend on
 * onCreate having run for the current launch.
 */
package com.jalletec.sjd.mylibrary;

import app.crypto.api.DecryptOperation;
import app.device.EnvBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.AsymdencryptResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.DisEnvResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.factory.MKeyFactory;
import com.renlelio.mkey.sof.interfaces.DisEnvDataCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.PriKeyDecryptCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 实现方法类
 */
public class ImplementationMethod extends Activity implements InitializeCallBack, SignDataCallBack, GenUserCSRCallBack, GenEnterpriseCSRCallBack, PriKeyDecryptCallBack, SaveCertCallBack, DisEnvDataCallBack {

    /**
     * Both hold the current instance, set in onCreate; static methods such as init, getCertInfo
     * and finishActivity reach the library and close the screen through them, so each new launch
     * overwrites the previous values.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Operation name copied from the "type" extra; the chain in onCreate compares it by exact,
     * case-sensitive string equality.
     */
    public static String type;
    /**
     * Kept statically so static helpers such as init, priKeyDecrypt and pubKeyEncrypt can read
     * extras like "cn" and "businessUserName" without receiving the Intent as a parameter.
     */
    public static Intent intent;
    public static String cn;
    public static String ou;
    public static String data;
    /**
     * Also passed to priKeyDecrypt as a parameter; the static copy keeps the last ciphertext that
     * was submitted.
     */
    public static String encData;
    /**
     * Starts empty and is overwritten only when a CSR callback reports code 0, so it keeps the
     * last CSR that was generated successfully.
     */
    public static String CSR = "";
    public static String cert_id;

    public static String registerSignCert = "";
    public static String registerEncCert = "";
    public static String registerEncPrivateKey = "";

    public static String updateEncPrivateKey = "";
    public static String updateEncCert = "";
    public static String updateSignCert = "";

    public static String changeEncPrivateKey = "";
    public static String changeEncCert = "";
    public static String changeSignCert = "";

    public static String reissueEncPrivateKey = "";
    public static String reissueEncCert = "";
    public static String reissueSignCert = "";

    public ApplyCertInfoVO applyCertInfoVO = new ApplyCertInfoVO();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before any content exists, which the platform requires;
        // calling it after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // These are assigned before the dispatch below because every operation method and
        // finishActivity read the static context and activity.
        context = this;
        activity = this;
        // 获取操作类型
        intent = getIntent();
        // The "type" extra is required: equals is called on it directly, so a launch without it
        // throws before any operation runs.
        type = intent.getStringExtra("type");

        if (type.equals("init")) {
            init(this);
        } else if (type.equals("signDataByP7")) {
            String input = intent.getStringExtra("input");
            signDataByP7(input);
        } else if (type.equals("verifySignedDataByP7")) {
            String signData = intent.getStringExtra("signData");
            verifySignedDataByP7(signData);
        } else if (type.equals("getCertInfo")){
            String Convert = intent.getStringExtra("userInfoType");
            // The "userInfoType" extra arrives as a string and is parsed here; a missing or
            // non-numeric value throws NumberFormatException, and no result is sent.
            int userInfoType = Integer.valueOf(Convert);
            String cn = intent.getStringExtra("cn");
            getCertInfo(cn,userInfoType);
        } else if (type.equals("exportUserCert")) {
            exportUserCert();
        } else if (type.equals("deleteKey")) {
            deleteKey();
        } else if (type.equals("exportExChangeUserCert")) {
            exportExChangeUserCert();
        } else if (type.equals("priKeyDecrypt")) {
            // The ciphertext is kept in the static encData field and also handed to priKeyDecrypt;
            // the decryption result arrives later in priKeyDecryptCallBack.
            encData = intent.getStringExtra("encData");
            priKeyDecrypt(encData);
        } else if (type.equals("pubKeyEncrypt")) {
            String encCert = intent.getStringExtra("encCert");
            String  inputData = intent.getStringExtra("inputData");
            pubKeyEncrypt(encCert, inputData);
        } else if (type.equals("modifyPIN")) {
            String oldPIN = intent.getStringExtra("oldPIN");
            String  newPIN = intent.getStringExtra("newPIN");
            modifyPIN(oldPIN, newPIN);
        }else if (type.equals("saveCert")){
            String signCert = intent.getStringExtra("signCert");
            String encCert = intent.getStringExtra("encCert");
            // onCreate passes CertMethod.callback as the explicit listener, so the early-failure
            // paths in saveHuangIslandCert and the later saveCertCallBack report to the same
            // listener.
            String encPrivateKey = intent.getStringExtra("encPrivateKey");
            // 保存黄岛证书
            saveHuangIslandCert(intent.getStringExtra("cn"), signCert, encCert,  encPrivateKey, CertMethod.callback);
        }else if(type.equals("getUserList")){
            //  查询本地密钥容器中的证书
            getUserList();
        } else if (type.equals("getAllUserList")) {
            // 查询扫描到的密钥容器
            getAllUserList();
        } else if (type.equals("getP10")) {
            // 个人申请CSR
            getP10();
        } else if (type.equals("getP10_enterprise")) {
            // 企业申请CSR
            getP10_enterprise();
        } else if (type.equals("env_data")){
            String inputData = intent.getStringExtra("inputData");
            String symAlg = intent.getStringExtra("symAlg");
            String cert = intent.getStringExtra("cert");


        } else if (type.equals("disenv_data")){
            String p7Data = intent.getStringExtra("p7Data");
            String cn = intent.getStringExtra("cn");

            // The arguments are given in (cn, p7Data) order, which matches the parameter order of
            // disenv_data.
            disenv_data(cn,p7Data);
        } else if (type.equals("getP7SignDataInfo")){
            String signDataType = intent.getStringExtra("signDataType");
            String p7Data = intent.getStringExtra("p7Data");
            String p7Type = intent.getStringExtra("p7Type");

        }
    }

    //初始化
    public static void init(Context context) {
        // The extra is saved to preferences first. The token below is built only from the Values
        // fields, in the form busiNo=<no>&businessUserName=<name>&key=<key>, and hashed with
        // Utils.shaEncrypt.
        Utils.sharePreferencesWriteData(context, "businessUserName", intent.getStringExtra("businessUserName"));
        String appToken = Utils.shaEncrypt("busiNo=" + Values.businessNO + "&businessUserName=" + Values.businessUserName + "&key=" + Values.businessKey);
        MKeyWithoutPin mKeyWithoutPin = SingletonInterface.getMKeyWithoutPinNoCache();
        // This is an asynchronous start: init neither reports nor finishes, and the outcome is
        // expected in initializeCallBack, which does both.
        mKeyWithoutPin.setContext(context).initialize(Values.businessUserName, Values.businessNO, appToken);
    }

    //初始化回调
    @Override
    public void initializeCallBack(ResultVo resultVO) {
        // The library's code and description are passed through unchanged; only the field names
        // differ between ResultVo and CertResultVo.
        CertResultVo vo = new CertResultVo();
        vo.setResultCode(resultVO.getResultCode());
        vo.setResultMsg(resultVO.getResultDesc());
        CertMethod.callback.onResult(vo);
        finishActivity();
    }

    //P7数字签名
    public void signDataByP7(String input) {
        // The signer is looked up by the "cn" extra. On a null lookup the failure is read back
        // through getLastError, because the lookup returns no reason itself.
        SignatureWithoutPin signatureWithoutPinImplement = SingletonInterface.getSignatureWithoutPin(intent.getStringExtra("cn"));
        if (signatureWithoutPinImplement == null) {
//            获取签名实例失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            CertMethod.callback.onResult(vo);
            finishActivity();
        } else {
            // On success the signing runs asynchronously, so this path does not finish;
            // signDataCallBack reports the signature and closes the screen.
            signatureWithoutPinImplement.setContext(context).signDataByP7(input);
        }
    }

    //P7签名回调
    @Override
    public void signDataCallBack(SignResultVo signData) {
        CertResultVo vo = new CertResultVo();
        vo.setResultMsg(signData.getResultDesc());
        vo.setResultCode(signData.getResultCode());
        // The certificate and signature are copied only on code 0. Concatenating with "" turns the
        // value into a string, and a null signature becomes the text "null".
        if (signData.getResultCode() == 0) {
            vo.setSignCert(signData.getCert());
            vo.setSignData(signData.getSignData() + "");
        }
        CertMethod.callback.onResult(vo);
        finishActivity();
    }

    //验证P7签名
    private void verifySignedDataByP7(String signData) {
        SignatureWithoutPin signatureWithoutPinImplement = SingletonInterface.getSignatureWithoutPin(intent.getStringExtra("cn"));
        if (signatureWithoutPinImplement == null) {
//            获取签名实例失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            CertMethod.callback.onResult(vo);
        } else {
//             验证P7签名
            boolean verifySignedDataByP7 = signatureWithoutPinImplement.setContext(context).verifySignedDataByP7(signData);
            // Verification returns only a boolean, so the code and message come from getLastError
            // right after the call and describe this verify attempt.
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            vo.setResult(verifySignedDataByP7);
            CertMethod.callback.onResult(vo);
        }
        // Both branches run synchronously, so finishing once after the if/else closes the screen
        // whichever way the lookup went.
        finishActivity();
    }


    public static SignatureWithoutPin getSignatureWithoutPinImplement(String cn) {
        // The signature instance is requested with Values.certApplyNO, the given cn and the fixed
        // algorithm strings "SM2_1" and "SM3_SM2". A null return means failure, and the caller
        // must then ask getLastError for the reason.
        SignatureWithoutPin signatureWithoutPin = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getSignatureInstance(Values.certApplyNO, cn, "SM2_1", "SM3_SM2");
        if (signatureWithoutPin != null) {
            return signatureWithoutPin;
        } else {
//            获取签名实例失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            return null;
        }
    }

    //获取证书信息
    public static void getCertInfo(String cn, int userInfoType) {
        // A null or empty cn is replaced by "no" only for the instance lookup. The type lookup for
        // code 66 below still uses the original cn.
        String tag_Cn = "";
        if (cn != null && !"".equals(cn)) {
            tag_Cn = cn;
        } else{
            tag_Cn = "no";
        }
        CertOperWithoutPin certOperWithoutPinImplement = SingletonInterface.getCertOperWithoutPin(tag_Cn);

        if (certOperWithoutPinImplement == null) {
//            获取证书操作类失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            CertMethod.callback.onResult(vo);
        } else {
            CertResultVo vo = new CertResultVo();

            String certInfo = "";
            // Code 66 is answered from the certificate type that getP10 or getP10_enterprise
            // stored under the same cn. Any other code is forwarded to the library's getCertInfo.
            if (userInfoType == 66) {
                // 获取证书类型
                certInfo = Utils.sharePreferencesReadDataCertType(context, cn);
            } else {
                // 获取证书其他信息
                certInfo = certOperWithoutPinImplement.setContext(context).getCertInfo(userInfoType);
            }

            // On this branch the code is always 0 and the message field carries the requested
            // value, even when that value is empty.
            vo.setResultCode(0);
            vo.setResultMsg(certInfo);
            CertMethod.callback.onResult(vo);
        }
        finishActivity();
    }

    //导出证书
    private void exportUserCert() {
        CertOperWithoutPin certOperWithoutPinImplement = SingletonInterface.getCertOperWithoutPin(intent.getStringExtra("cn"));
        if (certOperWithoutPinImplement == null) {
//            获取证书操作类失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            CertMethod.callback.onResult(vo);
        } else {
            // setContext(this) and setContext(context) target the same object here, because
            // onCreate assigned context = this.
            String signCert = certOperWithoutPinImplement.setContext(this).exportUserCert();
            CertResultVo vo = new CertResultVo();
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            // The certificate is attached only when it is non-empty, but the code and message
            // always come from getLastError, so an empty export still reports the library's
            // status.
            if (signCert != null && !"".equals(signCert)) {
//            证书字符串
                vo.setSignCert(signCert);
            }
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            CertMethod.callback.onResult(vo);
        }
        finishActivity();
    }

    //导出双证
    public void exportExChangeUserCert() {
        CertOperWithoutPin certOperWithoutPinImplement = SingletonInterface.getCertOperWithoutPin(intent.getStringExtra("cn"));
        if (certOperWithoutPinImplement == null) {
//            获取证书操作类失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            CertMethod.callback.onResult(vo);
        } else {
            // The exported exchange certificate is placed in the encCert field of the result,
            // unlike exportUserCert, which fills signCert.
            String expCert = certOperWithoutPinImplement.setContext(this).exportExChangeUserCert();
            CertResultVo vo = new CertResultVo();
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            if(expCert !=null && !"".equals(expCert)){
//            证书字符串
                vo.setEncCert(expCert);
            }
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            CertMethod.callback.onResult(vo);
        }
        finishActivity();
    }

    //删除密钥
    public void deleteKey() {
        // The boolean is mapped to a fixed outcome: true gives code 0 with a success message, and
        // false gives code -1 with a failure message. getLastError is not consulted.
        boolean delete = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).deleteKey();
        if (delete) {
//            删除成功
            CertResultVo vo = new CertResultVo();
//            使用ResultCode进行回调
            vo.setResultCode(0);
            vo.setResultMsg("删除密钥成功");
            CertMethod.callback.onResult(vo);
        } else {
//            删除失败
            CertResultVo vo = new CertResultVo();
            vo.setResultCode(-1);
            vo.setResultMsg("删除密钥失败");
            CertMethod.callback.onResult(vo);
        }

        finishActivity();
    }

    //私钥解密
    public static void priKeyDecrypt(String encData) {
        // The instance is requested with the "cn" extra and the fixed "SM2_1" algorithm. A null
        // return is reported from getLastError and closes the screen at once.
        DecryptOperation asymmetricInstance = SingletonInterface.getMKeyWithoutPinNoCache().getAsymmetricInstance(Values.certApplyNO, intent.getStringExtra("cn"), "SM2_1");
        if (asymmetricInstance == null) {
//            获取加解密证书失败
            ResultVo resultVO = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(resultVO.getResultDesc());
            vo.setResultCode(resultVO.getResultCode());
            CertMethod.callback.onResult(vo);
            finishActivity();
        } else {
//            私钥解密，结果在回调中返回
            asymmetricInstance.withContext(context).decrypt(encData);
        }
    }

    //解密回调
    @Override
    public void priKeyDecryptCallBack(AsymdencryptResultVo resultVO) {
        CertResultVo vo = new CertResultVo();
        vo.setResultMsg(resultVO.getResultDesc());
        vo.setResultCode(resultVO.getResultCode());
        // The plaintext is attached only on code 0; on any other code the listener gets just the
        // code and description.
        if (resultVO.getResultCode() == 0) {
//            解密后的数据
            vo.setPlainData(resultVO.getData());
        }
        CertMethod.callback.onResult(vo);
        finishActivity();
    }

    //公钥加密
    public static void pubKeyEncrypt(String encCert,String inputData) {
        // This uses the same "SM2_1" instance lookup as priKeyDecrypt. Everything here is
        // synchronous, so the single finishActivity after the if/else covers both branches.
        DecryptOperation asymmetricInstance = SingletonInterface.getMKeyWithoutPinNoCache().getAsymmetricInstance(Values.certApplyNO, intent.getStringExtra("cn"), "SM2_1");
        if (asymmetricInstance == null) {
//            获取加解密证书失败
            ResultVo resultVO = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(resultVO.getResultDesc());
            vo.setResultCode(resultVO.getResultCode());
            CertMethod.callback.onResult(vo);
        } else {
//            公钥加密
            String encData = asymmetricInstance.withContext(context).sign(encCert,inputData);
            // The code and message come from getLastError after the call. The output is
            // concatenated with "", so a null result is sent as the string "null".
            ResultVo resultVO = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(resultVO.getResultDesc());
            vo.setResultCode(resultVO.getResultCode());
            vo.setEncData(encData+"");
            CertMethod.callback.onResult(vo);
        }
        finishActivity();
    }

    //修改密钥容器PIN码
    private void modifyPIN(String oldPIN, String newPIN) {
         // The call's return value is not read; the outcome reported to the listener comes
         // entirely from getLastError on the next line.
         SingletonInterface.getMKeyWithoutPinNoCache().setContext(this).modifyPIN(oldPIN, newPIN);

        ResultVo resultVO = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
        CertResultVo vo = new CertResultVo();
        vo.setResultMsg(resultVO.getResultDesc());
        vo.setResultCode(resultVO.getResultCode());
        CertMethod.callback.onResult(vo);
        finishActivity();
    }

    //保存证书
    public static void saveHuangIslandCert(String cn, String signCert, String encCert, String encPrivateKey, SDCAMobileshieldResultCallback callback) {
        // encPrivateKBytes stays null if the input is null, or if Base64.decode throws
        // IllegalArgumentException on malformed text. Both cases are then rejected by the length
        // check below.
        byte[] encPrivateKBytes = null;
        if (encPrivateKey != null) {
            try {
                encPrivateKBytes = Base64.decode(encPrivateKey, Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                encPrivateKBytes = null;
            }
        }

        // 加密密钥位于偏移12到400之间
        int firstIndex = 12;
        int secondIndex = 400;
        // At least 400 decoded bytes are required. For example, a 500-byte input passes and bytes
        // 12 to 399 are kept, while a 399-byte input is rejected with code -1.
        if (encPrivateKBytes == null || encPrivateKBytes.length < secondIndex) {
            CertResultVo vo = new CertResultVo();
            vo.setResultCode(-1);
            vo.setResultMsg("证书私钥数据格式错误");
            callback.onResult(vo);
            finishActivity();
            return;
        }
        // The buffer holds secondIndex - firstIndex = 400 - 12 = 388 bytes. Any bytes from index
        // 400 onward are dropped.
        byte[] encKey = new byte[secondIndex - firstIndex];

        // 复制指定范围的字节内容
        System.arraycopy(encPrivateKBytes, firstIndex, encKey, 0, secondIndex - firstIndex);

        // 将截取到的证书私钥进行base64重编码
        String encPrivateK_After = Base64.encodeToString(encKey, Base64.NO_WRAP);

        // The 388-byte slice is re-encoded with NO_WRAP and wrapped with the fixed strings
        // "ENC_GM" and "SM4_ECB", which are passed to the library as they stand.
        EncKeyInfo encKeyInfo = new EncKeyInfo();
        encKeyInfo.setEncKey(encPrivateK_After);
        encKeyInfo.setEncKeyType("ENC_GM");
        encKeyInfo.setSymAlg("SM4_ECB");
        CertOperWithoutPin certOperWithoutPinImplement = SingletonInterface.getCertOperWithoutPin(cn);
        // Early failures report to the callback parameter and finish. A successful save instead
        // reaches saveCertCallBack, which always reports to CertMethod.callback.
        if (certOperWithoutPinImplement == null) {
//            获取证书操作类失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            callback.onResult(vo);
            finishActivity();
            return;
        }
        // The save is asynchronous, so this method returns without finishing; saveCertCallBack
        // reports and closes the screen.
        certOperWithoutPinImplement.setContext(context).saveCert(signCert, encCert, encKeyInfo, "P5");
    }

    //保存证书回调
    @Override
    public void saveCertCallBack(ResultVo resultVO) {
        CertResultVo vo = new CertResultVo();
        // On success the library's description is replaced with a fixed success message. Failures
        // pass the library's code and description through unchanged.
        if (resultVO.getResultCode() == 0) {
            vo.setResultMsg("保存安装成功");
            vo.setResultCode(0);
        }else{
            vo.setResultMsg(resultVO.getResultDesc());
            vo.setResultCode(resultVO.getResultCode());
        }
        CertMethod.callback.onResult(vo);
        finishActivity();
    }

    //生成证书请求CSR（P10）- 个人
    private void getP10() {
        // The lookup comes first, so a failure returns before any user field is filled or any
        // certificate type is cached.
        User user = new User();
        CertOperWithoutPin certOperWithoutPinImplement = SingletonInterface.getCertOperWithoutPin(intent.getStringExtra("cn"));
        if (certOperWithoutPinImplement == null) {
//            获取证书操作类失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            CertMethod.callback.onResult(vo);
            finishActivity();
            return;
        }
        user.setUserName(intent.getStringExtra("cn"));
        user.setCardNo(intent.getStringExtra("ou"));
        user.setCity(intent.getStringExtra("city"));
        user.setCountry(intent.getStringExtra("country"));
        user.setProvince(intent.getStringExtra("province"));
        // The unit is built by prefixing the "ou" extra with "ID": "123" gives "ID123", and a
        // missing extra gives "IDnull".
        user.setUnit("ID" + intent.getStringExtra("ou"));
        user.setOrg(intent.getStringExtra("o"));
        // 缓存申请个人身份证书类型(sharePreferencesWriteDataCertType)
        Utils.sharePreferencesWriteDataCertType(context,intent.getStringExtra("cn"), "个人");
        // The type written just above is cached under cn before the CSR request runs, so it stays
        // stored even if generation fails. genUserCSRCallBack delivers the result and finishes.
        certOperWithoutPinImplement.setContext(context).genUserCSR(user);
    }

    //生成证书请求CSR（P10）- 企业
    private void getP10_enterprise() {
        // Works like getP10, but fills an Enterprise, caches a different type string under cn and
        // delivers its result through genEnterpriseCSRCallBack.
        Enterprise enterprise = new Enterprise();
        CertOperWithoutPin certOperWithoutPinImplement = SingletonInterface.getCertOperWithoutPin(intent.getStringExtra("cn"));
        if (certOperWithoutPinImplement == null) {
//            获取证书操作类失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            CertResultVo vo = new CertResultVo();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            CertMethod.callback.onResult(vo);
            finishActivity();
            return;
        }
        enterprise.setEntName(intent.getStringExtra("cn"));
        enterprise.setContactUnit(intent.getStringExtra("ou"));
        enterprise.setCity(intent.getStringExtra("city"));
        enterprise.setCountry(intent.getStringExtra("country"));
        enterprise.setProvince(intent.getStringExtra("province"));
        enterprise.setContactOrg(intent.getStringExtra("o"));
        // 缓存申请企业证书类型(sharePreferencesWriteDataCertType)
        Utils.sharePreferencesWriteDataCertType(context, intent.getStringExtra("cn"), "企业");
        // Generation is asynchronous; this method returns without finishing and leaves the report
        // to genEnterpriseCSRCallBack.
        certOperWithoutPinImplement.setContext(context).genEnterpriseCSR(enterprise);
    }

    //    生成CSR回调 - 个人
    @Override
    public void genUserCSRCallBack(GenCSRResultVo resultVO) {
        CertResultVo vo = new CertResultVo();
        vo.setResultCode(resultVO.getResultCode());
        vo.setResultMsg(resultVO.getResultDesc());
        // The CSR is stored in the static CSR field and returned as p10 only on code 0, so a
        // failed request leaves the previous CSR in place.
        if (vo.getResultCode() == 0) {
            //            缓存P10
            CSR = resultVO.getCsr();
            vo.setP10(CSR);
        }
        CertMethod.callback.onResult(vo);
        finishActivity();
    }

    //    生成CSR回调 - 企业
    @Override
    public void genEnterpriseCSRCallBack(GenCSRResultVo resultVO) {
        CertResultVo vo = new CertResultVo();
        vo.setResultCode(resultVO.getResultCode());
        vo.setResultMsg(resultVO.getResultDesc());
        // This matches genUserCSRCallBack: the static CSR is shared, so whichever callback
        // succeeds last decides its value.
        if (vo.getResultCode() == 0) {
            //            缓存P10
            CSR = resultVO.getCsr();
            vo.setP10(CSR);
        }
        CertMethod.callback.onResult(vo);
        finishActivity();
    }

    //    获取密钥容器中证书信息
    private void getUserList() {
        CertResultVo vo = new CertResultVo();
        // A null UserCert is reported with code 5 and an empty list. A non-null one is filtered
        // below by expiry.
        UserCert userCert = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getUserList();
        // Each row is a three-element list of subject CN, start date and end date. Full details
        // for the same certificates go into the parallel CertInfoVO list.
        ArrayList<List> getUserList_rowDataList = new ArrayList<List>();

        if (userCert != null) {
            List<CertInfo> certInfoList = userCert.getCertList();

            ArrayList<CertInfoVO> getUserList_CerList = new ArrayList<CertInfoVO>();

            for (int i = 0; i < certInfoList.size(); i++) {
                // 将各个证书的信息加入到缓存集合并生成回调
                List<String> certRow = Arrays.<String>asList(
                        certInfoList.get(i).getSubjectCN(),
                        certInfoList.get(i).getStartDate(),
                        certInfoList.get(i).getEndDate()
                );

                // 将过期证书过滤掉
                int sdkInt = Build.VERSION.SDK_INT;
                // Filtering runs only on API level 24 and above. On older versions no certificate
                // is added, so both lists stay empty and the result reads as all expired.
                if (sdkInt >= Build.VERSION_CODES.N) {
                    try {
                        // A certificate is kept only when DateCompare returns true for its end
                        // date against the current time. A ParseException skips that certificate
                        // without stopping the loop.
                        if (Utils.DateCompare(certInfoList.get(i).getEndDate(), Utils.getCurrentTime())) {
                            getUserList_rowDataList.add(certRow);

                            // 生成证书详细信息对象
                            CertInfoVO certInfoVO = new CertInfoVO();
                            certInfoVO.setSubjectCN(certInfoList.get(i).getSubjectCN());
                            certInfoVO.setSerial(certInfoList.get(i).getSerial());
                            certInfoVO.setPublicKey(certInfoList.get(i).getPublicKey());
                            certInfoVO.setStartDate(certInfoList.get(i).getStartDate());
                            certInfoVO.setEndDate(certInfoList.get(i).getEndDate());
                            certInfoVO.setIssuer(certInfoList.get(i).getIssuer());
                            certInfoVO.setSubject(certInfoList.get(i).getSubject());
                            getUserList_CerList.add(certInfoVO);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
            // The code and message come from getLastError after listing. The check below replaces
            // only the message, leaving the code as the library reported it.
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            vo.setResultMsg(lastError.getResultDesc());
            vo.setResultCode(lastError.getResultCode());
            vo.setList(getUserList_rowDataList);
//                    存放证书详细信息
            vo.setCertlist(getUserList_CerList);
            // 没有未过期的证书
            if (getUserList_rowDataList.size() == 0 || getUserList_CerList.size() == 0) {
                vo.setResultMsg("证书全部过期");
            }
        } else {
            vo.setResultMsg("该用户暂无证书");
            vo.setResultCode(5);
            vo.setList(getUserList_rowDataList);
        }
        CertMethod.callback.onResult(vo);
        finishActivity();
    }

    //  获取密钥容器中所有证书信息
    private void getAllUserList() {
        // Unlike getUserList, this flattens the certificates of every returned container into one
        // row list with no expiry filtering and no CertInfoVO details.
        List<UserCert> userCertList = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getAllUserList();
        ArrayList<List> getAllerList_rowDataList = new ArrayList<List>();

        CertResultVo vo = new CertResultVo();
        // The null check is part of the loop condition, so a null container list leaves the loop
        // at once and an empty list is returned.
        for (int i = 0; userCertList != null && i < userCertList.size(); i++) {
            List<CertInfo> certInfoList = userCertList.get(i).getCertList();
            for (int j = 0; j < certInfoList.size(); j++) {
                // 将各个证书的信息加入到缓存集合并生成回调
                List<String> certRow = Arrays.<String>asList(
                        certInfoList.get(j).getSubjectCN(),
                        certInfoList.get(j).getStartDate(),
                        certInfoList.get(j).getEndDate()
                );
                getAllerList_rowDataList.add(certRow);
            }
        }

        // The status comes from getLastError even when rows were found, so the listener must read
        // the code rather than rely on the list being non-empty.
        ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
        vo.setResultMsg(lastError.getResultDesc());
        vo.setResultCode(lastError.getResultCode());
//                    存放证书列表
        vo.setList(getAllerList_rowDataList);
        CertMethod.callback.onResult(vo);

        finishActivity();
    }

    //    公共方法 - 获取证书实例化对象（非全局，必须再次实例化获取）
    public static CertOperWithoutPin getCertOperWithoutPinImplement(String cn) {
        // The instance is requested with Values.certApplyNO, the given cn, "SM2_1", 256 and true,
        // passed as they stand. A null return is the only failure signal, and the reason must be
        // fetched through getLastError.
        CertOperWithoutPin certOperWithoutPin = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getCertOperInstance(Values.certApplyNO, cn, "SM2_1", 256, true);

        if (certOperWithoutPin != null) {
            return certOperWithoutPin;
        } else {
//            获取证书操作类失败
            ResultVo lastError = SingletonInterface.getMKeyWithoutPinNoCache().setContext(context).getLastError();
            return null;
        }
    }

    /**
     * Delegates straight to MKeyFactory and sets no context, so callers chain setContext before
     * use, as the other methods do on SingletonInterface's instance.
     */
    public static MKeyWithoutPin getMKeyWithoutPinNoCacheImplement() {
        return MKeyFactory.getMKeyWithoutPinNoCacheInstance();
    }

    public static void finishActivity() {
        // A zero-argument transition removes the exit animation. Being static, this method closes
        // whichever instance was last stored in activity.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * 解开数字信封
     * @param p7Data 数字信封密文
     * @param cn 证书CN
     * */
    private void disenv_data(String cn,String p7Data){
        MKeyWithoutPin mKeyWithoutPin = SingletonInterface.getMKeyWithoutPinNoCache();
        // The PKCS7 instance is requested with Values.certApplyNO, the given cn and "SM2_1".
        // bind(this) registers this activity, so the opened envelope comes back through
        // disEnvDataCallBack.
        EnvBuilder pkcs7Instance = mKeyWithoutPin.setContext(context).getPKCS7Instance(Values.certApplyNO,cn,"SM2_1");

        if (pkcs7Instance != null){
//        数字信封
            pkcs7Instance.bind(this).submitEnvData(p7Data);
        }
        else{
//            获取数字信封实例失败
            CertResultVo vo = new CertResultVo();
            // The library's error is not read here; a failed lookup is always reported with the
            // fixed code -1 and a fixed message.
            vo.setResultCode(-1);
            vo.setResultMsg("实例化数字信封失败");
            CertMethod.callback.onResult(vo);
            finishActivity();
        }
    }


    @Override
    public void disEnvDataCallBack(DisEnvResultVo resultVO) {
        CertResultVo vo = new CertResultVo();
        // The plaintext is attached only on code 0. The code and description are copied on every
        // path so the listener can tell failures apart.
        if (resultVO.getResultCode() == 0 ){
            resultVO.getData();
            vo.setPlainData(resultVO.getData());
        }
        vo.setResultCode(resultVO.getResultCode());
        vo.setResultMsg(resultVO.getResultDesc());
        CertMethod.callback.onResult(vo);
        finishActivity();
    }

}
