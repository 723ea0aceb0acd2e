/*
 * Set-PIN screen built in code with a PIN field, a confirmation field and a confirm button. A
 * matching non-empty pair goes to the static SetPinResultCallBack as SAR_OK, and the screen then
 * finishes itself. Back and the title arrow send user-cancel and also finish. Unlike the input and
 * change screens, it is not pushed onto the ActivtyManager stack, so closing is its own job.
 */
package com.renlelio.mkey.sof.activity;

import app.config.ResultCode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

/**
 * 设置证书PIN码界面（代码生成布局）。确定：回调 SAR_OK + 新PIN；返回：回调用户取消。两种情况都关闭本界面。
 */
public class SetPinDialogActivity extends Activity {
    /**
     * Has to be set before the screen starts, since confirm and cancel both call it.
     */
    public static SetPinResultCallBack setPinResultCallBack;

    public LinearLayout mainLL;
    public LinearLayout commonLL;
    public ImageButton exitButton;
    public EditText pinEdit;
    public EditText confirmPinEdit;
    public Button confirmBun;

    public static void setOnClickListenerCallBack(SetPinResultCallBack callBack) {
        setPinResultCallBack = callBack;
    }

    private void generateContextView() {
        String commonTitle = "设置证书密码";
        String commonTitleBackGroundColor = "#00aaef";
        mainLL = new LinearLayout(this);
        mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainLL.setOrientation(LinearLayout.VERTICAL);
        mainLL.setBackgroundColor(Color.parseColor(LayoutUtil.white));

        commonLL = LayoutUtil.getCommonTitleLayout(this, commonTitle, commonTitleBackGroundColor);
        exitButton = LayoutUtil.getCommonButtonFinish(this, commonTitle, commonTitleBackGroundColor);
        commonLL.addView(exitButton, 0);
        mainLL.addView(commonLL);

        pinEdit = LayoutUtil.getPinEdit(this, "请设置证书密码", 30);
        mainLL.addView(pinEdit);
        confirmPinEdit = LayoutUtil.getPinEdit(this, "请再次输入证书密码", 20);
        mainLL.addView(confirmPinEdit);

        confirmBun = LayoutUtil.getConfirmButton(this, 40);
        mainLL.addView(confirmBun);

        setContentView(mainLL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title bar is turned off before generateContextView() sets the content, as window
        // features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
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
                String confirmPin = confirmPinEdit.getEditableText().toString();
                // Checks run in order, emptiness first and then equality. So "1234" against an
                // empty confirm field gives the mismatch toast, while both fields empty gives the
                // empty-PIN toast.
                if (pin.isEmpty()) {
                    Toast.makeText(SetPinDialogActivity.this, "请设置证书密码", Toast.LENGTH_SHORT).show();
                } else if (!pin.equals(confirmPin)) {
                    Toast.makeText(SetPinDialogActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    PinResultVo pinResultVo = new PinResultVo();
                    pinResultVo.setResultCode(ResultCode.SAR_OK.code);
                    pinResultVo.setResultDesc(ResultCode.SAR_OK.description);
                    pinResultVo.setSetPin(pin);
                    // The callback runs before finish(), and finish() only schedules destruction,
                    // so the callback still receives a live activity.
                    setPinResultCallBack.setPinResultCallBack(SetPinDialogActivity.this, pinResultVo);
                    finish();
                }
            }
        });
    }

    public void cancel() {
        PinResultVo pinResultVo = new PinResultVo();
        pinResultVo.setResultCode(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.code);
        pinResultVo.setResultDesc(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.description);
        // Cancel sets no PIN; the callback gets only the cancel code and description.
        setPinResultCallBack.setPinResultCallBack(this, pinResultVo);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the title arrow.
        cancel();
    }
}
