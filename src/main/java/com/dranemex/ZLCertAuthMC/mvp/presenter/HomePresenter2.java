/*
 * Serves the home screen. One method asks for the camera permission and opens RQCActivity once it
 * is granted. Three others fetch messages, log and certificate counts, and installed certificates.
 * Each fetch passes the caller's map to MessagesApi, parses the JSON reply with Gson into its own
 * bean type, and gives it to the matching MessagesView callback only while a view is attached.
 * Failures are only printed and never reach the view, and no fetch shows a progress dialog.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.MessagesApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.MessagesView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LogAndCertNumBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessagesBeans;
import com.dranemex.ZLCertAuthMC.ui.activity.HomeActivity;
import com.dranemex.ZLCertAuthMC.ui.activity.RQCActivity;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class HomePresenter2 extends BasePresenter<MessagesView> {
    private MessagesApi model = new MessagesApi();

    /**
     * A new RxPermissions is built from the activity on each call. request emits one Boolean,
     * which is true only when the camera permission is granted.
     */
    public void requestCameraPermission(HomeActivity activity){
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request( Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            activity.startActivity(new Intent(activity, RQCActivity.class));

                        } else {
                            // 未获取权限
                            Toast.makeText(activity, "没有必要的权限，请开启后进入", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The map is forwarded unchanged, so the caller supplies every key the request needs. The
     * parsed MessagesBeans goes to onMessagesLoaded.
     */
    public void fetchMessages(Map<String,String> map){
        model.getMessages(map,new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                // Only the stack trace is printed, and the view gets no error callback.
                e.printStackTrace();
            }

            public void handleSuccess(String result) {
                // super.onNext runs before parsing, so the base subscriber's own handling comes
                // first.
                super.onNext(result);
                if (getView()!=null){
                    MessagesBeans messagesBeans = new Gson().fromJson(result, MessagesBeans.class);
                    getView().onMessagesLoaded(messagesBeans);
                }

            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * The parsed LogAndCertNumBeans goes to onLogAndCertNum. As with the other fetches, a failure
     * is only printed.
     */
    public void fetchLogAndCertNum(Map<String,String> queries){
        model.getCertLogNum(queries, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    LogAndCertNumBeans logAndCertNumBeans = new Gson().fromJson(result, LogAndCertNumBeans.class);
                    getView().onLogAndCertNum(logAndCertNumBeans);
                }

            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    public void fetchInstalledCerts(Map<String,String> map){

        // The installed-certificate list is reported through onMessagesCertLoaded, not through
        // onMessagesLoaded.
        model.getCerts(map, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    InstalledCertBean installedCertBean = new Gson().fromJson(result, InstalledCertBean.class);
                    getView().onMessagesCertLoaded(installedCertBean);
                }

            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }
}
