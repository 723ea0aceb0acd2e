/*
 * Server replacement (stubs/): a small test certificate authority standing in for the real CA behind the mobile-key
 * server (CaBackend) and the app's back end (AppBackend, api/cert/download). Not a vendor API. On BouncyCastle: an
 * SM2 CA (SM3withSM2) and an RSA CA (SHA256withRSA), made when it starts and kept while it runs. It issues real
 * certificates for a PKCS#10 (or a bare public key and a subject) and, for double certificates, an encryption
 * certificate plus its private key protected for the holder's signing key in the forms the crypto core replacement
 * (com.renlelio.SecureCredential.CoreComponent.SoftMethods) imports:
 *  - ENC_GM (SM2): a GM/T 0016 ENVELOPEDKEYBLOB, 388 bytes, little-endian ULONGs: Version=1, ulSymmAlgID=SM4_ECB
 *    (0x401), ulBits=256, cbEncryptedPriKey[64] = SM4-ECB without padding of (32 zero bytes || d), PubKey =
 *    ECCPUBLICKEYBLOB (BitLen 256, X[64], Y[64] right-aligned), ECCCipherBlob = X[64], Y[64] (right-aligned C1),
 *    HASH[32] (C3), CipherLen=16, Cipher[16] (C2) = SM2 encryption of the SM4 key under the signing public key (for a
 *    two-party key, under the public key of the device's share: see issue).
 *  - ENC_P7 (RSA): DER ContentInfo(envelopedData) with one KeyTransRecipientInfo (issuer and serial of the signing
 *    cert, rsaEncryption, PKCS#1 v1.5 encryption of a random SM4 key under the signing public key) and content
 *    RSAPrivateKey DER encrypted with SM4-CBC (PKCS#7 padding, IV in the algorithm parameters).
 * The app's saveCert (ImplementationMethod.saveHuangIslandCert) skips 12 bytes before the ENVELOPEDKEYBLOB: for it,
 * Issued.encKeyWithHeader = 12-byte header (Version, ulSymmAlgID, ulBits) followed by the blob.
 */
package stubserver;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.bouncycastle.operator.bc.BcRSAContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;

public class TestCa {

    static final X9ECParameters SM2_X9 = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters SM2 = new ECDomainParameters(SM2_X9.getCurve(), SM2_X9.getG(), SM2_X9.getN(), SM2_X9.getH());
    static final ASN1ObjectIdentifier SM4_CBC = new ASN1ObjectIdentifier("1.2.156.10197.1.104.2");
    static final int SGD_SM4_ECB = 0x401;

    private final SecureRandom random = new SecureRandom();
    private final ECPrivateKeyParameters sm2CaKey;
    public final X509CertificateHolder sm2CaCert;
    private RSAPrivateCrtKeyParameters rsaCaKey;
    private X509CertificateHolder rsaCaCert;
    private long nextSerial = System.currentTimeMillis() / 1000 * 1000;

    /** One issue: base64 DER certificates, the protected encryption key and how it is protected. */
    public static class Issued {
        public long serial;
        public String signCert;
        /** Double certificates only (else null). */
        public String encCert;
        /** ENC_GM blob (SM2) or ENC_P7 (RSA), base64; null for a single certificate. */
        public String encKey;
        public String protectedType;
        public String symAlg;
        /** SM2 only: the 12-byte header plus ENVELOPEDKEYBLOB that the app's saveCert takes (cert_enc_key). */
        public String encKeyWithHeader;
        public X500Name subject;
        public SubjectPublicKeyInfo signKey;
        public Date notAfter;
    }

    public TestCa() {
        try {
            AsymmetricCipherKeyPair kp = sm2KeyPair();
            sm2CaKey = (ECPrivateKeyParameters) kp.getPrivate();
            X500Name name = new X500Name("CN=Test SM2 CA,O=Test CA,C=CN");
            sm2CaCert = caCert(name, spki(kp.getPublic()), new Sm2Signer(sm2CaKey));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Double certificates, 12 months, subject and signing key from the P10 (base64 DER), its signature checked. */
    public Issued issue(String p10Base64) {
        return issue(p10Base64, 12, true);
    }

    public Issued issue(String p10Base64, int months, boolean doubleCert) {
        PKCS10CertificationRequest p10 = parseP10(Base64.getMimeDecoder().decode(p10Base64));
        if (p10 == null || !verify(p10)) {
            throw new IllegalArgumentException("not a P10 with a valid signature");
        }
        return issue(p10.getSubjectPublicKeyInfo(), p10.getSubject(), months, doubleCert);
    }

    /** Issues for a public key and a subject; months of validity from now. */
    public synchronized Issued issue(SubjectPublicKeyInfo signKey, X500Name subject, int months, boolean doubleCert) {
        return issue(signKey, subject, months, doubleCert, null);
    }

    /**
     * As above; for a two-party SM2 key P (CaBackend) serverShare is the server's share d2, and the encryption key is
     * wrapped to d2 (P + G) = d1^-1 G, the public key of the device's share d1^-1, which the device alone can unwrap.
     */
    public synchronized Issued issue(SubjectPublicKeyInfo signKey, X500Name subject, int months, boolean doubleCert, BigInteger serverShare) {
        try {
            boolean sm2 = isSm2(signKey);
            Issued out = new Issued();
            out.serial = ++nextSerial;
            out.subject = subject;
            out.signKey = signKey;
            Date from = new Date(System.currentTimeMillis() - 60000L);
            long to = System.currentTimeMillis() + (months <= 0 ? 12 : months) * 30L * 24 * 3600 * 1000;
            out.notAfter = new Date(to);
            X509CertificateHolder sign = leaf(sm2, subject, signKey, BigInteger.valueOf(out.serial), from, out.notAfter,
                    KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
            out.signCert = b64(sign.getEncoded());
            if (!doubleCert) {
                return out;
            }
            AsymmetricCipherKeyPair enc = sm2 ? sm2KeyPair() : rsaKeyPair(((RSAKeyParameters) PublicKeyFactory.createKey(signKey)).getModulus().bitLength());
            X509CertificateHolder encCert = leaf(sm2, subject, spki(enc.getPublic()), BigInteger.valueOf(++nextSerial), from, out.notAfter,
                    KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.keyAgreement);
            out.encCert = b64(encCert.getEncoded());
            AsymmetricKeyParameter holder = PublicKeyFactory.createKey(signKey);
            if (serverShare != null) {
                holder = new ECPublicKeyParameters(SM2.getCurve().importPoint(((ECPublicKeyParameters) holder).getQ()).add(SM2.getG())
                        .multiply(serverShare).normalize(), SM2);
            }
            if (sm2) {
                byte[] blob = envelopedKeyBlob((ECPublicKeyParameters) holder, (ECPrivateKeyParameters) enc.getPrivate(),
                        (ECPublicKeyParameters) enc.getPublic());
                out.encKey = b64(blob);
                out.protectedType = "ENC_GM";
                out.symAlg = "SM4_ECB";
                byte[] withHeader = new byte[12 + blob.length];
                System.arraycopy(blob, 0, withHeader, 0, 12);
                System.arraycopy(blob, 0, withHeader, 12, blob.length);
                out.encKeyWithHeader = b64(withHeader);
            } else {
                RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) enc.getPrivate();
                byte[] der = new RSAPrivateKey(k.getModulus(), k.getPublicExponent(), k.getExponent(), k.getP(), k.getQ(),
                        k.getDP(), k.getDQ(), k.getQInv()).getEncoded();
                out.encKey = b64(envelope(holder, sign, der));
                out.protectedType = "ENC_P7";
                out.symAlg = "SM4_CBC";
            }
            return out;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- P10

    /** The P10 in these bytes, or null when they are not one. */
    static PKCS10CertificationRequest parseP10(byte[] der) {
        try {
            ASN1Sequence s = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(der));
            if (s.size() != 3 || !(s.getObjectAt(0) instanceof ASN1Sequence)) {
                return null;
            }
            ASN1Sequence info = (ASN1Sequence) s.getObjectAt(0);
            if (!(info.getObjectAt(0) instanceof ASN1Integer)) {
                return null;
            }
            return new PKCS10CertificationRequest(der);
        } catch (Exception e) {
            return null;
        }
    }

    /** Checks the P10's signature with its own public key (SM3withSM2 with the default signer id, or RSA). */
    static boolean verify(PKCS10CertificationRequest p10) {
        try {
            SubjectPublicKeyInfo key = p10.getSubjectPublicKeyInfo();
            if (isSm2(key)) {
                SM2Signer v = new SM2Signer();
                v.init(false, PublicKeyFactory.createKey(key));
                byte[] tbs = p10.toASN1Structure().getCertificationRequestInfo().getEncoded("DER");
                v.update(tbs, 0, tbs.length);
                return v.verifySignature(p10.getSignature());
            }
            return p10.isSignatureValid(new BcRSAContentVerifierProviderBuilder(new DefaultDigestAlgorithmIdentifierFinder()).build(PublicKeyFactory.createKey(key)));
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isSm2(SubjectPublicKeyInfo key) {
        return X9ObjectIdentifiers.id_ecPublicKey.equals(key.getAlgorithm().getAlgorithm());
    }

    /**
     * A public key in the forms the SDK sends: SubjectPublicKeyInfo DER, SKF ECCPUBLICKEYBLOB (132 bytes),
     * SKF RSAPUBLICKEYBLOB (AlgID 0x10000, BitLen, Modulus[256], Exponent[4]), 04||X||Y, or RSAPublicKey DER.
     */
    static SubjectPublicKeyInfo publicKeyInfo(byte[] b) throws Exception {
        if (b.length == 132 && le32(b, 0) == 256) {
            return spki(new ECPublicKeyParameters(SM2.getCurve().createPoint(new BigInteger(1, part(b, 36, 32)),
                    new BigInteger(1, part(b, 100, 32))), SM2));
        }
        if (b.length >= 268 && le32(b, 0) == 0x00010000) {
            int n = (le32(b, 4) + 7) / 8;
            return spki(new RSAKeyParameters(false, new BigInteger(1, part(b, 8 + 256 - n, n)), new BigInteger(1, part(b, 264, 4))));
        }
        if (b.length == 65 && b[0] == 4) {
            return spki(new ECPublicKeyParameters(SM2.getCurve().decodePoint(b), SM2));
        }
        ASN1Sequence s = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(b));
        if (s.getObjectAt(0) instanceof ASN1Sequence) {
            return SubjectPublicKeyInfo.getInstance(s);
        }
        RSAPublicKey r = RSAPublicKey.getInstance(s);
        return spki(new RSAKeyParameters(false, r.getModulus(), r.getPublicExponent()));
    }

    // ---------------------------------------------------------------- certificates

    private X509CertificateHolder caCert(X500Name name, SubjectPublicKeyInfo key, ContentSigner signer) throws Exception {
        Date from = new Date(System.currentTimeMillis() - 3600000L);
        Date to = new Date(System.currentTimeMillis() + 10L * 365 * 24 * 3600 * 1000);
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(name, BigInteger.ONE, from, to, name, key);
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        return b.build(signer);
    }

    private X509CertificateHolder leaf(boolean sm2, X500Name subject, SubjectPublicKeyInfo key, BigInteger serial,
                                       Date from, Date to, int usage) throws Exception {
        X509CertificateHolder ca = sm2 ? sm2CaCert : rsaCa();
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(ca.getSubject(), serial, from, to, subject, key);
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        b.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        return b.build(sm2 ? new Sm2Signer(sm2CaKey) : rsaSigner(rsaCaKey));
    }

    private synchronized X509CertificateHolder rsaCa() throws Exception {
        if (rsaCaCert == null) {
            AsymmetricCipherKeyPair kp = rsaKeyPair(2048);
            rsaCaKey = (RSAPrivateCrtKeyParameters) kp.getPrivate();
            rsaCaCert = caCert(new X500Name("CN=Test RSA CA,O=Test CA,C=CN"), spki(kp.getPublic()), rsaSigner(rsaCaKey));
        }
        return rsaCaCert;
    }

    private static ContentSigner rsaSigner(RSAPrivateCrtKeyParameters key) throws Exception {
        AlgorithmIdentifier sig = new DefaultSignatureAlgorithmIdentifierFinder().find("SHA256withRSA");
        return new BcRSAContentSignerBuilder(sig, new DefaultDigestAlgorithmIdentifierFinder().find(sig)).build(key);
    }

    /** SM3withSM2 (default signer id "1234567812345678"), signature DER SEQUENCE { r, s }. */
    private class Sm2Signer implements ContentSigner {
        private final ECPrivateKeyParameters key;
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Sm2Signer(ECPrivateKeyParameters key) {
            this.key = key;
        }

        @Override
        public AlgorithmIdentifier getAlgorithmIdentifier() {
            return new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
        }

        @Override
        public OutputStream getOutputStream() {
            return data;
        }

        @Override
        public byte[] getSignature() {
            try {
                SM2Signer s = new SM2Signer();
                s.init(true, new ParametersWithRandom(key, random));
                byte[] d = data.toByteArray();
                s.update(d, 0, d.length);
                return s.generateSignature();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---------------------------------------------------------------- keys

    AsymmetricCipherKeyPair sm2KeyPair() {
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(SM2, random));
        return g.generateKeyPair();
    }

    AsymmetricCipherKeyPair rsaKeyPair(int bits) {
        RSAKeyPairGenerator g = new RSAKeyPairGenerator();
        g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), random, bits, 100));
        return g.generateKeyPair();
    }

    static SubjectPublicKeyInfo spki(AsymmetricKeyParameter k) throws Exception {
        if (k instanceof ECPublicKeyParameters) {
            return new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
                    ((ECPublicKeyParameters) k).getQ().getEncoded(false));
        }
        RSAKeyParameters r = (RSAKeyParameters) k;
        return new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                new RSAPublicKey(r.getModulus(), r.getExponent()).getEncoded());
    }

    // ---------------------------------------------------------------- protected encryption keys

    /** ENC_GM: GM/T 0016 ENVELOPEDKEYBLOB (layout in the file comment). */
    byte[] envelopedKeyBlob(ECPublicKeyParameters holder, ECPrivateKeyParameters encPriv, ECPublicKeyParameters encPub) throws Exception {
        byte[] sk = new byte[16];
        random.nextBytes(sk);
        byte[] plain = new byte[64];
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, encPriv.getD()), 0, plain, 32, 32);
        SM4Engine sm4 = new SM4Engine();
        sm4.init(true, new KeyParameter(sk));
        byte[] encPri = new byte[64];
        for (int i = 0; i < 64; i += 16) {
            sm4.processBlock(plain, i, encPri, i);
        }
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        e.init(true, new ParametersWithRandom(holder, random));
        byte[] c = e.processBlock(sk, 0, sk.length); // 04 || x || y || C3 || C2
        byte[] b = new byte[388];
        putLe32(b, 0, 1);
        putLe32(b, 4, SGD_SM4_ECB);
        putLe32(b, 8, 256);
        System.arraycopy(encPri, 0, b, 12, 64);
        putLe32(b, 76, 256);
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, encPub.getQ().normalize().getAffineXCoord().toBigInteger()), 0, b, 76 + 4 + 32, 32);
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, encPub.getQ().normalize().getAffineYCoord().toBigInteger()), 0, b, 76 + 68 + 32, 32);
        System.arraycopy(c, 1, b, 208 + 32, 32);
        System.arraycopy(c, 33, b, 272 + 32, 32);
        System.arraycopy(c, 65, b, 336, 32);
        putLe32(b, 368, 16);
        System.arraycopy(c, 97, b, 372, 16);
        return b;
    }

    /** ENC_P7: enveloped data for the signing key holder, content SM4-CBC encrypted (layout in the file comment). */
    byte[] envelope(AsymmetricKeyParameter holder, X509CertificateHolder holderCert, byte[] content) throws Exception {
        byte[] sk = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(sk);
        random.nextBytes(iv);
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
        c.init(true, new ParametersWithIV(new KeyParameter(sk), iv));
        byte[] out = new byte[c.getOutputSize(content.length)];
        int n = c.processBytes(content, 0, content.length, out, 0);
        n += c.doFinal(out, n);
        byte[] enc = new byte[n];
        System.arraycopy(out, 0, enc, 0, n);

        PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
        rsa.init(true, new ParametersWithRandom(holder, random));
        byte[] wrapped = rsa.processBlock(sk, 0, sk.length);
        KeyTransRecipientInfo ktri = new KeyTransRecipientInfo(
                new RecipientIdentifier(new IssuerAndSerialNumber(holderCert.getIssuer(), holderCert.getSerialNumber())),
                new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), new DEROctetString(wrapped));
        EncryptedContentInfo eci = new EncryptedContentInfo(PKCSObjectIdentifiers.data,
                new AlgorithmIdentifier(SM4_CBC, new DEROctetString(iv)), new DEROctetString(enc));
        EnvelopedData env = new EnvelopedData(null, new DERSet(new RecipientInfo(ktri)), eci, (org.bouncycastle.asn1.ASN1Set) null);
        return new ContentInfo(PKCSObjectIdentifiers.envelopedData, env).getEncoded("DER");
    }

    // ---------------------------------------------------------------- bytes

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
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

    static byte[] part(byte[] b, int off, int len) {
        byte[] r = new byte[len];
        System.arraycopy(b, off, r, 0, len);
        return r;
    }
}
