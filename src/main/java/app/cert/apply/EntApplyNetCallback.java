/*
 * Handles the server reply to a certificate application upload step. A failure is mapped to a
 * result code and written into the manager's shared applyResult. That object goes to the
 * enterprise callback if set, or else the user callback, and the failure is logged with status 2.
 * A success stores the returned application number, marks the app info as uploaded, and resumes
 * the flow through applyCertAfterPin.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import app.config.ApiHelper;
import app.config.NetResultCode;

/**
 * 证书申请网络请求回调（用户或企业）
 */
public class EntApplyNetCallback implements NetResultCallBack {
    public final CertApplier manager;
    public final AppInfo appInfo;
    public final String pinType;
    public final ApplyUserCertCallBack userCallback;
    public final ApplyEnterpriseCertCallBack entCallback;

    public EntApplyNetCallback(CertApplier manager, AppInfo appInfo, String pinType,
                        ApplyUserCertCallBack userCallback, ApplyEnterpriseCertCallBack entCallback) {
        this.manager = manager;
        this.appInfo = appInfo;
        this.pinType = pinType;
        this.userCallback = userCallback;
        this.entCallback = entCallback;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        // 将网络错误码转换为业务结果错误码
        ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
        this.manager.applyResult.setResultCode(resultVo.getResultCode());
        this.manager.applyResult.setResultDesc(resultVo.getResultDesc());

        // The enterprise callback wins when both are set. With neither set, nobody is notified,
        // but the failure is still logged.
        if (entCallback != null) {
            entCallback.applyEnterpriseCertCallBack(manager.applyResult);
        } else if (userCallback != null) {
            userCallback.applyUserCertCallBack(manager.applyResult);
        }

        ApiHelper.addUserLog(manager.appName, manager.containerName, manager.userName,
                manager.stage, 2, resultVo.getResultCode()+"", resultVo.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        String applicationNo = netResultVo.getApplicationNo();

        // 保存申请流水号。
        manager.containerStore.updateAppInfoIsUpload(manager.appName, 1, applicationNo);

        // 继续网络申请流程。
        manager.applyCertAfterPin(appInfo, false, pinType, userCallback, entCallback);
    }
}
