/*
 * Opens the SDK's PIN and white-list screens for a PhoneVerifier caller. Each start method hands
 * the caller's callback to the target activity class, builds an explicit Intent for that class and
 * starts it from the given context. No method returns a result, so the handed-over callback is the
 * only result path; showVerificationCode only hands over a callback, and finalize does nothing.
 */
package app.cert.parse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

import app.cert.PhoneVerifier;

/**
 * Each start method registers its callback on the activity class before calling startActivity, so
 * the callback is in place when the activity opens. A later call replaces the earlier
 * registration. A context that is not an Activity (the SDK services hold the application context)
 * gets FLAG_ACTIVITY_NEW_TASK.
 */
public class PinActivityLauncher implements PhoneVerifier {
    /**
     * Intent from the most recent launch. Each start method overwrites it, showVerificationCode
     * leaves it as it was, and it is null until the first launch.
     */
    public Intent launchIntent;

    @Override
    public void startPinInput(Context context, CheckPinResultCallBack checkPinResultCallBack) {
        // If context is null, startActivity below throws after this line has run, so the callback
        // stays registered even though no screen opens.
        InputPinActivity.setOnClickListenerCallBack(checkPinResultCallBack);
        this.launchIntent = new Intent(context, InputPinActivity.class);
        // For example, the application context gets FLAG_ACTIVITY_NEW_TASK added. A visible
        // Activity leaves the flags at zero, and the new screen joins that activity's task.
        if (!(context instanceof Activity)) this.launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(this.launchIntent);
    }

    @Override
    public void startPinReset(Context context, ResetPinResultCallBack resetPinResultCallBack) {
        ChangePinActivity.setOnClickListenerCallBack(resetPinResultCallBack);
        this.launchIntent = new Intent(context, ChangePinActivity.class);
        if (!(context instanceof Activity)) this.launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(this.launchIntent);
    }

    @Override
    public void startPinSet(Context context, SetPinResultCallBack setPinResultCallBack) {
        SetPinDialogActivity.setOnClickListenerCallBack(setPinResultCallBack);
        this.launchIntent = new Intent(context, SetPinDialogActivity.class);
        if (!(context instanceof Activity)) this.launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(this.launchIntent);
    }

    // Registers the callback only; no activity is started here.
    @Override
    public void showVerificationCode(Context context, VertificationCodeBack vertificationCodeBack) {
        // CheckWhiteListActivity is the same class that startWhiteListCheck opens; neither
        // launchIntent nor the context is touched.
        CheckWhiteListActivity.setOnClickListenerCallBack(vertificationCodeBack);
    }

    @Override
    public void startWhiteListCheck(Context context, WhiteListPhoneCallBack whiteListPhoneCallBack) {
        CheckWhiteListActivity.setOnClickListenerCallBack(whiteListPhoneCallBack);
        this.launchIntent = new Intent(context, CheckWhiteListActivity.class);
        if (!(context instanceof Activity)) this.launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(this.launchIntent);
    }

    @Override
    public void finalize() {
    }
}
