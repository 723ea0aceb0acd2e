/*
 * Finishes a certificate update by turning its result into a customer-info update result. A
 * not-exist result restarts the info update and returns without notifying anyone. Success sets the
 * container's change flag to 0. An apply failure is rewritten as a user-info or enterprise-info
 * failure, sets the flag to 3 and is logged in hex. Every path that does not return early then
 * passes the same result object to the enterprise callback when isUserCert is false, otherwise to
 * the user callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

import app.config.ApiHelper;
import app.config.ResultCode;

/**
 * 继续处理证书申请结果的回调（用户或企业）。
 */
public class UserCertApplyCallback implements UpdateCertCallBack {
    public final CertApplier manager;
    public final boolean isUserCert;
    public final String pinMode;
    public final long certNo;
    public final String publicKey;
    public final UpdateUserInfoCallBack userInfoCallback;
    public final UpdateEntInfoCallBack entInfoCallback;

    public UserCertApplyCallback(CertApplier manager, boolean isUserCert, String pinMode, long certNo,
                          String publicKey, UpdateUserInfoCallBack userInfoCallback,
                          UpdateEntInfoCallBack entInfoCallback) {
        this.manager = manager;
        this.isUserCert = isUserCert;
        this.pinMode = pinMode;
        this.certNo = certNo;
        this.publicKey = publicKey;
        this.userInfoCallback = userInfoCallback;
        this.entInfoCallback = entInfoCallback;
    }

    @Override
    public void updateCertCallBack(ApplyCertResultVo applyVo) {
        // Both callbacks go to the restarted update, and the return skips the notification at the
        // end of this method.
        if (applyVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
            // 证书不存在时重新进入客户信息更新流程。
            manager.updateCertInfo(isUserCert, pinMode, certNo, publicKey,
                    userInfoCallback, entInfoCallback);
            return;
        }

        if (applyVo.getResultCode() == ResultCode.SAR_OK.code) {
            // Logs the return value of the flag update, so a failed write shows in the log but
            // does not change the result.
            ApiHelper.logInfo("---保存标识---->>",
                    "结果" + manager.containerStore.updateContainerCertChangeFlag(manager.appName, manager.containerName, 0));
        } else if (applyVo.getResultCode() == ResultCode.SAR_CERT_APPLY_FAILED.code) {
            // An apply failure is reported as a user-info or enterprise-info update failure, by
            // the path, and stores flag 3.
            ResultCode failed = isUserCert ? ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED : ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED;
            applyVo.setResultCode(failed.code);
            applyVo.setResultDesc(failed.description);
            ApiHelper.logInfo("---保存标识---->>",
                    "结果" + manager.containerStore.updateContainerCertChangeFlag(manager.appName, manager.containerName, 3));

            String temResultCode = Integer.toString(failed.code, 16);
            String temResultDesc =failed.description;

            ApiHelper.addUserLog(manager.appName, manager.containerName, manager.userName,
                    manager.stage, 2, temResultCode, temResultDesc);
        }

        // Codes other than the three handled above reach here unchanged and leave the flag as it
        // was.
        if (!isUserCert) {
            entInfoCallback.updateEntInfoCallBack(applyVo);
        } else {
            userInfoCallback.updateUserInfoCallBack(applyVo);
        }
    }
}
