/*
 * Replacement of the vendor's native key library (com.renlelio.SecureCredential.CoreComponent), written from the
 * project's callers (SoftMethodsDelegate, DefaultCertParser, SkfP7Handler). Not part of the vendor API: shared
 * helpers of the replacement SoftMethods / ASN1Methods on BouncyCastle (SKF return codes, out-parameters written
 * through the caller's boxed objects, key blobs, SM2 with SM3).
 */
package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.SecureRandom;

final class SkfSupport {

    // SKF (GM/T 0016) return codes
    static final int SAR_OK = 0;
    static final int SAR_FAIL = 0x0A000001;
    static final int SAR_NOTSUPPORTYETERR = 0x0A000003;
    static final int SAR_FILEERR = 0x0A000004;
    static final int SAR_INVALIDHANDLEERR = 0x0A000005;
    static final int SAR_INVALIDPARAMERR = 0x0A000006;
    static final int SAR_NOTINITIALIZEERR = 0x0A00000C;
    static final int SAR_INDATAERR = 0x0A000011;
    static final int SAR_HASHNOTEQUALERR = 0x0A00001A;
    static final int SAR_KEYNOTFOUNTERR = 0x0A00001B;
    static final int SAR_CERTNOTFOUNTERR = 0x0A00001C;
    static final int SAR_DECRYPTPADERR = 0x0A00001E;
    static final int SAR_BUFFER_TOO_SMALL = 0x0A000020;
    static final int SAR_PIN_INCORRECT = 0x0A000024;
    static final int SAR_PIN_LOCKED = 0x0A000025;
    static final int SAR_APPLICATION_EXISTS = 0x0A00002C;
    static final int SAR_APPLICATION_NOT_EXISTS = 0x0A00002E;
    static final int SAR_FILE_NOT_EXIST = 0x0A000031;

    // asymmetric algorithm ids as the callers pass them
    static final int ALG_RSA = 0x00010000;
    static final int ALG_SM2 = 0x00020100;

    static final X9ECParameters SM2_X9 = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters SM2 = new ECDomainParameters(SM2_X9.getCurve(), SM2_X9.getG(), SM2_X9.getN(), SM2_X9.getH());
    static final byte[] DEFAULT_ID = "1234567812345678".getBytes();
    static final SecureRandom RANDOM = new SecureRandom();

    private SkfSupport() {
    }

    /** Writes v into the caller's boxed Integer / Long (as the native library does). Cached boxes are left alone. */
    static void out(Object box, long v) {
        if (box == null) return;
        try {
            if (box instanceof Integer) {
                int old = (Integer) box;
                if (old == (int) v || (old >= -128 && old <= 127 && box == Integer.valueOf(old))) return;
                Field f = Integer.class.getDeclaredField("value");
                f.setAccessible(true);
                f.setInt(box, (int) v);
            } else if (box instanceof Long) {
                long old = (Long) box;
                if (old == v || (old >= -128 && old <= 127 && box == Long.valueOf(old))) return;
                Field f = Long.class.getDeclaredField("value");
                f.setAccessible(true);
                f.setLong(box, v);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("start the JVM with --add-opens java.base/java.lang=ALL-UNNAMED", e);
        }
    }

    /** Copies data into the caller's buffer and writes its length; SAR_BUFFER_TOO_SMALL when it does not fit. */
    static int put(byte[] data, byte[] buf, Object lenBox) {
        out(lenBox, data.length);
        if (buf == null || buf.length < data.length) return SAR_BUFFER_TOO_SMALL;
        System.arraycopy(data, 0, buf, 0, data.length);
        return SAR_OK;
    }

    static byte[] head(byte[] b, int len) {
        if (b == null) return new byte[0];
        int n = Math.max(0, Math.min(len, b.length));
        byte[] r = new byte[n];
        System.arraycopy(b, 0, r, 0, n);
        return r;
    }

    static int le32(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    static void putLe32(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    static byte[] fixed(BigInteger v, int len) {
        return BigIntegers.asUnsignedByteArray(len, v);
    }

    // ---------------------------------------------------------------- public key forms

    /** SKF ECCPUBLICKEYBLOB: BitLen (LE) + X[64] + Y[64], coordinates right-aligned. */
    static byte[] eccBlob(ECPoint q) {
        q = q.normalize();
        byte[] b = new byte[132];
        putLe32(b, 0, 256);
        System.arraycopy(fixed(q.getAffineXCoord().toBigInteger(), 32), 0, b, 36, 32);
        System.arraycopy(fixed(q.getAffineYCoord().toBigInteger(), 32), 0, b, 100, 32);
        return b;
    }

    /**
     * RSAPUBLICKEYBLOB: AlgID + BitLen (LE) + Modulus + PublicExponent[4], big-endian. A 2048-bit key gives the SKF
     * struct (Modulus[256]); a shorter key keeps only its modulus bytes (1024 bits: 140 bytes, not 268).
     */
    static byte[] rsaBlob(RSAKeyParameters k) {
        int n = (k.getModulus().bitLength() + 7) / 8;
        n = n > 128 ? 256 : n;
        byte[] b = new byte[12 + n];
        putLe32(b, 0, ALG_RSA);
        putLe32(b, 4, k.getModulus().bitLength());
        System.arraycopy(fixed(k.getModulus(), n), 0, b, 8, n);
        System.arraycopy(fixed(k.getExponent(), 4), 0, b, 8 + n, 4);
        return b;
    }

    /** The subjectPublicKey bits as a certificate carries them: 04||X||Y for SM2, RSAPublicKey DER for RSA. */
    static byte[] rawKey(AsymmetricKeyParameter k) throws Exception {
        if (k instanceof ECPublicKeyParameters) return ((ECPublicKeyParameters) k).getQ().getEncoded(false);
        RSAKeyParameters r = (RSAKeyParameters) k;
        return new RSAPublicKey(r.getModulus(), r.getExponent()).getEncoded();
    }

    static SubjectPublicKeyInfo spki(AsymmetricKeyParameter k) throws Exception {
        if (k instanceof ECPublicKeyParameters) {
            return new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1), rawKey(k));
        }
        return new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, org.bouncycastle.asn1.DERNull.INSTANCE), rawKey(k));
    }

    /** Reads a public key in any of the forms above (blob, raw point, X||Y, SubjectPublicKeyInfo, RSAPublicKey). */
    static AsymmetricKeyParameter publicKey(byte[] in, int len) {
        byte[] b = head(in, len);
        try {
            if (b.length == 132 && le32(b, 0) == 256) {
                return ecPoint(new BigInteger(1, head2(b, 36, 32)), new BigInteger(1, head2(b, 100, 32)));
            }
            if (b.length >= 12 && le32(b, 0) == ALG_RSA) {
                int n = b.length - 12;
                return new RSAKeyParameters(false, new BigInteger(1, head2(b, 8, n)), new BigInteger(1, head2(b, 8 + n, 4)));
            }
            if (b.length == 65 && b[0] == 4) return new ECPublicKeyParameters(SM2.getCurve().decodePoint(b), SM2);
            if (b.length == 64) return ecPoint(new BigInteger(1, head2(b, 0, 32)), new BigInteger(1, head2(b, 32, 32)));
            if (b.length > 0 && b[0] == 0x30) {
                ASN1Sequence s = ASN1Sequence.getInstance(b);
                if (s.getObjectAt(0) instanceof ASN1Sequence) {
                    SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(s);
                    byte[] bits = info.getPublicKeyData().getBytes();
                    if (X9ObjectIdentifiers.id_ecPublicKey.equals(info.getAlgorithm().getAlgorithm())) {
                        return new ECPublicKeyParameters(SM2.getCurve().decodePoint(bits), SM2);
                    }
                    RSAPublicKey r = RSAPublicKey.getInstance(bits);
                    return new RSAKeyParameters(false, r.getModulus(), r.getPublicExponent());
                }
                RSAPublicKey r = RSAPublicKey.getInstance(s);
                return new RSAKeyParameters(false, r.getModulus(), r.getPublicExponent());
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static ECPublicKeyParameters ecPoint(BigInteger x, BigInteger y) {
        return new ECPublicKeyParameters(SM2.getCurve().createPoint(x, y), SM2);
    }

    static byte[] head2(byte[] b, int off, int len) {
        byte[] r = new byte[len];
        System.arraycopy(b, off, r, 0, len);
        return r;
    }

    // ---------------------------------------------------------------- SM2 with SM3

    /** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA). */
    static byte[] z(ECPublicKeyParameters pub, byte[] id) {
        if (id == null) id = DEFAULT_ID;
        SM3Digest d = new SM3Digest();
        int bits = id.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(id, 0, id.length);
        ECPoint q = pub.getQ().normalize();
        BigInteger[] v = {SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger(),
                SM2.getG().getAffineXCoord().toBigInteger(), SM2.getG().getAffineYCoord().toBigInteger(),
                q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger()};
        for (BigInteger x : v) d.update(fixed(x, 32), 0, 32);
        byte[] r = new byte[32];
        d.doFinal(r, 0);
        return r;
    }

    /** e = SM3(Z || msg) with the default signer id. */
    static byte[] sm3WithZ(ECPublicKeyParameters pub, byte[] msg) {
        SM3Digest d = new SM3Digest();
        byte[] zz = z(pub, DEFAULT_ID);
        d.update(zz, 0, zz.length);
        d.update(msg, 0, msg.length);
        byte[] r = new byte[32];
        d.doFinal(r, 0);
        return r;
    }

    /** SM2 signature of a digest e, DER SEQUENCE { r, s }. */
    static byte[] sm2Sign(BigInteger dKey, byte[] e) throws Exception {
        BigInteger n = SM2.getN();
        BigInteger ev = new BigInteger(1, e);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger x1 = SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = ev.add(x1).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) continue;
            BigInteger s = dKey.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(dKey))).mod(n);
            if (s.signum() == 0) continue;
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(r));
            v.add(new ASN1Integer(s));
            return new DERSequence(v).getEncoded();
        }
    }

    /** Verifies an SM2 signature (DER, r||s, or a 128-byte ECCSIGNATUREBLOB) over the digest e. */
    static boolean sm2Verify(ECPublicKeyParameters pub, byte[] e, byte[] sig) {
        BigInteger r, s;
        try {
            if (sig.length == 64) {
                r = new BigInteger(1, head2(sig, 0, 32));
                s = new BigInteger(1, head2(sig, 32, 32));
            } else if (sig.length == 128) {
                r = new BigInteger(1, head2(sig, 0, 64));
                s = new BigInteger(1, head2(sig, 64, 64));
            } else {
                ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(sig));
                r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
                s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
            }
        } catch (Exception ex) {
            return false;
        }
        BigInteger n = SM2.getN();
        if (r.signum() <= 0 || s.signum() <= 0 || r.compareTo(n) >= 0 || s.compareTo(n) >= 0) return false;
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) return false;
        ECPoint p = SM2.getG().multiply(s).add(pub.getQ().multiply(t)).normalize();
        return new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }
}
