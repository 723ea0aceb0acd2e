/*
 * Declares view callbacks beyond BaseView. openGallery and openCamera take no arguments, while the
 * upload result and the info-change result each arrive as their own bean type.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ChangeInfoBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.UploadHeaderBeans;

/**
 * 上传头像
 */
public interface UploadHeaderView extends BaseView {

    void openGallery();

    void onUploadHeaderSuccess(UploadHeaderBeans data);

    //修改信息成功
    void onChangeInfoSuccess(ChangeInfoBeans data);

    void openCamera();
}
