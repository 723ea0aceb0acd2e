/*
 * Declares the SKF device calls the SDK makes. They cover device and application management,
 * container handling, and key pair generation, import and export. They also cover signing,
 * private-key and external public-key operations, symmetric encryption and digest, and threshold
 * operations that work on split keys. Every method reports success only through its int status,
 * which callers compare with PinResultCode values such as SAR_OK, while data comes back through
 * the passed buffers and boxed arguments.
 */
package app.cert;

import com.renlelio.mkey.sof.entity.SecureBlockCipherParam;

/**
 * SKF soft device: every call returns the device status (0 = SAR_OK); boxed Integer/Long arguments are out-parameters.
 * Implemented by SoftMethodsDelegate (real) and SkfStubDevice.
 */
public interface CryptoDevice {
    void finalize();
    /**
     * Takes its Long last rather than first, so, like the external verify and encrypt calls, it
     * needs no opened application or container.
     */
    int digestInit(int i, byte[] bArr, int i2, byte[] bArr2, int i3, Long l);
    int closeHandle(Long l);
    int exportEccSessionKey(Long l, int i, byte[] bArr, int i2, byte[] bArr2, Integer num, Long l2);
    /**
     * In SKF an Init call like this one sets up cipher state on the key handle that the matching
     * encrypt or decrypt call then uses, so it must come first.
     */
    int decryptInit(Long l, SecureBlockCipherParam secureBlockCipherParam);
    int unlockPin(Long l, Integer num);
    int getRemainRetryCount(Long l, Integer num, Integer num2);
    int deleteContainer(Long l, String str);
    int importSessionKey(Long l, String str, int i, byte[] bArr, int i2, Long l2);
    int exportSm1Key(Long l, String str, int i, byte[] bArr, int i2, byte[] bArr2, byte[] bArr3, Integer num);
    int genRsaKeyPair(Long l, String str, int i, byte[] bArr, Integer num);
    int verifyPin(Long l, String str, Integer num);
    int createContainer(Long l, String str, Long l2);
    int changePin(Long l, String str, String str2, Integer num);
    int importEccKeyPair(Long l, String str, byte[] bArr, int i);
    int importEncryptKeyPair(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, int i3);
    /**
     * The Full threshold variants take two more input buffers and lengths than the matching Part
     * variants further down.
     */
    int thresholdSignDataFull(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3, byte[] bArr4, Integer num);
    int thresholdDecryptFull(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num);
    int eccPriKeyOperation(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num);
    int genEccKeyPair(Long l, String str, byte[] bArr, Integer num);
    int genThresholdKeyPair(Long l, String str, byte[] bArr, Integer num, byte[] bArr2, Integer num2);
    /**
     * In SKF this boolean picks the certificate of the signing key pair (true) or the encryption
     * key pair (false); the certificate export and public-key export calls take the same flag.
     */
    int importCertificate(Long l, boolean z, byte[] bArr, int i);
    int exportCertificate(Long l, boolean z, byte[] bArr, Integer num);
    int decrypt(Long l, byte[] bArr, int i, byte[] bArr2, Integer num);
    int enumContainer(Long l, String[] strArr);
    /**
     * deleteApplication, openApplication, createApplication, initDevice and enumApplication take
     * no leading Long, so they work on the device before any application is open.
     */
    int deleteApplication(String str);
    /**
     * openApplication, openContainer and createContainer take their Long as the last argument,
     * unlike most calls here where the Long comes first.
     */
    int openApplication(String str, Long l);
    int createApplication(String str, String str2, int i, int i2, Long l);
    int initDevice(String str, String str2, String str3);
    /**
     * These external-key calls work only on the byte arrays passed in and take no handle at all.
     */
    int eccVerify(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3);
    int extEccEncrypt(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num);
    int enumApplication(String[] strArr);
    int rsaExportSessionKey(Long l, int i, byte[] bArr, int i2, byte[] bArr2, Integer num, Long l2);
    int encryptInit(Long l, SecureBlockCipherParam secureBlockCipherParam);
    int openContainer(Long l, String str, Long l2);
    int thresholdDecryptFullBySign(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num);
    int eccSignData(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num);
    int exportRsaPublicKey(Long l, boolean z, byte[] bArr, Integer num);
    int digest(Long l, byte[] bArr, int i, byte[] bArr2, Integer num);
    int rsaVerify(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3);
    int extRsaPubKeyOperation(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num);
    int rsaPriKeyOperation(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num);
    int exportEccPublicKey(Long l, boolean z, byte[] bArr, Integer num);
    int encrypt(Long l, byte[] bArr, int i, byte[] bArr2, Integer num);
    int rsaSignData(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num);
    int thresholdDecryptPart(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num);
    int thresholdSignDataPart(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num);
    int thresholdDecryptPartBySign(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num);
}
