/*
 * Lets the user set a password for the phone number and SMS code passed in the launching Intent,
 * then logs in with them. submit reads both password fields and has LoginPresenter check them
 * along with the agreement checkbox. It then builds the request map and calls login. The result
 * comes back to onLoginSuccess, which writes the user into UserSession, initialises the mobile
 * certificate, and only after that succeeds opens HomeActivity. Tapping the agreement text opens
 * UserAgreementActivity instead.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.LoginView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.LoginPresenter;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.DeviceUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.util.InputUtil;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.functionaldevice.event.StatusCode;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginBeans;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingPasswardActivity extends BaseActivity<LoginPresenter> implements LoginView {

    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.edt_login_pwd)
    EditText edtLoginPwd;
    @BindView(R.id.edt_confirm_pwd)
    EditText edtConfirmPwd;
    @BindView(R.id.cb_userAgreement)
    CheckBox cb;

    @BindView(R.id.tv_button)
    TextView tvButton;


    /**
     * Both are read in initData from the extras "userName" and "sms". If either extra is missing,
     * null is put into the request map under that key.
     */
    private String phoneNum;
    private String smsCode;

    @OnClick({R.id.rela_back, R.id.tv_button, R.id.tv_userAgreement})
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.rela_back:
                finish();
                break;

            case R.id.tv_button:

                submit();

                break;

            case R.id.tv_userAgreement: // 跳转用户协议

                Intent intent = new Intent(context, UserAgreementActivity.class);
                startActivity(intent);

                break;
        }
    }

    private void submit() {

        String newPwd = InputUtil.getText(edtLoginPwd);
        String confirmPwd = InputUtil.getText(edtConfirmPwd);

        // the network is only checked once the input is valid
        if (presenter.validateLogin(newPwd, confirmPwd, cb) && NetworkUtil.isNetworkAvailable(context)) {
            // device_type and factory_type are fixed strings sent with every request.
            // registration_id is the JPush registration ID, read at the moment of submitting.
            Map<String, String> map = new HashMap<>();
            map.put("phone_num", phoneNum);
            map.put("sms_code", smsCode);
            map.put("password", newPwd);
            map.put("device_type", "0");
            map.put("device_model", DeviceUtil.getDeviceName());
            String registration_id = JPushInterface.getRegistrationID(context);
            map.put("registration_id", registration_id);
            map.put("factory_type", "13");

            presenter.login(map, SettingPasswardActivity.this);
        }

    }

    @Override
    public void onLoginSuccess(LoginBeans loginBeans) {

        // The server message is logged for every result, success or not.
        android.util.Log.d("SettingPasswardActivity", String.valueOf(loginBeans.getMsg()));
        if (loginBeans.getCode() == 1000) {

            // This must run before setPhoneNum below, because it compares the returned phone
            // number with the one still stored from the previous session. For example, stored
            // number A and returned number B give "1", while matching numbers give "0".
            UserSession.setLoginUserChanged(loginBeans.getData().getUser().getPhone_num().equals(UserSession.getPhoneNum()) ? "0" : "1");
            UserSession.setAdmin(loginBeans.getData().getAdmin() == 1);
            UserSession.setUserId(loginBeans.getData().getUser().getId() + "");
            UserSession.setApiToken(loginBeans.getData().getUser().getApi_token());
            UserSession.setName(loginBeans.getData().getUser().getName());
            UserSession.setPhoneNum(loginBeans.getData().getUser().getPhone_num());
            UserSession.setAvatar(loginBeans.getData().getUser().getAvatar());
            UserSession.setIdNum(loginBeans.getData().getUser().getId_num());

            // The password is read again from the confirm field when the response arrives, so it
            // is whatever that field holds at callback time.
            UserSession.setPwd(InputUtil.getText(edtConfirmPwd));

            // 与密码登录相同：初始化移动证书后进入首页
            CertManager.getInstance().initMobileShield(context, (code, msg) -> {
                // A non-zero code shows the message and keeps the user on this screen, even though
                // the session values above have already been written.
                if (code != 0) {
                    ToastUtil.getInstance().show(msg);
                    return;
                }
                Intent intentResult = new Intent(context, HomeActivity.class);

                intentResult.putExtra("LoginBeans", loginBeans);
                startActivity(intentResult);
                finish();
                // The StatusCode event is posted after HomeActivity has been started and this
                // activity has called finish.
                EventBus.getDefault().post(new StatusCode(1));  //eventbus
            });
        } else {
            ToastUtil.getInstance().show(loginBeans.getMsg());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_passward;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("设置密码");

        phoneNum = getIntent().getStringExtra("userName");
        smsCode = getIntent().getStringExtra("sms");

    }


    protected LoginPresenter initPresenterAndEvents() {
        return new LoginPresenter();
    }

}
