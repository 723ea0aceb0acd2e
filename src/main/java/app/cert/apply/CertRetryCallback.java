/*
 * Sorts a certificate check result: SAR_CERT_NOT_EXIST asks the owner to extend the certificate
 * for appIndex, SAR_OK first sets the container's change flag to 0, and every code other than
 * SAR_CERT_NOT_EXIST is then passed unchanged to the delay callback.
 */
package app.cert.apply;

import app.config.ApiHelper;
import app.config.ResultCode;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;

/**
 * 检验是否存在证书回调方法
 *
 *
 */
public class CertRetryCallback implements ApplyUserCertCallBack {

    public final CertApplier owner;
    public final int appIndex;
    public final DelayCertCallBack delayCallback;

    public CertRetryCallback(CertApplier owner, int appIndex, DelayCertCallBack delayCallback) {
        this.owner = owner;
        this.appIndex = appIndex;
        this.delayCallback = delayCallback;
    }

    @Override
    public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {

        if (applyCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
            // 延期证书
            owner.extendCert(appIndex, delayCallback);
            // The delay callback has been handed to extendCert, so returning here keeps it from
            // being called a second time.
            return;
        }
        // 保存标识
        if (applyCertResultVo.getResultCode() == ResultCode.SAR_OK.code) {
        	ApiHelper.logInfo("---保存标识---->>", "结果" + owner.containerStore.updateContainerCertChangeFlag(owner.appName, owner.containerName, 0));
        }
        delayCallback.delayCertCallBack(applyCertResultVo);
    }

}
