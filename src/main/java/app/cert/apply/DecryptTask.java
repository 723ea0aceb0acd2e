/*
 * Runs a threshold private-key decryption on a worker thread in three steps: a local partial
 * decrypt yields T1, the server turns T1 and the PIN into its share T2, and a full local decrypt
 * with T2 finishes the job. Inputs and the output buffer live on the shared SecureDataServiceImpl
 * context. The outcome comes back through one-element arrays because run() returns nothing.
 */
package app.cert.apply;

import android.util.Base64;

import com.renlelio.mkey.sof.entity.NetResultVo;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.PinResultCode;

/** 私钥解密异步任务 */
public class DecryptTask implements Runnable {
    public final SecureDataServiceImpl context;
    public final String pin;
    /**
     * These arrays are out-parameters. Only index 0 of each is written, and only on the paths
     * below that set it.
     */
    public final int[] resultCodeHolder;
    public final String[] resultMsgHolder;

    public DecryptTask(SecureDataServiceImpl context, String pin, int[] resultCodeHolder, String[] resultMsgHolder) {
        this.context = context;
        this.pin = pin;
        this.resultCodeHolder = resultCodeHolder;
        this.resultMsgHolder = resultMsgHolder;
    }

    @Override
    public void run() {
        try {
            // Writes into context.plainBuffer and context.plainLength. The next steps read these
            // as T1, and the full decrypt later overwrites them.
            int rv = context.secureEngine.thresholdDecryptPart(context.keyHandle, pin, context.encryptedData,
                    context.encryptedData.length, context.plainBuffer, context.plainLength);
            ApiHelper.logInfo( "---------部分解密数据结果------->", "...." + rv);
            if (rv == PinResultCode.SAR_OK.code) {
                String thresholdNo = context.pinStore.queryContainerInfo(context.userId, context.logTag).getThresholdNo();
                String Plain = ApiHelper.base64EncodePrefix(context.plainBuffer, context.plainLength.intValue());
                ApiHelper.logInfo( "---------私钥解密------->", "---门限算法唯一标识thresholdNo--->>>" + thresholdNo);
                ApiHelper.logInfo( "---------T1------->", "...." + Plain);
                // The server needs T1 plus the PIN to return its share, T2.
                NetResultVo netResultVo = context.keyStore.verifyPin(context.keyHandle + "", context.userId, context.sessionKey, Plain, pin,
                        thresholdNo);
                // When the server code is not NET_SUCCESS, neither holder is written, so the
                // caller keeps whatever values it put there.
                if (NetResultCode.NET_SUCCESS.code.equals(netResultVo.getResultCode())) {
                    String T2 = netResultVo.getT2();
                    // 用服务端返回的 T2 完成解密
                    byte[] t2;
                    try {
                        t2 = Base64.decode(T2, Base64.NO_WRAP);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        t2 = null;
                    }
                    int asymDecry = context.secureEngine.thresholdDecryptFull(context.keyHandle, pin, context.encryptedData,
                            context.encryptedData.length, t2, t2.length, context.plainBuffer, context.plainLength);
                    // The full-decrypt return code is stored as is, while the message is set to
                    // decrySuccess whatever that code is.
                    resultCodeHolder[0] = asymDecry;
                    resultMsgHolder[0] = "decrySuccess";
                }
            } else {
                resultCodeHolder[0] = rv;
                resultMsgHolder[0] = "decryFail";
            }
        } catch (Exception e) {
            // An exception is only printed; holders not yet written keep their prior values.
            e.printStackTrace();
        }

    }
}
