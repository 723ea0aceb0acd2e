/*
 * Builds and signs a face-comparison request, sends it, and then turns the reply into screen
 * actions. startDetection fills a parameter map, signs it with SignUtil and hands it back to the
 * presenter's postRouterRequest, which calls postRequest here. The presenter later passes the
 * parsed reply to showDetectionResult. On a matching score message, that method finishes the
 * activity with result 1003 after a success dialog, or with 1002 for any other message. Replies
 * with no usable data only show a toast.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DetectionResponse;
import com.dranemex.ZLCertAuthMC.ui.activity.OneFaceActivity;
import com.dranemex.ZLCertAuthMC.util.LoadingDialog;
import com.dranemex.ZLCertAuthMC.util.SignUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.UUID;

/**
 * 人脸检测通讯层
 */
public class FaceDetectModel {

    /**
     * 显示人脸检测结果
     */
    public void showDetectionResult(DetectionResponse response, OneFaceActivity activity, com.dranemex.ZLCertAuthMC.mvp.presenter.FaceDetectPresenter presenter) {
        // The loading dialog is closed first, so it goes away on every path below, including the
        // early returns.
        LoadingDialog.dismissDialog();

        // A null reply shows a fixed failure toast and leaves the activity open.
        if (response == null) {
            Toast.makeText(activity, "检测失败", Toast.LENGTH_SHORT).show();
            android.util.Log.d("FaceDetectModel", "信息: 检测失败");
            return;
        }

        if (response.getData() == null) {
            Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
            android.util.Log.d("FaceDetectModel", "信息: " + response.getMessage());
            return;
        }

        // An invalid result is the only failure case that also finishes the activity, and it does
        // so without setting a result code.
        if (!response.getData().isValid()) {
            Toast.makeText(activity, response.getData().getMessage(), Toast.LENGTH_SHORT).show();
            android.util.Log.d("FaceDetectModel", "信息: " + response.getData().getMessage());
            activity.finish();
            return;
        }

        // The score is scaled to a percentage and rounded half-up to two decimals. For example,
        // 0.87654 becomes 87.654 and then 87.65.
        double rawScore = response.getData().getScore() * 100;
        BigDecimal bg = new BigDecimal(rawScore);
        double finalScore = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // Only an exact match of this server message counts as success; any other message,
        // including null, goes to the else branch.
        if ("系统判断为同一人".equals(response.getData().getScoreMsg())) {
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_oneface_success, null);
            RelativeLayout closeLayout = dialogView.findViewById(R.id.oneFace_dialogSuccess_rlClose);
            TextView exitView = dialogView.findViewById(R.id.oneFace_dialogSuccess_tvExit);

            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(dialogView)
                    .create();
            // Back presses and outside taps can't dismiss the dialog, so the user can only leave
            // through one of the two views below, and both set 1003 and finish.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            closeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            activity.setResult(1003);
                            activity.finish();
                        }
                    }

            );
            exitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.setResult(1003);
                    activity.finish();
                }
            });

        } else {
            // The caller's result handling sees 1002 here, against 1003 after the success dialog.
            activity.setResult(1002);
            activity.finish();
        }

    }

    /**
     * 开始人脸检测
     */
    public void startDetection(String appKey, String appSecret, String name, String idCard, String base64Image,
                               com.dranemex.ZLCertAuthMC.mvp.presenter.FaceDetectPresenter presenter, Context context) {
        // The capacity of 12 matches the eleven request fields plus the signature that is added
        // after signing.
        HashMap<String, String> params = new HashMap<>(12);
        params.put("appKey", appKey);
        params.put("signMethod", "HMAC-SHA256");
        params.put("signVersion", "1");
        params.put("method", "realid.idcard.detectionFace");
        params.put("format", "JSON");
        params.put("timestamp", SignUtil.getUtcTime());
        params.put("version", "1");
        // A fresh random nonce, together with the current UTC timestamp, makes each signed request
        // distinct.
        params.put("nonce", UUID.randomUUID().toString());
        params.put("realname", name);
        params.put("idcard", idCard);
        params.put("image", base64Image);
        // The sign string is built before "sign" is added, so the signature never covers itself;
        // any field put into the map after this line would not be signed.
        String toSign = SignUtil.buildSignString(params);
        String signature = SignUtil.sign(appSecret, toSign);
        params.put("sign", signature);
        // Control goes back to the presenter, which picks the base URL and the subscriber before
        // calling postRequest.
        presenter.postRouterRequest(params, context);
    }

    /**
     * 发起请求
     */
    public void postRequest(String apiBaseUrl, String path, HashMap<String, String> params, BaseSubscriber<String> callback) {
        // Drops project_type and platform_id from the request before adding the map, so those two
        // are not sent alongside the signed fields.
        EasyHttp.post(apiBaseUrl + path)
                .removeParam("project_type")
                .removeParam("platform_id")
                .params(params)
                .execute(String.class)
                .subscribe(callback);
    }
}
