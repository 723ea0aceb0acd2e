/*
 * Runs a face liveness check through the FaceLivenessActivity base. On success, it uploads the
 * best captured frame together with the userName and userCard extras from the intent. The
 * presenter is created along with the activity, attached after super.onCreate and detached after
 * super.onDestroy. The server reply arrives in onDetectionResult and is handed back to the
 * presenter. Timeouts show a toast; other failure statuses get no handling here beyond the base
 * class call.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import cn.unitid.liveness.FaceLivenessActivity;
import cn.unitid.liveness.FaceStatusEnum;

import android.util.Log;
import com.dranemex.ZLCertAuthMC.mvp.presenter.FaceDetectPresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.DetectionView;
import com.dranemex.ZLCertAuthMC.util.LoadingDialog;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DetectionResponse;

import java.util.HashMap;

public class OneFaceActivity extends FaceLivenessActivity implements DetectionView{

    private String userName;
    private String userCard;
    private FaceDetectPresenter presenter = new FaceDetectPresenter();

    @Override
    public void onDetectionResult(DetectionResponse bean) {
        presenter.handleDetection(bean, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.attachView(this);
        userName = getIntent().getExtras().getString("userName");
        userCard = getIntent().getExtras().getString("userCard");
        // If the camera permission is missing it is requested with request code 1. onCreate
        // returns without waiting for the user's answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageList) {
        super.onLivenessCompletion(status, message, base64ImageList);
        // mIsCompletion comes from the base class. Both it and an OK status are required before
        // the preview stops and an upload starts.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            stopPreview();
            try {
                // The key is "bestImage" plus 0, that is "bestImage0". A null value skips the
                // upload, so no loading dialog is shown.
                String bestImg = base64ImageList.get("bestImage" + 0);
                if (bestImg != null) {
                    LoadingDialog.show(this);
                    presenter.uploadFace("YOUR_APP_ID", "YOUR_APP_SECRET", userName, userCard, bestImg, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "活体检查解析异常", Toast.LENGTH_SHORT).show();
                Log.d("OneFaceActivity", "活体检查解析异常: "+ e.getMessage());
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this, "采集超时", Toast.LENGTH_SHORT).show();
            Log.d("OneFaceActivity", "采集超时");
        }
    }

}
