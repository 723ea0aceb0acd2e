/*
 * Business-level client over MKeyManager: every override except the empty finalize passes its
 * arguments straight to the parent, and initialize2 drives startup. It records the business number
 * and user name, runs the inherited initialize, and stops if that returns -2. Offline, it resolves
 * status from the locally stored key status. Online, it calls authorizeApp, then reportDeviceInfo,
 * parses the key and application states from the reply and passes them to handleStatus. An OK
 * outcome on the online path starts UserLogUploadService before the caller's callback runs.
 */
package app.cert.apply;

import android.content.Context;
import android.content.Intent;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import app.crypto.api.SignOperation;
import app.crypto.api.DecryptOperation;
import app.db.sync.UserLogUploadService;
import app.device.EnvBuilderSpec;
import app.device.EnvBuilder;
import app.core.ServiceLocator;
import app.cert.NetClient;
import app.keys.KeyLoaderSpec;
import app.keys.KeyLoaderFactory;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * SDK 业务层 API
 * 
 *
 */
public class MKeyClient extends MKeyManager {
	/**
	 * 业务服务
	 */
	public NetClient netService = ServiceLocator.getInstance().getNetClient();

	/**
	 * Field initializers run after super(context) returns, so netService is still null while the
	 * parent constructor runs and is set from the ServiceLocator singleton afterwards.
	 */
	public MKeyClient(Context context) {
		super(context);
	}

	/**
	 * Like the other creator overrides in this class, this returns whatever the parent builds,
	 * with no checks added.
	 */
	@Override
	public DecryptOperation createCert(String first, String second, String third) {
		return super.createCert(first, second, third);
	}

	@Override
	public CertOperWithoutPin createCertOperNoPin(String first, String second, String third, int type, boolean flag) {
		return super.createCertOperNoPin(first, second, third, type, flag);
	}

	@Override
	public ResultVo getLastResult() {
		return super.getLastResult();
	}

	@Override
	public SignatureWithoutPin createSignerNoPin(String first, String second, String third, String fourth) {
		return super.createSignerNoPin(first, second, third, fourth);
	}

	@Override
	public DecryptOperation createCertKey(String first, String second, String third) {
		return super.createCertKey(first, second, third);
	}

	@Override
	public CertOperWithoutPin createCertOperWithoutPin(String first, String second, String third, int type, boolean flag) {
		return super.createCertOperWithoutPin(first, second, third, type, flag);
	}

	@Override
	public SignatureWithoutPin createSignatureNoPin(String first, String second, String third, String fourth) {
		return super.createSignatureNoPin(first, second, third, fourth);
	}

	// 覆盖 finalize()
	@Override
	public void finalize() {

	}

	/**
	 * 初始化：无网络时按本地状态处理，有网络时先检查应用状态
	 * 
	 * @param businessUserName
	 * @param businessNo
	 * @param deviceCode
	 * @param callback
	 */
	public void initialize2(String businessUserName, String businessNo, String deviceCode,
			final InitializeCallBack callback) {

		// Offline, no network call is made and the caller's callback goes straight to
		// handleStatus, so UserLogUploadService is not started on this path.
		if (!ApiHelper.isNetworkConnected(context)) {
			this.businessNo = businessNo;
			this.businessUserName = businessUserName;
			// The returned code serves as both the key status and the third handleStatus argument;
			// for example, a result of 0 gives handleStatus(localStatus, 0, 0, callback), with
			// localStatus read from the local key record.
			int keyResult = initialize(businessUserName, businessNo, deviceCode, callback);
			// A result of -2 ends the offline path without calling handleStatus.
			if (keyResult != -2) {
				handleStatus(mKeyDatabase.queryMKeyInfo().getmKeyStatus(), keyResult, keyResult, callback);
			}

		} else {
			this.businessNo = businessNo;
			this.businessUserName = businessUserName;
			// The returned code is captured by the inner callbacks and reaches handleStatus as its
			// third argument.
			int user_sign_version = super.initialize(businessUserName, businessNo, deviceCode, callback);
			
			ApiHelper.logInfo("----应用状态检测--->>>","---->>>" + user_sign_version);
			// A result of -2 ends the online path before any network request is made.
			if (user_sign_version == -2) {
				return;
			}
			// The app state is checked first. The device report (whose reply carries the key and app
			// states) runs only if that check succeeds, and it uses mKeyId and appName from this instance.
			netService.authorizeApp(businessNo, businessUserName, deviceCode, new NetResultCallBack() {
				@Override
				public void getSuccessResult(NetResultVo netResultVo) {
					// mKeyId and appName are read when authorizeApp reports success, not when
					// initialize2 was called.
					netService.reportDeviceInfo(businessNo, mKeyId, appName, new NetResultCallBack() {
						@Override
						public void getSuccessResult(NetResultVo netResultVo) {
							// Both states arrive as strings; Integer.parseInt throws
							// NumberFormatException on a missing or non-numeric value, and nothing
							// in this method catches it.
							int mKeyStatus = Integer.parseInt(netResultVo.getMkeyState());

							int keyStatus = Integer.parseInt(netResultVo.getApplicationState());
							// 初始化
							handleStatus(mKeyStatus, keyStatus, user_sign_version, new InitializeCallBack() {
								@Override
								public void initializeCallBack(ResultVo resultVo) {
									// The log upload service starts only for SAR_OK, and it starts
									// before the caller is told.
									if (resultVo.getResultCode() == ResultCode.SAR_OK.code ) {
										Intent intent = new Intent(context, UserLogUploadService.class);
										context.startService(intent);
									}
									callback.initializeCallBack(resultVo);
								}
							});
						}

						@Override
						public void getFailureResult(NetResultVo netResultVo) {
							// NET_APP_TO_BE_EFFECTIVE is a failure reply that still carries both
							// states, and it is handled exactly like success, including the upload
							// service start.
							if (netResultVo.getResultCode().equals(NetResultCode.NET_APP_TO_BE_EFFECTIVE.code)) {
								int mKeyStatus = Integer.parseInt(netResultVo.getMkeyState());
								int keyStatus = Integer.parseInt(netResultVo.getApplicationState());

								// 初始化
								handleStatus(mKeyStatus, keyStatus, user_sign_version, new InitializeCallBack() {
									@Override
									public void initializeCallBack(ResultVo resultVo) {
										if (resultVo.getResultCode() == ResultCode.SAR_OK.code ) {
											Intent intent = new Intent(context, UserLogUploadService.class);
											context.startService(intent);
										}
										callback.initializeCallBack(resultVo);
									}
								});
							} else {
								// Any other failure code is mapped to a ResultVo; when the mapping
								// yields null, the caller gets SAR_NOT_INITIALIZE instead.
								ResultVo result = NetResultCode.toResultVo(netResultVo);
								if (result == null) {
									result = new ResultVo();
									result.setResultCode(ResultCode.SAR_NOT_INITIALIZE.code);
									result.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.description);

								}
								callback.initializeCallBack(result);
							}
						}
					});
				}

				@Override
				public void getFailureResult(NetResultVo netResultVo) {
					// A failed first check never reaches reportDeviceInfo, and it uses the same
					// SAR_NOT_INITIALIZE fallback.
					ResultVo result = NetResultCode.toResultVo(netResultVo);
					if (result == null) {
						result = new ResultVo();
						result.setResultCode(ResultCode.SAR_NOT_INITIALIZE.code);
						result.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.description);
					}

					callback.initializeCallBack(result);
				}
			});
		}

	}

	/**
	 * The remaining overrides, through createStreamCipher, likewise just return the parent's
	 * objects or results.
	 */
	@Override
	public SignOperation createEncryptOperation(String first, String second, String third) {
		return super.createEncryptOperation(first, second, third);
	}

	@Override
	public CertOperWithPin createCertOperWithPin(String first, String second, String third, int type, boolean flag) {
		return super.createCertOperWithPin(first, second, third, type, flag);
	}

	@Override
	public SignatureWithPin createSignatureWithPin(String first, String second, String third, String fourth) {
		return super.createSignatureWithPin(first, second, third, fourth);
	}

	@Override
	public boolean deleteKey() {
		return super.deleteKey();
	}

	@Override
	public EnvBuilder createHash(String first, String second, String third) {
		return super.createHash(first, second, third);
	}

	@Override
	public KeyLoaderFactory createBlockCipher(String first, String second, String third, String fourth) {
		return super.createBlockCipher(first, second, third, fourth);
	}

	@Override
	public EnvBuilder createDigest(String first, String second, String third) {
		return super.createDigest(first, second, third);
	}

	@Override
	public KeyLoaderFactory createSymmetricCipher(String first, String second, String third, String fourth) {
		return super.createSymmetricCipher(first, second, third, fourth);
	}

	@Override
	public EnvBuilderSpec createMac(String first, String second, String third) {
		return super.createMac(first, second, third);
	}

	@Override
	public KeyLoaderSpec createStreamCipher(String first, String second, String third, String fourth) {
		return super.createStreamCipher(first, second, third, fourth);
	}

}
