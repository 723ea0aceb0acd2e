/*
 * Lets a user set a new password for the phone number passed in the launching intent's phone_num
 * extra. The save button reads both password fields and has ResetPwdPresenter.verifyPassword check
 * them. If a network is available, it then sends the phone number and both passwords through
 * resetPassword. The reply comes back in onResetPwdSuccess, which opens the login screen on
 * success and shows the server's message otherwise.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import android.util.Log;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.ResetPwdView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.ResetPwdPresenter;
import com.dranemex.ZLCertAuthMC.util.InputUtil;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ResetPwdBeans;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends BaseActivity implements ResetPwdView {

    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.edt_login_new_pwd)
    EditText edtLoginNewPwd;
    @BindView(R.id.edt_confirm_pwd)
    EditText edtConfirmPwd;
    @BindView(R.id.tv_button)
    TextView tvButton;

    /**
     * Read once in initData; it is null when the launching intent has no phone_num extra, and is
     * then sent as a null value.
     */
    private String phoneNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("忘记密码");
        // The phone number comes from the intent, not from UserSession.
        phoneNum = getIntent().getStringExtra("phone_num");
    }

    protected ResetPwdPresenter initPresenterAndEvents() {
        return new ResetPwdPresenter();
    }

    @OnClick({R.id.rela_back, R.id.tv_button})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:    //返回
                finish();
                break;
            case R.id.tv_button:    //保存
                // submitNewPassword checks the passwords and submits them.
                submitNewPassword();
                break;
        }
    }

    /////////////////////////control interface bellow
    private void submitNewPassword() {
        String newPwd = InputUtil.getText(edtLoginNewPwd);
        String confirmPwd = InputUtil.getText(edtConfirmPwd);
        // Nothing is sent when verifyPassword rejects the pair or when no network is available.
        if (((ResetPwdPresenter) presenter).verifyPassword(newPwd, confirmPwd)) {
            Log.d("ResetPwdActivity", String.valueOf(UserSession.getUserId()));
            if (NetworkUtil.isNetworkAvailable(context)) {
                Map<String, String> parms = new HashMap<>();
                // Both the new password and the confirmation are sent, so the server receives the
                // pair exactly as typed.
                parms.put("phone_num", phoneNum);
                parms.put("password", newPwd);
                parms.put("confirm_password", confirmPwd);
                ((ResetPwdPresenter) presenter).resetPassword(parms,this);
            }
        }
    }

    /////////////////////////callback result interface bellow======================
    @Override
    public void onResetPwdSuccess(ResetPwdBeans beans) {
        // Code 1000 opens LoginActivity without finishing this activity; any other code shows the
        // server's message.
        if (beans.getCode() == 1000){
            startActivity(new Intent(context, LoginActivity.class));
        }else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }
}
