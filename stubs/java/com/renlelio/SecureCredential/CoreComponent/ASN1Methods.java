/*
 * Replacement of the vendor's native ASN.1 library class com.renlelio.SecureCredential.CoreComponent.ASN1Methods
 * (a JNI wrapper whose .so is not available), written from the project's callers (app.cert.parse.DefaultCertParser,
 * app.cert.parse.SkfP7Handler). Only the called members exist. Done on BouncyCastle: certificate items, public key
 * packages, PKCS#10 requests signed by the container's key (through SoftMethods), PKCS#7 signed data (attached and
 * detached) and enveloped data, built and parsed (GM/T 0010 object ids for SM2, PKCS#7 ones for RSA). Like the
 * native library, lengths go back through the caller's boxed Integer objects; the caller's buffers must hold them.
 */
package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static com.renlelio.SecureCredential.CoreComponent.SkfSupport.*;

public class ASN1Methods {

    private static ASN1Methods instance;

    static final ASN1ObjectIdentifier GM_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
    static final ASN1ObjectIdentifier GM_SIGNED = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
    static final ASN1ObjectIdentifier GM_ENVELOPED = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");
    static final ASN1ObjectIdentifier SM3 = new ASN1ObjectIdentifier("1.2.156.10197.1.401");
    static final ASN1ObjectIdentifier SM2_SIGN = new ASN1ObjectIdentifier("1.2.156.10197.1.301.1");
    static final ASN1ObjectIdentifier SM2_ENCRYPT = new ASN1ObjectIdentifier("1.2.156.10197.1.301.3");
    static final ASN1ObjectIdentifier SM2_WITH_SM3 = new ASN1ObjectIdentifier("1.2.156.10197.1.501");

    /** Symmetric algorithm ids (as the callers pass them) and their object ids. */
    private static final Object[][] SYM = {
            {0x401, "1.2.156.10197.1.104.1"}, {0x402, "1.2.156.10197.1.104.2"},
            {0x408, "1.2.156.10197.1.104.3"}, {0x404, "1.2.156.10197.1.104.4"},
            {0x1001, NISTObjectIdentifiers.id_aes128_ECB.getId()}, {0x1002, NISTObjectIdentifiers.id_aes128_CBC.getId()},
            {0x1008, NISTObjectIdentifiers.id_aes128_OFB.getId()}, {0x1004, NISTObjectIdentifiers.id_aes128_CFB.getId()},
            {0x2001, OIWObjectIdentifiers.desECB.getId()}, {0x2002, OIWObjectIdentifiers.desCBC.getId()},
            {0x2008, OIWObjectIdentifiers.desOFB.getId()}, {0x2004, OIWObjectIdentifiers.desCFB.getId()},
            {0x4002, PKCSObjectIdentifiers.des_EDE3_CBC.getId()},
    };

    public static synchronized ASN1Methods getInstance() {
        if (instance == null) instance = new ASN1Methods();
        return instance;
    }

    static int symAlgOf(ASN1ObjectIdentifier oid) {
        for (Object[] s : SYM) if (s[1].equals(oid.getId())) return (Integer) s[0];
        return 0;
    }

    private static ASN1ObjectIdentifier symOid(int alg) {
        for (Object[] s : SYM) if ((Integer) s[0] == alg) return new ASN1ObjectIdentifier((String) s[1]);
        return null;
    }

    // ================================================================ certificate items

    /** Name items: 503/509/510/511/517/518/519 issuer CN, C, O, OU, L, ST, E; 507/512/513/514/520/521/515 subject. */
    private static ASN1ObjectIdentifier nameItem(int item) {
        switch (item) {
            case 503: case 507: return BCStyle.CN;
            case 509: case 512: return BCStyle.C;
            case 510: case 513: return BCStyle.O;
            case 511: case 514: return BCStyle.OU;
            case 517: case 520: return BCStyle.L;
            case 518: case 521: return BCStyle.ST;
            case 519: case 515: return BCStyle.E;
            default: return null;
        }
    }

    private static boolean subjectItem(int item) {
        return item == 507 || item == 512 || item == 513 || item == 514 || item == 520 || item == 521 || item == 515;
    }

    private static String rdn(X500Name name, ASN1ObjectIdentifier oid) {
        RDN[] r = name.getRDNs(oid);
        if (r.length == 0) return null;
        ASN1Encodable v = r[0].getFirst().getValue();
        return v instanceof ASN1String ? ((ASN1String) v).getString() : v.toString();
    }

    private static String utc(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d) + "Z";
    }

    /**
     * 501 version, 502 serial (big-endian bytes), 505/506 not before / after ("yyyyMMddHHmmssZ", UTC), 508 public key
     * (04||X||Y for SM2, RSAPublicKey DER for RSA), names: see nameItem.
     */
    public int SKFGetCertItem(byte[] cert, int certLen, int item, byte[] out, Integer outLen) {
        Certificate c;
        try {
            c = Certificate.getInstance(ASN1Primitive.fromByteArray(head(cert, certLen)));
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
        byte[] v = null;
        switch (item) {
            case 501: v = new byte[]{(byte) (c.getVersionNumber() - 1)}; break;
            case 502: {
                byte[] s = c.getSerialNumber().getValue().toByteArray();
                v = s.length > 1 && s[0] == 0 ? head2(s, 1, s.length - 1) : s;
                break;
            }
            case 505: v = utc(c.getStartDate().getDate()).getBytes(StandardCharsets.US_ASCII); break;
            case 506: v = utc(c.getEndDate().getDate()).getBytes(StandardCharsets.US_ASCII); break;
            case 508: v = c.getSubjectPublicKeyInfo().getPublicKeyData().getBytes(); break;
            default:
                ASN1ObjectIdentifier oid = nameItem(item);
                if (oid == null) return SAR_NOTSUPPORTYETERR;
                String s = rdn(subjectItem(item) ? c.getSubject() : c.getIssuer(), oid);
                if (s != null) v = s.getBytes(StandardCharsets.UTF_8);
        }
        if (v == null) return SAR_FAIL;
        return put(v, out, outLen);
    }

    /** The value of the extension with that object id (the text for a character string, else its DER: a BIT STRING too). */
    public int SKFGetCertExtInfo(byte[] cert, int certLen, String oid, byte[] out, Integer outLen) {
        try {
            Certificate c = Certificate.getInstance(ASN1Primitive.fromByteArray(head(cert, certLen)));
            Extension e = c.getTBSCertificate().getExtensions() == null ? null
                    : c.getTBSCertificate().getExtensions().getExtension(new ASN1ObjectIdentifier(oid));
            if (e == null) return SAR_FAIL;
            byte[] v = e.getExtnValue().getOctets();
            try {
                ASN1Primitive p = ASN1Primitive.fromByteArray(v);
                if (p instanceof ASN1String && !(p instanceof ASN1BitString)) v = ((ASN1String) p).getString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception notDer) {
                // raw bytes as they are
            }
            return put(v, out, outLen);
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    // ================================================================ public key packages and PKCS#10

    /** A public key blob (SM2 or RSA) as DER SubjectPublicKeyInfo. */
    public int SKFCreateSM2PublicKeyPkgByGm(byte[] key, int keyLen, byte[] out, Integer outLen) {
        AsymmetricKeyParameter k = publicKey(key, keyLen);
        if (k == null) return SAR_INDATAERR;
        try {
            return put(spki(k).getEncoded(), out, outLen);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    /** "commonName,x;organizationalUnitName,y;...;countryName,CN;" to an X.500 name (country first in the encoding). */
    static X500Name subject(String dn) {
        X500NameBuilder b = new X500NameBuilder(BCStyle.INSTANCE);
        List<String[]> parts = new ArrayList<>();
        for (String p : dn == null ? new String[0] : dn.split(";")) {
            int i = p.indexOf(',');
            if (i > 0) parts.add(new String[]{p.substring(0, i).trim(), p.substring(i + 1)});
        }
        for (int j = parts.size() - 1; j >= 0; j--) {
            String n = parts.get(j)[0];
            String low = n.toLowerCase();
            ASN1ObjectIdentifier oid = "commonname".equals(low) ? BCStyle.CN
                    : "organizationalunitname".equals(low) ? BCStyle.OU
                    : "organizationname".equals(low) ? BCStyle.O
                    : "localityname".equals(low) ? BCStyle.L
                    : "stateorprovincename".equals(low) ? BCStyle.ST
                    : "countryname".equals(low) ? BCStyle.C
                    : BCStyle.INSTANCE.attrNameToOID(n);
            b.addRDN(oid, parts.get(j)[1]);
        }
        return b.build();
    }

    private static CertificationRequestInfo requestInfo(AsymmetricKeyParameter pub, String dn) throws Exception {
        return new CertificationRequestInfo(subject(dn), spki(pub), new DERSet());
    }

    /** PKCS#10 for the container's signing key, signed by it (SM3 with SM2, or SHA256 with RSA). */
    public int SKFCreateP10PublicKeyPkg(Long hCon, String pin, int alg, byte[] pubKey, int pubKeyLen, String dn, byte[] out, Integer outLen) {
        SoftMethods sm = SoftMethods.getInstance();
        int r = sm.keyAccess(hCon, pin);
        if (r != SAR_OK) return r;
        AsymmetricKeyParameter priv = sm.privateKey(hCon, true);
        if (priv == null) return SAR_KEYNOTFOUNTERR;
        try {
            AsymmetricKeyParameter pub = SoftMethods.publicOf(priv);
            CertificationRequestInfo info = requestInfo(pub, dn);
            byte[] tbs = info.getEncoded();
            AlgorithmIdentifier sigAlg;
            byte[] sig;
            if (priv instanceof ECPrivateKeyParameters) {
                sigAlg = new AlgorithmIdentifier(SM2_WITH_SM3);
                sig = sm2Sign(((ECPrivateKeyParameters) priv).getD(), sm3WithZ((ECPublicKeyParameters) pub, tbs));
            } else {
                sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
                RSADigestSigner s = new RSADigestSigner(new SHA256Digest());
                s.init(true, priv);
                s.update(tbs, 0, tbs.length);
                sig = s.generateSignature();
            }
            return put(new CertificationRequest(info, sigAlg, new DERBitString(sig)).getEncoded(), out, outLen);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    /** First half of a threshold-key P10: the DER request info to be signed. */
    public int SKFCreateThresholdP10I(byte[] pubKey, int pubKeyLen, String dn, byte[] out, Integer outLen) {
        AsymmetricKeyParameter k = publicKey(pubKey, pubKeyLen);
        if (k == null) return SAR_INDATAERR;
        try {
            return put(requestInfo(k, dn).getEncoded(), out, outLen);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    /** Second half: request info plus its SM2 signature (DER or r||s) to the P10. */
    public int SKFCreateThresholdP10II(byte[] tbs, int tbsLen, byte[] sig, int sigLen, byte[] out, Integer outLen) {
        try {
            CertificationRequestInfo info = CertificationRequestInfo.getInstance(ASN1Primitive.fromByteArray(head(tbs, tbsLen)));
            byte[] s = head(sig, sigLen);
            if (s.length == 64) {
                ASN1EncodableVector v = new ASN1EncodableVector();
                v.add(new ASN1Integer(new BigInteger(1, head2(s, 0, 32))));
                v.add(new ASN1Integer(new BigInteger(1, head2(s, 32, 32))));
                s = new DERSequence(v).getEncoded();
            }
            byte[] p10 = new CertificationRequest(info, new AlgorithmIdentifier(SM2_WITH_SM3), new DERBitString(s)).getEncoded();
            return put(p10, out, outLen);
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    // ================================================================ PKCS#7 signed data

    private static boolean isRsa(int alg) {
        return alg == ALG_RSA;
    }

    private int signPkg(byte[] sig, int sigLen, String msg, byte[] cert, int certLen, int alg, boolean attached, byte[] out, Integer outLen) {
        try {
            Certificate c = Certificate.getInstance(ASN1Primitive.fromByteArray(head(cert, certLen)));
            boolean rsa = isRsa(alg);
            AlgorithmIdentifier digAlg = rsa ? new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE) : new AlgorithmIdentifier(SM3);
            AlgorithmIdentifier sigAlg = rsa ? new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE) : new AlgorithmIdentifier(SM2_SIGN);
            ASN1ObjectIdentifier dataType = rsa ? PKCSObjectIdentifiers.data : GM_DATA;
            ContentInfo content = new ContentInfo(dataType,
                    attached ? new DEROctetString(msg == null ? new byte[0] : msg.getBytes(StandardCharsets.UTF_8)) : null);
            SignerInfo si = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(c)), digAlg, (ASN1Set) null,
                    sigAlg, new DEROctetString(head(sig, sigLen)), null);
            SignedData sd = new SignedData(new DERSet(digAlg), content, new DERSet(c), null, new DERSet(si));
            byte[] p7 = new ContentInfo(rsa ? PKCSObjectIdentifiers.signedData : GM_SIGNED, sd).getEncoded("DER");
            return put(p7, out, outLen);
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /** PKCS#7 signed data around a signature made on the device, with the signer's certificate and the message. */
    public int SKFCreateP7AttachedSignPkg(byte[] sig, int sigLen, String msg, byte[] cert, int certLen, int alg, byte[] out, Integer outLen) {
        return signPkg(sig, sigLen, msg, cert, certLen, alg, true, out, outLen);
    }

    /** As the attached form, without the message. */
    public int SKFCreateP7DetachedSignPkg(byte[] sig, int sigLen, String msg, byte[] cert, int certLen, int alg, byte[] out, Integer outLen) {
        return signPkg(sig, sigLen, msg, cert, certLen, alg, false, out, outLen);
    }

    private static SignedData signedData(byte[] p7, int len) throws Exception {
        return SignedData.getInstance(ContentInfo.getInstance(ASN1Primitive.fromByteArray(head(p7, len))).getContent());
    }

    private static int signerParts(SignedData sd, byte[] sig, Integer sigLen, byte[] cert, Integer certLen) throws Exception {
        SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
        int r = put(si.getEncryptedDigest().getOctets(), sig, sigLen);
        if (r != SAR_OK) return r;
        if (sd.getCertificates() == null || sd.getCertificates().size() == 0) return SAR_CERTNOTFOUNTERR;
        return put(sd.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded("DER"), cert, certLen);
    }

    public int SKFAnalysisP7DetachedSignPkg(byte[] p7, int len, byte[] sig, Integer sigLen, byte[] cert, Integer certLen) {
        try {
            return signerParts(signedData(p7, len), sig, sigLen, cert, certLen);
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    public int SKFAnalysisP7AttachedSignPkg(byte[] p7, int len, byte[] sig, Integer sigLen, byte[] plain, Integer plainLen, byte[] cert, Integer certLen) {
        try {
            SignedData sd = signedData(p7, len);
            ASN1Encodable content = sd.getEncapContentInfo().getContent();
            if (content == null) return SAR_INDATAERR;
            int r = put(ASN1OctetString.getInstance(content).getOctets(), plain, plainLen);
            if (r != SAR_OK) return r;
            return signerParts(sd, sig, sigLen, cert, certLen);
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    // ================================================================ PKCS#7 enveloped data

    /**
     * Enveloped data from data already encrypted on the device: (encrypted data, symmetric algorithm, the session key
     * wrapped to the recipient, asymmetric algorithm, recipient certificate, IV).
     */
    public int SKFCreateP7EnvelopePkg(byte[] encData, int encLen, int symAlg, byte[] encKey, int encKeyLen, int asyAlg,
                                      byte[] cert, int certLen, byte[] iv, int ivLen, byte[] out, Integer outLen) {
        try {
            Certificate c = Certificate.getInstance(ASN1Primitive.fromByteArray(head(cert, certLen)));
            ASN1ObjectIdentifier symOid = symOid(symAlg);
            if (symOid == null) return SAR_NOTSUPPORTYETERR;
            boolean rsa = isRsa(asyAlg);
            AlgorithmIdentifier keyAlg = rsa ? new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE) : new AlgorithmIdentifier(SM2_ENCRYPT);
            KeyTransRecipientInfo ktri = new KeyTransRecipientInfo(new RecipientIdentifier(new IssuerAndSerialNumber(c)), keyAlg,
                    new DEROctetString(head(encKey, encKeyLen)));
            AlgorithmIdentifier contentAlg = (symAlg & 0xFF) == 1 ? new AlgorithmIdentifier(symOid)
                    : new AlgorithmIdentifier(symOid, new DEROctetString(head(iv, ivLen)));
            EncryptedContentInfo eci = new EncryptedContentInfo(rsa ? PKCSObjectIdentifiers.data : GM_DATA, contentAlg,
                    new DEROctetString(head(encData, encLen)));
            EnvelopedData env = new EnvelopedData(null, new DERSet(new RecipientInfo(ktri)), eci, (ASN1Set) null);
            return put(new ContentInfo(rsa ? PKCSObjectIdentifiers.envelopedData : GM_ENVELOPED, env).getEncoded("DER"), out, outLen);
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /** Splits enveloped data into encrypted data, symmetric algorithm, wrapped session key, asymmetric algorithm, IV. */
    public int SKFAnalysisP7EnvelopePkg(byte[] env, int len, byte[] encData, Integer encLen, Integer symAlg,
                                        byte[] encKey, Integer encKeyLen, Integer asyAlg, byte[] iv, Integer ivLen) {
        try {
            EnvelopedData ed = EnvelopedData.getInstance(ContentInfo.getInstance(ASN1Primitive.fromByteArray(head(env, len))).getContent());
            KeyTransRecipientInfo ktri = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(ed.getRecipientInfos().getObjectAt(0)).getInfo());
            EncryptedContentInfo eci = ed.getEncryptedContentInfo();
            int sym = symAlgOf(eci.getContentEncryptionAlgorithm().getAlgorithm());
            if (sym == 0) return SAR_NOTSUPPORTYETERR;
            int r = put(eci.getEncryptedContent().getOctets(), encData, encLen);
            if (r == SAR_OK) r = put(ktri.getEncryptedKey().getOctets(), encKey, encKeyLen);
            if (r != SAR_OK) return r;
            ASN1Encodable p = eci.getContentEncryptionAlgorithm().getParameters();
            if (p instanceof ASN1OctetString) {
                r = put(((ASN1OctetString) p).getOctets(), iv, ivLen);
                if (r != SAR_OK) return r;
            } else {
                out(ivLen, 0);
            }
            out(symAlg, sym);
            out(asyAlg, PKCSObjectIdentifiers.rsaEncryption.equals(ktri.getKeyEncryptionAlgorithm().getAlgorithm()) ? ALG_RSA : ALG_SM2);
            return SAR_OK;
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }
}
