/*
 * Change-PIN screen built in code with old, new and confirm fields, reporting to a static
 * callback. Confirm sends SAR_OK with both PINs but leaves the screen open, while back or the
 * title arrow sends user-cancel and closes it. Static instance and manager references let the
 * caller close the screen later through closeActivity(), and onDestroy takes it off the manager
 * stack.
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

import com.renlelio.mkey.sof.activity.commonactivity.ActivtyManager;
import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;

/**
 * 修改证书PIN码界面（代码生成布局）。
 * 确定：回调 SAR_OK + 原PIN + 新PIN，界面保持打开，由调用方修改成功后通过 closeActivity() 关闭；
 * 返回：回调用户取消并关闭界面。
 */
public class ChangePinActivity extends Activity {
    /**
     * Has to be set before the screen starts, since confirm and cancel both call it.
     */
    public static ResetPinResultCallBack resetPinResultCallBack;
    public static ActivtyManager activtyManager;
    /**
     * Points at the most recently created screen; closeActivity() finishes that one.
     */
    public static Activity instance;

    public LinearLayout mainLL;
    public LinearLayout commonLL;
    public ImageButton exitButton;
    public EditText oldPinEdit;
    public EditText newPinEdit;
    public EditText confirmPinEdit;
    public Button confirmBun;

    public static void setOnClickListenerCallBack(ResetPinResultCallBack callBack) {
        resetPinResultCallBack = callBack;
    }

    /**
     * Does nothing unless onCreate has run and the screen has not yet been destroyed; otherwise it
     * removes the screen from the stack and finishes it.
     */
    public static void closeActivity() {
        if (activtyManager != null) {
            if (instance != null)
                activtyManager.popOneActivity(instance);
        }
    }

    private void generateContextView() {
        String commonTitle = "修改证书密码";
        String commonTitleBackGroundColor = "#00aaef";
        mainLL = new LinearLayout(this);
        mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainLL.setOrientation(LinearLayout.VERTICAL);
        mainLL.setBackgroundColor(Color.parseColor(LayoutUtil.white));

        commonLL = LayoutUtil.getCommonTitleLayout(this, commonTitle, commonTitleBackGroundColor);
        exitButton = LayoutUtil.getCommonButtonFinish(this, commonTitle, commonTitleBackGroundColor);
        commonLL.addView(exitButton, 0);
        mainLL.addView(commonLL);

        oldPinEdit = LayoutUtil.getPinEdit(this, "请输入原证书密码", 30);
        mainLL.addView(oldPinEdit);
        newPinEdit = LayoutUtil.getPinEdit(this, "请输入新证书密码", 20);
        mainLL.addView(newPinEdit);
        confirmPinEdit = LayoutUtil.getPinEdit(this, "请再次输入新证书密码", 20);
        mainLL.addView(confirmPinEdit);

        confirmBun = LayoutUtil.getConfirmButton(this, 40);
        mainLL.addView(confirmBun);

        setContentView(mainLL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before generateContextView() sets the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The screen is registered before its views are built, so closeActivity() can reach it
        // from any later callback.
        activtyManager = ActivtyManager.getInstance();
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
                String oldPin = oldPinEdit.getEditableText().toString();
                String newPin = newPinEdit.getEditableText().toString();
                String confirmPin = confirmPinEdit.getEditableText().toString();
                // confirmPin is not checked for emptiness on its own; an empty confirm field fails
                // the equality test instead, e.g. new "1234" with confirm "" shows the mismatch
                // toast.
                if (oldPin.isEmpty() || newPin.isEmpty()) {
                    Toast.makeText(ChangePinActivity.this, "请输入证书密码", Toast.LENGTH_SHORT).show();
                } else if (!newPin.equals(confirmPin)) {
                    Toast.makeText(ChangePinActivity.this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    PinResultVo pinResultVo = new PinResultVo();
                    pinResultVo.setResultCode(ResultCode.SAR_OK.code);
                    pinResultVo.setResultDesc(ResultCode.SAR_OK.description);
                    pinResultVo.setOldPin(oldPin);
                    pinResultVo.setNewPin(newPin);
                    // The fields are not cleared and the screen stays open, so the caller decides
                    // whether to close it after attempting the change.
                    resetPinResultCallBack.callBackResetPin(ChangePinActivity.this, pinResultVo);
                }
            }
        });
    }

    public void cancel() {
        PinResultVo pinResultVo = new PinResultVo();
        pinResultVo.setResultCode(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.code);
        pinResultVo.setResultDesc(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.description);
        resetPinResultCallBack.callBackResetPin(this, pinResultVo);
        // The callback runs before the screen closes, so it still receives a live activity.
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
            // Removing here covers screens finished by the system or by finish() without going
            // through popOneActivity. The identity check keeps an older screen's destruction from
            // clearing a newer instance.
            activtyManager.activityStack.remove(this);
        }
        if (instance == this) {
            instance = null;
        }
    }
}
