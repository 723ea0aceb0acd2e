package app.cert.apply;

import android.content.Context;
import android.util.Base64;
import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.crypto.sof.api.KeyHolder;
import app.crypto.sof.api.SessionListener;
import app.sdk.cert.core.impl.base.module.CertParser;
import app.sdk.cert.core.impl.base.module.CryptoDevice;
import app.sdk.cert.core.impl.base.module.NetClient;
import app.sdk.cert.core.impl.base.module.PhoneVerifier;
import app.cert.parse.ApplicationDao;
import app.sdk.cert.core.impl.context.service.ServiceLocator;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import java.util.UUID;

/**
 * Holds the state of one certificate application. The static helpers take the applier explicitly
 * and read and write its public fields, and the callbacks they create also receive it.
 */
public class CertApplier implements KeyHolder {

	public String userName;
	public int algType;
	public int keyUsage;
	public String appName;
	public String containerName;
	public String algorithm;
	public String algorithm2;
	public String caName;
	public CryptoDevice certExporter;
	public ApplicationDao containerStore;
	public CertParser certParser;
	public PhoneVerifier phoneVerifier;
	public NetClient netClient;
	public int isDouble;
	public int retryCount;
	public Long appHandle;
	public Long containerHandle;
	public Context context;
	public String extraInfo;
	public User adminUser;
	public ApplyCertResultVo applyResult;
	public int stage;
	public int state;
	/**
	 * Static, so all instances share one dialog.
	 */
	public static RoundProcessDialog dialog = new RoundProcessDialog();
	public User user;
	public Enterprise enterprise;

	public GenCSRResultVo csrResult;
	public String certApplyNo;
	public ApplyCertResultVo certResult;
	/**
	 * -1 means no certificate number has been received yet.
	 */
	public long certId = -1;
	public byte[] encCert = null;
	public byte[] privateKeyData = null;

	public SessionListener pinHandler;

	public String accessToken;
	public String authCode;

	public boolean doubleCert;
	public String appId;

	public String appSecret;

	public boolean firstPinFlag = false;

	public byte[] decodedKey;

	public CertApplier(Context context) {

		this.context = context;

		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		serviceLocator.init();

		// 获取密码模块对象
		certExporter = serviceLocator.getCryptoDevice();

		pinHandler = serviceLocator.getSessionListener();
		// 获取containerStore对象
		containerStore = serviceLocator.getApplicationDao();
		// 获取certParser对象
		certParser = serviceLocator.getCertParser();

		// 获取网络服务对象
		phoneVerifier = serviceLocator.getPhoneVerifier();
		netClient = serviceLocator.getNetClient();
		serviceLocator.getPhoneVerifier();
	}

	// 门限签名
	public static ApplyCertResultVo signWithGate(CertApplier applier, final String pinValue, final String thresholdNo,
			final String caId, final String graphicCode, final byte[] p10Content) {

		// Threshold signing: the device makes a partial signature, the server returns s2, s3 and
		// r, the device completes the signature, and the result is wrapped into a PKCS#10 request.
		ApplyCertResultVo signResult = null;
		byte[] result = new byte[1024];
		Integer len = 1024;
		int tag = 0;

		ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名入参containerHandle---->>" + applier.containerHandle);

		// 获取部分签名值
		tag = applier.certExporter.partialSign(applier.containerHandle, pinValue, p10Content, p10Content.length,
				result, len);
		
		ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值结果---->>" + tag);
		
		if (tag != 0) {
			signResult = new ApplyCertResultVo();
			signResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
			signResult.setResultDesc("生成部分门限签名值失败");
		} else {
			signResult = new ApplyCertResultVo();
			// 都是base64编码
			String R = ApiHelper.base64EncodeRange(result, 0, 64);
			
			ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值---->>" + R);
			
			// The partial-sign output is read as 64 bytes of R followed by 32 bytes of digest, so
			// the device must fill at least the first 96 bytes.
			String digestValue = ApiHelper.base64EncodeRange(result, 64, 32);
			
			ApiHelper.logInfo("---门限签名---->>>", "---门限生成摘要值---->>" + digestValue);
			
			// No try covers this lookup, so any exception it throws leaves the method.
			String randNumber = applier.containerStore.queryContainerInfo(graphicCode, thresholdNo).getThresholdNo();
			
			ApiHelper.logInfo("---门限签名---->>>", "---门限唯一标识---->>" + randNumber);
			
			NetResultVo netResult = ServiceLocator.getInstance().getNetClient().requestThresholdSign(thresholdNo,
					graphicCode, caId, R, digestValue, pinValue, randNumber);
			// The constant comes first, so a null result code counts as failure.
			if (NetResultCode.NET_SUCCESS.code.equals(netResult.getResultCode())) {
				// 部分成功
				// 进行P10生成

				String s2 = netResult.getS2();
				String s3 = netResult.getS3();
				String r = netResult.getR();

				// Every exception in this block is reported as a base64 decode failure, including
				// ones thrown by completeSign or buildPkcs10.
				try {
					byte[] s_2 = Base64.decode(s2, Base64.NO_WRAP);
					byte[] s_3 = Base64.decode(s3, Base64.NO_WRAP);
					byte[] r_place = Base64.decode(r, Base64.NO_WRAP);

					ApiHelper.logInfo("---门限签名---->>>", "---解码后的s2编码---->>" + ApiHelper.base64Encode(s_2));
					ApiHelper.logInfo("---门限签名---->>>", "---解码后的s3编码---->>" + ApiHelper.base64Encode(s_3));
					ApiHelper.logInfo("---门限签名---->>>", "---解码后的r编码---->>" + ApiHelper.base64Encode(r_place));

					byte[] signedData = new byte[400];
					Integer signedDataLen = 312;

					tag = applier.certExporter.completeSign(applier.containerHandle, pinValue, s_2, s_2.length, s_3,
							s_3.length, r_place, r_place.length, signedData, signedDataLen);

					// 最终的s,R判断
					ApiHelper.logInfo("---门限签名---->>>", "---门限生成全部签名值结果---->>" + tag);
					if (tag == 0) {

						// signedDataLen cannot be updated by completeSign through an Integer
						// argument, so this copy always takes 312 bytes of the 400-byte buffer.
						byte[] p10ContentSign = new byte[signedDataLen];
						System.arraycopy(signedData, 0, p10ContentSign, 0, signedDataLen);
						String pkcs10 = applier.certParser.buildPkcs10(p10Content, p10Content.length,
								p10ContentSign, p10ContentSign.length);
						ApiHelper.logInfo("------门限算法P10值---->>", "该值为：" + pkcs10);
						// 成功
						signResult.setResultCode(ResultCode.SAR_OK.code);
						signResult.setResultDesc(ResultCode.SAR_OK.desc);
						signResult.setSignCert(pkcs10);

					} else {
						// 签名生成P10失败
						signResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
						signResult.setResultDesc("P10公钥生成失败");
					}
				} catch (Exception e) {
					signResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
					signResult.setResultDesc("base64解码失败");
				}
			} else {
				// 全部失败
				signResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
				signResult.setResultDesc("门限签名值失败");
			}
		}

		return signResult;

	}

	// 拼接用户属性
	public static String buildUserSubject(CertApplier applier, User user, Enterprise enterprise) {
		return applier.buildSubjectDn(user, enterprise);
	}

	// 组织申请用户公钥请求
	public static void startGenKeyPair(CertApplier applier, final int result, final String p10, final String tmpKeyA,
			final String tmpKeyB, final String caName, final byte[] exch, final Integer exchLen,
			final GenUserCSRCallBack userGetter, final GenEnterpriseCSRCallBack entGetter) {
		// 判断生成公钥结果
		if (result == 0) {

			// 返回个人证书申请p10
			if (userGetter != null) {
				// applier.user must be set whenever userGetter is given. If both callbacks are
				// given, only the user request is sent.
				ApiHelper.logInfo("---genKeyPair--->>", "user:" + applier.user.toString());
				// 用户申请，生成p10
				applier.netClient.requestUserCsr(applier.user, applier.containerName, applier.algType,
						applier.accessToken, applier.appName, applier.authCode, applier.certApplyNo + "",
						applier.isDouble, new UserCsrCallback(applier,
								p10, tmpKeyA, tmpKeyB, caName, exch, exchLen, userGetter, entGetter));

			} else if (entGetter != null) {

				// 组织申请，生成p10
				applier.netClient.requestEnterpriseCsr(applier.enterprise, applier.containerName, applier.algType,
						applier.accessToken, applier.appName, applier.authCode, applier.certApplyNo + "",
						applier.isDouble, new EnterpriseCsrCallback(applier, p10, tmpKeyA, tmpKeyB,
								caName, exch, exchLen, userGetter, entGetter));
			}

		} else {
			// 生成公钥失败
			applier.csrResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
			applier.csrResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.desc);

			// 返回客户端
			if (userGetter != null) {
				userGetter.genUserCSRCallBack(applier.csrResult);
			}
			// The caller must have set csrResult beforehand. Unlike the success path, both
			// callbacks fire here when both are given.
			if (entGetter != null) {
				entGetter.genEnterpriseCSRCallBack(applier.csrResult);
			}
			// 日志
			ApiHelper.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage, 2,
					ResultCode.SAR_UNKNOWN_ERR.code + "", ResultCode.SAR_UNKNOWN_ERR.desc);
		}
	}

	public static void dispatchApplyCert(CertApplier applier, final Enterprise enterprise, final User user,
			final String appId, final String appSecret, final String caName, final String pin, final String userName,
			final int algType, final int keyUsage, final String algorithm, final String algorithm2, final String p10,
			final String tmpPublicKey, final int isDouble, final String randNum,
			final ApplyEnterpriseCertCallBack entApplyCallBack, final ApplyUserCertCallBack userApplyCallBack) {

		// Exactly one of enterprise and user must be non-null. In any other case nothing is sent
		// and neither callback fires.
		if (enterprise == null && user != null) {
			// 个人

			applier.netClient.applyUserCert(user, userName, algType, keyUsage, algorithm, algorithm2, p10, caName,
					 tmpPublicKey, isDouble, randNum, new UserCertApplyCallback(applier, appId, appSecret,
									pin, userApplyCallBack, algorithm2, userName));
		} else if (enterprise != null && user == null) {
			// 机构
			applier.netClient.applyEnterpriseCert(enterprise, caName, userName, String.valueOf(algType), keyUsage,
					algorithm, algorithm2, p10, tmpPublicKey, isDouble, randNum, new EnterpriseCertApplyCallback(
							applier, appId, appSecret, pin, entApplyCallBack, algorithm2,
							userName));

		}
	}

	public static void handleApplyResult(CertApplier applier, NetResultVo applyResult, final String appId,
			final String appSecret, final String pin, final ApplyUserCertCallBack userApplyCallBack) {

		String signCert = applyResult.getSignCert();
		String encCert = applyResult.getEncCert();

		if (!ApiHelper.isEmpty(applyResult.getCertNo())) {
			// No catch is present here, so a certificate number that is not numeric throws
			// NumberFormatException to the caller.
			applier.certId = Long.parseLong(applyResult.getCertNo());
		}

		String paramer = applyResult.getParameter();
		String caId = "";
		if (!ApiHelper.isEmpty(paramer)) {

			// This keeps the text after the first "=": "ca=AHCA" gives "AHCA". With no "=",
			// indexOf gives -1 and the whole string is kept.
			caId = paramer.substring(paramer.indexOf("=") + 1);

			ApiHelper.logInfo("ca标识", "标识为：" + caId);

		}

		EncKeyInfo eInfo = new EncKeyInfo();
		eInfo.setPfxCertPin(applyResult.getPfxCertPin()); // 设置证书口令

		String enkey = applyResult.getEncKey();

		ApiHelper.logInfo("获取的加密密钥对", "密钥对为：");

		// ahca
		if ("AHCA".equals(caId)) {

			// Only an exact, case-sensitive "AHCA" takes the SM1 envelope path. Every other CA
			// decrypts and saves through applyCert.
			eInfo.setEncKeyType("ENC_P7");
			eInfo.setSymAlg("SM4_ECB");

			byte[] pIv = new byte[32];

			byte[] pdata = null;

			byte[] jfKey = new byte[150];

			Integer lenKey = 150;
			try {
				pdata = Base64.decode(enkey, Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
				pdata = null;
			}

			int isThreshold = 0;
			if (("THRESHOLD").equals(applier.algorithm2)) {
				isThreshold = 1;
			} else {
				isThreshold = 0;
			}

			int videoSort = applier.certExporter.exportSm1Key(applier.containerHandle, appId, isThreshold, pdata,
					pdata.length, pIv, jfKey, lenKey);

			ApiHelper.logInfo("调用核心库SM1ExportKey方法", "结果为：" + videoSort);

			if (videoSort != PinResultCode.SAR_OK.code) {

				ApplyCertResultVo cResult = new ApplyCertResultVo();
				cResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
				cResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.desc);
				userApplyCallBack.applyUserCertCallBack(cResult);
				ApiHelper
						.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage, 2,
								ResultCode.SAR_UNKNOWN_ERR.code
										+ "",
								ResultCode.SAR_UNKNOWN_ERR.desc+"(导出sm1数字信封失败)");

			} else {

				String sm1ivEnc = ApiHelper.base64Encode(pIv);
				// Only the first 150 bytes of jfKey are encoded, because the Integer lenKey cannot
				// be changed by the callee.
				String sm1keyEnc = ApiHelper.base64EncodePrefix(jfKey, lenKey.intValue());
				
				if (("THRESHOLD").equals(applier.algorithm2)) {
					// A base64 text is longer than the bytes it encodes (150 bytes give 200
					// characters), so a buffer sized by the text length covers the decoded key.
					int keyLen = sm1keyEnc.length();
					byte[] decrypted = new byte[keyLen];
					Integer decryptedLen = keyLen;
					// 失败时附加到日志的说明，为空表示成功
					String failDesc = null;
					try {
						// Set before thread.start(), so the task thread is guaranteed to see this
						// value.
						applier.decodedKey = Base64.decode(sm1keyEnc, Base64.NO_WRAP);
					} catch (Exception e) {
						e.printStackTrace();
						failDesc = "(解base64失败)";
					}
					if (failDesc == null) {
						String[] decryptState = {"decry"};
						int[] decryptResult = {1};
						Thread thread = new Thread(new ThresholdDecryptTask(applier, appId, decrypted, decryptedLen,
								decryptResult, decryptState));
						ApiHelper.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>启动");
						thread.start();
						try {
							ApiHelper.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>等待");
							// join() makes this call block until the decryption task ends, and
							// makes the task's writes to decrypted, decryptResult and decryptState
							// visible here. If the wait is interrupted, it ends early and the
							// arrays are read as they stand.
							thread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						ApiHelper.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>结束");
						// The one-element arrays are the task's out-parameters. decryptState tells
						// the two failures apart: "decrySuccess" means the partial step passed and
						// the full decryption failed; anything else is a partial failure.
						if (decryptResult[0] == PinResultCode.SAR_OK.code) {
							sm1keyEnc = ApiHelper.base64EncodePrefix(decrypted, decryptedLen.intValue());
						} else if ("decrySuccess".equals(decryptState[0])) {
							failDesc = "(门限全部解密失败)";
						} else {
							failDesc = "(门限部分解密失败)";
						}
					}
					if (failDesc != null) {
						ApplyCertResultVo cResult = new ApplyCertResultVo();
						cResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
						cResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.desc);
						userApplyCallBack.applyUserCertCallBack(cResult);
						ApiHelper.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage,
								2, ResultCode.SAR_UNKNOWN_ERR.code + "", ResultCode.SAR_UNKNOWN_ERR.desc + failDesc);
						sm1keyEnc = null;
					}
					// This is null only after the failure has already been reported. Returning
					// here skips submitSm1Key.
					if (sm1keyEnc == null) {
						return;
					}
				}

				applier.netClient.submitSm1Key(sm1keyEnc, "2",
						pin, sm1ivEnc, new Sm1EnvelopeCallback(applier,
								eInfo, appId, appSecret, signCert, encCert, userApplyCallBack));

			}

		} else {

			eInfo.setEncKeyType(applyResult.getProtectedType()); // 设置密钥类型
			eInfo.setSymAlg(applyResult.getSymAlg());
			eInfo.setEncKey(enkey);

			ApiHelper.logInfo("------->>", "内不保存：开始");
			// 解密并保存
			applier.applyCert(appId, appSecret, signCert, encCert, eInfo, new EncKeySaveCallback(applier,
							encCert, signCert, userApplyCallBack));

		}

	}

	/**
	 * 使用PIN门限密钥申请证书
	 */
	public static void applyCertWithPin(CertApplier applier, final String appId, final PinResultVo pinResult,
			final ApplyEnterpriseCertCallBack entApplyCallBack, final ApplyUserCertCallBack userApplyCallBack) {

		// 生成随机数
		String tmp = UUID.randomUUID().toString();
		// 36-character UUID text minus its four dashes leaves 32 hex characters.
		final String tmpPublicKey = tmp.replace("-", "");
		// 获取pin
		String pin = pinResult.getSetPin();

		ApiHelper.logInfo("---申请证书--->>>", "---SM2门限--获取PIN-->>");

		ApiHelper.logInfo("---申请证书===========>>>", "组织申请部分公钥请求");
			
			ApplyEnterpriseCertCallBack entGetter = null;
	        ApplyUserCertCallBack userGetter = null;
			
			// The enterprise callback takes precedence and is the only one wrapped. The user
			// callback is then passed on as given. With neither callback, the method returns
			// silently.
			if (entApplyCallBack != null) {
				
	             //组织门限申请证书请求
				entGetter = new ThresholdEnterpriseCertCallback(applier,
						appId, entApplyCallBack);
				userGetter = userApplyCallBack;
			} else if (userApplyCallBack != null) {

				//个人门限申请证书请求
				userGetter = new ThresholdUserCertCallback(applier, appId,
						userApplyCallBack);
				entGetter = entApplyCallBack;
			} else {
				return;
			}
			
			applier.applyThresholdCert(appId, pin, tmpPublicKey, entGetter, userGetter, null);

	}

	/**
	 * 更新证书
	 * 
	 */
	public static void updateCertPublicKey(CertApplier applier, final String graphicCode, final String uuid,
			final String oldCertId, final String signCert, final UpdateCertCallBack callback) {

		ApiHelper.logInfo("-------publicKey-------->", signCert + "...");

		// certId is still -1 here unless handleApplyResult parsed a certificate number.
		applier.netClient.updateCert(applier.certId, signCert, applier.keyUsage, applier.certApplyNo,
				applier.authCode, "extend", applier.accessToken, applier.appName, new UpdateCertNetCallback(applier,
						graphicCode, uuid, oldCertId, callback));
	}

	/**
	 * 重新申请证书
	 * 
	 */
	public static void reApplyEnterpriseCert(CertApplier applier, final String graphicCode, final String oldCertId,
			final String uuid, String signCert, String requestID, final ReApplyEnterpriseCertCallBack callback) {

		applier.netClient.reApplyEnterpriseCert(graphicCode, signCert, applier.certApplyNo, applier.authCode,
				applier.enterprise, applier.accessToken, applier.appName, applier.containerName, "extend",
				new ReApplyEnterpriseCertNetCallback(applier, uuid, oldCertId,
						requestID, callback));
	}

	/**
	 * 重新申请证书
	 * 
	 */
	public static void reApplyUserCert(CertApplier applier, final String graphicCode, final String oldCertId,
			final String uuid, String signCert, String requestID, final ReApplyUserCertCallBack callback) {
		applier.netClient.reApplyUserCert(graphicCode, signCert, applier.certApplyNo, applier.authCode,
				applier.user, applier.accessToken, applier.appName, applier.containerName, "extend",
				new ReApplyUserCertNetCallback(applier, uuid, oldCertId,
						requestID, callback));
	}

}
