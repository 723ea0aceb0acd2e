/*
 * Shows and edits the signed-in user's profile: the avatar, a read-only phone number, the name and
 * the ID number, all first filled from UserSession. The bottom button switches between an edit
 * state, which unlocks the name and ID fields, and a save state, which validates them and sends
 * them through UserInfoPresenter. The server's replies come back through onChangeInfoSuccess and
 * onUploadHeaderSuccess. Tapping the avatar opens a source dialog; the presenter requests
 * permission and calls back openCamera or openGallery, and the chosen image returns in
 * onActivityResult to be cropped and uploaded. photoFile links openCamera to the camera result and
 * is kept through activity recreation in the saved instance state.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.util.Log;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.application.AppConstants;
import com.dranemex.ZLCertAuthMC.mvp.callback.UploadHeaderView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.UserInfoPresenter;
import com.dranemex.ZLCertAuthMC.util.AlertDialogs;
import com.dranemex.ZLCertAuthMC.util.CameraHelper;
import com.dranemex.ZLCertAuthMC.util.InputUtil;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ChangeInfoBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.UploadHeaderBeans;
import com.dranemex.ZLCertAuthMC.view.alertview.AlertView;
import com.dranemex.ZLCertAuthMC.view.headphoto.SelectPhotoDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PersonalInformationActivity extends BaseActivity implements UploadHeaderView {

    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.imgv_header)
    ImageView imgvHeader;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_phone_num)
    EditText edtPhoneNum;
    @BindView(R.id.edt_ID_num)
    EditText edtIDNum;
    @BindView(R.id.tv_button)
    TextView tvButton;
    //文件类
    private File photoFile;
    /**
     * Rebuilt on every avatar tap and kept in a field so onKeyDown and onDestroy can dismiss
     * whichever dialog is current.
     */
    private SelectPhotoDialog photoDialog;

    /**
     * Holds the alert shown after a successful profile change; it is null until then, and
     * onKeyDown and onDestroy read it.
     */
    private AlertView alertView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The returned object becomes the base class's presenter, and every handler here casts it
        // back to UserInfoPresenter.
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("个人信息");
        // The default avatar is shown while the image loads, when loading fails and when the URL
        // is null; circleCrop clips the image to a circle.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.personal_header)
                .error(R.mipmap.personal_header)
                .fallback(R.mipmap.personal_header)
                .dontAnimate()
                .circleCrop();

        Log.d("PersonalInformationActivity", String.valueOf(UserSession.getAvatar()));
        Glide.with(context).load(UserSession.getAvatar()).apply(options).into(imgvHeader);

        // The phone number is shown but never editable: it is made unfocusable here, and the edit
        // state below does not unlock it.
        edtPhoneNum.setText(UserSession.getPhoneNum());
        edtPhoneNum.setFocusable(false);
        edtPhoneNum.setFocusableInTouchMode(false);
        // An empty stored name leaves the field editable and asks for a save; a stored name is
        // shown locked, with the edit label.
        if (UserSession.getName() == null || UserSession.getName().length() == 0){
            tvButton.setText("保存");
        }else {
            edtName.setText(UserSession.getName());
            edtName.setFocusable(false);
            edtName.setFocusableInTouchMode(false);
            tvButton.setText("修改");
        }
        // This check runs after the name check, so its label is the one that stays: a stored name
        // with an empty ID number shows 保存, and an empty name with a stored ID number shows 修改.
        if (UserSession.getIdNum() == null || UserSession.getIdNum().length() == 0){
            tvButton.setText("保存");
        }else {
            edtIDNum.setText(UserSession.getIdNum());
            edtIDNum.setFocusable(false);
            edtIDNum.setFocusableInTouchMode(false);
            tvButton.setText("修改");
        }
    }

    protected UserInfoPresenter initPresenterAndEvents(){
        return new UserInfoPresenter();
    }

    @OnClick({R.id.rela_back, R.id.tv_button, R.id.imgv_header})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.rela_back:    //返回
                finish();
                break;
            case R.id.tv_button:    //保存==========================
                // The button's label is the mode: 修改 unlocks the name and ID fields and changes
                // the label, so the next tap runs the save branch below.
                if ("修改".equals(tvButton.getText())) {
                    edtName.setFocusable(true);
                    edtName.setFocusableInTouchMode(true);
                    edtName.requestFocus();
                    edtIDNum.setFocusable(true);
                    edtIDNum.setFocusableInTouchMode(true);
                    tvButton.setText("保存");
                }else {
                    String idNum = InputUtil.getText(edtIDNum);
                    String username = InputUtil.getText(edtName);
                    // Nothing is sent unless checkInfo accepts both values and a network is
                    // available.
                    if (((UserInfoPresenter) presenter).checkInfo(idNum,username)) {
                        if (NetworkUtil.isNetworkAvailable(this)) {
                            //参数封装
                            Map<String, String> parms = new HashMap<>();
                            parms.put("user_id",UserSession.getUserId());
                            try {
                                // Only the name is URL-encoded as UTF-8, so a Chinese name goes
                                // out as %-escaped bytes; the ID number, user id and token go in
                                // as they are. If encoding threw, the map would have no username
                                // entry.
                                parms.put("username", URLEncoder.encode(username,"UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            parms.put("id_num",idNum);
                            parms.put("api_token",UserSession.getApiToken());

                            ((UserInfoPresenter) presenter).updateUserInfo(parms, context);
                        }
                    }
                }
                break;
            case R.id.imgv_header:  //选择头像=======================
                // showPhotoSourceDialog builds and shows the photo-source dialog.
                showPhotoSourceDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 camera, 2 gallery (the code passed in openGallery), 102 crop.
        switch (requestCode) {
            case CameraHelper.REQUEST_CAMERA:   //处理照相获取的图片----从相机获取相片
                // The camera image is read from photoFile, which is set in openCamera, not from
                // the returned intent.
                if (resultCode == RESULT_OK) {
                    ((UserInfoPresenter) presenter).startClipPhoto(Uri.fromFile(photoFile), this);
                }
                break;
            case 2: //处理相册获取的图片
                if (resultCode == RESULT_OK) {
                    // data is read only when the result is RESULT_OK, because a cancelled picker
                    // can return no intent.
                    Uri imageUri = data.getData();
                    Log.d("PersonalInformationActivity", ""+imageUri);
                    ((UserInfoPresenter) presenter).startClipPhoto(imageUri, this);
                }
                break;
            // The crop result is forwarded whatever the resultCode; uploadClippedPhoto receives
            // resultCode to decide.
            case 102://处理裁剪图片
                ((UserInfoPresenter) presenter).uploadClippedPhoto(this, data , resultCode);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera output path so that a recreated activity can still find the photo when
        // the camera result arrives; without it, photoFile would be null in the REQUEST_CAMERA
        // case.
        if (photoFile != null) {
            outState.putString("photo_file_path", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key matches the one written in onSaveInstanceState; if the key is absent, photoFile
        // keeps its current value.
        String path = savedInstanceState.getString("photo_file_path");
        if (path != null) {
            photoFile = new File(path);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing both dialogs here keeps them from outliving the activity's window.
        if (alertView !=null && alertView.isShowing()){
            alertView.dismiss();
        }
        if (photoDialog!=null && photoDialog.isShowing()){
            photoDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is examined; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //拦截AlertView
            if (alertView!=null && alertView.isShowing()){
                // While the alert is shown, back is swallowed without closing either the alert or
                // the activity.
                return false;
            }
            //拦截SelectPhotoDialog
            if (photoDialog!=null && photoDialog.isShowing()){
                // Back closes the photo dialog instead of the activity; skipping super keeps the
                // activity open.
                photoDialog.dismiss();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    ////////////////////////control interface bellow
    private void showPhotoSourceDialog(){
        // Each tap puts a fresh dialog into photoDialog, replacing any earlier one.
        photoDialog = new SelectPhotoDialog(PersonalInformationActivity.this, R.style.custom_dialog);
        //取消
        photoDialog.setCancelListener(new SelectPhotoDialog.CancelListener() {
            @Override
            public void cancel() {
                photoDialog.dismiss();
            }
        });
        //拍照
        photoDialog.setTakePhotolListener(new SelectPhotoDialog.TakePhotolListener() {
            @Override
            public void takePhoto() {
                ((UserInfoPresenter) presenter).requestCameraPermission(PersonalInformationActivity.this);
                // The dialog closes right after the permission request; the camera is opened by
                // openCamera.
                photoDialog.dismiss();
            }
        });
        //访问图库
        photoDialog.setGalleryListener(new SelectPhotoDialog.GalleryListener() {
            @Override
            public void gallery() {
                ((UserInfoPresenter) presenter).requestStoragePermission(PersonalInformationActivity.this);
                // Closes the dialog as soon as the storage permission request is made; the picker
                // itself is started by openGallery.
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    /////////////////////////callback interface bellow
    //从相册选取图片
    @Override
    public void openGallery() {
        // ACTION_PICK on the external images URI lets the user choose one stored image, whose URI
        // comes back in the result intent.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    //打开相机拍照
    @Override
    public void openCamera() {
        // Without mounted external storage there is nowhere to write the photo, so only a toast is
        // shown.
        if (CameraHelper.isSdCardMounted()) {
            File directory = new File(AppConstants.cameraDirectory);
            if (!directory.exists()) {
                directory.mkdir();
            }
            // The millisecond timestamp gives each file its own name, for example
            // 12345_temp_photo.jpg; the path is kept in photoFile for the camera result.
            photoFile = new File(directory, System.currentTimeMillis() + "_temp_photo.jpg");
            CameraHelper.openCamera(this, photoFile);
        } else {
            ToastUtil.getInstance().show("未找到存储卡，无法拍照！");
        }
    }

    //////////////////////callback result interface bellow
    @Override
    public void onUploadHeaderSuccess(UploadHeaderBeans beans) {
        // Code 1000 takes the success branch; any other code shows the server's message instead.
        if (beans.getCode() == 1000){
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.personal_header)
                    .error(R.mipmap.personal_header)
                    .fallback(R.mipmap.personal_header)
                    .dontAnimate()
                    .circleCrop();

            // Shows the new avatar with the same options as initData and stores its URL in
            // UserSession so the next initData loads it.
            Glide.with(context).load(beans.getData().getAvatar1()).apply(options).into(imgvHeader);
            //保存头像信息
            UserSession.setAvatar(beans.getData().getAvatar1());
        }else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    @Override
    public void onChangeInfoSuccess(ChangeInfoBeans beans) {
        if (beans.getCode() == 1000){
            //保存用户信息
            UserSession.setIdNum(InputUtil.getText(edtIDNum));
            UserSession.setName(InputUtil.getText(edtName));

            // Kept in alertView so that onKeyDown and onDestroy can see it while it is shown.
            alertView = AlertDialogs.showAlertThenFinish(this,"用户信息修改成功！",false);
            alertView.show();
        }else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }
}
