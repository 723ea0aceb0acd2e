/*
 * Runs a certificate operation chosen by a type code and reports the outcome to the server and to
 * the user. startSignFlow asks CertManager to process the request, and on a zero status
 * dispatchSignAction picks sign, encrypt, decrypt, login or revoke. Each result handler either
 * shows a failure dialog and stops, or forwards a value to submitSignRecord, which builds a
 * URL-encoded parameter map and passes it to SelectCertFunctionPresenter.loadCertFunctions.
 * failCount is shared by all five handlers and is only ever incremented, so from the third failure
 * on, an empty value is submitted instead of another dialog. showSignResult turns a type and value
 * into a success or failure message, and handleBackKey uses the dialog last stored in alertView to
 * decide whether back just closes it.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.functionaldevice.event.StatusCode;
import com.dranemex.ZLCertAuthMC.mvp.presenter.SelectCertFunctionPresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SelectCertFunctionBeans;
import com.dranemex.ZLCertAuthMC.util.AlertDialogs;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.view.alertview.AlertView;
import com.dranemex.ZLCertAuthMC.view.alertview.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 拟签章流转通讯层
 */
public class SignFlowPresenter {
    /**
     * 全局弹出 Dialog
     */
    private AlertView alertView;

    /**
     * 记录失败次数
     */
    private int failCount = 0;
    /**
     * 提交的状态
     */
    private String status = "2";
    /**
     * 根据类型执行不同证书操作
     */
    private void dispatchSignAction(String type, String certCn, String signStr, String callbackUrl, String yourGuid,
                                    String serialNum, String title, SelectCertFunctionPresenter signFlowPresenter,
                                    Context context, int statusCode, String resultMsg) {
        // A non-zero status from processCertRequest ends the flow with no dialog and no
        // submission. The msg of that callback arrives as resultMsg and is later submitted as
        // extMessage.
        if (statusCode != 0) return;

        // Token and user id are read once, before the asynchronous certificate call, and captured
        // by the lambdas below.
        String apiToken = UserSession.getApiToken();
        String userId = UserSession.getUserId();

        // Types 1, 4 and 5 all use signData and differ only in the handler they call; a type
        // outside 1-5 does nothing.
        if ("1".equals(type)) {  // 签名
            CertManager.getInstance().signData(certCn, signStr, (code, msg) -> onSignatureResult(callbackUrl, yourGuid, resultMsg, userId, serialNum, apiToken, title, type, signFlowPresenter, context, code, msg));
        } else if ("2".equals(type)) {  // 加密
            CertManager.getInstance().encryptWithPublicKey(certCn, signStr, (code, msg) -> onEncryptResult(callbackUrl, yourGuid, resultMsg, userId, serialNum, apiToken, title, type, signFlowPresenter, context, code, msg));
        } else if ("3".equals(type)) {  // 解密
            CertManager.getInstance().decryptWithPrivateKey(certCn, signStr, (code, msg) -> onDecryptResult(callbackUrl, yourGuid, resultMsg, userId, serialNum, apiToken, title, type, signFlowPresenter, context, code, msg));
        } else if ("4".equals(type)) {  // 登录
            CertManager.getInstance().signData(certCn, signStr, (code, msg) -> onLoginResult(callbackUrl, yourGuid, resultMsg, userId, serialNum, apiToken, title, type, signFlowPresenter, context, code, msg));
        } else if ("5".equals(type)) {  // 撤销
            CertManager.getInstance().signData(certCn, signStr, (code, msg) -> onRevokeResult(callbackUrl, yourGuid, resultMsg, userId, serialNum, apiToken, title, type, signFlowPresenter, context, code, msg));
        }
    }

    /**
     * 撤销签名回调
     */
    private void onRevokeResult(String callbackUrl, String yourGuid, String extMessage, String userId, String serialNum,
                                String apiToken, String title, String type, SelectCertFunctionPresenter signFlowPresenter,
                                Context context, int code, String msg) {
        // A failure while failCount is below 3 shows a dialog and submits nothing. Because the
        // counter is shared, e.g. two earlier failed encrypts make this first failed revoke the
        // third failure, and it is submitted with an empty value.
        if (code != 0) {
            failCount++;
            if (failCount < 3) {
                alertView = new AlertView(null, "撤销失败", "确定", null, null, context, AlertView.Style.Alert, null);
                alertView.show();
                return;
            }
            // An empty value is what showSignResult treats as failure.
            msg = "";
        } else {
            // Only the revoke handler replaces a successful result, so "0" is submitted as the
            // value rather than the signData output.
            msg = "0";
        }

        // status is the field, which holds "2" and is never reassigned, so every submission
        // carries "2".
        submitSignRecord(status, callbackUrl, yourGuid, msg, extMessage, userId, serialNum, apiToken, title, type, signFlowPresenter, context);
    }

    /**
     * 登录回调
     */
    private void onLoginResult(String callbackUrl, String yourGuid, String extMessage, String userId, String serialNum,
                               String apiToken, String title, String type, SelectCertFunctionPresenter signFlowPresenter,
                               Context context, int code, String msg) {
        // On success the signData output in msg is submitted unchanged as the value.
        if (code != 0) {
            failCount++;
            if (failCount < 3) {
                alertView = new AlertView(null, "登录失败", "确定", null, null, context, AlertView.Style.Alert, null);
                alertView.show();
                return;
            }
            msg = "";
        }
        submitSignRecord(status, callbackUrl, yourGuid, msg, extMessage, userId, serialNum, apiToken, title, type, signFlowPresenter, context);
    }

    /**
     * 解密回调
     */
    private void onDecryptResult(String callbackUrl, String yourGuid, String extMessage, String userId, String serialNum,
                                 String apiToken, String title, String type, SelectCertFunctionPresenter signFlowPresenter,
                                 Context context, int code, String msg) {
        // A decrypt failure counts toward the same failCount as the other operations, so earlier
        // failures of any type bring this one closer to submitting.
        if (code != 0) {
            failCount++;
            if (failCount < 3) {
                alertView = new AlertView(null, "解密失败", "确定", null, null, context, AlertView.Style.Alert, null);
                alertView.show();
                return;
            }
            msg = "";
        }
        submitSignRecord(status, callbackUrl, yourGuid, msg, extMessage, userId, serialNum, apiToken, title, type, signFlowPresenter, context);
    }

    /**
     * 加密回调
     */
    private void onEncryptResult(String callbackUrl, String yourGuid, String extMessage, String userId, String serialNum,
                                 String apiToken, String title, String type, SelectCertFunctionPresenter signFlowPresenter,
                                 Context context, int code, String msg) {
        // On success the output of encryptWithPublicKey becomes the submitted value.
        if (code != 0) {
            failCount++;
            if (failCount < 3) {
                alertView = new AlertView(null, "加密失败", "确定", null, null, context, AlertView.Style.Alert, null);
                alertView.show();
                return;
            }
            msg = "";
        }
        submitSignRecord(status, callbackUrl, yourGuid, msg, extMessage, userId, serialNum, apiToken, title, type, signFlowPresenter, context);
    }

    /**
     * 签名回调
     */
    private void onSignatureResult(String callbackUrl, String yourGuid, String extMessage,
                                   String userId, String serialNum, String apiToken,
                                   String title, String type, SelectCertFunctionPresenter signFlowPresenter,
                                   Context context,
                                   int code, String msg) {
        // failCount counts failures for this presenter instance across calls; the dialog is stored
        // in alertView so handleBackKey can dismiss it.
        if (code != 0) {
            failCount++;
            if (failCount < 3) {
                alertView = new AlertView(null, "签名失败", "确定", null, null, context, AlertView.Style.Alert, null);
                alertView.show();
                return;
            }
            // msg is cleared so the callback's error text is not submitted as a result.
            msg = "";
        }
        submitSignRecord(status, callbackUrl, yourGuid, msg, extMessage, userId, serialNum, apiToken, title, type, signFlowPresenter, context);
    }

    /**
     * 提交签名结果
     */
    private void submitSignRecord(String status, String callbackUrl, String yourGuid, String value, String extMessage, String userId,
                                  String serialNum, String apiToken, String title, String type, SelectCertFunctionPresenter signFlowPresenter,
                                  Context context) {
        //证书功能请求
        Map<String, String> params = new HashMap<>();
        // These fields go in unencoded, while value and extMessage below are URL-encoded.
        params.put("url", callbackUrl);  //回调地址
        params.put("guid", yourGuid);
        params.put("status", status);
        params.put("user_id", userId);
        params.put("serial_num", serialNum);  //证书序列号
        params.put("api_token", apiToken);  //token
        params.put("title", title);
        params.put("type", type);
        // value and extMessage must be non-null, because URLEncoder.encode does not accept null;
        // e.g. a Base64 signature containing + and / is sent as %2B and %2F.
        try {
            params.put("value", URLEncoder.encode(value, "UTF-8")); //操作返回的结果
            params.put("extMessage", URLEncoder.encode(extMessage, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("isEncode", "1");

        // The raw value is passed separately with status and type, next to its encoded copy in
        // params.
        signFlowPresenter.loadCertFunctions(params, status, type, value, context);
    }

    /**
     * 发起证书操作
     */
    public void startSignFlow(TextView mTvCert, TextView mTvReadCert, String type, String signStr,
                              String serialNum, String callbackUrl, String yourGuid, String title,
                              SelectCertFunctionPresenter signFlowPresenter, Context context, String certCn) {

        // Only certCn and type are given to processCertRequest; the other arguments ride in the
        // lambda to dispatchSignAction once it calls back.
        CertManager.getInstance().processCertRequest(certCn, type,
                (code, msg) -> dispatchSignAction(type, certCn, signStr, callbackUrl, yourGuid,
                        serialNum, title, signFlowPresenter, context, code, msg));
    }

    /**
     * 显示操作结果
     */
    public void openSignResult(BaseActivity context, SelectCertFunctionBeans beans,
                               String serialNum, String signatureType, String value) {
        // Delegates to showSignResult with the same context, serial number, type and value.
        showSignResult(context, serialNum, signatureType, value);
    }

    /**
     * 签名回调结果
     */
    public void showSignResult(BaseActivity context, String serialNum, String signatureType, String value) {
        // msg stays empty for a type outside 1-5. For types 1-5, value must be non-null because
        // value.equals is called, and any non-empty value counts as success.
        String msg = "";
        // signatureType must be non-null, as equals is called on it.
        if (signatureType.equals("1")) {
            if (value.equals("")) {
                msg = "签名失败";
            } else if (!TextUtils.isEmpty(value)) {
                msg = "签名成功";
            }
        } else if (signatureType.equals("2")) {
            if (value.equals("")) {
                msg = "加密失败";
            } else if (!TextUtils.isEmpty(value)) {
                msg = "加密成功";
            }
        } else if (signatureType.equals("3")) {
            if (value.equals("")) {
                msg = "解密失败";
            } else if (!TextUtils.isEmpty(value)) {
                msg = "解密成功";
            }
        } else if (signatureType.equals("4")) {
            if (value.equals("")) {
                msg = "登录失败";
            } else if (!TextUtils.isEmpty(value)) {
                msg = "登录成功";
            }
        } else if (signatureType.equals("5")) {
            if (value.equals("")) {
                msg = "撤销签章失败";
            } else if (!TextUtils.isEmpty(value)) {
                msg = "撤销签章成功";
            }
        }
        // The new dialog replaces alertView, so handleBackKey dismisses this one while it shows.
        // Pressing its button posts StatusCode(4) on the default EventBus and then finishes the
        // activity.
        alertView = AlertDialogs.showAlert(context, msg, null, new String[]{"确定"}, false, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                EventBus.getDefault().post(new StatusCode(4));
                context.finish();
            }
        });
        alertView.show();
    }

    /**
     * 发起请求：扫描后上传结果
     */
    public void postScanResponse(Map<String, String> params, BaseSubscriber<String> callback) {
        // Posts the scan parameters and delivers the raw String body to the typed subscriber.
        EasyHttp.post("api/user/scan/response")
                .params(params)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * 返回键的操作
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // Returns false only when a first (non-repeated) back press closes a showing dialog; it
        // returns true for any other key or state, including a held back key whose repeat count is
        // above 0.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (alertView != null && alertView.isShowing()) {
                alertView.dismiss();
                return false;
            }
        }
        return true;
    }
}
