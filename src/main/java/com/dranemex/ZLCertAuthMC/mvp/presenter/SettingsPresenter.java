/*
 * Handles the settings screen's update check and logout. checkStoragePermission asks for read and
 * write external storage through RxPermissions. When both are granted it starts checkAppUpdate
 * with a fixed device_type; otherwise it shows an alert whose single button opens the app's
 * settings page. checkAppUpdate and logout each send a request through AccountApi with a progress
 * subscriber, toast any failure, and pass the parsed UpdateAppBeans or LoginOutBeans to the
 * LoginOutUpdateView if one is still attached.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.Manifest;
import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.AccountApi;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.LoginOutUpdateView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginOutBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.UpdateAppBeans;
import com.dranemex.ZLCertAuthMC.ui.activity.SettingsActivity;
import com.dranemex.ZLCertAuthMC.util.AlertDialogs;
import com.dranemex.ZLCertAuthMC.util.PermissionSettingsUtils;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.view.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

public class SettingsPresenter extends BasePresenter<LoginOutUpdateView> {
    private AccountApi model;

    public SettingsPresenter() {
        model = new AccountApi();
    }

    /**
     * The update check on this path starts only when the permission result arrives, asynchronously
     * to this call.
     */
    public void checkStoragePermission(SettingsActivity context) {
        //申请存储权限
        com.tbruyelle.rxpermissions2.RxPermissions rxPermission = new com.tbruyelle.rxpermissions2.RxPermissions(context);
        rxPermission.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                // RxPermissions emits true only when every requested permission is granted, so
                // denying either one takes the alert branch.
                if (granted) {
                    // 已经获取权限
                    Map<String, String> params = new HashMap<>();
                    params.put("device_type", "0");
                    // The activity is passed on as a plain Context because checkAppUpdate needs
                    // only that.
                    SettingsPresenter.this.checkAppUpdate(params, (Context) context);
                } else {
                    // 未获取权限
                    AlertDialogs.showAlert(context,
                            "没有必要的权限，请开启后进入",
                            "取消",
                            new String[]{"去设置"},
                            true, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // The position is ignored because the alert offers a single
                                    // item button, which always opens the app's system settings
                                    // page.
                                    PermissionSettingsUtils.openAppSettings(context);
                                }
                            }).show();

                }
            }
        });
    }

    public void checkAppUpdate(Map<String, String> params, Context context) {
        // The caller supplies the map; from checkStoragePermission it holds only device_type.
        model.getLatestEdition(params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                // The view check guards against a screen closed while the request ran.
                if (SettingsPresenter.this.getView() != null) {
                    SettingsPresenter.this.getView().onUpdateAppResult(new Gson().fromJson(response, UpdateAppBeans.class));
                }
            }
        });
    }

    public void logout(Map<String, String> params, BaseActivity context) {
        // Same flow as checkAppUpdate: a toast on failure, and on success the parsed LoginOutBeans
        // go to an attached view.
        model.logout(params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                if (SettingsPresenter.this.getView() != null) {
                    SettingsPresenter.this.getView().onLoginOutSuccess(new Gson().fromJson(response, LoginOutBeans.class));
                }
            }
        });
    }
}
