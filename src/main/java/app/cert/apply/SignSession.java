/*
 * Signs data with the key in one device container and verifies PKCS#7 or raw signatures, reporting
 * status through SignResultVo objects, boolean returns and the static
 * ApiHelper.lastResultCode/lastResultDesc pair. initialize must run first: it stores the container
 * name, handle and algorithm names and turns the hash name into the numeric code used by
 * digestInit. Each signing entry point sets operationCode and signMode, validates input, checks
 * via checkCertImported that the container holds an imported certificate, obtains a PIN result
 * from pinVerifier, then calls signWithPinResult, which hashes, signs and hands off to a packer
 * chosen by signMode. The verify entry points unpack PKCS#7 data with p7Codec and pass it to
 * verifyRawSignature or verifyBytesSignature. Calls on one instance share signResult,
 * lastSignResult, hashHandle, operationCode and verifyStage, and every instance shares the static
 * userId.
 */
package app.cert.apply;

import android.content.Context;
import android.util.Base64;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

import app.cert.CertParser;
import app.cert.CryptoDevice;
import app.cert.P7Api;
import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.config.ResultCode;
import app.crypto.sof.api.CipherHolder;
import app.crypto.sof.api.SessionListener;
import app.core.ServiceLocator;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 签名会话 — 管理单个密钥容器的签名与验签操作
 */
public class SignSession implements CipherHolder {

    /**
     * Signer ID bytes handed to digestInit when signing and when verifying; being static, one
     * value serves every session, and the verify methods reassign it whenever the sign algorithm
     * name resolves to THRESHOLD.
     */
    public static byte[] userId;
    /**
     * Byte count passed beside userId to digestInit; the static initializer sets it from the array
     * and the verify methods set it to 16 together with the same 16-byte ID.
     */
    public static int userIdLength;
    /**
     * PIN held after a cached-mode signature succeeds while the PIN result reports its cache as
     * not effective; clearCachedPin passes it to containerStore.cachePin and then blanks it.
     */
    public String cachedPin;
    /**
     * Device handle of the container, set by initialize; used to export the public key and
     * certificate, to sign, and as the first argument of buildP10 during SM2 verification.
     */
    public Long certHandle;
    /**
     * Numeric digest code derived by initialize from the hash name: 1 for SM3 names, 2 for
     * SHA1_RSA, 4 for SHA256_RSA, 0 otherwise. Value 1 also switches on public-key export before
     * hashing in signWithPinResult and the converted-key path in the verify methods.
     */
    public int hashAlgorithm;
    /**
     * Handle for one digest operation; each signing or verifying run sets it to 247 before
     * digestInit, then passes it to digest and finally to closeHandle.
     */
    public Long hashHandle;
    public String containerName;
    public String containerPassword;
    /**
     * Algorithm name given to initialize; ApiHelper.getAsyAlgName maps it to SM2, RSA or THRESHOLD
     * to choose the signing branch, and ApiHelper.getAsyAlgCode maps it to the numeric code given
     * to the PKCS#7 builders and to buildP10.
     */
    public String signAlgorithm;
    /**
     * Combined name such as SM3_SM2 or SHA256_RSA as passed to initialize; the verify methods
     * resolve the verification branch from this field through ApiHelper.getSignAlgName rather than
     * from signAlgorithm.
     */
    public String hashAlgorithmName;
    public String appId;
    /**
     * PIN result of the current signature, stored at the start of signWithPinResult; the threshold
     * branch reads the PIN from this field while the SM2 and RSA branches read the parameter.
     */
    public PinResultVo pinResult;
    /**
     * Chooses how a finished signature is packed: 1 goes to packEncapData, 2 to packP7Signature,
     * and any other value to packSignature; public entry points set 1, 2 or 3 before signing.
     */
    public int signMode;
    /**
     * Verification stage: 20 makes verifyRawSignature Base64-decode its input before hashing (set
     * by verifyP7Base64 around its call), 30 marks the detached verify entry points, and 10 is the
     * resting value restored after each verification attempt.
     */
    public int verifyStage;
    public String logTag;
    /**
     * Operation code written into every user log entry: 21, 23 and 25 for signing modes 1, 2 and
     * 3, and 22, 24 or 26 for verification; the verify methods reset it to 0 once they have
     * logged.
     */
    public int operationCode;
    /**
     * Result delivered by the asynchronous signText/signBytes callbacks and the object reused for
     * their input errors; packP7Signature and packSignature also store the exported certificate in
     * it.
     */
    public SignResultVo lastSignResult;
    /**
     * Result being built by the current signWithPinResult run; that method replaces it with a
     * fresh object at the start, the pack methods fill it, and after the threshold worker thread
     * finishes a null value here is turned into a signature failure.
     */
    public SignResultVo signResult;
    /**
     * Passed to every key and certificate export; the constructor sets it to true and nothing in
     * this class changes it.
     */
    public boolean useSignKey;
    /**
     * Signer name handed to buildP10 when an SM2 or threshold signature is verified; empty unless
     * a caller assigns it.
     */
    public String signerName = "";
    /**
     * Set to "WTC" when a cached-mode signature succeeds while the PIN cache is not effective,
     * reset to "" when the cache is effective, and cleared by clearCachedPin.
     */
    public String cacheFlag;
    public Context context;
    /**
     * Device operations used throughout: key and certificate export, digest init and update,
     * ECC/RSA/threshold signing, ECC/RSA verification, and handle closing; every one reports
     * success as 0.
     */
    public CryptoDevice cryptoDevice;
    public P7Api p7Codec;
    public CertParser certParser;
    public ApplicationDao containerStore;
    /**
     * Declared as SessionListener, but every use casts it to CertPinManager, so ServiceLocator
     * must supply a CertPinManager or each signing call ends in a ClassCastException.
     */
    public SessionListener pinVerifier;

    static {
        Integer.valueOf(248).intValue();
        // SM2 默认签名者 ID
        userIdLength = (userId = "1234567812345678".getBytes()).length;
    }

    /**
     * Creates empty result objects so lastSignResult and signResult are non-null before the first
     * operation, and takes all collaborators from the ServiceLocator singleton. Container name,
     * handle and algorithm fields stay null until initialize runs, so it must be called before any
     * sign or verify method.
     */
    public SignSession(Context context) {
        this.lastSignResult = new SignResultVo();
        this.signResult = new SignResultVo();
        this.useSignKey = true;
        this.signerName = "";
        this.cacheFlag = "";
        this.context = context;
        ServiceLocator registry = ServiceLocator.getInstance();
        this.cryptoDevice = registry.getCryptoDevice();
        this.p7Codec = registry.getP7Api();
        this.certParser = registry.getCertParser();
        this.containerStore = registry.getApplicationDao();
        this.pinVerifier = registry.getSessionListener();
    }

    /**
     * Returns a new array of the first length bytes of source, used to trim the 2048-byte device
     * buffers to the signature or certificate length. Example: source {1,2,3,4} with length 3
     * yields {1,2,3}; a length beyond source.length makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    public static byte[] copyBytes(byte[] source, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, 0, result, 0, length);
        return result;
    }

    /**
     * Synchronous mode-1 signature of a text string with an explicit PIN. Steps run in order:
     * parameter validation, certificate check, verifyPin, then signWithPinResult with the text and
     * no byte input; each failing step returns its own result without reaching the next.
     */
    public SignResultVo signText(String inputData, String pin) {
        String errDesc;
        this.operationCode = 21;
        this.signMode = 1;
        SignResultVo signResultVo = new SignResultVo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        params.put("pin", pin);
        ResultVo resultVo = ApiHelper.validateParams(params);
        // Any validator failure is reported as SAR_IN_DATA_ERR whatever code the validator
        // returned, and neither the global status nor the user log is touched on this path.
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            signResultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            signResultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            return signResultVo;
        }
        // The certificate check comes before PIN verification, so a container without an imported
        // certificate never reaches verifyPin.
        SignResultVo signResultVo2 = checkCertImported();
        if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
            ApiHelper.lastResultCode = signResultVo2.getResultCode();
            ApiHelper.lastResultDesc = signResultVo2.getResultDesc();
            // The log entry records the result code in hexadecimal at level 2; for example a code
            // of 255 is written as "ff".
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
            return signResultVo2;
        }
        // Only a PIN result equal to SAR_OK continues; otherwise its code and description are
        // copied into the returned object.
        PinResultVo pinResultVo = ((CertPinManager) this.pinVerifier).verifyPin(pin, 0);
        if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            signResultVo.setResultCode(pinResultVo.getResultCode());
            errDesc = pinResultVo.getResultDesc();
        } else {
            // Byte input is null here, so signWithPinResult signs the UTF-8 bytes of inputData.
            return signWithPinResult(inputData, null, pinResultVo);
        }
        signResultVo.setResultDesc(errDesc);
        return signResultVo;
    }

    /**
     * Core signing routine shared by every entry point: it hashes the data on the device, signs
     * the digest (or, for the threshold algorithm, the plaintext), packs the signature according
     * to signMode and returns this.signResult. Exactly one of inputData or inputBytes carries the
     * data; a non-null inputBytes wins. Failures end in SAR_CERT_NOT_EXIST or
     * SAR_SIGNATURE_FAILED, recorded by reportResult, except on the threshold path, which copies
     * its outcome into the global status itself.
     */
    public final SignResultVo signWithPinResult(String inputData, byte[] inputBytes, PinResultVo pinResult) {
        this.pinResult = pinResult;
        String algType = ApiHelper.getAsyAlgName(this.signAlgorithm);
        this.signResult = new SignResultVo();
        ApiHelper.logInfo("----hashAlg----->", this.hashAlgorithm + "...");
        // Buffer for the exported public key; for non-SM3 digests it stays all zeros but is still
        // passed to digestInit.
        byte[] eccPublicKeyBlob = new byte[2048];
        Integer eccPublicKeyBlobLen = 246;
        // Only the SM3 digest (code 1) exports the container's public key, which digestInit then
        // receives together with userId.
        if (this.hashAlgorithm == 1) {
            int exportResult = -1;
            ApiHelper.logInfo("----数据签名----->", "---容器句柄--->>>" + this.certHandle);
            // THRESHOLD keys are exported through the ECC call like SM2; any other algorithm name
            // leaves exportResult at -1 and so ends in SAR_CERT_NOT_EXIST.
            if ("SM2".equals(algType) || "THRESHOLD".equals(algType)) {
                exportResult = this.cryptoDevice.exportEccPublicKey(this.certHandle, this.useSignKey, eccPublicKeyBlob, eccPublicKeyBlobLen);
            } else if ("RSA".equals(algType)) {
                exportResult = this.cryptoDevice.exportRsaPublicKey(this.certHandle, this.useSignKey, eccPublicKeyBlob, eccPublicKeyBlobLen);
            }
            ApiHelper.logInfo("----eccPublicKeyBlob----->", Base64.encodeToString(eccPublicKeyBlob, Base64.NO_WRAP) + "...");
            ApiHelper.logInfo("----eccPublicKeyBlobLen----->", eccPublicKeyBlobLen + "...");
            // Export failure returns before digestInit, so there is no digest handle to close on
            // this path.
            if (exportResult != 0) {
                this.signResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                this.signResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);
                reportResult();
                return this.signResult;
            }
        }
        this.hashHandle = 247L;
        ApiHelper.logInfo("----签名----->", "----摘要算法---->>" + Integer.toString(this.hashAlgorithm, 16));
        // A nonzero init result skips to the outer else, which reports SAR_SIGNATURE_FAILED
        // without calling closeHandle.
        int initResult = this.cryptoDevice.digestInit(this.hashAlgorithm, eccPublicKeyBlob, eccPublicKeyBlobLen.intValue(), userId, userIdLength, this.hashHandle);
        if (initResult == 0) {
            byte[] hashData = new byte[2048];
            Integer hashDataLen = 252;
            String plainText = inputData;
            // The UTF-8 bytes of the text are the default input; byte-oriented callers pass null
            // or "" as text and supply inputBytes, which replaces them.
            byte[] dataToSign = ApiHelper.getBytesWithCharset(inputData, "utf-8");
            if (inputBytes != null) {
                ApiHelper.logInfo("数据签名->", "-->字节数组签名");
                dataToSign = inputBytes;
            }
            ApiHelper.logInfo("----签名原文---byte[]-->", Arrays.toString(dataToSign));
            // Hashes the chosen bytes into hashData; a nonzero result falls through to the shared
            // failure block after the branch.
            int hashDigestResult = this.cryptoDevice.digest(this.hashHandle, dataToSign, dataToSign.length, hashData, hashDataLen);
            if (hashDigestResult == 0) {
                byte[] signatureBuffer = new byte[2048];
                Integer signatureLen = 253;
                int hashDigestLen = hashDataLen;
                // Copies the first hashDataLen bytes of the digest buffer so the sign calls
                // receive an array whose length matches the length argument they get.
                byte[] hashData32 = new byte[hashDigestLen];
                System.arraycopy(hashData, 0, hashData32, 0, hashDataLen);
                ApiHelper.logInfo("-----hashData32----->", Base64.encodeToString(hashData32, Base64.NO_WRAP) + "...");
                ApiHelper.logInfo("------- hashData32.length------->", hashDigestLen + "...");
                // SM2 signs the digest with the PIN taken from the verified PIN result; a nonzero
                // result drops to the shared failure block, which reports and closes the digest
                // handle.
                if ("SM2".equals(algType)) {
                    ApiHelper.logInfo("-------hashData------->", Arrays.toString(hashData) + "...");
                    ApiHelper.logInfo("-------hashDataLen------->", hashDataLen + "...");
                    int eccSignResult = this.cryptoDevice.eccSignData(this.certHandle, pinResult.getSetPin(), hashData32, hashDigestLen, signatureBuffer, signatureLen);
                    if (eccSignResult == 0) {
                        byte[] eccSignatureBlobNew = copyBytes(signatureBuffer, signatureLen.intValue());
                        // Modes 2 and 3 also need the original text for the PKCS#7 structure; for
                        // byte input it is rebuilt with new String, which decodes using the
                        // platform default charset.
                        int mode = this.signMode;
                        if (mode == 1) {
                            packEncapData(eccSignResult, eccSignatureBlobNew);
                        } else if (mode == 2) {
                            packP7Signature(eccSignResult, eccSignatureBlobNew, signatureLen, inputBytes != null ? new String(dataToSign) : plainText);
                        } else {
                            packSignature(eccSignResult, eccSignatureBlobNew, inputBytes != null ? new String(dataToSign) : plainText);
                        }
                        ApiHelper.logInfo("-------getResultDesc------->", this.lastSignResult.getResultDesc() + "...");
                        // The pack method has already filled signResult and closed the digest
                        // handle, so nothing more is reported here.
                        return this.signResult;
                    }
                } else {
                    // Any algorithm name other than SM2 and RSA takes the threshold path.
                    if (!"RSA".equals(algType)) {
                        ApiHelper.base64EncodePrefix(hashData, hashDataLen.intValue());
                        ApiHelper.logInfo("-------调用门限------->", "生成SM2门限部分签名值");
                        // The threshold call signs the plaintext's UTF-8 bytes rather than the
                        // digest; for byte input plainText is first rebuilt from the bytes with
                        // the default charset.
                        if (inputBytes != null) {
                            plainText = new String(dataToSign);
                        }
                        byte[] sign_data = new byte[1024];
                        Integer sign_data_len = new Integer(312);
                        int thresholdResult = this.cryptoDevice.thresholdSignDataPart(this.certHandle, this.pinResult.getSetPin(), ApiHelper.getBytesWithCharset(plainText, "utf-8"), ApiHelper.getBytesWithCharset(plainText, "utf-8").length, sign_data, sign_data_len);
                        ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值结果---->>" + thresholdResult);
                        // On success a worker thread receives this session, the partial signature
                        // and the text, and join blocks the caller until it ends, so the method
                        // still returns synchronously with whatever signResult the thread left.
                        if (thresholdResult == 0) {
                            // 后台线程完成门限签名，结束后读取 signResult
                            Thread thread = new Thread(new ThresholdSignRunnable(this, sign_data, plainText));
                            ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值线程---->>启动");
                            thread.start();
                            try {
                                ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值线程---->>等待");
                                thread.join();
                                ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值线程---->>结束");
                                // If the worker left signResult null, the caller receives a
                                // signature failure instead of null.
                                if (this.signResult == null) {
                                    this.signResult = new SignResultVo();
                                    this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
                                    this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                this.signResult = new SignResultVo();
                                this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
                                this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
                            }
                        } else {
                            // When the partial signature fails, the digest handle is closed before
                            // returning the failure.
                            this.signResult = new SignResultVo();
                            this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
                            this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
                            this.cryptoDevice.closeHandle(this.hashHandle);
                        }
                        // The constructor makes lastSignResult non-null, so this copies the
                        // threshold outcome into the global status on both success and failure.
                        if (this.lastSignResult != null) {
                            ApiHelper.lastResultCode = this.signResult.getResultCode();
                            ApiHelper.lastResultDesc = this.signResult.getResultDesc();
                        }
                        return this.signResult;
                    }
                    ApiHelper.logInfo("-------AsyNameAlg------->", ".RSA.");
                    // RSA signs the digest with the same PIN source as SM2, then packs by signMode
                    // exactly like the SM2 branch.
                    int rsaSignResult = this.cryptoDevice.rsaSignData(this.certHandle, pinResult.getSetPin(), hashData32, hashDigestLen, signatureBuffer, signatureLen);
                    ApiHelper.logInfo("-------AsyNameAlg----eccSignResult--->", "" + rsaSignResult);
                    if (rsaSignResult == 0) {
                        ApiHelper.logInfo("-------AsyNameAlg----signType--->", "" + this.signMode);
                        byte[] eccSignatureBlobNew = copyBytes(signatureBuffer, signatureLen.intValue());
                        ApiHelper.logInfo("-------AsyNameAlg----eccSignatureBlobNew--->", "" + Arrays.toString(eccSignatureBlobNew));
                        int mode = this.signMode;
                        // The boolean from the pack method is only logged; the caller reads the
                        // outcome from signResult.
                        boolean packed = mode == 1 ? packEncapData(rsaSignResult, eccSignatureBlobNew)
                                : mode == 2 ? packP7Signature(rsaSignResult, eccSignatureBlobNew, signatureLen, inputBytes != null ? new String(dataToSign) : plainText)
                                : packSignature(rsaSignResult, eccSignatureBlobNew, inputBytes != null ? new String(dataToSign) : plainText);
                        ApiHelper.logInfo("-------AsyNameAlg----code--->", "" + packed);
                        return this.signResult;
                    }
                }
            }
            // Reached when digest fails or the ECC or RSA sign call returns nonzero: the failure
            // is reported first and then the digest handle is closed.
            this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
            this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
            reportResult();
            this.cryptoDevice.closeHandle(this.hashHandle);
        } else {
            this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
            this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
            reportResult();
        }
        return this.signResult;
    }

    /**
     * Synchronous mode-1 signature of raw bytes; same order and error handling as signText, but
     * signWithPinResult gets null text and the byte array.
     */
    public SignResultVo signBytes(byte[] inputBytes, String pin) {
        String errDesc;
        this.operationCode = 21;
        this.signMode = 1;
        SignResultVo signResultVo = new SignResultVo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputBytes);
        params.put("pin", pin);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            signResultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            signResultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            return signResultVo;
        }
        SignResultVo signResultVo2 = checkCertImported();
        if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
            ApiHelper.lastResultCode = signResultVo2.getResultCode();
            ApiHelper.lastResultDesc = signResultVo2.getResultDesc();
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
            return signResultVo2;
        }
        PinResultVo pinResultVo = ((CertPinManager) this.pinVerifier).verifyPin(pin, 0);
        if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            signResultVo.setResultCode(pinResultVo.getResultCode());
            errDesc = pinResultVo.getResultDesc();
        } else {
            return signWithPinResult(null, inputBytes, pinResultVo);
        }
        signResultVo.setResultDesc(errDesc);
        return signResultVo;
    }

    /**
     * Hands the cached PIN to containerStore.cachePin under the container name, then clears both
     * cachedPin and cacheFlag. Before any cached signature has stored a PIN, cachedPin is still
     * null and null is what gets passed.
     */
    public void clearCachedPin() {
        this.containerStore.cachePin(this.containerName, this.cachedPin);
        this.cachedPin = "";
        this.cacheFlag = "";
    }

    /**
     * Asynchronous mode-1 signature of a string: checks input and certificate synchronously, then
     * asks CertPinManager for the PIN interactively and signs inside the callback, delivering
     * every outcome through callBack.
     */
    public void signTextAsync(final String inputData, final SignDataCallBack callBack) {
        this.operationCode = 21;
        this.signMode = 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        ResultVo resultVo = ApiHelper.validateParams(params);
        ApiHelper.logInfo("------结果描述----->", "0");
        // Input errors are written into the shared lastSignResult object and that same object is
        // handed to the callback.
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            this.lastSignResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            this.lastSignResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(this.lastSignResult);
            return;
        }
        SignResultVo signResultVo = checkCertImported();
        // A missing certificate is delivered to the callback before the log entry is written.
        if (signResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo.getResultCode(), 16), signResultVo.getResultDesc());
            return;
        }
        ((CertPinManager) this.pinVerifier).checkPinInteractive(new CheckPinResultCallBack() {
            @Override
            public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                ApiHelper.logInfo("-----pinResultVo----->", pinResultVo.getResultDesc() + "...");
                // A PIN result code of 0 is treated as success.
                if (pinResultVo.getResultCode() == 0) {
                    // After this assignment lastSignResult and signResult refer to the same object
                    // until the next signWithPinResult call replaces signResult.
                    SignSession.this.lastSignResult = SignSession.this.signWithPinResult(inputData, null, pinResultVo);
                } else {
                    // On PIN failure the existing lastSignResult object is overwritten in place,
                    // so any earlier reference to it sees the new code too.
                    SignSession.this.lastSignResult.setResultCode(pinResultVo.getResultCode());
                    SignSession.this.lastSignResult.setResultDesc(pinResultVo.getResultDesc());
                    ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                }
                callBack.signDataCallBack(SignSession.this.lastSignResult);
            }
        });
    }

    /**
     * Stores the container identity, handle and algorithm names, derives the numeric digest code,
     * and passes the container details on to the PIN manager. The password parameter is kept as
     * containerPassword, which later goes to container lookups and log entries.
     */
    public void initialize(String appId, String containerName, String logTag, Long containerSN, String certContainerPassword, Long certHandle, String signAlgorithm, String hashAlgorithm) {
        this.appId = appId;
        this.containerName = containerName;
        this.containerPassword = certContainerPassword;
        this.certHandle = certHandle;
        this.signAlgorithm = signAlgorithm;
        this.hashAlgorithmName = hashAlgorithm;
        this.logTag = logTag;
        // 摘要算法：1 = SM3，2 = SHA1，4 = SHA256，其余为 0
        if ("SM3_RSA".equals(hashAlgorithm) || "SM3_SM2".equals(hashAlgorithm) || "SM3_THRESHOLD".equals(hashAlgorithm)) {
            // Example: "SM3_SM2" yields 1 and "SHA256_RSA" yields 4, while a bare "SM3" matches no
            // case and yields 0.
            this.hashAlgorithm = 1;
        } else if ("SHA1_RSA".equals(hashAlgorithm)) {
            this.hashAlgorithm = 2;
        } else if ("SHA256_RSA".equals(hashAlgorithm)) {
            this.hashAlgorithm = 4;
        } else {
            this.hashAlgorithm = 0;
        }
        ((CertPinManager) this.pinVerifier).setCertInfo(containerSN.longValue(), containerName, logTag, signAlgorithm, certContainerPassword);
    }

    /**
     * Asynchronous mode-1 signature of bytes; same flow as signTextAsync, with the callback
     * passing null text and the byte array to signWithPinResult.
     */
    public void signBytesAsync(final byte[] inputData, final SignDataCallBack callBack) {
        this.operationCode = 21;
        this.signMode = 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        ResultVo resultVo = ApiHelper.validateParams(params);
        ApiHelper.logInfo("------结果描述----->", "0");
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            this.lastSignResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            this.lastSignResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(this.lastSignResult);
            return;
        }
        SignResultVo signResultVo = checkCertImported();
        if (signResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo.getResultCode(), 16), signResultVo.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPinInteractive(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    ApiHelper.logInfo("-----pinResultVo----->", pinResultVo.getResultDesc() + "...");
                    if (pinResultVo.getResultCode() == 0) {
                        SignSession.this.lastSignResult = SignSession.this.signWithPinResult(null, inputData, pinResultVo);
                    } else {
                        SignSession.this.lastSignResult.setResultCode(pinResultVo.getResultCode());
                        SignSession.this.lastSignResult.setResultDesc(pinResultVo.getResultDesc());
                        ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                    }
                    callBack.signDataCallBack(SignSession.this.lastSignResult);
                }
            });
        }
    }

    /**
     * Mode-1 packing: on success signResult holds the Base64 of the raw signature and of the
     * exported certificate. The result is preset to failure before export so that every path not
     * reaching success leaves a failure; the digest handle is closed on every path and true is
     * returned only on success.
     */
    public boolean packEncapData(int eccSignResult, byte[] encs) {
        boolean flag = false;
        // Callers reach this only after a zero sign result, so this branch is a guard for other
        // callers.
        if (eccSignResult != 0) {
            this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
            this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
        } else {
            byte[] certDataNew = new byte[2048];
            Integer certDataNewLen = 256;
            // The certificate is exported into a 2048-byte buffer with 256 as the length argument;
            // a nonzero result leaves the preset failure.
            int exportCertResult = this.cryptoDevice.exportCertificate(this.certHandle, this.useSignKey, certDataNew, certDataNewLen);
            this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
            this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
            if (exportCertResult == 0) {
                String encapP1Data = ApiHelper.base64EncodePrefix(encs, encs.length);
                ApiHelper.logInfo("----encapP1Data--->", encapP1Data + "...");
                // An empty encoding of the signature counts as a signature failure.
                if (!ApiHelper.isEmpty(encapP1Data)) {
                    flag = true;
                    this.signResult.setSignData(encapP1Data);
                    this.signResult.setCert(ApiHelper.base64EncodePrefix(certDataNew, certDataNewLen.intValue()));
                    this.signResult.setResultCode(ResultCode.SAR_OK.code);
                    this.signResult.setResultDesc(ResultCode.SAR_OK.description);
                } else {
                    this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
                    this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
                }
            }
        }
        // Closing here, after packing, ends the digest operation started in signWithPinResult.
        this.cryptoDevice.closeHandle(this.hashHandle);
        return flag;
    }

    /**
     * Mode-2 packing: builds an attached PKCS#7 structure from the raw signature, its length, the
     * trimmed certificate, the original text and the algorithm code, and stores it with the Base64
     * certificate in signResult. As in packEncapData, failure is preset, the digest handle is
     * always closed, and true means success.
     */
    public boolean packP7Signature(int eccSignResult, byte[] eccSignatureBlobNew, Integer eccSignatureBlobNewLen, String inputData) {
        boolean flag = false;
        if (eccSignResult != 0) {
            this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
            this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
        } else {
            byte[] certDataNew = new byte[2048];
            Integer certDataNewLen = 257;
            int exportCertResult = this.cryptoDevice.exportCertificate(this.certHandle, this.useSignKey, certDataNew, certDataNewLen);
            this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
            this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
            if (exportCertResult == 0) {
                // lastSignResult receives the certificate as soon as export succeeds, even if
                // building the PKCS#7 structure later fails.
                this.lastSignResult.setCert(ApiHelper.base64EncodePrefix(certDataNew, certDataNewLen.intValue()));
                // The builder receives the certificate trimmed to certDataNewLen bytes rather than
                // the whole 2048-byte buffer.
                byte[] certDataNewNew = copyBytes(certDataNew, certDataNewLen.intValue());
                Integer algoType = ApiHelper.getAsyAlgCode(this.signAlgorithm);
                ApiHelper.logInfo("----eccSignatureBlob---->", Base64.encodeToString(eccSignatureBlobNew, Base64.NO_WRAP));
                ApiHelper.logInfo("----certDataNew---->", Base64.encodeToString(certDataNewNew, Base64.NO_WRAP));
                ApiHelper.logInfo("----inputData---->", inputData + "...");
                // 196864 类型按 65536 封装 P7
                Integer algoType2 = algoType.intValue() == 196864 ? Integer.valueOf(65536) : algoType;
                String p7SignData = this.p7Codec.signAttached(eccSignatureBlobNew, eccSignatureBlobNewLen, certDataNewNew, inputData, algoType2.intValue());
                // A null result from signAttached is the only failure signal checked.
                if (p7SignData != null) {
                    flag = true;
                    this.signResult.setSignData(p7SignData);
                    this.signResult.setCert(ApiHelper.base64EncodePrefix(certDataNew, certDataNewLen.intValue()));
                    this.signResult.setResultCode(ResultCode.SAR_OK.code);
                    this.signResult.setResultDesc(ResultCode.SAR_OK.description);
                } else {
                    this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
                    this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
                }
            }
        }
        this.cryptoDevice.closeHandle(this.hashHandle);
        return flag;
    }

    /**
     * Mode-3 packing: like packP7Signature but calls signDetached, which takes no signature
     * length, and maps the algorithm code differently; the detached structure is stored in
     * signResult.
     */
    public boolean packSignature(int eccSignResult, byte[] eccSignatureBlobNew, String inputData) {
        boolean flag = false;
        if (eccSignResult != 0) {
            this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
            this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
        } else {
            byte[] certDataNew = new byte[2048];
            Integer certDataNewLen = 262;
            int exportCertResult = this.cryptoDevice.exportCertificate(this.certHandle, this.useSignKey, certDataNew, certDataNewLen);
            this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
            this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
            if (exportCertResult == 0) {
                // As in mode 2, lastSignResult gets the certificate whenever export succeeds.
                this.lastSignResult.setCert(ApiHelper.base64EncodePrefix(certDataNew, certDataNewLen.intValue()));
                byte[] certDataNewNew = copyBytes(certDataNew, certDataNewLen.intValue());
                Integer algoType = ApiHelper.getAsyAlgCode(this.signAlgorithm);
                ApiHelper.logInfo("----eccSignatureBlob---->", Base64.encodeToString(eccSignatureBlobNew, Base64.NO_WRAP));
                ApiHelper.logInfo("----certDataNew---->", Base64.encodeToString(certDataNewNew, Base64.NO_WRAP));
                ApiHelper.logInfo("----inputData---->", inputData + "...");
                // 196864 类型按 131328 封装
                Integer encAlgoType = algoType.intValue() == 196864 ? Integer.valueOf(131328) : algoType;
                String p7SignData = this.p7Codec.signDetached(eccSignatureBlobNew, certDataNewNew, inputData, encAlgoType.intValue());
                // A null structure from signDetached leaves signResult as a signature failure.
                if (p7SignData != null) {
                    flag = true;
                    this.signResult.setSignData(p7SignData);
                    this.signResult.setCert(ApiHelper.base64EncodePrefix(certDataNew, certDataNewLen.intValue()));
                    this.signResult.setResultCode(ResultCode.SAR_OK.code);
                    this.signResult.setResultDesc(ResultCode.SAR_OK.description);
                } else {
                    this.signResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
                    this.signResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
                }
            }
        }
        this.cryptoDevice.closeHandle(this.hashHandle);
        return flag;
    }

    /**
     * Verifies an attached PKCS#7 signature given as Base64: it decodes the structure, extracts
     * the signature, embedded plaintext and certificate with analyzeAttachedSign, and verifies
     * them with verifyRawSignature. Null or empty input and an unparsable structure set the global
     * status without a log entry; a Base64 error is logged.
     */
    public boolean verifyP7Base64(String p7SignData) {
        this.verifyStage = 10;
        this.operationCode = 24;
        if (p7SignData == null || p7SignData.equals("")) {
            ApiHelper.lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
            return false;
        }
        byte[] p7Bytes;
        try {
            p7Bytes = Base64.decode(p7SignData, Base64.NO_WRAP);
        } catch (Exception e) {
            ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
            // The code was just set to a failure, so this always evaluates to log level 2.
            int level = ApiHelper.lastResultCode != ResultCode.SAR_OK.code ? 2 : 1;
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, level, Integer.toString(ApiHelper.lastResultCode, 16), ApiHelper.lastResultDesc);
            return false;
        }
        P7SignDataInfo p7SignDataInfo = this.p7Codec.analyzeAttachedSign(p7Bytes);
        if (p7SignDataInfo != null) {
            ApiHelper.logInfo("----eccSignatureBlob---->", p7SignDataInfo.getSignBlob() + "...");
            ApiHelper.logInfo("----inputData---->", p7SignDataInfo.getPlainData() + "...");
            ApiHelper.logInfo("----certDataNew---->", p7SignDataInfo.getCert() + "...");
            // Stage 20 makes verifyRawSignature Base64-decode the embedded plaintext before
            // hashing; the finally block restores 10 even if verification throws.
            this.verifyStage = 20;
            try {
                return verifyRawSignature(p7SignDataInfo.getSignBlob(), p7SignDataInfo.getPlainData(), p7SignDataInfo.getCert());
            } finally {
                this.verifyStage = 10;
            }
        }
        ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
        ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
        return false;
    }

    /**
     * Verifies a Base64 signature over a string against a Base64 certificate and returns true only
     * on a zero result from the device. Every failure breaks out of the labelled block to one
     * shared logging step; success logs at level 1 and returns early. Both exits reset
     * operationCode to 0, and the verification branch comes from hashAlgorithmName, not
     * signAlgorithm.
     */
    public boolean verifyRawSignature(String signature, String inputData, String cert) {
        // Codes 24 and 26 set by the PKCS#7 entry points are kept; a direct call logs as 22.
        if (this.operationCode != 24 && this.operationCode != 26) {
            this.operationCode = 22;
        }
        String AsyNameAlg = ApiHelper.getSignAlgName(this.hashAlgorithmName);
        HashMap<String, Object> params = new HashMap<>();
        params.put("signature", signature);
        params.put("inputData", inputData);
        params.put("cert", cert);
        // 所有失败路径跳出此块后统一记录日志
        verify:
        {
            // Signature, input and certificate must all pass ApiHelper.validateParams, otherwise
            // the result is SAR_IN_DATA_ERR.
            if (ApiHelper.validateParams(params).getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
                break verify;
            }
            byte[] certBuf;
            try {
                certBuf = Base64.decode(cert, Base64.NO_WRAP);
            } catch (Exception e) {
                ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                break verify;
            }
            // The parsed certificate must carry a public key; a null key is a verification
            // failure.
            CertInfo certInfo = this.certParser.parseCert(certBuf);
            if (certInfo.getPublicKey() == null) {
                ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                break verify;
            }
            byte[] signer_public_key;
            try {
                signer_public_key = Base64.decode(certInfo.getPublicKey(), Base64.NO_WRAP);
            } catch (Exception e) {
                ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                break verify;
            }
            Integer signer_public_key_length = signer_public_key.length;
            byte[] verifyPublicKey;
            // With SM3 (code 1) and an SM2 or threshold signature, the key used for hashing and
            // verifying is the Base64-decoded output of buildP10 built from the certificate key
            // and subject CN; other algorithms under SM3 use the raw key.
            if (this.hashAlgorithm == 1) {
                if (!"SM2".equals(AsyNameAlg) && !"THRESHOLD".equals(AsyNameAlg)) {
                    verifyPublicKey = signer_public_key;
                } else {
                    String pubKeySM2 = this.certParser.buildP10(this.certHandle, this.signerName, 1, signer_public_key, signer_public_key_length, certInfo.getSubjectCN(), ApiHelper.getAsyAlgCode(this.signAlgorithm), 1);
                    try {
                        verifyPublicKey = Base64.decode(pubKeySM2, Base64.NO_WRAP);
                    } catch (Exception e) {
                        ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                        break verify;
                    }
                }
            } else {
                // For non-SM3 digests digestInit receives 100 zero bytes as key; the RSA verify
                // call still uses the certificate's own key.
                verifyPublicKey = new byte[100];
            }
            int verifyPublicKeyLen = verifyPublicKey.length;
            int verifySignResult = -1;
            this.hashHandle = 247L;
            // For the threshold algorithm the static signer ID is reset to the 16-byte value and
            // length 16, which every session then uses for later signing too.
            if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(this.signAlgorithm))) {
                userId = "1234567812345678".getBytes();
                userIdLength = 16;
            }
            ApiHelper.logInfo("----验证签名--->>>", "---签名者公钥--->>" + Arrays.toString(verifyPublicKey) + "--签名者公钥长度-->>" + verifyPublicKeyLen);
            ApiHelper.logInfo("----验证签名--->>>", "---签名者id--->>" + Arrays.toString(userId) + "--签名者id长度-->>" + userIdLength);
            int initResult = this.cryptoDevice.digestInit(this.hashAlgorithm, verifyPublicKey, verifyPublicKeyLen, userId, userIdLength, this.hashHandle);
            ApiHelper.logInfo("----验证签名--->>>", "---摘要初始化结果--->>" + initResult + "--摘要句柄--" + this.hashHandle);
            // A failed digest init is reported as SAR_IN_DATA_ERR and leaves the handle unclosed.
            if (initResult != 0) {
                ApiHelper.lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
                break verify;
            }
            byte[] hashData = new byte[2048];
            Integer hashDataLen = 252;
            byte[] plainBytes;
            // Stage 20 means the plaintext came Base64-encoded out of an attached PKCS#7 structure
            // and must be decoded; otherwise the string's UTF-8 bytes are hashed.
            if (this.verifyStage == 20) {
                ApiHelper.logInfo("-------inputData--------->", inputData + "...");
                try {
                    plainBytes = Base64.decode(inputData, Base64.NO_WRAP);
                } catch (Exception e) {
                    ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                    break verify;
                }
            } else {
                ApiHelper.logInfo("-------inputData--------->", inputData + "-----getBytes----->" + new String(inputData.getBytes()));
                plainBytes = ApiHelper.getBytesWithCharset(inputData, "utf-8");
            }
            int hashDigestResult = this.cryptoDevice.digest(this.hashHandle, plainBytes, plainBytes.length, hashData, hashDataLen);
            // A failed digest skips the signature step and lands in the failure block below, which
            // closes the handle.
            if (hashDigestResult == 0) {
                byte[] hashData32 = new byte[hashDataLen.intValue()];
                System.arraycopy(hashData, 0, hashData32, 0, hashDataLen);
                int hashLen = hashDataLen;
                ApiHelper.logInfo("-----hashData32----->", Base64.encodeToString(hashData32, Base64.NO_WRAP) + "...");
                byte[] decodeSignature;
                try {
                    decodeSignature = Base64.decode(signature, Base64.NO_WRAP);
                } catch (Exception e) {
                    ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                    break verify;
                }
                ApiHelper.logInfo("-------signature--------->", "---->>>" + signature);
                int decodeSignatureLen = decodeSignature.length;
                // SM2 and THRESHOLD verify with the possibly converted key, RSA with the
                // certificate key, and any other name leaves the result at -1, which counts as
                // failure.
                if (!"SM2".equals(AsyNameAlg) && !"THRESHOLD".equals(AsyNameAlg)) {
                    if ("RSA".equals(AsyNameAlg)) {
                        verifySignResult = this.cryptoDevice.rsaVerify(signer_public_key, signer_public_key_length.intValue(), hashData32, hashLen, decodeSignature, decodeSignatureLen);
                    }
                } else {
                    verifySignResult = this.cryptoDevice.eccVerify(verifyPublicKey, verifyPublicKeyLen, hashData32, hashLen, decodeSignature, decodeSignatureLen);
                }
                // The stage returns to 10 as soon as a verify call has been made, whatever its
                // result.
                this.verifyStage = 10;
                ApiHelper.logInfo("-------验证签名--------->", "---摘要值Base64-->>" + ApiHelper.base64Encode(hashData32));
                ApiHelper.logInfo("-------验证签名--------->", "---摘要值-->>" + Arrays.toString(hashData32));
                ApiHelper.logInfo("-------验证签名--------->", "---摘要长度-->>" + hashLen);
                ApiHelper.logInfo("-------验证签名--------->", "---公钥Base64-->>" + ApiHelper.base64Encode(verifyPublicKey));
                ApiHelper.logInfo("-------验证签名--------->", "---公钥-->>" + Arrays.toString(verifyPublicKey));
                ApiHelper.logInfo("-------验证签名--------->", "---公钥长度-->>" + verifyPublicKeyLen);
                ApiHelper.logInfo("-------验证签名--------->", "---签名值Base64-->>" + ApiHelper.base64Encode(decodeSignature));
                ApiHelper.logInfo("-------验证签名--------->", "---签名值-->>" + Arrays.toString(decodeSignature));
                ApiHelper.logInfo("-------验证签名--------->", "---签名值长度-->>" + decodeSignatureLen);
                ApiHelper.logInfo("----签名验证---->>>", "----验签结果---->>" + verifySignResult);
                // Success closes the handle and logs at level 1, since the code has just been set
                // to SAR_OK.
                if (verifySignResult == 0) {
                    ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;
                    this.cryptoDevice.closeHandle(this.hashHandle);
                    int resultCode = ApiHelper.lastResultCode;
                    String resultDesc = ApiHelper.lastResultDesc;
                    int level = resultCode != ResultCode.SAR_OK.code ? 2 : 1;
                    ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, level, Integer.toString(resultCode, 16), resultDesc);
                    this.operationCode = 0;
                    return true;
                }
            }
            // Reached after a failed digest or a nonzero verify result: the failure is recorded
            // and the digest handle closed before the shared logging.
            ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
            this.cryptoDevice.closeHandle(this.hashHandle);
        }
        // Every path that leaves the labelled block arrives here with a failure code, so the entry
        // is logged at level 2.
        int level2 = ApiHelper.lastResultCode != ResultCode.SAR_OK.code ? 2 : 1;
        ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, level2, Integer.toString(ApiHelper.lastResultCode, 16), ApiHelper.lastResultDesc);
        this.operationCode = 0;
        return false;
    }

    /**
     * Verifies a detached PKCS#7 signature over caller-supplied bytes: decodes the Base64
     * structure, extracts signature and certificate with analyzeDetachedSign, then calls
     * verifyBytesSignature with the external bytes. Null inputs, empty signature data and an
     * unparsable structure set the global status without logging; a Base64 error is logged.
     */
    public boolean verifyP7Bytes(String p7SignData, byte[] inputBytes) {
        this.verifyStage = 30;
        this.operationCode = 26;
        if (p7SignData == null || p7SignData.equals("") || inputBytes == null || p7SignData.equals("")) {
            ApiHelper.lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
            return false;
        }
        byte[] p7Bytes;
        try {
            p7Bytes = Base64.decode(p7SignData, Base64.NO_WRAP);
        } catch (Exception e) {
            ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
            int level = ApiHelper.lastResultCode != ResultCode.SAR_OK.code ? 2 : 1;
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, level, Integer.toString(ApiHelper.lastResultCode, 16), ApiHelper.lastResultDesc);
            return false;
        }
        P7SignDataInfo p7SignDataInfo = this.p7Codec.analyzeDetachedSign(p7Bytes);
        if (p7SignDataInfo != null) {
            ApiHelper.logInfo("----eccSignatureBlob---->", p7SignDataInfo.getSignBlob() + "...");
            ApiHelper.logInfo("----inputData---->", inputBytes + "...");
            ApiHelper.logInfo("----certDataNew---->", p7SignDataInfo.getCert() + "...");
            return verifyBytesSignature(p7SignDataInfo.getSignBlob(), inputBytes, p7SignDataInfo.getCert());
        }
        ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
        ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
        return false;
    }

    /**
     * Byte-input counterpart of verifyRawSignature with the same steps, codes and logging, except
     * that the bytes are hashed exactly as given, since there is no stage-20 Base64 branch.
     */
    public boolean verifyBytesSignature(String signature, byte[] inputData, String cert) {
        if (this.operationCode != 24 && this.operationCode != 26) {
            this.operationCode = 22;
        }
        String AsyNameAlg = ApiHelper.getSignAlgName(this.hashAlgorithmName);
        HashMap<String, Object> params = new HashMap<>();
        params.put("signature", signature);
        params.put("inputData", inputData);
        params.put("cert", cert);
        // 所有失败路径跳出此块后统一记录日志
        verify:
        {
            if (ApiHelper.validateParams(params).getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
                break verify;
            }
            byte[] certBuf;
            try {
                certBuf = Base64.decode(cert, Base64.NO_WRAP);
            } catch (Exception e) {
                ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                break verify;
            }
            CertInfo certInfo = this.certParser.parseCert(certBuf);
            if (certInfo.getPublicKey() == null) {
                ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                break verify;
            }
            byte[] signer_public_key;
            try {
                signer_public_key = Base64.decode(certInfo.getPublicKey(), Base64.NO_WRAP);
            } catch (Exception e) {
                ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                break verify;
            }
            Integer signer_public_key_length = signer_public_key.length;
            byte[] verifyPublicKey;
            // Key selection matches verifyRawSignature: buildP10 output for SM3 with SM2 or
            // threshold, the raw key for other SM3 cases, and 100 zero bytes for other digests.
            if (this.hashAlgorithm == 1) {
                if (!"SM2".equals(AsyNameAlg) && !"THRESHOLD".equals(AsyNameAlg)) {
                    verifyPublicKey = signer_public_key;
                } else {
                    String pubKeySM2 = this.certParser.buildP10(this.certHandle, this.signerName, 1, signer_public_key, signer_public_key_length, certInfo.getSubjectCN(), ApiHelper.getAsyAlgCode(this.signAlgorithm), 1);
                    try {
                        verifyPublicKey = Base64.decode(pubKeySM2, Base64.NO_WRAP);
                    } catch (Exception e) {
                        ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                        break verify;
                    }
                }
            } else {
                verifyPublicKey = new byte[100];
            }
            int verifyPublicKeyLen = verifyPublicKey.length;
            int verifySignResult = -1;
            this.hashHandle = 247L;
            // As in the string variant, the threshold algorithm resets the shared static signer ID
            // to 16 bytes.
            if ("THRESHOLD".equals(ApiHelper.getAsyAlgName(this.signAlgorithm))) {
                userId = "1234567812345678".getBytes();
                userIdLength = 16;
            }
            ApiHelper.logInfo("----验证签名--->>>", "---签名者公钥--->>" + Arrays.toString(verifyPublicKey) + "--签名者公钥长度-->>" + verifyPublicKeyLen);
            ApiHelper.logInfo("----验证签名--->>>", "---签名者id--->>" + Arrays.toString(userId) + "--签名者id长度-->>" + userIdLength);
            int initResult = this.cryptoDevice.digestInit(this.hashAlgorithm, verifyPublicKey, verifyPublicKeyLen, userId, userIdLength, this.hashHandle);
            ApiHelper.logInfo("----验证签名--->>>", "---摘要初始化结果--->>" + initResult + "--摘要句柄--" + this.hashHandle);
            if (initResult != 0) {
                ApiHelper.lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
                break verify;
            }
            byte[] hashData = new byte[2048];
            Integer hashDataLen = 252;
            // The caller's bytes are hashed unchanged.
            int hashDigestResult = this.cryptoDevice.digest(this.hashHandle, inputData, inputData.length, hashData, hashDataLen);
            if (hashDigestResult == 0) {
                byte[] hashData32 = new byte[hashDataLen.intValue()];
                System.arraycopy(hashData, 0, hashData32, 0, hashDataLen);
                int hashLen = hashDataLen;
                ApiHelper.logInfo("-----hashData32----->", Base64.encodeToString(hashData32, Base64.NO_WRAP) + "...");
                byte[] decodeSignature;
                try {
                    decodeSignature = Base64.decode(signature, Base64.NO_WRAP);
                } catch (Exception e) {
                    ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
                    break verify;
                }
                ApiHelper.logInfo("-------signature--------->", "---->>>" + signature);
                int decodeSignatureLen = decodeSignature.length;
                // Same branch choice as the string variant; an unrecognised algorithm name keeps
                // -1 and fails.
                if (!"SM2".equals(AsyNameAlg) && !"THRESHOLD".equals(AsyNameAlg)) {
                    if ("RSA".equals(AsyNameAlg)) {
                        verifySignResult = this.cryptoDevice.rsaVerify(signer_public_key, signer_public_key_length.intValue(), hashData32, hashLen, decodeSignature, decodeSignatureLen);
                    }
                } else {
                    verifySignResult = this.cryptoDevice.eccVerify(verifyPublicKey, verifyPublicKeyLen, hashData32, hashLen, decodeSignature, decodeSignatureLen);
                }
                // Verification attempted, so the stage goes back to 10.
                this.verifyStage = 10;
                ApiHelper.logInfo("-------验证签名--------->", "---摘要值Base64-->>" + ApiHelper.base64Encode(hashData32));
                ApiHelper.logInfo("-------验证签名--------->", "---摘要值-->>" + Arrays.toString(hashData32));
                ApiHelper.logInfo("-------验证签名--------->", "---摘要长度-->>" + hashLen);
                ApiHelper.logInfo("-------验证签名--------->", "---公钥Base64-->>" + ApiHelper.base64Encode(verifyPublicKey));
                ApiHelper.logInfo("-------验证签名--------->", "---公钥-->>" + Arrays.toString(verifyPublicKey));
                ApiHelper.logInfo("-------验证签名--------->", "---公钥长度-->>" + verifyPublicKeyLen);
                ApiHelper.logInfo("-------验证签名--------->", "---签名值Base64-->>" + ApiHelper.base64Encode(decodeSignature));
                ApiHelper.logInfo("-------验证签名--------->", "---签名值-->>" + Arrays.toString(decodeSignature));
                ApiHelper.logInfo("-------验证签名--------->", "---签名值长度-->>" + decodeSignatureLen);
                ApiHelper.logInfo("----签名验证---->>>", "----验签结果---->>" + verifySignResult);
                // Success closes the handle, logs at level 1 and resets the operation code before
                // returning true.
                if (verifySignResult == 0) {
                    ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;
                    this.cryptoDevice.closeHandle(this.hashHandle);
                    int resultCode = ApiHelper.lastResultCode;
                    String resultDesc = ApiHelper.lastResultDesc;
                    int level = resultCode != ResultCode.SAR_OK.code ? 2 : 1;
                    ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, level, Integer.toString(resultCode, 16), resultDesc);
                    this.operationCode = 0;
                    return true;
                }
            }
            // Digest or verify failure: record the failure and close the handle before falling
            // through to the shared log.
            ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
            this.cryptoDevice.closeHandle(this.hashHandle);
        }
        int level2 = ApiHelper.lastResultCode != ResultCode.SAR_OK.code ? 2 : 1;
        ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, level2, Integer.toString(ApiHelper.lastResultCode, 16), ApiHelper.lastResultDesc);
        this.operationCode = 0;
        return false;
    }

    /**
     * Synchronous mode-2 (attached PKCS#7) signature of a string. Unlike signText, a validator
     * failure keeps the validator's own code and writes it to the global status, and every error
     * path returns a result copied from the global status.
     */
    public SignResultVo signTextMode2(String inputText, String pin) {
        this.operationCode = 23;
        this.signMode = 2;
        SignResultVo signResultVo = new SignResultVo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputText);
        params.put("pin", pin);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
        } else {
            SignResultVo signResultVo2 = checkCertImported();
            if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = signResultVo2.getResultCode();
                ApiHelper.lastResultDesc = signResultVo2.getResultDesc();
                ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
                return signResultVo2;
            }
            PinResultVo pinResultVo = ((CertPinManager) this.pinVerifier).verifyPin(pin, 0);
            if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = pinResultVo.getResultCode();
                ApiHelper.lastResultDesc = pinResultVo.getResultDesc();
            } else {
                return signWithPinResult(inputText, null, pinResultVo);
            }
        }
        // The result mirrors ApiHelper.lastResultCode and lastResultDesc as set by the failing
        // step above.
        signResultVo.setResultCode(ApiHelper.lastResultCode);
        signResultVo.setResultDesc(ApiHelper.lastResultDesc);
        return signResultVo;
    }

    /**
     * Synchronous mode-2 signature of bytes; the same steps as signTextMode2.
     */
    public SignResultVo signBytesMode2(byte[] inputBytes, String pin) {
        this.operationCode = 23;
        this.signMode = 2;
        SignResultVo signResultVo = new SignResultVo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputBytes);
        params.put("pin", pin);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
        } else {
            SignResultVo signResultVo2 = checkCertImported();
            if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = signResultVo2.getResultCode();
                ApiHelper.lastResultDesc = signResultVo2.getResultDesc();
                ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
                return signResultVo2;
            }
            PinResultVo pinResultVo = ((CertPinManager) this.pinVerifier).verifyPin(pin, 0);
            if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = pinResultVo.getResultCode();
                ApiHelper.lastResultDesc = pinResultVo.getResultDesc();
            } else {
                // The empty text is ignored because the bytes are non-null; the bytes rebuilt as a
                // string become the content of the PKCS#7 structure.
                return signWithPinResult("", inputBytes, pinResultVo);
            }
        }
        signResultVo.setResultCode(ApiHelper.lastResultCode);
        signResultVo.setResultDesc(ApiHelper.lastResultDesc);
        return signResultVo;
    }

    /**
     * Copies signResult's code and description into the global status and writes a level-2 log
     * entry only when the code is not SAR_OK, so successful signatures are not logged here.
     */
    public final void reportResult() {
        int resultCode = this.signResult.getResultCode();
        String resultDesc = this.signResult.getResultDesc();
        ApiHelper.lastResultCode = resultCode;
        ApiHelper.lastResultDesc = resultDesc;
        if (resultCode != ResultCode.SAR_OK.code) {
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(resultCode, 16), resultDesc);
        }
    }

    /**
     * Mode-1 signature of a string using CertPinManager.checkPin instead of the interactive check,
     * and it manages the cached PIN. After a successful signature the PIN is kept with flag "WTC"
     * when the PIN result says its cache is not effective; otherwise the flag is cleared.
     */
    public void signTextCached(final String inputData, final SignDataCallBack callBack) {
        this.operationCode = 21;
        this.signMode = 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            this.lastSignResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            this.lastSignResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(this.lastSignResult);
            return;
        }
        SignResultVo signResultVo2 = checkCertImported();
        if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo2);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                        SignResultVo signResultTemp = SignSession.this.signWithPinResult(inputData, null, pinResultVo);
                        if (signResultTemp.getResultCode() == ResultCode.SAR_OK.code) {
                            // The cache fields change only when signing succeeded; a failed
                            // signature leaves them as they were.
                            if (!pinResultVo.isCacheEffective()) {
                                SignSession.this.cacheFlag = "WTC";
                                SignSession.this.cachedPin = pinResultVo.getSetPin();
                            } else {
                                SignSession.this.cacheFlag = "";
                            }
                        }
                        callBack.signDataCallBack(signResultTemp);
                        return;
                    }
                    // A PIN failure gets a fresh result object, so lastSignResult is not changed;
                    // the callback runs before the log entry is written.
                    SignResultVo signResultVo3 = new SignResultVo();
                    signResultVo3.setResultCode(pinResultVo.getResultCode());
                    signResultVo3.setResultDesc(pinResultVo.getResultDesc());
                    callBack.signDataCallBack(signResultVo3);
                    ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                }
            });
        }
    }

    /**
     * Byte-input twin of signTextCached; the callback passes "" as text and the array as data,
     * with the same caching rules.
     */
    public void signBytesCached(final byte[] inputData, final SignDataCallBack callBack) {
        this.operationCode = 21;
        this.signMode = 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            this.lastSignResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            this.lastSignResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(this.lastSignResult);
            return;
        }
        SignResultVo signResultVo2 = checkCertImported();
        if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo2);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                        SignResultVo signResultTemp = SignSession.this.signWithPinResult("", inputData, pinResultVo);
                        if (signResultTemp.getResultCode() == ResultCode.SAR_OK.code) {
                            if (!pinResultVo.isCacheEffective()) {
                                SignSession.this.cacheFlag = "WTC";
                                SignSession.this.cachedPin = pinResultVo.getSetPin();
                            } else {
                                SignSession.this.cacheFlag = "";
                            }
                        }
                        callBack.signDataCallBack(signResultTemp);
                        return;
                    }
                    SignResultVo signResultVo3 = new SignResultVo();
                    signResultVo3.setResultCode(pinResultVo.getResultCode());
                    signResultVo3.setResultDesc(pinResultVo.getResultDesc());
                    callBack.signDataCallBack(signResultVo3);
                    ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                }
            });
        }
    }

    /**
     * Looks the container up by name and password; only a non-null record whose isCertImport
     * equals 1 counts as present. Example: a record with isCertImport 0, or no record, yields
     * SAR_CERT_NOT_FOUNT.
     */
    public final SignResultVo checkCertImported() {
        SignResultVo signResultVo = new SignResultVo();
        ContainerInfo containerInfo = this.containerStore.queryContainerInfo(this.containerName, this.containerPassword);
        if (containerInfo != null && containerInfo.getIsCertImport() == 1) {
            signResultVo.setResultCode(ResultCode.SAR_OK.code);
            signResultVo.setResultDesc(ResultCode.SAR_OK.description);
        } else {
            signResultVo.setResultCode(ResultCode.SAR_CERT_NOT_FOUNT.code);
            signResultVo.setResultDesc(ResultCode.SAR_CERT_NOT_FOUNT.description);
        }
        return signResultVo;
    }

    /**
     * Synchronous mode-3 (detached PKCS#7 via packSignature) signature of a string with operation
     * code 25; error handling follows signTextMode2.
     */
    public SignResultVo signTextMode3(String inputText, String pin) {
        this.operationCode = 25;
        this.signMode = 3;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputText);
        params.put("pin", pin);
        ResultVo resultVo = ApiHelper.validateParams(params);
        SignResultVo signResultVo = new SignResultVo();
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
        } else {
            SignResultVo signResultVo2 = checkCertImported();
            if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = signResultVo2.getResultCode();
                ApiHelper.lastResultDesc = signResultVo2.getResultDesc();
                ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
                return signResultVo2;
            }
            PinResultVo pinResultVo = ((CertPinManager) this.pinVerifier).verifyPin(pin, 0);
            if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = pinResultVo.getResultCode();
                ApiHelper.lastResultDesc = pinResultVo.getResultDesc();
            } else {
                return signWithPinResult(inputText, null, pinResultVo);
            }
        }
        signResultVo.setResultCode(ApiHelper.lastResultCode);
        signResultVo.setResultDesc(ApiHelper.lastResultDesc);
        return signResultVo;
    }

    /**
     * Synchronous mode-3 signature of bytes; signWithPinResult gets null text, so the detached
     * structure is built over the bytes rebuilt as a string.
     */
    public SignResultVo signBytesMode3(byte[] inputBytes, String pin) {
        this.operationCode = 25;
        this.signMode = 3;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputBytes);
        params.put("pin", pin);
        ResultVo resultVo = ApiHelper.validateParams(params);
        SignResultVo signResultVo = new SignResultVo();
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
        } else {
            SignResultVo signResultVo2 = checkCertImported();
            if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = signResultVo2.getResultCode();
                ApiHelper.lastResultDesc = signResultVo2.getResultDesc();
                ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
                return signResultVo2;
            }
            PinResultVo pinResultVo = ((CertPinManager) this.pinVerifier).verifyPin(pin, 0);
            if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code) {
                ApiHelper.lastResultCode = pinResultVo.getResultCode();
                ApiHelper.lastResultDesc = pinResultVo.getResultDesc();
            } else {
                return signWithPinResult(null, inputBytes, pinResultVo);
            }
        }
        signResultVo.setResultCode(ApiHelper.lastResultCode);
        signResultVo.setResultDesc(ApiHelper.lastResultDesc);
        return signResultVo;
    }

    /**
     * Asynchronous mode-2 signature of a string with the interactive PIN check. Unlike
     * signTextAsync, the callback works on a local result, so lastSignResult is not replaced after
     * a successful signature.
     */
    public void signTextAsyncMode2(final String inputData, final SignDataCallBack callBack) {
        this.operationCode = 23;
        this.signMode = 2;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            this.lastSignResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            this.lastSignResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(this.lastSignResult);
            return;
        }
        SignResultVo signResultVo = checkCertImported();
        if (signResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo.getResultCode(), 16), signResultVo.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPinInteractive(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    // A fresh object per callback keeps a PIN failure from overwriting any earlier
                    // result.
                    SignResultVo signResultTemp = new SignResultVo();
                    if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                        signResultTemp = SignSession.this.signWithPinResult(inputData, null, pinResultVo);
                    } else {
                        signResultTemp.setResultCode(pinResultVo.getResultCode());
                        signResultTemp.setResultDesc(pinResultVo.getResultDesc());
                        ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                    }
                    callBack.signDataCallBack(signResultTemp);
                }
            });
        }
    }

    /**
     * Asynchronous mode-2 signature of bytes; same flow as signTextAsyncMode2 with null text.
     */
    public void signBytesAsyncMode2(final byte[] inputData, final SignDataCallBack callBack) {
        this.operationCode = 23;
        this.signMode = 2;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            this.lastSignResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            this.lastSignResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(this.lastSignResult);
            return;
        }
        SignResultVo signResultVo = checkCertImported();
        if (signResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo.getResultCode(), 16), signResultVo.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPinInteractive(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    SignResultVo signResultTemp = new SignResultVo();
                    if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                        signResultTemp = SignSession.this.signWithPinResult(null, inputData, pinResultVo);
                    } else {
                        signResultTemp.setResultCode(pinResultVo.getResultCode());
                        signResultTemp.setResultDesc(pinResultVo.getResultDesc());
                        ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                    }
                    callBack.signDataCallBack(signResultTemp);
                }
            });
        }
    }

    /**
     * Mode-2 signature of a string with the non-interactive PIN check and the same caching rules
     * as signTextCached. Input errors are returned in a fresh object instead of lastSignResult.
     */
    public void signTextAsyncCached(final String inputData, final SignDataCallBack callBack) {
        this.operationCode = 23;
        this.signMode = 2;
        SignResultVo signResultVo = new SignResultVo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            signResultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            signResultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(signResultVo);
            return;
        }
        SignResultVo signResultVo2 = checkCertImported();
        if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo2);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                        SignResultVo signResultTemp = SignSession.this.signWithPinResult(inputData, null, pinResultVo);
                        if (signResultTemp.getResultCode() == ResultCode.SAR_OK.code) {
                            // The PIN and "WTC" flag are stored only after a successful signature
                            // whose PIN result reports the cache as not effective.
                            if (!pinResultVo.isCacheEffective()) {
                                SignSession.this.cacheFlag = "WTC";
                                SignSession.this.cachedPin = pinResultVo.getSetPin();
                            } else {
                                SignSession.this.cacheFlag = "";
                            }
                        }
                        callBack.signDataCallBack(signResultTemp);
                        return;
                    }
                    SignResultVo signResultVo3 = new SignResultVo();
                    signResultVo3.setResultCode(pinResultVo.getResultCode());
                    signResultVo3.setResultDesc(pinResultVo.getResultDesc());
                    callBack.signDataCallBack(signResultVo3);
                    ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                }
            });
        }
    }

    /**
     * Byte-input twin of signTextAsyncCached: mode 2, operation code 23, null text, same caching
     * rules.
     */
    public void signBytesAsyncCached(final byte[] inputData, final SignDataCallBack callBack) {
        this.operationCode = 23;
        this.signMode = 2;
        SignResultVo signResultVo = new SignResultVo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            signResultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            signResultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(signResultVo);
            return;
        }
        SignResultVo signResultVo2 = checkCertImported();
        if (signResultVo2.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo2);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo2.getResultCode(), 16), signResultVo2.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                        SignResultVo signResultTemp = SignSession.this.signWithPinResult(null, inputData, pinResultVo);
                        if (signResultTemp.getResultCode() == ResultCode.SAR_OK.code) {
                            if (!pinResultVo.isCacheEffective()) {
                                SignSession.this.cacheFlag = "WTC";
                                SignSession.this.cachedPin = pinResultVo.getSetPin();
                            } else {
                                SignSession.this.cacheFlag = "";
                            }
                        }
                        callBack.signDataCallBack(signResultTemp);
                        return;
                    }
                    SignResultVo signResultVo3 = new SignResultVo();
                    signResultVo3.setResultCode(pinResultVo.getResultCode());
                    signResultVo3.setResultDesc(pinResultVo.getResultDesc());
                    callBack.signDataCallBack(signResultVo3);
                    ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                }
            });
        }
    }

    /**
     * Verifies a detached PKCS#7 signature over a caller-supplied string. Stage 30 differs from
     * 20, so verifyRawSignature hashes the string's UTF-8 bytes rather than decoding it; null
     * inputs and an unparsable structure set the global status without a log entry.
     */
    public boolean verifyP7Text(String p7SignData, String inputData) {
        this.verifyStage = 30;
        this.operationCode = 26;
        if (p7SignData == null || p7SignData.equals("") || inputData == null || p7SignData.equals("")) {
            ApiHelper.lastResultCode = ResultCode.SAR_IN_DATA_ERR.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_IN_DATA_ERR.description;
            return false;
        }
        byte[] p7Bytes;
        try {
            p7Bytes = Base64.decode(p7SignData, Base64.NO_WRAP);
        } catch (Exception e) {
            ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
            ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
            int level = ApiHelper.lastResultCode != ResultCode.SAR_OK.code ? 2 : 1;
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, level, Integer.toString(ApiHelper.lastResultCode, 16), ApiHelper.lastResultDesc);
            return false;
        }
        P7SignDataInfo p7SignDataInfo = this.p7Codec.analyzeDetachedSign(p7Bytes);
        if (p7SignDataInfo != null) {
            ApiHelper.logInfo("----eccSignatureBlob---->", p7SignDataInfo.getSignBlob() + "...");
            ApiHelper.logInfo("----inputData---->", inputData + "...");
            ApiHelper.logInfo("----certDataNew---->", p7SignDataInfo.getCert() + "...");
            // The external text, not anything embedded in the structure, is what gets hashed and
            // checked.
            return verifyRawSignature(p7SignDataInfo.getSignBlob(), inputData, p7SignDataInfo.getCert());
        }
        ApiHelper.lastResultCode = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.code;
        ApiHelper.lastResultDesc = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.description;
        return false;
    }

    /**
     * Asynchronous mode-3 signature of a string with the interactive PIN check; each callback
     * outcome goes in a local result, leaving lastSignResult for input errors only.
     */
    public void signTextAsyncMode3(final String inputData, final SignDataCallBack callBack) {
        this.operationCode = 25;
        this.signMode = 3;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputData);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            this.lastSignResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            this.lastSignResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(this.lastSignResult);
            return;
        }
        SignResultVo signResultVo = checkCertImported();
        if (signResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo.getResultCode(), 16), signResultVo.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPinInteractive(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    SignResultVo signResultTemp = new SignResultVo();
                    if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                        signResultTemp = SignSession.this.signWithPinResult(inputData, null, pinResultVo);
                    } else {
                        signResultTemp.setResultCode(pinResultVo.getResultCode());
                        signResultTemp.setResultDesc(pinResultVo.getResultDesc());
                        ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                    }
                    callBack.signDataCallBack(signResultTemp);
                }
            });
        }
    }

    /**
     * Asynchronous mode-3 signature of bytes with the interactive PIN check; signWithPinResult
     * gets null text and the byte array.
     */
    public void signBytesAsyncMode3(final byte[] inputBytes, final SignDataCallBack callBack) {
        this.operationCode = 25;
        this.signMode = 3;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputBytes);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            this.lastSignResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            this.lastSignResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(this.lastSignResult);
            return;
        }
        SignResultVo signResultVo = checkCertImported();
        if (signResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo.getResultCode(), 16), signResultVo.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPinInteractive(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    SignResultVo signResultTemp = new SignResultVo();
                    if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                        signResultTemp = SignSession.this.signWithPinResult(null, inputBytes, pinResultVo);
                    } else {
                        signResultTemp.setResultCode(pinResultVo.getResultCode());
                        signResultTemp.setResultDesc(pinResultVo.getResultDesc());
                        ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                    }
                    callBack.signDataCallBack(signResultTemp);
                }
            });
        }
    }

    /**
     * Same steps as signBytesAsyncMode3: operation code 25, mode 3, interactive PIN check and a
     * local result per callback.
     */
    public void signBytesAsyncMode3b(final byte[] inputBytes, final SignDataCallBack callBack) {
        this.operationCode = 25;
        this.signMode = 3;
        HashMap<String, Object> params = new HashMap<>();
        params.put("inputData", inputBytes);
        ResultVo resultVo = ApiHelper.validateParams(params);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {
            this.lastSignResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
            this.lastSignResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
            callBack.signDataCallBack(this.lastSignResult);
            return;
        }
        SignResultVo signResultVo = checkCertImported();
        if (signResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            callBack.signDataCallBack(signResultVo);
            ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag, this.operationCode, 2, Integer.toString(signResultVo.getResultCode(), 16), signResultVo.getResultDesc());
        } else {
            ((CertPinManager) this.pinVerifier).checkPinInteractive(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    SignResultVo signResultTemp = new SignResultVo();
                    if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                        signResultTemp = SignSession.this.signWithPinResult(null, inputBytes, pinResultVo);
                    } else {
                        signResultTemp.setResultCode(pinResultVo.getResultCode());
                        signResultTemp.setResultDesc(pinResultVo.getResultDesc());
                        ApiHelper.addUserLog(SignSession.this.containerName, SignSession.this.containerPassword, SignSession.this.logTag, SignSession.this.operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                    }
                    callBack.signDataCallBack(signResultTemp);
                }
            });
        }
    }

    /**
     * The override has an empty body; digest handles are released only by the closeHandle calls on
     * the signing and verifying paths.
     */
    @Override
    public void finalize() {
    }
}
