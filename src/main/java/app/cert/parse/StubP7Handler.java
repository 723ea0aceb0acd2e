/*
 * Gives an offline P7Api that ignores its inputs and returns fixed sample data. The parsers fill
 * new result objects from constant byte strings, and the builders return constant strings. Nothing
 * is shared between calls, so unlike the network stub, no state carries over.
 */
package app.cert.parse;

import android.util.Base64;

import app.config.ApiHelper;

import com.renlelio.mkey.sof.entity.P7EnvDataInfo;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;

import app.cert.P7Api;

public class StubP7Handler implements P7Api {

    @Override
    public P7SignDataInfo analyzeDetachedSign(byte[] plain) {
        P7SignDataInfo p7SignDataInfo = new P7SignDataInfo();
        // Each length is the raw byte count before encoding: "cert" gives 4 and
        // "bare_signature_value" gives 20. The stored cert and signBlob are the encoded forms, as
        // SkfP7Handler's signature parsers return them.
        p7SignDataInfo.setAlgorithm(65538);
        byte[] cert = "cert".getBytes();
        p7SignDataInfo.setCert(ApiHelper.base64Encode(cert));
        p7SignDataInfo.setCertLen(cert.length);
        byte[] signBlob = "bare_signature_value".getBytes();
        p7SignDataInfo.setSignBlob(ApiHelper.base64Encode(signBlob));
        p7SignDataInfo.setSignBlobLen(signBlob.length);
        return p7SignDataInfo;
    }

    @Override
    public P7SignDataInfo analyzeAttachedSign(byte[] plain) {
        P7SignDataInfo p7SignDataInfo = new P7SignDataInfo();
        p7SignDataInfo.setAlgorithm(65538);
        byte[] cert = "cert".getBytes();
        p7SignDataInfo.setCert(ApiHelper.base64Encode(cert));
        p7SignDataInfo.setCertLen(cert.length);
        // getBytes uses the platform default charset, which is UTF-8 on Android, so these two
        // characters become 6 bytes before encoding. No plain-data length is set.
        byte[] plainData = "你好".getBytes();
        p7SignDataInfo.setPlainData(ApiHelper.base64Encode(plainData));
        byte[] signBlob = "bare_signature_value".getBytes();
        p7SignDataInfo.setSignBlob(ApiHelper.base64Encode(signBlob));
        p7SignDataInfo.setSignBlobLen(signBlob.length);
        return p7SignDataInfo;
    }

    @Override
    public P7EnvDataInfo analyzeEnvelope(byte[] plain) {
        // Raw byte arrays are stored, as in SkfP7Handler's envelope parser. Here the lengths are
        // exact (11, 11 and 15) because each array is built to size. No IV is set.
        P7EnvDataInfo envInfo = new P7EnvDataInfo();
        envInfo.setAsyAlgorithm(65536);
        envInfo.setSymAlgorithm(4098);
        byte[] cert = "certifation".getBytes();
        envInfo.setCert(cert);
        envInfo.setCertLen(cert.length);
        byte[] cipherData = "cipher_data".getBytes();
        envInfo.setCipherData(cipherData);
        envInfo.setCipherDataLen(cipherData.length);
        byte[] keyCipherData = "key_cipher_data".getBytes();
        envInfo.setKeyCipherData(keyCipherData);
        envInfo.setKeyCipherDataLen(keyCipherData.length);
        return envInfo;
    }

    @Override
    public String createEnvelope(byte[] cert, int certLen, int symAlgorithm, byte[] cipherData, int cipherDataLen, int asyAlgorithm, byte[] KeyCipherData, byte[] iv) {
        // Returns a literal string rather than Base64 output; every argument is ignored.
        return "p7_envelop_data";
    }

    @Override
    public String signDetached(byte[] ei_pbInDatadata, byte[] ei_pbSignerCert, String ei_pbSignMsg, int ei_uiSignMsgLen) {
        // NO_WRAP keeps the encoded text on one line; none of the arguments affect the result.
        return Base64.encodeToString("encap_p7_detached_signature_data".getBytes(), Base64.NO_WRAP);
    }


    @Override
    public String signAttached(byte[] ei_pbInDatadata, Integer ei_pbInDatadataLen, byte[] ei_pbSignerCert, String ei_pbSignMsg, int ei_uiSignMsgLen) {
        return Base64.encodeToString("encap_p7_attached_signature_data".getBytes(), Base64.NO_WRAP);
    }

    @Override
    public void finalize() {
    }

}
