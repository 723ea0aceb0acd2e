/*
 * Drives the login screen. It requests and checks SMS codes, runs two different login requests,
 * and checks for an app update once storage permissions are granted. It also offers synchronous
 * form checks that delegate to AccountApi2. Each network method parses the JSON reply with Gson
 * into a bean and passes it to one LoginCheckView callback, but only while a view is attached.
 * login and checkLogin show a progress dialog from RequestHelper and toast errors after the base
 * handling. The SMS calls toast errors without a dialog, and updateApp ignores failures.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.Manifest;
import android.content.Context;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.AccountApi2;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.LoginCheckView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginCheckingBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MesageCodeBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SmsCheakBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.UpdateAppBeans;
import com.dranemex.ZLCertAuthMC.ui.activity.LoginActivity;
import com.dranemex.ZLCertAuthMC.util.AlertDialogs;
import com.dranemex.ZLCertAuthMC.util.NotificationUtil;
import com.dranemex.ZLCertAuthMC.util.PermissionSettingsUtils;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.view.alertview.OnItemClickListener;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter2 extends BasePresenter<LoginCheckView> {
    private AccountApi2 model = new AccountApi2();

    /**
     * onLoginComplete fires only when notifications are disabled for the app and a view is
     * attached. When notifications are enabled, this method does nothing.
     */
    public void onLoginStart(LoginActivity activity){
        if(!NotificationUtil.isNotificationEnabled(activity)&&getView()!= null){
            getView().onLoginComplete();
        }
    }

    /**
     * tel goes straight to the model and no progress dialog is shown. The reply becomes
     * MesageCodeBeans for onLoginMessageCode.
     */
    public void requestMessageCode(String tel){
        model.sendSmsCode(tel, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    MesageCodeBeans mesageCodeBeans = new Gson().fromJson(result, MesageCodeBeans.class);
                    getView().onLoginMessageCode(mesageCodeBeans);
                }

            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * The caller's map is sent unchanged. The reply is parsed into SmsCheakBeans and passed to
     * onLoginSmsCheck.
     */
    public void checkSmsCode(Map<String,String> map){
        model.checkSmsCode(map, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                // As in requestMessageCode, a failed check is shown as a toast with the exception
                // message.
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    SmsCheakBeans smsCheakBeans = new Gson().fromJson(result, SmsCheakBeans.class);
                    getView().onLoginSmsCheck(smsCheakBeans);
                }

            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * This calls model.initLogin, not model.login. The reply becomes LoginCheckingBeans for
     * onLoginChecking. The Context is used only to build the subscriber and its progress dialog.
     */
    public void login(Map<String,String> map, Context context){
        model.initLogin(map,new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                // super.onError comes first so the base class handling is kept, then the message is
                // toasted.
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onNext(result);

                if (getView()!=null){
                    LoginCheckingBeans loginCheckingBeans = new Gson().fromJson(result, LoginCheckingBeans.class);
                    getView().onLoginChecking(loginCheckingBeans);
                }


            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * The empty onError makes a failed version check silent: there is no toast and no view call. A
     * success reaches onLoginUpdateApp as UpdateAppBeans.
     */
    public void updateApp(Map<String,String> map, BaseActivity activity){
        model.getLatestEdition(map, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    UpdateAppBeans updateAppBeans = new Gson().fromJson(result, UpdateAppBeans.class);
                    getView().onLoginUpdateApp(updateAppBeans);
                }

            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * This is synchronous and sends no request. The rules for tel and smsCode are in
     * AccountApi2.checkSmsInput.
     */
    public boolean checkAccount(String tel,String smsCode){
        return model.checkSmsInput(tel,smsCode);
    }

    /**
     * A synchronous check of phone, password and code together through the model's
     * checkRegisterForm.
     */
    public boolean checkThreeFields(String phone,String password, String smsCode){
        return model.checkRegisterForm(phone,password,smsCode);
    }

    /**
     * Read and write external storage are requested together. RxPermissions emits a single value
     * that is true only when both are granted, so granting just one takes the denial branch.
     */
    public void requestStoragePermission(LoginActivity activity){
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            Map<String, String> map = new HashMap<>();
                            // device_type is sent as the string "0". This is the only place in the
                            // class that builds the updateApp query.
                            map.put("device_type","0");
                            updateApp(map, activity);

                        } else {
                            // 未获取权限
                            AlertDialogs.showAlert(activity, "没有必要的权限，请开启后进入",
                                    "取消", new String[]{"去设置"},
                                    true, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o, int position) {
                                            // The listener ignores position, so a click on any
                                            // item it receives opens this app's system settings
                                            // page.
                                            PermissionSettingsUtils.openAppSettings(activity);
                                        }
                                    }
                            ).show();


                        }
                    }
                });
    }

    /**
     * This calls model.login, while login above calls initLogin. The reply becomes LoginBeans for
     * onLoginResult, again behind a progress dialog.
     */
    public void checkLogin(Map<String,String> map, Context context){
        model.login(map, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // The toast follows super.onError so the base handling runs first.
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    LoginBeans loginBeans = new Gson().fromJson(result, LoginBeans.class);
                    getView().onLoginResult(loginBeans);
                }


            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * A synchronous account check through the model's checkPhone that sends no request.
     */
    public boolean isValidAccount(String account){
        return model.checkPhone(account);
    }

    /**
     * A synchronous check of account and password together through the model's checkPassword.
     */
    public boolean matchesAccount(String account,String password){
        return model.checkPassword(account,password);
    }
}
