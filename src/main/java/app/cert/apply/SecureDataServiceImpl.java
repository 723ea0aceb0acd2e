/*
 * Encrypts text with the public key taken from a supplied certificate, and decrypts data with a
 * device private key after a PIN check, reporting status through shared result fields. The
 * constructor pulls its collaborators from a service locator. initSession must run next, so the
 * certificate type, key handle, user and log labels are set. encryptData returns ciphertext
 * directly and records the outcome in ApiHelper's last result code and description. The two
 * decrypt entry points validate input, ask the PIN manager for a PIN, then call decryptPinData,
 * which takes the RSA path, the SM2 path or a threaded path and hands an AsymdencryptResultVo to
 * the caller's callback.
 */
package app.cert.apply;

import android.content.Context;
import android.util.Base64;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.AsymdencryptResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.PriKeyDecryptCallBack;

import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.crypto.sof.api.SecureDataService;
import app.crypto.sof.api.SessionListener;
import app.core.ServiceLocator;
import app.cert.CertParser;
import app.cert.CryptoDevice;
import app.cert.NetClient;

import java.util.Arrays;
import java.util.HashMap;

//加解密本地，密钥实现类

public class SecureDataServiceImpl implements SecureDataService {

	/**
	 * Device engine behind every raw RSA and SM2 operation here; encryptData treats a return of 0
	 * as success, while decryptPinData compares returns against PinResultCode.SAR_OK.
	 */
	public CryptoDevice secureEngine;// secure接口

	/**
	 * Cast to CertPinManager wherever it is used, so the locator must supply that type or
	 * initSession and both decrypt methods throw ClassCastException.
	 */
	public SessionListener pinService;// PIN码业务

	public CertParser certParser;// 解析证书
	/**
	 * Reads and writes the per-user AppInfo record; decryptPinData stores the checked PIN there,
	 * and decryptWithPin caches it when the PIN result reports an ineffective cache.
	 */
	public ApplicationDao pinStore;//记录PIN码

	/**
	 * Replaced by the stored record on each WTC decryption before its PIN is compared.
	 */
	public AppInfo appInfo = new AppInfo();// 应用实体

	public NetClient keyStore;// 密钥接口

	/**
	 * Shared result object reused across calls; verifyPin and decryptPinData write into it and
	 * return this same instance, while the failure path of decryptWithPin swaps in a fresh one.
	 */
	public AsymdencryptResultVo result;// 非对称加解密信息

	/**
	 * Sized in decryptPinData to the character count of the Base64 ciphertext, not to the decoded
	 * byte count.
	 */
	public byte[] plainBuffer;// 解密明文

	/**
	 * Passed to the engine as the capacity of plainBuffer; Integer is immutable, so the engine
	 * call cannot change the value this field holds.
	 */
	public Integer plainLength;// 解密明文长度

	public byte[] encryptedData;

	/**
	 * Set to 39 by encryptData and 40 by both decrypt paths, and written into every user log
	 * entry.
	 */
	public int operationCode;// 操作

	/**
	 * Holds the certificate argument of initSession; ApiHelper.getAsyAlgName derives the algorithm
	 * name from it before each operation.
	 */
	public String certType;// 证书类型

	public String algorithm;// 算法

	/**
	 * logTag and logModule are the labels passed to every ApiHelper.addUserLog call; both come
	 * from initSession.
	 */
	public String logTag;

	public String logModule;

	/**
	 * Device key handle used by decryptPinData for the public-key export and the private-key
	 * operation.
	 */
	public long keyHandle;

	/**
	 * Capacity of the ciphertext buffer in encryptData, and also the length handed to
	 * base64EncodePrefix.
	 */
	public Integer outputLength;

	public String userId;

	public String sessionKey;

	/**
	 * Creates the shared result object and looks up collaborators once; session fields stay unset
	 * until initSession.
	 */
	public SecureDataServiceImpl() {

		result = new AsymdencryptResultVo();

		// 获得服务
		ServiceLocator locator = ServiceLocator.getInstance();
		secureEngine = locator.getCryptoDevice();// secure接口
		pinService = locator.getSessionListener();
		certParser = locator.getCertParser();// 解析证书
		pinStore = locator.getApplicationDao();// 获得资源管理服务
		keyStore = locator.getNetClient();// 获得密钥获得服务
	}

	/**
	 * 数据加密(mKey)
	 * 
	 * @param cert
	 *            证书
	 * @param data
	 *            待加密数据
	 */
	@Override
	public String encryptData(String cert, String data) {

		// Stays null on every failure path, so callers must read ApiHelper's last result code for
		// the reason.
		String encData = null;// 密文

		operationCode = 39;

		// 检查参数，
		HashMap<String, Object> map = new HashMap<String, Object>();

		// Reads certType, so initSession must have run; the name chosen here selects the RSA or
		// the ECC encryption call below.
		algorithm = ApiHelper.getAsyAlgName(certType);

		// Output buffer is the character count plus 1000 bytes: a 10-character input gives 1010
		// bytes, and null data gives 1000.
		int certCount = data == null ? 0 : data.length();

		byte[] OutData = new byte[certCount + 1000];
		outputLength = OutData.length;

		// 参数格式约定：参数基本都字符串
		map.put("cert", cert);
		// Null values are put in the map too, so validateParams receives both keys even when a
		// value is null.
		map.put("inputData", data);

		ResultVo temp = ApiHelper.validateParams(map);

		int opFlag = temp.getResultCode();

		ApiHelper.logInfo("校验参数结果", "校验参数结果" + temp.getResultDesc());

		boolean result = false;
		// Only a SAR_OK validation result lets processing continue; otherwise the validation code
		// is recorded, then overwritten by SAR_ASYM_ENC_FAILED in the final else.
		if (opFlag == ResultCode.SAR_OK.code) {
			result = true;
		} else {
			ApiHelper.lastResultCode = temp.getResultCode();

			ApiHelper.lastResultDesc = temp.getResultDesc();
		}

		// 校验参数通过,继续处理
		if (result) {

			// 获得算法的公钥
			byte[] publicKey = null;

			byte[] pubKeyTemp = null;// 证书

			// 明文字节
			byte[] clearData = null;

			try {
				// A Base64 decode failure leaves pubKeyTemp null, so parsing is skipped and the
				// null public-key check below replaces the CERT_CODED_ERR set here with
				// SAR_ASYM_ENC_FAILED.
				pubKeyTemp = Base64.decode(cert.getBytes(), Base64.NO_WRAP);
			} catch (Exception e) {

				ApiHelper.lastResultCode = ResultCode.SAR_CERT_CODED_ERR.code;

				ApiHelper.lastResultDesc = ResultCode.SAR_CERT_CODED_ERR.description;

				ApiHelper.addUserLog(userId, logTag, logModule, operationCode, 2,
						String.valueOf(ApiHelper.lastResultCode), "失败");
			}

			if (pubKeyTemp != null) {

				ApiHelper.logInfo("*******证书base64编码********>",
						Base64.encodeToString(pubKeyTemp, Base64.DEFAULT));

				// 解析证书，读取公钥信息，数据加密使用公钥
				String certPublicKeyStr = certParser.parseCert(pubKeyTemp).getPublicKey();
				ApiHelper.logInfo("*******publicKey********",
						"*****publicKey*******>>" + certPublicKeyStr);

				// The certificate's public key is itself Base64 text and is decoded before the
				// engine uses it.
				if (certPublicKeyStr != null) {

					// 公钥进行Base64解码
					try {
						publicKey = Base64.decode(certPublicKeyStr, Base64.NO_WRAP);
						ApiHelper.logInfo("解完base64的公钥值", "publickey-------" + publicKey);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					ApiHelper.lastResultCode = ResultCode.SAR_ASYM_ENC_FAILED.code;

					ApiHelper.lastResultDesc = ResultCode.SAR_ASYM_ENC_FAILED.description;

					ApiHelper.addUserLog(userId, logTag, logModule, operationCode, 2,
							String.valueOf(ApiHelper.lastResultCode), "失败");

				}
			}

			if (publicKey != null) {
				// Plaintext goes to the engine as GB2312 bytes, the same charset decryptPinData
				// uses to turn decrypted bytes back into text; any exception here reports
				// SAR_UNKNOWN_ERR.
				try {
					// 明文p7字节
					clearData = data.getBytes("gb2312");

					// 进行非对称加解密
					int ret;// 返回值
					// Any algorithm name other than RSA, SM2 included, goes to the ECC encryption
					// call.
					if (algorithm.equals("RSA")) {
						ret = secureEngine.extRsaPubKeyOperation(publicKey, publicKey.length, clearData, clearData.length,
								OutData, outputLength);

					} else {
						// 非对称加密SM2
						ret = secureEngine.extEccEncrypt(publicKey, publicKey.length, clearData, clearData.length, OutData,
								outputLength);

					}

					ApiHelper.logInfo("--------cipherData------->", "...." + Arrays.toString(OutData));
					ApiHelper.logInfo("--------cipherDataLen------->", "...." + outputLength);
					ApiHelper.logInfo("---------secure外来公钥加密结果-------->", "....." + ret);
					ApiHelper.logInfo("---------inputData-------->", "...." + data.getBytes("gb2312").length);
					// A non-zero engine return yields null; on success the whole
					// outputLength-sized buffer is encoded, since outputLength still holds the
					// size set above.
					encData = ret == 0 ? ApiHelper.base64EncodePrefix(OutData, outputLength) : null;
					if (encData != null && ret == 0) {

						ApiHelper.lastResultCode = ResultCode.SAR_OK.code;

						ApiHelper.lastResultDesc = ResultCode.SAR_OK.description;
						// 记录日志
						ApiHelper.addUserLog(userId, logTag, logModule, operationCode, 1,
								String.valueOf(ApiHelper.lastResultCode), "成功");

					} else {
						ApiHelper.lastResultCode = ResultCode.SAR_ASYM_ENC_FAILED.code;

						ApiHelper.lastResultDesc = ResultCode.SAR_ASYM_ENC_FAILED.description;
					}
				} catch (Exception e) {

					encData = null;

					ApiHelper.lastResultCode = ResultCode.SAR_UNKNOWN_ERR.code;

					ApiHelper.lastResultDesc = ResultCode.SAR_UNKNOWN_ERR.description;

				}
			} else {

				ApiHelper.lastResultCode = ResultCode.SAR_ASYM_ENC_FAILED.code;

				ApiHelper.lastResultDesc = ResultCode.SAR_ASYM_ENC_FAILED.description;

			}
		} else {

			ApiHelper.lastResultCode = ResultCode.SAR_ASYM_ENC_FAILED.code;

			ApiHelper.lastResultDesc = ResultCode.SAR_ASYM_ENC_FAILED.description;

		}

		return encData;
	}

	/**
	 * 使用pin解密(mKey)
	 * 
	 * @param encData
	 *            解密数据
	 * @param callback
	 *            解密回调函数
	 */
	@Override
	public void decryptWithPin(final String encData, final PriKeyDecryptCallBack callback) {

		// Uses the WTC type, so a parameter failure is delivered through the callback, and
		// decryptPinData also syncs the stored PIN.
		operationCode = 40;

		// 如果参数校验通过
		if (verifyPin(encData, null, "WTC", callback)) {
			((CertPinManager) pinService).checkPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					int resultCode = pinResultVo.getResultCode();
					String resultDesc = pinResultVo.getResultDesc();
					// 验证PIN码通过
					if (resultCode == ResultCode.SAR_OK.code) {

						// Returns the shared result object it filled, or null when GB2312 decoding
						// throws, and that value is what the callback receives.
						result = decryptPinData(SecureDataServiceImpl.this, "WTC", encData,
								null, pinResultVo);

						// 回调通知解密结果
						callback.priKeyDecryptCallBack(result);
						// 没有打开PIN码，更新PIN码
						if (!pinResultVo.isCacheEffective()) {
							// The PIN is cached only when the check reports an ineffective cache,
							// and only after the callback has received the result.
							pinStore.cachePin(userId, pinResultVo.getSetPin());
						}
					} else {
						// From here on the result field no longer refers to the object verifyPin
						// fills, because a fresh instance replaces it.
						result = new AsymdencryptResultVo();
						result.setResultCode(resultCode);
						result.setResultDesc(resultDesc);

						callback.priKeyDecryptCallBack(result);

						ApiHelper.addUserLog(userId, logTag, logModule, operationCode, 2, String.valueOf(resultCode),
								pinResultVo.getResultDesc());
					}
				}
			});
		}

	}

	/**
	 * 初始化会话数据
	 * 
	 * @param sessionKey 密钥会话的key
	 * @param logModuleId 日志标识
	 * @param userId 用户标识
	 * @param sessionHandle 获得会话句柄
	 * @param certType 当前的证书
	 * @param keyHandle 密钥handle
	 * @param certificate 证书
	 */
    public void initSession(String sessionKey, String logModuleId, String userId,
                            Long sessionHandle, String certType, Long keyHandle, String certificate) {
		// Must be called before any operation: the fields set here feed the algorithm lookup, the
		// key operations and every log entry.
		this.sessionKey = sessionKey;
		this.logModule = logModuleId;
		this.userId = userId;
		// logTag takes the certType argument, while the certType field takes the certificate
		// argument, and the algorithm lookups read that field.
		this.logTag = certType;// 日志标签
		// Unboxing a null keyHandle argument throws NullPointerException.
		this.keyHandle = keyHandle;
		this.certType = certificate;
		
		// 保存会话信息
		((CertPinManager) pinService).setCertInfo(sessionHandle, this.userId, this.logModule, this.certType,
				this.logTag);
	}

	/**
	 * 
	 * 校验参数
	 * 
	 * @param encData
	 *            密文数据
	 * @param clearData
	 *            明文数据
	 * @param pinType
	 *            PIN码类型
	 * @param callback
	 *            回调
	 * @return 参数是否通过校验
	 */
	public final boolean verifyPin(String encData, byte[] clearData, String pinType, PriKeyDecryptCallBack callback) {
		// Refreshes algorithm so that decryptPinData, which runs later inside a callback, picks
		// its branch from the current certType.
		algorithm = ApiHelper.getAsyAlgName(certType);

		ApiHelper.logInfo("---------alg------->", algorithm);

		HashMap<String, Object> map = new HashMap<String, Object>();

		// Both branches store encData, so a null ciphertext still reaches validateParams under the
		// encData key.
		if (encData != null) {
			map.put("encData", encData);
		} else {
			map.put("encData", null);
		}
		map.put("pin", pinType);

		// 检验参数
		ResultVo temp = ApiHelper.validateParams(map);

		int opFlag = temp.getResultCode();
		if (opFlag != ResultCode.SAR_OK.code) {
			// WTC and WTNC report a failure through the callback and the shared result object, and
			// any other type reports through ApiHelper's last result fields; either way, false
			// stops the caller.
			if (pinType.equals("WTC") || pinType.equals("WTNC")) {
				this.result.setResultCode(temp.getResultCode());
				this.result.setResultDesc(temp.getResultDesc());

				callback.priKeyDecryptCallBack(result);

				return false;
			} else {
				ApiHelper.lastResultCode = temp.getResultCode(); // resultCode
				ApiHelper.lastResultDesc = temp.getResultDesc();// resultDesc

				return false;
			}

		} else {
			return true;
		}

	}

	/**
	 * 校验pin后解析非对称加密数据
	 * 
	 * @param sed
	 * @param pinType
	 * @param encData
	 * @param clearData
	 * @param pinResultVo
	 */
	public static AsymdencryptResultVo decryptPinData(SecureDataServiceImpl sed, final String pinType, final String encData,
			byte[] clearData, PinResultVo pinResultVo) {

		int resultCode = pinResultVo.getResultCode();// 结果

		// The PIN from the check result goes to the private-key operation and, for WTC, is
		// compared with the stored PIN.
		String setPin = pinResultVo.getSetPin();

		try {
			// 设置需要解析的密文数据大小
			sed.plainBuffer = new byte[encData.length()];
			sed.plainLength = encData.length();

			// Malformed Base64 throws and returns SAR_ASYM_DEC_FAILED before any engine call.
			sed.encryptedData = Base64.decode(encData, Base64.NO_WRAP);

			ApiHelper.logInfo("-------encDateByte------------>", "....." + sed.encryptedData);

		} catch (Exception e) {
			e.printStackTrace();

			sed.result.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.code);

			sed.result.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.description);// 失败信息

			ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode, 2,
					String.valueOf(sed.result.getResultCode()),
					"解base64失败");

			return sed.result;
		}

		ApiHelper.logInfo("-------pin------------>", "******");
		ApiHelper.logInfo("-------encDateByte------------>", "....." + encData);

		// decryPinData aliases sed.result, so every branch below writes the object that is finally
		// returned.
		AsymdencryptResultVo decryPinData = sed.result;

		int dectryResultCode;

		int result;

		// RSA and SM2 share one pattern: export the public key for the key handle, reporting a
		// failed export as SAR_CERT_NOT_EXIST, then run the private-key operation with the PIN.
		if (sed.algorithm.equals("RSA")) {
			// The exported key is used only for its return code; 200 bytes is the capacity offered
			// to the export.
			byte[] prik = new byte[200];

			Integer prikLength = prik.length;

			Long keyHandleTemp = sed.keyHandle;

			result = sed.secureEngine.exportRsaPublicKey(sed.keyHandle, false, prik, prikLength);

			ApiHelper.logInfo("-------------resultCode--------------->", "返回的结果" + result);

			if (result == PinResultCode.SAR_OK.code) {

				// 使用RSA加密

				result = sed.secureEngine.rsaPriKeyOperation(
						keyHandleTemp,
						setPin, sed.encryptedData,
						sed.encryptedData.length,
						sed.plainBuffer, sed.plainLength);

				ApiHelper.logInfo("-------------resultCode1--------------->", "返回的结果1" + result);

				dectryResultCode = result;

				if (dectryResultCode != PinResultCode.SAR_OK.code) {

					sed.result.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.code);

					sed.result.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.description);// 失败信息

					ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode, 2,
							String.valueOf(sed.result.getResultCode()),
							"私钥解密失败");

					return sed.result;

				}

			} else {

				// 非对称加解密，导出公钥错误信息
				sed.result.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);

				sed.result.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);// 失败信息

				ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode, 2,
						String.valueOf(sed.result.getResultCode()),
						"导出公钥失败");

				return sed.result;

			}

		} else if (sed.algorithm.equals("SM2")) {

			byte[] prik = new byte[200];

			Integer prikLength = prik.length;

			Long keyHandleTemp = sed.keyHandle;

			result = sed.secureEngine.exportEccPublicKey(sed.keyHandle, false, prik, prikLength);

			ApiHelper.logInfo("--------导出公钥结果--------->", "........" + result);

			if (result == PinResultCode.SAR_OK.code) {

				ApiHelper.logInfo("-------cipherDataLen-------->", "....." + sed.encryptedData.length);

				// 使用SM2解密

				result = sed.secureEngine.eccPriKeyOperation(
						keyHandleTemp,
						setPin, sed.encryptedData,
						sed.encryptedData.length,
						sed.plainBuffer, sed.plainLength);

				ApiHelper.logInfo("--------私钥解密结果--------->", "........" + result);

				dectryResultCode = result;

				if (dectryResultCode != PinResultCode.SAR_OK.code) {

					sed.result.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.code);

					sed.result.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.description);// 失败信息

					ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode, 2,
							String.valueOf(sed.result.getResultCode()),
							"私钥解密失败");

					return sed.result;

				}

			} else {

				// 非对称加解密，导出公钥错误信息
				sed.result.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);

				sed.result.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.description);// 失败信息

				ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode, 2,
						String.valueOf(sed.result.getResultCode()),
						"导出公钥失败");

				return sed.result;

			}

		} else {

			// For any other algorithm a DecryptTask thread does the private-key step; the
			// one-element arrays let it write back a completion marker and a result code.
			final String[] dataTemp = new String[] { "decry" };

			final int[] reslutCode = new int[] { 1 };

			// 非对称解密：门限解密线程写回完成标记和结果码
			Thread decrpyThread = new Thread(new DecryptTask(sed, setPin, reslutCode, dataTemp));

			ApiHelper.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>启动");

			decrpyThread.start();
			try {

				ApiHelper.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>等待");

				// join blocks until the task ends; if it is interrupted, execution continues and
				// reads whatever the arrays hold.
				decrpyThread.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			ApiHelper.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>结束");

			// With the success marker, the task's code decides; without it, only a non-SAR_OK code
			// fails, and otherwise processing continues to the plaintext copy.
			if ("decrySuccess".equals(dataTemp[0])) {
				// 应答线程结束

				dectryResultCode = reslutCode[0];

				if (!(dectryResultCode == PinResultCode.SAR_OK.code)) {

					sed.result.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.code);
					sed.result.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.description);// 失败信息

					ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode, 2,
							String.valueOf(sed.result.getResultCode()),
							"门限部分解密失败");

					return sed.result;

				}

			} else if (reslutCode[0] != PinResultCode.SAR_OK.code) {

				// 门限应答错误码
				sed.result.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.code);

				sed.result.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.description);// 失败信息

				ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode, 2,
						String.valueOf(sed.result.getResultCode()),
						"非对称解密失败");

				return sed.result;
			}

		}

		/**
		 * 进行PIN码修改，WTC采用非对称加解密，在PIN码业务时
		 */
		if (pinType.equals("WTC")) {
			/**
			 * 判断是验证一次还是更新一次
			 */
			sed.appInfo = sed.pinStore.queryAppInfo(sed.userId);

			String storePin = sed.appInfo.getPin();

			ApiHelper.logInfo("--------数据库中取出的pin值------>>",
					"******");

			ApiHelper.logInfo("--------验pin后的值------>>", "******");

			// WTC only: a missing stored PIN, or one that differs from the checked PIN, is written
			// back to the AppInfo record.
			if ((storePin == null) || (!storePin.equals(setPin))) {
				ApiHelper.logInfo("--------两个pin做比较------>>", "进入更新pin流程");
				sed.appInfo.setPin(setPin);

				sed.pinStore.updateAppInfo(sed.appInfo);

				// 更新pin码

			}
		}

		boolean isUpdate = true;
		ApiHelper.logInfo("-------------isUpdate--------------->", "返回的结果" + isUpdate);

		// Copies plainLength bytes, which is the Base64 string length set above, not a length
		// reported by the engine.
		byte[] retBuf = new byte[sed.plainLength.intValue()];
		System.arraycopy(sed.plainBuffer, 0, retBuf, 0, sed.plainLength.intValue());

		// 结果
		String retStr = null;

		// encData cannot be null here because encData.length() above would have thrown into the
		// catch, so the text branch runs for both callers in this class.
		if (encData != null) {
			try {
				ApiHelper.logInfo("---私钥解密-->>",
						"--明文字节-->>" + retBuf.length);

				// A decoding exception returns null rather than a result object.
				retStr = new String(retBuf, "gb2312");
			} catch (Exception e) {
				return null;
			}

			ApiHelper.logInfo("-----------最后结果------------->", "最后结果->"
					+ retStr.length());

			// An empty decoded string is reported as SAR_ASYM_DEC_FAILED with no data set.
			if (retStr.equals("")) {

				decryPinData.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED
						.code);
				decryPinData.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED
						.description);

				ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode,
						2, String.valueOf(decryPinData.getResultCode()),
						"数据格式转换失败");
			} else {
				decryPinData.setResultCode(ResultCode.SAR_OK.code);

				decryPinData.setResultDesc(ResultCode.SAR_OK.description);

				decryPinData.setData(retStr);

				ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode,
						1, String.valueOf(decryPinData.getResultCode()), "非对称解密成功");
			}

		} else {
			decryPinData.setResultCode(ResultCode.SAR_OK.code);

			decryPinData.setResultDesc(ResultCode.SAR_OK.description);

			decryPinData.setPlainData(retBuf);

			ApiHelper.addUserLog(sed.userId, sed.logTag, sed.logModule, sed.operationCode, 1,
					String.valueOf(decryPinData.getResultCode()), "非对称解密成功");
		}

		return decryPinData;
	}

	/**
	 * 直接解密
	 * 
	 * @param encData
	 *            密文数据
	 * @param callback
	 *            解密回调函数
	 */
	@Override
	public void decryptOnStart(final String encData,
			final PriKeyDecryptCallBack callback) {

		// Same flow as decryptWithPin, but with the WTNC type and the interactive PIN check; WTNC
		// skips the stored-PIN update, and no PIN is cached afterwards.
		operationCode = 40;

		// 如果参数校验通过
		if (verifyPin(encData, null, "WTNC",
				callback)) {

			ApiHelper.logInfo("-----私钥解密---->>", "进入起页面流程");

			((CertPinManager) pinService)
					.checkPinInteractive(new CheckPinResultCallBack() {
						@Override
						public void checkPinResultCallBack(Context context,
								PinResultVo pinResultVo) {
							int resultCode = pinResultVo.getResultCode();
							String resultDesc = pinResultVo.getResultDesc();

							ApiHelper.logInfo("------验pin结果----------->", resultDesc);

							// 验证PIN码通过
							if (resultCode == ResultCode.SAR_OK.code) {

								result = decryptPinData(
										SecureDataServiceImpl.this,
										"WTNC",
										encData, null, pinResultVo);

								// 回调通知解密结果
								callback.priKeyDecryptCallBack(result);

							} else {
								// Failures here write into the shared result object instead of a
								// new one.
								result.setResultCode(resultCode);
								result.setResultDesc(resultDesc);
								callback.priKeyDecryptCallBack(result);

								ApiHelper.addUserLog(userId, logTag, logModule,
										operationCode, 2,
										String.valueOf(resultCode),
										pinResultVo.getResultDesc());
							}
						}
					});

		}
	}

	/**
	 * Overrides Object.finalize with an empty body, so nothing is released when the instance is
	 * collected.
	 */
	@Override
	public void finalize() {

	}

}
