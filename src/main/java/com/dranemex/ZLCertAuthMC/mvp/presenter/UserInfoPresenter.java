/*
 * Handles the profile screen's actions: permission requests, sending a picked image to the crop
 * screen, uploading the cropped avatar and saving profile fields. A granted permission triggers
 * the view's openCamera or openGallery. startClipPhoto launches ClipHeadPhotoActivity with request
 * code 102, and uploadClippedPhoto takes that screen's result. Network calls go through
 * UserInfoModel with a progress dialog, and Gson-parsed results reach the view only if it is still
 * attached.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.application.MyApplication;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.UserInfoModel;
import com.dranemex.ZLCertAuthMC.mvp.callback.UploadHeaderView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ChangeInfoBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.UploadHeaderBeans;
import com.dranemex.ZLCertAuthMC.ui.activity.ClipHeadPhotoActivity;
import com.dranemex.ZLCertAuthMC.ui.activity.PersonalInformationActivity;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.view.headphoto.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfoPresenter extends BasePresenter<UploadHeaderView> {

    private UserInfoModel model;

    public UserInfoPresenter() {
        model = new UserInfoModel();
    }


    /**
     * Uploads the image that the crop screen returned. The URI in data is resolved to a file path,
     * and the file is posted with user_id and api_token. A result other than RESULT_OK or a null
     * URI ends the call silently.
     */
    public void uploadClippedPhoto(Context context, Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // 照片的原始资源地址
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // 照片的原始图片地址
            String filePath = FileUtil.getRealFilePathFromUri(MyApplication.getInstance(), uri);

            File file = new File(filePath);
            android.util.Log.d("UserInfoPresenter", filePath);
            // With no network nothing is sent, and the user sees no message.
            if (NetworkUtil.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();

                // Credentials are read from UserSession when the call is made, not passed in by
                // the caller.
                params.put("user_id", UserSession.getUserId());
                params.put("api_token", UserSession.getApiToken());
                model.uploadAvatar(params, file, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {
                    @Override
                    public void onError(ApiException e) {
                        // After the default error handling runs, the server or network error
                        // message is also shown as a toast.
                        super.onError(e);
                        ToastUtil.getInstance().show(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        super.onNext(response);
                        if (UserInfoPresenter.this.getView() != null) {
                            UserInfoPresenter.this.getView().onUploadHeaderSuccess(new Gson().fromJson(response, UploadHeaderBeans.class));
                        }
                    }
                });
            }
        }
    }

    /**
     * 将获取的图片传入裁剪页
     *
     * @param uri 图片的原始路径
     */
    public void startClipPhoto(Uri uri, PersonalInformationActivity context) {

        // A null URI is ignored, and any exception while starting the crop screen is caught and
        // printed.
        if (uri == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(context, ClipHeadPhotoActivity.class);
            intent.setData(uri);

            // Request code 102 is the code the activity gets back along with the crop result.
            context.startActivityForResult(intent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for the camera and both storage permissions in one request. If granted, the view's
     * openCamera is called. If denied, a toast appears.
     */
    public void requestCameraPermission(PersonalInformationActivity context) {
        // The request emits a single Boolean, which RxPermissions sets to true only when every
        // listed permission is granted.
        com.tbruyelle.rxpermissions2.RxPermissions rxPermission = new com.tbruyelle.rxpermissions2.RxPermissions(context);
        rxPermission.request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                // If even one permission is denied, this takes the toast branch, and nothing is
                // retried.
                if (granted) {
                    // 已经获取权限
                    if (UserInfoPresenter.this.getView() != null) {
                        UserInfoPresenter.this.getView().openCamera();
                    }
                } else {
                    // 未获取权限
                    Toast.makeText(context, "没有必要的权限，请开启后进入", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * params are sent as given and are not checked here; the name and ID card check lives
     * separately in checkInfo.
     */
    public void updateUserInfo(Map<String, String> params, Context context) {
        model.updateUserInfo(params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                // The parsed ChangeInfoBeans reaches the view only if the view is still attached
                // when the reply arrives.
                if (UserInfoPresenter.this.getView() != null) {
                    UserInfoPresenter.this.getView().onChangeInfoSuccess(new Gson().fromJson(response, ChangeInfoBeans.class));
                }
            }
        });
    }

    /**
     * Returns the model's check, which shows its own toast for the first field that fails.
     */
    public boolean checkInfo(String idCard, String name) {
        return model.validateUserInfo(idCard, name);
    }

    /**
     * Storage-only variant. If granted, it calls openGallery instead of openCamera. Denial shows
     * the same toast.
     */
    public void requestStoragePermission(PersonalInformationActivity context) {
        // Uses the same single-Boolean request as the camera case but without CAMERA, so picking
        // from the gallery doesn't need camera access.
        com.tbruyelle.rxpermissions2.RxPermissions rxPermission = new com.tbruyelle.rxpermissions2.RxPermissions(context);
        rxPermission.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // 已经获取权限
                    if (UserInfoPresenter.this.getView() != null) {
                        UserInfoPresenter.this.getView().openGallery();
                    }
                } else {
                    // 未获取权限
                    Toast.makeText(context, "没有必要的权限，请开启后进入", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
