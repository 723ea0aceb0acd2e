package app.cert.apply;

import android.content.Context;

import app.crypto.sof.api.KeyHolder;
import app.crypto.sof.api.SessionListener;
import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.db.MkeyDatabase;
import app.device.CertParser;
import app.device.CryptoDevice;
import app.device.NetClient;
import app.device.PhoneVerifier;
import app.cert.parse.ApplicationDao;

import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds the state of one certificate flow in public fields. The asynchronous callbacks below read
 * these fields when they fire, not when the request was sent, so changing a field mid-flow changes
 * what later steps use.
 */
public class CertApplier implements KeyHolder {


	/**
	 * Static, so every instance shares this one loading dialog. It is shown only in WTNC and WTC
	 * modes.
	 */
	public static RoundProcessDialog dialog = new RoundProcessDialog();

	public String appId;
	public String appSecret;
	public NetClient netClient;
	public PhoneVerifier phoneVerifier;

	public GenCSRResultVo csrResult;
	public String  containerName;
	public String  certApplyNo;
	public String  userName;  
	public String  appName;  
	public int isDouble;
	public int state;
	public int stage;
	public String authCode;
	public String accessToken;
	public String extraInfo;

	public CryptoDevice certExporter;
	public SessionListener pinHandler;
	public ApplicationDao containerStore;
	public CertParser certParser;
	public ApplyCertResultVo applyResult;

	public Long appHandle;
	public Long containerHandle;
	public Context context;

	@Override
	public void updateCertStatus( long certStatus,  String desc, UpdateCertStatusCallBack updateCertStatusCallBack) {
		// Stage 15 tags every user-log entry written by this operation.
		stage = 15;
		final  ResultVo resultVo = new ResultVo();
		ApiHelper.logInfo("---------入参校验-------->", "...."+ certStatus);
		HashMap<String,Object> verifyPara = new HashMap<String, Object>();
		verifyPara.put("certStatus", certStatus);
		verifyPara.put("updateCertStatusCallBack", updateCertStatusCallBack);
		ResultVo checkResult = ApiHelper.validateParams(verifyPara);
		if (checkResult.getResultCode() != ResultCode.SAR_OK.code) {
			updateCertStatusCallBack.updateCertStatusCallBack(checkResult);
		} else {

			//证书状态1、2分别对应上报状态20、30，其余为10
			int responseState = 10;
			// Status 1 maps to 20 and 2 maps to 30. Any other value, including 0 or a negative
			// number, maps to 10, and 10 also makes the success path delete the container.
			if (certStatus == 1){
				responseState = 20;
			} else if (certStatus == 2) {
				responseState = 30;
			} else {
				responseState = 10;
			}
			// If no certificate is recorded for this app and container, it fails here and no
			// device or network call is made.
			boolean containerAndCertRet = containerStore.hasCertExist(appName, containerName);
			ApiHelper.logInfo("---------判断容器、证书结果-------->", "...."+ containerAndCertRet);
			if (!containerAndCertRet) {
				checkResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
				checkResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.desc);
				updateCertStatusCallBack.updateCertStatusCallBack(checkResult);
				ApiHelper.addUserLog(appName, containerName, userName, stage, 2, Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code, 16), ResultCode.SAR_CERT_NOT_EXIST.desc);
			} else {
				//导出签名证书
				byte key[] = new byte[2048];
				Integer dLen = 222;
				int ret = certExporter.exportCert(containerHandle, true, key, dLen);
				ApiHelper.logInfo("-----------导出数字证书结果---------->", "..."+ ret);
				if (ret == 0 ) {
					byte[] certBytes = new byte[dLen];
					System.arraycopy(key, 0, certBytes, 0, dLen);
					ApiHelper.logInfo("--------导出的签名证书------------>", Arrays.toString(certBytes));
					CertInfo certInfo = certParser.parseCert(certBytes);
					ApiHelper.logInfo("-----------certInfo.getSerial---------->", "..."+ certInfo.getSerial());
					// An empty serial falls through to the unknown-error result below.
					if (!ApiHelper.isEmpty(certInfo.getSerial())) {
						ContainerInfo containerInfo = containerStore.queryContainerInfo(appName, containerName);
						// Defaults to 1 when the store has no row for this container.
						long certNo = 1;
						if (containerInfo != null) {
							certNo = containerInfo.getCertNo();
						}
						ApiHelper.logInfo("----------证书编号----------->", "....."+ certNo);
						// A final copy is needed so the anonymous callback can read the mapped
						// status.
						final int doubleState = responseState;
						//向服务器上报证书状态，状态为10时还需删除容器及其数据库记录
						netClient.reportCertStatus(containerName, appName, accessToken, certNo, certApplyNo, authCode, responseState, new NetResultCallBack() {

							@Override
							public void getSuccessResult(NetResultVo netResult) {
								// For status 10 the container is removed from the device first.
								// Its database row is deleted only after the device reports 0.
								if (doubleState == 10) { 
									int delRes = certExporter.deleteContainer(appHandle, containerName);
									if (delRes == 0) {
										ApplicationDao applicationDao = containerStore;
										// These locals read the fields when the server answers,
										// not when the report was sent.
										String appName = CertApplier.this.appName;
										String containerName = CertApplier.this.containerName;
										MkeyDatabase store = applicationDao.store;
										// Serialises this delete with any other code that locks
										// the same MkeyDatabase object.
										synchronized(store) {
											ApiHelper.logInfo("-----deleteContainerInfo------>>", "sql执行开始");
											// setTransactionSuccessful is reached only if the
											// delete returns normally. If the delete throws,
											// endTransaction in the finally block rolls the
											// transaction back.
											store.dbHelper.getReadableDatabase().beginTransaction();
											try {
												delRes = store.dbHelper.getReadableDatabase().delete("container_info", "APP_NAME = ?   and CONTAINER_NAME = ? ", new String[] { appName, containerName });
												ApiHelper.logInfo("-----deleteContainerInfo------>>", "sql执行结束"+ delRes);
												store.dbHelper.getReadableDatabase().setTransactionSuccessful();
											} finally {
												store.dbHelper.getReadableDatabase().endTransaction();
											}
											if ((store.dbHelper.getReadableDatabase() != null ) || (store.dbHelper.getReadableDatabase().isOpen())) {
												store.dbHelper.getReadableDatabase().close();
											}
										}
										ApiHelper.logInfo("-----删除数据库结果----->>", "..."+delRes);	
										resultVo.setResultCode(ResultCode.SAR_OK.code);
										resultVo.setResultDesc(ResultCode.SAR_OK.desc);
										updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
									}
								} else {
									resultVo.setResultCode(ResultCode.SAR_OK.code);
									resultVo.setResultDesc(ResultCode.SAR_OK.desc);
									updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
	
								}
								// Written after either branch, so a successful report is logged
								// whatever the status.
								ApiHelper.addUserLog(appName, containerName, userName, stage, 1, Integer.toString(ResultCode.SAR_OK.code, 16), ResultCode.SAR_OK.desc);
							}

							@Override
							public void getFailureResult(NetResultVo netResultVo) {
								ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
								appId = resultVo.getResultCode()+"";
								appSecret = resultVo.getResultDesc();
								updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
								//添加日志数据库
								ApiHelper.addUserLog(appName, containerName, userName, stage, 2, appId, appSecret);
							}
						});
						// Returning here is required. The result reaches the caller only through
						// the network callback, and falling through would also send the
						// unknown-error result.
						return ;
					} 
				} 
				// Reached when the export returns nonzero or the parsed serial is empty.
				resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
				resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.desc);
				updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
				//添加日志数据库
				ApiHelper.addUserLog(appName, containerName, userName, stage, 2, Integer.toString(ResultCode.SAR_UNKNOWN_ERR.code, 16), ResultCode.SAR_UNKNOWN_ERR.desc);
			}
		}
	}
	
	@Override
	public void checkWhiteList(final Context context,final CheckWhiteListCallBack checkWhiteListCallBack) {

		WhiteListInfo phoneinfo = new WhiteListInfo();
		// Kept in a static field, so a second check started before this one finishes replaces its
		// callback.
		CheckWhiteListActivity.checkWhiteListCallBack = checkWhiteListCallBack;
		//显示输入手机号界面
		phoneVerifier.showPhoneInput(context, new WhiteListPhoneCallBack(){

			@Override
			public void whiteListPhoneCallBack(final Context context, WhiteListInfo whiteListInfo) {
				//开始验证码倒计时
				CheckWhiteListActivity.startCountDown();
				final String phone = whiteListInfo.getPhone();
				// phone is captured so the later check uses the same number the code was sent to.
				netClient.sendVerifyCode(authCode,phone, new NetResultCallBack() {

					@Override
					public void getSuccessResult(NetResultVo netResult) {
						//获取焦点
						CheckWhiteListActivity.edit_auth.setFocusableInTouchMode(true);
						CheckWhiteListActivity.edit_auth.setFocusable(true);
						CheckWhiteListActivity.edit_auth.requestFocus();
						//显示输入验证码界面
						phoneVerifier.showCodeInput(context, new VertificationCodeBack() {

							@Override
							public void vertificationCodeBack(Context context, WhiteListInfo whiteListInfo) {
								final String auth = whiteListInfo.getAuth();
								netClient.checkVerifyCode(authCode, phone, auth, new NetResultCallBack() {

									@Override
									public void getSuccessResult(NetResultVo netResult) {
										ResultVo resultVo = new ResultVo();
										// Only the mark "00" counts as a pass, and only then is
										// the activity closed. Any other mark reports
										// SAR_USER_ID_ILLEGAL and leaves the activity open.
										if (netResult.getCheckMark().equals("00")) {
											resultVo.setResultCode(ResultCode.SAR_OK.code);
											resultVo.setResultDesc(ResultCode.SAR_OK.desc);
											CheckWhiteListActivity.closeActivity();
										} else {
											resultVo.setResultCode(ResultCode.SAR_USER_ID_ILLEGAL.code);
											resultVo.setResultDesc(ResultCode.SAR_USER_ID_ILLEGAL.desc);
										}
										checkWhiteListCallBack.checkWhiteListCallBack(resultVo);
									}

									@Override
									public void getFailureResult(NetResultVo netResult) {
										ResultVo resultVo= NetResultCode.toResultVo(netResult);
										checkWhiteListCallBack.checkWhiteListCallBack(resultVo);
									}

								});
							}

						});
					}

					@Override
					public void getFailureResult(NetResultVo netResult) {
						ResultVo resultVo= NetResultCode.toResultVo(netResult);
						checkWhiteListCallBack.checkWhiteListCallBack(resultVo);
					}

				});
				
			}

		});
	}
	
	/**
	 * Uploads the user info first. The app is marked as uploaded and the CSR is generated only
	 * after the server accepts it.
	 */
	public final void genCsr(final AppInfo appInfo, final String pinType, final String extraInfo, final GenUserCSRCallBack userCallback,  final GenEnterpriseCSRCallBack enterpriseCallback) {

		ApiHelper.logInfo("-------businessUserName-------->", "businessUserName"+userName);
		ApiHelper.logInfo("-------busiNo-------->", "busiNo"+authCode);
		ApiHelper.logInfo("-------mkeyNo-------->", "mkeyNo"+accessToken);
		ApiHelper.logInfo("-------appName-------->", "appName"+appName);
		//上送业务用户基本信息
		netClient.uploadUserInfo(userName, authCode, accessToken, appName, new NetResultCallBack() {

			@Override
			public void getSuccessResult(NetResultVo netResult) {
				//标识上传成功
				String applicationNo =netResult.getApplicationNo();
				// The upload flag and application number are stored before CSR generation, so they
				// stay set even if generation then fails.
				containerStore.updateAppInfoIsUpload(appName, 1, applicationNo);
				generateCsr(appInfo,false, pinType,extraInfo, userCallback,  enterpriseCallback);
			}

			@Override
			public void getFailureResult(NetResultVo netResult) {
				ResultVo resultVo = NetResultCode.toResultVo(netResult);
				// On failure the shared csrResult field is filled in and reused as the reply.
				csrResult.setResultCode(resultVo.getResultCode());
				csrResult.setResultDesc(resultVo.getResultDesc());
				// The user callback wins when it is non-null. Otherwise the enterprise callback is
				// used, so at least one of them must be given.
				if (userCallback != null) {
					userCallback.genUserCSRCallBack(csrResult);
				} else {
					enterpriseCallback.genEnterpriseCSRCallBack(csrResult);
				}
				ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultVo.getResultCode()+"", resultVo.getResultDesc());
			}
			
		});
		
		
	}

		public final void reApplyCert(final AppInfo appInfo, final String extraInfo, final String pinType,final boolean reApplyFlag, final ReApplyUserCertCallBack reApplyUserCallBack,final ReApplyEnterpriseCertCallBack reApplyEnterpriseCallBack) {

			final ApplyCertResultVo reapplyResult = new ApplyCertResultVo();
			ApiHelper.logInfo("--------------->", "进入补办流程"+ reApplyFlag);
			
			ApiHelper.logInfo("------------pinType-------->", pinType+"...");
			AppInfo innerAppInfo = appInfo;
			// A null appInfo is loaded from the store by appName. Either way it must not be null
			// for the PIN check below.
			if (innerAppInfo == null ) {
				innerAppInfo = containerStore.queryAppInfo(appName);
			}
			// In WTNC and WTC modes setPin receives null. Any other pinType is passed to it
			// unchanged.
			if ( innerAppInfo.getIsPinSet() == 0) {//未设置pin码
				String changePinType = pinType;
				if ("WTNC".equals(pinType) || "WTC".equals(pinType)) {
					changePinType = null;
				}
				setPin(changePinType, new SetPinResultCallBack() {

					@Override
					public void setPinResultCallBack(Context context, PinResultVo result) {
						ApiHelper.logInfo("--------进入补办流程1------->", "Pin码校验成功");
						handleReapplyResult(extraInfo,pinType,reApplyFlag,result, reApplyUserCallBack,reApplyEnterpriseCallBack);
					}
				});

			} else {
				// WTNC checks the PIN interactively and WTC uses checkPin, and both answer later
				// in a callback. Any other pinType is verified at once on the calling thread.
				if ("WTNC".equals(pinType)) {
					((PinController) pinHandler).checkPinInteractive(new CheckPinResultCallBack() {
						@Override
						public void checkPinResultCallBack(Context context, PinResultVo result) {
							ApiHelper.logInfo("--------进入补办流程1------->", "Pin码校验成功");
							handleReapplyResult(extraInfo,pinType,reApplyFlag,result, reApplyUserCallBack,reApplyEnterpriseCallBack);
						}
					});
				} else if ("WTC".equals(pinType)) {
					((PinController) pinHandler).checkPin(new CheckPinResultCallBack() {
						
						@Override
						public void checkPinResultCallBack(Context context, PinResultVo result) {
							ApiHelper.logInfo("--------进入补办流程2------->", "Pin码校验成功");
							handleReapplyResult(extraInfo,pinType,reApplyFlag,result, reApplyUserCallBack,reApplyEnterpriseCallBack);
						}
					});
				} else {
					PinResultVo result = ((PinController) pinHandler).verifyPin(pinType, 0);
					ApiHelper.logInfo("--------进入补办流程2------->", "Pin码校验成功");
					handleReapplyResult(extraInfo,pinType,reApplyFlag,result, reApplyUserCallBack,reApplyEnterpriseCallBack);
				}
			}
		}
		
		/**
		 * The rest of this flow runs in ReapplyCertCallback once the upload answers.
		 */
		public final void reApplyCertWithPin(AppInfo appInfo,final String pinType, final boolean reapplyFlag,final String extraInfo, final ReApplyUserCertCallBack userCallback,final ReApplyEnterpriseCertCallBack enterpriseCallback) {
			ApiHelper.logInfo("-------businessUserName-------->", "businessUserName"+userName);
			ApiHelper.logInfo("-------busiNo-------->", "busiNo"+authCode);
			ApiHelper.logInfo("-------mkeyNo-------->", "mkeyNo"+accessToken);
			ApiHelper.logInfo("-------appName-------->", "appName"+appName);
			final AppInfo newAppInfo = appInfo;
			//上报用户信息
			netClient.uploadUserInfo(userName, authCode, accessToken,appName, new ReapplyCertCallback(this, newAppInfo,pinType,extraInfo,reapplyFlag,userCallback,enterpriseCallback));
		}

		//isExists 是否有容器
		public final void applyCertWithPin(AppInfo appInfo,final boolean isExists,final String pinType, final ApplyEnterpriseCertCallBack enterpriseCallback,final ApplyUserCertCallBack userCallback) {
			ApiHelper.logInfo("-------------------------->", "进入输入pin流程");
			ApiHelper.logInfo("------------pinType----------->", pinType);
			ApiHelper.logInfo("------------isExists----------->", "是否有容器"+isExists);
			AppInfo innerAppInfo = appInfo;
			if (innerAppInfo == null ) {
				innerAppInfo = containerStore.queryAppInfo(appName);
			}
			if ( innerAppInfo.getIsPinSet() == 0) {//未设置pin码
				String changePinType = pinType;
				if ("WTNC".equals(pinType) || "WTC".equals(pinType)) {
					changePinType = null;
				}
				setPin(changePinType, new SetPinResultCallBack() {

					@Override
					public void setPinResultCallBack(Context context, PinResultVo result) {
						handlePinResult(isExists,pinType,result,enterpriseCallback, userCallback);
					}
				});
			} else {
				if ("WTNC".equals(pinType)) {
					((PinController) pinHandler).checkPinInteractive(new CheckPinResultCallBack() {
						
						@Override
						public void checkPinResultCallBack(Context context, PinResultVo result) {
							handlePinResult(isExists,pinType,result,enterpriseCallback,userCallback);
						}
					});
				} else if ("WTC".equals(pinType)) {
					((PinController) pinHandler).checkPin(new CheckPinResultCallBack() {
						
						@Override
						public void checkPinResultCallBack(Context context, PinResultVo result) {
							
							handlePinResult(isExists,pinType,result,enterpriseCallback,userCallback);
							
						}
					});
				} else {
					ApiHelper.logInfo("---------------进入输入pin流程-------------->", "进入传pin流程");
					PinResultVo result = ((PinController) pinHandler).verifyPin(pinType, 0);
					handlePinResult(isExists,pinType,result,enterpriseCallback,userCallback);
				}
			}
		}

		
		
		//校验pin码成功后，不存在容器时先生成容器
		public final void applyCertAfterPin(AppInfo appInfo,final boolean isExists,final String pinType,final ApplyUserCertCallBack userCallback,final ApplyEnterpriseCertCallBack enterpriseCallback) {
			final AppInfo newAppInfo = appInfo;
			//验证Pin码回调
			final CheckPinResultCallBack checkPinResultCallBack = new CheckPinResultCallBack(){
				
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo result) {
					//验证Pin码是否正确
					if (result.getResultCode() != ResultCode.SAR_OK.code) {
						applyResult.setResultCode(result.getResultCode());
						applyResult.setResultDesc(result.getResultDesc());
						if (enterpriseCallback != null) {
							enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
							return;
						} else if (userCallback != null) {
							userCallback.applyUserCertCallBack(applyResult);
							return;
						}
					}
					
					//网证通模式下显示loading
					if ("WTNC".equals(pinType) || "WTC".equals(pinType)) {
						// Uses the context field, not the context handed to this callback.
						dialog.showRoundProcessDialogloading(CertApplier.this.context);
					}
					if (!isExists) {
						// Order matters: create the container, then store its row with no
						// certificate yet, then open it. The request is made only after all three
						// succeed.
						int containerHanleCb = certExporter.createContainer(appHandle, containerName,containerHandle);
						if (containerHanleCb != PinResultCode.SAR_OK.code) {
							applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
							applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.desc);
							if (enterpriseCallback != null) {
								enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
								return;
							} else if (userCallback != null) {
								userCallback.applyUserCertCallBack(applyResult);
								return;
							}
						}
						//将容器信息存储到数据库中
						ContainerInfo containerInfo = new ContainerInfo();
						containerInfo.setAppName(appName);
						containerInfo.setContainerName(containerName);
						containerInfo.setIsDouble(isDouble);
						containerInfo.setAlgkeyLen(state);
						containerInfo.setIsCertExist(0);
						containerInfo.setIsCertImport(0);
						containerInfo.setCertApplyNo(certApplyNo);
						containerStore.insertContainerInfo(containerInfo);
						
						long hander = 0xFC;
						int keyHanleCb = certExporter.openContainer(appHandle, containerName,hander);
						if (keyHanleCb != PinResultCode.SAR_OK.code) {
							applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
							applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.desc);
							if (enterpriseCallback != null) {
								enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
								return;
							} else if (userCallback != null) {
								userCallback.applyUserCertCallBack(applyResult);
								return;
							}
						}
						// containerHandle changes only after the open succeeds.
						containerHandle = hander;
						CertApplier.applyCertRequest(CertApplier.this, pinType, result,enterpriseCallback, userCallback);
					} else {
						//已有容器时先尝试申请，证书不存在再走申请流程
						applyUserCert(result.getSetPin(), pinType, new ApplyUserCertCallBack() {
							
							@Override
							public void applyUserCertCallBack(ApplyCertResultVo applyCertResult) {
								if (applyCertResult.getResultCode() ==  ResultCode.SAR_CERT_NOT_EXIST.code) {
									CertApplier.applyCertRequest(CertApplier.this, pinType, result,enterpriseCallback, userCallback);
								} else if (enterpriseCallback == null) {
									userCallback.applyUserCertCallBack(applyCertResult);
								} else {
									enterpriseCallback.applyEnterpriseCertCallBack(applyCertResult);
								}
							}
						});
					}
				}
			};
			//先判断是否设置Pin码
			if ( (newAppInfo == null ? containerStore.queryAppInfo(appName) : newAppInfo).getIsPinSet() == 0) {//未设置pin码
				setPin(("WTNC".equals(pinType) || "WTC".equals(pinType))  ? null : pinType, new PinCallbackAdapter(this,checkPinResultCallBack ));
			} else {
				if ("WTNC".equals(pinType)) {
					((PinController) pinHandler).checkPinInteractive(new PinResultForwarder(this,checkPinResultCallBack ));
				} else if ("WTC".equals(pinType)) {
					((PinController) pinHandler).checkPin(new PinCheckCallback2(this,checkPinResultCallBack ));
				} else {
					// The synchronous path calls the callback directly, passing the context field.
					PinResultVo result = ((PinController) pinHandler).verifyPin(pinType, 0);
					checkPinResultCallBack.checkPinResultCallBack(context,result);
				}
			}
		}

}
