/*
 * Declares PKCS#7 packing and parsing: building and opening enveloped data, and creating and
 * reading signed data in detached or attached form, with signatures returned as Strings and parsed
 * results as info objects.
 */
package app.cert;

import com.renlelio.mkey.sof.entity.P7EnvDataInfo;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;

/**
 * PKCS#7 signed-data and enveloped-data packing/parsing. Implemented by SkfP7Handler (real) and StubP7Handler.
 */
public interface P7Api {
    String createEnvelope(byte[] cert, int certLen, int symAlgorithm, byte[] cipherData, int cipherDataLen, int asyAlgorithm, byte[] KeyCipherData, byte[] iv);
    P7EnvDataInfo analyzeEnvelope(byte[] envelop);
    /**
     * Detached signing takes only the data array, while the attached form below also takes its
     * length as a boxed Integer.
     */
    String signDetached(byte[] ei_pbInDatadata, byte[] ei_pbSignerCert, String ei_pbSignMsg, int ei_uiSignMsgLen);
    String signAttached(byte[] ei_pbInDatadata, Integer ei_pbInDatadataLen, byte[] ei_pbSignerCert, String ei_pbSignMsg, int ei_uiSignMsgLen);
    P7SignDataInfo analyzeDetachedSign(byte[] p7SignData);
    P7SignDataInfo analyzeAttachedSign(byte[] p7SignData);
    void finalize();
}
