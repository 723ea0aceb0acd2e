/*
 * Password recovery, step one. Requesting a code validates the phone through SmsPresenter2 and
 * sends the SMS; when the server accepts the request, a 60-second countdown starts on the request
 * button. Submitting checks the phone and code and sends both for verification, remembering the
 * phone that was submitted. When the server confirms the code, ResetPwdActivity opens with that
 * phone as "phone_num" and this screen closes. The countdown is cancelled in onDestroy.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.SmsCheckResultView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.SmsPresenter2;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MesageCodeBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SmsCheakBeans;
import com.dranemex.ZLCertAuthMC.util.InputUtil;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.SmsCodeTimer;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：输入手机号，获取并校验短信验证码，通过后进入 ResetPwdActivity 设置新密码（带 phone_num）。
 */
public class ForgetPwdActivity extends BaseActivity implements SmsCheckResultView {

    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.edt_phone_num)
    EditText edtPhoneNum;
    @BindView(R.id.edt_message_code)
    EditText edtMessageCode;
    @BindView(R.id.bt_request_code)
    TextView btRequestCode;
    @BindView(R.id.tv_button)
    TextView tvButton;

    /**
     * Counts down on btRequestCode; it is created in initData, so it must not be used before then.
     */
    private SmsCodeTimer countDownTimer;
    /**
     * Captured at submit time so ResetPwdActivity gets the phone that was actually verified, even
     * if the field is edited while the check is pending.
     */
    private String checkedPhoneNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new SmsPresenter2();
    }

    @Override
    protected void initData() {
        title.setText("忘记密码");
        // Runs for 60 000 ms with a tick every 1 000 ms, which gives 60 one-second steps on the
        // button.
        countDownTimer = new SmsCodeTimer(btRequestCode, 60 * 1000, 1000);
    }

    @OnClick({R.id.rela_back, R.id.bt_request_code, R.id.tv_button})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.bt_request_code: {
                String phoneNum = InputUtil.getText(edtPhoneNum);
                // Validation runs before the network test; because of the && short-circuit, an
                // invalid phone skips the network check.
                if (((SmsPresenter2) presenter).checkPhone(phoneNum) && NetworkUtil.isNetworkAvailable(context)) {
                    ((SmsPresenter2) presenter).sendSmsCode(phoneNum, this);
                }
            }
            break;
            case R.id.tv_button: {
                String phoneNum = InputUtil.getText(edtPhoneNum);
                String code = InputUtil.getText(edtMessageCode);
                // checkCredentials validates phone and code together, and with the &&
                // short-circuit the network is tested only when they pass.
                if (((SmsPresenter2) presenter).checkCredentials(phoneNum, code) && NetworkUtil.isNetworkAvailable(context)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone_num", phoneNum);
                    params.put("sms_code", code);
                    // Set before the request is sent, so the value is ready when onSmsCodeChecked
                    // runs.
                    checkedPhoneNum = phoneNum;
                    ((SmsPresenter2) presenter).checkSmsCode(params, this);
                }
            }
            break;
        }
    }

    @Override
    public void onSmsCodeSent(MesageCodeBeans data) {
        if (data.getCode() == 1000) {
            // The countdown starts only after the server confirms the send, so a failed send
            // leaves the button usable.
            countDownTimer.start();
        } else {
            ToastUtil.getInstance().show(data.getMsg());
        }
    }

    @Override
    public void onSmsCodeChecked(SmsCheakBeans data) {
        if (data.getCode() == 1000) {
            Intent intent = new Intent(context, ResetPwdActivity.class);
            // Passes on the remembered phone rather than re-reading the field.
            intent.putExtra("phone_num", checkedPhoneNum);
            startActivity(intent);
            // Closing here keeps the back button in ResetPwdActivity from returning to the
            // verification step.
            finish();
        } else {
            ToastUtil.getInstance().show(data.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button of a destroyed screen.
        countDownTimer.cancel();
    }
}
