/*
 * Runs certificate workflows for one application container on a crypto device: key-pair and CSR
 * generation, applying for and reissuing certificates through a remote CA service, extension,
 * renewal and subject changes, import of returned certificates and keys, and reading fields from
 * the stored certificate. Entry methods validate input with ApiHelper.validateParams, set shared
 * fields such as stage, keyUsage, user or enterprise, run a PIN step, and continue through network
 * callbacks. initApplyParams must run first, because handles, names, algorithm and tokens come
 * from it. Results go to the caller's callback, while synchronous getters return null and leave
 * the code in ApiHelper.lastResultCode.
 */
package app.cert.apply;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import app.cert.CertParser;
import app.cert.CryptoDevice;
import app.cert.NetClient;
import app.cert.PhoneVerifier;
import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.config.AppConfig;
import app.config.NetResultCode;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.core.ServiceLocator;
import app.crypto.sof.api.KeyHolder;
import app.db.MkeyDatabase;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 证书申请器类
 * 向证书服务器做证书更新，证书延期，证书导入，证书申请，证书恢复等业务的工具类
 * 证书的申请、补办与导入保存
 * <p>
 * Holds the state of one certificate application. The static helpers take the applier explicitly
 * and read and write its public fields, and the callbacks they create also receive it.
 * <p>
 * Holds the per-container state that the static helpers and instance methods share. Lookups report
 * failures through ApiHelper.lastResultCode and a null return rather than by throwing.
 * <p>
 * Holds the state of one certificate flow in public fields. The asynchronous callbacks below read
 * these fields when they fire, not when the request was sent, so changing a field mid-flow changes
 * what later steps use. csrResult and applyResult are reused fields, so they must be set before any
 * flow writes to them.
 * <p>
 * Drives certificate application, CSR generation, info updates and reissue for one application
 * container. Most entry points first set state fields (stage, keyUsage, enterprise or user) and
 * then hand off to a shared step that reads those fields. The markers "WTNC" and "WTC" are passed
 * in place of a PIN and choose how the PIN step runs.
 * <p>
 * Handles certificate application, update, CSR generation, parameter checks
 * for saving certificates, certificate import and PIN initialisation.
 */
public class CertApplier implements KeyHolder {

	/* 用户名 */
	public String userName;
	/**
	 * 算法标识：1-RSA，2-SM2，3-门限
	 */
	public int algType;
	// 证书有效期
	public int keyUsage;
	// 应用名称
	/**
	 * 应用名称
	 */
	public String appName;
	// 容器名称
	/**
	 * 容器名
	 */
	public String containerName;
	// 算法名称
	// 证书算法
	/**
	 * 算法
	 */
	public String algorithm;
	/**
	 * Written by checkCertExists from algorithm; it is stale until that method runs.
	 */
	//证书公钥算法
	public String algorithm2;
	// 用户CN
	public String caName;
	/**
	 * 证书导出服务
	 */
	/* 导出证书工具 */
	// 密钥容器及密钥对操作对象
	/**
	 * 证书设备接口
	 */
	public CryptoDevice certExporter;
	/**
	 * 容器与证书等基本数据库操作
	 */
	/* 数据库操作工具 */
	/**
	 * 本地容器信息存储接口
	 */
	public ApplicationDao containerStore;
	/**
	 * 证书解析等基本数据操作
	 */
	public CertParser certParser;
	/**
	 * Drives the phone white-list check in checkWhiteList. It shows the phone-number screen and
	 * later the verification-code screen, and netClient sends and checks the SMS code between
	 * them. The constructor fills it from ServiceLocator.
	 */
	public PhoneVerifier phoneVerifier;
	/* 网络请求工具 */
	// 网络请求对象
	/**
	 * 云接口
	 */
	public NetClient netClient;
	// 判断申请的是否是双证数字证书
	/**
	 * 是否双证
	 */
	public int isDouble;
	public int logStatus;
	// 应用句柄
	/**
	 * 应用句柄
	 */
	public Long appHandle;
	/* 打开的容器句柄 */
	/**
	 * 容器句柄
	 */
	public Long containerHandle;
	/**
	 * 上下文
	 */
	public Context context;
	// 修改信息时传入的pin
	public String extraInfo;
	// 个人信息副本
	public User adminUser;
	/**
	 * 申请/更新证书结果对象
	 */
	public ApplyCertResultVo applyResult;
	/**
	 * 存放日志中使用的功能序号
	 */
	/* 日志操作类型 */
	// 状态阶段
	/**
	 * 业务流程阶段，写入日志
	 */
	public int stage;
	/**
	 * 密钥位长
	 */
	public int state;
	/** 加载提示框 **/
	public static RoundProcessDialog dialog = new RoundProcessDialog();
	//用户申请证书
	/**
	 * 用户信息
	 */
	public User user;
	// 企业及个人信息
	//企业申请证书
	/**
	 * 企业信息
	 */
	public Enterprise enterprise;

	/**
	 * 最后生成的CSR, 结果类, 包括错误信息在内
	 */
	// pkcs10返回结果
	/**
	 * csr生成结果对象
	 */
	public GenCSRResultVo csrResult;
	// 证书申请号
	// 申请证书号
	/**
	 * 证书申请号
	 */
	public String certApplyNo;
	// 申请证书通用结果对象
	public ApplyCertResultVo certResult;
	/**
	 * Certificate number used by extension and renewal requests. It stays -1 until delayCert or
	 * updateCert copy it from the container record, or until handleApplyResult or extendCert parse
	 * a certNo from a server response with Long.parseLong. A non-numeric certNo there throws
	 * NumberFormatException.
	 */
	public long certId = -1;
	/* 加密证书 */
	public byte[] encCert = null;
	/* 签名证书 */
	public byte[] privateKeyData = null;

	/* sof密码工具 */
	/**
	 * 证书Pin码校验接口
	 */
	public CertPinManager pinHandler;

	/**
	 * 访问令牌
	 */
	public String accessToken;
	/**
	 * 授权码
	 */
	/**
	 * 业务流水号
	 */
	public String authCode;

	/** true ：双证书 false：单证书 */
	//是否双证
	public boolean doubleCert;
	/**
	 * Set only in updateCertStatus's network-failure callback, from the converted result code as
	 * decimal text, and then passed to ApiHelper.addUserLog. The field keeps the last failure
	 * after the call ends.
	 */
	public String logResultCode;

	/**
	 * Paired with logResultCode: the description of the last failed status report, written in the
	 * same callback just before the log entry.
	 */
	public String logResultDesc;

	/**
	 * Marks that setPin just ran and initAppPin succeeded. saveImportedCert, and the static
	 * generateCsr in "WTC" mode, read it to skip caching the PIN once and then reset it to false.
	 * As a result the first save or CSR after setting a PIN caches nothing.
	 */
	public boolean firstPinFlag = false;

	/**
	 * On the threshold path, handleApplyResult stores the Base64-decoded exported key here just
	 * before it starts PinDecryptTask with this applier. No other shown method writes this field.
	 */
	public byte[] decodedKey;
	/**
	 * Description of the last failed extension request. extendCert's failure callback writes it
	 * together with extraInfo and then logs it.
	 */
	public String resultDesc;

	/**
	 * Only context and the collaborator fields are set here. Names, handles, tokens and the
	 * algorithm stay null until initApplyParams runs, so every flow below needs that call first.
	 */
	public CertApplier(Context context) {

		this.context = context;

		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		// The locator is initialised before any getter is read, so each collaborator below comes
		// from an initialised ServiceLocator.
		serviceLocator.init();

		// 获取密码模块对象
		certExporter = serviceLocator.getCryptoDevice();

		// The PIN manager comes from getSessionListener. Every PIN step in this class goes through
		// this object: setting a PIN, the interactive check, the cached check and direct
		// verification.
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

		// Produces a threshold signature over p10Content in three rounds. The device makes a
		// partial signature, the server's signPartial returns s2, s3 and r, and the device
		// combines them into the full signature that thresholdP10 wraps with p10Content. Each
		// failure ends with SAR_UNKNOWN_ERR and a describing text. A successful result carries the
		// P10 text in its signCert field. signResult is created in both branches of the first
		// test, so a non-null result is returned unless a call throws outside the try block.
		ApplyCertResultVo signResult = null;
		// Output buffer for the partial signature, with len given as 1024. The code below reads
		// bytes 0 to 95 from it: the first 64 are encoded as R and the next 32 as the digest.
		byte[] result = new byte[1024];
		Integer len = 1024;
		int tag = 0;

		ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名入参containerHandle---->>" + applier.containerHandle);

		// 获取部分签名值
		tag = applier.certExporter.thresholdSignDataPart(applier.containerHandle, pinValue, p10Content, p10Content.length,
				result, len);
		
		ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值结果---->>" + tag);
		
		// A nonzero device code stops here, before the server is contacted.
		if (tag != 0) {
			signResult = new ApplyCertResultVo();
			signResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
			signResult.setResultDesc("生成部分门限签名值失败");
		} else {
			signResult = new ApplyCertResultVo();
			// 都是base64编码
			String R = ApiHelper.base64EncodeRange(result, 0, 64);
			
			ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值---->>" + R);
			
			// The digest is the slice that starts at byte 64 of the same buffer, right after the
			// 64 bytes encoded as R.
			String digestValue = ApiHelper.base64EncodeRange(result, 64, 32);
			
			ApiHelper.logInfo("---门限签名---->>>", "---门限生成摘要值---->>" + digestValue);
			
			// The container record found by graphicCode and thresholdNo supplies the stored
			// threshold number, which is sent to the server together with the partial signature.
			// If no record matches, the getThresholdNo call throws NullPointerException before any
			// network call.
			String randNumber = applier.containerStore.queryContainerInfo(graphicCode, thresholdNo).getThresholdNo();
			
			ApiHelper.logInfo("---门限签名---->>>", "---门限唯一标识---->>" + randNumber);
			
			NetResultVo netResult = ServiceLocator.getInstance().getNetClient().signPartial(thresholdNo,
					graphicCode, caId, R, digestValue, pinValue, randNumber);
			// Only NET_SUCCESS continues. Any other server code is reported as a threshold
			// signature failure, and s2, s3 and r are not read.
			if (NetResultCode.NET_SUCCESS.code.equals(netResult.getResultCode())) {
				// 部分成功
				// 进行P10生成

				String s2 = netResult.getS2();
				String s3 = netResult.getS3();
				String r = netResult.getR();

				// The try block covers the three Base64 decodes, the full-signature call and
				// thresholdP10. An exception from any of them is reported with the base64-decode
				// description.
				try {
					byte[] s_2 = Base64.decode(s2, Base64.NO_WRAP);
					byte[] s_3 = Base64.decode(s3, Base64.NO_WRAP);
					byte[] r_place = Base64.decode(r, Base64.NO_WRAP);

					ApiHelper.logInfo("---门限签名---->>>", "---解码后的s2编码---->>" + ApiHelper.base64Encode(s_2));
					ApiHelper.logInfo("---门限签名---->>>", "---解码后的s3编码---->>" + ApiHelper.base64Encode(s_3));
					ApiHelper.logInfo("---门限签名---->>>", "---解码后的r编码---->>" + ApiHelper.base64Encode(r_place));

					// signedData has room for 400 bytes and signedDataLen is given as 312. After
					// success, signedDataLen bytes are copied out, which is 312 with the value set
					// here.
					byte[] signedData = new byte[400];
					Integer signedDataLen = 312;

					tag = applier.certExporter.thresholdSignDataFull(applier.containerHandle, pinValue, s_2, s_2.length, s_3,
							s_3.length, r_place, r_place.length, signedData, signedDataLen);

					// 最终的s,R判断
					ApiHelper.logInfo("---门限签名---->>>", "---门限生成全部签名值结果---->>" + tag);
					// Only device code 0 leads to P10 assembly: thresholdP10 joins the original
					// content with the copied signature, and the resulting text goes into
					// signCert.
					if (tag == 0) {

						byte[] p10ContentSign = new byte[signedDataLen];
						System.arraycopy(signedData, 0, p10ContentSign, 0, signedDataLen);
						String pkcs10 = applier.certParser.thresholdP10(p10Content, p10Content.length,
								p10ContentSign, p10ContentSign.length);
						ApiHelper.logInfo("------门限算法P10值---->>", "该值为：" + pkcs10);
						// 成功
						signResult.setResultCode(ResultCode.SAR_OK.code);
						signResult.setResultDesc(ResultCode.SAR_OK.description);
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
		// Delegates to buildSubjectDn on the given applier. When both user and enterprise are
		// given, only the user's fields are used.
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
				// Runs only when key generation returned 0. The user branch is tried first, so
				// when both callbacks are given only the user request is sent. Applicant data
				// comes from applier.user and applier.enterprise, not from parameters, so the
				// entry flow must have set them. certApplyNo + "" turns a null number into the
				// text null. GenCsrCallback and GenCsrResultHandler receive the key material and
				// callbacks and continue when the server replies.
				ApiHelper.logInfo("---genKeyPair--->>", "user:" + applier.user.toString());
				// 用户申请，生成p10
				applier.netClient.applyUserCert(applier.user, applier.containerName, applier.algType,
						applier.accessToken, applier.appName, applier.authCode, applier.certApplyNo + "",
						applier.isDouble, new GenCsrCallback(applier,
								p10, tmpKeyA, tmpKeyB, caName, exch, exchLen, userGetter, entGetter));

			} else if (entGetter != null) {

				// 组织申请，生成p10
				applier.netClient.applyEnterpriseCert(applier.enterprise, applier.containerName, applier.algType,
						applier.accessToken, applier.appName, applier.authCode, applier.certApplyNo + "",
						applier.isDouble, new GenCsrResultHandler(applier, p10, tmpKeyA, tmpKeyB,
								caName, exch, exchLen, userGetter, entGetter));
			}

		} else {
			// 生成公钥失败
			applier.csrResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
			// On a nonzero key-generation result, csrResult is set to SAR_UNKNOWN_ERR and handed
			// to every non-null callback; csrResult must already exist. The success path uses only
			// one callback. The failure is logged with result 2 under the current stage.
			applier.csrResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);

			// 返回客户端
			if (userGetter != null) {
				userGetter.genUserCSRCallBack(applier.csrResult);
			}
			if (entGetter != null) {
				entGetter.genEnterpriseCSRCallBack(applier.csrResult);
			}
			// 日志
			ApiHelper.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage, 2,
					ResultCode.SAR_UNKNOWN_ERR.code + "", ResultCode.SAR_UNKNOWN_ERR.description);
		}
	}

	/**
	 * Picks the request kind from which of enterprise and user is null: a user alone sends
	 * applyUserCertWithKey, and an enterprise alone sends applyEnterpriseCertWithKey. If both or
	 * neither are given, nothing is sent and no callback runs. algType goes out as an int on the
	 * user path and as decimal text on the enterprise path. The response handlers receive appId,
	 * appSecret, pin, algorithm2 and userName.
	 */
	public static void dispatchApplyCert(CertApplier applier, final Enterprise enterprise, final User user,
			final String appId, final String appSecret, final String caName, final String pin, final String userName,
			final int algType, final int keyUsage, final String algorithm, final String algorithm2, final String p10,
			final String tmpPublicKey, final int isDouble, final String randNum,
			final ApplyEnterpriseCertCallBack entApplyCallBack, final ApplyUserCertCallBack userApplyCallBack) {

		if (enterprise == null && user != null) {
			// 个人

			applier.netClient.applyUserCertWithKey(user, userName, algType, keyUsage, algorithm, algorithm2, p10, caName,
					 tmpPublicKey, isDouble, randNum, new UserCertApplyCallback2(applier, appId, appSecret,
									pin, userApplyCallBack, algorithm2, userName));
		} else if (enterprise != null && user == null) {
			// 机构
			applier.netClient.applyEnterpriseCertWithKey(enterprise, caName, userName, String.valueOf(algType), keyUsage,
					algorithm, algorithm2, p10, tmpPublicKey, isDouble, randNum, new EnterpriseCertApplyCallback(
							applier, appId, appSecret, pin, entApplyCallBack, algorithm2,
							userName));

		}
	}

	/**
	 * Turns a successful apply response into stored certificates. It records certNo in certId,
	 * takes the CA identifier from the response parameter, and builds EncKeyInfo with the PFX PIN.
	 * For the caId matched below, the encrypted key is unwrapped on the device, decrypted again by
	 * the threshold task when needed, and sent to exchangeKey before saving. For any other caId,
	 * the server's key type, algorithm and key go straight to applyCert. userApplyCallBack must be
	 * non-null because every failure path calls it.
	 */
	public static void handleApplyResult(CertApplier applier, NetResultVo applyResult, final String pin,
			final String pinType, final String publicKey, final ApplyUserCertCallBack userApplyCallBack) {

		String signCert = applyResult.getSignCert();
		String encCert = applyResult.getEncCert();

		// certNo is optional. When present it replaces certId, and a non-numeric value throws
		// NumberFormatException from Long.parseLong.
		if (!ApiHelper.isEmpty(applyResult.getCertNo())) {
			applier.certId = Long.parseLong(applyResult.getCertNo());
		}

		String paramer = applyResult.getParameter();
		String caId = "";
		if (!ApiHelper.isEmpty(paramer)) {

			// Keeps the text after the first equals sign, so for a parameter key=ABC the caId is
			// ABC. Without an equals sign, indexOf returns -1, the substring starts at 0, and the
			// whole parameter becomes the caId.
			caId = paramer.substring(paramer.indexOf("=") + 1);

			ApiHelper.logInfo("ca标识", "标识为：" + caId);

		}

		EncKeyInfo eInfo = new EncKeyInfo();
		// The PFX PIN is copied in both branches below. The key type and symmetric algorithm are
		// filled differently in each branch.
		eInfo.setPfxCertPin(applyResult.getPfxCertPin()); // 设置证书口令

		String enkey = applyResult.getEncKey();

		ApiHelper.logInfo("获取的加密密钥对", "密钥对为：");

		// ahca
		if ("AHCA".equals(caId)) {

			// For this caId the key type and symmetric algorithm are fixed here instead of taken
			// from the response. The encrypted key is processed on the device before anything is
			// saved.
			eInfo.setEncKeyType("ENC_P7");
			eInfo.setSymAlg("SM4_ECB");

			// Output buffers for exportSm1Key. pIv has 32 bytes and jfKey has 150, with lenKey
			// given as 150. Further down, the whole of pIv and the first lenKey bytes of jfKey are
			// encoded.
			byte[] pIv = new byte[32];

			byte[] pdata = null;

			byte[] jfKey = new byte[150];

			Integer lenKey = 150;
			try {
				// A malformed key text is reported as SAR_UNKNOWN_ERR to the user callback and
				// logged with result 2. The method then returns before touching the device.
				pdata = Base64.decode(enkey, Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
				pdata = null;
				ApplyCertResultVo cResult = new ApplyCertResultVo();
				cResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
				cResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
				userApplyCallBack.applyUserCertCallBack(cResult);
				ApiHelper.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage, 2,
						ResultCode.SAR_UNKNOWN_ERR.code + "", ResultCode.SAR_UNKNOWN_ERR.description);
				return;
			}

			// algorithm2 must already hold the algorithm name, because it alone decides whether
			// the device export runs in threshold mode (1) or normal mode (0).
			int isThreshold = 0;
			if (("THRESHOLD").equals(applier.algorithm2)) {
				isThreshold = 1;
			} else {
				isThreshold = 0;
			}

			int exportResult = applier.certExporter.exportSm1Key(applier.containerHandle, pin, isThreshold, pdata,
					pdata.length, pIv, jfKey, lenKey);

			ApiHelper.logInfo("调用核心库SM1ExportKey方法", "结果为：" + exportResult);

			// A failed export is reported and logged with the export-failure suffix. No network
			// call follows in that case.
			if (exportResult != PinResultCode.SAR_OK.code) {

				ApplyCertResultVo cResult = new ApplyCertResultVo();
				cResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
				cResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
				userApplyCallBack.applyUserCertCallBack(cResult);
				ApiHelper
						.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage, 2,
								ResultCode.SAR_UNKNOWN_ERR.code
										+ "",
								ResultCode.SAR_UNKNOWN_ERR.description+"(导出sm1数字信封失败)");

			} else {

				// The IV is encoded in full and the key from its first lenKey bytes, which is 150
				// with the value set above. Both are sent to exchangeKey.
				String sm1ivEnc = ApiHelper.base64Encode(pIv);
				String sm1keyEnc = ApiHelper.base64EncodePrefix(jfKey, lenKey.intValue());
				
				// In threshold mode the exported key is decrypted again before the exchange.
				// decrypted is sized by the Base64 text length, which is larger than the byte
				// count: 150 bytes encode to 200 characters, so the buffer gets 200 bytes.
				if (("THRESHOLD").equals(applier.algorithm2)) {
					int keyLen = sm1keyEnc.length();
					byte[] decrypted = new byte[keyLen];
					Integer decryptedLen = keyLen;
					// 失败时附加到日志的说明，为空表示成功
					String failDesc = null;
					try {
						applier.decodedKey = Base64.decode(sm1keyEnc, Base64.NO_WRAP);
					} catch (Exception e) {
						e.printStackTrace();
						failDesc = "(解base64失败)";
					}
					if (failDesc == null) {
						// One-element arrays let PinDecryptTask report back across threads. They
						// start as "decry" and 1. The values the task leaves in them decide which
						// branch runs after the join.
						String[] decryptState = {"decry"};
						int[] decryptResult = {1};
						Thread thread = new Thread(new PinDecryptTask(applier, pin, decrypted, decryptedLen,
								decryptResult, decryptState));
						ApiHelper.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>启动");
						thread.start();
						try {
							ApiHelper.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>等待");
							// join blocks the calling thread until decryption ends. An
							// interruption is only printed, and the arrays are read anyway.
							thread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						ApiHelper.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>结束");
						// There are three outcomes. A SAR_OK result replaces the key with the
						// first decryptedLen bytes of the decrypted buffer. A non-OK result with
						// state "decrySuccess" is logged as a full decryption failure. Any other
						// state is logged as a partial failure.
						if (decryptResult[0] == PinResultCode.SAR_OK.code) {
							sm1keyEnc = ApiHelper.base64EncodePrefix(decrypted, decryptedLen.intValue());
						} else if ("decrySuccess".equals(decryptState[0])) {
							failDesc = "(门限全部解密失败)";
						} else {
							failDesc = "(门限部分解密失败)";
						}
					}
					// Any failure, including the earlier Base64 decode, is reported once here with
					// its suffix. sm1keyEnc is then cleared, so the check below returns before
					// exchangeKey.
					if (failDesc != null) {
						ApplyCertResultVo cResult = new ApplyCertResultVo();
						cResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
						cResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
						userApplyCallBack.applyUserCertCallBack(cResult);
						ApiHelper.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage,
								2, ResultCode.SAR_UNKNOWN_ERR.code + "", ResultCode.SAR_UNKNOWN_ERR.description + failDesc);
						sm1keyEnc = null;
					}
					if (sm1keyEnc == null) {
						return;
					}
				}

				// The exchange sends the key and IV together with the prefixed public key.
				// EncCertSaveCallback receives the key info, PIN, PIN type and both certificates
				// to finish saving.
				applier.netClient.exchangeKey(sm1keyEnc, "2",
						publicKey, sm1ivEnc, new EncCertSaveCallback(applier,
								eInfo, pin, pinType, signCert, encCert, userApplyCallBack));

			}

		} else {

			// For other CAs the response already describes the protected key. Its type, symmetric
			// algorithm and key text are copied as they are, and applyCert decrypts and saves
			// them.
			eInfo.setEncKeyType(applyResult.getProtectedType()); // 设置密钥类型
			eInfo.setSymAlg(applyResult.getSymAlg());
			eInfo.setEncKey(enkey);

			ApiHelper.logInfo("------->>", "内不保存：开始");
			// 解密并保存
			applier.applyCert(pin, pinType, signCert, encCert, eInfo, new CertApplyCallback2(applier,
							encCert, signCert, userApplyCallBack));

		}

	}

	/**
	 * 使用PIN门限密钥申请证书
	 */
	public static void applyCertRequest(CertApplier applier, final String pinType, final PinResultVo pinResult,
			final ApplyEnterpriseCertCallBack entApplyCallBack, final ApplyUserCertCallBack userApplyCallBack) {

		// 生成随机数
		String tmp = UUID.randomUUID().toString();
		// A random UUID with its hyphens removed, 32 hexadecimal characters, serves as the
		// threshold number of this request.
		final String tmpPublicKey = tmp.replace("-", "");
		// 获取pin
		String pin = pinResult.getSetPin();

		ApiHelper.logInfo("---申请证书--->>>", "---SM2门限--获取PIN-->>");

		ApiHelper.logInfo("---申请证书===========>>>", "组织申请部分公钥请求");
			
			// Exactly one callback is wrapped: the enterprise callback when present, otherwise the
			// user callback. The other one passes through unchanged. If neither is given, the
			// method returns without notifying anyone.
			ApplyEnterpriseCertCallBack entGetter = null;
	        ApplyUserCertCallBack userGetter = null;
			
			if (entApplyCallBack != null) {
				
	             //组织门限申请证书请求
				entGetter = new EnterpriseCertCallback(applier,
						pinType, entApplyCallBack);
				userGetter = userApplyCallBack;
			} else if (userApplyCallBack != null) {

				//个人门限申请证书请求
				userGetter = new DismissDialogCallback(applier, pinType,
						userApplyCallBack);
				entGetter = entApplyCallBack;
			} else {
				return;
			}
			
			// pinType goes into the certLabel position, the PIN from pinResult into the pin
			// position, and the random value into thresholdNo. The null update callback selects
			// the apply path of applyThresholdCert.
			applier.applyThresholdCert(pinType, pin, tmpPublicKey, entGetter, userGetter, null);

	}

	/**
	 * 更新证书
	 * 
	 */
	public static void updateCertPublicKey(CertApplier applier, final String graphicCode, final String uuid,
			final String oldCertId, final String signCert, final UpdateCertCallBack callback) {

		ApiHelper.logInfo("-------publicKey-------->", signCert + "...");

		// Sends a renewal request with mode "extend", built from the applier's certId, keyUsage,
		// certApplyNo, authCode, accessToken and appName. These fields are read now.
		// CertSaveNetCallBack receives graphicCode, uuid and oldCertId for the save that follows.
		applier.netClient.requestRenewalCertificate(applier.certId, signCert, applier.keyUsage, applier.certApplyNo,
				applier.authCode, "extend", applier.accessToken, applier.appName, new CertSaveNetCallBack(applier,
						graphicCode, uuid, oldCertId, callback));
	}

	/**
	 * 重新申请证书
	 * 
	 */
	public static void reApplyEnterpriseCert(CertApplier applier, final String graphicCode, final String oldCertId,
			final String uuid, String signCert, String requestID, final ReApplyEnterpriseCertCallBack callback) {

		// Reissue request for an enterprise certificate. The applier's enterprise, certApplyNo,
		// authCode, accessToken, appName and containerName go with the given signCert and the
		// "extend" mode. EnterpriseCertReapplyCallback carries uuid, oldCertId and requestID
		// forward.
		applier.netClient.requestEntCertificate(graphicCode, signCert, applier.certApplyNo, applier.authCode,
				applier.enterprise, applier.accessToken, applier.appName, applier.containerName, "extend",
				new EnterpriseCertReapplyCallback(applier, uuid, oldCertId,
						requestID, callback));
	}

	/**
	 * 重新申请证书
	 * 
	 */
	public static void reApplyUserCert(CertApplier applier, final String graphicCode, final String oldCertId,
			final String uuid, String signCert, String requestID, final ReApplyUserCertCallBack callback) {
		// Same request as reApplyEnterpriseCert, but with applier.user. submitReapply calls it
		// with the built P10 as signCert and the Base64 public key as requestID.
		applier.netClient.requestUserCertificate(graphicCode, signCert, applier.certApplyNo, applier.authCode,
				applier.user, applier.accessToken, applier.appName, applier.containerName, "extend",
				new UserCertReapplyCallback(applier, uuid, oldCertId,
						requestID, callback));
	}

    /**
     * 该函数生成csr，直接调用Service层的CSR应用
     *
     * @param userResult       生成个人CSR之后的回调函数
     * @param enterpriseResult 生成企业CSR之后的回调函数
     */
    public static void generateCsr(CertApplier applier, String userName, String certID,
                                   String certMode, String certServer, byte[] pin, Integer retryCount,
                                   GenUserCSRCallBack userResult, GenEnterpriseCSRCallBack enterpriseResult) {


        // The algorithm name and code both come from applier.algorithm. For the threshold
        // algorithm, the code is replaced by a fixed value before buildP10.
        String asyAlgName = ApiHelper.getAsyAlgName(applier.algorithm);
        int algType = ApiHelper.getAsyAlgCode(applier.algorithm);
        // 门限算法使用固定的算法标识
        if ("THRESHOLD".equals(asyAlgName)) {
            algType = 131328;
        }
        // buildP10 works on the current containerHandle, with certID in its second position. An
        // empty result counts as a CSR generation failure.
        String csr = applier.certParser.buildP10(applier.containerHandle, certID, 2, pin, retryCount, userName, algType, 0);

        // On failure, csrResult goes to every non-null callback and the failure is logged with
        // result 2. The caller must have created csrResult.
        if (ApiHelper.isEmpty(csr)) {
            applier.csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.code);
            applier.csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.description);
            if (userResult != null) {
                userResult.genUserCSRCallBack(applier.csrResult);
            }
            if (enterpriseResult != null) {
                enterpriseResult.genEnterpriseCSRCallBack(applier.csrResult);
            }
            ApiHelper.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage, 2, ResultCode.SAR_CSR_GEN_FAILED.code + "", ResultCode.SAR_CSR_GEN_FAILED.description);
        }
        else {
            // The application number comes from the stored app record and is returned with the
            // CSR. A missing record throws NullPointerException here.
            String applicationNo = applier.containerStore.queryAppInfo(applier.appName).getApplicationNo();
            ApiHelper.logInfo("------\u83b7\u53d6\u6570\u636e\u5e93\u4e2d\u7684\u5e94\u7528\u7f16\u53f7---->>", "\u5e94\u7528\u7f16\u53f7" + applicationNo);
            ApiHelper.logInfo("------\u751f\u6210\u7684CSR---->>", "\u8be5\u503c" + csr);

            applier.csrResult.setResultCode(ResultCode.SAR_OK.code);
            applier.csrResult.setResultDesc(ResultCode.SAR_OK.description);
            applier.csrResult.setCsr(csr);
            applier.csrResult.setApplicationNo(applicationNo);

            // For the threshold algorithm, the container record is reset to certificate number -1
            // with flag -1. certServer is stored in the slot that applyThresholdCert fills with
            // the threshold number.
            if ("THRESHOLD".equals(asyAlgName)) {
                applier.containerStore.updateContainerCertNo(applier.appName, applier.containerName, -1L, -1, certServer);
            }

            if (userResult != null) {
                ApiHelper.logInfo("---------->", "\u751f\u6210\u7528\u6237csr\u56de\u8c03");
                ApiHelper.logInfo("---genKeyPair--->>", "user:" + applier.user.toString());
                userResult.genUserCSRCallBack(applier.csrResult);
            }
            if (enterpriseResult != null) {
                enterpriseResult.genEnterpriseCSRCallBack(applier.csrResult);
            }

            // In "WTC" mode the certID argument is cached as the PIN unless firstPinFlag is set. A
            // set flag is only cleared, so the first CSR after setPin caches nothing.
            if ("WTC".equals(certMode)) {
                if (applier.firstPinFlag) {
                    applier.firstPinFlag = false;
                } else {
                    applier.containerStore.cachePin(applier.appName, certID);
                }
            }

            ApiHelper.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage, 1, ResultCode.SAR_OK.code + "", "\u6210\u529f");
        }
    }

    public static void updateCertInfo(CertApplier applier, boolean isUserCert,
                                      String pinMode, long certNo, String publicKey,
                                      int certChange, UpdateUserInfoCallBack userResult, UpdateEntInfoCallBack enterpriseResult) {
        // certChange 0 updates the subject information directly. Any other flag first renews the
        // key pair through updateCert with extraInfo as the PIN, and UserCertApplyCallback then
        // carries the remaining arguments into the information update.
        if (certChange == 0) {
            applier.updateCertInfo(isUserCert, pinMode, certNo, publicKey, userResult, enterpriseResult);
        } else {

            applier.updateCert(applier.extraInfo, pinMode, new UserCertApplyCallback(applier, isUserCert, pinMode,
                    certNo, publicKey, userResult, enterpriseResult));
        }
    }

    /**
     * 检查参数，并根据容器信息判断证书是否已经存在
     *
     * @param param
     * @return 容器不存在时返回null
     */
    public final ResultVo checkCertExists(Map<String, Object> param) {
        // algorithm2 is recomputed before anything else, so the field is refreshed even when
        // validation fails.
        algorithm2 = ApiHelper.getAsyAlgName(algorithm);
        // A validation failure is returned as it is, and the container is not checked.
        ResultVo resultVo = ApiHelper.validateParams(param);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.code) {
            ContainerInfo containerInfo = containerStore.queryContainerInfo(appName, containerName);
            ApiHelper.logInfo("----------containerInfo---------->", "\u5224\u65ad\u5bb9\u5668\u662f\u5426\u5b58\u5728" + containerInfo);
            // A missing container yields null instead of a result. reApplyCert treats null as the
            // case where a new container must be created.
            if (containerInfo == null) {
                resultVo = null;
            } else if (containerInfo.getIsCertExist() == 1) {
                // isCertExist 1 means a certificate is already stored. Any other value, including
                // 0, gives SAR_CERT_NOT_EXIST for an existing container.
                resultVo.setResultCode(ResultCode.SAR_CERT_EXIST.code);
                resultVo.setResultDesc(ResultCode.SAR_CERT_EXIST.description);
            } else {
                resultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                resultVo.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);
            }
        }

        return resultVo;
    }


    /**
     * 获取证书的摘要
     *
     * @return
     */
    public String getCertSummary() {

        // stage 18 tags this export. exportCert(false) passes the same flag value that importCert
        // uses when it writes the exchange certificate.
        stage = 18;
        return exportCert(false);
    }

    /**
     * 获取证书基本信息
     *
     * @param certInfoType 取出证书信息的哪一项
     * @return
     */
    public String getCertInfo(int certInfoType) {

        // stage 19 is logged with every outcome except a validation failure.
        stage = 19;
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userInfoType", certInfoType);
        ResultVo resultVo = ApiHelper.validateParams(paramMap);
        ApiHelper.logInfo("------\u83b7\u53d6\u8bc1\u4e66\u57fa\u672c\u4fe1\u606f--------->", resultVo.getResultCode() + "");
        if (resultVo.getResultCode() == ResultCode.SAR_OK.code) {
            // The local record, not the device, decides whether a certificate exists. Without a
            // record the call returns null with SAR_CERT_NOT_EXIST.
            boolean certExist = containerStore.hasCertExist(appName, containerName);
            ApiHelper.logInfo("\u5224\u65ad\u5bb9\u5668\u3001\u8bc1\u4e66\u751f\u6210\u6807\u8bc6", "\u8fd4\u56de\u7684\u7ed3\u679c" + certExist);
            if (certExist) {
                byte[] buffer = new byte[2048];
                // bufferLen is given as 210, and that many bytes are copied into cert and parsed
                // below, out of the 2048-byte buffer.
                Integer bufferLen = 210;

                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u57fa\u672c\u4fe1\u606f--->>>", "---\u5bb9\u5668\u53e5\u67c4--->>>" + containerHandle);
                //按私钥格式导出证书数据


                int rv = certExporter.exportCertificate(containerHandle, true, buffer, bufferLen);
                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u57fa\u672c\u4fe1\u606f--->>>", "----\u5bfc\u51fa\u8bc1\u4e66--->>>" + rv);

                String base64Cert = ApiHelper.base64EncodePrefix(buffer, bufferLen);
                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u4fe1\u606f--->>>", "----\u8bc1\u4e66base64-->>>" + base64Cert);
                // A nonzero device code returns null with SAR_CERT_EXPORT_FAILED. The Base64
                // logging above runs whatever code came back.
                if (rv == 0) {
                    CertInfo certInfo = null;

                    byte[] cert = new byte[bufferLen];
                    System.arraycopy(buffer, 0, cert, 0, bufferLen);
                    certInfo = certParser.parseCert(cert);

                    if (certInfo != null) {

                        ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u57fa\u672c\u4fe1\u606f--->>>", "----\u89e3\u6790\u8bc1\u4e66--->>>" + certInfo.getSerial());
                        // SAR_OK is recorded and logged before the switch. A certInfoType with no
                        // case, such as 17 or anything above 19, falls to default and returns null
                        // with SAR_OK already recorded.
                        ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;
                        // The result code is logged in base 16 here, while getExtensionByOid logs
                        // its codes in base 10.
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 1,
                                Integer.toString(ResultCode.SAR_OK.code, 16),
                                ResultCode.SAR_OK.description);
                        CertDN issueDn = certInfo.getIssuer();
                        CertDN subjectDn = certInfo.getSubject();
                        // Types 1 to 3 and 11 to 12 read certificate fields, 4 to 10 read the
                        // issuer DN, and 13 to 19 read the subject DN. A null DN gives an empty
                        // string instead of null. Type 4 reads the issuer's getCN and type 8 its
                        // getCommonName.
                        switch (certInfoType) {
                            case 1:
                                return certInfo.getVersion();
                            case 2:
                                return certInfo.getSubjectCN();
                            case 3:
                                return certInfo.getSerial();
                            case 4:
                                return issueDn == null ? "" : certInfo.getIssuer().getCN();
                            case 5:
                                return issueDn == null ? "" : certInfo.getIssuer().getOrg();
                            case 6:
                                return issueDn == null ? "" : certInfo.getIssuer().getOU();
                            case 7:
                                return issueDn == null ? "" : certInfo.getIssuer().getS();
                            case 8:
                                return issueDn == null ? "" : certInfo.getIssuer().getCommonName();
                            case 9:
                                return issueDn == null ? "" : certInfo.getIssuer().getL();
                            case 10:
                                return issueDn == null ? "" : certInfo.getIssuer().getEmail();
                            case 11:
                                return certInfo.getStartDate();
                            case 12:
                                return certInfo.getEndDate();
                            case 13:
                                return subjectDn == null ? "" : subjectDn.getCN();
                            case 14:
                                return subjectDn == null ? "" : subjectDn.getOrg();
                            case 15:
                                return subjectDn == null ? "" : subjectDn.getOU();
                            case 16:
                                return subjectDn == null ? "" : subjectDn.getS();
                            case 18:
                                return subjectDn == null ? "" : subjectDn.getL();
                            case 19:
                                return subjectDn == null ? "" : subjectDn.getEmail();
                            default:
                                return null;
                        }
                    } else {
                        ApiHelper.lastResultCode = ResultCode.SAR_CERT_INFO_GET_FAILED.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_CERT_INFO_GET_FAILED.description;
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                                Integer.toString(
                                        ResultCode.SAR_CERT_INFO_GET_FAILED.code,
                                        16),
                                ResultCode.SAR_CERT_INFO_GET_FAILED.description);
                        return null;
                    }

                } else {
                    ApiHelper.lastResultCode = ResultCode.SAR_CERT_EXPORT_FAILED.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_CERT_EXPORT_FAILED.description;
                    ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                            Integer.toString(
                                    ResultCode.SAR_CERT_EXPORT_FAILED.code,
                                    16),
                            ResultCode.SAR_CERT_EXPORT_FAILED.description);
                    return null;
                }

            } else {
                ApiHelper.lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST.description;
                ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                        Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code, 16),
                        ResultCode.SAR_CERT_NOT_EXIST.description);
                return null;
            }

        } else {
            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
            return null;
        }
    }

    /**
     * 拼接证书主题项，个人信息优先于企业信息
     *
     * @param user 个人信息
     * @param ent  企业信息
     * @return
     */
    public final String buildSubjectDn(User user, Enterprise ent) {
        // Builds a list of name,value pairs, each ended by a semicolon. For a user named A with
        // org X and nothing else set, the result is
        // commonName,A;organizationName,X;countryName,CN; because the country defaults to CN when
        // empty. The user branch lists unit, org, city, province and country. The enterprise
        // branch lists city, contact unit, contact org, province and country.
        String strInfo = "";
        String label = "";
        if (user != null) {
            strInfo += "commonName," + user.getUserName() + ";";
            if (!ApiHelper.isEmpty(user.getUnit())) {
                strInfo += "organizationalUnitName," + user.getUnit() + ";";
            }
            if (!ApiHelper.isEmpty(user.getOrg())) {
                strInfo += "organizationName," + user.getOrg() + ";";
            }
            if (!ApiHelper.isEmpty(user.getCity())) {
                strInfo += "localityName," + user.getCity() + ";";
            }
            if (!ApiHelper.isEmpty(user.getProvince())) {
                strInfo += "stateOrProvinceName," + user.getProvince() + ";";
            }
            if (!ApiHelper.isEmpty(user.getCountry())) {
                strInfo += "countryName," + user.getCountry() + ";";
            } else {
                strInfo += "countryName," + "CN" + ";";
            }
            label = "-------\u4e2a\u4eba\u4e3b\u9898\u9879-------->";
        } else if (ent != null) {
            strInfo += "commonName," + ent.getEntName() + ";";
            if (!ApiHelper.isEmpty(ent.getCity())) {
                strInfo += "localityName," + ent.getCity() + ";";
            }
            if (!ApiHelper.isEmpty(ent.getContactUnit())) {
                strInfo += "organizationalUnitName," + ent.getContactUnit() + ";";
            }
            if (!ApiHelper.isEmpty(ent.getContactOrg())) {
                strInfo += "organizationName," + ent.getContactOrg() + ";";
            }
            if (!ApiHelper.isEmpty(ent.getProvince())) {
                strInfo += "stateOrProvinceName," + ent.getProvince() + ";";
            }
            if (!ApiHelper.isEmpty(ent.getCountry())) {
                strInfo += "countryName," + ent.getCountry() + ";";
            } else {
                strInfo += "countryName," + "CN" + ";";
            }
            label = "-------\u4f01\u4e1a\u4e3b\u9898\u9879-------->";
        } else {
            // With neither a user nor an enterprise, the empty string is returned without logging.
            return strInfo;
        }

        ApiHelper.logInfo(label, strInfo);
        return strInfo;
    }

    /**
     * 根据OID, 返回证书中特定的扩展信息
     *
     * @param oid 特定oid
     * @return
     */
    public String getExtensionByOid(String oid) {

        // stage 20. Unlike getCertInfo, this method passes the whole 2048-byte buffer and the
        // preset length of 381 to getCertExtension without copying.
        stage = 20;
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("oid", oid);
        ResultVo resultVo = ApiHelper.validateParams(paramMap);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.code) {
            if (containerStore.hasCertExist(appName, containerName)) {
                byte[] buffer = new byte[2048];
                Integer bufferLen = 381;

                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u9879\u4fe1\u606f--->>>", "---\u5bb9\u5668\u53e5\u67c4--->>>" + containerHandle);
                //按私钥格式导出证书数据
                int rv = certExporter.exportCertificate(containerHandle, true, buffer, bufferLen);
                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u4fe1\u606f--->>>", "----\u5bfc\u51fa\u8bc1\u4e66--->>>" + rv);

                String base64Cert = ApiHelper.base64EncodePrefix(buffer, bufferLen);
                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u4fe1\u606f--->>>", "----\u8bc1\u4e66base64-->>>" + base64Cert);
                // A device failure here is reported as SAR_CERT_EXT_INFO_GET_FAILED, not as the
                // export-failure code that getCertInfo uses.
                if (rv == 0) {


                    String info = certParser.getCertExtension(buffer, bufferLen, oid);
                    ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u4fe1\u606f--->>>", "----\u83b7\u53d6\u6269\u5c55\u4fe1\u606f--->>>" + rv);
                    // An empty or null extension text counts as a failure. A found extension is
                    // returned with SAR_OK recorded.
                    if (ApiHelper.isEmpty(info)) {
                        ApiHelper.lastResultCode = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.description;
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                                Integer.toString(
                                        ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.code),
                                ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.description);
                        System.out.println("-----testGetCertInfoByOid--->>1");

                        return null;
                    } else {
                        ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 1,
                                Integer.toString(ResultCode.SAR_OK.code),
                                ResultCode.SAR_OK.description);
                        return info;
                    }

                } else {
                    ApiHelper.lastResultCode = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.description;
                    ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                            Integer.toString(ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.code),
                            ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.description);
                    System.out.println("-----testGetCertInfoByOid--->>2");
                    return null;
                }

            } else {
                ApiHelper.lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST.description;
                ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                        Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code),
                        ResultCode.SAR_CERT_NOT_EXIST.description);
                System.out.println("-----testGetCertInfoByOid--->>3");
                return null;
            }

        } else {

            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
            return null;
        }

    }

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
		// The export length is given as 2048 - 1697, which is 351. The first pulCertLen bytes of
		// the 2048-byte buffer are encoded.
		Integer pulCertLen = 2048 - 1697; /* 导出证书 输入参数 */
		// 1.获得容器信息，查看是否有证书存在
		ApiHelper.logInfo("---------加密证书流程----------->", "进入加密证书流程");
		// The local record is checked first. A device that still holds a certificate but has no
		// record reports SAR_CERT_NOT_EXIST.
		boolean hasCert = containerStore.hasCertExist(appName,
				containerName);
		ApiHelper.logInfo("---------加密证书流程----------->", "加密证书流程" + hasCert);
		// 如果没有证书返回证书不存在
		if (!hasCert) {
			ApiHelper.lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
			ApiHelper.lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST
					.description;

			// 上传日志资源
			ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
					ResultCode.SAR_CERT_NOT_EXIST.code + "",
					ResultCode.SAR_CERT_NOT_EXIST.description);
			return null;
		}
		// boo goes straight to the device. importCert writes the signing certificate with true and
		// the exchange certificate with false.
		int lResult = certExporter.exportCertificate(containerHandle, boo,
				pbCert, pulCertLen);

		ApiHelper.logInfo("---------加密证书流程----------->", "导出证书结果码--- >>"
				+ lResult);
		if (lResult == PinResultCode.SAR_OK.code) {
			// 变base64
			resultBase64Str = ApiHelper.base64EncodePrefix(pbCert, pulCertLen);
			ApiHelper.logInfo("---------加密证书流程----------->", "导出证书--- >>"
					+ resultBase64Str);

			// A null encoding is reported as SAR_UNKNOWN_ERR, and that null is still returned
			// below. Callers can only tell it apart from the other failures through
			// lastResultCode.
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
			// Any nonzero device code is reported as SAR_CERT_NOT_FOUNT, which is separate from
			// the missing-record case above.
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
		// Asks the server to extend certId by month months, using certApplyNo, authCode,
		// accessToken and appName with mode "extend". On success the returned certificates are
		// imported and the container record is updated. On a failed request or a failed import,
		// the change flag is set to 1; delayCert reads that as an unfinished extension and takes
		// the recovery query next time. applyResult must already exist, as delayCert ensures,
		// because the failure path writes into it.
		netClient.requestCertExtension(certId, month, certApplyNo,
				authCode, "extend", accessToken, appName,
				new NetResultCallBack() {

					@Override
					public void getSuccessResult(NetResultVo netResultVo) {

						// Decode errors are only printed. A bad certificate text therefore leaves
						// privateKeyData and encCert with their previous values, and the import
						// below goes on with them. privateKeyData receives the signing
						// certificate.
						try {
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

						// The new certificate number replaces certId before the import. A
						// non-numeric value throws NumberFormatException inside the callback.
						certId = Long.parseLong(netResultVo.getCertNo());

						ApiHelper.lastResultCode = ResultCode.SAR_OK.code;

						// 调用导入证书接口
						String certType = "signleCert";
						// These exact texts are what importCert matches. doubleCert decides which
						// certificates are imported.
						if (doubleCert) {
							certType = "doubleCert";
						}

						// Because pin and pinType are empty, saveImportedCert caches no PIN here.
						// It still clears firstPinFlag if that flag was set.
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

											// After a successful import, the record gets the new
											// certId with exist flag 1, and the change flag
											// returns to 0, meaning no unfinished operation.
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
											// A failed import is reported as an extension failure,
											// whatever code importCert left in ApiHelper.
											applyCertResultVo
													.setResultCode(ResultCode.SAR_CERT_DELAY_FAILED
															.code);
											applyCertResultVo
													.setResultDesc(ResultCode.SAR_CERT_DELAY_FAILED
															.description);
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
										// The caller's callback runs once in both outcomes of the
										// import.
										callback.delayCertCallBack(applyCertResultVo);
									}
								});
					}

					@Override
					public void getFailureResult(NetResultVo netResultVo) {
						ResultVo resultVo = NetResultCode
								.toResultVo(netResultVo);
						applyResult.setResultCode(resultVo.getResultCode());
						applyResult.setResultDesc(resultVo.getResultDesc());

						// extraInfo, which other flows read as the PIN, is overwritten here with
						// the decimal result code.
						extraInfo = resultVo.getResultCode() + "";
						resultDesc = resultVo.getResultDesc();

						//延期失败，更新数据库中证书变更标识为1
						ApiHelper.logInfo("---保存标识---->>",
								"结果"+containerStore.updateContainerCertChangeFlag(appName,
										containerName,
										1));

						// The failure callback receives the shared applyResult object, so later
						// writes to that field change what the caller holds.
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
		// A fresh applyResult is created first, because extendCert's failure callback and every
		// early return write into it. stage 10 tags every log entry of this flow.
		applyResult = new ApplyCertResultVo();
		stage=10;
		ApiHelper.logInfo("--------如参日期------->>", "..."+month);
		// 参数校验
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("month", month);
		params.put("delayCertCallBack", callback);

		ResultVo delayCheckResult = ApiHelper.validateParams(params); // 校验

		ApiHelper.logInfo("--------校验参数结果------->>", "..."+delayCheckResult.getResultDesc());

		// Any validation failure is reported as SAR_IN_DATA_ERR whatever code the validator
		// returned, and nothing is logged.
		if (delayCheckResult.getResultCode() != ResultCode.SAR_OK.code) {
			applyResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
			applyResult
					.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
			callback.delayCertCallBack(applyResult);
			return;
		}
		// keyUsage carries the month count into later requests.
		keyUsage = month;

		// 判断算法类型
		algorithm2 = ApiHelper.getAsyAlgName(algorithm);
		// Maps the algorithm name to algType: RSA 1, SM2 2, THRESHOLD 3. Any other name leaves
		// algType as it was.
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
		// queryContainerInfo runs after hasCertExist, so a record is expected here. Both certId
		// and the change flag come from it.
		certId = containerInfo.getCertNo();
		int certChange = containerInfo.getCertChangeFlag();
		ApiHelper
				.logInfo("------certChange------>", "证书变更标识" + certChange);
		ApiHelper.logInfo("------isDouble------>", "单双证书标识" + doubleCert);

		// Flag 0 extends directly. Flag 1 resumes an unfinished extension by querying the issued
		// certificate, with SignCertCallback and CertRetryCallback carrying the month and callback
		// forward. Flag 2 and any other value are refused with the matching unfinished-operation
		// code.
		if (certChange == 0) {// 证书变更成功
			extendCert(month, callback);
		} else if (certChange == 1) {// 延期操作未完成，调用申请恢复证书接口（延期模式）
			// 网络请求申请恢复证书结果回调
			CertRetryCallback certRetryCallback = new CertRetryCallback(this,
					month, callback);

			/* 请求CA服务器申请证书 */
			final ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
			// The application number identifies the app in the certificate query. A missing app
			// record throws NullPointerException here.
			String applicationNo = containerStore.queryAppInfo(appName).getApplicationNo();
			ApiHelper
					.logInfo("---申请个人证书--->>>", "应用编号" + applicationNo);
			netClient
					.queryCertificate(authCode, applicationNo, containerName,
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
					ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.code + "",
					ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.description);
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
		// Unlike delayCert, the network check comes before validation, and the validator's own
		// code is passed through.
		applyResult = new ApplyCertResultVo();
		algorithm2 = ApiHelper.getAsyAlgName(algorithm);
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
		// keyUsage stores the month count for the renewal request built later.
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
		// This local isDouble is only logged. The isDouble field is left unchanged.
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
			long certNo = certId;
			// Only the two markers are logged in clear text. A real PIN appears as asterisks.
			ApiHelper
					.logInfo("------pin------>", "判断模式"
							+ (pin.equals("WTC") || pin.equals("WTNC") ? pin : "***"));
			//缓存口令模式
			if(pin.equals("WTC")){
				ApiHelper
						.logInfo("------pin------>", "进入缓存pin模式");
				// In "WTC" mode the cached-PIN check runs asynchronously, and PinCheckCertUpdate
				// carries month, certNo and certChange into the next step. The method returns
				// without doing anything else.
				PinCheckCertUpdate pinCheckCertUpdate = new PinCheckCertUpdate(this,callback, month, null, null, certNo, certChange);
				pinHandler.checkPin(pinCheckCertUpdate);
				return;
			}
			if(pin.equals("WTNC")){
				PinCheckCertUpdateV2 pinCheckCertUpdate = new PinCheckCertUpdateV2(this,callback, month, null, null, certNo, certChange);
				pinHandler.checkPinInteractive(pinCheckCertUpdate);
				return;
			}
			// Any other value is verified synchronously as the PIN. setPin is the verified form
			// that later steps use.
			PinResultVo pinResultVo = pinHandler.verifyPin(pin,
					0);
			int resultCode = pinResultVo.getResultCode();
			String setPin = pinResultVo.getSetPin();
			if (resultCode == ResultCode.SAR_OK.code) {
				// 更新证书
				if (certChange == 0) {
					// With flag 0 this calls the (String, String, UpdateCertCallBack) overload
					// with no label. That overload generates a new key pair or runs the threshold
					// flow.
					updateCert(setPin, null, callback);
				} else {
					ApplyUserCertCallBackImpl applyUserCertCallBack = new ApplyUserCertCallBackImpl(
							this, setPin, null, callback);
					// With flag 2 the issued certificate is first queried from the server.
					// ApplyUserCertCallBackImpl receives the result together with the PIN and the
					// callback.
					applyUserCert(setPin, (String) null, (ApplyUserCertCallBack) applyUserCertCallBack);
				}
			} else {
				// A failed PIN check is reported with the PIN step's own code and description, and
				// logged.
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

	/**
	 * Reports a new status for the stored signing certificate to the server. The certificate is
	 * exported and parsed to make sure it has a serial. The server call uses the container's
	 * certNo, or 1 when no record is found. For reported state 10, the container is also deleted
	 * from the device and its row removed from container_info. stage 15 tags the log entries.
	 */
	public void updateCertStatus( long certStatus,  String desc, UpdateCertStatusCallBack updateCertStatusCallBack) {
		stage = 15;
		final  ResultVo resultVo = new ResultVo();
		ApiHelper.logInfo("---------入参校验-------->", "...."+ certStatus);
		HashMap<String,Object> verifyPara = new HashMap<String, Object>();
		verifyPara.put("certStatus", certStatus);
		verifyPara.put("updateCertStatusCallBack", updateCertStatusCallBack);
		ResultVo checkResult = ApiHelper.validateParams(verifyPara);
		// A validation failure returns the validator's result without logging.
		if (checkResult.getResultCode() != ResultCode.SAR_OK.code) {
			updateCertStatusCallBack.updateCertStatusCallBack(checkResult);
		} else {

			//证书状态1、2分别对应上报状态20、30，其余为10
			int responseState = 10;
			if (certStatus == 1){
				responseState = 20;
			} else if (certStatus == 2) {
				responseState = 30;
			} else {
				responseState = 10;
			}
			boolean containerAndCertRet = containerStore.hasCertExist(appName, containerName);
			ApiHelper.logInfo("---------判断容器、证书结果-------->", "...."+ containerAndCertRet);
			if (!containerAndCertRet) {
				checkResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
				checkResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);
				updateCertStatusCallBack.updateCertStatusCallBack(checkResult);
				ApiHelper.addUserLog(appName, containerName, userName, stage, 2, Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code, 16), ResultCode.SAR_CERT_NOT_EXIST.description);
			} else {
				//导出签名证书
				byte key[] = new byte[2048];
				// dLen is given as 222. That many bytes are copied from the 2048-byte buffer and
				// parsed.
				Integer dLen = 222;
				int ret = certExporter.exportCertificate(containerHandle, true, key, dLen);
				ApiHelper.logInfo("-----------导出数字证书结果---------->", "..."+ ret);
				if (ret == 0 ) {
					byte[] certBytes = new byte[dLen];
					System.arraycopy(key, 0, certBytes, 0, dLen);
					ApiHelper.logInfo("--------导出的签名证书------------>", Arrays.toString(certBytes));
					CertInfo certInfo = certParser.parseCert(certBytes);
					ApiHelper.logInfo("-----------certInfo.getSerial---------->", "..."+ certInfo.getSerial());
					// An empty serial drops out of this block to the SAR_UNKNOWN_ERR report below,
					// and so does a nonzero export code.
					if (!ApiHelper.isEmpty(certInfo.getSerial())) {
						ContainerInfo containerInfo = containerStore.queryContainerInfo(appName, containerName);
						// Starts at 1 so the request still carries a number when the record is
						// missing.
						long certNo = 1;
						if (containerInfo != null) {
							certNo = containerInfo.getCertNo();
						}
						ApiHelper.logInfo("----------证书编号----------->", "....."+ certNo);
						// A final copy of the mapped state for the anonymous callback.
						final int doubleState = responseState;
						//向服务器上报证书状态，状态为10时还需删除容器及其数据库记录
						netClient.queryCertStatus(containerName, appName, accessToken, certNo, certApplyNo, authCode, responseState, new NetResultCallBack() {

							@Override
							public void getSuccessResult(NetResultVo netResult) {
								// Only state 10 removes anything. The device container goes first,
								// and the database row is deleted only after the device call
								// returned 0.
								if (doubleState == 10) { 
									int delRes = certExporter.deleteContainer(appHandle, containerName);
									if (delRes == 0) {
										ApplicationDao applicationDao = containerStore;
										String appName = CertApplier.this.appName;
										String containerName = CertApplier.this.containerName;
										MkeyDatabase store = applicationDao.database;
										// The delete runs inside a transaction while holding the
										// database object's monitor, so other code that
										// synchronizes on the same object cannot interleave.
										// delRes is reused for the deleted row count, which is
										// only logged.
										synchronized(store) {
											ApiHelper.logInfo("-----deleteContainerInfo------>>", "sql执行开始");
											store.dbHelper.getReadableDatabase().beginTransaction();
											try {
												delRes = store.dbHelper.getReadableDatabase().delete("container_info", "APP_NAME = ?   and CONTAINER_NAME = ? ", new String[] { appName, containerName });
												ApiHelper.logInfo("-----deleteContainerInfo------>>", "sql执行结束"+ delRes);
												store.dbHelper.getReadableDatabase().setTransactionSuccessful();
											} finally {
												store.dbHelper.getReadableDatabase().endTransaction();
											}
											// The readable database is closed after the
											// transaction, still inside the lock.
											if ((store.dbHelper.getReadableDatabase() != null ) || (store.dbHelper.getReadableDatabase().isOpen())) {
												store.dbHelper.getReadableDatabase().close();
											}
										}
										ApiHelper.logInfo("-----删除数据库结果----->>", "..."+delRes);	
										resultVo.setResultCode(ResultCode.SAR_OK.code);
										resultVo.setResultDesc(ResultCode.SAR_OK.description);
										updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
									} else {
										// A failed device delete reports SAR_UNKNOWN_ERR and
										// returns before the success log entry. The database row
										// is not touched in that case.
										resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
										resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
										updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
										ApiHelper.addUserLog(appName, containerName, userName, stage, 2, Integer.toString(ResultCode.SAR_UNKNOWN_ERR.code, 16), ResultCode.SAR_UNKNOWN_ERR.description);
										return;
									}
								} else {
									resultVo.setResultCode(ResultCode.SAR_OK.code);
									resultVo.setResultDesc(ResultCode.SAR_OK.description);
									updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
	
								}
								// Written after either branch unless the delete failed, so a successful report is logged
								// whatever the status.
								ApiHelper.addUserLog(appName, containerName, userName, stage, 1, Integer.toString(ResultCode.SAR_OK.code, 16), ResultCode.SAR_OK.description);
							}

							@Override
							public void getFailureResult(NetResultVo netResultVo) {
								ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
								logResultCode = resultVo.getResultCode()+"";
								logResultDesc = resultVo.getResultDesc();
								updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
								//添加日志数据库
								ApiHelper.addUserLog(appName, containerName, userName, stage, 2, logResultCode, logResultDesc);
							}
						});
						return ;
					} 
				} 
				// Reached when the export fails or the parsed serial is empty. Both are reported
				// as SAR_UNKNOWN_ERR.
				resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
				resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
				updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
				//添加日志数据库
				ApiHelper.addUserLog(appName, containerName, userName, stage, 2, Integer.toString(ResultCode.SAR_UNKNOWN_ERR.code, 16), ResultCode.SAR_UNKNOWN_ERR.description);
			}
		}
	}
	
	/**
	 * Runs a phone white-list check in four asynchronous steps: the phone screen, sendSms, the
	 * verification-code screen and verifySms. Only a check mark of "00" counts as success and
	 * closes the activity. Any other mark gives SAR_USER_ID_ILLEGAL, and either network failure is
	 * converted with NetResultCode.toResultVo. The callback is stored in a static field of
	 * CheckWhiteListActivity, so a later call replaces an earlier one.
	 */
	public void checkWhiteList(final Context context,final CheckWhiteListCallBack checkWhiteListCallBack) {

		WhiteListInfo phoneinfo = new WhiteListInfo();
		CheckWhiteListActivity.checkWhiteListCallBack = checkWhiteListCallBack;
		//显示输入手机号界面
		phoneVerifier.startWhiteListCheck(context, new WhiteListPhoneCallBack(){

			@Override
			public void whiteListPhoneCallBack(final Context context, WhiteListInfo whiteListInfo) {
				//开始验证码倒计时
				CheckWhiteListActivity.startCountDown();
				// The phone number is captured for both the send request and the verify request.
				// authCode identifies the business flow in each.
				final String phone = whiteListInfo.getPhone();
				netClient.sendSms(authCode,phone, new NetResultCallBack() {

					@Override
					public void getSuccessResult(NetResultVo netResult) {
						//获取焦点
						CheckWhiteListActivity.edit_auth.setFocusableInTouchMode(true);
						CheckWhiteListActivity.edit_auth.setFocusable(true);
						CheckWhiteListActivity.edit_auth.requestFocus();
						//显示输入验证码界面
						phoneVerifier.showVerificationCode(context, new VertificationCodeBack() {

							@Override
							public void vertificationCodeBack(Context context, WhiteListInfo whiteListInfo) {
								final String auth = whiteListInfo.getAuth();
								netClient.verifySms(authCode, phone, auth, new NetResultCallBack() {

									@Override
									public void getSuccessResult(NetResultVo netResult) {
										ResultVo resultVo = new ResultVo();
										if (netResult.getCheckMark().equals("00")) {
											resultVo.setResultCode(ResultCode.SAR_OK.code);
											resultVo.setResultDesc(ResultCode.SAR_OK.description);
											CheckWhiteListActivity.closeActivity();
										} else {
											resultVo.setResultCode(ResultCode.SAR_USER_ID_ILLEGAL.code);
											resultVo.setResultDesc(ResultCode.SAR_USER_ID_ILLEGAL.description);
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
	 * Registers the business user with the server before generating a CSR. On success the app
	 * record is marked as uploaded with the returned application number, and generateCsr continues
	 * with isDouble false, which later creates a new container. pinType and extraInfo are
	 * forwarded by position as generateCsr's pin and strSymAlg. On failure, csrResult goes to the
	 * user callback when present, otherwise to the enterprise callback, which must then be
	 * non-null; csrResult must already exist.
	 */
	public final void genCsr(final AppInfo appInfo, final String pinType, final String extraInfo, final GenUserCSRCallBack userCallback,  final GenEnterpriseCSRCallBack enterpriseCallback) {

		ApiHelper.logInfo("-------businessUserName-------->", "businessUserName"+userName);
		ApiHelper.logInfo("-------busiNo-------->", "busiNo"+authCode);
		ApiHelper.logInfo("-------mkeyNo-------->", "mkeyNo"+accessToken);
		ApiHelper.logInfo("-------appName-------->", "appName"+appName);
		//上送业务用户基本信息
		netClient.registerApp(userName, authCode, accessToken, appName, new NetResultCallBack() {

			@Override
			public void getSuccessResult(NetResultVo netResult) {
				//标识上传成功
				String applicationNo =netResult.getApplicationNo();
				containerStore.updateAppInfoIsUpload(appName, 1, applicationNo);
				generateCsr(appInfo,false, pinType,extraInfo, userCallback,  enterpriseCallback);
			}

			@Override
			public void getFailureResult(NetResultVo netResult) {
				ResultVo resultVo = NetResultCode.toResultVo(netResult);
				csrResult.setResultCode(resultVo.getResultCode());
				csrResult.setResultDesc(resultVo.getResultDesc());
				if (userCallback != null) {
					userCallback.genUserCSRCallBack(csrResult);
				} else {
					enterpriseCallback.genEnterpriseCSRCallBack(csrResult);
				}
				ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultVo.getResultCode()+"", resultVo.getResultDesc());
			}
			
		});
		
		
	}

		/**
		 * Runs the PIN step for a reissue and hands its result to handleReapplyResult. extraInfo
		 * is forwarded as handleReapplyResult's pin, and reApplyFlag as isRenew, which becomes
		 * reapplyCert's isContainerExists. When no app PIN has been set yet, setPin runs first.
		 * Otherwise "WTNC" checks interactively, "WTC" uses the cached check, and any other value
		 * is verified directly as the PIN.
		 */
		public final void reApplyCert(final AppInfo appInfo, final String extraInfo, final String pinType,final boolean reApplyFlag, final ReApplyUserCertCallBack reApplyUserCallBack,final ReApplyEnterpriseCertCallBack reApplyEnterpriseCallBack) {

			final ApplyCertResultVo reapplyResult = new ApplyCertResultVo();
			ApiHelper.logInfo("--------------->", "进入补办流程"+ reApplyFlag);
			
			ApiHelper.logInfo("------------pinType-------->", ("WTNC".equals(pinType) || "WTC".equals(pinType) ? pinType : "***")+"...");
			AppInfo innerAppInfo = appInfo;
			// A null appInfo is loaded from the store by appName. If that record is missing too,
			// getIsPinSet throws NullPointerException.
			if (innerAppInfo == null ) {
				innerAppInfo = containerStore.queryAppInfo(appName);
			}
			if ( innerAppInfo.getIsPinSet() == 0) {//未设置pin码
				String changePinType = pinType;
				// The markers are replaced by null before setPin, so neither marker text is hashed
				// into a new PIN.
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
				if ("WTNC".equals(pinType)) {
					pinHandler.checkPinInteractive(new CheckPinResultCallBack() {
						@Override
						public void checkPinResultCallBack(Context context, PinResultVo result) {
							ApiHelper.logInfo("--------进入补办流程1------->", "Pin码校验成功");
							handleReapplyResult(extraInfo,pinType,reApplyFlag,result, reApplyUserCallBack,reApplyEnterpriseCallBack);
						}
					});
				} else if ("WTC".equals(pinType)) {
					pinHandler.checkPin(new CheckPinResultCallBack() {
						
						@Override
						public void checkPinResultCallBack(Context context, PinResultVo result) {
							ApiHelper.logInfo("--------进入补办流程2------->", "Pin码校验成功");
							handleReapplyResult(extraInfo,pinType,reApplyFlag,result, reApplyUserCallBack,reApplyEnterpriseCallBack);
						}
					});
				} else {
					// The direct path calls handleReapplyResult synchronously whatever the verify
					// result was; handleReapplyResult itself checks the code.
					PinResultVo result = pinHandler.verifyPin(pinType, 0);
					ApiHelper.logInfo("--------进入补办流程2------->", "Pin码校验成功");
					handleReapplyResult(extraInfo,pinType,reApplyFlag,result, reApplyUserCallBack,reApplyEnterpriseCallBack);
				}
			}
		}
		
		/**
		 * Registers the app, then ReApplyCertCallback continues the reissue with the app info,
		 * pinType, extraInfo, reapplyFlag and callbacks. Nothing else happens here.
		 */
		public final void reApplyCertWithPin(AppInfo appInfo,final String pinType, final boolean reapplyFlag,final String extraInfo, final ReApplyUserCertCallBack userCallback,final ReApplyEnterpriseCertCallBack enterpriseCallback) {
			ApiHelper.logInfo("-------businessUserName-------->", "businessUserName"+userName);
			ApiHelper.logInfo("-------busiNo-------->", "busiNo"+authCode);
			ApiHelper.logInfo("-------mkeyNo-------->", "mkeyNo"+accessToken);
			ApiHelper.logInfo("-------appName-------->", "appName"+appName);
			final AppInfo newAppInfo = appInfo;
			//上报用户信息
			netClient.registerApp(userName, authCode, accessToken,appName, new ReApplyCertCallback(this, newAppInfo,pinType,extraInfo,reapplyFlag,userCallback,enterpriseCallback));
		}

		//isExists 是否有容器
		public final void applyCertWithPin(AppInfo appInfo,final boolean isExists,final String pinType, final ApplyEnterpriseCertCallBack enterpriseCallback,final ApplyUserCertCallBack userCallback) {
			ApiHelper.logInfo("-------------------------->", "进入输入pin流程");
			ApiHelper.logInfo("------------pinType----------->", ("WTNC".equals(pinType) || "WTC".equals(pinType) ? pinType : "***"));
			ApiHelper.logInfo("------------isExists----------->", "是否有容器"+isExists);
			// Same PIN dispatch as reApplyCert. A null appInfo is loaded from the store. An unset
			// app PIN leads to setPin with the markers replaced by null. Otherwise the marker
			// chooses the interactive check, the cached check or a direct verify. Every path ends
			// in handlePinResult with isExists, which says whether the container record already
			// existed.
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
					pinHandler.checkPinInteractive(new CheckPinResultCallBack() {
						
						@Override
						public void checkPinResultCallBack(Context context, PinResultVo result) {
							handlePinResult(isExists,pinType,result,enterpriseCallback,userCallback);
						}
					});
				} else if ("WTC".equals(pinType)) {
					pinHandler.checkPin(new CheckPinResultCallBack() {
						
						@Override
						public void checkPinResultCallBack(Context context, PinResultVo result) {
							
							handlePinResult(isExists,pinType,result,enterpriseCallback,userCallback);
							
						}
					});
				} else {
					ApiHelper.logInfo("---------------进入输入pin流程-------------->", "进入传pin流程");
					PinResultVo result = pinHandler.verifyPin(pinType, 0);
					handlePinResult(isExists,pinType,result,enterpriseCallback,userCallback);
				}
			}
		}

		
		
		//校验pin码成功后，不存在容器时先生成容器
		public final void applyCertAfterPin(AppInfo appInfo,final boolean isExists,final String pinType,final ApplyUserCertCallBack userCallback,final ApplyEnterpriseCertCallBack enterpriseCallback) {
			// Wraps the continuation in one CheckPinResultCallBack so the four PIN paths below
			// share it. After a good PIN it either creates and opens a container and starts the
			// threshold request, or, when the container exists, first asks the server for an
			// issued certificate and starts a new request only when none exists.
			final AppInfo newAppInfo = appInfo;
			//验证Pin码回调
			final CheckPinResultCallBack checkPinResultCallBack = new CheckPinResultCallBack(){
				
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo result) {
					//验证Pin码是否正确
					if (result.getResultCode() != ResultCode.SAR_OK.code) {
						// A failed PIN check is reported to the enterprise callback when present,
						// otherwise to the user callback. applyResult must already exist.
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
						// Only the marker modes show the loading dialog. The callbacks passed on
						// are the caller's own, and nothing in this method dismisses the dialog.
						dialog.showRoundProcessDialogloading(CertApplier.this.context);
					}
					if (!isExists) {
						// The container is created under containerName with the current
						// containerHandle. A nonzero code ends the flow with
						// SAR_CERT_APPLY_FAILED.
						int containerHanleCb = certExporter.createContainer(appHandle, containerName,containerHandle);
						if (containerHanleCb != PinResultCode.SAR_OK.code) {
							applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
							applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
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
						// The record starts with no certificate and no import. It stores isDouble,
						// the 2 or 1 value from initApplyParams, and state as the key length.
						containerInfo.setAppName(appName);
						containerInfo.setContainerName(containerName);
						containerInfo.setIsDouble(isDouble);
						containerInfo.setAlgkeyLen(state);
						containerInfo.setIsCertExist(0);
						containerInfo.setIsCertImport(0);
						containerInfo.setCertApplyNo(certApplyNo);
						containerStore.insertContainerInfo(containerInfo);
						
						// The container is opened into a new handle object. containerHandle takes
						// that value only after a successful open.
						Long hander = 0xFCL;
						int keyHanleCb = certExporter.openContainer(appHandle, containerName,hander);
						if (keyHanleCb != PinResultCode.SAR_OK.code) {
							applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
							applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
							if (enterpriseCallback != null) {
								enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
								return;
							} else if (userCallback != null) {
								userCallback.applyUserCertCallBack(applyResult);
								return;
							}
						}
						containerHandle = hander;
						// With the container ready, the threshold request starts with the PIN
						// result from this check.
						CertApplier.applyCertRequest(CertApplier.this, pinType, result,enterpriseCallback, userCallback);
					} else {
						//已有容器时先尝试申请，证书不存在再走申请流程
						applyUserCert(result.getSetPin(), pinType, new ApplyUserCertCallBack() {
							
							@Override
							public void applyUserCertCallBack(ApplyCertResultVo applyCertResult) {
								// SAR_CERT_NOT_EXIST means no certificate has been issued yet, so
								// a new threshold request is made. Any other result goes to the
								// caller, to the user callback when no enterprise callback was
								// given.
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
				// When no app PIN exists, setPin runs first with the markers replaced by null, and
				// PinCallbackAdapter forwards its result into the callback above.
				setPin(("WTNC".equals(pinType) || "WTC".equals(pinType))  ? null : pinType, new PinCallbackAdapter(this,checkPinResultCallBack ));
			} else {
				if ("WTNC".equals(pinType)) {
					pinHandler.checkPinInteractive(new PinResultForwarder(this,checkPinResultCallBack ));
				} else if ("WTC".equals(pinType)) {
					pinHandler.checkPin(new PinCheckCallback2(this,checkPinResultCallBack ));
				} else {
					// A direct verify runs the continuation synchronously with this applier's
					// context.
					PinResultVo result = pinHandler.verifyPin(pinType, 0);
					checkPinResultCallBack.checkPinResultCallBack(context,result);
				}
			}
		}

    /**
     * 生成CSR
     */

    public final void generateCsr(AppInfo appInfo, final boolean isDouble, final String pin, final String strSymAlg,
                                  final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {
        // Shared PIN step for CSR generation. isDouble is passed on as generateCsrAfterPin's
        // isUser flag: prepareCsr sets it to true when a container record exists and false
        // otherwise, and true opens the existing container while false creates one first.
        // strSymAlg carries the marker or PIN, and pin carries the subject DN built by
        // generateUserCsr or generateEnterpriseCsr.
        AppInfo appInfoHolder;
        if (appInfo == null) {
            appInfoHolder = containerStore.queryAppInfo(appName);
        } else {
            appInfoHolder = appInfo;
        }

        // An unset app PIN leads to setPin. With a marker, setPin gets null and opens the PIN
        // dialog; otherwise the given value becomes the new PIN.
        if (appInfoHolder.getIsPinSet() == 0) {
            if ("WTNC".equals(strSymAlg) || "WTC".equals(strSymAlg)) {
                setPin(null, new SetPinResultCallBack() {
                    @Override public void setPinResultCallBack(Context context, PinResultVo vo) {
                        generateCsrAfterPin(isDouble, pin, strSymAlg, vo, userCallBack, enterpriseCallBack);
                    }
                });
            } else {
                setPin(strSymAlg, new SetPinResultCallBack() {
                    @Override public void setPinResultCallBack(Context context, PinResultVo vo) {
                        generateCsrAfterPin(isDouble, pin, strSymAlg, vo, userCallBack, enterpriseCallBack);
                    }
                });
            }
        } else {
            if ("WTNC".equals(strSymAlg)) {
                pinHandler.checkPinInteractive(new CheckPinResultCallBack() {
                    @Override public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                        generateCsrAfterPin(isDouble, pin, strSymAlg, pinResultVo, userCallBack, enterpriseCallBack);
                    }
                });
            } else if ("WTC".equals(strSymAlg)) {
                pinHandler.checkPin(new CheckPinResultCallBack() {
                    @Override public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                        generateCsrAfterPin(isDouble, pin, strSymAlg, pinResultVo, userCallBack, enterpriseCallBack);
                    }
                });
            } else {
                // Direct verification continues synchronously on the calling thread.
                PinResultVo pinResultVo = pinHandler.verifyPin(strSymAlg, 0);
                generateCsrAfterPin(isDouble, pin, strSymAlg, pinResultVo, userCallBack, enterpriseCallBack);
            }
        }
    }

    /**
     * 申请企业证书
     * 
     * @param enterprise
     * 企业信息大对象
     * @param months
     * 申请证书的使用期限
     */
    public void applyEnterpriseCert(Enterprise enterprise, int months, String legalName,
                                    ApplyEnterpriseCertCallBack enterpriseCallBack) {

        // Months go into keyUsage and stage 8 tags the logs. The enterprise field is set and the
        // user field cleared, so later steps that check the user first see only the enterprise.
        this.keyUsage = months;
        stage = 8;

        this.enterprise = enterprise;
        this.user = null;

        // The "WTNC" marker means the PIN is asked for interactively.
        applyCert(enterprise, null, "WTNC", enterpriseCallBack, null);
    }

    /**
     * 申请证书
     */
    public final void applyCert(Enterprise enterprise, User user, final String pin,
                                ApplyEnterpriseCertCallBack enterpriseCallBack, ApplyUserCertCallBack userCallBack) {
        // A fresh applyResult is created for the whole application, and the callbacks of later
        // steps write into this object.
        applyResult = new ApplyCertResultVo();
        ApiHelper.logInfo("获取签名类实例certApplyNO:", certApplyNo + "初始化通过");
        ApiHelper.logInfo("获取签名类实例应用句柄值:", appHandle + "初始化通过");
        ApiHelper.logInfo("获取签名类实例userCN:", caName + "初始化通过");
        ApiHelper.logInfo("获取签名类实例algorithm:", algorithm + "初始化通过");
        // 容器名由certApplyNo、caName和algorithm生成
        containerName = MKeyManager.hashString(certApplyNo + caName + algorithm, (Long) null);

        // containerName now holds the hash computed just above, which replaces the name from
        // initApplyParams. With certApplyNo N1, caName CA and algorithm SM2, the hashed text is
        // N1CASM2, and a null field contributes the text null.
        ApiHelper.logInfo("---------->", "进入申请证书流程，容器名：" + containerName);

        ApiHelper.logInfo("---------->", "进入申请证书流程");

        ApiHelper.logInfo("----pin------>", "******");

        // Without a network, the timeout result reaches a callback only when exactly one of
        // enterprise and user is set.
        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            if (enterprise != null && user == null) {

                enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
            } else if (enterprise == null && user != null) {

                userCallBack.applyUserCertCallBack(applyResult);
            }
            return;
        }

        boolean flag = true;

        algorithm2 = ApiHelper.getAsyAlgName(algorithm);

        if (enterprise != null && user == null) {

            // The month count is validated under the key month, together with the enterprise, PIN
            // and callback.
            int costDays = keyUsage;

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ent", enterprise);
            map.put("month", costDays);
            map.put("pin", pin);
            map.put("applyEnterpriseCertCallBack", enterpriseCallBack);
            ResultVo result = ApiHelper.validateParams(map);
            ApiHelper.logInfo("---申请企业证书--参数检验->>", "---code:" + result.getResultCode() + "---desc:"
                                                    + result.getResultDesc());
            if (ResultCode.SAR_OK.code != result.getResultCode()) {

                applyResult = new ApplyCertResultVo();
                applyResult.setResultCode(result.getResultCode());
                applyResult.setResultDesc(result.getResultDesc());

                enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                flag = false;
            }
        } else if (enterprise == null && user != null) {

            ApiHelper.logInfo("---------->", "进入校验参数流程");
            // checkApplyParams reports a validation failure to userCallBack itself and returns
            // false.
            flag = checkApplyParams(user, keyUsage, pin, userCallBack);
        } else {

            // When both or neither applicant is given, validation runs with a null PIN and a null
            // callback.
            flag = checkApplyParams(user, keyUsage, null, null);
        }

        // In each branch the marker checks forward the same value as the non-empty check, so each
        // chain comes down to passing a non-empty pin on unchanged. An empty pin, or an algorithm
        // name other than RSA, SM2 or THRESHOLD, ends the call with no callback. RSA and SM2 go
        // through applyCert2, and THRESHOLD goes through applyThresholdCert with algType 3.
        if (flag) {

            if (enterprise != null && user == null) {

                if ("RSA".equals(algorithm2)) {
                    if ("WTNC".equals(pin)) {
                        applyCert2(enterprise, null, "WTNC", enterpriseCallBack, null);
                    } else if ("WTC".equals(pin)) {
                        applyCert2(enterprise, null, "WTC", enterpriseCallBack, null);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyCert2(enterprise, null, pin, enterpriseCallBack, null);
                    }
                } else if ("SM2".equals(algorithm2)) {
                    if ("WTNC".equals(pin)) {
                        applyCert2(enterprise, null, "WTNC", enterpriseCallBack, null);
                    } else if ("WTC".equals(pin)) {
                        applyCert2(enterprise, null, "WTC", enterpriseCallBack, null);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyCert2(enterprise, null, pin, enterpriseCallBack, null);
                    }
                } else if ("THRESHOLD".equals(algorithm2)) {
                    algType = 3;
                    if ("WTNC".equals(pin)) {
                        applyThresholdCert(pin, enterpriseCallBack, null);
                    } else if ("WTC".equals(pin)) {
                        applyThresholdCert(pin, enterpriseCallBack, null);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyThresholdCert(pin, enterpriseCallBack, null);
                    }
                }
            } else if (enterprise == null && user != null) {

                if ("RSA".equals(algorithm2)) {
                    if ("WTNC".equals(pin)) {
                        applyCert2(null, user, "WTNC", null, userCallBack);
                    } else if ("WTC".equals(pin)) {
                        applyCert2(null, user, "WTC", null, userCallBack);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyCert2(null, user, pin, null, userCallBack);
                    }
                } else if ("SM2".equals(algorithm2)) {
                    if ("WTNC".equals(pin)) {
                        applyCert2(null, user, "WTNC", null, userCallBack);
                    } else if ("WTC".equals(pin)) {
                        applyCert2(null, user, "WTC", null, userCallBack);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyCert2(null, user, pin, null, userCallBack);
                    }
                } else if ("THRESHOLD".equals(algorithm2)) {
                    algType = 3;
                    if ("WTNC".equals(pin)) {
                        applyThresholdCert(pin, null, userCallBack);
                    } else if ("WTC".equals(pin)) {
                        applyThresholdCert(pin, null, userCallBack);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyThresholdCert(pin, null, userCallBack);
                    }
                }
            }
        }
    }

    /**
     * 申请企业证书
     * 
     * @param enterprise
     * 企业信息大对象
     * @param pin
     * 证书口令
     * @param months
     * 申请证书的使用期限
     */
    public void applyEnterpriseCertByPin(Enterprise enterprise, String pin, int months, String legalName,
                                         ApplyEnterpriseCertCallBack enterpriseCallBack) {

        // Same as applyEnterpriseCert, except that the caller's pin, which may be a marker or a
        // PIN, is passed instead of "WTNC".
        this.keyUsage = months;
        stage = 8;

        this.enterprise = enterprise;
        this.user = null;

        applyCert(enterprise, null, pin, enterpriseCallBack, null);
    }

    /**
     * 生成企业pkcs10
     */
    public final void generateEnterpriseCsr(Enterprise enterprise, String pin,
                                            GenEnterpriseCSRCallBack enterpriseCallBack) {

        // stage 6 tags the logs, and csrResult is recreated because every later step of the CSR
        // flow writes into this shared object.
        stage = 6;
        csrResult = new GenCSRResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            csrResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            csrResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
            return;
        }
        ApiHelper.logInfo("----------证书类型isDouble------------->", String.valueOf(isDouble) + "....");
        ApiHelper.logInfo("--------------申请企业csr------------>", "进入csr流程");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ent", enterprise);
        map.put("user", pin);
        map.put("genEnterpriseCSRCallBack", enterpriseCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        algorithm2 = ApiHelper.getAsyAlgName(algorithm);
        // A validation failure is sent in a separate result object, leaving csrResult untouched,
        // and is logged.
        if (ResultCode.SAR_OK.code != result.getResultCode()) {
            GenCSRResultVo errorResult = new GenCSRResultVo();
            errorResult.setResultCode(result.getResultCode());
            errorResult.setResultDesc(result.getResultDesc());
            enterpriseCallBack.genEnterpriseCSRCallBack(errorResult);
            ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                                 String.valueOf(result.getResultCode()), result.getResultDesc());
        } else {
            this.enterprise = enterprise;
            String sDn = buildSubjectDn(null, enterprise);
            if ("WTNC".equals(pin)) {
                pin = "WTNC";
            } else if ("WTC".equals(pin)) {
                pin = "WTC";
            } else if (ApiHelper.isEmpty(pin)) {
                // An empty pin returns the fresh csrResult with no code set.
                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
                return;
            }
            // The subject DN goes into prepareCsr's first position and the PIN or marker into its
            // second. prepareCsr passes them on in that order.
            prepareCsr(sDn, pin, null, enterpriseCallBack);
        }
    }

    /**
     * 修改企业信息
     * 
     * @param userInfo
     *            企业信息
     */
    public void updateEnterpriseInfo(Enterprise userInfo, String legalName,
                                     UpdateEntInfoCallBack updateEntInfoCallBack) {

        // applyResult is recreated here and reused by updateCertificate and its callbacks.
        applyResult = new ApplyCertResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ent", userInfo);
        map.put("updateEntInfoCallBack", updateEntInfoCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.code) {
            this.enterprise = userInfo;

            stage = 14;
            // stage 14, with the "WTNC" marker, asks for the PIN interactively before the update.
            // The user callback is null because only the enterprise callback applies.
            updateCertificate(false, "WTNC", null, updateEntInfoCallBack);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
        }
    }

    /**
     * 补办企业证书
     */
    public void reapplyEnterpriseCert(Enterprise enterprise, String cert, String legalName,
                                      ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {

        ApiHelper.logInfo("---补办企业--->>", "补办弹pin不缓存");
        stage = 12;
        // stage 12. The cert argument travels in reApplyCert's userPin position, and "WTNC"
        // selects the interactive PIN check.
        reApplyCert(cert, null, enterprise, "WTNC", null, reApplyEnterpriseCertCallBack);
    }

    /**
     * 修改企业信息
     * 
     * @param userInfo
     *            企业信息
     * @param pin
     *            证书口令
     */
    public void updateEnterpriseInfoWithPin(Enterprise userInfo, String pin, String legalName,
                                            UpdateEntInfoCallBack updateEntInfoCallBack) {

        // Only the offline branch creates a fresh applyResult. The validation-failure branch
        // writes into whatever object the field already holds.
        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ent", userInfo);
        map.put("pin", pin);
        map.put("updateEntInfoCallBack", updateEntInfoCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.code) {
            // extraInfo holds the PIN for updateCert and for the later buildP10 call in
            // updateCertInfo, which both read it from the field.
            extraInfo = pin;
            this.enterprise = userInfo;

            stage = 14;
            updateCertificate(false, pin, null, updateEntInfoCallBack);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
        }
    }

    /**
     * 补办企业证书
     * 
     * @param enterprise
     *            企业信息
     * @param pin
     *            证书口令
     */
    public void reapplyEnterpriseCertWithPin(Enterprise enterprise, String pin, String cert,
                                             String legalName,
                                             ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {

        ApiHelper.logInfo("---补办企业--->>", "补办传pin不缓存");
        stage = 12;
        reApplyCert(cert, null, enterprise, pin, null, reApplyEnterpriseCertCallBack);
    }

    /**
     * 申请个人证书
     * 
     * @param user
     * 个人证书信息描述
     * @param months
     * 证书有效期
     */
    public void applyUserCert(User user, int months, String legalName,
                              ApplyUserCertCallBack applyUserCertCallBack) {

        user.toString();
        // The user field is what later network steps send, while applyCert validates the user
        // argument. stage 7 tags the logs.
        this.user = user;
        this.enterprise = null;
        this.keyUsage = months;
        stage = 7;
        applyCert(null, user, "WTNC", null, applyUserCertCallBack);
    }

    /**
     * 申请个人证书
     * 
     * @param user
     * 个人证书信息描述
     * @param pin
     * 证书口令
     * @param months
     * 证书有效期
     */
    public void applyUserCertByPin(User user, String pin, int months, String legalName,
                                   ApplyUserCertCallBack applyUserCertCallBack) {

        // Same as applyUserCert, but passes the caller's pin or marker instead of "WTNC".
        this.user = user;
        this.enterprise = null;
        this.keyUsage = months;
        stage = 7;
        applyCert(null, user, pin, null, applyUserCertCallBack);
    }

    /**
     * 生成pkcs10
     */
    public final void generateUserCsr(User user, final String pin, final GenUserCSRCallBack userCallBack) {

        // stage 5 and a fresh csrResult start the flow. prepareCsr and every step after it report
        // through csrResult.
        stage = 5;
        csrResult = new GenCSRResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            csrResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            csrResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            userCallBack.genUserCSRCallBack(csrResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", user);
        map.put("pin", pin);
        map.put("genUserCSRCallBack", userCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        ApiHelper.logInfo("----生成CSR校验参数---->>", "结果码：" + result.getResultCode());
        ApiHelper.logInfo("----生成CSR校验参数---->>", "结果描述：" + result.getResultDesc());
        if (ResultCode.SAR_OK.code == result.getResultCode()) {
            this.user = user;

            // adminUser gets a field-by-field copy of the user, limited to the fields set below.
            // Later changes to the caller's object do not reach the copy.
            adminUser = new User();
            adminUser.setUserName(user.getUserName());
            adminUser.setCardNo(user.getCardNo());
            adminUser.setCardType(user.getCardType());
            adminUser.setAddress(user.getAddress());
            adminUser.setCity(user.getCity());
            adminUser.setCountry(user.getCountry());
            adminUser.setEmail(user.getEmail());
            adminUser.setGender(user.getGender());
            adminUser.setMobile(user.getMobile());
            adminUser.setZipcode(user.getZipcode());
            adminUser.setUnit(user.getUnit());
            adminUser.setOrg(user.getOrg());
            adminUser.setProvince(user.getProvince());
            String sDn = buildSubjectDn(user, null);
            // Each marker branch forwards the same value as the non-empty branch. Only an empty
            // pin falls through to the callback below, which then receives csrResult with no code
            // set.
            if ("WTNC".equals(pin)) {
                prepareCsr(sDn, "WTNC", userCallBack, null);
                return;
            } else if ("WTC".equals(pin)) {
                prepareCsr(sDn, "WTC", userCallBack, null);
                return;
            } else if (!ApiHelper.isEmpty(pin)) {
                prepareCsr(sDn, pin, userCallBack, null);
                return;
            }
        } else {

            csrResult.setResultCode(result.getResultCode());
            csrResult.setResultDesc(result.getResultDesc());

        }
        // Reached on a validation failure or an empty pin.
        userCallBack.genUserCSRCallBack(csrResult);

    }

    /**
     * 修改个人信息
     * 
     * @param userInfo
     *            个人信息对象
     */
    public void updateUserInfo(User userInfo, String legalName,
                               UpdateUserInfoCallBack updateUserInfoCallBack) {

        // applyResult is recreated for this flow and shared with updateCertificate.
        applyResult = new ApplyCertResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", userInfo);
        map.put("updateUserInfoCallBack", updateUserInfoCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.code) {
            this.user = userInfo;

            // stage 13 with the "WTC" marker: the cached PIN is checked before the subject change.
            stage = 13;
            updateCertificate(true, "WTC", updateUserInfoCallBack, null);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
        }
    }

    /**
     * 补办个人证书
     * 
     * @param user
     *              个人信息
     */
    public void reapplyUserCert(User user, String cert, String legalName,
                                ReApplyUserCertCallBack reApplyUserCertCallBack) {

        ApiHelper.logInfo("------>>", "补办弹pin缓存");
        // stage 11. The cert argument goes into reApplyCert's userPin position, and "WTC" selects
        // the cached PIN check.
        stage = 11;
        reApplyCert(cert, user, null, "WTC", reApplyUserCertCallBack, null);
    }

    /**
     * 修改个人信息
     * 
     * @param userInfo
     *            个人信息对象
     * @param pin
     *            个人口令信息
     */
    public void updateUserInfoWithPin(User userInfo, String pin, String legalName,
                                      UpdateUserInfoCallBack updateUserInfoCallBack) {

        applyResult = new ApplyCertResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", userInfo);
        map.put("pin", pin);
        map.put("updateUserInfoCallBack", updateUserInfoCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.code) {
            // extraInfo keeps the PIN for the key and CSR steps of the update, which read the
            // field instead of a parameter.
            extraInfo = pin;
            this.user = userInfo;

            stage = 13;
            updateCertificate(true, pin, updateUserInfoCallBack, null);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
        }
    }

    /**
     * 补办个人证书
     * 
     * @param user
     *              个人信息
     * @param pin
     *              个人口令
     */
    public void reapplyUserCertWithPin(User user, String pin, String cert, String legalName,
                                       ReApplyUserCertCallBack reApplyUserCertCallBack) {

        ApiHelper.logInfo("------>>", "补办传pin不缓存");
        // stage 11, with the caller's pin passed instead of a marker.
        stage = 11;
        reApplyCert(cert, user, null, pin, reApplyUserCertCallBack, null);
    }

    public void reApplyCert(final String userPin, User u, Enterprise ent, final String pin,
            final ReApplyUserCertCallBack userCallback, final ReApplyEnterpriseCertCallBack entCallBack) {

		// Recomputed on each call from algorithm. saveCertWithPin compares it with "RSA" to decide
		// whether a GM encryption key is imported.
		algorithm2 = ApiHelper.getAsyAlgName(algorithm);
        // Recreated so that the early returns and the network callbacks below all write into the
        // same new object.
        applyResult = new ApplyCertResultVo();

        if (!ApiHelper.isNetworkConnected(context)) {
			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            // The user callback takes precedence here. applyThresholdCert checks the enterprise callback
            // first instead, and in both only one callback is notified.
            if (userCallback != null) {
                userCallback.reApplyUserCertCallBack(applyResult);
            } else if (entCallBack != null) {
                entCallBack.reApplyEnterpriseCertCallBack(applyResult);
            }
            return;
        }

		ResultVo checkResultVo = null;

		// The user is checked first, and a given user also replaces the user field. If both u and
		// ent are null, the check is skipped and checkResultVo stays null, the same as for a
		// missing container.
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
		// goes on, into reApplyCert with a null app. Every other code is put into applyResult,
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
                // SAR_CERT_NOT_EXIST here means the container record exists without a certificate.
                // reApplyCert therefore continues with container-exists set to true and a null
                // app, which makes it load the app record itself.
                certNotExist[0] = true;
                reApplyCert(null, userPin, pin, certNotExist[0], userCallback, entCallBack);
			}
            // 其他校验结果不再继续
            return;
		}
		ApiHelper.logInfo("----appName---->", appName + "...1");
		// 是否需要调用动态补办接口
        boolean needCallReApply = false;

        // Check application
        AppInfo app = containerStore.queryAppInfo(appName);
        // An upload flag of 0 sends the flow through the device upload and reApplyCertWithPin path
        // instead of calling reApplyCert directly.
        if (app.getAppIsUpload() == 0) {
            // An app that is not yet uploaded goes through reApplyCertWithPin, which registers the
            // app first. The device upload runs before that when the device record is not yet
            // uploaded.
            needCallReApply = true;
        }
        if (needCallReApply) {
            // 判断机具是否已激活
            if (containerStore.queryMKeyInfo().getIsUpload() == 0) {
                // The device is uploaded first when its record says it has not been. A successful
                // upload is stored with accessToken before the flow goes on.
                ApiHelper.logInfo("*************补办证书********", "********上传软密码设备******");
                netClient.reportDeviceInfo(authCode, accessToken, appName, new NetResultCallBack() {

                    @Override
                    public void getSuccessResult(NetResultVo result) {
                        containerStore.updateMkeyIsUpload(accessToken, 1);
                        // userPin and pin land in reApplyCertWithPin's pinType and extraInfo
                        // positions. certNotExist[0] is false on this path, which means the
                        // container still has to be created.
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

                        // The failure code is logged in hexadecimal here.
                        ApiHelper.addUserLog(appName, containerName, userName, stage,
                                2,
                                Integer.toHexString(resultVo.getResultCode()), resultVo.getResultDesc());
                    }
                });
            } else {
                reApplyCertWithPin(app, userPin, certNotExist[0], pin, userCallback, entCallBack);
            }
        } else {
            // An uploaded app skips registration and goes straight to the PIN step with the loaded
            // record.
            reApplyCert(app, userPin, pin, certNotExist[0], userCallback, entCallBack);
        }

    }

	/** 申请证书入口方法 */
    public final void applyThresholdCert(String userPIN, final ApplyEnterpriseCertCallBack entCallBack,
			final ApplyUserCertCallBack userCallBack) {

        // 是否需要调用动态补办接口
        boolean needCallReApply = false;

        // Starts a threshold application based on the local container record. Without a record, an
        // app that is not uploaded is registered first, after a device upload when needed, and
        // EntApplyNetCallback continues; an uploaded app goes to applyCertAfterPin. A record with
        // a certificate is refused with SAR_CERT_EXIST. A record without one goes to
        // applyCertAfterPin with the container marked as existing.
        AppInfo app = null;
		ContainerInfo ctInfo = containerStore.queryContainerInfo(appName, containerName);
		// A null record means no container has been created yet for containerName.
		if (ctInfo == null) {
            // 容器不存在的时候，判断应用状态
			app = containerStore.queryAppInfo(appName);
			if (app.getAppIsUpload() == 0) {
                needCallReApply = true;
			}
            if (needCallReApply) {
				// 判断机具是否已激活
                if (containerStore.queryMKeyInfo().getIsUpload() == 0) {
					ApiHelper.logInfo("*************申请门限证书********", "********上传软密码设备******");
                    // Final copies of app and userPIN let the upload callback use them for the
                    // registration that follows.
                    final AppInfo appInfo = app;
                    final String userPin = userPIN;
                    netClient.reportDeviceInfo(authCode, accessToken, appName, new NetResultCallBack() {

						@Override
						public void getSuccessResult(NetResultVo result) {
							containerStore.updateMkeyIsUpload(accessToken, 1);
                            netClient.registerApp(userName, authCode, accessToken, appName,
                                    new EntApplyNetCallback(CertApplier.this, appInfo, userPin, userCallBack, entCallBack));
						}

						@Override
						public void getFailureResult(NetResultVo result) {
                            ResultVo resultVo = NetResultCode.toResultVo(result);
							applyResult.setResultCode(resultVo.getResultCode());
							applyResult.setResultDesc(resultVo.getResultDesc());
							// applyResult must already exist here; applyCert creates it before
							// this method is reached.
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
                    netClient.registerApp(userName, authCode, accessToken, appName,
                            new EntApplyNetCallback(CertApplier.this, app, userPIN, userCallBack, entCallBack));
				}
            } else {
                // app is non-null here, and the second argument is false because no container
                // record exists. In the last branch below app stays null and the argument is true.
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

		// An empty pin opens the PIN-setting dialog. A non-empty pin is hashed and set without any
		// dialog.
		if (ApiHelper.isEmpty(pin)) {
                        // The dialog is reached through the PIN manager's own pinChecker and
                        // context fields, and SetPinCallback wraps the result handler below.
                        CertPinManager pinManager = this.pinHandler;
            pinManager.pinChecker.startPinSet(pinManager.context, new SetPinCallback(pinManager, new SetPinResultCallBack() {
				// 设置PIN码请求返回的结果通知接口
				@Override
                public void setPinResultCallBack(Context context, PinResultVo pinResult) {
					if (pinResult.getResultCode() == ResultCode.SAR_OK.code) {

						// initAppPin runs only when the input dialog itself reported SAR_OK.
						// Otherwise the dialog's own result code is passed on unchanged.
						int code = initAppPin(pinResult.getSetPin());
						pinResult.setResultCode(code);
						if (code == PinResultCode.SAR_OK.code) {
							// firstPinFlag is raised only when the app PIN was actually changed,
							// so the next save or CSR skips PIN caching once.
							firstPinFlag = true;
						}
					}
					setPinCallBack.setPinResultCallBack(context, pinResult);
				}
			}));

        } else {
            // A non-empty PIN is hashed before verification. The hash, not the plain PIN, goes
            // into setPin, and saveCertWithPin later uses it for the key import and the stored PIN.
            String hashPin = MKeyManager.hashString(pin, (Long) null);
            int resultCode = initAppPin(hashPin);

            PinResultVo pinResult = new PinResultVo();
            pinResult.setResultCode(resultCode);
            pinResult.setSetPin(hashPin);
            if (resultCode == PinResultCode.SAR_OK.code) {
				firstPinFlag = true;
			}

            // The non-empty path calls back synchronously with this applier's context and the
            // hashed PIN.
            setPinCallBack.setPinResultCallBack(context, pinResult);
		}
	}

    /**
     * Saves a certificate received outside the apply flow, after its PIN step. With doubleCert
     * false, only cert is imported, as the signing certificate. With doubleCert true, the
     * encryption key is imported first according to encKeyInfo's type, and then both certificates.
     * The local container record must exist. The callback runs once on each path.
     */
    public final void saveCertWithPin(String cert, String keyData, EncKeyInfo encKeyInfo, PinResultVo pinResultVo, final SaveCertCallBack saveCertCallBack) {

		// vo starts as success and is overwritten only where a step fails.
		ResultVo vo = new ResultVo();
		vo.setResultCode(ResultCode.SAR_OK.code);
		vo.setResultDesc(ResultCode.SAR_OK.description);

        if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code) {
            vo.setResultCode(pinResultVo.getResultCode());
            vo.setResultDesc(pinResultVo.getResultDesc());
            saveCertCallBack.saveCertCallBack(vo);
            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, pinResultVo.getResultCode() + "", pinResultVo.getResultDesc());
            return;
        }
		// The container record must exist. Without it the result is SAR_UNKNOWN_ERR, with a
		// container-missing note in the log.
		if (containerStore.queryContainerInfo(appName, containerName) != null) {

            // 单证书
            if (!doubleCert) {
                byte[] signCertByte = null;
				try {
					// A decode failure sets ApiHelper's static last result to
					// SAR_CERT_SAVE_FAILED, logs it in hexadecimal and returns.
					signCertByte = Base64.decode(cert, Base64.NO_WRAP);
                } catch (Exception e) {
                    ApiHelper.logInfo("---内部保存证书--单证书-->>", "--->>>签名证书解析base64出错");
                    ApiHelper.lastResultCode = ResultCode.SAR_CERT_SAVE_FAILED.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_CERT_SAVE_FAILED.description;
                    ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                            Integer.toString(ApiHelper.lastResultCode, 16), "解析base64失败");
                    vo.setResultCode(ApiHelper.lastResultCode);
                    vo.setResultDesc(ApiHelper.lastResultDesc);
                    saveCertCallBack.saveCertCallBack(vo);
                    return;
                }

				// When importCert fails, the result is taken from the static
				// ApiHelper.lastResultCode and lastResultDesc, which are shared across all
				// callers.
				boolean result = importCert("signleCert", signCertByte, null);
                // The single-certificate path neither caches the PIN nor writes a success log.
                // importCert has already updated the container record.
                if (!result) {
					vo.setResultCode(ApiHelper.lastResultCode);
					vo.setResultDesc(ApiHelper.lastResultDesc);
				}

                // 双证书
            } else {

				ApiHelper.logInfo("-------->>", "导入双证书");
				int symm_alg = 0;
				// The symmetric algorithm code is needed only for the P7 import.
				symm_alg = ApiHelper.getSymAlgCode(encKeyInfo.getSymAlg());
				ApiHelper.logInfo("----------------symAlg-----2--------------->", "---------<<" + symm_alg);
                byte[] enc_key = null;
                byte[] sign_cert = null;
                byte[] enc_cert = null;

                try {
                    enc_key = Base64.decode(encKeyInfo.getEncKey(), Base64.NO_WRAP);
                    // In the double-cert case keyData holds the signing certificate and cert holds
                    // the encryption certificate. They are passed to importCert in the order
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

                // The PIN for the device imports is the verified PIN from the PIN step, not a
                // parameter.
                String pin = pinResultVo.getSetPin();
                String encKeyType = encKeyInfo.getEncKeyType();
                ApiHelper.logInfo("效验完后pin码", "该值***");
				// Starts at -1, so an encKeyType other than ENC_P7 or ENC_GM, or ENC_GM while
				// algorithm2 is "RSA", skips importCert and ends in reportSaveFailure.
				int verifyOldCert = -1;

                if ("ENC_P7".equals(encKeyType)) {
                    try {
						ApiHelper.logInfo("---外部保存证书接口--->>>", "内部保存证书子流程，非对称算法：" + ApiHelper.getAsyAlgCode(algorithm) + "---对称算法"
                                + symm_alg + "---PIN:***" + "--containerHandle:" + containerHandle);
                        // The P7 import receives the decoded keyData, which is the signing
                        // certificate, together with the encrypted key and the algorithm code. A
                        // thrown exception ends the save with SAR_CERT_SAVE_FAILED.
                        verifyOldCert = certExporter.importEncryptKeyPair(containerHandle, pin, sign_cert,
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
                    // The GM import takes only the encrypted key and the PIN.
                    verifyOldCert = certExporter.importEccKeyPair(containerHandle, pin, enc_key, enc_key.length);

					ApiHelper.logInfo("---申请证书--->>>", "内部保存证书子流程，导入加密密钥结果：" + verifyOldCert);
				}

                // This branch notifies the callback itself and returns, so the shared callback
                // after this block is not called twice.
                if (verifyOldCert == 0) {
					boolean result = importCert("doubleCert", enc_cert, sign_cert);
                    if (!result) {
						vo.setResultCode(ApiHelper.lastResultCode);
						vo.setResultDesc(ApiHelper.lastResultDesc);

                    } else {
                        // 修改 pin码数据库
						String setPin = pinResultVo.getSetPin();
                        // The stored PIN and the container state are updated only after importCert
                        // succeeds.
                        containerStore.cachePin(appName, setPin);

						// 更新表中的容器为证书 设已有证书
                        boolean conInt = containerStore.updateContainerCertNo(appName, containerName, 0L, 1, "");
						ApiHelper.logInfo("---申请证书--->>>", "内部保存证书子流程，保存证书结果：" + conInt);
					}

                    saveCertCallBack.saveCertCallBack(vo);
                    ApiHelper.addUserLog(appName, containerName, userName, stage,
                            1, vo.getResultCode() + "", vo.getResultDesc());

					ApiHelper.logInfo("---申请证书--->>>", "内部保存证书子流程，保存证书结果：" + result);
					return;
				}
                // Reached when no key import ran or it returned nonzero. reportSaveFailure fills
                // ApiHelper's static fields, which are then copied into vo.
                reportSaveFailure();
                vo.setResultCode(ApiHelper.lastResultCode);
                vo.setResultDesc(ApiHelper.lastResultDesc);
			}
            saveCertCallBack.saveCertCallBack(vo);

        } else {
            // A missing record is reported once and logged with a note.
            vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
            vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
            saveCertCallBack.saveCertCallBack(vo);

            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, ResultCode.SAR_UNKNOWN_ERR.code + "", ResultCode.SAR_UNKNOWN_ERR.description + "容器不存在");
            return;
        }
    }

    /**
     * Validates the certificate data with saveEncCert and, if it passes, runs the save through the
     * cached PIN check ("WTC"). stage 16 tags the logs. algorithm2 is recomputed because
     * saveCertWithPin compares it with RSA.
     */
    public void importCert(String cert, String encKey, EncKeyInfo encKeyInfo, String pin, final SaveCertCallBack saveCertCallBack) {
		stage = 16;

		algorithm2 = ApiHelper.getAsyAlgName(algorithm); // 算法转义
        if (saveEncCert(cert, encKey, "WTC", encKeyInfo, saveCertCallBack)) {
            collectPin(cert, encKey, "WTC", encKeyInfo, saveCertCallBack);
        }
    }

	/**
	 * Creates the container, then generates a key pair in a background task and continues the
	 * application when the task completes. signKeyId lands in KeyGenTask's appName field, which
	 * the task passes to the device as the PIN. encKeyId lands in its containerName field, which
	 * goes to CertApplyCallback. Callers pass the PIN first and the PIN type or enterprise
	 * argument second.
	 */
	public final void applyCertWithKeyPair(String signKeyId, String encKeyId, final ApplyEnterpriseCertCallBack enterpriseCallBack, final ApplyUserCertCallBack userCallBack) {

		// The container is created into a fixed handle value, which becomes containerHandle only
		// after success.
		Long commHandle = 215l;
		int res = certExporter.createContainer(appHandle, containerName, commHandle);
		// A failed create goes to the user callback when there is no enterprise callback.
		// applyResult must already exist.
		if (res != 0) {

			applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
			applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
			if (enterpriseCallBack == null) {
				userCallBack.applyUserCertCallBack(applyResult);
			} else {
				enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
			}

			ApiHelper.addUserLog(appName, containerName, userName, stage, 2, ResultCode.SAR_CERT_APPLY_FAILED.code+"", ResultCode.SAR_CERT_APPLY_FAILED.description);
			return;
		}
		containerHandle = commHandle;
		ApiHelper.logInfo("-------------------------------->", "进入生成密钥对流程");
		// algorithm2 must be RSA or SM2 here. For any other name the task returns -1 and reports
		// SAR_CERT_APPLY_FAILED.
		KeyGenTask keyGenTask = new KeyGenTask("APPLY_CERT", algorithm2, signKeyId, encKeyId, "");
		keyGenTask.enterpriseCallBack = enterpriseCallBack;
		keyGenTask.userCallBack = userCallBack;
		// execute runs key generation on an AsyncTask worker thread, and onPostExecute continues
		// on the main thread.
		keyGenTask.execute();
	}
    /**
     * 申请个人证书
     */
    public final void applyUserCert(final String pin, final String pinType, final ApplyUserCertCallBack callback) {
        // Asks the server whether a certificate has already been issued for this container and, if
        // so, imports it. An empty signing certificate is answered with SAR_CERT_NOT_EXIST, which
        // callers use as the signal to start a new application instead.
        final ApplyCertResultVo result = new ApplyCertResultVo();

        AppInfo appInfo = containerStore.queryAppInfo(appName);
        String appNo = appInfo.getApplicationNo();
        ApiHelper.logInfo("---申请个人证书--->>>","应用编号"+appNo);

        netClient.queryCertificate(authCode, appNo, containerName, new NetResultCallBack() {

            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
                result.setResultCode(resultVo.getResultCode());
                result.setResultDesc(resultVo.getResultDesc());
                callback.applyUserCertCallBack(result);
                // A network failure is reported, the loading dialog is dismissed, and the failure
                // is logged. The other paths leave the dialog to the caller.
                dialog.dissmissProcessDialog(context);  // 隐藏对话框
                ApiHelper.addUserLog(appName,containerName, userName, stage, 2, result.getResultCode()+"",result.getResultDesc());
            }

            @Override
            public void getSuccessResult(final NetResultVo netResultVo) {
                final String sign = netResultVo.getSignCert();
                netResultVo.getEncCert();
                // Only the code is set for an empty certificate; the description is left unset.
                if(sign==null||sign.length()==0){
                    result.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                    callback.applyUserCertCallBack(result);
                }else{
                    byte[] signCert = null;
                    CertInfo certInfo = null;
                    // 1- 解析签名证书

                    try {
                        // A decode or parse exception reports SAR_UNKNOWN_ERR, is logged, and ends
                        // the call.
                        signCert = Base64.decode(sign, Base64.NO_WRAP);
                        certInfo=certParser.parseCert(signCert);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        result.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
                        result.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
                        callback.applyUserCertCallBack(result);
                        ApiHelper.addUserLog(appName,containerName, userName, stage, 2, result.getResultCode()+"", result.getResultDesc());
                        return;
                    }
                    // The header below is put in front of the certificate's Base64 public key by
                    // joining the two texts. The 27 header bytes encode to exactly 36 characters
                    // with no padding, because 27 is a multiple of 3. The joined text therefore
                    // decodes to the header bytes followed by the key bytes.
                    String pubKey = certInfo.getPublicKey();
                    // DER头：SM2公钥的SubjectPublicKeyInfo前缀
                    byte header[] =new byte[27];
                    header[0] = (byte) 0x30;
                    header[1] = (byte) 0x59;
                    header[2] = (byte) 0x30;
                    header[3] = (byte) 0x13;
                    header[4] = (byte) 0x06;
                    header[5] = (byte) 0x07;
                    header[6] = (byte) 0x2A;
                    header[7] = (byte) 0x86;
                    header[8] = (byte) 0x48;
                    header[9] = (byte) 0xCE;
                    header[10]= (byte) 0x3D;
                    header[11]= (byte) 0x02;
                    header[12]= (byte) 0x01;
                    header[13]= (byte) 0x06;
                    header[14]= (byte) 0x08;
                    header[15]= (byte) 0x2A;
                    header[16]= (byte) 0x81;
                    header[17]= (byte) 0x1C;
                    header[18]= (byte) 0xCF;
                    header[19]= (byte) 0x55;
                    header[20]= (byte) 0x01;
                    header[21]= (byte) 0x82;
                    header[22]= (byte) 0x2D;
                    header[23]= (byte) 0x03;
                    header[24]= (byte) 0x42;
                    header[25]= (byte) 0x00;
                    header[26]= (byte) 0x04;
                    String base64_header = ApiHelper.base64Encode(header);
                    String digestBase64 = base64_header + pubKey;
                    // The prefixed key goes to handleApplyResult as the public key that the
                    // exchange path sends.
                    handleApplyResult(CertApplier.this, netResultVo, pin, pinType, digestBase64, callback);
                }
            }
        });
    }

    // 生成CSR
    public final void prepareCsr(final String pinCode, final String certNo,
                            final GenUserCSRCallBack userBack, final GenEnterpriseCSRCallBack entBack) {
        // Chooses how CSR generation starts, based on local state. With a container record that
        // has a name, generateCsr runs with isDouble true, which later opens the existing
        // container. Otherwise, an app not yet uploaded goes through genCsr, after a device upload
        // when needed, and an uploaded app goes to generateCsr with false; both later create the
        // container. pinCode receives the subject DN and certNo the PIN or marker from the
        // callers.
        AppInfo appInfo = null, appInfo2 = null;
        // 1) - 判断密钥容器是否生成过（用容器名称查询是否存在）
        ContainerInfo containerInfo = containerStore.queryContainerInfo(appName, containerName);
        ApiHelper.logInfo("----appName---->",appName+"...0");
        if (containerInfo != null && !ApiHelper.isEmpty(containerInfo.getContainerName())) {
            generateCsr(appInfo, true, pinCode, certNo, userBack, entBack);
        } else {
            ApiHelper.logInfo("----appName---->",appName+"...1");
            appInfo = containerStore.queryAppInfo(appName);
            int appIsUpload = appInfo.getAppIsUpload();
            // 2) - 判断应用是否上传过（用应用名称查询）
            if (appIsUpload == 0) {
                final AppInfo appInfo3= appInfo;
                int mkeyIsUpload = containerStore.queryMKeyInfo().getIsUpload();
                // 3) - 判断移动终端是否上传过
                if (mkeyIsUpload == 0) {
                    //上传软密码设备
                    ApiHelper.logInfo("*************生成CSR********","********上传软密码设备******");
                    netClient.reportDeviceInfo(authCode,accessToken,appName, new NetResultCallBack() {

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            // The upload state is stored before genCsr registers the app.
                            containerStore.updateMkeyIsUpload(accessToken,1);
                            genCsr(appInfo3, pinCode, certNo, userBack, entBack);
                        }

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {
                            ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
                            // csrResult was created by the entry method. The user callback wins
                            // when both callbacks exist.
                            csrResult.setResultCode(resultVo.getResultCode());
                            csrResult.setResultDesc(resultVo.getResultDesc());
                            if (userBack != null) {
                                userBack.genUserCSRCallBack(csrResult);
                            } else {
                                entBack.genEnterpriseCSRCallBack(csrResult);
                            }
                            ApiHelper.addUserLog(appName,containerName, userName, stage, 2, resultVo.getResultCode()+"",resultVo.getResultDesc());
                        }
                    });
                } else {
                    genCsr(appInfo3, pinCode, certNo, userBack, entBack);
                }
            } else {
                appInfo2 = appInfo;
                generateCsr(appInfo2, false, pinCode, certNo, userBack, entBack);
            }
        }
    }


    // 更新证书
    public final void updateCert(final String pin, final String certLabel, UpdateCertCallBack callback) {
        // Renews the key pair for an update, so algorithm2 must already be set, as updateCert(int,
        // ...) does. The threshold algorithm goes through applyThresholdCert with a random
        // 32-character threshold number and only the update callback. RSA and SM2 go to KeyGenTask
        // with pin in its appName slot, which the task uses as the device PIN, and certLabel in
        // its containerName slot.
        ApiHelper.logInfo("---------asyName---1----->","算法标识"+algorithm2);
        ApiHelper.logInfo("---------containerHandle---2----->","容器句柄："+containerHandle);
        ApiHelper.logInfo("---------pin---3----->","pin：******");
        if (algorithm2.equals("THRESHOLD")) {
            algType = 3;
            UUID uuid = UUID.randomUUID();
            applyThresholdCert(certLabel, pin, uuid.toString().replace("-", ""), null, null, callback);
        } else {
            KeyGenTask application = new KeyGenTask("UPDATE_CERT", algorithm2, pin, certLabel, "");
            application.updateCallBack = callback;
            application.execute();
        }
    }

    /**
     * Continues a reissue after the PIN step. A failed PIN is reported in a fresh certResult, to
     * the user callback or otherwise the enterprise callback, and logged. Otherwise, in the marker
     * modes the loading dialog is shown and the present callback is wrapped so that the dialog
     * closes before the caller is notified. The final call passes pin as reapplyCert's
     * containerName, certType as bio, isRenew as isContainerExists, and the verified PIN as
     * reason.
     */
    public final void handleReapplyResult(final String pin, final String certType, Boolean isRenew, PinResultVo pinResultVo, ReApplyUserCertCallBack reApplyUserCertCallBack, ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
        if(pinResultVo.getResultCode() != PinResultCode.SAR_OK.code){
            certResult = new ApplyCertResultVo();
            certResult.setResultCode(pinResultVo.getResultCode());
            certResult.setResultDesc(pinResultVo.getResultDesc());
            if (reApplyUserCertCallBack != null) {
                reApplyUserCertCallBack.reApplyUserCertCallBack(certResult);
            } else {
                if(reApplyEnterpriseCertCallBack != null){
                    reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(certResult);
                }
            }
            ApiHelper.addUserLog(appName,containerName, userName, stage, 2, pinResultVo.getResultCode()+"", pinResultVo.getResultDesc());
        } else {
            final String setPin = pinResultVo.getSetPin();
            final boolean finalIsRenew = isRenew;
            final ReApplyUserCertCallBack finalReApplyUserCertCallBack = reApplyUserCertCallBack;
            final ReApplyEnterpriseCertCallBack finalReApplyEnterpriseCertCallBack = reApplyEnterpriseCertCallBack;
            if ("WTNC".equals(certType) || "WTC".equals(certType)) {
                dialog.showRoundProcessDialogloading(context);
                if(reApplyUserCertCallBack != null){
                    reApplyUserCertCallBack = new ReApplyUserCertCallBack() {
                        @Override
                        public void reApplyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                            dialog.dissmissProcessDialog(context);  // 隐藏对话框
                            finalReApplyUserCertCallBack.reApplyUserCertCallBack(applyCertResultVo);
                        }
                    };
                } else {
                    if (reApplyEnterpriseCertCallBack != null) {
                        reApplyEnterpriseCertCallBack = new ReApplyEnterpriseCertCallBack() {
                            @Override
                            public void reApplyEnterpriseCertCallBack(ApplyCertResultVo applyCertResultVo) {
                                dialog.dissmissProcessDialog(context);  // 隐藏对话框
                                finalReApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(applyCertResultVo);
                            }
                        };
                    } else {
                        return;
                    }

                }
            }
            reapplyCert(pin, certType, finalIsRenew, setPin, reApplyUserCertCallBack, reApplyEnterpriseCertCallBack);
        }
    }

    /**
     * 门限申请证书
     * @param certLabel 证书别名
     * @param pin pin码
     * @param thresholdNo 门限算法唯一标识
     */
    public final void applyThresholdCert(final String certLabel, final String pin, final String thresholdNo, final ApplyEnterpriseCertCallBack entCallback, final ApplyUserCertCallBack userCallback, final UpdateCertCallBack updCallback) {
        // Starts a threshold key flow. unlockPin sends the PIN and thresholdNo and returns the
        // server's partial public key p1. The device combines p1 into a key pair, and the
        // resulting public key goes to setAlgorithm. Its callback continues as an application when
        // an apply callback was given, otherwise as an update. Failures go through applyResult to
        // the first non-null of the enterprise, user and update callbacks, in that order.
        netClient.unlockPin(containerName, appName, accessToken, pin, thresholdNo, new NetResultCallBack() {
            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
                applyResult.setResultCode(resultVo.getResultCode());
                applyResult.setResultDesc(resultVo.getResultDesc());
                if (entCallback != null) {
                    entCallback.applyEnterpriseCertCallBack(applyResult);
                } else {
                    if (userCallback != null) {
                        userCallback.applyUserCertCallBack(applyResult);
                    } else {
                        if (updCallback != null) {
                            updCallback.updateCertCallBack(applyResult);
                        }
                    }
                }
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--部分公钥p1-->>"+netResultVo.getP1());
                byte[] p1 = null;
                try {
                    // A p1 that is not valid Base64 ends with SAR_CERT_APPLY_FAILED in any of the
                    // three flows.
                    p1 = Base64.decode(netResultVo.getP1(), Base64.NO_WRAP);
                }catch (Exception e) {
                    applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                    applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                    if (entCallback != null) {
                        entCallback.applyEnterpriseCertCallBack(applyResult);
                        return;
                    } else {
                        if (userCallback != null) {
                            userCallback.applyUserCertCallBack(applyResult);
                            return;
                        } else {
                            if (updCallback != null) {
                                updCallback.updateCertCallBack(applyResult);
                                return;
                            }
                        }
                    }
                }
                ApiHelper.logInfo("---门限算法申请证书-->>>","---门限算法唯一标识thresholdNo--->>>"+thresholdNo);

                // thresholdNo is recorded in the container before key generation, together with
                // certificate number -1 and flag -1.
                containerStore.updateContainerCertNo(appName,containerName,-1L,-1,thresholdNo);
                // keyBlob has room for 300 bytes and blobLen is given as 237. The first blobLen
                // bytes are encoded as the public key.
                byte[] keyBlob = new byte[300];
                Integer blobLen = new Integer(237);
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--生成秘钥对--pin-->>******");
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--生成秘钥对--p1-->>"+Arrays.toString(p1));
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--生成秘钥对--p1Len-->>"+p1.length);
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--容器句柄-->>"+containerHandle);
                int genflag = certExporter.genThresholdKeyPair(containerHandle,pin,p1,p1.length,keyBlob,blobLen);
                ApiHelper.logInfo("---申请证书--->>>","---SM2门限--生成秘钥对结果-->>"+genflag);
                if(genflag == 0){
                    String publicKeyString = ApiHelper.base64EncodePrefix(keyBlob,blobLen);
                    ApiHelper.logInfo("---申请证书--->>>","---SM2门限--公钥-->>"+publicKeyString);
                    // The apply callback receives the field values as they are at this moment,
                    // including user, enterprise, algType, isDouble, keyUsage and the tokens, plus
                    // the public key, PIN and label.
                    if (entCallback != null || userCallback != null) {
                        ApiHelper.logInfo("---申请证书--->>>","---SM2门限--申请证书--pin-->>******");
                        netClient.setAlgorithm(certApplyNo, authCode, algType, state,new UserApplyNetCallback(CertApplier.this,
                                userCallback, entCallback, appName, containerName, user, enterprise, publicKeyString, pin, certLabel, algType, isDouble, accessToken, certApplyNo, authCode, keyUsage, "extend"));
                    } else if (updCallback != null) {
                        // The update callback gets the raw key blob and its length instead of the
                        // encoded key.
                        netClient.setAlgorithm(certApplyNo, authCode, algType, state,new CertUpdateNetCallBack(CertApplier.this,
                                keyBlob, blobLen, pin, certLabel, updCallback));
                    }
                } else {
                    applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                    applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                    if (entCallback != null) {
                        entCallback.applyEnterpriseCertCallBack(applyResult);
                    } else {
                        if (userCallback != null) {
                            userCallback.applyUserCertCallBack(applyResult);
                        } else {
                            if (updCallback != null) {
                                updCallback.updateCertCallBack(applyResult);
                            }
                        }
                    }
                }
            }
        });
    }

    // 申请
    // -- 1-添加密钥容器
    // -- 2-生成CSR
    public final void genEnterpriseCsr(final String pinCode,final String certNo,final String keyId,final GenUserCSRCallBack userBack,final GenEnterpriseCSRCallBack entBack) {
        // 1 添加密钥容器
        int flag = certExporter.createContainer(appHandle, containerName, containerHandle);
        // A return value of 0 from createContainer means the container was created. Only then is it
        // recorded locally.
        if (flag == 0) {
            // The container record is created only after the device accepted the container.
            // isDouble is stored here as 1 or 0 from doubleCert, whereas createContainer and
            // applyCertAfterPin store the isDouble field, 2 or 1. genUserCsr then opens the
            // container and generates the keys, with pinCode, certNo and keyId in its certApplyNo,
            // appName and containerName positions.
            ContainerInfo containerInfo = new ContainerInfo();
            containerInfo.setAppName(appName);
            containerInfo.setContainerName(containerName);
            containerInfo.setIsDouble(doubleCert ? 1 : 0);
            containerInfo.setIsCertExist(0);
            containerInfo.setCertApplyNo(certApplyNo);
            containerStore.insertContainerInfo(containerInfo);
            // 2 生成CSR
            genUserCsr(pinCode, certNo, keyId, userBack, entBack);
        } else {
            // 添加密钥容器失败
            csrResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
            // csrResult must already exist. The user callback wins when both callbacks exist, and
            // the failure is logged.
            csrResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
            if (userBack != null) {
                userBack.genUserCSRCallBack(csrResult);
            } else {
                entBack.genEnterpriseCSRCallBack(csrResult);
            }
            ApiHelper.addUserLog(appName,containerName, userName, stage, 2, ResultCode.SAR_UNKNOWN_ERR.code+"", ResultCode.SAR_UNKNOWN_ERR.description);
        }
    }

	/**
	 * 初始化申请参数
	 */
	public void initApplyParams(String accessToken, String authCode, String userName, String certApplyNo, String caName,
			String appName, Long appHandle, String containerName, Long containerHandle, String algorithm, int state,
			boolean doubleCert) {
		// Must run before any flow. It fills the identifiers, handles, algorithm and key-length
		// state that the flows read, and tells the PIN manager which app and container it serves.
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
		// isDouble is derived from doubleCert: 2 for two certificates and 1 for one. Both forms
		// are kept because different calls read each one.
		isDouble = doubleCert ? 2 : 1;

		// setCertInfo receives the same handle and names, so the PIN checks work on this app.
		pinHandler.setCertInfo(appHandle, appName, userName, algorithm, containerName);
	}

	/**
	 * 补办流程
	 */
	public final void submitReapply(final String appName2, final String containerName, final String password,
			final ReApplyUserCertCallBack reApplyUserCertCallBack,
			final ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
		// Opens the existing container into a fixed handle, registers the algorithm with the
		// server, builds a new key pair and P10, and sends the reissue request. The containerName
		// parameter shadows the field: the device open and the logs use this.containerName, while
		// the parameter is only forwarded to the reissue requests. certResult must already exist;
		// reapplyCert creates it.
		final Long tContainerHandle = 215L;
		
		ApiHelper.logInfo("进入补办流程", "容器已经存在");
		long errCode = certExporter.openContainer(appHandle, this.containerName, tContainerHandle);
		if (errCode != 0) {
			certResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
			certResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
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
		// algType is set from algorithm2 as it stands now, before the server call. The success
		// callback then recomputes algorithm2 from algorithm.
		if ("RSA".equals(algorithm2)) {
			algType = 1;
		} else if ("SM2".equals(algorithm2)) {
			algType = 2;
		} else if ("THRESHOLD".equals(algorithm2)) {
			algType = 3;
		}
		netClient.setAlgorithm(certApplyNo, authCode, algType, state, new NetResultCallBack() {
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
				// pufKeyByte has room for 2000 bytes and keyBitlen is given as 229. buildP10 and
				// the Base64 public key both use the first keyBitlen bytes.
				Integer keyBitlen = 229;
				pufKeyByte = new byte[2000];// 长度随意申请
				// The server's public-key blob type is parsed as an integer and passed to
				// buildP10. Non-numeric text throws NumberFormatException inside the callback.
				int type = Integer.parseInt(netResultVo.getPubKeyBlobType());
				String p10 = null;
				
				algorithm2 = ApiHelper.getAsyAlgName(algorithm);
				
				String dn = null;
				ApiHelper.logInfo("----algorithm------>", "算法：" + algorithm2);
				ApiHelper.logInfo("----pin------>", "pin：******");
				ApiHelper.logInfo("----containerHandle------>", "containerHandle：" + tContainerHandle);
				// The DN comes from the user field when a user callback exists, otherwise from the
				// enterprise field.
				if (reApplyUserCertCallBack != null) {
					dn = buildSubjectDn(user, null);
				} else {
					dn = buildSubjectDn(null, enterprise);
				}
				if (!"THRESHOLD".equals(algorithm2)) {// 单算法密钥对构造
					if ("SM2".equals(algorithm2)) {// 密钥生成（密码机方法），输出公钥体结构
						// SM2 and RSA keys are generated with the supplied password, and RSA also
						// takes state as its key length. Any other non-threshold name skips
						// generation and goes straight to buildP10.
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
					// This local keyUsage shadows the field. It holds the algorithm code for
					// buildP10, not a validity period.
					int keyUsage = ApiHelper.getAsyAlgCode(algorithm);
					
					p10 = certParser.buildP10(
							tContainerHandle,
							password,
							type,
							pufKeyByte,
							keyBitlen,
							dn, keyUsage, 0);
					ApiHelper.logInfo("----申请证书--->>>","公钥体结构："+p10);
					// A built P10 goes out as signCert, with the Base64 public key as requestID. A
					// null P10 ends with SAR_CERT_REAPPLY_FAILED.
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
					// The threshold path unlocks the PIN with a random number. ReApplyKeyCallback
					// produces the key material and calls the wrapper below, which forwards its
					// sign and encryption values into the same reissue requests.
					String uuid = UUID.randomUUID().toString().replace("-", "");
					// isUserCert is true whenever no enterprise callback was given.
					final boolean isUserCert = reApplyEnterpriseCertCallBack == null;
					final String valueAndPin = password;
					netClient.unlockPin(CertApplier.this.containerName, appName, accessToken, valueAndPin, uuid,
							new ReApplyKeyCallback(CertApplier.this,
							new ReApplyUserCertCallBack() {

								@Override
								public void reApplyUserCertCallBack(ApplyCertResultVo resultVo) {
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
	public final void applyCert(final String password, final String pinType,
			final String signCert, final String encCert,
			final EncKeyInfo keyInfo,
			final ApplyUserCertCallBack callBack) {

		// Imports a certificate set returned by the server. signCert, and encCert when given, are
		// decoded and parsed only for logging, but any exception there ends the call with
		// SAR_UNKNOWN_ERR; a null parse result throws on getPublicKey inside the try and ends the
		// same way. A single certificate is saved directly. For two certificates, the encryption
		// key is imported according to the key type before both certificates are saved.
		String certKey = keyInfo.getEncKey();
		final String certKeyType = keyInfo.getEncKeyType();
		keyInfo.getPfxCertPin();

		ApplyCertResultVo resultVo = new ApplyCertResultVo();

		ApiHelper.logInfo("----------------pin-------------------->",
				"---------<<******");
		ApiHelper.logInfo("----------------pinType-------------------->",
				"---------<<" + pinType);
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
			ApiHelper.logInfo(
					"************sm2门限算法返回签名公钥************>",
					"---------<<"
							+ certParser.parseCert(
									Base64.decode(signCert, Base64.NO_WRAP))
									.getPublicKey());
			// 加密证书
			ApiHelper.logInfo("************sm2门限算法返回加密证书************>", "---------<<" + encCert);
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

		// symAlgId stays 0 when the key info has no symmetric algorithm.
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

			// saveImportedCert imports the signing certificate, handles PIN caching and notifies
			// the callback.
			saveImportedCert(password, pinType, "signleCert",
					signCertFormDer, null, callBack);

		} else if (doubleCert) {
			ApiHelper.logInfo("-------->>", "导入双证书");

			// errorLong starts at -1. A key type other than ENC_P7 or ENC_GM, or ENC_GM with RSA,
			// therefore skips both imports and ends in the failure branch below.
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
					// The P7 import gets the encryption certificate and the encrypted key, with
					// the PIN and the algorithm code. A thrown exception ends with
					// SAR_UNKNOWN_ERR.
					errorLong = certExporter.importEncryptKeyPair(containerHandle,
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
					errorLong = certExporter.importEccKeyPair(containerHandle,
							password, encKeyFormDer,
							encKeyFormDer.length);
					ApiHelper.logInfo("---申请证书--->>>",
							"内部保存证书子流程，导入加密密钥结果：" + errorLong);
				}
			}
			// Only a zero import result leads to saving both certificates. Otherwise
			// reportSaveFailure logs the failure and the callback receives SAR_UNKNOWN_ERR.
			if (errorLong == 0) {
				// 签名证书和加密证书存入存储
				saveImportedCert(password, pinType, "doubleCert",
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
		// Imports the certificates, decides on PIN caching and reports once through callBack. flag
		// must be "signleCert" or "doubleCert"; any other text makes importCert return false.
		ApiHelper.logInfo("--------保存证书----->>", "标识" + flag);
		boolean result = importCert(flag, signCertFormDer, encCertFormDer);// 导入证书
		ApiHelper.logInfo("--导入证书-->>", "结果：" + result);
		ApiHelper.logInfo("--导入证书-->>", "结果：" + pinType);

		// The PIN is cached only when no first-time PIN was just set, the import succeeded, the
		// type is "WTC" and the PIN is non-empty. A raised firstPinFlag is cleared whatever the
		// import result.
		if (!firstPinFlag) {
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
			// The encoded encryption certificate is only logged. Null or empty input gives null.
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
		callBack.applyUserCertCallBack(resultVo);
	}

    /**
     * 证书补办: 重新提交证书的申请，服务器生成证书交给用户
     */
    public final void reapplyCert(String containerName, String bio, boolean isContainerExists,
                                  final String reason, ReApplyUserCertCallBack reApplyCertCall,
                                  ReApplyEnterpriseCertCallBack reApplyEntCertCall) {
        // Reissues a certificate. When the container does not exist yet, it is created under the
        // same hash that applyCert uses, recorded, and then submitReapply runs. When it exists,
        // the server is first asked whether a certificate was already issued, and only
        // SAR_CERT_NOT_EXIST leads to submitReapply. certResult is recreated because submitReapply
        // writes into it.
        certResult = new ApplyCertResultVo();
        ApiHelper.logInfo("----isContainerExists------>>","结果：" + isContainerExists);
        if (!isContainerExists) {
            // submitReapply opens the containerName field, so it reaches the container created
            // here only when that field holds the same hash.
            String tempContainerName = MKeyManager.hashString(certApplyNo + caName + algorithm, (Long) null);
            int result = certExporter.createContainer(appHandle, tempContainerName, containerHandle);
            if (result != 0) {
                certResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
                certResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
                if (reApplyCertCall != null) {
                    reApplyCertCall.reApplyUserCertCallBack(certResult);
                } else if (reApplyEntCertCall != null) {
                    reApplyEntCertCall.reApplyEnterpriseCertCallBack(certResult);
                }
                ApiHelper.addUserLog(appName, tempContainerName, userName, stage, 2, String.valueOf(ResultCode.SAR_UNKNOWN_ERR.code), ResultCode.SAR_UNKNOWN_ERR.description);
            } else {
                ApiHelper.logInfo("进入补办流程","容器创建成功");
                ContainerInfo containerInfo = new ContainerInfo();
                containerInfo.setAppName(appName);
                containerInfo.setContainerName(tempContainerName);
                containerInfo.setAlgkeyLen(state);
                containerInfo.setIsDouble(doubleCert ? 1 : 0);
                containerInfo.setIsCertExist(0);
                containerInfo.setCertApplyNo(certApplyNo);
                int rslt = containerStore.insertContainerInfo(containerInfo);
                // A return of -1 from insertContainerInfo counts as a failure and is reported as
                // SAR_UNKNOWN_ERR.
                if (rslt != -1) {
                    // The arguments fill submitReapply's appName2, containerName and password
                    // positions with containerName, bio and reason.
                    submitReapply(containerName, bio, reason, reApplyCertCall, reApplyEntCertCall);
                } else {
                    certResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
                    certResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
                    if (reApplyCertCall != null) {
                        reApplyCertCall.reApplyUserCertCallBack(certResult);
                    } else if (reApplyEntCertCall != null) {
                        reApplyEntCertCall.reApplyEnterpriseCertCallBack(certResult);
                    }
                    ApiHelper.addUserLog(appName, tempContainerName, userName, stage, 2, String.valueOf(ResultCode.SAR_UNKNOWN_ERR.code), ResultCode.SAR_UNKNOWN_ERR.description);
                }
            }
        } else {
            // reason and bio go in as applyUserCert's pin and pinType.
            applyUserCert(reason, bio, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                    if (applyCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
                        submitReapply(containerName, bio, reason, reApplyCertCall, reApplyEntCertCall);
                    } else if (applyCertResultVo.getResultCode() == ResultCode.SAR_CERT_APPLY_FAILED.code) {
                        applyCertResultVo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.code);
                        applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.description);
                        ApiHelper.addUserLog(appName, CertApplier.this.containerName, userName, stage, 2, String.valueOf(ResultCode.SAR_CERT_REAPPLY_FAILED.code), ResultCode.SAR_CERT_REAPPLY_FAILED.description);
                        if (reApplyCertCall != null) {
                            reApplyCertCall.reApplyUserCertCallBack(applyCertResultVo);
                        } else if (reApplyEntCertCall != null) {
                            reApplyEntCertCall.reApplyEnterpriseCertCallBack(applyCertResultVo);
                        }
                    } else {
                        if (reApplyCertCall == null) {
                            reApplyEntCertCall.reApplyEnterpriseCertCallBack(applyCertResultVo);
                        } else {
                            reApplyCertCall.reApplyUserCertCallBack(applyCertResultVo);
                        }
                    }
                }
            });
        }
    }


    /**
     * 更新证书时需要重新生成公钥证书信息
     *
     * @param isUserCert true 是个人证书，false 是企业证书
     */
    public final void updateCertInfo(final boolean isUserCert, final String pinMode, final long certNo, final String pubKey, final UpdateUserInfoCallBack updateUserInfoCall, final UpdateEntInfoCallBack updateEntInfoCall) {
        // Changes the subject information of the current certificate without a new key pair. After
        // setAlgorithm, a P10 is built from the existing public key, the new DN and the PIN held
        // in extraInfo, and the server is asked for a user or enterprise certificate under certNo.
        // Success goes through handleApplyResult and sets the change flag to 0. A failed save or
        // request sets it to 3, which later flows read as an unfinished information change.
        algorithm2 = ApiHelper.getAsyAlgName(algorithm);
        if("RSA".equals(algorithm2)){
            algType = 1;
        }else if("SM2".equals(algorithm2)){
            algType = 2;
        }else if("THRESHOLD".equals(algorithm2)){
            algType = 3;
        }
        // The query uses the certApplyNo field, not pinMode. pinMode is only passed on to
        // handleApplyResult.
        netClient.setAlgorithm(certApplyNo, this.authCode, algType, state, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                String subjectDN = "";
                int type = Integer.parseInt(netResultVo.getPubKeyBlobType());
                // The DN is built only for blob type 2. Any other type sends an empty subject.
                if (type == 2) {
                    if (isUserCert) {
                        subjectDN = buildSubjectDn(user, null);
                    } else {
                        subjectDN = buildSubjectDn(null, enterprise);
                    }
                }
                byte[] bb = null;
                try {
                    // Malformed input throws IllegalArgumentException,
                    // which is caught below and reported as an update failure for the matching
                    // certificate kind.
                    bb = Base64.decode(pubKey,Base64.NO_WRAP);
                } catch (final Exception ex) {
                    String typeLog;
                    String resultCode;
                    if (isUserCert) {
                        typeLog = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code, 16);
                        resultCode = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                        updateUserInfoCall.updateUserInfoCallBack(applyResult);
                    } else {
                        typeLog = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code, 16);
                        resultCode = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description);
                        updateEntInfoCall.updateEntInfoCallBack(applyResult);
                    }
                    ApiHelper.addUserLog(appName, containerName, userName, stage, 2, typeLog, resultCode);
                    return;
                }
                int algCode = ApiHelper.getAsyAlgCode(algorithm);
                // The PIN comes from extraInfo, which the entry method or the PIN step must have
                // filled. The last argument is 1 here, where the CSR paths pass 0.
                String publicKeyInfo = certParser.buildP10(containerHandle, extraInfo,type, bb, bb.length, subjectDN, algCode, 1);
                ApiHelper.logInfo("---变更证书用户信息--->>>", "---公钥结构体--->>>" + publicKeyInfo);
                if (!ApiHelper.isEmpty(publicKeyInfo)) {
                    if (isUserCert) {
                        // The certificate number goes with the P10 to identify the certificate
                        // being changed. The empty string fills one position of the request.
                        netClient.requestUserCert(certNo, publicKeyInfo, certApplyNo, authCode, user, "", accessToken, appName, new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                String outUserCert = "";
                                // DER header of an SM2 SubjectPublicKeyInfo, prepended to the raw public key
                                byte[] outDer = new byte[]{48, 89, 48, 19, 6, 7, 42, -122, 72, -50, 61, 2, 1, 6, 8, 42, -127, 28, -49, 85, 1, -126, 45, 3, 66, 0, 4};
                                // Same joining as in applyUserCert: the 27-byte prefix encodes to
                                // text without padding, so appending pubKey's text gives the
                                // Base64 of the prefixed key.
                                outUserCert += ApiHelper.base64Encode(outDer);
                                outUserCert += pubKey;
                                handleApplyResult(CertApplier.this, netResultVo, extraInfo, pinMode, outUserCert, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                                        // Only on success is the change flag cleared to 0 and the
                                        // application number blanked in the result.
                                        if (applyCertResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                                            boolean flag = containerStore.updateContainerCertChangeFlag(appName, containerName, 0);
                                            applyCertResultVo.setApplicationNo("");
                                            ApiHelper.logInfo("---保存标识---->>", "结果" + flag);
                                        } else {
                                            applyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                                            applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                                            ApiHelper.logInfo("---保存标识---->>", "结果" + containerStore.updateContainerCertChangeFlag(appName, containerName, 3));
                                            String resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code, 16);
                                            String resultDesc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                                            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                                        }
                                        updateUserInfoCall.updateUserInfoCallBack(applyCertResultVo);
                                    }
                                });
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {

                                ResultVo result = NetResultCode.toResultVo(netResultVo);
                                applyResult.setResultCode(result.getResultCode());
                                applyResult.setResultDesc(result.getResultDesc());
                                String resultCode = result.getResultCode() + "";
                                String resultDesc = result.getResultDesc();
                                // A rejected request marks the container with flag 3 before the
                                // callback runs.
                                ApiHelper.logInfo("---保存标识---->>", "结果" + containerStore.updateContainerCertChangeFlag(appName, containerName, 3));
                                updateUserInfoCall.updateUserInfoCallBack(applyResult);
                                ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                            }
                        });
                    } else {
                        netClient.requestEnterpriseCert(certNo, publicKeyInfo, certApplyNo, authCode, enterprise, "", accessToken, appName, new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                String outUserCert = "";
                                // DER header of an SM2 SubjectPublicKeyInfo, prepended to the raw public key
                                byte[] outDer = new byte[]{48, 89, 48, 19, 6, 7, 42, -122, 72, -50, 61, 2, 1, 6, 8, 42, -127, 28, -49, 85, 1, -126, 45, 3, 66, 0, 4};
                                // Same prefix joining as the user branch, for the enterprise
                                // response.
                                outUserCert += ApiHelper.base64Encode(outDer);
                                outUserCert += pubKey;
                                handleApplyResult(CertApplier.this, netResultVo, extraInfo, pinMode, outUserCert, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                                        if (applyCertResultVo.getResultCode() == ResultCode.SAR_OK.code) {
                                            boolean flag = containerStore.updateContainerCertChangeFlag(appName, containerName, 0);
                                            applyCertResultVo.setApplicationNo("");
                                            ApiHelper.logInfo("---保存标识---->>", "结果" + flag);
                                        } else {
                                            applyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                                            applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description);
                                            ApiHelper.logInfo("---保存标识---->>", "结果" + containerStore.updateContainerCertChangeFlag(appName, containerName, 3));
                                            String resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code, 16);
                                            String resultDesc = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description;
                                            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                                        }
                                        updateEntInfoCall.updateEntInfoCallBack(applyCertResultVo);
                                    }
                                });
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {
                                ResultVo result = NetResultCode.toResultVo(netResultVo);
                                applyResult.setResultCode(result.getResultCode());
                                applyResult.setResultDesc(result.getResultDesc());
                                String resultCode = result.getResultCode() + "";
                                String resultDesc = result.getResultDesc();
                                ApiHelper.logInfo("---保存标识---->>", "结果" + containerStore.updateContainerCertChangeFlag(appName, containerName, 3));
                                updateEntInfoCall.updateEntInfoCallBack(applyResult);
                                ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                            }
                        });
                    }
                } else {
                    // An empty P10 is reported as an update failure without touching the change
                    // flag.
                    if (isUserCert) {
                        String resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code, 16);
                        String resultDesc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                        updateUserInfoCall.updateUserInfoCallBack(applyResult);
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                    } else {
                        String resultCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code, 16);
                        String resultDesc = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description);
                        updateEntInfoCall.updateEntInfoCallBack(applyResult);
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
                    }
                }
            }

            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                // If setAlgorithm fails, the change flag stays as it was.
                ResultVo result = NetResultCode.toResultVo(netResultVo);
                applyResult.setResultCode(result.getResultCode());
                applyResult.setResultDesc(result.getResultDesc());
                String resultCode = result.getResultCode() + "";
                String resultDesc = result.getResultDesc();
                if (isUserCert) {
                    updateUserInfoCall.updateUserInfoCallBack(applyResult);
                }else{
                    updateEntInfoCall.updateEntInfoCallBack(applyResult);
                }
                ApiHelper.addUserLog(appName, containerName, userName, stage, 2, resultCode, resultDesc);
            }
        });
    }

    /**
     * Continues an application after the PIN step. A failed PIN goes to the enterprise callback
     * when present, otherwise the user callback. Otherwise the verified PIN is kept in extraInfo.
     * A missing container is created before key generation, and an existing container is first
     * queried for an issued certificate. In the marker modes the loading dialog is shown and each
     * callback is wrapped so that it closes the dialog first.
     */
    public final void handlePinResult(final boolean isContainerExists, final String pinType, PinResultVo pinResult, final ApplyEnterpriseCertCallBack applyEnterCertCall, final ApplyUserCertCallBack applyUserCertCall){
        if (pinResult.getResultCode() != ResultCode.SAR_OK.code) {
            applyResult.setResultCode(pinResult.getResultCode());
            applyResult.setResultDesc(pinResult.getResultDesc());
            if (applyEnterCertCall == null) {
                applyUserCertCall.applyUserCertCallBack(applyResult);
            } else {
                applyEnterCertCall.applyEnterpriseCertCallBack(applyResult);
            }
            ApiHelper.addUserLog(appName, containerName, userName, stage, 2, String.valueOf(pinResult.getResultCode()), pinResult.getResultDesc());
        } else {
            // extraInfo holds the PIN for createContainer and applyCertWithKeyPair, which read it
            // from the field or take it as their first argument.
            extraInfo = pinResult.getSetPin();
            if ("WTNC".equals(pinType) || "WTC".equals(pinType)) {
                dialog.showRoundProcessDialogloading(context);
                if (!isContainerExists) {
                    ApiHelper.logInfo("---申请个人证书--->>>", "容器不存在，创建容器");
                    if (applyEnterCertCall == null) {
                        // In the marker modes createContainer gets pinType as its first argument,
                        // which it then passes on as applyCertWithKeyPair's second argument.
                        createContainer(pinType, applyEnterCertCall, new ApplyUserCertCallBack() {
                            @Override
                            public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                                dialog.dissmissProcessDialog(context);
                                applyUserCertCall.applyUserCertCallBack(applyCertResultVo);
                            }
                        });
                    } else {
                        createContainer(pinType, new ApplyEnterpriseCertCallBack() {
                            @Override
                            public void applyEnterpriseCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                                dialog.dissmissProcessDialog(context);
                                applyEnterCertCall.applyEnterpriseCertCallBack(applyCertResultVo);
                            }
                        }, applyUserCertCall);
                    }
                } else {
                    ApiHelper.logInfo("---申请个人证书--->>>", "容器存在，生成密钥对");
                    applyUserCert(extraInfo, pinType, new ApplyUserCertCallBack() {
                        @Override
                        public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                            // Only SAR_CERT_NOT_EXIST starts key generation. Any other result,
                            // success included, ends the flow with the queried result.
                            if (applyCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
                                if (applyEnterCertCall == null) {
                                    applyCertWithKeyPair(extraInfo, pinType, applyEnterCertCall, new ApplyUserCertCallBack() {
                                        @Override
                                        public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResultVo) {
                                            dialog.dissmissProcessDialog(context);
                                            applyUserCertCall.applyUserCertCallBack(applyUserCertResultVo);
                                        }
                                    });
                                } else {
                                    applyCertWithKeyPair(extraInfo, pinType, new ApplyEnterpriseCertCallBack() {
                                        @Override
                                        public void applyEnterpriseCertCallBack(ApplyCertResultVo applyEntCertResultVo) {
                                            dialog.dissmissProcessDialog(context);
                                            applyEnterCertCall.applyEnterpriseCertCallBack(applyEntCertResultVo);
                                        }
                                    }, applyUserCertCall);
                                }
                            } else {
                                if (applyEnterCertCall == null) {
                                    applyUserCertCall.applyUserCertCallBack(applyCertResultVo);
                                } else {
                                    applyEnterCertCall.applyEnterpriseCertCallBack(applyCertResultVo);
                                }
                            }
                        }
                    });
                }
            } else {
                if (!isContainerExists) {
                    // Outside the marker modes, createContainer gets the PIN as its first argument
                    // and no dialog wrapping is done.
                    createContainer(extraInfo, applyEnterCertCall, applyUserCertCall);
                    return;
                }
                applyUserCert(extraInfo, pinType, new ApplyUserCertCallBack() {
                    @Override
                    public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
                        if (applyCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.code) {
                            // This path always passes "WNC" as the pin type, whatever pinType
                            // was given.
                            applyCertWithKeyPair(extraInfo, "WNC", applyEnterCertCall, applyUserCertCall);
                        } else {
                            if (applyEnterCertCall == null) {
                                applyUserCertCall.applyUserCertCallBack(applyCertResultVo);
                            } else {
                                applyEnterCertCall.applyEnterpriseCertCallBack(applyCertResultVo);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Entry point for subject-information changes. It checks the container record, refuses flags
     * other than 0 and 3, exports and parses the signing certificate for its public key, and runs
     * the PIN step. Then it either renews the key first (flag 3) or updates the information
     * directly (flag 0). applyResult must already exist, and only the callback that matches
     * isUpdataUser is used.
     */
    public void updateCertificate(final boolean isUpdataUser, String pinMode, final UpdateUserInfoCallBack ucb, final UpdateEntInfoCallBack ecb) {

        ContainerInfo updataInfo = containerStore.queryContainerInfo(appName, containerName);
        if (updataInfo != null) {
            int isCertExist = updataInfo.getIsCertExist();
            if (isCertExist != 1) { // 容器下无证书
                String resultCode1 = Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code,16);
                String resultDesc1 = ResultCode.SAR_CERT_NOT_EXIST.description;
                if (isUpdataUser) {
                    applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                    applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);
                    ucb.updateUserInfoCallBack(applyResult);
                }else {
                    applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                    applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);
                    ecb.updateEntInfoCallBack(applyResult);
                }
                ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
                return;
            }else { // 容器下有证书

                final long certNo = updataInfo.getCertNo();

                int certChange = updataInfo.getCertChangeFlag();  // 判断容器是否正在进行其他操作
                ApiHelper.logInfo("------certChange------>","证书变更标识" + certChange);

                // Flags 0 and 3 go on. Flag 1 is refused as an unfinished extension, and 2 or any
                // other value as an unfinished update.
                if (certChange!=0 && certChange != 3) {  // 容器中正在进行其他变更操作
                    if (certChange == 1) { // 延期操作未完成
                        applyResult.setResultCode(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.description);
                        ApiHelper.addUserLog(appName, containerName, userName,stage,2,""+ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.code,ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.description);
                    }else {
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.description);
                        ApiHelper.addUserLog(appName, containerName, userName,stage,2,""+ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.code,ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.description);
                    }
                    if (!isUpdataUser) {
                        ecb.updateEntInfoCallBack(applyResult);
                    } else {
                        ucb.updateUserInfoCallBack(applyResult);
                    }
                    return;
                }

                byte[] cert = new byte[2000]; // 导出签名证书
                // certLen is given as 221. That many bytes are copied from the 2000-byte buffer
                // and parsed.
                final Integer certLen = 221;
                int certResult = certExporter.exportCertificate(containerHandle, true, cert, certLen);
                ApiHelper.logInfo("----更新证书用户信息--->>>","---导出证书结果码--->>>"+Integer.toString(certResult,16)+"--证书长度-->>"+certLen);

                if (certResult == 0) {
                    // 拷贝证书的字节
                    final byte[] certCopy = new byte[certLen];   System.arraycopy(cert, 0, certCopy, 0, certLen);

                    CertInfo certInfo = certParser.parseCert(certCopy);
                    final String certificatePublicKey;
                    if (null == certInfo) { // 根据证书获取不到证书的公钥
                        if (isUpdataUser) {
                            String resultCode1 = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code,16);
                            String resultDesc1 = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                            applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                            applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                            ucb.updateUserInfoCallBack(applyResult);
                            ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
                        }else {
                            String resultCode1 = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code,16);
                            String resultDesc1 = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description;
                            applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                            applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description);
                            ecb.updateEntInfoCallBack(applyResult);
                            ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
                        }
                        return;
                    }else { // 根据证书能获取到证书的公钥
                        certificatePublicKey = certInfo.getPublicKey();
                        // 验证PIN码
                        if ("WTNC".equals(pinMode)) {
                            // The interactive and cached checks continue asynchronously in
                            // EntInfoPinCallBack and PinCheckCallback, which carry certNo, the
                            // public key and certChange.
                            pinHandler.checkPinInteractive(new EntInfoPinCallBack(this,ecb,isUpdataUser,pinMode,certNo,certificatePublicKey,certChange,ucb));
                            return;
                        }
                        if ("WTC".equals(pinMode)) {
                            pinHandler.checkPin(new PinCheckCallback(this,ecb,isUpdataUser,pinMode,certNo,certificatePublicKey,certChange,ucb));
                            return;
                        }
                        PinResultVo pinVoRe = pinHandler.verifyPin(pinMode,0);   // 其他模式
                        // extraInfo is overwritten with the verify result's PIN before its code is
                        // checked, so a failed verify also replaces it.
                        extraInfo = pinVoRe.getSetPin();
                        int pinCode = pinVoRe.getResultCode();
                        if (pinCode != ResultCode.SAR_OK.code) {
                            applyResult.setResultCode(pinCode);
                            applyResult.setResultDesc(pinVoRe.getResultDesc());
                            if (isUpdataUser) {
                                ucb.updateUserInfoCallBack(applyResult);
                            }else {
                                ecb.updateEntInfoCallBack(applyResult);
                            }
                            ApiHelper.addUserLog(appName, containerName, userName,stage,2,""+pinCode,pinVoRe.getResultDesc());
                            return;
                        }
                    }

                    // Flag 3 renews the key pair first through updateCert's String overload.
                    // UserCertApplyCallback then runs the information update with the same
                    // arguments.
                    if (certChange != 0) {  // 证书变更标识为3时需重新申请签名证书
                        updateCert(extraInfo, pinMode,new UserCertApplyCallback(this,isUpdataUser,pinMode,certNo,certificatePublicKey,ucb,ecb));
                        return;
                    }else {

                        updateCertInfo(isUpdataUser,pinMode,certNo,certificatePublicKey,ucb,ecb);
                        return;
                    }
                } // 导出证书失败
                else {
                    String resultCode1,resultDesc1;
                    if (isUpdataUser) {
                        resultCode1 = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code,16);
                        resultDesc1 = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.description);
                        ucb.updateUserInfoCallBack(applyResult);
                    }else {
                        resultCode1 = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code,16);
                        resultDesc1 = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description;
                        applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.code);
                        applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.description);
                        ecb.updateEntInfoCallBack(applyResult);
                    }
                    ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
                    return;
                }
            }
        }else {
            String resultCode1,resultDesc1;
            if (isUpdataUser) {
                resultCode1 = Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code,16);
                resultDesc1 = ResultCode.SAR_CERT_NOT_EXIST.description;
                applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);
                ucb.updateUserInfoCallBack(applyResult);
            }else {
                resultCode1 = Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code,16);
                resultDesc1 = ResultCode.SAR_CERT_NOT_EXIST.description;
                applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);
                ecb.updateEntInfoCallBack(applyResult);
            }
            ApiHelper.addUserLog(appName, containerName, userName,stage,2,resultCode1,resultDesc1);
            return;
        }
    }

    //---------------------生成CSR---------------------\\
    // 根据PIN校验结果生成CSR，WTNC/WTC模式下显示等待框
    public final void generateCsrAfterPin(boolean isUser, String operationType, String pinMode, PinResultVo pinVo, final GenUserCSRCallBack genUserCallBack, final GenEnterpriseCSRCallBack genEnterCallBack) {
        // Continues CSR generation after the PIN step. A failed PIN goes into a new csrResult for
        // the user callback, otherwise the enterprise callback. isUser chooses between genUserCsr,
        // which opens an existing container, and genEnterpriseCsr, which creates one first.
        // operationType and the PIN fill their first two positions and pinMode the third.
        if (pinVo.getResultCode() != ResultCode.SAR_OK.code) {
            csrResult = new GenCSRResultVo();
            csrResult.setResultCode(pinVo.getResultCode());
            csrResult.setResultDesc(pinVo.getResultDesc());
            if (genUserCallBack != null) {
                genUserCallBack.genUserCSRCallBack(csrResult);
            } else {
                genEnterCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            ApiHelper.addUserLog(appName,containerName,userName,stage,2,""+pinVo.getResultCode(),pinVo.getResultDesc());
            return;
        }
        String pin = pinVo.getSetPin();
        // extraInfo keeps the PIN for later steps of the flow.
        extraInfo = pin;
        ApiHelper.logInfo("生成csr的pin码", "该pin值为：" + "******");
        // Outside the marker modes no dialog is shown and keyId is null.
        if (!"WTNC".equals(pinMode) && !"WTC".equals(pinMode)) {
            if (isUser) {
                genUserCsr(operationType, pin, null, genUserCallBack, genEnterCallBack);
                return;
            }
            genEnterpriseCsr(operationType, pin, null, genUserCallBack, genEnterCallBack);
            return;
        }
        dialog.showRoundProcessDialogloading(context);
        // 回调前关闭等待框
        GenUserCSRCallBack userCb = genUserCallBack;
        GenEnterpriseCSRCallBack enterCb = genEnterCallBack;
        // Only one callback is wrapped: the user callback when present, otherwise the enterprise
        // one. The wrapper closes the dialog before notifying.
        if (genUserCallBack != null) {
            userCb = new GenUserCSRCallBack() {
                @Override
                public void genUserCSRCallBack(GenCSRResultVo resultVo) {
                    dialog.dissmissProcessDialog(context);
                    genUserCallBack.genUserCSRCallBack(resultVo);
                }
            };
        } else {
            enterCb = new GenEnterpriseCSRCallBack() {
                @Override
                public void genEnterpriseCSRCallBack(GenCSRResultVo resultVo) {
                    dialog.dissmissProcessDialog(context);
                    genEnterCallBack.genEnterpriseCSRCallBack(resultVo);
                }
            };
        }
        if (isUser) {
            genUserCsr(operationType, pin, pinMode, userCb, enterCb);
            return;
        }
        genEnterpriseCsr(operationType, pin, pinMode, userCb, enterCb);
    }

    // 校验保存签名证书和加密证书所需的参数
    public final boolean saveEncCert(String signCert, String encCert, String pinIndex, EncKeyInfo encKeyInfo, SaveCertCallBack saveCertCallBack) {

        // Checks the data needed to save certificates. signCert and pinIndex are always validated.
        // With doubleCert, encCert, encKeyInfo and its symmetric algorithm are validated too, and
        // a null encKeyInfo fails immediately with SAR_IN_DATA_ERR. A false return means the
        // callback has already been notified, so callers stop.
        ResultVo resultVo = new ResultVo();
        HashMap<String, Object> encMap = new HashMap<String, Object>();
        encMap.put("signCert", signCert);
        encMap.put("pin", pinIndex);
        if (doubleCert) {
            if (encKeyInfo == null) {
                resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.code);
                resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.description);
                saveCertCallBack.saveCertCallBack(resultVo);
                return false;
            }
            encMap.put("encCert", encCert);
            encMap.put("encKeyInfo", encKeyInfo);
            encMap.put("symAlg",encKeyInfo.getSymAlg());
            ApiHelper.logInfo("----------------symAlg-----1--------------->", "---------<<" + encKeyInfo.getSymAlg());
        }
        resultVo = ApiHelper.validateParams(encMap);
        if (resultVo.getResultCode() != ResultCode.SAR_OK.code) {    // 参入数据错误
            saveCertCallBack.saveCertCallBack(resultVo);
            return false;
        }
        return true;
    }

    // 单证书和双证书的本地导入；
    public final boolean importCert(String certType, byte[] signCert, byte[] exchangeCert) {

        // "signleCert" imports one certificate with the true flag and marks the record as
        // imported, with certificate number 0 and exist flag 1. "doubleCert" imports signCert with
        // true and exchangeCert with false, and only marks the record as imported; callers update
        // the number and exist flag themselves. A device failure calls reportSaveFailure. An
        // unknown certType returns false without calling it.
        if (certType.equals("signleCert")) {  // 导入签名证书---单证书
            int signExpCodeSign = certExporter.importCertificate(containerHandle, true, signCert, signCert.length);
            ApiHelper.logInfo("-----导入单证书结果------>>", "结果码" + signExpCodeSign);
            if (signExpCodeSign == 0) {
                containerStore.updateContainerIsCertImport(appName, containerName, 1); // 表示证书已经导入
                containerStore.updateContainerCertNo(appName, containerName, 0L, 1, "");
                return true;
            } else {
                reportSaveFailure();
                return false;
            }
        }else if (certType.equals("doubleCert")) {  // 导入双证书
            int signExpCode = certExporter.importCertificate(containerHandle, true, signCert, signCert.length);
            if (signExpCode == 0) {
                int encExpCode = certExporter.importCertificate(containerHandle, false, exchangeCert, exchangeCert.length);
                if (encExpCode == 0) {
                    // 表示证书已经导入
                    containerStore.updateContainerIsCertImport(appName, containerName, 1);
                    return true;
                } else {
                    reportSaveFailure();
                    return false;
                }
            } else {
                reportSaveFailure();
                return false;
            }
        }
        return false;
    }

    // 将应用PIN由默认值修改为新PIN，成功后记录标识
    public final int initAppPin(String pin) {
        // Changes the app PIN from the hashed built-in default to the given value. The default is
        // hashed with the same hashString call that setPin applies to a typed PIN. The retry limit
        // comes from AppConfig.pinRetryTimes and is parsed with Integer.valueOf, so non-numeric
        // text throws NumberFormatException. On success the app is marked as having a PIN, which
        // makes later flows check the PIN instead of setting one.
        String defaultPin = MKeyManager.hashString("666666", (Long) null);
        String retryCount = AppConfig.pinRetryTimes;
        int result = certExporter.changePin(appHandle, defaultPin, pin, Integer.valueOf(retryCount));
        if (result == PinResultCode.SAR_OK.code) {
            containerStore.updateAppIsPinSet(appName, 1);
        }
        return result;
    }

    //---------------证书导出用户信息----------------\\
    public String exportCertificate() {
        // stage 17. exportCert(true) passes the flag value that importCert uses when it writes the
        // signing certificate.
        stage = 17;
        String certInfo = exportCert(true);
        return certInfo;
    }

    //---------------申请企业证书---------------------\\
    // 使用WTC模式。
    public void applyEnterpriseCert2(Enterprise ent, int keyUsage, String pinMode, ApplyEnterpriseCertCallBack enterCallBack) {
        // Sets the validity period, stage 8 and the enterprise, clears the user, and applies with
        // the "WTC" marker.
        this.keyUsage = keyUsage;
        stage = 8;
        enterprise = ent;
        user = null;
        applyCert(enterprise, user, "WTC", enterCallBack, null);
    }
    //----------------申请证书------------------\\
    public final void applyCert2(Enterprise enterprise, User user, String pinMode, ApplyEnterpriseCertCallBack enterCB, ApplyUserCertCallBack userCB) {

        // Routes an RSA or SM2 application according to local state. An existing container with a
        // certificate is refused with SAR_CERT_EXIST, and one without a certificate goes to
        // applyCertWithPin with isExists true. Without a container, an app that is not uploaded is
        // registered first, after a device upload when needed, and ApplyCertCallback continues. An
        // uploaded app goes to applyCertWithPin with isExists false.
        final AppInfo appInfo;
        boolean certFlag;
        ApplyEnterpriseCertCallBack enterCallBack;
        ApplyUserCertCallBack userCallBack;

        ApiHelper.logInfo("---pin1-->>","pin模式："+("WTNC".equals(pinMode) || "WTC".equals(pinMode) ? pinMode : "***"));

        ContainerInfo containerInfo = containerStore.queryContainerInfo(appName, containerName);
        if (containerInfo != null) {
            int isCertExist = containerInfo.getIsCertExist();   // 容器下是否存有证书
            ApiHelper.logInfo("证书生成标识","证书生成标识"+isCertExist);
            // 证书已生成，不可申请
            if (isCertExist != 0) {
                applyResult.setResultCode(ResultCode.SAR_CERT_EXIST.code);
                applyResult.setResultDesc(ResultCode.SAR_CERT_EXIST.description);
                if (enterprise!=null && user==null) {
                    enterCB.applyEnterpriseCertCallBack(applyResult);
                }else if(enterprise == null && user!=null) {
                    userCB.applyUserCertCallBack(applyResult);
                }
                ApiHelper.addUserLog(appName,containerName,userName,stage,2,Integer.toString(ResultCode.SAR_CERT_EXIST.code),ResultCode.SAR_CERT_EXIST.description);
                return;
            }
            // 证书未生成，可以申请
            appInfo = null;
            // Exactly one of enterprise and user must be set; otherwise no callback runs.
            if (enterprise!=null && user==null) {
               certFlag = true;
                enterCallBack = enterCB;
                userCallBack = null;
                applyCertWithPin(appInfo, certFlag, pinMode, enterCallBack, userCallBack);
            }else if(enterprise == null && user!=null) {
                certFlag = true;
                enterCallBack = null;
                userCallBack = userCB;
                applyCertWithPin(appInfo, certFlag, pinMode, enterCallBack, userCallBack);
            }
            return;
        }
        userCallBack = userCB;

        appInfo = containerStore.queryAppInfo(appName);
        // 判断app是否已上传
        if (appInfo.getAppIsUpload() == 0) {  // app未上传
            // 判断软密码设备是否已上传
            if (containerStore.queryMKeyInfo().getIsUpload() == 0) {  // 未上传则先上传软密码设备

                ApiHelper.logInfo("*************申请证书********","********上传软密码设备******");
                netClient.reportDeviceInfo(authCode,accessToken,appName,new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        containerStore.updateMkeyIsUpload(accessToken,1); // 标记软密码设备已上传
                        // ApplyCertCallback receives the applicant, the app record, the PIN mode
                        // and both callbacks for the step after registration.
                        netClient.registerApp(userName,authCode,accessToken,appName,new ApplyCertCallback(CertApplier.this,enterprise,user,appInfo,pinMode,enterCB,userCB));
                    }

                    @Override
                    public void getFailureResult(NetResultVo resultVo) {
                        ResultVo resultVo1 = NetResultCode.toResultVo(resultVo);
                        applyResult.setResultCode(resultVo1.getResultCode());
                        applyResult.setResultDesc(resultVo1.getResultDesc());
                        ApplyEnterpriseCertCallBack aec = enterCB;
                        if (aec!=null){
                            enterCB.applyEnterpriseCertCallBack(applyResult);
                        }else {
                            ApplyUserCertCallBack auc = userCB;
                            if (auc!=null){
                                userCB.applyUserCertCallBack(applyResult);
                            }
                        }
                        ApiHelper.addUserLog(appName, containerName, userName,stage,2,""+resultVo1.getResultCode(),resultVo1.getResultDesc());
                    }
                });
            } else { // 已上传
                netClient.registerApp(userName,authCode,accessToken,appName,new ApplyCertCallback(CertApplier.this,enterprise,user,appInfo,pinMode,enterCB,userCB));
            }
        } else {  // app已上传
            if (enterprise!=null && user==null) {
                certFlag = false;
                enterCallBack = enterCB;
                userCallBack = null;
                applyCertWithPin(appInfo, certFlag, pinMode, enterCallBack, userCallBack);
            }else if (enterprise == null && user!=null){
                certFlag = false;
                enterCallBack = enterCB;
                applyCertWithPin(appInfo, certFlag, pinMode, enterCallBack, userCallBack);
            }
        }
    }

    public void updateEnterpriseInfo2(Enterprise ent, String pinMode, UpdateEntInfoCallBack entCallBack) {
        // Uses the "WTC" marker. applyResult is recreated only when offline, and the
        // validation-failure branch reuses the existing object.
        boolean net = ApiHelper.isNetworkConnected(context);
        if(!net){
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            entCallBack.updateEntInfoCallBack(applyResult);
            return;
        }
        ApiHelper.logInfo("--------->","进入了变更企业证书用户信息");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ent", ent);
        map.put("updateEntInfoCallBack",entCallBack);
        ResultVo resultVo = ApiHelper.validateParams(map);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.code) { // 参数验证成功
            enterprise = ent;
            stage = 14;
            updateCertificate(false,"WTC",null,entCallBack);
        } else { // 参数验证不成功
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            entCallBack.updateEntInfoCallBack(applyResult);
        }
    }

    public void reApplyEnterpriseCert(Enterprise enterprise, String oldPin, String newPin, ReApplyEnterpriseCertCallBack reCallBack) {
        // 默认使用WTC模式
        ApiHelper.logInfo("---补办企业--->>", "补办弹pin缓存");
        stage = 12;
        // stage 12 with the "WTC" marker. oldPin travels in reApplyCert's userPin position.
        reApplyCert(oldPin, null, enterprise, "WTC", null, reCallBack);
    }

    public void applyUserCert2(User user, int keyUsage, String pinMode, ApplyUserCertCallBack userCallBack) {
        // Sets the fields first, then applies with the "WTC" marker. stage 7 tags the logs.
        this.user = user;
        this.enterprise = null;
        this.keyUsage = keyUsage;
        stage = 7;
        ApiHelper.logInfo("-------申请证书流程------->", "进入弹pin缓存");
        applyCert(null, user, "WTC", null, userCallBack);
    }

	@Override
	public void finalize()
	{
	}

    /**
     * 后台生成密钥对，完成后按任务类型继续申请、生成CSR或更新证书
     */
    public class KeyGenTask extends AsyncTask<Void, Void, Integer>
    {
        /**
         * Output buffer for the generated public key: 300 bytes, with the length field given as
         * 300.
         */
        public byte[]                        publicKeyBlob    = new byte[300];

        public Integer                       publicKeyBlobLen = 300;

        /**
         * Inside the task these fields shadow the outer appName and containerName. Callers fill
         * appName with the PIN that the device calls take, which is why code here refers to the
         * outer fields through CertApplier.this.
         */
        public String                        appName          = null;

        public String                        containerName    = null;

        public String                        keyAlgorithm     = null;

        public String                        userId           = null;

        public ApplyUserCertCallBack         userCallBack;

        public ApplyEnterpriseCertCallBack   enterpriseCallBack;

        public GenUserCSRCallBack            userCsrCallBack;

        public GenEnterpriseCSRCallBack      enterpriseCsrCallBack;

        public UpdateCertCallBack            updateCallBack;

        /**
         * taskType selects the continuation in onPostExecute. The other arguments fill
         * keyAlgorithm, appName, containerName and userId, in that order.
         */
        public KeyGenTask(String taskType, String keyAlgo, String name, String contName, String uid)
        {
            this.taskType = taskType;

            this.keyAlgorithm = keyAlgo;
            this.appName = name;
            this.containerName = contName;
            this.userId = uid;
        }

        /**
         * One of APPLY_CERT, GEN_CSR or UPDATE_CERT. Any other value makes onPostExecute do
         * nothing.
         */
        public String taskType;

        @Override
        public Integer doInBackground(Void... params)
        {
            // Runs on the AsyncTask worker thread and also writes the outer algType. It returns -1
            // when the algorithm is neither RSA nor SM2, and the continuations compare that value
            // against success.
            int resultCode = -1;
            if ("RSA".equals(keyAlgorithm)) {
                algType = 1;
                // RSA takes state as the key length and the task's appName field as the PIN.
                resultCode = certExporter.genRsaKeyPair(containerHandle, appName, state, publicKeyBlob, publicKeyBlobLen);
            } else if ("SM2".equals(keyAlgorithm)) {
                algType = 2;
                resultCode = certExporter.genEccKeyPair(containerHandle, appName, publicKeyBlob, publicKeyBlobLen);
                ApiHelper.logInfo("---genKeyPair0-->>", "密钥对：" + resultCode);
                ApiHelper.logInfo("---genKeyPair1-->>", "密钥对：" + containerHandle);
                ApiHelper.logInfo("---genKeyPair2-->>", "密钥对：" + appName);
                ApiHelper.logInfo("---genKeyPair3-->>", "密钥对：" + publicKeyBlob);
                ApiHelper.logInfo("---genKeyPair4-->>", "密钥对：" + publicKeyBlobLen);
            }
            return resultCode;
        }

        @Override
        public void onPostExecute(Integer resultCode)
        {
            // Runs on the main thread. An APPLY_CERT failure goes to the user callback when
            // present, otherwise the enterprise callback, and is logged with
            // SAR_CERT_APPLY_FAILED. On success the algorithm is registered and CertApplyCallback
            // continues with the key blob.
            if ("APPLY_CERT".equals(this.taskType)) {
                if (resultCode != PinResultCode.SAR_OK.code) {
                    ApplyCertResultVo result = new ApplyCertResultVo();
                    result.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
                    result.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
                    if (userCallBack == null) {
                        enterpriseCallBack.applyEnterpriseCertCallBack(result);
                    } else {
                        userCallBack.applyUserCertCallBack(result);
                    }
                    ApiHelper.addUserLog(CertApplier.this.appName,
                                         CertApplier.this.containerName,
                                         userName,
                                         stage,
                                         2,
                                         ResultCode.SAR_CERT_APPLY_FAILED.code + "",
                                         ResultCode.SAR_CERT_APPLY_FAILED.description);
                } else {
                    netClient.setAlgorithm(certApplyNo,
                                                authCode,
                                                algType,
                                                state,
                                                new CertApplyCallback(CertApplier.this,
                                                                         userCallBack,
                                                                         enterpriseCallBack,
                                                                         appName,
                                                                         publicKeyBlob,
                                                                         publicKeyBlobLen,
                                                                         containerName));
                }
            } else if ("GEN_CSR".equals(this.taskType)) {
                // For CSRs the userId slot carries certApplyNo (see genUserCsr). The empty string
                // fills the apiId position, which only the threshold path supplies.
                CertApplier.startGenKeyPair(CertApplier.this,
                                            resultCode.intValue(),
                                            userId,
                                            appName,
                                            containerName,
                                            "",
                                            publicKeyBlob,
                                            publicKeyBlobLen,
                                            userCsrCallBack,
                                            enterpriseCsrCallBack);
            } else if ("UPDATE_CERT".equals(this.taskType)) {
                // The update continuation reports a failed key generation through the shared
                // applyResult. On success it sends setAlgorithm with CertUpdateNetCallBack,
                // carrying the blob, its length, the PIN held in appName and the label held in
                // containerName.
                int keyBlobLen = publicKeyBlobLen;
                ApiHelper.logInfo("---------resultCode---4----->", "resultCode：" + resultCode);
                ApiHelper.logInfo("---------resultCode---5----->", "rsaPublicKeyBlob：" + new String(publicKeyBlob));
                ApiHelper.logInfo("---------resultCode---6----->", "rsaPublicKeyBlobLen：" + keyBlobLen);
                if (resultCode != PinResultCode.SAR_OK.code) {
                    applyResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.code);
                    applyResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.description);
                    updateCallBack.updateCertCallBack(applyResult);
                    ApiHelper.addUserLog(CertApplier.this.appName,
                                         CertApplier.this.containerName,
                                         userName,
                                         stage,
                                         2,
                                         ResultCode.SAR_UNKNOWN_ERR.code + "",
                                         ResultCode.SAR_UNKNOWN_ERR.description);
                } else {
                    ApiHelper.logInfo("-----businessNo---->>", "businessNo:" + authCode);
                    netClient.setAlgorithm(certApplyNo,
                                                authCode,
                                                algType,
                                                state,
                                                new CertUpdateNetCallBack(CertApplier.this,
                                                                          publicKeyBlob,
                                                                          keyBlobLen,
                                                                          appName,
                                                                          containerName,
                                                                          updateCallBack));
                }
            }

        }

    }

    public void updateUserInfo2(User user,
                                String pin,
                                UpdateUserInfoCallBack userCallBack)
    {
        // Same checks as updateUserInfo, but the "WTNC" marker asks for the PIN interactively.
        // stage 13.
        applyResult = new ApplyCertResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {// 添加网络检测 
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.description);
            userCallBack.updateUserInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", user);
        map.put("updateUserInfoCallBack", userCallBack);
        ResultVo result = ApiHelper.validateParams(map);

        if (ResultCode.SAR_OK.code == result.getResultCode()) {
        	this.user = user;
    		stage = 13;
        	updateCertificate(true, "WTNC", userCallBack, null);
        } else {
            this.applyResult.setResultCode(result.getResultCode());
            this.applyResult.setResultDesc(result.getResultDesc());
            userCallBack.updateUserInfoCallBack(applyResult);
        }
    }

    public void reapplyUserCert2(User user,
                                 String applyInfo,
                                 String pin,
                                 ReApplyUserCertCallBack userCallBack)
    {
        ApiHelper.logInfo("---补办个人--->>", "补办弹pin不缓存");
        stage = 11;
        // stage 11. applyInfo travels in reApplyCert's userPin position, with the "WTNC" marker.
        reApplyCert(applyInfo, user, null, "WTNC", userCallBack, null);
    }

    public final void createContainer(String enterpriseNo,
                                      ApplyEnterpriseCertCallBack enterpriseCallBack,
                                      ApplyUserCertCallBack userCallBack)
    {
        // The container is created into a fixed handle object. containerHandle is not assigned
        // here; applyCertWithKeyPair sets it.
        Long containerType = 214L;
        ApiHelper.logInfo("--------创建容器-------->", "容器句柄" + appHandle);
        ApiHelper.logInfo("--------创建容器-------->", "容器名" + containerName);
        int resultCode = certExporter.createContainer(appHandle, containerName, containerType);
        ApiHelper.logInfo("---产生容器-->>", "容器：" + resultCode);
        if (resultCode != 0)
        {
            applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.code);
            applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.description);
            if (enterpriseCallBack == null)
            {
                userCallBack.applyUserCertCallBack(applyResult);
            }
            else
            {
                enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
            }
            
            // 添加日志
            ApiHelper.addUserLog(appName,
                                 containerName,
                                 userName,
                                 stage,
                                 2,
                                 ResultCode.SAR_CERT_APPLY_FAILED.code + "",
                                 ResultCode.SAR_CERT_APPLY_FAILED.description);
            return;
        }

        // The record stores the isDouble field (2 or 1) and state as the key length, with no
        // certificate and no import yet.
        ContainerInfo container = new ContainerInfo();
        container.setAppName(appName);
        container.setContainerName(containerName);
        container.setIsDouble(isDouble);
        container.setAlgkeyLen(state);
        container.setIsCertExist(0);
        container.setIsCertImport(0);
        container.setCertApplyNo(certApplyNo);
        containerStore.insertContainerInfo(container);
        // extraInfo, set by handlePinResult, supplies the PIN. enterpriseNo is forwarded as
        // applyCertWithKeyPair's second argument.
        applyCertWithKeyPair(extraInfo, enterpriseNo, enterpriseCallBack, userCallBack);
    }

    public void saveCert(String userName,
                         String deviceIdApiId,
                         EncKeyInfo encKeyInfo,
                         String isSyncToCloud,
                         SaveCertCallBack saveCertCallBack)
    {
        // stage 16 with the "WTNC" marker: validation first, then the interactive PIN check before
        // saving. The first two arguments reach saveCertWithPin as cert and keyData.
        stage = 16;
        // algorithm2 holds the algorithm family name.
        this.algorithm2 = ApiHelper.getAsyAlgName(algorithm);

        if (!saveEncCert(userName, deviceIdApiId, "WTNC", encKeyInfo, saveCertCallBack)) return;
        collectPin(userName, deviceIdApiId, "WTNC", encKeyInfo, saveCertCallBack);
    }

    public final void collectPin(final String userName,
                                 final String containerName,
                                 String pinInputType,
                                 final EncKeyInfo encKeyInfo,
                                 final SaveCertCallBack certCallBack)
    {
        // "WTNC" asks for the PIN interactively, and "WTC" goes through checkPin. Any other value,
        // including null, is handed to verifyPin as the PIN itself.
        if ("WTNC".equals(pinInputType))
        {
            // The parameters named userName and containerName shadow the fields. They carry the
            // certificate data into saveCertWithPin as cert and keyData.
            this.pinHandler.checkPinInteractive(new CheckPinResultCallBack()
            {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo verifyResult)
                {
                    saveCertWithPin(userName, containerName, encKeyInfo, verifyResult, certCallBack);
                }
            });
        }
        else if ("WTC".equals(pinInputType))
        {
            this.pinHandler.checkPin(new CheckPinResultCallBack()
            {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo verifyResult)
                {
                    saveCertWithPin(userName, containerName, encKeyInfo, verifyResult, certCallBack);
                }
            });
        }
        else
        {
            ApiHelper.logInfo("---------------进入输入pin流程-------------->", "进入传pin流程");
            PinResultVo verifyResult = this.pinHandler.verifyPin(pinInputType, 0);
            saveCertWithPin(userName, containerName, encKeyInfo, verifyResult, certCallBack);
        }
    }

    /**
     * 打开容器并生成公私钥，RSA/SM2 密钥对在后台任务中生成，门限算法先向服务端获取公钥
     */
    public final void genUserCsr(String certApplyNo,
                                  String appName,
                                  String containerName,
                                  GenUserCSRCallBack userCallBack,
                                  GenEnterpriseCSRCallBack enterpriseCallBack)
    {
        ApiHelper.logInfo("-------进入方法------->", "进入生成公私钥方法");
        ApiHelper.logInfo("---------algorithm----------->", algorithm + "");
        // The algorithm name comes from the algorithm field. The parameters appName, containerName
        // and certApplyNo shadow the fields: the container opened is this.containerName, while the
        // appName parameter carries the PIN into the device calls and certApplyNo carries the
        // subject DN.
        String certAlgType = ApiHelper.getAsyAlgName(algorithm);
        ApiHelper.logInfo("---------alg----------->", certAlgType + ".....");
        Long accessType = 300L;
        ApiHelper.logInfo("---------alg----------->", appHandle + "....." + this.containerName + "...." + accessType);
        // The container is opened into a fixed handle object, and containerHandle takes it only
        // after success.
        int openOrCreateResult = certExporter.openContainer(appHandle, this.containerName, accessType);
        ApiHelper.logInfo("------------->", openOrCreateResult + "....");
        ApiHelper.logInfo("------------->", accessType + "....");
        if (openOrCreateResult != PinResultCode.SAR_OK.code)
        {
            // csrResult must already exist before genUserCsr is called.
            csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.code);
            csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.description);
            if (userCallBack != null)
            {

                userCallBack.genUserCSRCallBack(csrResult);
            }
            else
            {
                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            
            // 添加日志
            ApiHelper.addUserLog(this.appName,
                                 this.containerName,
                                 userName,
                                 stage,
                                 2,
                                 ResultCode.SAR_CSR_GEN_FAILED.code + "",
                                 ResultCode.SAR_CSR_GEN_FAILED.description);
            return;
        }

        containerHandle = accessType;
        if ("THRESHOLD".equals(certAlgType))
        {
            ApiHelper.logInfo("-----生成CSR-生成公钥----->", "3");
            algType = 3;
            // A random 32-character identifier goes with the unlock request. It is later passed to
            // startGenKeyPair in its caName position, which KeyGenTask fills with an empty string.
            String apiId = UUID.randomUUID().toString().replaceAll("-", "");
            netClient.unlockPin(this.containerName, this.appName, accessToken, appName, apiId, new NetResultCallBack()
            {
                @Override
                public void getSuccessResult(NetResultVo result)
                {
                    // An exception anywhere in the decode, the key generation or the follow-up
                    // call is reported as SAR_CSR_GEN_FAILED through csrResult.
                    try
                    {
                        byte[] inPublicKey = Base64.decode(result.getP1(), Base64.NO_WRAP);
                        byte[] mOutPublicKey = new byte[1024];
                        // The device output buffer has 1024 bytes, with the length given as 300.
                        // startGenKeyPair receives both.
                        Integer mOutPublicKeyLen = 300;
                        Integer mInPublicKeyLen = inPublicKey.length;
                        int resultCode = certExporter.genThresholdKeyPair(accessType, appName, inPublicKey, mInPublicKeyLen, mOutPublicKey, mOutPublicKeyLen);

                        CertApplier.startGenKeyPair(CertApplier.this, resultCode, certApplyNo, appName, containerName, apiId, mOutPublicKey, mOutPublicKeyLen, userCallBack, enterpriseCallBack);
                    }
                    catch (Exception e)
                    {
                        csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.code);
                        csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.description);
                        if (userCallBack != null)
                        {
                            userCallBack.genUserCSRCallBack(csrResult);
                        }
                        else
                        {
                            enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
                        }
                        
                        // 添加日志
                        ApiHelper.addUserLog(CertApplier.this.appName,
                                             CertApplier.this.containerName,
                            CertApplier.this.userName, 
                            CertApplier.this.stage, 
                            2, 
                            ResultCode.SAR_CSR_GEN_FAILED.code+"", 
                            ResultCode.SAR_CSR_GEN_FAILED.description);
                    }
                }

                @Override
                public void getFailureResult(NetResultVo result)
                {
                    ResultVo resultVo = NetResultCode.toResultVo(result);
                    csrResult.setResultCode(resultVo.getResultCode());
                    csrResult.setResultDesc(resultVo.getResultDesc());
                    if (userCallBack != null)
                    {
                        userCallBack.genUserCSRCallBack(csrResult);
                    }
                    else
                    {
                        enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
                    }
                    
                    // 添加日志
                    ApiHelper.addUserLog(CertApplier.this.appName,
                                         CertApplier.this.containerName,
                                         CertApplier.this.userName,
                                         CertApplier.this.stage,
                                         2,
                                         resultVo.getResultCode()+"",
                                         resultVo.getResultDesc());
                }
            });
        }
        else
        {
            // RSA and SM2 keys are generated by the task, whose GEN_CSR continuation calls
            // startGenKeyPair.
            KeyGenTask task = new KeyGenTask("GEN_CSR", certAlgType, appName, containerName, certApplyNo);
            task.enterpriseCsrCallBack = enterpriseCallBack;
            task.userCsrCallBack = userCallBack;
            task.execute();
        }
    }

    /**
     * Records the save failure in ApiHelper's static fields. The log entry pairs the
     * SAR_UNKNOWN_ERR code with the save-failed description read back from ApiHelper.lastResultDesc.
     */
    public final void reportSaveFailure()
    {
        ApiHelper.lastResultCode = ResultCode.SAR_CERT_SAVE_FAILED.code;
        ApiHelper.lastResultDesc = ResultCode.SAR_CERT_SAVE_FAILED.description;
        
        // 添加日志
        ApiHelper.addUserLog(appName,
                             containerName,
                             userName,
                             stage,
                             2,
                             ResultCode.SAR_UNKNOWN_ERR.code+"",
                             ApiHelper.lastResultDesc);
    }

    public final boolean checkApplyParams(User user,
                                          int month,
                                          String pin,
                                          ApplyUserCertCallBack userCallBack)
    {
        // Validates the user, month, PIN and callback together. On failure a fresh applyResult is
        // sent to userCallBack, which must then be non-null, and false tells applyCert to stop.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", user);
        map.put("month", month);
        map.put("pin", pin);
        map.put("applyUserCertCallBack", userCallBack);

        ResultVo result = ApiHelper.validateParams(map);
        ApiHelper.logInfo("--------参数校验结果------>>", "..." + userCallBack);
        ApiHelper.logInfo("--------参数校验结果------>>", result.getResultDesc());
        if (ResultCode.SAR_OK.code != result.getResultCode())
        {
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            userCallBack.applyUserCertCallBack(applyResult);
            return false;
        }
        return true;
    }

}
