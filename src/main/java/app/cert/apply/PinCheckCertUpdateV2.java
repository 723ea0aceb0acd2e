/*
 * Resumes a certificate update once the PIN dialog reports back. A non-SAR_OK code becomes
 * SAR_UNKNOWN_ERR on owner.applyResult, goes to callback and is logged. On SAR_OK a progress
 * dialog is shown, and checkPin runs the update or the application with PIN type "WTC" through a
 * callback that dismisses the dialog before forwarding.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.config.ApiHelper;
import app.config.ResultCode;

public class PinCheckCertUpdateV2 implements CheckPinResultCallBack {
	public final CertApplier owner;
	public final UpdateCertCallBack callback;
	public final int mode;
	public final byte[] data;
	public final byte[] hash;
	public final long timestamp;
	public final int flag;

	public PinCheckCertUpdateV2(CertApplier applier, UpdateCertCallBack cb,
			int mode, byte[] data, byte[] hash, long ts, int flag) {
		this.owner = applier;
		this.callback = cb;
		this.mode = mode;
		this.data = data;
		this.hash = hash;
		this.timestamp = ts;
		this.flag = flag;
	}

	@Override
	public void checkPinResultCallBack(Context context, PinResultVo result) {
		// This path shows no dialog, so callback is called directly. The log entry uses the
		// decimal text of the code; for example, 255 is logged as "255".
		if (result.getResultCode() != ResultCode.SAR_OK.code) {
			owner.applyResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
			owner.applyResult
					.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
			callback.updateCertCallBack(owner.applyResult);
			ApiHelper.addUserLog(owner.appName, owner.containerName,
					owner.userName, owner.stage, 2,
					new StringBuilder(String.valueOf(ResultCode.SAR_UNKNOWN_ERR.code)).toString(),
					ResultCode.SAR_UNKNOWN_ERR.description);
			return;
		}

		Context ownerContext = owner.context;
		CertApplier.dialog.showRoundProcessDialogloading(ownerContext);
		
		checkPin(result.getSetPin(), owner, flag, callback);

	}
	
	private void checkPin(String pin, CertApplier mcertApplier, int flag, UpdateCertCallBack callback){
		// closes the progress dialog before handing the result on
		UpdateCertCallBack dialogCallback = new UpdateCertCallBack() {
			@Override
			public void updateCertCallBack(
					ApplyCertResultVo certResult) {
				Context ownerContext = mcertApplier.context;
				CertApplier.dialog.dissmissProcessDialog(ownerContext);
				callback.updateCertCallBack(certResult);
			}
		};
		// Only flag 0 selects updateCert; every other flag value applies a user certificate. A
		// certificate-not-exist result there is routed back to updateCert by
		// ApplyUserCertCallBackImpl.
		if (flag == 0) {
			mcertApplier.updateCert(pin, "WTC", dialogCallback);
		} else {
			// dialogCallback is given to ApplyUserCertCallBackImpl, so that class either forwards
			// its result to it or passes it on to updateCert.
			mcertApplier.applyUserCert(pin, "WTC",
					new ApplyUserCertCallBackImpl(mcertApplier, pin, "WTC", dialogCallback));
		}
	}
}
