package app.cert.apply;

import android.content.Context;
import android.content.Intent;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import app.mobile.key.sdk.crypto.CryptoOperWithPin;
import app.mobile.key.sdk.crypto.CryptoOperWithoutPin;
import app.db.sync.UserLogUploadService;
import app.mobile.key.sdk.device.DeviceOperWithPin;
import app.mobile.key.sdk.device.DeviceOperWithoutPin;
import app.mobile.key.sdk.internal.core.locator.ServiceLocator;
import app.mobile.key.sdk.internal.net.client.NetClient;
import app.mobile.key.sdk.keys.KeyOperWithPin;
import app.mobile.key.sdk.keys.KeyOperWithoutPin;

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

	public MKeyClient(Context context) {
		super(context);
	}

	/**
	 * These overrides only delegate to MKeyManager and leave behaviour unchanged.
	 */
	@Override
	public CryptoOperWithoutPin newCryptoOperWithoutPin(String first, String second, String third) {
		return super.newCryptoOperWithoutPin(first, second, third);
	}

	@Override
	public CertOperWithoutPin newCertOperWithoutPin(String first, String second, String third, int type, boolean flag) {
		return super.newCertOperWithoutPin(first, second, third, type, flag);
	}

	@Override
	public ResultVo getLastResult() {
		return super.getLastResult();
	}

	@Override
	public SignatureWithoutPin newSignatureWithoutPin(String first, String second, String third, String fourth) {
		return super.newSignatureWithoutPin(first, second, third, fourth);
	}

	@Override
	public CryptoOperWithoutPin getCryptoOperWithoutPin(String first, String second, String third) {
		return super.getCryptoOperWithoutPin(first, second, third);
	}

	@Override
	public CertOperWithoutPin getCertOperWithoutPin(String first, String second, String third, int type, boolean flag) {
		return super.getCertOperWithoutPin(first, second, third, type, flag);
	}

	@Override
	public SignatureWithoutPin getSignatureWithoutPin(String first, String second, String third, String fourth) {
		return super.getSignatureWithoutPin(first, second, third, fourth);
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

		// Without a network, the local initialize result is used both as the key status and as the
		// version passed to handleStatus.
		if (!ApiHelper.isNetworkConnected(context)) {
			// Both branches store the business number and user name before initialize runs.
			this.businessNo = businessNo;
			this.userName = businessUserName;
			int keyResult = initialize(businessUserName, businessNo, deviceCode, callback);
			// A result of -2 ends the flow here, and neither handleStatus nor the callback is
			// called in this method.
			if (keyResult != -2) {
				handleStatus(instance.getLastResult().getmKeyStatus(), keyResult, keyResult, callback);
			}

		} else {
			this.businessNo = businessNo;
			this.userName = businessUserName;
			// The version from local initialization is kept and passed to handleStatus after both
			// server checks.
			int user_sign_version = super.initialize(businessUserName, businessNo, deviceCode, callback);
			
			ApiHelper.logInfo("----应用状态检测--->>>","---->>>" + user_sign_version);
			if (user_sign_version == -2) {
				return;
			}
			// The app state is checked first. The second query runs only if that check succeeds,
			// and it uses mKeyId and appName from this instance.
			netService.checkAppState(businessNo, businessUserName, deviceCode, new NetResultCallBack() {
				@Override
				public void getSuccessResult(NetResultVo netResultVo) {
					netService.queryAppState(businessNo, mKeyId, appName, new NetResultCallBack() {
						@Override
						public void getSuccessResult(NetResultVo netResultVo) {
							// Both states arrive as strings, and Integer.parseInt throws on a
							// missing or non-numeric value.
							int mKeyStatus = Integer.parseInt(netResultVo.getMkeyState());

							int keyStatus = Integer.parseInt(netResultVo.getApplicationState());
							// 初始化
							handleStatus(mKeyStatus, keyStatus, user_sign_version, new InitializeCallBack() {
								// The log upload service starts only on SAR_OK, and the caller's
								// callback is always called afterwards with the same result.
								@Override
								public void initializeCallBack(ResultVo resultVo) {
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
							// NET_APP_TO_BE_EFFECTIVE is handled like success: the states in the
							// failure response still drive initialization.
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
								// Other failures are mapped to a ResultVo, and SAR_NOT_INITIALIZE
								// is used when no mapping exists.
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
					// A failed first check never reaches queryAppState, and it uses the same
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

	@Override
	public CryptoOperWithPin getCryptoOperWithPin(String first, String second, String third) {
		return super.getCryptoOperWithPin(first, second, third);
	}

	@Override
	public CertOperWithPin getCertOperWithPin(String first, String second, String third, int type, boolean flag) {
		return super.getCertOperWithPin(first, second, third, type, flag);
	}

	@Override
	public SignatureWithPin getSignatureWithPin(String first, String second, String third, String fourth) {
		return super.getSignatureWithPin(first, second, third, fourth);
	}

	@Override
	public boolean isReady() {
		return super.isReady();
	}

	@Override
	public DeviceOperWithoutPin newDeviceOperWithoutPin(String first, String second, String third) {
		return super.newDeviceOperWithoutPin(first, second, third);
	}

	@Override
	public KeyOperWithoutPin newKeyOperWithoutPin(String first, String second, String third, String fourth) {
		return super.newKeyOperWithoutPin(first, second, third, fourth);
	}

	@Override
	public DeviceOperWithoutPin getDeviceOperWithoutPin(String first, String second, String third) {
		return super.getDeviceOperWithoutPin(first, second, third);
	}

	@Override
	public KeyOperWithoutPin getKeyOperWithoutPin(String first, String second, String third, String fourth) {
		return super.getKeyOperWithoutPin(first, second, third, fourth);
	}

	@Override
	public DeviceOperWithPin getDeviceOperWithPin(String first, String second, String third) {
		return super.getDeviceOperWithPin(first, second, third);
	}

	@Override
	public KeyOperWithPin getKeyOperWithPin(String first, String second, String third, String fourth) {
		return super.getKeyOperWithPin(first, second, third, fourth);
	}

}
