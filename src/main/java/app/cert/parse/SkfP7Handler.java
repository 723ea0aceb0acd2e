/*
 * Wraps the native ASN1Methods routines behind the P7Api interface. Two methods build P7 packages:
 * an envelope, and a detached or attached signature. Three methods take such packages apart. Each
 * call allocates fixed-size output buffers and boxed Integer lengths, hands them to the matching
 * SKF call on the shared asn1Methods instance, and treats a return of 0 as success and anything
 * else as a null result. Built packages come back as text from ApiHelper.base64EncodePrefix over
 * the leading bytes of the output buffer, while parsed packages are copied into P7EnvDataInfo or
 * P7SignDataInfo. The constructor must run first, since it is what sets asn1Methods.
 */
package app.cert.parse;

import android.util.Base64;

import app.config.ApiHelper;

import com.renlelio.SecureCredential.CoreComponent.ASN1Methods;
import com.renlelio.mkey.sof.entity.P7EnvDataInfo;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;

import java.util.Arrays;

import app.cert.P7Api;

public class SkfP7Handler implements P7Api {
    /**
     * Every native call goes through this one instance, set in the constructor from
     * ASN1Methods.getInstance(); being public, it can be replaced by other code after
     * construction.
     */
    public ASN1Methods asn1Methods;

    public SkfP7Handler() {
        asn1Methods = ASN1Methods.getInstance();
    }

    @Override
    public String createEnvelope(byte[] cert, int certLen, int symAlgorithm, byte[] cipherData, int cipherDataLen, int asyAlgorithm, byte[] KeyCipherData, byte[] iv) {
        // Output capacity handed to the native call; 2000 bytes is all the room the built envelope
        // gets.
        byte[] envDataByte = new byte[2000];
        // boxed length read back after the native call
        Integer ei_uiEnvelopeDataLen = 247;
        // Any exception is swallowed and reported as null, the same as a non-zero result,
        // including the one thrown by reading .length on a null KeyCipherData or iv.
        try {
            int result = asn1Methods.SKFCreateP7EnvelopePkg(cert, certLen, symAlgorithm, cipherData, cipherDataLen,
                    asyAlgorithm, KeyCipherData, KeyCipherData.length, iv, iv.length,
                    envDataByte, ei_uiEnvelopeDataLen);
            if (result == 0) {
                ApiHelper.logInfo("---封装p7数字信封--->>>", "---数字信封数据长度--->>>" + ei_uiEnvelopeDataLen);
                // Only the leading ei_uiEnvelopeDataLen bytes of the 2000-byte buffer are encoded;
                // the count used is whatever that same Integer object holds once the call returns.
                return ApiHelper.base64EncodePrefix(envDataByte, ei_uiEnvelopeDataLen);
            } else
                return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public P7EnvDataInfo analyzeEnvelope(byte[] envelop) {
        P7EnvDataInfo envInfo = null;

        // boxed lengths and algorithms read back after the native call
        byte[] cipherData = new byte[700];
        Integer cipherDataLen = 315;
        Integer symAlgorithm = 316;
        byte[] keyCipherData = new byte[200];
        Integer keyCipherDataLen = 317;
        Integer asyAlgorithm = 318;
        byte[] cert = new byte[700];
        Integer certLen = 319;
        // The IV buffer is 16 bytes, and its length starts at 16 to match that capacity.
        byte[] iv = new byte[16];
        Integer ivLen = 16;
        // envInfo stays null until the call succeeds. A null envelop throws on envelop.length and,
        // like any other exception or a non-zero code, yields null.
        try {
            int result = asn1Methods.SKFAnalysisP7EnvelopePkg(envelop, envelop.length, cipherData, cipherDataLen,
                    symAlgorithm, keyCipherData, keyCipherDataLen,
                    asyAlgorithm, iv, ivLen);
            if (result == 0) {
                // Unlike the signature parsers, this result keeps raw byte arrays rather than
                // Base64 text: each setter receives the whole fixed-size buffer (700, 200 or 16
                // bytes), with the boxed length stored alongside.
                envInfo = new P7EnvDataInfo();
                envInfo.setAsyAlgorithm(asyAlgorithm);
                envInfo.setCert(cert);
                // Arrays.toString prints the whole buffer, so all 700 entries are logged whatever
                // the length value says.
                ApiHelper.logInfo("----解析p7数字信封--->>>", "--cert-->>" + Arrays.toString(cert) + "--certLen-->>" + certLen);
                envInfo.setCertLen(certLen);
                envInfo.setCipherData(cipherData);
                envInfo.setCipherDataLen(cipherDataLen);
                ApiHelper.logInfo("----解析p7数字信封--->>>", "--cipherData-->>" + Arrays.toString(cipherData) + "--cipherDataLen-->>" + cipherDataLen);
                envInfo.setKeyCipherData(keyCipherData);
                envInfo.setKeyCipherDataLen(keyCipherDataLen);
                ApiHelper.logInfo("----解析p7数字信封--->>>", "--keyCipherData-->>" + Arrays.toString(keyCipherData) + "--keyCipherDataLen-->>" + keyCipherDataLen);
                envInfo.setSymAlgorithm(symAlgorithm);
                envInfo.setIV(iv);
                envInfo.setIVLen(ivLen);
                ApiHelper.logInfo("----解析p7数字信封--->>>", "--IV-->>" + Arrays.toString(iv) + "--IVLen-->>" + ivLen);
                return envInfo;
            } else
                return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String signDetached(byte[] ei_pbInDatadata, byte[] ei_pbSignerCert,
                               String ei_pbSignMsg, int ei_uiSignMsgLen) {
        // A 2048-byte buffer bounds the signature package the native call can write.
        byte[] ei_pbDetachedSignatureData = new byte[2048];
        Integer eo_uiDetachedSignatureDataLen = 268;
        // The input, message, certificate and ei_uiSignMsgLen are logged before signing, the last
        // under the label algorithm; the input and certificate are logged as Base64 of their whole
        // arrays.
        ApiHelper.logInfo("-------eccSignatureBlob---->", Base64.encodeToString(ei_pbInDatadata, 0, ei_pbInDatadata.length, Base64.DEFAULT) + "....");
        ApiHelper.logInfo("-------eccSignatureBlobLen---->", ei_pbInDatadata.length + "....");
        ApiHelper.logInfo("-------inputData---->", ei_pbSignMsg + "....");
        ApiHelper.logInfo("-------cert---->", Base64.encodeToString(ei_pbSignerCert, 0, ei_pbSignerCert.length, Base64.DEFAULT) + "....");
        ApiHelper.logInfo("-------cert.length---->", ei_pbSignerCert.length + "....");
        ApiHelper.logInfo("-------algorithm---->", ei_uiSignMsgLen + "....");
        // Nothing is caught here. A null ei_pbInDatadata or ei_pbSignerCert has already thrown at
        // the .length reads above, and an exception from the native call reaches the caller
        // instead of becoming null.
        int ret = asn1Methods.SKFCreateP7DetachedSignPkg(ei_pbInDatadata, ei_pbInDatadata.length, ei_pbSignMsg, ei_pbSignerCert, ei_pbSignerCert.length, ei_uiSignMsgLen, ei_pbDetachedSignatureData,
                eo_uiDetachedSignatureDataLen);
        // A result of 0 yields the Base64 of the first eo_uiDetachedSignatureDataLen bytes; any
        // other code yields null.
        return ret == 0 ? ApiHelper.base64EncodePrefix(ei_pbDetachedSignatureData, eo_uiDetachedSignatureDataLen) : null;
    }

    @Override
    public String signAttached(byte[] ei_pbInDatadata, Integer ei_pbInDatadataLen, byte[] ei_pbSignerCert,
                               String ei_pbSignMsg, int ei_uiSignMsgLen) {
        byte[] ei_pbAttachedSignatureData = new byte[2048];
        Integer eo_uiAttachedSignatureDataLen = 258;
        // The caller's length, not the array's, bounds both the logged Base64 and the data given
        // to the native call. It must therefore be non-null, because it is unboxed, and no larger
        // than ei_pbInDatadata.length.
        ApiHelper.logInfo("-------eccSignatureBlob---->", Base64.encodeToString(ei_pbInDatadata, 0, ei_pbInDatadataLen, Base64.DEFAULT) + "....");
        ApiHelper.logInfo("-------eccSignatureBlobLen---->", ei_pbInDatadataLen + "....");
        ApiHelper.logInfo("-------inputData---->", ei_pbSignMsg + "....");
        ApiHelper.logInfo("-------cert---->", Base64.encodeToString(ei_pbSignerCert, 0, ei_pbSignerCert.length, Base64.DEFAULT) + "....");
        ApiHelper.logInfo("-------cert.length---->", ei_pbSignerCert.length + "....");
        ApiHelper.logInfo("-------algorithm---->", ei_uiSignMsgLen + "....");
        int ret = asn1Methods.SKFCreateP7AttachedSignPkg(ei_pbInDatadata, ei_pbInDatadataLen, ei_pbSignMsg,
                ei_pbSignerCert, ei_pbSignerCert.length, ei_uiSignMsgLen, ei_pbAttachedSignatureData, eo_uiAttachedSignatureDataLen);
        // Follows signDetached's convention: 0 gives the encoded prefix of the 2048-byte buffer,
        // any other code gives null, and exceptions are not caught.
        return ret == 0 ? ApiHelper.base64EncodePrefix(ei_pbAttachedSignatureData, eo_uiAttachedSignatureDataLen) : null;

    }

    @Override
    public P7SignDataInfo analyzeDetachedSign(byte[] p7SignData) {
        P7SignDataInfo p7SignDataInfo = null;
        byte[] signBlob = new byte[700];
        Integer signBlobLen = 263;
        byte[] cert = new byte[2000];
        Integer certLen = 261;
        Integer algorithm = 267;
        // With no try/catch, a null p7SignData throws on its .length and native exceptions
        // propagate to the caller.
        int result = asn1Methods.SKFAnalysisP7DetachedSignPkg(p7SignData, p7SignData.length, signBlob, signBlobLen, cert, certLen);
        if (result == 0) {
            p7SignDataInfo = new P7SignDataInfo();
            p7SignDataInfo.setAlgorithm(algorithm);
            // The cert and signature are stored as Base64 text of their prefixes, while the
            // lengths beside them are byte counts of the undecoded data.
            p7SignDataInfo.setCert(ApiHelper.base64EncodePrefix(cert, certLen));
            p7SignDataInfo.setCertLen(certLen);
            p7SignDataInfo.setSignBlob(ApiHelper.base64EncodePrefix(signBlob, signBlobLen));
            p7SignDataInfo.setSignBlobLen(signBlobLen);
            return p7SignDataInfo;
        } else
            return null;

    }

    @Override
    public P7SignDataInfo analyzeAttachedSign(byte[] p7SignData) {
        P7SignDataInfo p7SignDataInfo = null;
        byte[] signBlob = new byte[700];
        Integer signBlobLen = 311;
        byte[] plainData = new byte[700];
        Integer plainDataLen = 312;
        byte[] cert = new byte[2000];
        Integer certLen = 313;
        Integer algorithm = 314;
        int result = asn1Methods.SKFAnalysisP7AttachedSignPkg(p7SignData, p7SignData.length, signBlob, signBlobLen, plainData, plainDataLen, cert, certLen);
        if (result == 0) {
            p7SignDataInfo = new P7SignDataInfo();
            p7SignDataInfo.setAlgorithm(algorithm);
            p7SignDataInfo.setCert(ApiHelper.base64EncodePrefix(cert, certLen));
            p7SignDataInfo.setCertLen(certLen);
            // The embedded plain data is encoded the same way as the cert and signature, but no
            // plain-data length is set on the result.
            p7SignDataInfo.setPlainData(ApiHelper.base64EncodePrefix(plainData, plainDataLen));
            p7SignDataInfo.setSignBlob(ApiHelper.base64EncodePrefix(signBlob, signBlobLen));
            p7SignDataInfo.setSignBlobLen(signBlobLen);
            return p7SignDataInfo;
        } else
            return null;
    }

    /**
     * Empty override, so collecting a handler runs nothing here.
     */
    @Override
    public void finalize() {
    }
}
