/*
 * Builds, in code, a screen where the user types a phone number, asks for an SMS code, types the
 * six-digit code and confirms. onCreate registers the activity with ActivtyManager and calls
 * generateContextView, which creates the views and stores them in static fields. It then attaches
 * the text watchers and click handlers. The SMS button hands the phone number to
 * whiteListPhoneCallBack, the confirm button hands the code to vertificationCodeBack, and the back
 * button reports a cancel through checkWhiteListCallBack. Because the views are static, outside
 * code can reach the latest screen's widgets through success, wrong, startCountDown and
 * closeActivity, but only after onCreate has built them.
 */
package com.renlelio.mkey.sof.activity;

import app.crypto.sof.api.KeyHolder;
import app.config.ApiHelper;
import app.config.ResultCode;
import app.db.CountdownTask;
import app.db.SmsCodeButton;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelio.mkey.sof.activity.commonactivity.ActivtyManager;
import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

import java.util.Timer;

public class CheckWhiteListActivity extends Activity {
    public KeyHolder certOperLogicService;

    public String phone;
    public String auth;

    // 主页面总体
    public LinearLayout mainLL;


    // 通用的标题
    public LinearLayout commonLL;
    public ImageButton exitButton;
    /**
     * Set from outside this class and called by the back button without a null check, so it has to
     * be assigned before the user can tap back.
     */
    public static CheckWhiteListCallBack checkWhiteListCallBack;

    // 内容布局
    public static Button confirmBun;
    /**
     * The button that really requests the code; startCountDown casts it to SmsCodeButton, so it
     * must keep being created as one.
     */
    public static Button auth_bun;
    /**
     * Placeholder that takes auth_bun's slot while the phone field is empty; it only shows a
     * toast.
     */
    public static Button auth_bun1;
    public LinearLayout contentLL;


    public LinearLayout contentLL1;
    public LinearLayout subContentLL1;
    public static EditText edit_auth;

    // 提示标签Layout
    public LinearLayout tipTitleLL;
    public ImageView ivTipTitle;
    public TextView tvTipTitle;


    // 提示内容tips
    public TextView tvTipContent1;
    public TextView tvTipContent2;
    public TextView tvTipContent3;


    // 应用管理类
    public static ActivtyManager activtyManager;
    /**
     * The most recently created screen, used by closeActivity; a newer onCreate overwrites it.
     */
    public static Activity instance;
    public static EditText phone_tx;
    public static TextView iv_dc;
    public static VertificationCodeBack vertificationCodeBack;
    /**
     * Shared by both callbacks: the phone is filled in when an SMS code is requested and the code
     * when confirming, so one object carries both to the confirm callback.
     */
    public WhiteListInfo whiteListInfo = new WhiteListInfo();

    public static WhiteListPhoneCallBack whiteListPhoneCallBack;

    /**
     * The two overloads differ only by callback type; both store statically, so registration
     * outlives any single screen and must happen before the buttons are tapped.
     */
    public static void setOnClickListenerCallBack(VertificationCodeBack verCodeBack) {
        vertificationCodeBack = verCodeBack;
    }

    public static void setOnClickListenerCallBack(WhiteListPhoneCallBack verCodeBack) {
        whiteListPhoneCallBack = verCodeBack;
    }


    /**
     * Swaps the two SMS buttons on emptiness alone. Typing "1" already shows the real button, and
     * clearing the field brings back the placeholder. The number's format is only checked when the
     * button is clicked.
     */
    public TextWatcher tw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().isEmpty()) {
                auth_bun1.setVisibility(View.GONE);
                auth_bun.setVisibility(View.VISIBLE);
            } else {
                auth_bun.setVisibility(View.GONE);
                auth_bun1.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Drives the tick or cross icon and the confirm button from the code length. With the
     * six-character filter, typing "12345" calls wrong, the sixth digit calls success, and
     * deleting any digit, down to empty, calls wrong again.
     */
    public TextWatcher tw_auth = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 6) {
                success(CheckWhiteListActivity.this);
            } else {
                wrong(CheckWhiteListActivity.this);
            }
        }
    };


    /**
     * Does nothing until onCreate has set both the manager and the instance.
     */
    public static void closeActivity() {
        if (activtyManager != null) {
            if (instance != null)
                activtyManager.popOneActivity(instance);
        }
    }


    /**
     * Must run before any listener is attached, since it creates every static view that onCreate
     * and the static helpers use. Rows split width by weight: the phone field gets 5 of 7 parts
     * against the button's 2, and the code field gets 8 of 9 against the icon box's 1.
     */
    @SuppressWarnings("deprecation")
    private void generateContextView() {
        // 主页面总体布局
        mainLL = new LinearLayout(this);
        mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainLL.setOrientation(LinearLayout.VERTICAL);
        // 通用标题
        String commonTitle = "申请证书";
        String commonTitleBackGroundColor = "#00aaef";
        commonLL = LayoutUtil.getCommonTitleLayout(
                CheckWhiteListActivity.this, commonTitle,
                commonTitleBackGroundColor);

        // 返回按钮
        exitButton = LayoutUtil.getCommonButtonFinish(
                CheckWhiteListActivity.this, commonTitle,
                commonTitleBackGroundColor);
        // Index 0 puts the back button before whatever the title layout already holds.
        commonLL.addView(exitButton, 0);
        mainLL.addView(commonLL);

        //LinearLayout最外层布局
        contentLL = new LinearLayout(this);
        LinearLayout.LayoutParams contentLLParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLLParam.setMargins(LayoutUtil.dip2px(CheckWhiteListActivity.this, 20), LayoutUtil.dip2px(CheckWhiteListActivity.this, 30), LayoutUtil.dip2px(CheckWhiteListActivity.this, 20), 0);
        contentLL.setLayoutParams(contentLLParam);
        contentLL.setOrientation(LinearLayout.HORIZONTAL);

        //手机号输入框
        phone_tx = new EditText(CheckWhiteListActivity.this);
        LayoutParams phoneLLParam = new LayoutParams(0, LayoutUtil.dip2px(CheckWhiteListActivity.this, 50));
        phoneLLParam.weight = 5;
        phone_tx.setLayoutParams(phoneLLParam);
        phone_tx.setTextColor(Color.parseColor("#000000"));
        phone_tx.setHintTextColor(Color.parseColor("#959BB4"));
        phone_tx.setPadding(LayoutUtil.dip2px(CheckWhiteListActivity.this, 20), 0, 0, 0);
        phone_tx.setInputType(InputType.TYPE_CLASS_NUMBER);
        phone_tx.setHint("请输入手机号");
        phone_tx.setBackgroundDrawable((LayoutUtil.getEditShape(CheckWhiteListActivity.this)));

        contentLL.addView(phone_tx);


        //获取短信验证码按钮（未输入手机号时显示）
        auth_bun1 = new Button(CheckWhiteListActivity.this);
        // One params object is shared by auth_bun1 and auth_bun, so the two buttons take an
        // identical slot and editing it changes both.
        LayoutParams aboutUsTipTitleParms = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        aboutUsTipTitleParms.weight = 2;
        aboutUsTipTitleParms.gravity = Gravity.CENTER_VERTICAL;
        aboutUsTipTitleParms.setMargins(LayoutUtil.dip2px(CheckWhiteListActivity.this, 16), 0, LayoutUtil.dip2px(CheckWhiteListActivity.this, 5), 0);
        auth_bun1.setLayoutParams(aboutUsTipTitleParms);
        auth_bun1.setTextColor(Color.parseColor("#ffffff"));
        auth_bun1.setText("获取短信验证码");
        auth_bun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        auth_bun1
                .setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(
                        CheckWhiteListActivity.this, "#00aaef"));
        contentLL.addView(auth_bun1);

        //获取短信验证码
        auth_bun = new SmsCodeButton(CheckWhiteListActivity.this);
        auth_bun.setLayoutParams(aboutUsTipTitleParms);
        auth_bun.setTextColor(Color.parseColor("#ffffff"));
        auth_bun.setText("获取短信验证码");
        auth_bun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Starts hidden because the phone field starts empty; tw reveals it.
        auth_bun.setVisibility(View.GONE);
        auth_bun.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(CheckWhiteListActivity.this, "#00aaef"));
        contentLL.addView(auth_bun);
        mainLL.addView(contentLL);

        //LinearLayout验证码输入框
        contentLL1 = new LinearLayout(this);
        LinearLayout.LayoutParams verCodeParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        verCodeParam.setMargins(LayoutUtil.dip2px(CheckWhiteListActivity.this, 20), LayoutUtil.dip2px(CheckWhiteListActivity.this, 20), LayoutUtil.dip2px(CheckWhiteListActivity.this, 20), 0);
        contentLL1.setLayoutParams(verCodeParam);
        contentLL1.setBackgroundDrawable(LayoutUtil.getEditShape(CheckWhiteListActivity.this));
        contentLL1.setOrientation(LinearLayout.HORIZONTAL);

        //输入框
        edit_auth = new EditText(CheckWhiteListActivity.this);
        LayoutParams aboutUsTipTitle = new LayoutParams(0,
                LayoutUtil.dip2px(CheckWhiteListActivity.this, 50));
        aboutUsTipTitle.setMargins(LayoutUtil.dip2px(CheckWhiteListActivity.this, 1), LayoutUtil.dip2px(CheckWhiteListActivity.this, 10), 0, LayoutUtil.dip2px(CheckWhiteListActivity.this, 10));
        aboutUsTipTitle.weight = 8;
        edit_auth.setLayoutParams(aboutUsTipTitle);
        //限制数字是6个
        edit_auth.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edit_auth.setTextColor(Color.parseColor("#000000"));
        edit_auth.setHintTextColor(Color.parseColor("#959BB4"));
        edit_auth
                .setBackgroundDrawable((LayoutUtil.getEditShape1(CheckWhiteListActivity.this)));
        edit_auth.setHint("请输入短信验证码");
        edit_auth.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Starts unable to take focus by keys or touch; this class never turns focus back on.
        edit_auth.setFocusable(false);
        edit_auth.setFocusableInTouchMode(false);
        edit_auth.setPadding(LayoutUtil.dip2px(CheckWhiteListActivity.this, 19), 0, 0, 0);
        contentLL1.addView(edit_auth);

        subContentLL1 = new LinearLayout(this);
        LinearLayout.LayoutParams subContentLL1Param = new LayoutParams(0, LayoutUtil.dip2px(CheckWhiteListActivity.this, 50));
        subContentLL1Param.weight = 1;
        subContentLL1.setLayoutParams(subContentLL1Param);
        subContentLL1.setBackgroundColor(Color.parseColor(LayoutUtil.white));

        //验证码输入正确与否
        iv_dc = new TextView(CheckWhiteListActivity.this);
        LayoutParams iDpParam = new LayoutParams(LayoutUtil.dip2px(CheckWhiteListActivity.this, 24), LayoutUtil.dip2px(CheckWhiteListActivity.this, 24));
        iDpParam.gravity = Gravity.CENTER;
        iv_dc.setLayoutParams(iDpParam);
        BitmapDrawable iDBitmapDrawable = LayoutUtil.getBitMapDrawable(
                CheckWhiteListActivity.this, "hint1");
        iv_dc.setBackgroundDrawable(iDBitmapDrawable);
        // Hidden until the first edit of the code field calls success or wrong.
        iv_dc.setVisibility(View.GONE);
        subContentLL1.addView(iv_dc);
        contentLL1.addView(subContentLL1);

        mainLL.addView(contentLL1);

        //确认按钮
        confirmBun = new Button(CheckWhiteListActivity.this);
        LayoutParams confirmBunParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        confirmBunParams.setMargins(LayoutUtil.dip2px(CheckWhiteListActivity.this, 16), LayoutUtil.dip2px(CheckWhiteListActivity.this, 40), LayoutUtil.dip2px(CheckWhiteListActivity.this, 16), 0);
        confirmBun.setLayoutParams(confirmBunParams);
        // Starts with the same grey shape that wrong applies. The confirm handler rechecks the
        // phone and the code length regardless.
        confirmBun.setBackgroundDrawable(LayoutUtil.getButtonSelector2Shape(CheckWhiteListActivity.this));
        confirmBun.setText("确定");
        confirmBun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirmBun.setTextColor(Color.parseColor("#ffffff"));
        mainLL.addView(confirmBun);

        //提示框布局
        tipTitleLL = new LinearLayout(this);
        LayoutParams tipTitleLLParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipTitleLLParam.setMargins(LayoutUtil.dip2px(CheckWhiteListActivity.this, 16), LayoutUtil.dip2px(CheckWhiteListActivity.this, 40), 0, 0);
        tipTitleLL.setLayoutParams(tipTitleLLParam);

        //提示logo
        ivTipTitle = new ImageView(CheckWhiteListActivity.this);
        LayoutParams ivTipTitleParam = new LayoutParams(LayoutUtil.dip2px(CheckWhiteListActivity.this, 20), LayoutUtil.dip2px(CheckWhiteListActivity.this, 20));
        ivTipTitle.setLayoutParams(ivTipTitleParam);
        BitmapDrawable tipTitleBitmapDrawable = LayoutUtil.getBitMapDrawable(
                CheckWhiteListActivity.this, "ico_tips");
        ivTipTitle.setBackgroundDrawable(tipTitleBitmapDrawable);
        tipTitleLL.addView(ivTipTitle);

        //提示文字
        tvTipTitle = new TextView(CheckWhiteListActivity.this);
        LayoutParams tvTipTitleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTipTitle.setLayoutParams(tvTipTitleParam);
        tvTipTitle.setText("温馨提示：");
        tipTitleLL.addView(tvTipTitle);
        mainLL.addView(tipTitleLL);

        //验证码是唯一凭证
        tvTipContent1 = new TextView(CheckWhiteListActivity.this);
        LayoutParams tvTipContent1Param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvTipContent1Param.setMargins(LayoutUtil.dip2px(CheckWhiteListActivity.this, 16), 0, LayoutUtil.dip2px(CheckWhiteListActivity.this, 16), 0);
        tvTipContent1.setLayoutParams(tvTipContent1Param);
        tvTipContent1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTipContent1.setText("1.短信验证码是您申请证书的唯一凭证，请妥善保管。");
        mainLL.addView(tvTipContent1);

        //验证码有效期
        tvTipContent2 = new TextView(CheckWhiteListActivity.this);
        LayoutParams tvTipContent2Param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvTipContent2Param.setMargins(LayoutUtil.dip2px(CheckWhiteListActivity.this, 16), LayoutUtil.dip2px(CheckWhiteListActivity.this, 1), LayoutUtil.dip2px(CheckWhiteListActivity.this, 16), 0);
        tvTipContent2.setLayoutParams(tvTipContent2Param);
        tvTipContent2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTipContent2.setText("2.短信验证码有效期10分钟，可重复获取短信验证码。");
        mainLL.addView(tvTipContent2);
        //验证码将以短信的形式发送
        tvTipContent3 = new TextView(CheckWhiteListActivity.this);
        // Reuses the second tip's params, so the third tip gets the same margins.
        tvTipContent3.setLayoutParams(tvTipContent2Param);
        tvTipContent3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTipContent3.setText("3.短信验证码将以短信的形式发送，请输入正确的手机号码，以保证及时送达。");
        mainLL.addView(tvTipContent3);

        setContentView(mainLL);
    }

    /**
     * Static so code outside the activity can mark the code as accepted. The context is used only
     * to load the drawable and shape. It acts on whichever screen last ran generateContextView.
     */
    public static void success(Context context) {
        BitmapDrawable iDBitmapDrawable = LayoutUtil.getBitMapDrawable(
                context, "hint1");
        iv_dc.setBackgroundDrawable(iDBitmapDrawable);
        iv_dc.setVisibility(View.VISIBLE);
        confirmBun.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(
                context, "#00aaef"));
        confirmBun.setEnabled(true);
    }

    /**
     * Mirror of success: it shows the hint2 icon, disables confirm and restores the grey confirm
     * shape.
     */
    public static void wrong(Context context) {
        BitmapDrawable iDBitmapDrawable = LayoutUtil.getBitMapDrawable(
                context, "hint2");
        iv_dc.setBackgroundDrawable(iDBitmapDrawable);
        iv_dc.setVisibility(View.VISIBLE);
        confirmBun.setEnabled(false);
        confirmBun.setBackgroundDrawable(LayoutUtil
                .getButtonSelector2Shape(context));
    }

    /**
     * The order matters. The no-title feature must be requested before any content is set, here
     * even before super.onCreate. The layout must exist before the watchers and listeners are
     * attached, because they use the static views it creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window myWindow = this.getWindow();
        // 移除掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 允许窗口获取焦点
        myWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.onCreate(savedInstanceState);
        // 禁止截屏
        myWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activtyManager = ActivtyManager.getInstance();
        // Registering here lets closeActivity later pop this instance through the same manager.
        activtyManager.pushOneActivity(this);
        instance = this;
        generateContextView();
        phone_tx.addTextChangedListener(tw);
        edit_auth.addTextChangedListener(tw_auth);
        //点击返回按钮
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultVo resultVo = new ResultVo();
                resultVo.setResultCode(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.code);
                resultVo.setResultDesc(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.description);
                checkWhiteListCallBack.checkWhiteListCallBack(resultVo);
                finish();
            }
        });
        //点击确认按钮
        confirmBun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String PhoneStr = phone_tx.getEditableText().toString();
                String authStr = edit_auth.getEditableText().toString();
                if (!ApiHelper.isMobile(PhoneStr)) {
                    Toast.makeText(CheckWhiteListActivity.this,
                            "手机号码格式不正确", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (authStr.length() >= 6) {
                        whiteListInfo.setAuth(authStr);
                        vertificationCodeBack.vertificationCodeBack(CheckWhiteListActivity.this, whiteListInfo);
                    } else {
                        Toast.makeText(CheckWhiteListActivity.this,
                                "短信验证码验证失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        //点击获取短信验证码按钮
        auth_bun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //首先将phone_tx获取，然后判断手机号格式是否正确
                String PhoneStr = phone_tx.getEditableText().toString();
                if(!ApiHelper.isMobile(PhoneStr)) {
                    Toast.makeText(CheckWhiteListActivity.this,
                            "手机号码格式不正确", Toast.LENGTH_SHORT)
                            .show();
                }else {
                    whiteListInfo.setPhone(PhoneStr);
                    whiteListPhoneCallBack.whiteListPhoneCallBack(CheckWhiteListActivity.this,whiteListInfo);
                }
            }
        });
        //没有输入电话号码就点击获取短信验证码
        auth_bun1
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(CheckWhiteListActivity.this,
                                "请输入手机号", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Static so the SMS-request side can start the countdown once it chooses to. Each call makes a
     * new Timer and CountdownTask and sets the first label immediately; for example,
     * countdownMillis of 60000 gives "60" plus the suffix. It then disables the button and runs
     * the task at once and every 1000 ms after.
     */
    public static void startCountDown() {

        SmsCodeButton smsCodeButton = (SmsCodeButton) auth_bun;
        // 启动倒计时：禁用按钮并每秒刷新剩余时间
        smsCodeButton.timer = new Timer();
        smsCodeButton.countdownTask = new CountdownTask(smsCodeButton);
        smsCodeButton.setText(smsCodeButton.countdownMillis / 1000L + smsCodeButton.countdownSuffix);
        smsCodeButton.setEnabled(false);
        smsCodeButton.timer.schedule(smsCodeButton.countdownTask, 0L, 1000L);

    }
}
