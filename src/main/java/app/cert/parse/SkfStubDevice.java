/*
 * Implements CryptoDevice without a device: every int method returns 0, and only digest,
 * enumContainer and enumApplication touch their arguments, by writing into caller arrays. Because
 * both classes implement CryptoDevice, code written against that interface can use this class in
 * place of SoftMethodsDelegate. The constructor fetches MkeyDatabase from ServiceLocator, so
 * ServiceLocator must be usable before construction.
 */
package app.cert.parse;

import app.db.MkeyDatabase;
import app.core.ServiceLocator;
import app.cert.CryptoDevice;
import com.renlelio.mkey.sof.entity.SecureBlockCipherParam;

// Stand-in device whose operations all report success without real work.
public class SkfStubDevice implements CryptoDevice {
    public long sessionIdA = 124578963L;
    public long sessionIdB = 963258147L;
    public MkeyDatabase service;

    /**
     * The service field has no initializer, so the null check always passes here and the lookup
     * runs on every construction.
     */
    public SkfStubDevice() {
        ServiceLocator sl = ServiceLocator.getInstance();
        if (this.service == null) {
            this.service = sl.getMkeyDatabase();
        }
    }

    @Override
    public void finalize() {
    }

    /**
     * Returns 0 and keeps no state, so a later digest call does not depend on this one having run.
     */
    @Override
    public int digestInit(int i, byte[] bArr, int i2, byte[] bArr2, int i3, Long l) {
        return 0;
    }

    /**
     * Returns 0 for any handle, including null, because l is never read.
     */
    @Override
    public int closeHandle(Long l) {
        return 0;
    }

    /**
     * Returns 0 and leaves bArr, bArr2 and the boxed arguments as passed, so a caller reading them
     * afterwards sees its own values.
     */
    @Override
    public int exportEccSessionKey(Long l, int i, byte[] bArr, int i2, byte[] bArr2, Integer num, Long l2) {
        int length = "session_encrypt_data".getBytes().length;
        return 0;
    }

    @Override
    public int decryptInit(Long l, SecureBlockCipherParam secureBlockCipherParam) {
        return 0;
    }

    @Override
    public int unlockPin(Long l, Integer num) {
        return 0;
    }

    @Override
    public int getRemainRetryCount(Long l, Integer num, Integer num2) {
        return 0;
    }

    @Override
    public int deleteContainer(Long l, String str) {
        return 0;
    }

    @Override
    public int importSessionKey(Long l, String str, int i, byte[] bArr, int i2, Long l2) {
        return 0;
    }

    @Override
    public int exportSm1Key(Long l, String str, int i, byte[] bArr, int i2, byte[] bArr2, byte[] bArr3, Integer num) {
        return 0;
    }

    /**
     * bArr keeps whatever the caller put in it; no key bytes are written.
     */
    @Override
    public int genRsaKeyPair(Long l, String str, int i, byte[] bArr, Integer num) {
        int length = "rsa_public_key_blob".getBytes().length;
        return 0;
    }

    /**
     * Any PIN string, including null or empty, gives 0, because str is never read.
     */
    @Override
    public int verifyPin(Long l, String str, Integer num) {
        return 0;
    }

    @Override
    public int createContainer(Long l, String str, Long l2) {
        return 0;
    }

    /**
     * str and str2 are never read, so any pair of strings returns 0 and nothing is stored for a
     * later verifyPin.
     */
    @Override
    public int changePin(Long l, String str, String str2, Integer num) {
        return 0;
    }

    @Override
    public int importEccKeyPair(Long l, String str, byte[] bArr, int i) {
        return 0;
    }

    @Override
    public int importEncryptKeyPair(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, int i3) {
        return 0;
    }

    @Override
    public int thresholdSignDataFull(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3, byte[] bArr4, Integer num) {
        int length = "signature_part_data".getBytes().length;
        return 0;
    }

    @Override
    public int thresholdDecryptFull(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num) {
        int length = "你好".getBytes().length;
        return 0;
    }

    @Override
    public int eccPriKeyOperation(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        int length = "你好".getBytes().length;
        return 0;
    }

    @Override
    public int genEccKeyPair(Long l, String str, byte[] bArr, Integer num) {
        int length = "ecc_public_key_blob".getBytes().length;
        return 0;
    }

    @Override
    public int genThresholdKeyPair(Long l, String str, byte[] bArr, Integer num, byte[] bArr2, Integer num2) {
        int length = "threshold_enveloped_key_blob".getBytes().length;
        return 0;
    }

    /**
     * The certificate bytes are not stored, so a following exportCertificate does not give them
     * back.
     */
    @Override
    public int importCertificate(Long l, boolean z, byte[] bArr, int i) {
        return 0;
    }

    /**
     * bArr is left unchanged rather than filled with certificate data.
     */
    @Override
    public int exportCertificate(Long l, boolean z, byte[] bArr, Integer num) {
        int length = "certifation_data".getBytes().length;
        return 0;
    }

    @Override
    public int decrypt(Long l, byte[] bArr, int i, byte[] bArr2, Integer num) {
        int length = "你好".getBytes().length;
        return 0;
    }

    @Override
    public int enumContainer(Long l, String[] strArr) {
        // Writes one fixed name into slot 0 only, so strArr needs a length of at least 1. An empty
        // array throws ArrayIndexOutOfBoundsException and null throws NullPointerException. Slots
        // after 0 keep their previous contents, and the Long handle is ignored.
        strArr[0] = "container1";
        return 0;
    }

    @Override
    public int deleteApplication(String str) {
        return 0;
    }

    @Override
    public int openApplication(String str, Long l) {
        return 0;
    }

    @Override
    public int createApplication(String str, String str2, int i, int i2, Long l) {
        return 0;
    }

    @Override
    public int initDevice(String str, String str2, String str3) {
        return 0;
    }

    /**
     * Returns 0 for any inputs; the three arrays are never compared.
     */
    @Override
    public int eccVerify(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3) {
        return 0;
    }

    @Override
    public int extEccEncrypt(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num) {
        int length = "encrypt_data".getBytes().length;
        return 0;
    }

    @Override
    public int enumApplication(String[] strArr) {
        // Needs strArr of length at least 2. With length 1, index 0 is set first and then the
        // write to index 1 throws ArrayIndexOutOfBoundsException. Slots from 2 onward keep their
        // old values.
        strArr[0] = "app1";
        strArr[1] = "app2";
        return 0;
    }

    @Override
    public int rsaExportSessionKey(Long l, int i, byte[] bArr, int i2, byte[] bArr2, Integer num, Long l2) {
        int length = "rsa_session_key".getBytes().length;
        return 0;
    }

    @Override
    public int encryptInit(Long l, SecureBlockCipherParam secureBlockCipherParam) {
        return 0;
    }

    @Override
    public int openContainer(Long l, String str, Long l2) {
        return 0;
    }

    @Override
    public int thresholdDecryptFullBySign(Long l, String str, byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num) {
        return 0;
    }

    @Override
    public int eccSignData(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        int length = "signature_data_p1".getBytes().length;
        return 0;
    }

    @Override
    public int exportRsaPublicKey(Long l, boolean z, byte[] bArr, Integer num) {
        int length = "rsa_public_key_data".getBytes().length;
        return 0;
    }

    @Override
    public int digest(Long l, byte[] bArr, int i, byte[] bArr2, Integer num) {
        // Ignores bArr and i and fills all of bArr2 with its own indexes cast to byte, so a 4-byte
        // buffer becomes 0, 1, 2, 3. From index 128 the cast wraps, giving -128, -127 and so on.
        // An empty bArr2 stays empty, null throws NullPointerException, and num is not changed.
        for (int i2 = 0; i2 < bArr2.length; i2++) {
            bArr2[i2] = (byte) i2;
        }
        return 0;
    }

    /**
     * Like eccVerify, returns 0 whatever the signature and data arrays hold.
     */
    @Override
    public int rsaVerify(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3) {
        return 0;
    }

    @Override
    public int extRsaPubKeyOperation(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, Integer num) {
        int length = "encrypt_data".getBytes().length;
        return 0;
    }

    @Override
    public int rsaPriKeyOperation(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        int length = "你好".getBytes().length;
        return 0;
    }

    @Override
    public int exportEccPublicKey(Long l, boolean z, byte[] bArr, Integer num) {
        int length = "ecc_public_key".getBytes().length;
        return 0;
    }

    @Override
    public int encrypt(Long l, byte[] bArr, int i, byte[] bArr2, Integer num) {
        int length = "encrypt_data".getBytes().length;
        return 0;
    }

    @Override
    public int rsaSignData(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        int length = "rsa_signature_data".getBytes().length;
        return 0;
    }

    @Override
    public int thresholdDecryptPart(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        int length = "你好".getBytes().length;
        return 0;
    }

    @Override
    public int thresholdSignDataPart(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        int length = "signature_part_data".getBytes().length;
        return 0;
    }

    @Override
    public int thresholdDecryptPartBySign(Long l, String str, byte[] bArr, int i, byte[] bArr2, Integer num) {
        return 0;
    }
}
