/*
 * Implements PhoneVerifier without showing any screen. The three PIN methods each fill a fresh
 * PinResultVo with fixed PIN strings and call the callback before returning. The verification-code
 * and white-list methods do nothing.
 */
package app.cert.parse;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

import app.cert.PhoneVerifier;

// Answers PIN requests at once with fixed values instead of asking the user.
public class StubPinCallbacks implements PhoneVerifier {
    @Override
    public void startPinInput(Context context, CheckPinResultCallBack checkPinResultCallBack) {
        // Runs on the caller's thread, and a null callback throws NullPointerException after the
        // value object is built.
        PinResultVo pinResultVo = new PinResultVo();
        pinResultVo.setSetPin("111111");
        checkPinResultCallBack.checkPinResultCallBack(context, pinResultVo);
    }

    @Override
    public void startPinReset(Context context, ResetPinResultCallBack resetPinResultCallBack) {
        PinResultVo pinResultVo = new PinResultVo();
        // The old PIN given here equals the one startPinInput and startPinSet report, so a
        // set-then-reset sequence stays consistent.
        pinResultVo.setNewPin("222222");
        pinResultVo.setOldPin("111111");
        resetPinResultCallBack.callBackResetPin(context, pinResultVo);
    }

    @Override
    public void startPinSet(Context context, SetPinResultCallBack setPinResultCallBack) {
        PinResultVo pinResultVo = new PinResultVo();
        pinResultVo.setSetPin("111111");
        setPinResultCallBack.setPinResultCallBack(context, pinResultVo);
    }

    /**
     * Never calls vertificationCodeBack, so a caller waiting on it gets no answer;
     * startWhiteListCheck below behaves the same way.
     */
    @Override
    public void showVerificationCode(Context context, VertificationCodeBack vertificationCodeBack) {
    }

    @Override
    public void startWhiteListCheck(Context context, WhiteListPhoneCallBack whiteListPhoneCallBack) {
    }

    @Override
    public void finalize() {
    }
}
