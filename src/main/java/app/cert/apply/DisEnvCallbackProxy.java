/*
 * Subclass of P7Service whose overrides all defer to the parent; the two envelope-opening methods
 * give the parent a new callback that passes each result object unchanged to the caller's
 * callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.DisEnvResultVo;
import com.renlelio.mkey.sof.interfaces.DisEnvDataCallBack;

/**
 * 实现解密信封回调方法代理类
 *
 *
 */
public class DisEnvCallbackProxy extends P7Service {

    @Override
    public String encryptWithSlot(String originData, int keyAlg, int slot) {
        return super.encryptWithSlot(originData, keyAlg, slot);

    }

    @Override
    public String encryptWithKey(String originData, String keyAlg, String keyData) {
        return super.encryptWithKey(originData, keyAlg, keyData);
    }

    @Override
    public void disEnvelopeDataAsync(String envelopedData, final DisEnvDataCallBack callback) {
        // The wrapper adds no behaviour of its own, so the caller sees exactly the result and call
        // timing that the parent's asynchronous decryption produces.
        super.disEnvelopeDataAsync(envelopedData, new DisEnvDataCallBack() {

            @Override
            public void disEnvDataCallBack(DisEnvResultVo disEnvResultVo) {
                callback.disEnvDataCallBack(disEnvResultVo);
            }
        });

    }

    @Override
    public void disEnvelopeDataOnStart(final String envelopedData, final DisEnvDataCallBack callback) {
        super.disEnvelopeDataOnStart(envelopedData, new DisEnvDataCallBack() {

            @Override
            public void disEnvDataCallBack(DisEnvResultVo disEnvResultVo) {
                callback.disEnvDataCallBack(disEnvResultVo);
            }
        });

    }
}
