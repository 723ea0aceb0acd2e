/*
 * Handles the network reply to a certificate application for either an enterprise or a user,
 * sharing the owner's applyResult object. On failure it turns the network result into a result
 * code, writes it into owner.applyResult, hands that to the one callback that is set, and logs the
 * step with status 2. On success it stores the returned application number and calls
 * owner.applyCertWithPin again with the same appInfo and pin, passing false and only the callback
 * that matches the caller.
 */
package app.cert.apply;

import app.config.ApiHelper;
import app.config.NetResultCode;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

public class ApplyCertCallback implements NetResultCallBack {
    public final CertApplier owner;
    public final Enterprise enterprise;
    public final User user;
    public final AppInfo appInfo;
    public final String pin;
    public final ApplyEnterpriseCertCallBack enterpriseCallback;
    public final ApplyUserCertCallBack userCallback;

    public ApplyCertCallback(CertApplier owner, Enterprise enterprise, User user, AppInfo appInfo, String pin, ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        this.owner = owner;
        this.enterprise = enterprise;
        this.user = user;
        this.appInfo = appInfo;
        this.pin = pin;
        this.enterpriseCallback = enterpriseCallback;
        this.userCallback = userCallback;
    }

    @Override
    public void getFailureResult(NetResultVo netResult) {
        ResultVo resultVo = NetResultCode.toResultVo(netResult);
        this.owner.applyResult.setResultCode(resultVo.getResultCode());
        this.owner.applyResult.setResultDesc(resultVo.getResultDesc());
        // The enterprise callback is checked first; if neither callback is set, nobody is notified
        // but the failure is still logged.
        if (this.enterpriseCallback != null) {
            this.enterpriseCallback.applyEnterpriseCertCallBack(this.owner.applyResult);
        } else if (this.userCallback != null) {
            this.userCallback.applyUserCertCallBack(this.owner.applyResult);
        }
        ApiHelper.addUserLog(this.owner.appName, this.owner.containerName, this.owner.userName, this.owner.stage, 2, "" + resultVo.getResultCode(), resultVo.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo vo) {
        // 保存申请号
        String applyNo = vo.getApplicationNo();
        // The application number is saved with upload flag 1 before the certificate step
        // continues.
        this.owner.containerStore.updateAppInfoIsUpload(this.owner.appName, 1, applyNo);
        // Exactly one of enterprise and user must be non-null; if both or neither are set, only
        // the application number is saved and nothing further is called.
        if (this.enterprise != null && this.user == null) {
            this.owner.applyCertWithPin(this.appInfo, false, this.pin, this.enterpriseCallback, null);
        } else if (this.enterprise == null && this.user != null) {
            this.owner.applyCertWithPin(this.appInfo, false, this.pin, null, this.userCallback);
        }
    }
}
