/*
 * Handles the result of the PIN-change screen. With a SAR_OK result and the THRESHOLD cert id, it
 * verifies the old PIN locally, then a worker thread runs ResetPinTask, waits for it, and reads
 * owner.netResult: on network success it applies the change locally with owner.changePin, and
 * otherwise it returns the platform's code. In that branch every answer is posted to the main
 * thread. For other cert ids it changes the PIN locally at once, shows toasts for the locked and
 * verify-failed cases and closes ChangePinActivity when the PIN is locked or changed. A result
 * other than SAR_OK is only logged.
 */
package app.cert.apply;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;

import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;

public class ResetPinCallback implements ResetPinResultCallBack {
    public final CertPinManager owner;
    public final ResetPinResultCallBack callback;

    public ResetPinCallback(CertPinManager owner, ResetPinResultCallBack callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
	public void callBackResetPin(final Context context, PinResultVo pinResult) {
		ApiHelper.logInfo("------结果描述----->", "5");
        // keyType is set before any branch, so every user log written during this call records 45.
        this.owner.keyType = 45;
		if (pinResult.getResultCode() == ResultCode.SAR_OK.code) {
			String newPin = pinResult.getNewPin();
			String oldPin = pinResult.getOldPin();
            // hashedCertId must be non-null here, since equals is called on it.
            if (this.owner.hashedCertId.equals("THRESHOLD")) {
				ApiHelper.logInfo("------结果描述----->", "6");
				// 1:本地先进行验证密码
                CertPinManager owner = this.owner;
                // The answer reaches the caller on the UI thread, also from the worker below.
                ResetPinResultCallBack callback = (answerContext, answer) ->
                        new Handler(Looper.getMainLooper()).post(() -> this.callback.callBackResetPin(answerContext, answer));
                // Container info is read before the PIN check because its threshold number is
                // needed later on the worker thread.
                ContainerInfo info = owner.appInfoDao.queryContainerInfo(owner.appId, owner.certType);
                PinResultVo pinResultVo = owner.verifyPin(oldPin, 0);
                if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code) {
                    callback.callBackResetPin(owner.context, pinResultVo);
                    // Codes are logged in hex, so a result code of 255 is written as "ff".
                    ApiHelper.addUserLog(owner.appId, owner.certType, owner.appName, owner.keyType, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                    return;
                }
                MKeyInfo mKeyInfo = owner.appInfoDao.queryMKeyInfo();
                String thresholdNo = info.getThresholdNo();

                // 2: 使用门限算法进行密码生成
                // The wait and step 3 run on a worker thread, so the UI thread does not wait for the platform.
                new Thread(() -> {
                    // ResetPinTask writes owner.netResult, and the join below guarantees that the
                    // write is done before step 3 reads it.
                    Thread thread = new Thread(new ResetPinTask(owner, newPin, oldPin, mKeyInfo.getmKeyId(), thresholdNo));
                    thread.start();
                    try {
                        ApiHelper.logInfo("---门限修改pin---->>>", "---门限生成修改pin---->>等待");
                        // An interruption while waiting is reported as SAR_UNKNOWN_ERR and logged,
                        // and step 3 is skipped.
                        thread.join();
                    } catch (Exception e) {
                        e.printStackTrace();
                        PinResultVo pinResultVo1 = new PinResultVo();
                        pinResultVo1.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
                        pinResultVo1.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
                        callback.callBackResetPin(owner.context, pinResultVo1);
                        ApiHelper.addUserLog(owner.appId, owner.certType, owner.appName, owner.keyType, 2, Integer.toString(pinResultVo1.getResultCode(), 16), "门限算法-调用平台修改密码失败");
                        return;
                    }

                    // 3: 根据网络访问结果，返回修改密码的结果
                    if (NetResultCode.NET_SUCCESS.getCode().equals(owner.netResult.getResultCode())) {
                        // The platform accepted the change, so the local PIN is changed too, and
                        // its result, good or bad, is what the caller receives.
                        PinResultVo successResult = owner.changePin(oldPin, newPin);
                        // 4: 返回最终的调用
                        callback.callBackResetPin(owner.context, successResult);
                        return;
                    } else {
                        String code = owner.netResult.getResultCode();
                        String desc = owner.netResult.getResultDesc();
                        PinResultVo errResultVo = new PinResultVo();
                        // The platform code must be a decimal integer string, because
                        // Integer.parseInt throws on anything else.
                        errResultVo.setResultCode(Integer.parseInt(code));
                        errResultVo.setResultDesc(desc);
                        callback.callBackResetPin(owner.context, errResultVo);
                        ApiHelper.addUserLog(owner.appId, owner.certType, owner.appName, owner.keyType, 2, Integer.toString(errResultVo.getResultCode(), 16), "门限算法-调用平台修改密码失败");
                        return;
                    }
                }).start();
                // Returns at once; the caller's callback fires later from the worker thread
                // through the main looper.
                return;
			}
            ApiHelper.logInfo("------结果描述----->", "7");
            // The non-threshold path changes the PIN locally and directly on the calling thread.
            PinResultVo pinResultVo = this.owner.changePin(oldPin, newPin);
			// A locked PIN shows a toast and then falls through to close the activity without
			// calling back.
			if (pinResultVo.getResultCode() == ResultCode.SAR_PIN_LOCKED.code) {
                Toast.makeText(context, "证书密码已锁定，请在24小时后重试！", Toast.LENGTH_SHORT).show();
			}else if(pinResultVo.getResultCode() == ResultCode.SAR_PIN_VERIFY_FAILED.code){
                ApiHelper.logInfo("------checkWithPin结果描述----->", "-->>失败");
                Toast.makeText(context, pinResultVo.getResultDesc(), Toast.LENGTH_LONG).show();
                return;
			} else if (pinResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                ApiHelper.logInfo("------checkWithPin结果描述----->", "-->>成功");
                this.callback.callBackResetPin(context, pinResultVo);
			} else {
                // Any other code returns without a callback, a toast or closing the activity.
                return;
            }
            // Reached only for the locked and SAR_OK cases.
            ChangePinActivity.closeActivity();
            return;
        }
        // Reached only when the incoming result was not SAR_OK; nothing is forwarded to the
        // callback, only logged.
        ApiHelper.addUserLog(this.owner.appId, this.owner.certType, this.owner.appName, this.owner.keyType, 2, Integer.toString(pinResult.getResultCode(), 16), pinResult.getResultDesc());
    }
}
