/*
 * Shows the app version and sends each row tap to its destination activity, a logout confirmation,
 * or an update check. Logout goes through a confirm dialog to SettingsPresenter.logout. Its result
 * returns to onLoginOutSuccess, which clears the stored session and opens LoginActivity. The
 * update check starts at presenter.checkStoragePermission, and the server answer arrives in
 * onUpdateAppResult, which compares versions and opens the AppUpdateBuilder dialog. logoutDialog
 * is shared by the click handler, onKeyDown and onDestroy; the last two close it if it is still
 * showing.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.LoginOutUpdateView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.SettingsPresenter;
import com.dranemex.ZLCertAuthMC.util.AlertDialogs;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.AppUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.application.AppConstants;
import com.dranemex.ZLCertAuthMC.functionaldevice.event.StatusCode;
import com.dranemex.ZLCertAuthMC.functionaldevice.appupdate.util.AppUpdateBuilder;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginOutBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.UpdateAppBeans;
import com.dranemex.ZLCertAuthMC.view.alertview.AlertView;
import com.dranemex.ZLCertAuthMC.view.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends BaseActivity<SettingsPresenter> implements LoginOutUpdateView {
    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.rela_modify_passward)
    RelativeLayout relaModifyPassward;
    @BindView(R.id.rela_personal_information)
    RelativeLayout relaPersonalInformation;
    @BindView(R.id.tv_LoginOut_activity_settings)
    TextView tvLoginOutActivitySettings;
    @BindView(R.id.rela_real_name_authentication)
    RelativeLayout relaRealNameAuthentication;
    @BindView(R.id.rela_about_us)
    RelativeLayout relaAboutUs;
    @BindView(R.id.tv_version_name)
    TextView tv_version_name;
    @BindView(R.id.rela_check_for_updates)
    RelativeLayout relaCheckForUpdates;

    /**
     * This keeps its value between checks. It changes only when the server's force_upgrade is 0 or
     * 1, so any other value reuses the previous result, which is false before the first response.
     */
    private boolean forceUpgrade = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    /**
     * This stays null until the logout row is first tapped. Each tap then replaces it with a newly
     * built dialog.
     */
    private AlertView logoutDialog;
    @Override
    protected void initData() {
        title.setText("设置");
        tv_version_name.setText("V" + AppUtil.getVersionName(this));
    }

    protected SettingsPresenter initPresenterAndEvents() {
        return new SettingsPresenter();
    }

    @OnClick({R.id.rela_back, R.id.rela_personal_information, R.id.rela_modify_passward, R.id.rela_real_name_authentication, R.id.rela_about_us, R.id.rela_check_for_updates, R.id.tv_LoginOut_activity_settings})
    public void onViewClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.rela_modify_passward:
                intent = new Intent(context, ModifyPasswardActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_personal_information:
                intent = new Intent(context, PersonalInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_LoginOut_activity_settings:
                showLogoutDialog();
                break;
            case R.id.rela_about_us:
                intent = new Intent(context, ContactUsActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_real_name_authentication:
                intent = new Intent(context, VerifiedActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_check_for_updates: // 检查更新
                checkForUpdates();
                break;
        }
    }

    private void checkForUpdates() {

        // No request is sent from here directly. checkStoragePermission is the entry point, and
        // the server's answer returns through onUpdateAppResult.
        presenter.checkStoragePermission(this);

    }

    private void showLogoutDialog() {
        logoutDialog =
                AlertDialogs.showConfirmAlert(this, "是否确定退出？", true, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only item position 0 starts logout. Any other position leaves the dialog
                        // untouched.
                        if (position == 0) {
                            // With no network, nothing is sent and the dialog stays open, so the
                            // user can retry or cancel.
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                Map<String, String> map = new HashMap<String, String>();

                                map.put("user_id", UserSession.getUserId());
                                map.put("api_token", UserSession.getApiToken());

                                presenter.logout(map, SettingsActivity.this);
                                // The dialog is closed as soon as the request starts, not when the
                                // answer arrives. A failed logout therefore only shows the server
                                // message in onLoginOutSuccess.
                                logoutDialog.dismiss();
                            }
                        }
                    }
                });
        logoutDialog.show();
    }

    @Override
    public void onLoginOutSuccess(LoginOutBeans loginOutBeans) {
        if (loginOutBeans.getCode() == 1000) {
            // The session is cleared before LoginActivity starts, and the StatusCode event is
            // posted after this screen has called finish.
            UserSession.clearUserInfo();
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
            EventBus.getDefault().post(new StatusCode(5));  //eventbus
        } else {
            ToastUtil.getInstance().show(loginOutBeans.getMsg());
        }
    }

    @Override
    public void onUpdateAppResult(UpdateAppBeans updateAppBeans) {
        if (updateAppBeans.getCode() == 1000) {
            String versionName = AppUtil.getVersionName(this);
            // Only an exact string match counts as up to date. Any difference, whether the server
            // version is lower or higher, opens the update dialog.
            if (updateAppBeans.getData().getVersion().equals(versionName)) {
                ToastUtil.getInstance().show(AppConstants.versionNoticeText);
            } else {
                if (updateAppBeans.getData().getForce_upgrade() == 0) {
                    forceUpgrade = false;
                } else if (updateAppBeans.getData().getForce_upgrade() == 1) {
                    forceUpgrade = true;
                }

                String remarks = updateAppBeans.getData().getRemarks();

                // Each backslash followed by n in the server text becomes a real line break. For
                // example, remarks holding a, then a backslash, then n, then b, display as two
                // lines: a and b.
                String updateContent = remarks.replace("\\n", "\n");

                // The request code and notify id are fixed values passed on every check.
                // setForceUpdate receives the forceUpgrade value worked out above.
                AppUpdateBuilder
                        .create(this)
                        .setRequestCode(1001)
                        .setAppName(AppUtil.getAppName(this))
                        .setVersionName(updateAppBeans.getData().getVersion())
                        .setDownloadUrl(updateAppBeans.getData().getSoft_url())
                        .setShowNotification(true)
                        .setDescription(updateContent)
                        .setNotifyId(1003)
                        .setForceUpdate(forceUpgrade)// 升级是否强制
                        .show();
            }
        } else {
            ToastUtil.getInstance().show(updateAppBeans.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A logout dialog still showing is closed here so it does not outlive the activity.
        if(logoutDialog!=null&&logoutDialog.isShowing()){
            logoutDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is checked. If the logout dialog is
        // showing, it is closed and super.onKeyDown is skipped, so that back press only dismisses
        // the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if(logoutDialog!=null&&logoutDialog.isShowing()){
                logoutDialog.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
