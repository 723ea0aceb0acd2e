package app.cert;

import com.renlelio.mkey.sof.entity.CertInfo;

/**
 * Certificate parsing and PKCS#10 building. Implemented by DefaultCertParser (real) and StubCertParser.
 */
public interface CertParser {
    CertInfo parseCert(byte[] certInfoData);
    String buildP10(Long timeout, String containerName, int dwKeyType, byte[] encapConfig, Integer encapConfigLen, String userId,int l,int t);
    void finalize();
    String getCertExtension(byte[] certInfoBase64Data, int nOIDLen, String sOIDIndex);
    String thresholdP10(byte[] SplitRsaPublicKey, int SplitRsaPublicKeyLen, byte[] SplitRsaPin, int SplitRsaPinLen);
}
