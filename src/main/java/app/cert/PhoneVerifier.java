/*
 * Declares the screens for PIN entry, PIN reset and PIN setup, verification codes and the phone
 * white-list check; each starts from a given Context and delivers its outcome to its own callback
 * type instead of returning it.
 */
package app.cert;

import android.content.Context;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

/**
 * PIN / white-list screens. Implemented by PinActivityLauncher (real) and StubPinCallbacks.
 */
public interface PhoneVerifier {
    void startPinInput(Context context, CheckPinResultCallBack checkPinResultCallBack);
    void startPinReset(Context context, ResetPinResultCallBack resetPinResultCallBack);
    void startPinSet(Context context, SetPinResultCallBack setPinResultCallBack);
    void showVerificationCode(Context context, VertificationCodeBack vertificationCodeBack);
    void startWhiteListCheck(Context context, WhiteListPhoneCallBack whiteListPhoneCallBack);
    void finalize();
}
