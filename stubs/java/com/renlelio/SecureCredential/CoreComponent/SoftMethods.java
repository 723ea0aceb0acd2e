/*
 * Replacement of the vendor's native soft-key library class com.renlelio.SecureCredential.CoreComponent.SoftMethods
 * (a JNI wrapper whose .so is not available), written from the project's callers (app.cert.parse.SoftMethodsDelegate,
 * ASN1Methods). Only the called members exist. The work is done on BouncyCastle: SM2 / RSA keys in containers,
 * SM3 / SHA digests, SM2 / RSA sign, verify, encrypt, decrypt, session keys with SM4 / AES / DES / 3DES, and the
 * device state (applications, PINs with retry counts and locks, containers, keys, certificates) kept in a file in
 * the directory given to SKFInitDevice, so it outlives a restart. Like the native library, results go back through
 * the caller's boxed Integer / Long objects; the JVM needs --add-opens java.base/java.lang=ALL-UNNAMED.
 * Threshold (two-party SM2) keys keep the client's share here, the server's share stays with the CA server
 * (stubserver.CaBackend). SM1 is not provided: those calls answer SAR_NOTSUPPORTYETERR.
 */
package com.renlelio.SecureCredential.CoreComponent;

import com.renlelio.mkey.sof.entity.SecureBlockCipherParam;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.DefaultBufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import static com.renlelio.SecureCredential.CoreComponent.SkfSupport.*;

public class SoftMethods {

    private static SoftMethods instance;

    /** Device state: "app.NAME.pin/.max/.remain", "con.APP|NAME.on/.sign/.enc/.signCert/.encCert". */
    private final Properties db = new Properties();
    private File store;
    private final Map<Long, Object> handles = new HashMap<>();
    private long nextHandle = 0x10000;

    private static final class AppH { final String app; AppH(String a) { app = a; } }
    private static final class ConH { final String app, con; ConH(String a, String c) { app = a; con = c; } }
    private static final class HashH { final Digest d; HashH(Digest d) { this.d = d; } }
    private static final class KeyH { final int alg; final byte[] key; byte[] iv; int pad = 1; KeyH(int a, byte[] k) { alg = a; key = k; } }

    public static synchronized SoftMethods getInstance() {
        if (instance == null) instance = new SoftMethods();
        return instance;
    }

    // ================================================================ device, applications, PIN

    /** Opens (or creates) the device store in the given directory. */
    public synchronized int SKFInitDevice(String dir) {
        if (dir == null || dir.isEmpty()) return SAR_INVALIDPARAMERR;
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs()) return SAR_FILEERR;
        store = new File(d, "softkey_device.properties");
        db.clear();
        if (store.exists()) {
            try (InputStream in = new FileInputStream(store)) {
                db.load(in);
            } catch (Exception e) {
                return SAR_FILEERR;
            }
        }
        return SAR_OK;
    }

    private int save() {
        try (OutputStream o = new FileOutputStream(store)) {
            db.store(o, "soft key device");
            return SAR_OK;
        } catch (Exception e) {
            return SAR_FILEERR;
        }
    }

    private long newHandle(Object o, Long box) {
        long h = nextHandle++;
        handles.put(h, o);
        out(box, h);
        return h;
    }

    private boolean appExists(String app) {
        return app != null && db.getProperty("app." + app + ".pin") != null;
    }

    /** App name for an application handle or a container handle. */
    private String appOf(Long h) {
        Object o = h == null ? null : handles.get(h);
        if (o instanceof AppH) return ((AppH) o).app;
        if (o instanceof ConH) return ((ConH) o).app;
        return null;
    }

    private ConH con(Long h) {
        Object o = h == null ? null : handles.get(h);
        return o instanceof ConH && db.getProperty(key((ConH) o, "on")) != null ? (ConH) o : null;
    }

    private static String key(ConH c, String item) {
        return "con." + c.app + "|" + c.con + "." + item;
    }

    public synchronized int SKFCreateApplication(String name, String pin, int maxRetry, int rights, Long hApp) {
        if (store == null) return SAR_NOTINITIALIZEERR;
        if (name == null || pin == null || maxRetry <= 0) return SAR_INVALIDPARAMERR;
        if (appExists(name)) return SAR_APPLICATION_EXISTS;
        db.setProperty("app." + name + ".pin", pin);
        db.setProperty("app." + name + ".max", String.valueOf(maxRetry));
        db.setProperty("app." + name + ".remain", String.valueOf(maxRetry));
        int r = save();
        if (r == SAR_OK) newHandle(new AppH(name), hApp);
        return r;
    }

    public synchronized int SKFOpenApplication(String name, Long hApp) {
        if (store == null) return SAR_NOTINITIALIZEERR;
        if (!appExists(name)) return SAR_APPLICATION_NOT_EXISTS;
        newHandle(new AppH(name), hApp);
        return SAR_OK;
    }

    public synchronized int SKFEnumApplication(String[] names) {
        if (store == null) return SAR_NOTINITIALIZEERR;
        int i = 0;
        for (String k : new TreeSet<>(db.stringPropertyNames())) {
            if (k.startsWith("app.") && k.endsWith(".pin") && names != null && i < names.length) {
                names[i++] = k.substring(4, k.length() - 4);
            }
        }
        return SAR_OK;
    }

    public synchronized int SKFDeleteApplication(String name) {
        if (store == null) return SAR_NOTINITIALIZEERR;
        if (!appExists(name)) return SAR_APPLICATION_NOT_EXISTS;
        for (String k : db.stringPropertyNames()) {
            if (k.startsWith("app." + name + ".") || k.startsWith("con." + name + "|")) db.remove(k);
        }
        return save();
    }

    private int remain(String app) {
        return Integer.parseInt(db.getProperty("app." + app + ".remain"));
    }

    /** Checks a PIN against the application's; a wrong one uses up a retry, the last one locks. */
    private int checkPin(String app, String pin, Integer remainBox) {
        int left = remain(app);
        if (left <= 0) {
            out(remainBox, 0);
            return SAR_PIN_LOCKED;
        }
        if (pin != null && pin.equals(db.getProperty("app." + app + ".pin"))) {
            left = Integer.parseInt(db.getProperty("app." + app + ".max"));
        } else {
            left--;
        }
        db.setProperty("app." + app + ".remain", String.valueOf(left));
        int r = save();
        out(remainBox, left);
        if (r != SAR_OK) return r;
        if (pin != null && pin.equals(db.getProperty("app." + app + ".pin"))) return SAR_OK;
        return left == 0 ? SAR_PIN_LOCKED : SAR_PIN_INCORRECT;
    }

    public synchronized int SKFVerifyPIN(Long hApp, String pin, Integer remainRetry) {
        String app = appOf(hApp);
        if (!appExists(app)) return SAR_INVALIDHANDLEERR;
        return checkPin(app, pin, remainRetry);
    }

    public synchronized int SKFChangePIN(Long hApp, String oldPin, String newPin, Integer remainRetry) {
        String app = appOf(hApp);
        if (!appExists(app)) return SAR_INVALIDHANDLEERR;
        if (newPin == null) return SAR_INVALIDPARAMERR;
        int r = checkPin(app, oldPin, remainRetry);
        if (r != SAR_OK) return r;
        db.setProperty("app." + app + ".pin", newPin);
        return save();
    }

    public synchronized int SKFGetRemainRetryCount(Long hApp, Integer maxRetry, Integer remainRetry) {
        String app = appOf(hApp);
        if (!appExists(app)) return SAR_INVALIDHANDLEERR;
        out(maxRetry, Integer.parseInt(db.getProperty("app." + app + ".max")));
        out(remainRetry, remain(app));
        return SAR_OK;
    }

    /** Lifts a lock: the retry count goes back to the maximum. */
    public synchronized int SKFUnlockPIN(Long hApp, Integer remainRetry) {
        String app = appOf(hApp);
        if (!appExists(app)) return SAR_INVALIDHANDLEERR;
        String max = db.getProperty("app." + app + ".max");
        db.setProperty("app." + app + ".remain", max);
        out(remainRetry, Integer.parseInt(max));
        return save();
    }

    // ================================================================ containers

    /** Creates the container; an existing one of that name is opened instead. */
    public synchronized int SKFCreateContainer(Long hApp, String name, Long hCon) {
        String app = appOf(hApp);
        if (!appExists(app)) return SAR_INVALIDHANDLEERR;
        if (name == null || name.isEmpty()) return SAR_INVALIDPARAMERR;
        ConH c = new ConH(app, name);
        db.setProperty(key(c, "on"), "1");
        int r = save();
        if (r == SAR_OK) newHandle(c, hCon);
        return r;
    }

    public synchronized int SKFOpenContainer(Long hApp, String name, Long hCon) {
        String app = appOf(hApp);
        if (!appExists(app)) return SAR_INVALIDHANDLEERR;
        ConH c = new ConH(app, name);
        if (db.getProperty(key(c, "on")) == null) return SAR_FILE_NOT_EXIST;
        newHandle(c, hCon);
        return SAR_OK;
    }

    public synchronized int SKFDeleteContainer(Long hApp, String name) {
        String app = appOf(hApp);
        if (!appExists(app)) return SAR_INVALIDHANDLEERR;
        String prefix = "con." + app + "|" + name + ".";
        if (db.getProperty(prefix + "on") == null) return SAR_FILE_NOT_EXIST;
        for (String k : db.stringPropertyNames()) if (k.startsWith(prefix)) db.remove(k);
        return save();
    }

    public synchronized int SKFEnumContainer(Long hApp, String[] names) {
        String app = appOf(hApp);
        if (!appExists(app)) return SAR_INVALIDHANDLEERR;
        String prefix = "con." + app + "|";
        int i = 0;
        for (String k : new TreeSet<>(db.stringPropertyNames())) {
            if (k.startsWith(prefix) && k.endsWith(".on") && names != null && i < names.length) {
                names[i++] = k.substring(prefix.length(), k.length() - 3);
            }
        }
        return SAR_OK;
    }

    public synchronized int SKFCloseHandle(Long h) {
        if (h == null || handles.remove(h) == null) return SAR_INVALIDHANDLEERR;
        return SAR_OK;
    }

    // ================================================================ keys in containers

    private static String encodePrivate(AsymmetricKeyParameter k) throws Exception {
        if (k instanceof ECPrivateKeyParameters) {
            return "SM2:" + org.bouncycastle.util.encoders.Hex.toHexString(fixed(((ECPrivateKeyParameters) k).getD(), 32));
        }
        RSAPrivateCrtKeyParameters r = (RSAPrivateCrtKeyParameters) k;
        return "RSA:" + Base64.toBase64String(new RSAPrivateKey(r.getModulus(), r.getPublicExponent(), r.getExponent(),
                r.getP(), r.getQ(), r.getDP(), r.getDQ(), r.getQInv()).getEncoded());
    }

    private static AsymmetricKeyParameter decodePrivate(String s) {
        if (s == null) return null;
        if (s.startsWith("SM2:")) return new ECPrivateKeyParameters(new BigInteger(s.substring(4), 16), SM2);
        RSAPrivateKey r = RSAPrivateKey.getInstance(Base64.decode(s.substring(4)));
        return new RSAPrivateCrtKeyParameters(r.getModulus(), r.getPublicExponent(), r.getPrivateExponent(),
                r.getPrime1(), r.getPrime2(), r.getExponent1(), r.getExponent2(), r.getCoefficient());
    }

    static AsymmetricKeyParameter publicOf(AsymmetricKeyParameter k) {
        if (k instanceof ECPrivateKeyParameters) {
            return new ECPublicKeyParameters(SM2.getG().multiply(((ECPrivateKeyParameters) k).getD()).normalize(), SM2);
        }
        RSAKeyParameters r = (RSAKeyParameters) k;
        return new RSAKeyParameters(false, r.getModulus(), ((RSAPrivateCrtKeyParameters) r).getPublicExponent());
    }

    /** The signing key (sign) or the encryption key; a container holding only a signing key uses it for both. */
    synchronized AsymmetricKeyParameter privateKey(Long hCon, boolean sign) {
        ConH c = con(hCon);
        if (c == null) return null;
        String s = sign ? null : db.getProperty(key(c, "enc"));
        if (s == null) s = db.getProperty(key(c, "sign"));
        return decodePrivate(s);
    }

    /** SAR_OK when the container exists and the PIN is its application's (a PIN given as null is not checked). */
    synchronized int keyAccess(Long hCon, String pin) {
        ConH c = con(hCon);
        if (c == null) return SAR_INVALIDHANDLEERR;
        if (remain(c.app) <= 0) return SAR_PIN_LOCKED;
        if (pin != null && !pin.equals(db.getProperty("app." + c.app + ".pin"))) return SAR_PIN_INCORRECT;
        return SAR_OK;
    }

    private int storeKey(Long hCon, String item, AsymmetricKeyParameter priv) {
        try {
            db.setProperty(key(con(hCon), item), encodePrivate(priv));
        } catch (Exception e) {
            return SAR_FAIL;
        }
        return save();
    }

    public synchronized int SKFGenECCKeyPair(Long hCon, String pin, byte[] blob, Integer blobLen) {
        if (con(hCon) == null) return SAR_INVALIDHANDLEERR;
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(SM2, RANDOM));
        AsymmetricCipherKeyPair kp = g.generateKeyPair();
        int r = storeKey(hCon, "sign", kp.getPrivate());
        if (r != SAR_OK) return r;
        return put(eccBlob(((ECPublicKeyParameters) kp.getPublic()).getQ()), blob, blobLen);
    }

    public synchronized int SKFGenRSAKeyPair(Long hCon, String pin, int bits, byte[] blob, Integer blobLen) {
        if (con(hCon) == null) return SAR_INVALIDHANDLEERR;
        if (bits != 1024 && bits != 2048) return SAR_INVALIDPARAMERR;
        RSAKeyPairGenerator g = new RSAKeyPairGenerator();
        g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, bits, 100));
        AsymmetricCipherKeyPair kp = g.generateKeyPair();
        int r = storeKey(hCon, "sign", kp.getPrivate());
        if (r != SAR_OK) return r;
        return put(rsaBlob((RSAKeyParameters) kp.getPublic()), blob, blobLen);
    }

    public synchronized int SKFExportECCPublicKey(Long hCon, boolean sign, byte[] blob, Integer blobLen) {
        AsymmetricKeyParameter k = privateKey(hCon, sign);
        if (k == null && thresholdPublic(hCon) != null) return put(eccBlob(thresholdPublic(hCon).getQ()), blob, blobLen);
        if (!(k instanceof ECPrivateKeyParameters)) return SAR_KEYNOTFOUNTERR;
        return put(eccBlob(((ECPublicKeyParameters) publicOf(k)).getQ()), blob, blobLen);
    }

    public synchronized int SKFExportRSAPublicKey(Long hCon, boolean sign, byte[] blob, Integer blobLen) {
        AsymmetricKeyParameter k = privateKey(hCon, sign);
        if (!(k instanceof RSAKeyParameters)) return SAR_KEYNOTFOUNTERR;
        return put(rsaBlob((RSAKeyParameters) publicOf(k)), blob, blobLen);
    }

    public synchronized int SKFImportCertificate(Long hCon, boolean sign, byte[] cert, int len) {
        ConH c = con(hCon);
        if (c == null) return SAR_INVALIDHANDLEERR;
        if (cert == null || len <= 0) return SAR_INVALIDPARAMERR;
        db.setProperty(key(c, sign ? "signCert" : "encCert"), Base64.toBase64String(head(cert, len)));
        return save();
    }

    public synchronized int SKFExportCertificate(Long hCon, boolean sign, byte[] cert, Integer len) {
        ConH c = con(hCon);
        if (c == null) return SAR_INVALIDHANDLEERR;
        String s = db.getProperty(key(c, sign ? "signCert" : "encCert"));
        if (s == null) return SAR_CERTNOTFOUNTERR;
        return put(Base64.decode(s), cert, len);
    }

    /**
     * Imports an encryption key pair sent as a GM/T 0016 ENVELOPEDKEYBLOB (key wrapped to the signing key; in a
     * two-party container to the public key d1^-1 G of the client's share d1).
     */
    public synchronized int SKFImportECCKeyPair(Long hCon, String pin, byte[] blob, int len) {
        int r = keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        try {
            byte[] b = head(blob, len);
            int sym = le32(b, 4);
            byte[] encPri = head2(b, 12, 64);
            ECPublicKeyParameters pub = (ECPublicKeyParameters) publicKey(head2(b, 76, 132), 132);
            int cLen = le32(b, 368);
            byte[] c1c3c2 = Arrays.concatenate(new byte[]{4}, head2(b, 208 + 32, 32), head2(b, 272 + 32, 32),
                    Arrays.concatenate(head2(b, 336, 32), head2(b, 372, cLen)));
            BigInteger d1 = thresholdShare(hCon);
            ECPrivateKeyParameters holder = d1 == null ? (ECPrivateKeyParameters) privateKey(hCon, true)
                    : new ECPrivateKeyParameters(d1.modInverse(SM2.getN()), SM2);
            byte[] sk = sm2Decrypt(holder, c1c3c2);
            byte[] plain = crypt(false, (sym & 0xFF00) | 1, sk, null, 0, encPri);
            BigInteger d = new BigInteger(1, head2(plain, 32, 32));
            if (!SM2.getG().multiply(d).normalize().equals(pub.getQ().normalize())) {
                d = new BigInteger(1, head2(crypt(false, (sym & 0xFF00) | 1, sk, null, 0, head2(encPri, 0, 32)), 0, 32));
            }
            if (!SM2.getG().multiply(d).normalize().equals(pub.getQ().normalize())) return SAR_INDATAERR;
            return storeKey(hCon, "enc", new ECPrivateKeyParameters(d, SM2));
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /**
     * Imports an encryption key pair sent as a PKCS#7 enveloped data (as ASN1Methods builds them), its key wrapped to
     * the signing key; the content is the private key (32-byte SM2 scalar, PKCS#8, or RSAPrivateKey).
     */
    public synchronized int SKFImportEncryptKeyPair(Long hCon, String pin, byte[] cert, int certLen, byte[] p7, int p7Len, int symAlg) {
        int r = keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        try {
            EnvelopedData env = EnvelopedData.getInstance(ContentInfo.getInstance(ASN1Primitive.fromByteArray(head(p7, p7Len))).getContent());
            KeyTransRecipientInfo ri = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(0)).getInfo());
            byte[] sk = unwrap(privateKey(hCon, true), ri.getEncryptedKey().getOctets());
            EncryptedContentInfo eci = env.getEncryptedContentInfo();
            int alg = ASN1Methods.symAlgOf(eci.getContentEncryptionAlgorithm().getAlgorithm());
            if (alg == 0) alg = symAlg;
            byte[] iv = null;
            if (eci.getContentEncryptionAlgorithm().getParameters() instanceof ASN1OctetString) {
                iv = ((ASN1OctetString) eci.getContentEncryptionAlgorithm().getParameters()).getOctets();
            }
            byte[] key = crypt(false, alg, sk, iv, 1, eci.getEncryptedContent().getOctets());
            AsymmetricKeyParameter priv;
            if (key.length <= 32) {
                priv = new ECPrivateKeyParameters(new BigInteger(1, key), SM2);
            } else {
                ASN1Sequence s = ASN1Sequence.getInstance(key);
                if (s.getObjectAt(1) instanceof ASN1Sequence) {
                    priv = org.bouncycastle.crypto.util.PrivateKeyFactory.createKey(PrivateKeyInfo.getInstance(s));
                    if (priv instanceof ECPrivateKeyParameters) priv = new ECPrivateKeyParameters(((ECPrivateKeyParameters) priv).getD(), SM2);
                } else {
                    RSAPrivateKey k = RSAPrivateKey.getInstance(s);
                    priv = new RSAPrivateCrtKeyParameters(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(),
                            k.getPrime1(), k.getPrime2(), k.getExponent1(), k.getExponent2(), k.getCoefficient());
                }
            }
            return storeKey(hCon, "enc", priv);
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    // ================================================================ digests

    /** alg 1 SM3, 2 SHA1, 4 SHA256; for SM3 with a public key, Z of (key, signer id) is hashed first. */
    public synchronized int SKFDigestInit(int alg, byte[] pubKey, int pubKeyLen, byte[] id, int idLen, Long hHash) {
        Digest d = alg == 1 ? new SM3Digest() : alg == 2 ? new SHA1Digest() : alg == 4 ? new SHA256Digest() : null;
        if (d == null) return SAR_NOTSUPPORTYETERR;
        if (alg == 1 && pubKey != null && pubKeyLen > 0) {
            AsymmetricKeyParameter k = publicKey(pubKey, pubKeyLen);
            if (k instanceof ECPublicKeyParameters) {
                byte[] zz = z((ECPublicKeyParameters) k, id == null || idLen <= 0 ? DEFAULT_ID : head(id, idLen));
                d.update(zz, 0, zz.length);
            }
        }
        newHandle(new HashH(d), hHash);
        return SAR_OK;
    }

    public synchronized int SKFDigest(Long hHash, byte[] data, int len, byte[] hash, Integer hashLen) {
        Object o = hHash == null ? null : handles.get(hHash);
        if (!(o instanceof HashH)) return SAR_INVALIDHANDLEERR;
        Digest d = ((HashH) o).d;
        byte[] in = head(data, len);
        d.update(in, 0, in.length);
        byte[] r = new byte[d.getDigestSize()];
        d.doFinal(r, 0);
        return put(r, hash, hashLen);
    }

    // ================================================================ sign / verify

    public int SKFECCSignData(Long hCon, String pin, byte[] hash, int len, byte[] sig, Integer sigLen) {
        int r = keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        AsymmetricKeyParameter k = privateKey(hCon, true);
        if (!(k instanceof ECPrivateKeyParameters)) return SAR_KEYNOTFOUNTERR;
        try {
            return put(sm2Sign(((ECPrivateKeyParameters) k).getD(), head(hash, len)), sig, sigLen);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    public int SKFECCVerify(byte[] pubKey, int pubKeyLen, byte[] hash, int hashLen, byte[] sig, int sigLen) {
        AsymmetricKeyParameter k = publicKey(pubKey, pubKeyLen);
        if (!(k instanceof ECPublicKeyParameters)) return SAR_INVALIDPARAMERR;
        return sm2Verify((ECPublicKeyParameters) k, head(hash, hashLen), head(sig, sigLen)) ? SAR_OK : SAR_HASHNOTEQUALERR;
    }

    /** PKCS#1 v1.5 signature of the given (digest) bytes. */
    public int SKFRSASignData(Long hCon, String pin, byte[] data, int len, byte[] sig, Integer sigLen) {
        int r = keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        AsymmetricKeyParameter k = privateKey(hCon, true);
        if (!(k instanceof RSAKeyParameters)) return SAR_KEYNOTFOUNTERR;
        try {
            PKCS1Encoding e = new PKCS1Encoding(new RSABlindedEngine());
            e.init(true, new ParametersWithRandom(k, RANDOM));
            byte[] in = head(data, len);
            return put(e.processBlock(in, 0, in.length), sig, sigLen);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    public int SKFRSAVerify(byte[] pubKey, int pubKeyLen, byte[] data, int dataLen, byte[] sig, int sigLen) {
        AsymmetricKeyParameter k = publicKey(pubKey, pubKeyLen);
        if (!(k instanceof RSAKeyParameters)) return SAR_INVALIDPARAMERR;
        try {
            PKCS1Encoding e = new PKCS1Encoding(new RSABlindedEngine());
            e.init(false, k);
            byte[] s = head(sig, sigLen);
            return Arrays.constantTimeAreEqual(e.processBlock(s, 0, s.length), head(data, dataLen)) ? SAR_OK : SAR_HASHNOTEQUALERR;
        } catch (Exception e) {
            return SAR_HASHNOTEQUALERR;
        }
    }

    // ================================================================ asymmetric encryption

    static byte[] sm2Encrypt(ECPublicKeyParameters pub, byte[] data) throws Exception {
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        e.init(true, new ParametersWithRandom(pub, RANDOM));
        return e.processBlock(data, 0, data.length);
    }

    /** Takes C1C3C2 (04||x||y||hash||cipher) or the DER SM2Cipher { x, y, hash, cipher }. */
    static byte[] sm2Decrypt(ECPrivateKeyParameters priv, byte[] c) throws Exception {
        if (c.length > 0 && c[0] == 0x30) {
            ASN1Sequence s = ASN1Sequence.getInstance(c);
            c = Arrays.concatenate(new byte[]{4}, fixed(ASN1Integer.getInstance(s.getObjectAt(0)).getValue(), 32),
                    fixed(ASN1Integer.getInstance(s.getObjectAt(1)).getValue(), 32),
                    Arrays.concatenate(ASN1OctetString.getInstance(s.getObjectAt(2)).getOctets(), ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets()));
        }
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        e.init(false, priv);
        return e.processBlock(c, 0, c.length);
    }

    static byte[] wrap(AsymmetricKeyParameter pub, byte[] data) throws Exception {
        if (pub instanceof ECPublicKeyParameters) return sm2Encrypt((ECPublicKeyParameters) pub, data);
        PKCS1Encoding e = new PKCS1Encoding(new RSABlindedEngine());
        e.init(true, new ParametersWithRandom(pub, RANDOM));
        return e.processBlock(data, 0, data.length);
    }

    static byte[] unwrap(AsymmetricKeyParameter priv, byte[] data) throws Exception {
        if (priv instanceof ECPrivateKeyParameters) return sm2Decrypt((ECPrivateKeyParameters) priv, data);
        PKCS1Encoding e = new PKCS1Encoding(new RSABlindedEngine());
        e.init(false, priv);
        return e.processBlock(data, 0, data.length);
    }

    public int SKFExtECCEncrypt(byte[] pubKey, int pubKeyLen, byte[] data, int len, byte[] cipher, Integer cipherLen) {
        AsymmetricKeyParameter k = publicKey(pubKey, pubKeyLen);
        if (!(k instanceof ECPublicKeyParameters)) return SAR_INVALIDPARAMERR;
        try {
            return put(wrap(k, head(data, len)), cipher, cipherLen);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    public int SKFExtRSAPubKeyOperation(byte[] pubKey, int pubKeyLen, byte[] data, int len, byte[] cipher, Integer cipherLen) {
        AsymmetricKeyParameter k = publicKey(pubKey, pubKeyLen);
        if (!(k instanceof RSAKeyParameters)) return SAR_INVALIDPARAMERR;
        try {
            return put(wrap(k, head(data, len)), cipher, cipherLen);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    /** Decrypts with the container's encryption key. */
    public int SKFECCPriKeyOperation(Long hCon, String pin, byte[] cipher, int len, byte[] plain, Integer plainLen) {
        return priKeyOperation(hCon, pin, cipher, len, plain, plainLen, true);
    }

    public int SKFRSAPriKeyOperation(Long hCon, String pin, byte[] cipher, int len, byte[] plain, Integer plainLen) {
        return priKeyOperation(hCon, pin, cipher, len, plain, plainLen, false);
    }

    private int priKeyOperation(Long hCon, String pin, byte[] cipher, int len, byte[] plain, Integer plainLen, boolean ecc) {
        int r = keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        AsymmetricKeyParameter k = privateKey(hCon, false);
        if (k == null || (k instanceof ECPrivateKeyParameters) != ecc) return SAR_KEYNOTFOUNTERR;
        try {
            return put(unwrap(k, head(cipher, len)), plain, plainLen);
        } catch (Exception e) {
            return SAR_DECRYPTPADERR;
        }
    }

    // ================================================================ session keys, symmetric ciphers

    private static int keyBytes(int alg) {
        switch (alg & 0xFF00) {
            case 0x0400: case 0x1000: return 16;   // SM4, AES-128
            case 0x2000: return 8;                  // DES
            case 0x4000: return 24;                 // 3DES
            default: return 0;
        }
    }

    private static BlockCipher engine(int alg) {
        switch (alg & 0xFF00) {
            case 0x0400: return new SM4Engine();
            case 0x1000: return AESEngine.newInstance();
            case 0x2000: return new DESEngine();
            case 0x4000: return new DESedeEngine();
            default: return null;
        }
    }

    /** Symmetric en/decryption; alg low byte 1 ECB, 2 CBC, 4 CFB, 8 OFB; pad 1 = PKCS#7 padding, 0 = none. */
    static byte[] crypt(boolean encrypt, int alg, byte[] key, byte[] iv, int pad, byte[] in) throws Exception {
        BlockCipher e = engine(alg);
        if (e == null) throw new IllegalArgumentException("algorithm " + Integer.toHexString(alg));
        int bs = e.getBlockSize();
        byte[] v = iv == null ? new byte[bs] : head(iv, bs);
        int mode = alg & 0xFF;
        BlockCipher m = mode == 1 ? e : mode == 2 ? CBCBlockCipher.newInstance(e)
                : mode == 4 ? CFBBlockCipher.newInstance(e, bs * 8) : mode == 8 ? new OFBBlockCipher(e, bs * 8) : null;
        if (m == null) throw new IllegalArgumentException("mode " + mode);
        BufferedBlockCipher c = pad == 1 && (mode == 1 || mode == 2) ? new PaddedBufferedBlockCipher(m, new PKCS7Padding()) : new DefaultBufferedBlockCipher(m);
        c.init(encrypt, mode == 1 ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), v));
        byte[] o = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, o, 0);
        n += c.doFinal(o, n);
        return head(o, n);
    }

    private int exportSessionKey(Long hCon, int alg, byte[] pubKey, int pubKeyLen, byte[] out, Integer outLen, Long hKey, boolean ecc) {
        if (hCon != null && appOf(hCon) == null) return SAR_INVALIDHANDLEERR;
        int n = keyBytes(alg);
        if (n == 0) return SAR_NOTSUPPORTYETERR;
        AsymmetricKeyParameter k = publicKey(pubKey, pubKeyLen);
        if (k == null || (k instanceof ECPublicKeyParameters) != ecc) return SAR_INVALIDPARAMERR;
        byte[] key = new byte[n];
        RANDOM.nextBytes(key);
        try {
            int r = put(wrap(k, key), out, outLen);
            if (r != SAR_OK) return r;
        } catch (Exception e) {
            return SAR_FAIL;
        }
        synchronized (this) {
            newHandle(new KeyH(alg, key), hKey);
        }
        return SAR_OK;
    }

    /** New random session key for alg, returned wrapped under the given SM2 public key, with its key handle. */
    public int SKFECCExportSessionKey(Long hCon, int alg, byte[] pubKey, int pubKeyLen, byte[] out, Integer outLen, Long hKey) {
        return exportSessionKey(hCon, alg, pubKey, pubKeyLen, out, outLen, hKey, true);
    }

    public int SKFRSAExportSessionKey(Long hCon, int alg, byte[] pubKey, int pubKeyLen, byte[] out, Integer outLen, Long hKey) {
        return exportSessionKey(hCon, alg, pubKey, pubKeyLen, out, outLen, hKey, false);
    }

    /** Unwraps a session key with the container's encryption key. */
    public int SKFImportSessionKey(Long hCon, String pin, int alg, byte[] wrapped, int len, Long hKey) {
        int r = keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        if (keyBytes(alg) == 0) return SAR_NOTSUPPORTYETERR;
        try {
            byte[] key = unwrap(privateKey(hCon, false), head(wrapped, len));
            synchronized (this) {
                newHandle(new KeyH(alg, key), hKey);
            }
            return SAR_OK;
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    private synchronized KeyH keyInit(Long hKey, SecureBlockCipherParam p) {
        Object o = hKey == null ? null : handles.get(hKey);
        if (!(o instanceof KeyH)) return null;
        KeyH k = (KeyH) o;
        if (p != null) {
            k.iv = p.getIv();
            k.pad = p.getPaddingType();
        }
        return k;
    }

    public int SKFEncryptInit(Long hKey, SecureBlockCipherParam param) {
        return keyInit(hKey, param) == null ? SAR_INVALIDHANDLEERR : SAR_OK;
    }

    public int SKFDecryptInit(Long hKey, SecureBlockCipherParam param) {
        return keyInit(hKey, param) == null ? SAR_INVALIDHANDLEERR : SAR_OK;
    }

    public int SKFEncrypt(Long hKey, byte[] in, int len, byte[] out, Integer outLen) {
        return symmetric(true, hKey, in, len, out, outLen);
    }

    public int SKFDecrypt(Long hKey, byte[] in, int len, byte[] out, Integer outLen) {
        return symmetric(false, hKey, in, len, out, outLen);
    }

    private int symmetric(boolean enc, Long hKey, byte[] in, int len, byte[] out, Integer outLen) {
        KeyH k = keyInit(hKey, null);
        if (k == null) return SAR_INVALIDHANDLEERR;
        try {
            return put(crypt(enc, k.alg, k.key, k.iv, k.pad, head(in, len)), out, outLen);
        } catch (Exception e) {
            return enc ? SAR_FAIL : SAR_DECRYPTPADERR;
        }
    }

    // ================================================================ not provided (SM1; threshold decryption "by sign" has no caller)

    public int SM1ExportKey(Long hCon, String pin, int alg, byte[] data, int len, byte[] b2, byte[] b3, Integer outLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    // ================================================================ threshold (two-party SM2) keys, client half

    /**
     * The container keeps the client share d1 of a two-party SM2 key whose other share d2 stays with the server:
     * the server sends P1 = d2^-1 G, the key is P = d1^-1 P1 - G (private key d = (d1 d2)^-1 - 1, never whole).
     */
    private static final String THR = "thr", THR_PUB = "thrPub";
    /** The client's k1 of a threshold signature begun on a container, until the server's part completes it. */
    private final Map<String, BigInteger> thresholdK1 = new HashMap<>();

    private synchronized BigInteger thresholdShare(Long hCon) {
        ConH c = con(hCon);
        String d1 = c == null ? null : db.getProperty(key(c, THR));
        return d1 == null ? null : new BigInteger(d1, 16);
    }

    private synchronized ECPublicKeyParameters thresholdPublic(Long hCon) {
        ConH c = con(hCon);
        String p = c == null ? null : db.getProperty(key(c, THR_PUB));
        return p == null ? null : new ECPublicKeyParameters(SM2.getCurve().decodePoint(org.bouncycastle.util.encoders.Hex.decode(p)), SM2);
    }

    /** The point of a 64-byte x||y (or 04||x||y, or an ECC blob). */
    private static ECPoint point(byte[] b, int len) {
        AsymmetricKeyParameter k = publicKey(b, len);
        return k instanceof ECPublicKeyParameters ? ((ECPublicKeyParameters) k).getQ() : null;
    }

    private static byte[] xy(ECPoint p) {
        p = p.normalize();
        return Arrays.concatenate(fixed(p.getAffineXCoord().toBigInteger(), 32), fixed(p.getAffineYCoord().toBigInteger(), 32));
    }

    /** New client share d1 for the server's P1; answers the public key P as an ECC blob. */
    public synchronized int SKFGenThresholdKeyPair(Long hCon, String pin, byte[] p1, Integer p1Len, byte[] blob, Integer blobLen) {
        ConH c = con(hCon);
        if (c == null) return SAR_INVALIDHANDLEERR;
        ECPoint serverPart = point(p1, p1Len == null ? 0 : p1Len);
        if (serverPart == null) return SAR_INVALIDPARAMERR;
        BigInteger n = SM2.getN();
        BigInteger d1 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
        ECPoint p = serverPart.multiply(d1.modInverse(n)).subtract(SM2.getG()).normalize();
        if (p.isInfinity()) return SAR_FAIL;
        db.setProperty(key(c, THR), d1.toString(16));
        db.setProperty(key(c, THR_PUB), org.bouncycastle.util.encoders.Hex.toHexString(p.getEncoded(false)));
        int r = save();
        if (r != SAR_OK) return r;
        return put(eccBlob(p), blob, blobLen);
    }

    /** Client's first part of a signature of data: Q1 = k1 G (x||y, 64 bytes) and e = SM3(Z || data) (32 bytes). */
    public int SKFThresholdSignDataPart(Long hCon, String pin, byte[] data, int len, byte[] out, Integer outLen) {
        int r = keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        ECPublicKeyParameters pub = thresholdPublic(hCon);
        if (pub == null) return SAR_KEYNOTFOUNTERR;
        BigInteger n = SM2.getN();
        BigInteger k1 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
        byte[] e = sm3WithZ(pub, head(data, len));
        synchronized (this) {
            ConH c = con(hCon);
            thresholdK1.put(c.app + "|" + c.con, k1);
        }
        return put(Arrays.concatenate(xy(SM2.getG().multiply(k1)), e), out, outLen);
    }

    /** Completes the signature with the server's s2, s3 and r: s = d1 k1 s2 + d1 s3 - r; answers DER { r, s }. */
    public int SKFThresholdSignDataFull(Long hCon, String pin, byte[] s2, int l2, byte[] s3, int l3, byte[] rb, int lr, byte[] out, Integer outLen) {
        int res = keyAccess(hCon, pin);
        if (res != SAR_OK) return res;
        BigInteger d1 = thresholdShare(hCon);
        if (d1 == null) return SAR_KEYNOTFOUNTERR;
        BigInteger k1;
        synchronized (this) {
            ConH c = con(hCon);
            k1 = thresholdK1.remove(c.app + "|" + c.con);
        }
        if (k1 == null) return SAR_INVALIDPARAMERR;
        BigInteger n = SM2.getN();
        BigInteger r = new BigInteger(1, head(rb, lr));
        BigInteger s = d1.multiply(k1).multiply(new BigInteger(1, head(s2, l2)))
                .add(d1.multiply(new BigInteger(1, head(s3, l3)))).subtract(r).mod(n);
        if (r.signum() == 0 || s.signum() == 0 || s.add(r).mod(n).signum() == 0) return SAR_FAIL;
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(r));
            v.add(new ASN1Integer(s));
            return put(new DERSequence(v).getEncoded(), out, outLen);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    /** C1 of an SM2 cipher text (C1C3C2, or the DER SM2Cipher). */
    private static byte[] c1c3c2(byte[] c) throws Exception {
        if (c.length > 0 && c[0] == 0x30) {
            ASN1Sequence s = ASN1Sequence.getInstance(c);
            c = Arrays.concatenate(new byte[]{4}, fixed(ASN1Integer.getInstance(s.getObjectAt(0)).getValue(), 32),
                    fixed(ASN1Integer.getInstance(s.getObjectAt(1)).getValue(), 32),
                    Arrays.concatenate(ASN1OctetString.getInstance(s.getObjectAt(2)).getOctets(), ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets()));
        }
        return c;
    }

    /** Client's first part of a decryption: T1 = d1^-1 C1 (x||y, 64 bytes). */
    public int SKFThresholdDecryptPart(Long hCon, String pin, byte[] cipher, int len, byte[] out, Integer outLen) {
        int r = keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        BigInteger d1 = thresholdShare(hCon);
        if (d1 == null) return SAR_KEYNOTFOUNTERR;
        try {
            ECPoint c1 = SM2.getCurve().decodePoint(head2(c1c3c2(head(cipher, len)), 0, 65));
            return put(xy(c1.multiply(d1.modInverse(SM2.getN()))), out, outLen);
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /** Completes the decryption with the server's T2 = d2^-1 T1: (x2, y2) = T2 - C1, then as SM2 decryption. */
    public int SKFThresholdDecryptFull(Long hCon, String pin, byte[] cipher, int len, byte[] t2, int t2Len, byte[] out, Integer outLen) {
        int r = keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        try {
            byte[] c = c1c3c2(head(cipher, len));
            ECPoint c1 = SM2.getCurve().decodePoint(head2(c, 0, 65));
            ECPoint t = point(t2, t2Len);
            if (t == null) return SAR_INVALIDPARAMERR;
            byte[] p2 = xy(t.subtract(c1));
            byte[] c3 = head2(c, 65, 32);
            byte[] m = head2(c, 97, c.length - 97);
            byte[] mask = new byte[m.length];
            int done = 0;
            for (int ct = 1; done < m.length; ct++) {
                org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
                d.update(p2, 0, 64);
                d.update(new byte[]{(byte) (ct >> 24), (byte) (ct >> 16), (byte) (ct >> 8), (byte) ct}, 0, 4);
                byte[] h = new byte[32];
                d.doFinal(h, 0);
                System.arraycopy(h, 0, mask, done, Math.min(32, m.length - done));
                done += 32;
            }
            for (int i = 0; i < m.length; i++) m[i] ^= mask[i];
            org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
            d.update(p2, 0, 32);
            d.update(m, 0, m.length);
            d.update(p2, 32, 32);
            byte[] h = new byte[32];
            d.doFinal(h, 0);
            if (!Arrays.constantTimeAreEqual(h, c3)) return SAR_DECRYPTPADERR;
            return put(m, out, outLen);
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    public int SKFThresholdDecryptPartBysign(Long hCon, String pin, byte[] b, int l, byte[] b2, Integer l2) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdDecryptFullBysign(Long hCon, String pin, byte[] b, int l, byte[] b2, int l2, byte[] b3, Integer l3) {
        return SAR_NOTSUPPORTYETERR;
    }
}
