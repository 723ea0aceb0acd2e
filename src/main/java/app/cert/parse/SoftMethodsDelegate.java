/*
 * Adapts the CryptoDevice interface to SoftMethods. Each int method makes one call to the matching
 * SoftMethods method and returns its int result unchanged, so callers see the soft library's own
 * return codes. Arguments go through in the same order, with initDevice the only exception. The
 * constructor fetches the MkeyDatabase and the SoftMethods instance, and every later call reuses
 * that one instance.
 */
package app.cert.parse;

import app.db.MkeyDatabase;
import app.core.ServiceLocator;
import app.cert.CryptoDevice;
import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.mkey.sof.entity.SecureBlockCipherParam;

public class SoftMethodsDelegate implements CryptoDevice {
    public MkeyDatabase device;
    /**
     * Taken from SoftMethods.getInstance() at construction. Every CryptoDevice call below goes
     * through this public reference, so replacing it redirects all later calls.
     */
    public SoftMethods softMethods;

    public SoftMethodsDelegate() {
        ServiceLocator sl = ServiceLocator.getInstance();
        // The field has no initializer, so this check is always true at construction and the
        // ServiceLocator lookup always runs.
        if (this.device == null) {
            this.device = sl.getMkeyDatabase();
        }
        this.softMethods = SoftMethods.getInstance();
    }

    /**
     * Empty, so it neither calls closeHandle nor releases SoftMethods; handles stay open until
     * closeHandle is called on them.
     */
    @Override
    public void finalize() {
    }

    /**
     * Unlike most methods here, the Long handle comes last, and it is passed in that same last
     * position to SKFDigestInit.
     */
    @Override
    public int digestInit(int i, byte[] bArr, int i2, byte[] bArr2, int i3, Long l) {
        return this.softMethods.SKFDigestInit(i, bArr, i2, bArr2, i3, l);
    }

    @Override
    public int closeHandle(Long l) {
        return this.softMethods.SKFCloseHandle(l);
    }

    /**
     * The Integer and Long arguments are handed on as they are, and nothing is checked before the
     * call.
     */
    @Override
    public int exportEccSessionKey(Long l, int i, byte[] bArr, int i2, byte[] bArr2, Integer num, Long l2) {
        return this.softMethods.SKFECCExportSessionKey(l, i, bArr, i2, bArr2, num, l2);
    }

    @Override
    public int decryptInit(Long l, SecureBlockCipherParam secureBlockCipherParam) {
        return this.softMethods.SKFDecryptInit(l, secureBlockCipherParam);
    }

    @Override
    public int unlockPin(Long l, Integer num) {
        return this.softMethods.SKFUnlockPIN(l, num);
    }

    @Override
    public int getRemainRetryCount(Long l, Integer num, Integer num2) {
        return this.softMethods.SKFGetRemainRetryCount(l, num, num2);
    }

    @Override
    public int deleteContainer(Long l, String str) {
        return this.softMethods.SKFDeleteContainer(l, str);
    }

    @Override
    public int importSessionKey(Long l, String str, int i, byte[] bArr, int i2, Long l2) {
        return this.softMethods.SKFImportSessionKey(l, str, i, bArr, i2, l2);
    }

    /**
     * Maps to SM1ExportKey, the only call in this class without the SKF prefix. All eight
     * arguments go through in order.
     */
    @Override
    public int exportSm1Key(Long l, String str, int i, byte[] bArr, int i2, byte[] bArr2, byte[] bArr3, Integer num) {
        return this.softMethods.SM1ExportKey(l, str, i, bArr, i2, bArr2, bArr3, num);
    }

    @Override
    public int genRsaKeyPair(Long l, String str, int i, byte[] bArr, Integer num) {
        return this.softMethods.SKFGenRSAKeyPair(l, str, i, bArr, num);
    }

    /**
     * The PIN string goes to SKFVerifyPIN as given, with no null or length check here, so how
     * empty or null PINs are handled is up to SoftMethods.
     */
    @Override
    public int verifyPin(Long l, String str, Integer num) {
        return this.softMethods.SKFVerifyPIN(l, str, num);
    }

    @Override
    public int createContainer(Long l, String str, Long l2) {
        return this.softMethods.SKFCreateContainer(l, str, l2);
    }

    /**
     * Old and new PIN strings are forwarded in the order received, without comparing them or
     * checking them here.
     */
    @Override
    public int changePin(Long l, String str, String str2, Integer num) {
        return this.softMethods.SKFChangePIN(l, str, str2, num);
    }

    @Override
    public int importEccKeyPair(Long l, String str, byte[] bArr, int i) {
        return this.softMethods.SKFImportECCKeyPair(l, str, bArr, i);
    }

    @Override
    public int importEncryptKeyPair(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, int i3) {
        return this.softMethods.SKFImportEncryptKeyPair(l, str, bArr, i, bArr2, i2, i3);
    }

    /**
     * All ten arguments are forwarded in order. This wrapper adds no check on the arrays or on the
     * int values beside them, so any mismatch is left to SoftMethods.
     */
    @Override
    public int thresholdSignDataFull(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3, byte[] bArr4, Integer num) {
        return this.softMethods.SKFThresholdSignDataFull(l, str, bArr, i, bArr2, i2, bArr3, i3, bArr4, num);
    }

    @Override
    public int thresholdDecryptFull(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num) {
        return this.softMethods.SKFThresholdDecryptFull(l, str, bArr, i, bArr2, i2, bArr3, num);
    }

    @Override
    public int eccPriKeyOperation(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFECCPriKeyOperation(l, str, bArr, i, bArr2, num);
    }

    @Override
    public int genEccKeyPair(Long l, String str, byte[] bArr, Integer num) {
        return this.softMethods.SKFGenECCKeyPair(l, str, bArr, num);
    }

    @Override
    public int genThresholdKeyPair(Long l, String str, byte[] bArr, Integer num, byte[] bArr2, Integer num2) {
        return this.softMethods.SKFGenThresholdKeyPair(l, str, bArr, num, bArr2, num2);
    }

    @Override
    public int importCertificate(Long l, boolean z, byte[] bArr, int i) {
        return this.softMethods.SKFImportCertificate(l, z, bArr, i);
    }

    @Override
    public int exportCertificate(Long l, boolean z, byte[] bArr, Integer num) {
        return this.softMethods.SKFExportCertificate(l, z, bArr, num);
    }

    @Override
    public int decrypt(Long l, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFDecrypt(l, bArr, i, bArr2, num);
    }

    /**
     * strArr is handed to SKFEnumContainer unchanged; what it holds afterwards depends on
     * SoftMethods alone.
     */
    @Override
    public int enumContainer(Long l, String[] strArr) {
        return this.softMethods.SKFEnumContainer(l, strArr);
    }

    @Override
    public int deleteApplication(String str) {
        return this.softMethods.SKFDeleteApplication(str);
    }

    @Override
    public int openApplication(String str, Long l) {
        return this.softMethods.SKFOpenApplication(str, l);
    }

    @Override
    public int createApplication(String str, String str2, int i, int i2, Long l) {
        return this.softMethods.SKFCreateApplication(str, str2, i, i2, l);
    }

    // Only the second argument is passed on to the soft device.
    @Override
    public int initDevice(String str, String str2, String str3) {
        return this.softMethods.SKFInitDevice(str2);
    }

    @Override
    public int eccVerify(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3) {
        return this.softMethods.SKFECCVerify(bArr, i, bArr2, i2, bArr3, i3);
    }

    @Override
    public int extEccEncrypt(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num) {
        return this.softMethods.SKFExtECCEncrypt(bArr, i, bArr2, i2, bArr3, num);
    }

    /**
     * The same pass-through applies here: the array is not sized or cleared before the call.
     */
    @Override
    public int enumApplication(String[] strArr) {
        return this.softMethods.SKFEnumApplication(strArr);
    }

    @Override
    public int rsaExportSessionKey(Long l, int i, byte[] bArr, int i2, byte[] bArr2, Integer num, Long l2) {
        return this.softMethods.SKFRSAExportSessionKey(l, i, bArr, i2, bArr2, num, l2);
    }

    @Override
    public int encryptInit(Long l, SecureBlockCipherParam secureBlockCipherParam) {
        return this.softMethods.SKFEncryptInit(l, secureBlockCipherParam);
    }

    @Override
    public int openContainer(Long l, String str, Long l2) {
        return this.softMethods.SKFOpenContainer(l, str, l2);
    }

    /**
     * Forwards to SKFThresholdDecryptFullBysign, spelled with a lowercase s. The argument list
     * matches thresholdDecryptFull one for one.
     */
    @Override
    public int thresholdDecryptFullBySign(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num) {
        return this.softMethods.SKFThresholdDecryptFullBysign(l, str, bArr, i, bArr2, i2, bArr3, num);
    }

    @Override
    public int eccSignData(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFECCSignData(l, str, bArr, i, bArr2, num);
    }

    @Override
    public int exportRsaPublicKey(Long l, boolean z, byte[] bArr, Integer num) {
        return this.softMethods.SKFExportRSAPublicKey(l, z, bArr, num);
    }

    /**
     * The output buffer is filled, if at all, by SKFDigest; SkfStubDevice instead writes index
     * bytes into it.
     */
    @Override
    public int digest(Long l, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFDigest(l, bArr, i, bArr2, num);
    }

    @Override
    public int rsaVerify(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3) {
        return this.softMethods.SKFRSAVerify(bArr, i, bArr2, i2, bArr3, i3);
    }

    @Override
    public int extRsaPubKeyOperation(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num) {
        return this.softMethods.SKFExtRSAPubKeyOperation(bArr, i, bArr2, i2, bArr3, num);
    }

    @Override
    public int rsaPriKeyOperation(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFRSAPriKeyOperation(l, str, bArr, i, bArr2, num);
    }

    @Override
    public int exportEccPublicKey(Long l, boolean z, byte[] bArr, Integer num) {
        return this.softMethods.SKFExportECCPublicKey(l, z, bArr, num);
    }

    @Override
    public int encrypt(Long l, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFEncrypt(l, bArr, i, bArr2, num);
    }

    @Override
    public int rsaSignData(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFRSASignData(l, str, bArr, i, bArr2, num);
    }

    @Override
    public int thresholdDecryptPart(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFThresholdDecryptPart(l, str, bArr, i, bArr2, num);
    }

    @Override
    public int thresholdSignDataPart(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFThresholdSignDataPart(l, str, bArr, i, bArr2, num);
    }

    /**
     * Same argument list as thresholdDecryptPart, forwarded to the Bysign variant.
     */
    @Override
    public int thresholdDecryptPartBySign(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return this.softMethods.SKFThresholdDecryptPartBysign(l, str, bArr, i, bArr2, num);
    }
}
