package app.cert.apply;

import android.content.Context;
import android.util.Base64;
import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.crypto.sof.api.KeyHolder;
import app.crypto.sof.api.SessionListener;
import app.cert.CryptoDevice;
import app.cert.NetClient;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import java.util.HashMap;

public class CertApplier implements KeyHolder {

	public Context context;
	public Long containerHandle;
	public Long appHandle;
	public String containerName;
	public String appName;
	public String algorithm;
	public String algorithm2;
	public int stage;
	public String accessToken;
	public String authCode;
	public ApplyCertResultVo applyResult;
	public String extraInfo;
	public CryptoDevice certExporter;
	public User user;
	public Enterprise enterprise;

	public String certApplyNo;
	public String userName;
	public SessionListener pinHandler;
	public boolean doubleCert;
	public boolean firstPinFlag = false;

	public ApplicationDao containerStore;

	public NetClient netClient;
	public int state;

    public void reApplyCert(final String userPin, User u, Enterprise ent, final String pin,
            final ReApplyUserCertCallBack userCallback, final ReApplyEnterpriseCertCallBack entCallBack) {

		// Recomputed on each call from algorithm. saveCert compares it with "RSA" to decide
		// whether a GM encryption key is imported.
		algorithm2 = ApiHelper.getAsyAlgCode(algorithm) + "";
        applyResult = new ApplyCertResultVo();

        // The connectivity check runs before any store lookup or callback setup, so an offline
        // call returns at once with only the timeout code.
        if (!ApiHelper.isNetworkConnected(context)) {
			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            // The user callback takes precedence here. applyCert checks the enterprise callback
            // first instead, and in both only one callback is notified.
            if (userCallback != null) {
                userCallback.reApplyUserCertCallBack(applyResult);
            } else if (entCallBack != null) {
                entCallBack.reApplyEnterpriseCertCallBack(applyResult);
            }
            return;
        }

		ResultVo checkResultVo = null;

		if (u != null) {
			user = u;

			HashMap<String, Object> inData = new HashMap<String, Object>();
			inData.put("user", u);
            inData.put("pin", pin);
            checkResultVo = checkCertExists(inData);

        } else if (ent != null) {
			ApiHelper.logInfo("--开始校验参数--->", "ent:" + ent.toString());
			enterprise = ent;

			HashMap<String, Object> inData = new HashMap<String, Object>();
			inData.put("ent", ent);
            inData.put("pin", pin);
            checkResultVo = checkCertExists(inData);
		}

		// 标识证书是否存在
        final boolean[] certNotExist = new boolean[1];

		// Any non-null check result ends the method inside this block. Only SAR_CERT_NOT_EXIST
		// goes on, into doReApplyCert with a null app. Every other code is put into applyResult,
		// but for codes not handled here no callback is invoked.
		if (checkResultVo != null) {
            applyResult.setResultCode(checkResultVo.getResultCode());
            applyResult.setResultDesc(checkResultVo.getResultDesc());

            if (checkResultVo.getResultCode() == ResultCode.SAR_IN_DATA_ERR.code) {
                if (userCallback != null) {
                    userCallback.reApplyUserCertCallBack(applyResult);
                } else if (entCallBack != null) {
                    entCallBack.reApplyEnterpriseCertCallBack(applyResult);
                }
                return;

			} else if (checkResultVo.getResultCode() == ResultCode.SAR_IN_DATA_LEN_ERR.code) {
                if (userCallback != null) {
                    userCallback.reApplyUserCertCallBack(applyResult);
                } else if (entCallBack != null) {
                    entCallBack.reApplyEnterpriseCertCallBack(applyResult);
                }
                return;

			} else if (checkResultVo.getResultCode() == ResultCode.SAR_CERT_EXIST.code) {
                if (userCallback != null) {
                    userCallback.reApplyUserCertCallBack(applyResult);
                } else if (entCallBack != null) {
                    entCallBack.reApplyEnterpriseCertCallBack(applyResult);
                }

                ApiHelper.addUserLog(appName, containerName, userName, stage,
                        2,
                        ResultCode.SAR_CERT_EXIST.code + "", ResultCode.SAR_CERT_EXIST.description);
                return;

            } else if (checkResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
                certNotExist[0] = true;
                doReApplyCert(null, userPin, pin, certNotExist[0], userCallback, entCallBack);
			}
            // 其他校验结果不再继续
            return;
		}
		// Reached only when both u and ent are null, so no existence check has run.
		ApiHelper.logInfo("----appName---->", appName + "...1");
		// 是否需要调用动态补办接口
        boolean needCallReApply = false;

        // Check application
        AppInfo app = containerStore.getAppInfo(appName);
        // An upload flag of 0 sends the flow through the device upload and reApplyCertWithPin path
        // instead of calling doReApplyCert directly.
        if (app.getAppIsUpload() == 0) {
            needCallReApply = true;
        }
        if (needCallReApply) {
            // 判断机具是否已激活
            if (containerStore.getDeviceInfo().getIsUpload() == 0) {
                ApiHelper.logInfo("*************补办证书********", "********上传软密码设备******");
                // Asynchronous. The device upload flag is set to 1 only on success, before the
                // re-apply continues, so a failed upload is tried again on the next call.
                netClient.uploadDevice(authCode, accessToken, appName, new NetResultCallBack() {

                    @Override
                    public void getSuccessResult(NetResultVo result) {
                        containerStore.updateDeviceUploadFlag(accessToken, 1);
                        reApplyCertWithPin(app, userPin, certNotExist[0], pin, userCallback, entCallBack);
                    }

                    @Override
                    public void getFailureResult(NetResultVo result) {

                        ResultVo resultVo = NetResultCode.toResultVo(result);
                        applyResult.setResultCode(resultVo.getResultCode());
                        applyResult.setResultDesc(resultVo.getResultDesc());

                        if (userCallback != null) {
                            userCallback.reApplyUserCertCallBack(applyResult);
                        } else if (entCallBack != null) {
                            entCallBack.reApplyEnterpriseCertCallBack(applyResult);
                        }

                        ApiHelper.addUserLog(appName, containerName, userName, stage,
                                2,
                                Integer.toHexString(resultVo.getResultCode()), resultVo.getResultDesc());
                    }
                });
            } else {
                reApplyCertWithPin(app, userPin, certNotExist[0], pin, userCallback, entCallBack);
            }
        } else {
            doReApplyCert(app, userPin, pin, certNotExist[0], userCallback, entCallBack);
        }

    }

	/** 申请证书入口方法 */
    public final void applyCert(String userPIN, final ApplyEnterpriseCertCallBack entCallBack,
			final ApplyUserCertCallBack userCallBack) {

        // 是否需要调用动态补办接口
        boolean needCallReApply = false;

        AppInfo app = null;
		// applyResult is not created in this method, so an earlier call must already have set it
		// before any failure branch here writes to it.
		ContainerInfo ctInfo = containerStore.getContainerInfo(appName, containerName);
		if (ctInfo == null) {
            // 容器不存在的时候，判断应用状态
			app = containerStore.getAppInfo(appName);
			if (app.getAppIsUpload() == 0) {
                needCallReApply = true;
			}
            if (needCallReApply) {
				// 判断机具是否已激活
                if (containerStore.getDeviceInfo().getIsUpload() == 0) {
					ApiHelper.logInfo("*************申请门限证书********", "********上传软密码设备******");
                    // Final copies so the anonymous callback can capture the app and PIN.
                    final AppInfo appInfo = app;
                    final String userPin = userPIN;
                    netClient.uploadDevice(authCode, accessToken, appName, new NetResultCallBack() {

						@Override
						public void getSuccessResult(NetResultVo result) {
							containerStore.updateDeviceUploadFlag(accessToken, 1);
                            netClient.uploadAppInfo(userName, authCode, accessToken, appName,
                                    new EntApplyNetCallback(CertApplier.this, appInfo, userPin, userCallBack, entCallBack));
						}

						@Override
						public void getFailureResult(NetResultVo result) {
                            ResultVo resultVo = NetResultCode.toResultVo(result);
							applyResult.setResultCode(resultVo.getResultCode());
							applyResult.setResultDesc(resultVo.getResultDesc());
							if (entCallBack != null) {
								entCallBack.applyEnterpriseCertCallBack(applyResult);
                            } else if (userCallBack != null) {
								userCallBack.applyUserCertCallBack(applyResult);
							}
							ApiHelper.addUserLog(appName, containerName, userName, stage,
									2, resultVo.getResultCode() + "", resultVo.getResultDesc());
						}
					});
				} else {
                    netClient.uploadAppInfo(userName, authCode, accessToken, appName,
                            new EntApplyNetCallback(CertApplier.this, app, userPIN, userCallBack, entCallBack));
				}
            } else {
                // app is non-null here, and the second argument is false because no container
                // record exists. At 254 app stays null and the argument is true.
                applyCertAfterPin(app, false, userPIN, userCallBack, entCallBack);
			}

		} else if (ctInfo.getIsCertExist() == 1) {
			// 容器存在并且证书也存在
            applyResult.setResultCode(ResultCode.SAR_CERT_EXIST.code);
            applyResult.setResultDesc(ResultCode.SAR_CERT_EXIST.description);
			if (entCallBack != null) {
				entCallBack.applyEnterpriseCertCallBack(applyResult);
            } else if (userCallBack != null) {
				userCallBack.applyUserCertCallBack(applyResult);
			}

			ApiHelper.addUserLog(appName, containerName, userName, stage, 2, ResultCode.SAR_CERT_EXIST.code + "", ResultCode.SAR_CERT_EXIST.description);

		} else {// 容器存在当证书不存在
			applyCertAfterPin(app, true, userPIN, userCallBack, entCallBack);
		}
	}

	/** SOF_SetPinCallBack设置PIN结果回调对象 */
    public final void setPin(String pin, final SetPinResultCallBack setPinCallBack) {

		if (ApiHelper.isEmpty(pin)) {
            // Requires pinHandler to be a CertPinManager, otherwise this cast throws
            // ClassCastException.
            CertPinManager pinManager = (CertPinManager) this.pinHandler;
            pinManager.pinInput.show(pinManager.context, new PinInputCallback(pinManager, new SetPinResultCallBack() {
				// 设置PIN码请求返回的结果通知接口
				@Override
                public void setPinResultCallBack(Context context, PinResultVo pinResult) {
					if (pinResult.getResultCode() == ResultCode.SAR_OK.code) {

						// verifyPin runs only when the input dialog itself reported SAR_OK.
						// Otherwise the dialog's own result code is passed on unchanged.
						int code = verifyPin(pinResult.getSetPin());
						pinResult.setResultCode(code);
						if (code == PinResultCode.SAR_OK.code) {
							// firstPinFlag is only ever set to true, and only after a successful
							// verification, so a later failure does not clear it.
							firstPinFlag = true;
						}
					}
					setPinCallBack.setPinResultCallBack(context, pinResult);
				}
			}));

        } else {
            // A non-empty PIN is hashed before verification. The hash, not the plain PIN, goes
            // into setPin, and saveCert later uses it for the key import and the stored PIN.
            String hashPin = MKeyManager.hashString(pin, (Long) null);
            int resultCode = verifyPin(hashPin);

            PinResultVo pinResult = new PinResultVo();
            pinResult.setResultCode(resultCode);
            pinResult.setSetPin(hashPin);
            if (resultCode == PinResultCode.SAR_OK.code) {
				firstPinFlag = true;
			}

            setPinCallBack.setPinResultCallBack(context, pinResult);
		}
	}

    public final void saveCert(String cert, String keyData, EncKeyInfo encKeyInfo, PinResultVo pinResultVo, final SaveCertCallBack saveCertCallBack) {

		ResultVo vo = new ResultVo();
		vo.setResultCode(ResultCode.SAR_OK.code);
		vo.setResultDesc(ResultCode.SAR_OK.description);

        // A failed PIN result stops the save before any decoding or container lookup.
        if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            vo.setResultCode(pinResultVo.getResultCode());
            vo.setResultDesc(pinResultVo.getResultDesc());
            saveCertCallBack.saveCertCallBack(vo);
            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, pinResultVo.getResultCode() + "", pinResultVo.getResultDesc());
            return;
        }
		// The container must already be recorded in the store. Otherwise the save reports
		// SAR_UNKNOWN_ERR.
		if (containerStore.getContainerInfo(appName, containerName) != null) {

            // 单证书
            if (!doubleCert) {
                byte[] signCertByte = null;
				try {
					signCertByte = Base64.decode(cert, Base64.NO_WRAP);
                } catch (Exception e) {
                    ApiHelper.logInfo("---内部保存证书--单证书-->>", "--->>>签名证书解析base64出错");
                    ApiHelper.lastResultCode = ResultCode.SAR_CERT_SAVE_FAILED.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_CERT_SAVE_FAILED.description;
                    ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                            Integer.toString(ApiHelper.lastResultCode, 16), "解析base64失败");
                }

				// When writeCert fails, the result is taken from the static
				// ApiHelper.lastResultCode and lastResultDesc, which are shared across all
				// callers.
				boolean result = writeCert("signleCert", signCertByte, null);
                if (!result) {
					vo.setResultCode(ApiHelper.lastResultCode);
					vo.setResultDesc(ApiHelper.lastResultDesc);
				}

                // 双证书
            } else {

				ApiHelper.logInfo("-------->>", "导入双证书");
				int symm_alg = 0;
				symm_alg = ApiHelper.getSymAlgCode(encKeyInfo.getSymAlg());
				ApiHelper.logInfo("----------------symAlg-----2--------------->", "---------<<" + symm_alg);
                byte[] enc_key = null;
                byte[] sign_cert = null;
                byte[] enc_cert = null;

                try {
                    enc_key = Base64.decode(encKeyInfo.getEncKey(), Base64.NO_WRAP);
                    // In the double-cert case keyData holds the signing certificate and cert holds
                    // the encryption certificate. They are passed to writeCert in the order
                    // encryption, then signing.
                    sign_cert = Base64.decode(keyData, Base64.NO_WRAP);
                    enc_cert = Base64.decode(cert, Base64.NO_WRAP);

                } catch (Exception e) {
                    ApiHelper.logInfo("---内部保存证书--->>", "秘钥保护结构体解base64出错");
                    vo.setResultCode(ResultCode.SAR_CERT_SAVE_FAILED.code);
                    vo.setResultDesc(ResultCode.SAR_CERT_SAVE_FAILED.description);
                    saveCertCallBack.saveCertCallBack(vo);
                    ApiHelper.addUserLog(appName, containerName, userName, stage,
                            2, ResultCode.SAR_CERT_SAVE_FAILED.code + "",
                            "解析base64失败");
                    return;
                }

                String pin = pinResultVo.getSetPin();
                String encKeyType = encKeyInfo.getEncKeyType();
                ApiHelper.logInfo("效验完后pin码", "该值***");
				// Starts at -1, so an encKeyType other than ENC_P7 or ENC_GM, or ENC_GM while
				// algorithm2 is "RSA", skips writeCert and ends in reportSaveFailure.
				int verifyOldCert = -1;

                if ("ENC_P7".equals(encKeyType)) {
                    try {
						ApiHelper.logInfo("---外部保存证书接口--->>>", "内部保存证书子流程，非对称算法：" + ApiHelper.getAsyAlgCode(algorithm) + "---对称算法"
                                + symm_alg + "---PIN:***" + "--containerHandle:" + containerHandle);
                        verifyOldCert = certExporter.importP7EncKey(containerHandle, pin, sign_cert,
                                sign_cert.length, enc_key, enc_key.length, symm_alg);

						ApiHelper.logInfo("---外部保存证书接口--->>>", "内部保存证书子流程，导入加密密钥结果：" + verifyOldCert);
                    } catch (Exception e) {
                        vo.setResultCode(ResultCode.SAR_CERT_SAVE_FAILED.code);
                        vo.setResultDesc(ResultCode.SAR_CERT_SAVE_FAILED.description);
                        saveCertCallBack.saveCertCallBack(vo);
                        ApiHelper.addUserLog(appName, containerName, userName, stage,
                                2, ResultCode.SAR_CERT_SAVE_FAILED.code + "",
                                "导入P7加密秘钥失败失败");
                        return;
                    }

                } else if ("ENC_GM".equals(encKeyType) && !algorithm2.equals("RSA")) {
					ApiHelper.logInfo("---申请证书--->>>", "内部保存证书子流程，导入加密密钥，容器句柄+PIN："
                            + containerHandle + "---***");
                    verifyOldCert = certExporter.importGmEncKey(containerHandle, pin, enc_key, enc_key.length);

					ApiHelper.logInfo("---申请证书--->>>", "内部保存证书子流程，导入加密密钥结果：" + verifyOldCert);
				}

                // This branch notifies the callback itself and returns, so the shared callback at
                // 413 is not called twice.
                if (verifyOldCert == 0) {
					boolean result = writeCert("doubleCert", enc_cert, sign_cert);
                    if (!result) {
						vo.setResultCode(ApiHelper.lastResultCode);
						vo.setResultDesc(ApiHelper.lastResultDesc);

                    } else {
                        // 修改 pin码数据库
						String setPin = pinResultVo.getSetPin();
                        // The stored PIN and the container state are updated only after writeCert
                        // succeeds.
                        containerStore.updatePin(appName, setPin);

						// 更新表中的容器为证书 设已有证书
                        int conInt = containerStore.updateCertState(appName, containerName, 0L, 1, "");
						ApiHelper.logInfo("---申请证书--->>>", "内部保存证书子流程，保存证书结果：" + conInt);
					}

                    saveCertCallBack.saveCertCallBack(vo);
                    // This entry is logged with 1, while the failure logs in this class use 2.
                    ApiHelper.addUserLog(appName, containerName, userName, stage,
                            1, vo.getResultCode() + "", vo.getResultDesc());

					ApiHelper.logInfo("---申请证书--->>>", "内部保存证书子流程，保存证书结果：" + result);
					return;
				}
                reportSaveFailure();
                vo.setResultCode(ApiHelper.lastResultCode);
                vo.setResultDesc(ApiHelper.lastResultDesc);
			}
            saveCertCallBack.saveCertCallBack(vo);

        } else {
            vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
            vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
            saveCertCallBack.saveCertCallBack(vo);

            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, ResultCode.SAR_UNKNOWN_ERR.code + "", ResultCode.SAR_UNKNOWN_ERR.description + "容器不存在");
            return;
        }
    }

    public void importCert(String cert, String encKey, EncKeyInfo encKeyInfo, String pin, final SaveCertCallBack saveCertCallBack) {
		// Set before anything else so every log entry written during the import carries this
		// stage.
		stage = 16;

		algorithm2 = ApiHelper.getAsyAlgCode(algorithm) + ""; // 算法转义
        // collectPin runs only when saveEncCert returns true. Otherwise saveEncCert is left to
        // notify the callback.
        if (saveEncCert(cert, encKey, "WTC", encKeyInfo, saveCertCallBack)) {
            collectPin(cert, encKey, "WTC", encKeyInfo, saveCertCallBack);
        }
    }

	public final void applyCertWithKeyPair(String signKeyId, String encKeyId, final ApplyEnterpriseCertCallBack enterpriseCallBack, final ApplyUserCertCallBack userCallBack) {

		Long commHandle = 215l;
		int res = certExporter.createContainer(appHandle, containerName, commHandle);
		if (res != 0) {

			applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
			applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
			// With a null enterpriseCallBack, userCallBack must be non-null, or this call throws
			// NullPointerException.
			if (enterpriseCallBack == null) {
				userCallBack.applyUserCertCallBack(applyResult);
			} else {
				enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
			}

			ApiHelper.addUserLog(appName, containerName, userName, stage, 2, ResultCode.SAR_CERT_APPLY_FAILED.code+"", ResultCode.SAR_CERT_APPLY_FAILED.description);
			return;
		}
		// containerHandle is assigned only after createContainer returns 0, so a failed create
		// leaves the previous handle in place.
		containerHandle = commHandle;
		ApiHelper.logInfo("-------------------------------->", "进入生成密钥对流程");
		KeyGenTask keyGenTask = new KeyGenTask("APPLY_CERT", algorithm2, signKeyId, encKeyId, "");
		// Both callbacks are attached before execute so the task can report its result to
		// whichever one is set.
		keyGenTask.enterpriseCallBack = enterpriseCallBack;
		keyGenTask.userCallBack = userCallBack;
		keyGenTask.execute();
	}

}
