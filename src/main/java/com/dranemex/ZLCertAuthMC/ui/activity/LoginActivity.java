/*
 * Drives a login screen in which the server picks the sign-in mode for a phone number: SMS code,
 * password, or both. A first submit for a number sends only that number. The reply to
 * onLoginChecking records the number and the mode code and shows the matching inputs; later
 * submits for the same number then build that mode's request in submitLogin. A successful login
 * result writes the user into UserSession and then starts the certificate manager, whose callback
 * decides whether HomeActivity opens. The SMS countdown is built in initData and must exist before
 * any callback or onNewIntent touches it.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.LoginCheckView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.LoginPresenter2;
import com.dranemex.ZLCertAuthMC.util.AlertDialogs;
import com.dranemex.ZLCertAuthMC.util.AppUtil;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.DeviceUtil;
import com.dranemex.ZLCertAuthMC.util.InputUtil;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.PermissionSettingsUtils;
import com.dranemex.ZLCertAuthMC.util.SmsCodeTimer;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.functionaldevice.appupdate.util.AppUpdateBuilder;
import com.dranemex.ZLCertAuthMC.functionaldevice.event.StatusCode;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginCheckingBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MesageCodeBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SmsCheakBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.UpdateAppBeans;
import com.dranemex.ZLCertAuthMC.view.alertview.AlertView;
import com.dranemex.ZLCertAuthMC.view.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements LoginCheckView {
    @BindView(R.id.edt_phone_num)
    EditText edtPhoneNum;

    @BindView(R.id.rela_passward)
    RelativeLayout relaPassward;
    @BindView(R.id.edt_passward)
    EditText edtPassward;
    @BindView(R.id.rela_message_code)
    RelativeLayout relaMessageCode;
    @BindView(R.id.edt_message_code)
    EditText edtMessageCode;
    @BindView(R.id.tv_forget_passward)
    TextView tvForgetPassward;
    @BindView(R.id.bt_request_code)
    TextView btRequestCode;
    @BindView(R.id.tv_button)
    TextView tvButton;
    private AlertView alertView;

    /**
     * Mode code from the last check reply; 1009, 1010 and 1011 select the SMS, password and
     * combined branches of submitLogin, and any other value sends nothing there.
     */
    private int requestType = 1009;
    /**
     * Phone number that requestType belongs to; while it differs from the typed number, including
     * when empty, submitLogin sends a check request instead of credentials.
     */
    private String phoneNum = "";
    /**
     * Keeps its previous value when the update reply's force flag is neither 0 nor 1.
     */
    private boolean forceUpgrade = false;
    /**
     * Starts at 0, so with the default window the first back press only shows the hint.
     */
    private long lastBackPressTime=0;
    private SmsCodeTimer countDownTimer;
    /**
     * Window in milliseconds within which a second back press exits; it is public, so code outside
     * this class can change it.
     */
    public  int backPressIntervalMs=2000;
    /**
     * 检查登录
     */
    @Override
    public void onLoginChecking(LoginCheckingBeans beans) {
        // The number is recorded before the code is examined, so a recognised mode is tied to the
        // number typed when the reply arrived; the unrecognised branch clears it again.
        phoneNum = InputUtil.getText(edtPhoneNum);
        requestType = beans.getCode();
        // Each recognised mode clears both inputs so text typed for an earlier number or mode is
        // not sent: 1009 shows only the code row, 1010 the password row plus the forgot-password
        // link, and 1011 both rows.
        if (beans.getCode() == 1009) {
            requestType = beans.getCode();
            relaPassward.setVisibility(View.GONE);
            relaMessageCode.setVisibility(View.VISIBLE);
            edtPassward.setText("");
            edtMessageCode.setText("");
            tvForgetPassward.setVisibility(View.GONE);
        } else if (beans.getCode() == 1010) {
            relaPassward.setVisibility(View.VISIBLE);
            relaMessageCode.setVisibility(View.GONE);
            tvForgetPassward.setVisibility(View.VISIBLE);
            edtPassward.setText("");
            edtMessageCode.setText("");
        } else if (beans.getCode() == 1011) {
            relaPassward.setVisibility(View.VISIBLE);
            relaMessageCode.setVisibility(View.VISIBLE);
            tvForgetPassward.setVisibility(View.VISIBLE);
            edtPassward.setText("");
            edtMessageCode.setText("");
        } else {
            // Clearing phoneNum makes the next submit send a new check instead of acting on the
            // rejected code now held in requestType.
            phoneNum = "";
            ToastUtil.getInstance().show(beans.getMsg());
            return;
        }
        // Stops any running code countdown and runs its finish handling at once, so the
        // request-code button starts fresh for the new mode; rejected replies return before
        // reaching this.
        countDownTimer.cancel();
        countDownTimer.onFinish();

    }

    /**
     * 获取短信验证码
     */
    @Override
    public void onLoginMessageCode(MesageCodeBeans beans) {
        // 1000 is the success code throughout this file; the countdown only starts after the
        // server accepts the send request, so a failed request leaves the button usable.
        if (beans.getCode() == 1000) {
            countDownTimer.start();
        } else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    /**
     * 校验短信验证码
     */
    @Override
    public void onLoginSmsCheck(SmsCheakBeans beans) {
        // On success the number and the entered code are passed to the next screen, and this
        // screen stays open underneath it.
        if (beans.getCode() == 1000) {
            Intent intent = new Intent(context, SettingPasswardActivity.class);
            intent.putExtra("userName", InputUtil.getText(edtPhoneNum));
            intent.putExtra("sms", InputUtil.getText(edtMessageCode));
            startActivity(intent);
        } else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    /**
     * 下载对比
     */
    @Override
    public void onLoginUpdateApp(UpdateAppBeans updateAppBeans) {
        if (updateAppBeans.getCode() == 1000) {
            // Any difference in the version string, not only a newer one, opens the update dialog;
            // an equal string shows nothing at all.
            String appVersion = AppUtil.getVersionName(this);
            if (!updateAppBeans.getData().getVersion().equals(appVersion)) {
                if (updateAppBeans.getData().getForce_upgrade() == 0) {
                    forceUpgrade = false;
                } else if (updateAppBeans.getData().getForce_upgrade() == 1) {
                    forceUpgrade = true;
                }
                String remarks = updateAppBeans.getData().getRemarks();
                //使用replace()方法 解决文字内以转义字符形式显示“\n”的问题
                String description = remarks.replace("\\n", "\n");
                // The dialog gets the server's version, download address and converted remarks,
                // with forceUpgrade from above as its force flag.
                AppUpdateBuilder.create(this).setRequestCode(1001)
                        .setAppName(AppUtil.getAppName(this))
                        .setVersionName(updateAppBeans.getData().getVersion())
                        .setDownloadUrl(updateAppBeans.getData().getSoft_url())
                        .setShowNotification(true)
                        .setDescription(description)
                        .setNotifyId(1003)
                        .setForceUpdate(forceUpgrade)
                        .show();
            }
        } else {
            ToastUtil.getInstance().show(updateAppBeans.getMsg());
        }
    }

    /**
     * 登录
     */
    @Override
    public void onLoginResult(LoginBeans loginBeans) {
        android.util.Log.d("LoginActivity", String.valueOf(loginBeans.getMsg()));
        if (loginBeans.getCode() == 1000) {
            // Records whether a different user logged in: a stored number equal to the reply's
            // number gives "0", while a different number or no stored number gives "1". It must
            // run before setPhoneNum below overwrites the stored number.
            UserSession.setLoginUserChanged(UserSession.getPhoneNum() != null && UserSession.getPhoneNum().equals(loginBeans.getData().getUser().getPhone_num()) ? "0" : "1");
            UserSession.setUserId(loginBeans.getData().getUser().getId() + "");
            UserSession.setApiToken(loginBeans.getData().getUser().getApi_token());
            UserSession.setName(loginBeans.getData().getUser().getName());
            UserSession.setPhoneNum(loginBeans.getData().getUser().getPhone_num());
            UserSession.setAvatar(loginBeans.getData().getUser().getAvatar());
            UserSession.setIdNum(loginBeans.getData().getUser().getId_num());
            // The stored password is whatever the password field holds when this reply arrives.
            UserSession.setPwd(InputUtil.getText(edtPassward));
            // An admin value other than 0 or 1 leaves the stored admin flag unchanged.
            if (loginBeans.getData().getAdmin() == 0) {
                UserSession.setAdmin(false);
            } else if (loginBeans.getData().getAdmin() == 1) {
                UserSession.setAdmin(true);
            }
            // Navigation waits for the certificate manager's callback, and handleLoginResult opens
            // the home screen only when that callback reports code 0.
            CertManager.getInstance().initMobileShield(context,(code11, msg) -> LoginActivity.this.handleLoginResult(code11, msg));
        }else {
            ToastUtil.getInstance().show(loginBeans.getMsg());
        }
    }

    /**
     * 初始化回调结果：成功进入首页，否则提示
     */
    private void handleLoginResult(int code, String msg) {
        // Finishing after starting HomeActivity takes the login screen off the back stack; any
        // non-zero code shows the callback's message and keeps the user here.
        if (code == 0) {
            startActivity(new Intent(context, HomeActivity.class));
            finish();
        }else ToastUtil.getInstance().show(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        // Registration is paired with the unregister in onDestroy; without it onMessageEvent would
        // never be called.
        EventBus.getDefault().register(this);
        ((LoginPresenter2) presenter).onLoginStart(this);
        // Countdown of 60 000 ms ticking every 1000 ms, bound to the request-code button; it is
        // created here, before any reply or onNewIntent can start or cancel it.
        countDownTimer = new SmsCodeTimer(btRequestCode, 60 * 1000, 1000);
        checkForUpdate();
        // Prefills the last logged-in number and puts the cursor after its last character;
        // phoneNum is not set, so the first submit still sends a check.
        if (UserSession.getPhoneNum() != null && !"".equals(UserSession.getPhoneNum())) {//获取上一次登录的手机号
            edtPhoneNum.setText(UserSession.getPhoneNum());
            edtPhoneNum.setSelection(edtPhoneNum.getText().length());
        }

    }

    @Override
    public void onLoginComplete() {
        // Choosing position 0 in the alert opens this app's settings page; other positions do
        // nothing here. The alert is kept in a field so onDestroy and onKeyDown can dismiss it.
        alertView = AlertDialogs.showConfirmAlert(this, "请开启通知权限！", true, new OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                if (position == 0) {
                    PermissionSettingsUtils.openAppSettings(LoginActivity.this);
                }
            }
        });
        alertView.show();
    }

    /**
     * Every use of presenter in this class casts it to LoginPresenter2, so an override must return
     * that type or a subclass of it.
     */
    protected LoginPresenter2 initPresenterAndEvents() {
        return new LoginPresenter2();
    }

    /**
     * 再点击一次退出当前程序
     */
    @Override
    public void onBackPressed() {
        // With the 2000 ms window: a hint at t=10 000 followed by a press at t=11 500 gives 1 500
        // and exits; a press at t=13 000 gives 3 000, so the hint shows again and the window
        // restarts.
        long nowBackPressTime=System.currentTimeMillis();
        long backPressInterval=nowBackPressTime-lastBackPressTime;
        if (backPressInterval<backPressIntervalMs)
            super.onBackPressed();
        else {
            ToastUtil.getInstance().show("再点击一次退出当前程序");
            lastBackPressTime=nowBackPressTime;
        }

    }

    private void checkForUpdate() {
        ((LoginPresenter2) presenter).requestStoragePermission(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing the open alert keeps it from outliving the destroyed activity.
        if (null != alertView && alertView.isShowing()) {
            alertView.dismiss();
        }
        countDownTimer.cancel();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back-key press while the alert is showing only closes the alert and returns
        // without calling super; repeats and all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null != alertView && alertView.isShowing()) {
                alertView.dismiss();
                return false;
            }
            return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.bt_request_code, R.id.tv_button, R.id.tv_forget_passward})
    public void onViewClick(View view) {
        // The three ids match the listeners wired in LoginActivity_ViewBinding, and each handler
        // reads the input fields itself.
        switch (view.getId()) {
            case R.id.bt_request_code: {
                requestSmsCode();
            }
            break;

            case R.id.tv_button: {
                submitLogin();

            }
            break;
            case R.id.tv_forget_passward: {
                startActivity(new Intent(context, ForgetPwdActivity.class));
            }
            break;
            default: {

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusCode statusCode) {
        // Only status code 1 closes this screen; the MAIN thread mode makes finish run on the UI
        // thread whichever thread posted the event.
        if (statusCode.code == 1) {
            finish();
        }
    }

    /**
     * 再次打开登录界面时清除之前的登录状态
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returns to a blank state with both input rows hidden and no remembered number, so the
        // next submit starts again with a check request.
        phoneNum = "";
        relaPassward.setVisibility(View.GONE);
        relaMessageCode.setVisibility(View.GONE);
        edtPhoneNum.setText("");
        edtPassward.setText("");
        edtMessageCode.setText("");
        tvForgetPassward.setVisibility(View.GONE);
        countDownTimer.onFinish();
        countDownTimer.cancel();
    }


    private void requestSmsCode() {

        String phoneNum = InputUtil.getText(edtPhoneNum);
        // The code is requested only for a number that the presenter's isValidAccount accepts.
        if (((LoginPresenter2) presenter).isValidAccount(phoneNum)) {
            ((LoginPresenter2) presenter).requestMessageCode(phoneNum);
        }
    }

    private void submitLogin() {
        String phoneNum = InputUtil.getText(edtPhoneNum);
        String passward = InputUtil.getText(edtPassward);
        String code = InputUtil.getText(edtMessageCode);
        // Nothing is sent unless the number passes validation and a network is available.
        if (((LoginPresenter2) presenter).isValidAccount(phoneNum) && NetworkUtil.isNetworkAvailable(context)) {
            // Compares against the field, not the local: a number other than the one last checked
            // sends only phone_num and registration_id through login() instead of credentials.
            if (!(this.phoneNum.equals(phoneNum))) {

                Map<String, String> params = new HashMap<>();
                params.put("phone_num", phoneNum);
                params.put("registration_id", UserSession.getJpushRegistId());
                ((LoginPresenter2) presenter).login(params, context);

            } else if (requestType == 1009) {//短信登录
                loginBySms(phoneNum);
            } else if (requestType == 1010) {//密码登录
                // matchesAccount gates the request on the number and password; device_type "0" and
                // factory_type "13" are sent as fixed values.
                if (((LoginPresenter2) presenter).matchesAccount(phoneNum, passward)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone_num", phoneNum);
                    params.put("password", passward);
                    params.put("device_type", "0");
                    params.put("device_model", DeviceUtil.getDeviceName());
                    params.put("registration_id", UserSession.getJpushRegistId());
                    params.put("factory_type", "13");
                    ((LoginPresenter2) presenter).checkLogin(params, context);
                }
            } else if (requestType == 1011) {//短信+密码
                // checkThreeFields gates on all three inputs; the request carries the password
                // branch's fixed device fields plus sms_code.
                if (((LoginPresenter2) presenter).checkThreeFields(phoneNum, passward, code)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone_num", phoneNum);
                    params.put("sms_code", code);
                    params.put("password", passward);
                    params.put("device_type", "0");
                    params.put("device_model", DeviceUtil.getDeviceName());
                    params.put("registration_id", UserSession.getJpushRegistId());
                    params.put("factory_type", "13");
                    ((LoginPresenter2) presenter).checkLogin(params, context);
                }

            }
        }

    }


    private void loginBySms(String phoneNum) {
        String code = InputUtil.getText(edtMessageCode);
        // Unlike the other modes, this sends only the number and the code, with no device fields
        // or registration id, once checkAccount accepts them.
        if (((LoginPresenter2) presenter).checkAccount(phoneNum, code)) {
            Map<String, String> params = new HashMap<>();
            params.put("phone_num", phoneNum);
            params.put("sms_code", code);
            ((LoginPresenter2) presenter).checkSmsCode(params);
        }
    }
}
