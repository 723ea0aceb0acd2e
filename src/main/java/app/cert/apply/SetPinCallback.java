/*
 * Replaces the plain PIN from the set-PIN screen with its hash before passing the result on. If
 * the result is not a user cancel, a non-empty hash turns it into SAR_OK with setPin holding the
 * hash, and an empty hash turns it into SAR_UNKNOWN_ERR. A cancel is forwarded unchanged. The same
 * result object is always passed to the wrapped callback.
 */
package app.cert.apply;

import android.content.Context;

import app.config.ApiHelper;
import app.config.ResultCode;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

public class SetPinCallback implements SetPinResultCallBack {
    public final CertPinManager owner;
    public final SetPinResultCallBack callback;

    public SetPinCallback(CertPinManager owner, SetPinResultCallBack callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void setPinResultCallBack(Context context, PinResultVo pinResultVo) {
        int code = pinResultVo.getResultCode();
        // Any code other than cancel is overwritten here, so an incoming error becomes SAR_OK
        // whenever hashing returns a value.
        if (code != ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.code) {
            String setPin = pinResultVo.getSetPin();
            // Only a mask is logged; the chosen PIN never reaches the log.
            ApiHelper.logInfo("设置的pin码", "****");
            String hashPin = MKeyManager.hashString(setPin, (Long) null);
            if (!ApiHelper.isEmpty(hashPin)) {
                pinResultVo.setResultCode(ResultCode.SAR_OK.code);
                pinResultVo.setResultDesc(ResultCode.SAR_OK.description);
                // The plain PIN is replaced, so the callback receives only the hash.
                pinResultVo.setSetPin(hashPin);
            } else {
                pinResultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
                pinResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
            }
        }
        this.callback.setPinResultCallBack(context, pinResultVo);
    }
}
