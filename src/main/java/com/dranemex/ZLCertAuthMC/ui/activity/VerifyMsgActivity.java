/*
 * Checks an SMS code before moving on to the certificate password screen. On start it reads the
 * certificate bean from the "bean" extra, asks SmsPresenter to send a code to the session's phone
 * number and starts an SmsCodeTimer bound to tvTimer. The presenter reports back through
 * onMessageCodeResult and onSmsCheckResult. When the entered code is accepted,
 * ModifyCertpwdBycodeActivity is opened with the same bean. Tapping the timer text asks for a new
 * code.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.mvp.callback.SmsCodeView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MesageCodeBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SmsCheakBeans;
import com.dranemex.ZLCertAuthMC.mvp.presenter.SmsPresenter;
import com.dranemex.ZLCertAuthMC.util.InputUtil;
import com.dranemex.ZLCertAuthMC.util.SmsCodeTimer;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import java.util.HashMap;
import java.util.Map;

public class VerifyMsgActivity extends BaseActivity implements SmsCodeView {


    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    /**
     * Created in initData and cancelled in onDestroy, so onDestroy relies on initData having run
     * first.
     */
    SmsCodeTimer timer;
    private InstalledCertBean.DataBean certBean;

    @Override
    public void onMessageCodeResult(MesageCodeBeans beans) {
        // Only failures reach the user as a toast with the server's message; a successful send
        // shows nothing here.
        if (beans.getCode() != 1000) {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    @Override
    public void onSmsCheckResult(SmsCheakBeans beans) {
        // Code 1000 counts as success. The bean passed on is the one read in initData, so it is
        // null if the starting Intent had none. This screen is not finished, so going back from
        // the next screen returns here.
        if (beans.getCode() == 1000) {
            Intent intent = new Intent(context, ModifyCertpwdBycodeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", certBean);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_verify_msg;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("填写验证码");
        certBean = (InstalledCertBean.DataBean) getIntent().getSerializableExtra("bean");
        // The second argument is 1000 * 60 = 60000, and the third is 1000.
        timer = new SmsCodeTimer(tvTimer, 1000 * 60, 1000);
        ((SmsPresenter) presenter).requestSmsCode(UserSession.getPhoneNum(), this);
        timer.start();

    }


    protected SmsPresenter initPresenterAndEvents() {
        return new SmsPresenter();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @OnClick({R.id.rela_back, R.id.button_next, R.id.tv_timer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.button_next:
                // An empty code is rejected locally, so no check request is sent without a code.
                String code = InputUtil.getText(editCode);
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.getInstance().show("验证码不能为空");
                    return;
                }
                // The check sends the UserSession phone number together with the typed code; this
                // is the same number the code was sent to in initData.
                Map<String, String> map = new HashMap<>();
                map.put("phone_num", UserSession.getPhoneNum());
                map.put("sms_code", code);
                ((SmsPresenter) presenter).requestSmsCheck(map, this);
                break;
            case R.id.tv_timer:
                ((SmsPresenter) presenter).requestSmsCode(UserSession.getPhoneNum(), this);
                break;
        }
    }
}
