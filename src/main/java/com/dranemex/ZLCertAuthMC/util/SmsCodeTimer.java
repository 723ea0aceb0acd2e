/*
 * Counts down on a text view once the caller starts it. Each tick disables the view and shows the
 * whole seconds left, and finishing re-enables it and restores the text captured in the
 * constructor.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 短信验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class SmsCodeTimer extends CountDownTimer {

    private final TextView textView;
    private final CharSequence defaultText;

    public SmsCodeTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.defaultText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Integer division rounds down, so 59,500 ms remaining shows "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(defaultText);
    }
}
