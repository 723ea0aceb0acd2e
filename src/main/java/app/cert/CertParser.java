/*
 * Declares the certificate operations: turning certificate bytes into a CertInfo, reading one
 * extension picked by OID, and building a PKCS#10 request as a String, including a variant fed
 * from split RSA key and PIN buffers.
 */
package app.cert;

import com.renlelio.mkey.sof.entity.CertInfo;

/**
 * Certificate parsing and PKCS#10 building. Implemented by DefaultCertParser (real) and StubCertParser.
 */
public interface CertParser {
    CertInfo parseCert(byte[] certInfoData);
    String buildP10(Long containerHandle, String pin, int pubKeyBlobType, byte[] pubKeyBlob, Integer pubKeyBlobLen, String subjectDn,int algId,int t);
    void finalize();
    String getCertExtension(byte[] certInfoBase64Data, int nOIDLen, String sOIDIndex);
    String thresholdP10(byte[] SplitRsaPublicKey, int SplitRsaPublicKeyLen, byte[] SplitRsaPin, int SplitRsaPinLen);
}
