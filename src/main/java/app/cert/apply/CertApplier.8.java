package app.cert.apply;

import android.util.Base64;
import app.crypto.sof.api.KeyHolder;
import app.crypto.sof.api.SessionListener;
import app.mobile.sdk.lib.core.device.api.CertParser;
import app.mobile.sdk.lib.core.device.api.CryptoDevice;
import app.mobile.sdk.lib.core.device.api.NetClient;
import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import java.util.UUID;

// 证书的申请、补办与导入保存
public class CertApplier implements KeyHolder {

	public NetClient netClient;// 网络请求对象
	public CryptoDevice certExporter;
	public SessionListener pinHandler;
	public CertParser certParser;
	public ApplicationDao containerStore;

	public int isDouble;
	public int state;
	public int algType;

	public String appName;
	public String algorithm;
	public String algorithm2;
	public String authCode;
	public String userName;
	public String certApplyNo;// 申请证书号
	public Long appHandle;
	public String containerName;
	public Long containerHandle;
	public String accessToken;
	public String extraInfo;
	public String caName;
	public ApplyCertResultVo certResult;// 申请证书通用结果对象
	public User user;
	public Enterprise enterprise;
	public boolean doubleCert;
	public int stage;

	public boolean firstPinFlag = false;

	/**
	 * 初始化申请参数
	 */
	public void initApplyParams(String accessToken, String authCode, String userName, String certApplyNo, String caName,
			String appName, Long appHandle, String containerName, Long containerHandle, String algorithm, int state,
			boolean doubleCert) {
		// Precondition: pinHandler must be a CertPinManager. Otherwise the cast below throws
		// ClassCastException after every field has already been overwritten.
		this.accessToken = accessToken;
		this.authCode = authCode;
		this.userName = userName;
		this.certApplyNo = certApplyNo;
		this.caName = caName;
		this.appName = appName;
		this.appHandle = appHandle;
		this.containerName = containerName;
		this.containerHandle = containerHandle;
		this.algorithm = algorithm;
		this.state = state;
		this.doubleCert = doubleCert;
		// 2 for a double-certificate apply, 1 for a single one.
		isDouble = doubleCert ? 2 : 1;

		((CertPinManager) pinHandler).setCertInfo(appHandle, appName, userName, algorithm, containerName);
	}

	/**
	 * 补办流程
	 */
	public final void reapplyCert(final String appName2, final String containerName, final String password,
			final ReApplyUserCertCallBack reApplyUserCertCallBack,
			final ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
		// The handle passed to openContainer. The key generation and request below use this local,
		// while the field is only updated once the open succeeds.
		final Long tContainerHandle = 215L;
		
		ApiHelper.logInfo("进入补办流程", "容器已经存在");
		// Opens the container named by the field, not by the containerName parameter. The
		// parameter is only forwarded to the reapply calls.
		long errCode = certExporter.openContainer(appHandle, this.containerName, tContainerHandle);
		if (errCode != 0) {
			certResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
			certResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
			// Only one callback is notified; the user callback wins when both are set, and nothing
			// is reported when both are null.
			if (reApplyUserCertCallBack != null) {
				reApplyUserCertCallBack.reApplyUserCertCallBack(certResult);
			} else if (reApplyEnterpriseCertCallBack != null) {
				reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(certResult);
			}
			ApiHelper.addUserLog(this.appName, this.containerName, userName, stage, 2, ResultCode.SAR_CERT_APPLY_FAILED.code + "",
					ResultCode.SAR_CERT_REAPPLY_FAILED.description);
			return;
		}
		containerHandle = tContainerHandle;
		// algType comes from algorithm2 as it stands before the request, which is the value left
		// by any earlier run. If it matches none of the three names, the previous algType is sent
		// unchanged.
		if ("RSA".equals(algorithm2)) {
			algType = 1;
		} else if ("SM2".equals(algorithm2)) {
			algType = 2;
		} else if ("THRESHOLD".equals(algorithm2)) {
			algType = 3;
		}
		netClient.requestReapply(certApplyNo, authCode, algType, state, new NetResultCallBack() {
			@Override
			public void getFailureResult(NetResultVo netResultVo) {
				ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
				// 申请失败
				certResult.setResultCode(resultVo.getResultCode());
				certResult.setResultDesc(resultVo.getResultDesc());
				if (reApplyUserCertCallBack != null) {
					reApplyUserCertCallBack.reApplyUserCertCallBack(certResult);
				} else if (reApplyEnterpriseCertCallBack != null) {
					reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(certResult);
				}
				ApiHelper.addUserLog(appName, CertApplier.this.containerName, userName, stage, 2, resultVo.getResultCode() + "",
						resultVo.getResultDesc());
			}

			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				byte[] pufKeyByte = null;// 公钥结构体输出缓冲区
				Integer keyBitlen = 229;
				pufKeyByte = new byte[2000];// 长度随意申请
				// The blob type must be a decimal string. Otherwise parseInt throws inside this
				// network callback and no result callback runs.
				int type = Integer.parseInt(netResultVo.getPubKeyBlobType());
				String p10 = null;
				
				// algorithm2 is overwritten here from algorithm, so the branch chosen below can
				// differ from the one that set algType before the request was sent.
				algorithm2 = ApiHelper.getAsyAlgName(algorithm);
				
				String dn = null;
				ApiHelper.logInfo("----algorithm------>", "算法：" + algorithm2);
				ApiHelper.logInfo("----pin------>", "pin：******");
				ApiHelper.logInfo("----containerHandle------>", "containerHandle：" + tContainerHandle);
				// The user subject is used whenever a user callback is given; otherwise the
				// enterprise subject is used, even if no enterprise callback is set.
				if (reApplyUserCertCallBack != null) {
					dn = buildSubjectDn(user, null);
				} else {
					dn = buildSubjectDn(null, enterprise);
				}
				if (!"THRESHOLD".equals(algorithm2)) {// 单算法密钥对构造
					if ("SM2".equals(algorithm2)) {// 密钥生成（密码机方法），输出公钥体结构
						long ret = certExporter.genEccKeyPair(tContainerHandle, password, pufKeyByte, keyBitlen);
						if (ret != 0) {
							certResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
							certResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
							if (reApplyUserCertCallBack != null) {
								reApplyUserCertCallBack.reApplyUserCertCallBack(certResult);
							} else if (reApplyEnterpriseCertCallBack != null) {
								reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(certResult);
							}
							ApiHelper.addUserLog(appName, CertApplier.this.containerName, userName, stage, 2,
									ResultCode.SAR_CERT_REAPPLY_FAILED.code + "",
									ResultCode.SAR_CERT_REAPPLY_FAILED.description);
							return;
						}
						algType = 2;
					} else if ("RSA".equals(algorithm2)) {
						algType = 1;
						long errorCode1 = certExporter.genRsaKeyPair(tContainerHandle, password, state, pufKeyByte, keyBitlen);
						if (errorCode1 != 0) {
							certResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
							certResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
							if (reApplyUserCertCallBack != null) {
								reApplyUserCertCallBack.reApplyUserCertCallBack(certResult);
							} else if (reApplyEnterpriseCertCallBack != null) {
								reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(certResult);
							}
							ApiHelper.addUserLog(appName, CertApplier.this.containerName, userName, stage, 2,
									ResultCode.SAR_CERT_REAPPLY_FAILED.code + "",
									ResultCode.SAR_CERT_REAPPLY_FAILED.description);
							return;
						}
					}
					int keyUsage = ApiHelper.getAsyAlgCode(algorithm);
					
					p10 = certParser.createCertRequest(
							tContainerHandle,
							password,
							type,
							pufKeyByte,
							keyBitlen,
							dn, keyUsage, 0);
					ApiHelper.logInfo("----申请证书--->>>","公钥体结构："+p10);
					// A null request means request creation failed, and the reapply is reported as
					// failed.
					if (p10 != null) {
						if (reApplyUserCertCallBack != null) {
							CertApplier.reApplyUserCert(CertApplier.this, appName2, containerName, password, p10,
									ApiHelper.base64EncodePrefix(pufKeyByte, keyBitlen), reApplyUserCertCallBack);
						} else if (reApplyEnterpriseCertCallBack != null) {
							CertApplier.reApplyEnterpriseCert(CertApplier.this, appName2, containerName, password, p10,
									ApiHelper.base64EncodePrefix(pufKeyByte, keyBitlen),
									reApplyEnterpriseCertCallBack);
						}
					} else {
						certResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
						certResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
						if (reApplyUserCertCallBack != null) {
							reApplyUserCertCallBack.reApplyUserCertCallBack(certResult);
						} else if (reApplyEnterpriseCertCallBack != null) {
							reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(certResult);
						}
						ApiHelper.addUserLog(appName, CertApplier.this.containerName, userName, stage, 2,
								ResultCode.SAR_CERT_REAPPLY_FAILED.code + "",
								ResultCode.SAR_CERT_REAPPLY_FAILED.description);
					}
				} else {// 门限算法
					// One random 32-hex-character id is sent with the key request and handed to
					// the callback, which ties the reply to this request.
					String uuid = UUID.randomUUID().toString().replace("-", "");
					// A user certificate unless an enterprise callback was supplied.
					final boolean isUserCert = reApplyEnterpriseCertCallBack == null;
					final String valueAndPin = password;
					netClient.requestThresholdKey(CertApplier.this.containerName, appName, accessToken, valueAndPin, uuid,
							new ReapplyKeyCallback(CertApplier.this,
							new ReApplyUserCertCallBack() {

								@Override
								public void reApplyUserCertCallBack(ApplyCertResultVo resultVo) {
									// On success the threshold reply's sign and enc certificates
									// go into the same argument slots that the single-algorithm
									// branch fills with the request and the encoded public key.
									if (resultVo.getResultCode() == ResultCode.SAR_OK.code) {
										String encCert = resultVo.getEncCert();
										String signCert = resultVo.getSignCert();
										if (reApplyUserCertCallBack != null) {
											CertApplier.reApplyUserCert(CertApplier.this, appName2, containerName,
													password, signCert, encCert, reApplyUserCertCallBack);
										} else if (reApplyEnterpriseCertCallBack != null) {
											CertApplier.reApplyEnterpriseCert(CertApplier.this, appName2, containerName,
													password, signCert, encCert, reApplyEnterpriseCertCallBack);
										}

									} else {
										if (reApplyUserCertCallBack != null) {
											reApplyUserCertCallBack.reApplyUserCertCallBack(resultVo);
										} else if (reApplyEnterpriseCertCallBack != null) {
											reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(resultVo);
										}
										ApiHelper.addUserLog(appName, CertApplier.this.containerName, userName, stage, 2,
												resultVo.getResultCode() + "", resultVo.getResultDesc());
									}
								}
							}, uuid, valueAndPin, isUserCert, type));
				}

			}
		});

	}

	/**
	 * 申请证书
	 */
	public final void applyCert(final String password, final String isDouble,
			final String signCert, final String encCert,
			final EncKeyInfo keyInfo,
			final ApplyUserCertCallBack callBack) {

		String certKey = keyInfo.getEncKey();
		final String certKeyType = keyInfo.getEncKeyType();
		keyInfo.getPfxCertPin();

		ApplyCertResultVo resultVo = new ApplyCertResultVo();

		ApiHelper.logInfo("----------------pin-------------------->",
				"---------<<******");
		ApiHelper.logInfo("----------------pinType-------------------->",
				"---------<<" + isDouble);
		ApiHelper.logInfo("----------------signCert-------------------->",
				"---------<<" + signCert);
		ApiHelper.logInfo("----------------encCert-------------------->",
				"---------<<" + encCert);
		ApiHelper.logInfo("----------------encKey-------------------->",
				"---------<<" + certKey);
		ApiHelper.logInfo("----------------encKeyType-------------------->",
				"---------<<" + certKeyType);

		try {
			ApiHelper.logInfo("************sm2门限算法申请证书************",
					"*********************************");
			// 签名证书
			ApiHelper.logInfo("************sm2门限算法返回签名证书************>", "---------<<" + signCert);
			// Parsing the sign certificate here also checks it. A decode or parse error, including
			// a missing sign certificate, aborts with SAR_UNKNOWN_ERR before anything is imported.
			ApiHelper.logInfo(
					"************sm2门限算法返回签名公钥************>",
					"---------<<"
							+ certParser.parseCert(
									Base64.decode(signCert, Base64.NO_WRAP))
									.getPublicKey());
			// 加密证书
			ApiHelper.logInfo("************sm2门限算法返回加密证书************>", "---------<<" + encCert);
			// The enc certificate is optional at this point and is parsed only when present.
			if (encCert != null) {
				ApiHelper.logInfo(
						"************sm2门限算法返回加密公钥************>",
						"---------<<"
								+ certParser.parseCert(
										Base64.decode(encCert, Base64.NO_WRAP))
										.getPublicKey());
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
			resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
			callBack.applyUserCertCallBack(resultVo);
			return;
		}

		ApiHelper.logInfo("----------------isDouble-------------------->",
				"---------<<" + doubleCert);
		ApiHelper.logInfo("----------------alg-------------------->",
				"---------<<" + algorithm2);
		ApiHelper.logInfo("----------------symAlg-----1--------------->",
				"---------<<" + keyInfo.getSymAlg());

		// Stays 0 when keyInfo carries no symmetric algorithm name.
		int symAlgId = 0;
		if (!ApiHelper.isEmpty(keyInfo.getSymAlg())) {
			symAlgId = ApiHelper.getSymAlgCode(keyInfo.getSymAlg());
			ApiHelper.logInfo("----------------symAlg-----2--------------->",
					"---------<<" + symAlgId);
		}

		// 处理加密密钥，doubleCert代表双证书
		if (!doubleCert) {
			ApiHelper.logInfo("-------->>", "导入单证书");
			String tSignCert = null;
			byte[] signCertFormDer = null;

			try {
				tSignCert = signCert;
				// Base64解码
				signCertFormDer = Base64.decode(tSignCert, Base64.NO_WRAP);

			} catch (Exception e) {
				// 密钥保护结构体解base64出错
				ApiHelper.logInfo("---内部保存证书--->>", "秘钥保护结构体解base64出错");
				resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
				resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
				callBack.applyUserCertCallBack(resultVo);
				return;
			}

			saveImportedCert(password, isDouble, "signleCert",
					signCertFormDer, null, callBack);

		} else if (doubleCert) {
			ApiHelper.logInfo("-------->>", "导入双证书");

			// Starts non-zero so that nothing imported counts as failure. This covers a key type
			// other than ENC_P7 or ENC_GM, and RSA under ENC_GM, which skips the import.
			long errorLong = -1;

			String tSignCert = null;
			String tEncKey = null;
			String tEncCert = null;

			byte[] signCertFormDer = null;
			byte[] encKeyFormDer = null;
			byte[] encCertFormDer = null;

			try {
				tSignCert = signCert;
				tEncKey = certKey;
				tEncCert = encCert;
				// Base64解码
				encKeyFormDer = Base64.decode(tEncKey, Base64.NO_WRAP);
				// All three values are decoded before any import, so a bad value in any of them
				// stops the flow with nothing written to the device.
				encCertFormDer = Base64.decode(tEncCert, Base64.NO_WRAP);
				signCertFormDer = Base64.decode(tSignCert, Base64.NO_WRAP);

			} catch (Exception e) {
				// 密钥保护结构体解base64出错
				ApiHelper.logInfo("---内部保存证书--->>", "秘钥保护结构体解base64出错");
				resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
				resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
				callBack.applyUserCertCallBack(resultVo);
				return;
			}

			// 由CMS(PKCS7)消息导入加密密钥对
			if ("ENC_P7".equals(certKeyType)) {
				try {
					ApiHelper.logInfo("---申请证书--->>>",
							"内部保存证书子流程，非对称算法："
									+ ApiHelper.getAsyAlgCode(algorithm)
									+ "---对称算法" + symAlgId + "---PIN:"
									+ "******" + "--containerHandle:"
									+ containerHandle);
					// Imports the encryption key pair from the CMS message, using the decoded enc
					// certificate and key blob and their full lengths.
					errorLong = certExporter.importP7EncKeyPair(containerHandle,
							password, encCertFormDer,
							encCertFormDer.length, encKeyFormDer,
							encKeyFormDer.length, symAlgId);
					ApiHelper.logInfo("---申请证书--->>>",
							"内部保存证书子流程，导入加密密钥结果：" + errorLong);
				} catch (Exception e) {
					// "导入加密密钥-CMS(PKCS7)消息-"
					resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
					resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
					callBack.applyUserCertCallBack(resultVo);
					return;
				}
			}
			// 加密证书为GM算法
			else if ("ENC_GM".equals(certKeyType)) {
				if (!algorithm2.equals("RSA")) {// 判断如果导入的是RSA算法就不导入密钥
					ApiHelper.logInfo("---申请证书--->>>",
							"内部保存证书子流程，导入加密密钥，容器句柄+PIN：" + containerHandle + "---"
									+ "******");
					errorLong = certExporter.importEncKeyPair(containerHandle,
							password, encKeyFormDer,
							encKeyFormDer.length);
					ApiHelper.logInfo("---申请证书--->>>",
							"内部保存证书子流程，导入加密密钥结果：" + errorLong);
				}
			}
			// The certificates are stored only after the encryption key import returned 0.
			if (errorLong == 0) {
				// 签名证书和加密证书存入存储
				saveImportedCert(password, isDouble, "doubleCert",
						signCertFormDer, encCertFormDer, callBack);
				ApiHelper.logInfo("---申请证书--->>>",
						"内部保存证书子流程，保存证书结果：" + errorLong);
			} else {
				reportSaveFailure();
				resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
				resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
				callBack.applyUserCertCallBack(resultVo);
			}

		}

	}

	/**
	 * 存证书
	 */
	public final void saveImportedCert(String pin, String pinType, String flag,
			byte[] signCertFormDer, byte[] encCertFormDer,
			ApplyUserCertCallBack callBack) {
		ApiHelper.logInfo("--------保存证书----->>", "标识" + flag);
		boolean result = importCert(flag, signCertFormDer, encCertFormDer);// 导入证书
		ApiHelper.logInfo("--导入证书-->>", "结果：" + result);
		ApiHelper.logInfo("--导入证书-->>", "结果：" + pinType);

		// firstPinFlag suppresses caching for exactly one save and is then cleared, so the next
		// successful save may cache again.
		if (!firstPinFlag) {
			// The PIN is cached only when the import succeeded, pinType is "WTC" and the PIN is
			// non-empty.
			if (result && "WTC".equals(pinType) && !ApiHelper.isEmpty(pin)) {
				ApiHelper.logInfo("----------保存证书流程--------->>", "进入缓存pin流程");
				containerStore.cachePin(appName, pin);
			}
		} else {
			ApiHelper.logInfo("----------保存证书流程--------->>", "首次设置PIN，不缓存");
			firstPinFlag = false;
		}

		// 更新记录的状态
		ApplyCertResultVo resultVo;
		if (result) {
			ApiHelper.addUserLog(appName, containerName, userName, stage, 1, NetResultCode.NET_SUCCESS.code, "成功");
			ApiHelper.base64Encode(signCertFormDer);
			ApiHelper.logInfo("-----加密证书值---->>", "加密证书"+encCertFormDer);
			// An empty enc certificate array is treated the same as a missing one.
			String encCertStr = encCertFormDer == null ? null : (encCertFormDer.length > 0 ?
                    ApiHelper.base64Encode(encCertFormDer) : null);
            ApiHelper.logInfo("-----加密证书值---->>", "加密证书"+encCertStr);
			resultVo = new ApplyCertResultVo();
			resultVo.setResultCode(ResultCode.SAR_OK.code);
			resultVo.setResultDesc(ResultCode.SAR_OK.description);
		} else {
			resultVo = new ApplyCertResultVo();
			resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
			resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
		}
		// The callback runs exactly once per save, and its result depends only on importCert.
		callBack.applyUserCertCallBack(resultVo);
	}

}
