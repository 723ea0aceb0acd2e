/*
 * Seals data into a P7 digital envelope, opens such envelopes after a PIN check, and pulls single
 * fields out of P7 signed-data packages. Each operation goes through a crypto device session: a
 * session key is exported or imported under a container handle, used for symmetric encryption or
 * decryption, and then its handle is closed on a background thread. startSession must run first,
 * because it fills the algorithm, certificate and handle fields that the other methods read.
 * Synchronous methods report failure by returning null and setting ApiHelper.lastResultCode and
 * lastResultDesc; the decrypt methods report through their callback.
 */
package app.cert.apply;

import android.content.Context;
import android.util.Base64;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.DisEnvResultVo;
import com.renlelio.mkey.sof.entity.P7EnvDataInfo;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SecureBlockCipherParam;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.DisEnvDataCallBack;

import app.core.ServiceLocator;
import app.cert.CertParser;
import app.cert.CryptoDevice;
import app.cert.P7Api;
import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.crypto.sof.api.EnvelopeService;
import app.crypto.sof.api.SessionListener;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;

/**
 * P7数字信封对外服务类
 */
public class P7Service implements EnvelopeService {

    //P7数字信封接口
    public P7Api p7Parser;
    /**
     * Set by startSession; in the shown code it only feeds the user-log calls, since
     * encryptWithKey takes its own symmetric algorithm argument.
     */
    public String symAlgorithm;
    /**
     * Chooses between the RSA and SM2 key-export paths and gives the algorithm code passed to
     * createEnvelope; it stays null until startSession runs.
     */
    public String asymAlgorithm;
    /**
     * Device facade for every key and cipher operation here: session key export and import,
     * encrypt and decrypt init and run, and closing key handles.
     */
    public CryptoDevice sessionCipher;
    /**
     * Cast to CertPinManager wherever it is used, both for the PIN checks and for handing over
     * session data in startSession.
     */
    public SessionListener sessionManager;
    /**
     * Passed to every user-log call, and used as the key when a verified PIN is cached in
     * disEnvelopeDataOnStart.
     */
    public String certData;
    public String inputData;
    /**
     * Each public operation overwrites this step code (41 envelope, 42 open envelope, 43 signature
     * parse) before logging, so one shared instance logs whichever call set it last.
     */
    public int logStep;
    /**
     * Container handle passed both to session-key export when sealing and to session-key import
     * when opening.
     */
    public Long sessionHandle;
    public CertParser certParser;
    /**
     * Used only after a successful decrypt, to store a PIN that did not come from the cache.
     */
    public ApplicationDao pinCache;


    /**
     * Collaborators all come from the ServiceLocator singleton; no session fields are set here, so
     * startSession must be called before any envelope operation.
     */
    public P7Service() {
        ServiceLocator locator = ServiceLocator.getInstance();
        this.p7Parser = locator.getP7Api();
        this.sessionCipher = locator.getCryptoDevice();
        this.sessionManager = locator.getSessionListener();
        this.certParser = locator.getCertParser();
        this.pinCache = locator.getApplicationDao();
    }


    /**
     * 封装P7数字信封
     * @param encCertBase64 P7信封接收方证书
     * @param symAlg 对称算法
     * @param data  待加密的数据
     * @return  P7数字信封
     */
    @Override
    public String encryptWithKey(String encCertBase64, String symAlg, String data) {
        // Steps run in a fixed order: validate, decode and parse the certificate, decode its
        // public key, export a session key, init the cipher, encrypt, and build the envelope. Any
        // failure sets the last-result fields, writes a user log with the code in hex, and returns
        // null.
        logStep = 41;
        // The asymmetric algorithm comes from the session field, not from the arguments, so the
        // recipient certificate must match the key type chosen in startSession.
        String asyAlgString = ApiHelper.getAsyAlgName(asymAlgorithm);
        String symAlgString = ApiHelper.getSymAlgName(symAlg);
        //校验参数
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("cert",encCertBase64);
        params.put("symAlg",symAlg);
        params.put("asymAlg",asymAlgorithm);
        params.put("inputData",data);
        // A non-OK validation result is copied into the static last-result fields, and no user log
        // is written for this case.
        ResultVo resultVo = ApiHelper.validateParams(params);
        if(resultVo.getResultCode()!=ResultCode.SAR_OK.code){
            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
            return null;
        }
        // SM2 is only paired with SM4. For example, SM2 with AES returns null with
        // SAR_NOT_SUPPORT_YET_ERR before any decoding is done.
        if("SM2".equals(asyAlgString)){
            if(!"SM4".equals(symAlgString)){
                ApiHelper.lastResultCode = ResultCode.SAR_NOT_SUPPORT_YET_ERR.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_NOT_SUPPORT_YET_ERR.description;
                return null;
            }
        }
        ApiHelper.logInfo("----------校验参数通过----------->","校验参数通过");

        byte[] enCertData = null;
        try {
            //类型:公钥证书
            ApiHelper.logInfo("----------封装数字信封----------->","----证书入参---->>>"+encCertBase64);
            // Android Base64.decode throws IllegalArgumentException on malformed input; it is
            // caught and reported as SAR_ENV_FAILED.
            enCertData = Base64.decode(encCertBase64,Base64.NO_WRAP);
        }catch (Exception e){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"证书解base64出错");
            return null;
        }
        ApiHelper.logInfo("----------校验参数通过----------->","校验参数通过"+enCertData);
        // Input that decodes to zero bytes is treated the same as malformed base64.
        if(enCertData==null || enCertData.length<=0){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2,Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"证书解base64出错");
            return null;
        }
        CertInfo certInfo = null;
        try {
            // The parser may throw or return null; both cases end as the same certificate-parse
            // failure.
            certInfo = certParser.parseCert(enCertData);
        }catch (Exception e){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2,Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"证书解析出错");
            return null;
        }

        ApiHelper.logInfo("----------certInfo----------->","校验参数通过"+certInfo);
        if(certInfo==null){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"证书解析出错");
            return null;
        }
        byte[] publicKey = null;
        try {
            // CertInfo holds the public key as base64, so a second decode is needed to get raw key
            // bytes for the device.
            publicKey = Base64.decode(certInfo.getPublicKey(),Base64.NO_WRAP);
        }catch (Exception e){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2,Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"证书公钥解base64出错");
            return null;
        }
        //临时会话密钥
        byte[] pbSessionKey = new byte[Math.max(200, publicKey.length)];
        Integer pdwSessionKeyLen = 233;
        Long phKey = 234L;
        // The symmetric code is taken from the symAlg argument, not from the session field.
        int symAlgInt = ApiHelper.getSymAlgCode(symAlg);

        ApiHelper.logInfo("----封装数字信封--->>>","---容器句柄--->>>"+sessionHandle+"---非对称算法--->>>"+asyAlgString);
        int exportKeyResult = -1;
        // If the name is neither RSA nor SM2, neither export runs and exportKeyResult stays -1,
        // which is then reported as an export failure.
        if("RSA".equals(asyAlgString)){
            exportKeyResult = sessionCipher.rsaExportSessionKey(sessionHandle,symAlgInt,publicKey,publicKey.length,pbSessionKey,pdwSessionKeyLen,phKey);
        }else if("SM2".equals(asyAlgString)){
            exportKeyResult = sessionCipher.exportEccSessionKey(sessionHandle,symAlgInt,publicKey,publicKey.length,pbSessionKey,pdwSessionKeyLen,phKey);

        }

        ApiHelper.logInfo("----------exportKeyResult----------->","返回的结果"+exportKeyResult);
        ApiHelper.logInfo("----------sessionKeyLen----------->","返回的结果"+pdwSessionKeyLen);
        ApiHelper.logInfo("----------sessionKey----------->","返回的会话密钥-->>"+ApiHelper.base64EncodePrefix(pbSessionKey,pdwSessionKeyLen));
        if(exportKeyResult!=0){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"导出会话密钥出错");
            return null;
        }
        SecureBlockCipherParam encBP = new SecureBlockCipherParam();
        byte[] iv;
        // SM4 and AES get a 16-byte IV; every other algorithm falls back to 8 bytes.
        if("SM4".equals(symAlgString) || "AES".equals(symAlgString)){
            //块算法
            encBP.setIvLen(16);
            iv = new byte[16];
        }else{
            encBP.setIvLen(8);
            iv = new byte[8];
        }
        // A fresh random IV is made on each call. It is carried inside the envelope through
        // createEnvelope, so the recipient reads it back instead of needing it shared.
        new SecureRandom().nextBytes(iv);
        encBP.setIv(iv);
        // Feedback length 0 and padding type 1 must match the values decodeEnvelope sets; if
        // either side changes alone, decryption will fail.
        encBP.setFeedBitLen(0);
        encBP.setPaddingType(1);

        // Binds the exported key handle to the IV and padding settings; the encrypt call below
        // depends on this init having succeeded.
        int encInit = sessionCipher.encryptInit(phKey,encBP);
        ApiHelper.logInfo("----------encInitResult----------->","返回的结果"+encInit);
        if(encInit!=0){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"加密初始化出错");
            return null;
        }
        byte[] inputDataByte = null;
        try {
            // Plaintext bytes are taken as gb2312, and decodeEnvelope turns bytes back into text
            // with the same charset, so both must change together. Characters outside gb2312 are
            // not kept by this conversion.
            inputDataByte = data.getBytes("gb2312");
            ApiHelper.logInfo("---------inputData-------->","...."+Arrays.toString(data.getBytes("gb2312")));
        }catch (Exception e){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"获取gb2312字节出错");
            this.releaseSessionKey(phKey);
            return null;

        }
        // Plaintext length plus 16 bytes leaves room for one padding block. For example, 20 input
        // bytes give a 36-byte buffer, and padded SM4 output is 32 bytes.
        byte[] pbEncData = new byte[inputDataByte.length+16];
        Integer pdwEndDataLen = 241;
        ApiHelper.logInfo("----封装数字信封--->>>","---对称加密--密钥句柄--->>>"+phKey);
        int encryptResult =sessionCipher.encrypt(phKey,inputDataByte,inputDataByte.length,pbEncData,pdwEndDataLen);
        ApiHelper.logInfo("----------Encrypt----------->","返回的结果"+encryptResult+"--加密数据长度-->>"+pdwEndDataLen);
        // The output length is checked as well as the return code, so a zero or negative length
        // counts as a failure.
        if(encryptResult!=0 || pdwEndDataLen<=0){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"单组数据加密出错");
            this.releaseSessionKey(phKey);
            return null;
        }

        // The asymmetric code comes from the session field, which is the same source used to
        // choose the export path above.
        int asyAlgInt = ApiHelper.getAsyAlgCode(asymAlgorithm);
        ApiHelper.logInfo("----------makeP7EnvelopedData----------->","--对称算法-->>"+symAlgInt+"--非对称算法-->>"+asyAlgInt);
        String p7Data = null;
        // Combines the ciphertext, the wrapped session key, both algorithm codes, the recipient
        // certificate and the IV into one envelope string; null signals failure.
        p7Data = p7Parser.createEnvelope(pbEncData,pdwEndDataLen,symAlgInt,pbSessionKey,pdwSessionKeyLen,asyAlgInt,enCertData,encBP.getIv());
        ApiHelper.logInfo("----------makeP7EnvelopedData----------->","返回的结果"+encInit);
        if(p7Data==null){
            ApiHelper.lastResultCode = ResultCode.SAR_ENV_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ENV_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2,Integer.toString(ResultCode.SAR_ENV_FAILED.code,16),"封装p7数字信封出错");
            this.releaseSessionKey(phKey);
            return null;
        }
        ApiHelper.logInfo("----------makeP7EnvelopedData----------->","--数字信封--->>>"+p7Data);
        ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
        ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;
        // Success is logged with status 1; failures above use status 2.
        ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,1, Integer.toString(ResultCode.SAR_OK.code,16),"成功");
        // The key handle is released only after the envelope string is final, because
        // createEnvelope no longer needs the device key.
        this.releaseSessionKey(phKey);
        return p7Data;
    }



    /**
     * 释放会话密钥句柄
     * @param phKey 会话密钥句柄
     */
    public final void releaseSessionKey(final Long phKey){
        //在新线程中关闭会话密钥句柄
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The close result is only logged and does not change the result the caller
                // already has.
                int closeKey = sessionCipher.closeHandle(phKey);
                ApiHelper.logInfo("----p7数字信封----关闭会话秘钥句柄结果码-->>",closeKey+"...");
            }
        }).start();
    }

    /**
     * 验证PIN后解开P7数字信封
     * @param encP7Data P7数字信封
     * @param envDataCallBack 解析结果回调
     */
    @Override
    public void disEnvelopeDataAsync(String encP7Data, final DisEnvDataCallBack envDataCallBack) {
        // Parameter errors reach the callback at once on the calling thread; otherwise the
        // callback is invoked from inside the PIN check callback.
        logStep = 42;
        final String p7Data = encP7Data;
        final DisEnvResultVo result = new DisEnvResultVo();
        //校验参数
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("p7Data",encP7Data);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if(resultVo.getResultCode()!=ResultCode.SAR_OK.code){
            result.setResultCode(resultVo.getResultCode());
            result.setResultDesc(resultVo.getResultDesc());
            envDataCallBack.disEnvDataCallBack(result);
            return;
        }
        ((CertPinManager) sessionManager).checkPinInteractive(new CheckPinResultCallBack() {
            @Override
            public void checkPinResultCallBack(Context context, PinResultVo pinVo) {
                //验证PIN失败，返回结果
                if(pinVo.getResultCode()!=ResultCode.SAR_OK.code) {
                    result.setResultCode(pinVo.getResultCode());
                    result.setResultDesc(pinVo.getResultDesc());
                    envDataCallBack.disEnvDataCallBack(result);
                    // PIN failures are logged here, unlike in disEnvelopeDataOnStart, which
                    // reports them only through the callback.
                    ApiHelper.addUserLog(certData, inputData, symAlgorithm, logStep, 2, Integer.toString(result.getResultCode(), 16), result.getResultDesc());
                    return;
                }
                String pin = pinVo.getSetPin();
                ApiHelper.logInfo("验pin结果","******");
                // decodeEnvelope receives this service explicitly because it is static and reads
                // the handle, cipher and log fields from the instance.
                DisEnvResultVo disEnvResultVo = decodeEnvelope(P7Service.this,p7Data,pin);
                ApiHelper.logInfo("------------>","成功");
                envDataCallBack.disEnvDataCallBack(disEnvResultVo);
            }
        });
    }

    /**
     * 解开P7数字信封
     * @param encP7Data P7数字信封
     * @param envDataCallBack 解析结果回调
     */
    @Override
    public void disEnvelopeDataOnStart(final String encP7Data, final DisEnvDataCallBack envDataCallBack) {
        // Same flow as disEnvelopeDataAsync, except that it uses checkPin and can cache the PIN
        // afterwards.
        logStep = 42;
        final String p7Data = encP7Data;
        final DisEnvResultVo result = new DisEnvResultVo();
        //校验参数
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("p7Data",encP7Data);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if(resultVo.getResultCode()!=ResultCode.SAR_OK.code){
            result.setResultCode(resultVo.getResultCode());
            result.setResultDesc(resultVo.getResultDesc());
            envDataCallBack.disEnvDataCallBack(result);
            return;
        }
        ((CertPinManager) sessionManager).checkPin(new CheckPinResultCallBack() {
            @Override
            public void checkPinResultCallBack(Context context, PinResultVo pinVo) {
                //验证PIN失败，返回结果
                if(pinVo.getResultCode()!=ResultCode.SAR_OK.code) {
                    result.setResultCode(pinVo.getResultCode());
                    result.setResultDesc(pinVo.getResultDesc());
                    envDataCallBack.disEnvDataCallBack(result);
                    return;
                }
                String pin = pinVo.getSetPin();
                ApiHelper.logInfo("验pin结果","******");
                DisEnvResultVo disEnvResultVo = decodeEnvelope(P7Service.this,p7Data,pin);
                // The caller's callback runs before the PIN is cached, so any cache update happens
                // only after that callback returns.
                envDataCallBack.disEnvDataCallBack(disEnvResultVo);
                //pin码没有被缓存并且解密数字信封成功，更新缓存
                if(disEnvResultVo.getResultCode()==ResultCode.SAR_OK.code && !pinVo.isCacheEffective()){
                    pinCache.cachePin(certData,pinVo.getSetPin());

                }
            }
        });
    }


    /**
     * 解析P7数字信封
     * @param p7Data P7数字信封
     * @param pin PIN码
     * @return DisEnvResultVo 解析结果和解析出的数据
     */
    public static DisEnvResultVo decodeEnvelope(P7Service service, String p7Data, String pin) {
        // A fresh result object is used on every call; its code is overwritten as each step
        // succeeds or fails.
        DisEnvResultVo result = new DisEnvResultVo();
        byte[] payEnvelopedData = null;
        ApiHelper.logInfo("------------p7DataDecode--------->","P7数字信封-->>"+p7Data);
        try {
            //解base64
            payEnvelopedData = Base64.decode(p7Data,Base64.NO_WRAP);
        }catch (Exception e){
            result.setResultCode(ResultCode.SAR_DIS_ENV_FAILED.code);
            result.setResultDesc(ResultCode.SAR_DIS_ENV_FAILED.description);
            ApiHelper.addUserLog(service.certData,service.inputData,service.symAlgorithm,service.logStep,2, Integer.toString(ResultCode.SAR_DIS_ENV_FAILED.code,16),"数字信封解base64出错");
            return result;
        }
        ApiHelper.logInfo("------------p7DataDecode--------->","P7数字信封byte[]-->>"+Arrays.toString(payEnvelopedData));
        if(payEnvelopedData == null || payEnvelopedData.length<=0){
            result.setResultCode(ResultCode.SAR_DIS_ENV_FAILED.code);
            result.setResultDesc(ResultCode.SAR_DIS_ENV_FAILED.description);
            ApiHelper.addUserLog(service.certData,service.inputData,service.symAlgorithm,service.logStep,2, Integer.toString(ResultCode.SAR_DIS_ENV_FAILED.code,16),"数字信封解base64出错");
            return result;
        }
        //解析数字信封
        P7EnvDataInfo p7EnvDataInfo = service.p7Parser.analyzeEnvelope(payEnvelopedData);
        if(p7EnvDataInfo == null){
            result.setResultCode(ResultCode.SAR_DIS_ENV_FAILED.code);
            result.setResultDesc(ResultCode.SAR_DIS_ENV_FAILED.description);
            ApiHelper.addUserLog(service.certData,service.inputData,service.symAlgorithm,service.logStep,2,Integer.toString(ResultCode.SAR_DIS_ENV_FAILED.code,16),"解析数字信封出错");
            return result;
        }
        int nAsymmetAlgID = p7EnvDataInfo.getAsyAlgorithm();
        int nSymmetAlgID = p7EnvDataInfo.getSymAlgorithm();
        byte[] pbEncKey = p7EnvDataInfo.getKeyCipherData();
        int pdwEncKeyLen = p7EnvDataInfo.getKeyCipherDataLen();
        byte[] pbEncData = p7EnvDataInfo.getCipherData();
        int pdwEncDataLen = p7EnvDataInfo.getCipherDataLen();
        ApiHelper.logInfo("---------parseP7EnvelopedData-------->","--非对称算法->>>"+nAsymmetAlgID+"--对称算法->>>"+nSymmetAlgID+"--密钥密文长度--"+pdwEncKeyLen);
        //容器句柄
        Long hContainerHandle = service.sessionHandle;
        //密钥句柄
        Long phKey = 265L;
        //结果码
        int iResult = -1;
        ApiHelper.logInfo("---------ImportSessionKey-------->","--容器句柄->>>"+service.sessionHandle);
        ApiHelper.logInfo("---------ImportSessionKey-------->","--会话密钥密文->>>"+ ApiHelper.base64EncodePrefix(pbEncKey,pdwEncKeyLen));
        ApiHelper.logInfo("---------ImportSessionKey-------->","--加密密文->>>"+ ApiHelper.base64EncodePrefix(pbEncData,pdwEncDataLen));
        // The PIN and the container handle let the device unwrap the session key under the
        // envelope's symmetric algorithm ID.
        iResult =service.sessionCipher.importSessionKey(hContainerHandle,pin,nSymmetAlgID,pbEncKey,pdwEncKeyLen,phKey);
        ApiHelper.logInfo("---------imResult-------->","--->>>"+iResult);
        // The failure code is preset so that every break below falls through to the shared failure
        // tail without setting it again.
        result.setResultCode(ResultCode.SAR_DIS_ENV_FAILED.code);
        result.setResultDesc(ResultCode.SAR_DIS_ENV_FAILED.description);
        // A loop that runs once: break jumps to the failure tail at the end, while the success
        // path returns from inside.
        do{
            // On import failure no key handle exists, so the method returns without calling
            // releaseSessionKey.
            if (iResult != PinResultCode.SAR_OK.code) {
                //导入会话密钥失败，无需释放密钥句柄
                ApiHelper.addUserLog(service.certData,service.inputData,service.symAlgorithm,service.logStep,2,Integer.toString(result.getResultCode(),16),result.getResultDesc());
                return result;
            }
            SecureBlockCipherParam decBP = new SecureBlockCipherParam();
            // The IV comes from the envelope itself; feedback and padding mirror the values set in
            // encryptWithKey.
            decBP.setIv(p7EnvDataInfo.getIV());
            decBP.setIvLen(p7EnvDataInfo.getIVLen());
            decBP.setFeedBitLen(0);
            decBP.setPaddingType(1);
            iResult = service.sessionCipher.decryptInit(phKey,decBP);
            ApiHelper.logInfo("---------DecryptInit-------->","---结果码>>>"+iResult);
            if (iResult != PinResultCode.SAR_OK.code) {
                break;
            }
            // Padded plaintext is never longer than its ciphertext, so a buffer of ciphertext
            // length is enough.
            byte[] pbDecData = new byte[pdwEncDataLen];
            Integer pdwDecDataLen = 276;
            iResult = service.sessionCipher.decrypt(phKey,pbEncData,pdwEncDataLen,pbDecData,pdwDecDataLen);
            ApiHelper.logInfo("---------Decrypt-------->","---结果码>>>"+iResult+"--解密后的明文长度-->>"+pdwDecDataLen);
            if(iResult==PinResultCode.SAR_OK.code){
                result.setResultCode(ResultCode.SAR_OK.code);
                result.setResultDesc(ResultCode.SAR_OK.description);
                // Only the first pdwDecDataLen bytes are copied, which drops the unused tail of
                // the buffer.
                byte[] bytes = new byte[pdwDecDataLen];
                System.arraycopy(pbDecData,0,bytes,0,pdwDecDataLen);
                String decryptStr = null;
                try {
                    //解析成功，组装数据
                    ApiHelper.logInfo("---私钥解密-->>","--明文字节长度-->>"+ bytes.length);
                    // gb2312 mirrors the charset encryptWithKey uses to turn text into bytes.
                    decryptStr = new String(bytes,"gb2312");

                }catch (Exception e){
                    result.setResultCode(ResultCode.SAR_DIS_ENV_FAILED.code);
                    result.setResultDesc(ResultCode.SAR_DIS_ENV_FAILED.description);
                    ApiHelper.addUserLog(service.certData,service.inputData,service.symAlgorithm,service.logStep,2,Integer.toString(result.getResultCode(),16),result.getResultDesc());
                    return null;
                }
                ApiHelper.logInfo("---------Decrypt-------->","--解密后的明文长度-->>"+decryptStr.length());
                result.setData(decryptStr);
                ApiHelper.addUserLog(service.certData,service.inputData,service.symAlgorithm,service.logStep,1,Integer.toString(result.getResultCode(),16),result.getResultDesc());
                // The imported key handle is released once the plaintext is in the result.
                service.releaseSessionKey(phKey);
                return result;
            }

        }while (false);
        // Reached when decryptInit or decrypt fails after a successful import, so the key handle
        // is released here too.
        ApiHelper.addUserLog(service.certData,service.inputData,service.symAlgorithm,service.logStep,2,Integer.toString(result.getResultCode(),16),result.getResultDesc());
        service.releaseSessionKey(phKey);
        return result;

    }

    @Override
    public void finalize() {
    }

    @Override
    public String encryptWithSlot(String p7Data, int signDataType, int signDataDetached) {
        // Decodes a base64 P7 signed-data package and returns one field of it chosen by
        // signDataType; results go through the static last-result fields.
        logStep = 43;
        byte[] payP7SignData = null;
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("p7Data",p7Data);
        params.put("signDataType",signDataType);
        // The detached flag is validated under the key "p7Type".
        params.put("p7Type",signDataDetached);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if(resultVo.getResultCode()!=ResultCode.SAR_OK.code){
            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
            return null;
        }
        try {
            //解base64
            payP7SignData = Base64.decode(p7Data,Base64.NO_WRAP);
        }catch (Exception e){
            ApiHelper.lastResultCode = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code,16),"p7签名包解base64出错");
            return null;
        }
        if(payP7SignData == null || payP7SignData.length<=0){
            ApiHelper.lastResultCode = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code,16),"p7签名包解base64出错");
            return null;
        }
        P7SignDataInfo p7SignDataInfo = null;
        try {
            // 0 means attached and 1 means detached. Any other value parses nothing, leaves
            // p7SignDataInfo null, and is reported as a parse failure.
            if(signDataDetached == 0){
                //附着签名
                p7SignDataInfo = p7Parser.analyzeAttachedSign(payP7SignData);
            }else if(signDataDetached == 1){
                //分离签名
                p7SignDataInfo = p7Parser.analyzeDetachedSign(payP7SignData);
            }

        }catch (Exception e){
            ApiHelper.lastResultCode = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code,16),"p7签名包解析出错");
            return null;
        }
        if(p7SignDataInfo == null){
            ApiHelper.lastResultCode = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code,16),"p7签名包解析出错");
            return null;
        }
        String resultStr = null;
        try {
            // The type chooses the output: 1 is the embedded plain text, 2 the signature value, 3
            // the signer certificate. Type 0 or any unknown type returns null while still
            // reporting SAR_OK.
            switch (signDataType) {
                case 0:
                    break;
                case 1:
                    //原文
                    //分离签名
                    if (signDataDetached == 1) {
                        break;
                    }
                    // The embedded content is itself base64 and is decoded before it is turned
                    // into text.
                    byte[] plainData = Base64.decode(p7SignDataInfo.getPlainData(), Base64.NO_WRAP);
                    String charEncode = "gb2312";
                    // The charset is chosen by ApiHelper.isEmpty applied to the literal "utf-8":
                    // utf-8 if that check is false, otherwise gb2312.
                    if (ApiHelper.isEmpty("utf-8")) {
                        charEncode = "gb2312";
                    } else {
                        charEncode = "utf-8";
                    }
                    try {
                        // If the charset is unsupported, resultStr stays null while the call still
                        // reports SAR_OK.
                        resultStr = new String(plainData, charEncode);
                    } catch (Exception ignored) {
                        //编码不支持时不返回原文
                    }
                    break;
                case 2:
                    //签名值
                    resultStr = p7SignDataInfo.getSignBlob();
                    break;
                case 3:
                    //签名证书
                    resultStr = p7SignDataInfo.getCert();
                    break;
                default:
                    break;
            }
        }catch (Exception e ){
            ApiHelper.lastResultCode = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.description;
            ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,2, Integer.toString(ResultCode.SAR_ANAL_P7_SIGNATURE_FAILED.code,16),"p7签名包解析出错");
            return null;
        }

        // SAR_OK is set whenever parsing succeeded, even when the chosen field gave null.
        ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
        ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;
        ApiHelper.addUserLog(certData,inputData,symAlgorithm,logStep,1, Integer.toString(ApiHelper.lastResultCode,16),ApiHelper.lastResultDesc);
        return resultStr;
    }

    /**
     * Stores the session values that the other methods read and passes the key container handle
     * and session data to the PIN manager. Call it before any envelope or decrypt operation.
     */
    public void startSession(String certData, Long phKeyContainer, String asymAlgorithm, String inputData, Long sessionHandle, String symAlgorithm, Long slotId){
        this.symAlgorithm = symAlgorithm;
        this.asymAlgorithm = asymAlgorithm;
        this.certData = certData;
        this.inputData = inputData;
        this.sessionHandle = sessionHandle;
        ((CertPinManager) sessionManager).setCertInfo(phKeyContainer,certData,symAlgorithm,asymAlgorithm,inputData);
    }

}
