/*
 * Drives the face check. uploadFace has the model build and sign the request, and the model calls
 * back into postRouterRequest. postRouterRequest posts the request with a progress dialog and
 * passes the parsed DetectionResponse to the view. handleDetection gives a response and an
 * activity to the model's showDetectionResult.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.FaceDetectModel;
import com.dranemex.ZLCertAuthMC.mvp.callback.DetectionView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DetectionResponse;
import com.dranemex.ZLCertAuthMC.ui.activity.OneFaceActivity;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.HashMap;

public class FaceDetectPresenter extends BasePresenter<DetectionView> {

    private FaceDetectModel model;

    public FaceDetectPresenter() {
        model = new FaceDetectModel();
    }

    public void handleDetection(DetectionResponse response, OneFaceActivity activity) {
        model.showDetectionResult(response, activity, this);
    }

    /**
     * Control comes back to postRouterRequest through the model once the parameters are signed.
     */
    public void uploadFace(String appKey, String appSecret, String name, String idCard, String base64Image, Context context) {
        model.startDetection(appKey, appSecret, name, idCard, base64Image, this, context);

    }

    public void postRouterRequest(HashMap<String, String> params, Context context) {
        // The base URL comes from a string resource, while the router path is fixed.
        String base_url = context.getString(com.dranemex.ZLCertAuthMC.R.string.face_check_url);
        String path = "/api/router/rest";
        model.postRequest(base_url, path, params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                // After the default error handling runs, the error message is also shown as a
                // toast.
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                // The view is checked when the reply arrives; if it has been detached, the parsed
                // response is dropped.
                if (FaceDetectPresenter.this.getView() != null) {
                    FaceDetectPresenter.this.getView().onDetectionResult(new Gson().fromJson(response, DetectionResponse.class));
                }
            }
        });
    }
}
