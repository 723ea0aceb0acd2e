/*
 * Passes every PIN check result and its Context unchanged to the callback given at construction,
 * adding no handling of its own.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;

/**
 * PIN校验结果直接转发给外部回调
 */
public class PinResultForwarder implements CheckPinResultCallBack {
    public final CertApplier manager;
    public final CheckPinResultCallBack callback;

    public PinResultForwarder(CertApplier manager, CheckPinResultCallBack callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void checkPinResultCallBack(Context context, PinResultVo pinVo) {
        callback.checkPinResultCallBack(context, pinVo);
    }
}
