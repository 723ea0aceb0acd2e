/*
 * Handles the network reply to a certificate re-application. On failure it writes the converted
 * result code into the owner's shared applyResult, passes it to the user callback or, if that is
 * null, to the enterprise callback, and logs the step with status 2. On success it stores the
 * returned application number with upload flag 1 and then calls owner.reApplyCert with the same
 * appInfo, subject, pin, enterprise flag and both callbacks.
 */
package app.cert.apply;

import app.config.ApiHelper;
import app.config.NetResultCode;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;

public class ReApplyCertCallback implements NetResultCallBack {
    public final CertApplier owner;
    public final AppInfo appInfo;
    public final String subject;
    public final String pin;
    public final boolean enterprise;
    public final ReApplyUserCertCallBack userCallback;
    public final ReApplyEnterpriseCertCallBack enterpriseCallback;

    public ReApplyCertCallback(CertApplier owner, AppInfo appInfo, String subject, String pin, boolean enterprise, ReApplyUserCertCallBack userCallback, ReApplyEnterpriseCertCallBack enterpriseCallback) {
        this.owner = owner;
        this.appInfo = appInfo;
        this.subject = subject;
        this.pin = pin;
        this.enterprise = enterprise;
        this.userCallback = userCallback;
        this.enterpriseCallback = enterpriseCallback;
    }

    @Override
    public void getFailureResult(NetResultVo netResult) {
        ResultVo resultVo = NetResultCode.toResultVo(netResult);
        this.owner.applyResult.setResultCode(resultVo.getResultCode());
        this.owner.applyResult.setResultDesc(resultVo.getResultDesc());
        // Unlike ApplyCertCallback, the user callback is preferred here; with neither set, the
        // failure is only logged.
        if (this.userCallback != null) {
            this.userCallback.reApplyUserCertCallBack(this.owner.applyResult);
        } else if (this.enterpriseCallback != null) {
            this.enterpriseCallback.reApplyEnterpriseCertCallBack(this.owner.applyResult);
        }
        ApiHelper.addUserLog(this.owner.appName, this.owner.containerName, this.owner.userName, this.owner.stage, 2, "" + resultVo.getResultCode(), resultVo.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo vo) {
        // 1. 保存申请号
        String applyNo = vo.getApplicationNo();
        // The application number has to be saved before reApplyCert runs.
        this.owner.containerStore.updateAppInfoIsUpload(this.owner.appName, 1, applyNo);
        // 2. 真正的申请证书
        this.owner.reApplyCert(this.appInfo, this.subject, this.pin, this.enterprise, this.userCallback, this.enterpriseCallback);
    }
}
