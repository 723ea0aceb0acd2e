/*
 * Continues a customer-info update once a PIN check returns. On success it caches the PIN in
 * manager.extraInfo, shows a progress dialog and calls CertApplier.updateCertInfo, wrapping one
 * callback so the dialog closes before the result is passed on. On failure it writes the user-info
 * or enterprise-info failure code into manager.applyResult and hands that object to the matching
 * callback. It then logs the failure with the code in hex.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

import app.config.ApiHelper;
import app.config.ResultCode;

/**
 * 实现 PIN 码检查结果回调，并在通过后触发客户信息更新(企业或个人)。
 */
public class PinCheckCallback implements CheckPinResultCallBack {
    public final CertApplier manager;
    public final UpdateEntInfoCallBack entInfoCallback;
    public final boolean isUserUpdate;
    public final String pinMode;
    public final long certNo;
    public final String publicKey;
    public final int certChange;
    public final UpdateUserInfoCallBack userInfoCallback;

    public PinCheckCallback(CertApplier manager, UpdateEntInfoCallBack entInfoCallback, boolean isUserUpdate,
                     String pinMode, long certNo, String publicKey, int certChange,
                     UpdateUserInfoCallBack userInfoCallback) {
        this.manager = manager;
        this.entInfoCallback = entInfoCallback;
        this.isUserUpdate = isUserUpdate;
        this.pinMode = pinMode;
        this.certNo = certNo;
        this.publicKey = publicKey;
        this.certChange = certChange;
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    public void checkPinResultCallBack(Context context, PinResultVo pinVo) {
        if (pinVo.getResultCode() == ResultCode.SAR_OK.code) {
            // 缓存设置的 PIN 值
            this.manager.extraInfo = pinVo.getSetPin();
            // 两个回调都为空时不再继续
            if (entInfoCallback == null && userInfoCallback == null) {
                return;
            }
            // The dialog is shown only when an update follows; the dismiss call lives in whichever
            // callback wrapper is built below.
            CertApplier.dialog.showRoundProcessDialogloading(manager.context);

            // 继续更新客户信息。
            CertApplier.updateCertInfo(
                    manager,
                    isUserUpdate,
                    pinMode,
                    certNo,
                    publicKey,
                    certChange,
                    entInfoCallback != null
                            ? userInfoCallback
                            : new UpdateUserInfoCallBack() {
                        @Override
                        public void updateUserInfoCallBack(ApplyCertResultVo applyVo) {
                            CertApplier.dialog.dissmissProcessDialog(manager.context);
                            userInfoCallback.updateUserInfoCallBack(applyVo);
                        }
                    },
                    entInfoCallback != null
                            ? new UpdateEntInfoCallBack() {
                        @Override
                        public void updateEntInfoCallBack(ApplyCertResultVo applyVo) {
                            CertApplier.dialog.dissmissProcessDialog(manager.context);
                            entInfoCallback.updateEntInfoCallBack(applyVo);
                        }
                    }
                            : entInfoCallback
            );
        } else {
            String resultCode;
            String resultMsg;
            if (isUserUpdate) {
                // Radix 16 gives the log a hex code, so a code of 255 would appear as ff, while
                // applyResult keeps the int.
                resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code, 16);
                resultMsg = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                this.manager.applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                this.manager.applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                // The callback named by isUserUpdate is called without a null check, so it must be
                // set for that path.
                userInfoCallback.updateUserInfoCallBack(manager.applyResult);
            } else {
                resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code, 16);
                resultMsg = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description;
                this.manager.applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                this.manager.applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description);
                entInfoCallback.updateEntInfoCallBack(manager.applyResult);
            }
            ApiHelper.addUserLog(manager.appName, manager.containerName, manager.userName,
                    manager.stage, 2, resultCode, resultMsg);
        }
    }
}
