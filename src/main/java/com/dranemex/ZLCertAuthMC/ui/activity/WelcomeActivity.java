/*
 * Shows the welcome layout for two seconds, then starts LoginActivity and finishes itself, while
 * ignoring the first back-key press.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.dranemex.ZLCertAuthMC.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动屏
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        final Timer timer = new Timer();
        // The task runs on the Timer's own background thread, not the UI thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                // Cancelling the task and the Timer ends the Timer thread after its one run.
                cancel();
                timer.cancel();
                finish();
            }
        };
        // 延迟2秒跳转
        timer.schedule(task, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不允许退出
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Returning without calling super skips the default back handling for a fresh press;
            // repeated key events fall through to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
