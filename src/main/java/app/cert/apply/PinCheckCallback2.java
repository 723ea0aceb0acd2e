/*
 * Passes a PIN check result and its Android Context unchanged to the wrapped
 * CheckPinResultCallBack, and keeps a reference to the CertApplier task alongside it.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;

public class PinCheckCallback2 implements CheckPinResultCallBack {
    public final CertApplier task;
    public final CheckPinResultCallBack pinCallback;

    public PinCheckCallback2(CertApplier task, CheckPinResultCallBack pinCallback) {
        this.task = task;
        this.pinCallback = pinCallback;
    }

    @Override
    public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
        pinCallback.checkPinResultCallBack(context, pinResultVo);
    }

}
