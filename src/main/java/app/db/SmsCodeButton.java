/*
 * Button that counts down in whole seconds, one step per message its handler receives, and passes
 * clicks on to a separately stored listener. It registers itself as its own click listener, so
 * listeners set from outside are captured in userClickListener instead of replacing it.
 * cancelTimer releases the shared timer and task when the countdown ends or the view detaches.
 */
package app.db;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class SmsCodeButton extends Button implements View.OnClickListener {
    // 每收到一次消息倒计时减一秒，结束后恢复按钮
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the value before subtracting: starting from 60000 the messages show 60, 59
            // down to 1, and the message that would show 0 drops the value below zero, so the
            // reset text replaces it at once.
            SmsCodeButton.this.setText(new StringBuilder(
                    String.valueOf(SmsCodeButton.this.countdownMillis / 1000)).append(SmsCodeButton.this.countdownSuffix)
                    .toString());
            SmsCodeButton.this.countdownMillis = SmsCodeButton.this.countdownMillis - 1000;
            if (SmsCodeButton.this.countdownMillis < 0) {
                SmsCodeButton.this.setEnabled(true);
                SmsCodeButton.this.setText(SmsCodeButton.this.resetText);
                SmsCodeButton.this.cancelTimer();
                SmsCodeButton.this.countdownMillis = 60000;
            }
        }
    };
    public String idleText = "获取短信验证码";
    public long countdownMillis = 60000;
    public String countdownSuffix = "秒";
    public TimerTask countdownTask;
    public Timer timer;
    public OnClickListener userClickListener;
    public String resetText = "获取短信验证码";

    public SmsCodeButton(Context context) {
        super(context);
        init();
    }

    public final void init() {
        if (!TextUtils.isEmpty(getText())) {
            this.idleText = getText().toString().trim();
        }
        setText(this.idleText);
        setOnClickListener(this);
    }

    public final void cancelTimer() {
        if (this.countdownTask != null) {
            this.countdownTask.cancel();
            this.countdownTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (this.userClickListener != null) {
            this.userClickListener.onClick(v);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only an SmsCodeButton reaches the real view listener; any other value, null included,
        // overwrites userClickListener.
        if (l instanceof SmsCodeButton) {
            super.setOnClickListener(l);
        } else {
            this.userClickListener = l;
        }
    }

}
