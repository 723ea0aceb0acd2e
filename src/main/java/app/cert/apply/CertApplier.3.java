package app.cert.apply;

import android.content.Context;
import android.util.Base64;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.cert.parse.ApplicationDao;
import app.crypto.sof.api.KeyHolder;
import app.crypto.sof.api.SessionListener;
import app.core.CryptoDevice;
import app.core.NetClient;
import java.util.HashMap;

/**
 * 向证书服务器做证书更新，证书延期，证书导入，证书申请，证书恢复等业务的工具类
 */
public class CertApplier implements KeyHolder {
	public Context context;
	public long certId = -1L;
	/* 网络请求工具 */
	public NetClient netClient;
	/* sof密码工具 */
	public SessionListener pinHandler;
	/* 日志操作类型 */
	public int stage;
	public String algorithm2;
	public int state;
	public int keyUsage;
	public int algType;
	public byte[] encCert = null; /* 加密证书 */
	public byte[] privateKeyData = null; /* 签名证书 */
	public String containerName;// 容器名称
	public String appName;// 应用名称
	public String userName; /* 用户名 */
	public Long containerHandle; /* 打开的容器句柄 */
	public String algorithm;// 算法名称
	public String authCode;
	public String accessToken;
	public String extraInfo;
	public String resultDesc;
	public String certApplyNo;
	/* 数据库操作工具 */
	public ApplicationDao containerStore;
	/* 导出证书工具 */
	public CryptoDevice certExporter;
	public String appId;
	public ApplyCertResultVo applyResult;
	/** true ：双证书 false：单证书 */
	public boolean doubleCert;

	/**
	 * 导出证书
	 * 
	 * @param boo
	 *            导出证书类型标识
	 * @return 返回base64字符串
	 */
	public final String exportCert(boolean boo) {
		// base64字符串
		String resultBase64Str;
		/* 导出证书输出参数 */
		byte[] pbCert = new byte[2048];
		// Evaluates to 2048 - 1697 = 351. This value, not the 2048-byte buffer size, is what the
		// export call and the Base64 step receive.
		Integer pulCertLen = 2048 - 1697; /* 导出证书 输入参数 */
		// 1.获得容器信息，查看是否有证书存在
		ApiHelper.logInfo("---------加密证书流程----------->", "进入加密证书流程");
		boolean hasCert = containerStore.hasCertExist(appName,
				containerName);
		ApiHelper.logInfo("---------加密证书流程----------->", "加密证书流程" + hasCert);
		// 如果没有证书返回证书不存在
		if (!hasCert) {
			// On every path this method reports its outcome through the static
			// ApiHelper.lastResultCode and lastResultDesc. The return value is null whenever that
			// code is not SAR_OK.
			ApiHelper.lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
			ApiHelper.lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST
					.description;

			// 上传日志资源
			ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
					ResultCode.SAR_CERT_NOT_EXIST.code + "",
					ResultCode.SAR_CERT_NOT_EXIST.description);
			return null;
		}
		int lResult = certExporter.exportUserCert(containerHandle, boo,
				pbCert, pulCertLen);

		ApiHelper.logInfo("---------加密证书流程----------->", "导出证书结果码--- >>"
				+ lResult);
		if (lResult == PinResultCode.SAR_OK.code) {
			// 变base64
			resultBase64Str = ApiHelper.base64EncodePrefix(pbCert, pulCertLen);
			ApiHelper.logInfo("---------加密证书流程----------->", "导出证书--- >>"
					+ resultBase64Str);

			if (resultBase64Str == null) {
				ApiHelper.lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;
				ApiHelper.lastResultDesc = ResultCode.SAR_UNKNOWN_ERR
						.description;

				ApiHelper.addUserLog(appName, containerName, userName, stage,
						2, ResultCode.SAR_UNKNOWN_ERR.code + "",
						ResultCode.SAR_UNKNOWN_ERR.description);
			} else {
				ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
				ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;

				ApiHelper.addUserLog(appName, containerName, userName, stage,
						1, ResultCode.SAR_OK.code + "",
						ResultCode.SAR_OK.description);
			}
			return resultBase64Str;
		} else {
			// Any non-OK result from the device export maps to SAR_CERT_NOT_FOUNT, so the device's
			// own code only shows up in the info log above.
			ApiHelper.lastResultCode = ResultCode.SAR_CERT_NOT_FOUNT.code;
			ApiHelper.lastResultDesc = ResultCode.SAR_CERT_NOT_FOUNT
					.description;

			ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
					ResultCode.SAR_CERT_NOT_FOUNT.code + "",
					ResultCode.SAR_CERT_NOT_FOUNT.description);
			return null;
		}
	}

	/**
	 * 证书延期
	 * 
	 * @param month
	 *            延长有效期
	 * @param callback
	 *            证书延期回调
	 */
	public final void extendCert(final int month,
			final DelayCertCallBack callback) {
		netClient.requestCertDelay(certId, month, certApplyNo,
				authCode, "extend", accessToken, appName,
				new NetResultCallBack() {

					@Override
					public void getSuccessResult(NetResultVo netResultVo) {

						try {
							// A decode failure is only printed. privateKeyData, and encCert below,
							// then keep whatever they held before, which is null on a fresh
							// instance.
							privateKeyData = Base64.decode(
									netResultVo.getSignCert(), Base64.NO_WRAP);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						try {
							encCert = Base64.decode(netResultVo.getEncCert(),
									Base64.NO_WRAP);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// certId is replaced by the server's number before saving, so
						// updateContainerCertNo below stores the renewed certificate.
						certId = Long.parseLong(netResultVo.getCertNo());

						ApiHelper.lastResultCode = ResultCode.SAR_OK.code;

						// 调用导入证书接口
						String certType = "signleCert";
						if (doubleCert) {
							certType = "doubleCert";
						}

						saveImportedCert("", "", certType, privateKeyData,
								encCert, new ApplyUserCertCallBack() {
									@Override
									public void applyUserCertCallBack(
											ApplyCertResultVo applyCertResultVo) {
										ApiHelper.logInfo(
												"----内部保存证书---->>",
												"结果：" + applyCertResultVo.getResultCode());
										if (ResultCode.SAR_OK.code == applyCertResultVo
												.getResultCode()) {
											applyCertResultVo
													.setEncCert(ApiHelper
															.base64Encode(encCert));
											applyCertResultVo
													.setSignCert(ApiHelper
															.base64Encode(privateKeyData));
											applyCertResultVo
													.setResultCode(ResultCode.SAR_OK
															.code);
											applyCertResultVo
													.setResultDesc(ResultCode.SAR_OK
															.description);

											// A successful save records the new certificate number
											// and clears the change flag to 0, so the next
											// delayCert takes the normal extend path.
											containerStore.updateContainerCertNo(
															appName,
															containerName,
															certId,
															1, "");

											ApiHelper.logInfo("---保存标识---->>",
													"结果"+containerStore.updateContainerCertChangeFlag(appName,
															containerName,
															0));
											ApiHelper.logInfo("----内部保存证书---->>","1");
										} else {// 保存证书失败
											ApiHelper.logInfo("----内部保存证书---->>","2");
											applyCertResultVo
													.setResultCode(ResultCode.SAR_CERT_DELAY_FAILED
															.code);
											applyCertResultVo
													.setResultDesc(ResultCode.SAR_CERT_DELAY_FAILED
															.description);
											// A failed save sets the change flag to 1. The next
											// delayCert then takes the re-apply branch instead of
											// extending again, and updateCert refuses with
											// SAR_CERT_DELAY_OPR_NOT_UNFIN.
											ApiHelper.logInfo("---保存标识---->>",
													"结果"+containerStore.updateContainerCertChangeFlag(appName,
															containerName,
															1));


											// 上传日志资源
											ApiHelper.addUserLog(
													appName,
													containerName,
													userName,
													stage,
													2,
													ResultCode.SAR_CERT_DELAY_FAILED
															.code + "",
													ResultCode.SAR_CERT_DELAY_FAILED
															.description);
										}

										ApiHelper.logInfo("----内部保存证书---->>","3");
										callback.delayCertCallBack(applyCertResultVo);
									}
								});
					}

					@Override
					public void getFailureResult(NetResultVo netResultVo) {
						ResultVo resultVo = NetResultCode
								.toResultVo(netResultVo);
						// The failure path writes into the shared applyResult field, which is only
						// created in delayCert and updateCert. extendCert therefore relies on one
						// of them having run first.
						applyResult.setResultCode(resultVo.getResultCode());
						applyResult.setResultDesc(resultVo.getResultDesc());

						extraInfo = resultVo.getResultCode() + "";
						resultDesc = resultVo.getResultDesc();

						//延期失败，更新数据库中证书变更标识为1
						ApiHelper.logInfo("---保存标识---->>",
								"结果"+containerStore.updateContainerCertChangeFlag(appName,
										containerName,
										1));

						// The caller is notified after the change flag is set to 1 and before the
						// log upload.
						callback.delayCertCallBack(applyResult);

						// 上传日志资源
						ApiHelper.logInfo("--------上传日志------->>",
								"operation值" + stage);

						ApiHelper.addUserLog(appName, containerName, userName,
								stage, 2, extraInfo, resultDesc);
					}
				});

	}

	/**
	 * 证书延期接口
	 * 
	 * @param month
	 *            证书延长的月份
	 * @param pin
	 *            使用的密码模式
	 * @param callback
	 *            证书延期回调
	 */
	public void delayCert(int month, String pin,
			final DelayCertCallBack callback) {
		applyResult = new ApplyCertResultVo();
		// Stage 10 tags every user-log entry written during this delay operation.
		stage=10;
		ApiHelper.logInfo("--------如参日期------->>", "..."+month);
		// 参数校验
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("month", month);
		params.put("delayCertCallBack", callback);

		ResultVo delayCheckResult = ApiHelper.validateParams(params); // 校验

		ApiHelper.logInfo("--------校验参数结果------->>", "..."+delayCheckResult.getResultDesc());

		// Whatever code the validator returns, the caller always receives SAR_IN_DATA_ERR.
		// updateCert, by contrast, passes the validator's own code and description through.
		if (delayCheckResult.getResultCode() != ResultCode.SAR_OK.code) {
			applyResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
			applyResult
					.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
			callback.delayCertCallBack(applyResult);
			return;
		}
		keyUsage = month;

		// 判断算法类型
		algorithm2 = ApiHelper.getAsyAlgName(algorithm);
		// Only RSA, SM2 and THRESHOLD set algType, to 1, 2 and 3. Any other name leaves the value
		// from a previous call.
		if ("RSA".equals(algorithm2)) {
			algType = 1;
		} else if ("SM2".equals(algorithm2)) {
			algType = 2;
		} else if ("THRESHOLD".equals(algorithm2)) {
			algType = 3;
		}

		ApiHelper
				.logInfo("---delay--->", "delay");

		boolean containerInfoResult = containerStore.hasCertExist(appName,
				containerName);
		ApiHelper.logInfo("---delay--->", "containerInfoResult:"
				+ containerInfoResult);

		// 如果没有证书 直接返回
		if (!containerInfoResult) {
			applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
			applyResult
					.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST
							.description);
			callback.delayCertCallBack(applyResult);

			// 上传日志资源
			ApiHelper.addUserLog(appName, containerName,
					userName, stage, 2,
					ResultCode.SAR_CERT_NOT_EXIST.code + "",
					ResultCode.SAR_CERT_NOT_EXIST.description);
			return;
		}

		/*
		 * 根据证书变更标志，进行证书相应的操作
		 */
		// certChange0：证书变更完成
		// 1：证书延期操作未完成
		// 2：证书更新操作未完成
		// 3：证书变更信息操作未完成

		// 获得容器信息
		ContainerInfo containerInfo = containerStore.queryContainerInfo(appName,
				containerName);
		// certId is read from the stored container before any server request, so extendCert sends
		// the stored certificate number.
		certId = containerInfo.getCertNo();
		int certChange = containerInfo.getCertChangeFlag();
		ApiHelper
				.logInfo("------certChange------>", "证书变更标识" + certChange);
		ApiHelper.logInfo("------isDouble------>", "单双证书标识" + doubleCert);

		// Flag 0 extends normally. Flag 1 re-applies through requestUserCert, with month and
		// callback handed to CertRetryCallback. Flag 2 and every other value are refused with an
		// unfinished-operation result.
		if (certChange == 0) {// 证书变更成功
			extendCert(month, callback);
		} else if (certChange == 1) {// 延期操作未完成，调用申请恢复证书接口（延期模式）
			// 网络请求申请恢复证书结果回调
			CertRetryCallback certRetryCallback = new CertRetryCallback(this,
					month, callback);

			/* 请求CA服务器申请证书 */
			final ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
			String applicationNo = containerStore.queryAppInfo(appName).getApplicationNo();
			ApiHelper
					.logInfo("---申请个人证书--->>>", "应用编号" + applicationNo);
			netClient
					.requestUserCert(authCode, applicationNo, containerName,
							new SignCertCallback(this, applyCertResultVo,
									certRetryCallback));

		} else if (certChange == 2) {
			applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN
					.code);
			applyResult
					.setResultDesc(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN
							.description);
			callback.delayCertCallBack(applyResult);

			// 上传日志资源
			ApiHelper.addUserLog(appName, containerName,
					userName, stage, 2,
					ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.code + "",
					ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.description);
		} else {
			applyResult
					.setResultCode(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN
							.code);
			applyResult
					.setResultDesc(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN
							.description);
			callback.delayCertCallBack(applyResult);

			// 上传日志资源
			ApiHelper.addUserLog(appName, containerName,
					userName, stage, 2,
					ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN
							.code + "",
					ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN
							.description);
		}
	}

	/**
	 * 证书更新
	 * 
	 * @param month
	 *            更新证书有效期
	 * @param callback
	 *            证书更新回调
	 */

	public final void updateCert(int month, String pin,
			final UpdateCertCallBack callback) {
		applyResult = new ApplyCertResultVo();
		algorithm2 = ApiHelper.getAsyAlgName(algorithm);
		// The network is checked before the parameters, so an offline device gets
		// SAR_NET_CONNECT_TIMEOUT even for invalid input.
		if (!ApiHelper.isNetworkConnected(context)) {

			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT
					.code);
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT
					.description);
			callback.updateCertCallBack(applyResult);
			return;
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("month", month);
		params.put("pin", pin);
		ResultVo updateCheckResult = ApiHelper.validateParams(params);
		int updateCheckCode = updateCheckResult.getResultCode();
		if (updateCheckCode != ResultCode.SAR_OK.code) {
			applyResult.setResultCode(updateCheckCode);
			applyResult.setResultDesc(updateCheckResult.getResultDesc());
			callback.updateCertCallBack(applyResult);
			return;
		}
		// keyUsage holds the month count, as it does in delayCert.
		keyUsage = month;

		// 查看数据库中的证书，获得证书变更标识
		ApiHelper.logInfo("----数据库参数1----->>", "appName:"+appName);
		ApiHelper.logInfo("----数据库参数2----->>", "containerName:"+containerName);

		boolean hasCertExist = containerStore.hasCertExist(appName,
				containerName);
		// 如果没有证书返回证书不存在
		if (!hasCertExist) {
			applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
			applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST
					.description);
			callback.updateCertCallBack(applyResult);
			// 上传日志资源
			ApiHelper.addUserLog(appName, containerName,
					userName, stage, 2,
					ResultCode.SAR_CERT_NOT_EXIST.code + "",
					ResultCode.SAR_CERT_NOT_EXIST.description);
			return;
		}

		// 获得容器信息
		ContainerInfo containerInfo = containerStore.queryContainerInfo(appName, containerName);
		certId = containerInfo.getCertNo();
		int isDouble = containerInfo.getIsDouble();
		int certChange = containerInfo.getCertChangeFlag();
		ApiHelper.logInfo("------certChange------>", "证书变更标识" + certChange);
		ApiHelper.logInfo("------isDouble------>", "单双证书标识" + isDouble);


		/*
		 * 根据证书变更标志，进行证书相应的操作
		 */
		// certChange0：证书变更完成
		// 1：证书延期操作未完成
		// 2：证书更新操作未完成
		// 3：证书变更信息操作未完成
		if (certChange == 0
				|| certChange == 2) {// 证书状态完成或者更新错误
			// certNo captures certId now, so the PIN handlers get the number read from the
			// container.
			long certNo = certId;
			ApiHelper
					.logInfo("------pin------>", "判断模式"
							+ (pin.equals("WTC") || pin.equals("WTNC") ? pin : "***"));
			//缓存口令模式
			if(pin.equals("WTC")){
				ApiHelper
						.logInfo("------pin------>", "进入缓存pin模式");
				PinCheckCertUpdate pinCheckCertUpdate = new PinCheckCertUpdate(this,callback, month, null, null, certNo, certChange);
				((PinManager) pinHandler).checkPin(pinCheckCertUpdate);
				return;
			}
			if(pin.equals("WTNC")){
				PinCheckCertUpdateV2 pinCheckCertUpdate = new PinCheckCertUpdateV2(this,callback, month, null, null, certNo, certChange);
				((PinManager) pinHandler).checkPinInteractive(pinCheckCertUpdate);
				return;
			}
			// Any other value is verified directly as the PIN. The value returned by getSetPin is
			// what the update or re-apply then uses.
			PinResultVo pinResultVo = ((PinManager) pinHandler).verifyPin(pin,
					0);
			int resultCode = pinResultVo.getResultCode();
			String setPin = pinResultVo.getSetPin();
			// On success, flag 0 runs a plain update with the PIN. Flag 2 first re-applies for the
			// certificate through ApplyUserCertCallBackImpl.
			if (resultCode == ResultCode.SAR_OK.code) {
				// 更新证书
				if (certChange == 0) {
					updateCertWithPin(setPin, null, callback);
				} else {
					ApplyUserCertCallBackImpl applyUserCertCallBack = new ApplyUserCertCallBackImpl(
							this, setPin, null, callback);
					applyUserCert(setPin, (String) null, (ApplyUserCertCallBack) applyUserCertCallBack);
				}
			} else {
				applyResult.setResultCode(resultCode);
				applyResult.setResultDesc(pinResultVo.getResultDesc());
				callback.updateCertCallBack(applyResult);
				// 上传日志资源
				ApiHelper.addUserLog(appName, containerName,
						userName, stage, 2,
						 resultCode +"",
						pinResultVo.getResultDesc());
			}
		} else if (certChange == 1) {
			// A pending delay blocks updating until delayCert has cleared the flag.
			applyResult
					.setResultCode(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN
							.code);
			applyResult
					.setResultDesc(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN
							.description);
			callback.updateCertCallBack(applyResult);
			// 上传日志资源
			ApiHelper.addUserLog(appName, containerName,
					userName, stage, 2,
					ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.code + "",
					ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.description);
		} else {
			applyResult
					.setResultCode(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN
							.code);
			applyResult
					.setResultDesc(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN
							.description);
			callback.updateCertCallBack(applyResult);
			// 上传日志资源
			ApiHelper.addUserLog(appName, containerName,
					userName, stage, 2,
					ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.code
							+ "",
					ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN
							.description);
		}

	}

}
