/*
 * PIN entry screen built in code with one PIN field, a forgot-PIN link and a confirm button, each
 * reporting through the static CheckPinResultCallBack via report(). Confirm and forgot both report
 * SAR_OK and leave the screen open. The caller tells them apart by an empty PIN and closes the
 * screen later with closeActivity(). Back and the title arrow report user-cancel with PIN "0" and
 * close at once. The static instance and manager references and the onDestroy cleanup work as on
 * the change-PIN screen.
 */
package com.renlelio.mkey.sof.activity;

import app.config.ResultCode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelio.mkey.sof.activity.commonactivity.ActivtyManager;
import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;

/**
 * 输入证书PIN码界面（代码生成布局）。
 * 确定：回调 SAR_OK + 输入的PIN，界面保持打开，由调用方校验后通过 closeActivity() 关闭；
 * 忘记PIN码：回调 SAR_OK + 空PIN（调用方转入修改PIN码流程）；
 * 返回：回调用户取消并关闭界面。
 */
public class InputPinActivity extends Activity {
    /**
     * Must be set before the screen starts, because every report() calls it.
     */
    public static CheckPinResultCallBack checkPinResultCallBack;
    public static ActivtyManager activtyManager;
    /**
     * The latest created screen, used by closeActivity(); it is cleared only by that same screen's
     * onDestroy.
     */
    public static Activity instance;

    public LinearLayout mainLL;
    public LinearLayout commonLL;
    public ImageButton exitButton;
    public EditText pinEdit;
    public Button confirmBun;
    public TextView forgetPinTv;

    public static void setOnClickListenerCallBack(CheckPinResultCallBack callBack) {
        checkPinResultCallBack = callBack;
    }

    public static void closeActivity() {
        if (activtyManager != null) {
            if (instance != null)
                activtyManager.popOneActivity(instance);
        }
    }

    private void generateContextView() {
        String commonTitle = "输入证书密码";
        String commonTitleBackGroundColor = "#00aaef";
        mainLL = new LinearLayout(this);
        mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainLL.setOrientation(LinearLayout.VERTICAL);
        mainLL.setBackgroundColor(Color.parseColor(LayoutUtil.white));

        commonLL = LayoutUtil.getCommonTitleLayout(this, commonTitle, commonTitleBackGroundColor);
        exitButton = LayoutUtil.getCommonButtonFinish(this, commonTitle, commonTitleBackGroundColor);
        commonLL.addView(exitButton, 0);
        mainLL.addView(commonLL);

        //PIN码输入框
        pinEdit = LayoutUtil.getPinEdit(this, "请输入证书密码", 30);
        mainLL.addView(pinEdit);

        //忘记密码
        forgetPinTv = new TextView(this);
        LayoutParams forgetParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 20 dp side margins line the link up with the PIN field's own 20 dp margins, and
        // right gravity puts the text at the field's right edge.
        forgetParam.setMargins(LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 20), 0);
        forgetPinTv.setLayoutParams(forgetParam);
        forgetPinTv.setGravity(Gravity.RIGHT);
        forgetPinTv.setText("忘记密码？");
        forgetPinTv.setTextColor(Color.parseColor("#00aaef"));
        forgetPinTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mainLL.addView(forgetPinTv);

        //确认按钮
        confirmBun = LayoutUtil.getConfirmButton(this, 30);
        mainLL.addView(confirmBun);

        setContentView(mainLL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be requested before generateContextView() sets the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activtyManager = ActivtyManager.getInstance();
        // Registering before the views are built lets closeActivity() find this screen during any
        // later callback.
        activtyManager.pushOneActivity(this);
        instance = this;
        generateContextView();

        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        confirmBun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinEdit.getEditableText().toString();
                // An empty PIN never reaches the callback from here, so an empty value arriving
                // there comes only from the forgot link.
                if (pin.isEmpty()) {
                    Toast.makeText(InputPinActivity.this, "请输入证书密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 清空输入框，校验失败时可直接重输
                pinEdit.setText("");
                report(ResultCode.SAR_OK, pin);
            }
        });
        forgetPinTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空PIN表示用户要修改PIN码
                report(ResultCode.SAR_OK, "");
            }
        });
    }

    /**
     * Builds the result from the code's numeric value and description plus the given PIN, then
     * hands it to the callback with this activity as context.
     */
    public void report(ResultCode resultCode, String pin) {
        PinResultVo pinResultVo = new PinResultVo();
        pinResultVo.setResultCode(resultCode.code);
        pinResultVo.setResultDesc(resultCode.description);
        pinResultVo.setSetPin(pin);
        checkPinResultCallBack.checkPinResultCallBack(this, pinResultVo);
    }

    /**
     * 用户取消：回调取消结果并关闭界面（PIN非空且不为"1"，调用方据此把取消结果转给业务回调）
     */
    public void cancel() {
        // The screen closes after the callback returns, so the callback still gets a live
        // activity.
        report(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE, "0");
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activtyManager != null) {
            // Covers screens finished without popOneActivity, e.g. by the system, so the stack
            // does not keep a dead activity.
            activtyManager.activityStack.remove(this);
        }
        if (instance == this) {
            instance = null;
        }
    }
}
