/*
 * Lists the result codes a server interface or the client can report, each a code string with a
 * Chinese description, and turns them into the client's ResultCode values. toResultVo takes a
 * NetResultVo, looks up its code through toResultCode, and builds a ResultVo holding the matching
 * client code and description. The lookup compares strings only, so the order of the constants
 * here changes no mapping; a code with no branch becomes SAR_UNKNOWN_ERR.
 */
package app.config;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;

/**
 * 接口非标准返回resultCode枚举
 * <p/>
 * 0000	操作成功
 * 0001	参数错误
 * 0002	操作失败
 * 0003	token验证失败
 * 0004	防重放校验失败
 * 0005	客户端与服务端时间相差太大
 * 0006	短信验证码发送过频繁
 * 0007	验证码超出同模板同号码天发送上限
 * 0010	业务不存在
 * 0011	业务已停用
 * 0012	业务已注销
 * 0020	软密码设备不存在
 * 0021	软密码设备已停用
 * 0022	软密码设备已注销
 * 0030	应用不存在
 * 0031	应用已停用
 * 0032	应用已注销
 * 0033	应用待生效
 * 0040	容器不存在
 * 0050	证书信息不存在
 * 0051	证书已冻结
 * 0052	证书已吊销
 * 0053	不符合补办条件
 * 0060	业务用户名不存在
 * 0070	证书申请配置项不存在
 * 0071	证书申请配置项已停用
 * 0072	证书申请配置项已注销
 * 0080	终端信息不存在
 * 0090	App验证失败
 * 0100	连接加密机失败
 * 0101	加密机解密失败
 * 0110	CA机构不存在
 * 0130	业务计费订购关系不存在
 * 0131	业务计费订购关系已过期
 * 0132 已达计费订购关系封顶数量
 * 0140	业务方账户不存在
 * 0141	业务方账户已欠费
 * 0142	业务方账户已注销
 * 0143	业务方账户余额不足
 * 0144	业务方账户已冻结
 * 0150	白名单审核失败
 * 0160	用户身份非法*
 * 0161	用户身份未审核*
 * 0162	用户身份审核已超时*
 * 0190	用户未预授权或预授权超时*
 * 0200	license文件非法*
 * 0201	应用数量达到上限*
 * <p/>
 * 服务器异常:
 * 9999 系统异常
 * <p/>
 * 客户端校验消息：
 * 9001	接口请求token生成失败
 * 9002	接口回参解base64出错
 * 9003	接口回参为null
 * 9004	接口回参转换实体类出错
 * 9005	接口请求参数添加失败
 * <p/>
 * 9000 请求超时
 *
 *
 */
public enum NetResultCode {

	/* 已知错误 */
	NET_SUCCESS("0000", "操作成功"),
	/**
	 * Of 0000 to 0007 only 0003, 0006 and 0007 have their own branch in toResultCode; 0000 and the
	 * other general codes come back as SAR_UNKNOWN_ERR.
	 */
	NET_PARAM_ERROR("0001", "参数错误"),
	NET_OPR_FAILURE("0002", "操作失败"),
	NET_TOKEN_VERIFY_FAILURE("0003", "token验证失败"),
	NET_REPLY_DEFEND_FAILURE("0004", "防重放校验失败"),
	NET_TIME_DIFF_LONG("0005", "客户端与服务端时间相差太大"),
	NET_SMS_SEND_TOO_FREQUENT("0006", "短信验证码发送过频繁"),
	NET_SMS_SEND_UPPER_LIMITED("0007", "验证码超出同模板同号码天发送上限"),

	/* 服务器异常-系统异常 */
	NET_SYS_ERROR("9999", "系统异常"),

	/**
	 * Business, device and application states map one to one onto client codes in toResultCode,
	 * except 0033, which has no branch.
	 */
	NET_BUSI_NOT_EXISTS("0010", "业务不存在"),
	NET_BUSI_DISABLE("0011", "业务已停用"),
	NET_BUSI_CANCEL("0012", "业务已注销"),

	NET_MKEY_NOT_EXISTS("0020", "软密码设备不存在"),
	NET_MKEY_DISABLE("0021", "软密码设备已停用"),
	NET_MKEY_CANCEL("0022", "软密码设备已注销"),

	NET_APP_NOT_EXISTS("0030", "应用不存在"),
	NET_APP_DISABLE("0031", "应用已停用"),
	NET_APP_CANCEL("0032", "应用已注销"),
	NET_APP_TO_BE_EFFECTIVE("0033", "应用待生效"),

	/**
	 * 0040 has no branch in toResultCode and becomes SAR_UNKNOWN_ERR.
	 */
	NET_CONT_NOT_EXISTS("0040", "容器不存在"),

	/**
	 * 0053 maps to SAR_CERT_NOT_FOUND while 0050 maps to SAR_CERT_NOT_FOUNT; these are two
	 * separate ResultCode constants, so keep them apart when editing the mapping.
	 */
	NET_CERT_NOT_EXISTS("0050", "证书信息不存在"),
	NET_CERT_FREEZE("0051", "证书已冻结"),
	NET_CERT_REVOKE("0052", "证书已吊销"),
	NET_REISSUE_MISMATCH("0053", "不符合补办条件"),

	/**
	 * 0060 and the terminal code 0080 below have no branch in toResultCode and become
	 * SAR_UNKNOWN_ERR.
	 */
	NET_BUSI_NAME_NOT_EXISTS("0060", "业务用户名不存在"),

	NET_CERT_APPLY_NO_NOT_EXISTS("0070", "证书申请配置项不存在"),
	NET_CERT_APPLY_NO_DISABLE("0071", "证书申请配置项已停用"),
	NET_CERT_APPLY_NO_CANCEL("0072", "证书申请配置项已注销"),

	NET_TERMINAL_NOT_EXISTS("0080", "终端信息不存在"),

	/**
	 * 0090 shares SAR_BUSINESS_APP_ERR with 0003.
	 */
	NET_APP_CHECK_FAILURE("0090", "App验证失败"),

	/**
	 * 0100, 0101 and 0110 have no branch in toResultCode and become SAR_UNKNOWN_ERR.
	 */
	NET_CONNECT_ENCEQUIP_FAILURE("0100", "连接加密机失败"),
	NET_DECRYPT_FAILURE("0101", "加密机解密失败"),
	NET_CA_NOT_EXISTS("0110", "CA机构不存在"),

	/* 计费订购关系 */
	NET_BUSI_ORDER_NOT_EXISTS("0130", "业务计费订购关系不存在"),
	NET_BUSI_ORDER_EXPIRED("0131", "业务计费订购关系已过期"),
	NET_ORDER_RELATIONSHIP_CAP_QUANTITY("0132", "已达计费订购关系封顶数量"),

	/* 计费账户 */
	NET_BUSI_ACCOUNT_NOT_EXISTS("0140", "业务方账户不存在"),
	NET_BUSI_ACCOUNT_OVERDUE("0141", "业务方账户已欠费"),
	NET_BUSI_ACCOUNT_NO_CANCEL("0142", "业务方账户已注销"),
	NET_BUSI_ACCOUNT_NO_MONEY("0143", "业务方账户余额不足"),
	NET_BUSI_ACCOUNT_DISABLE("0144", "业务方账户已冻结"),

	NET_WHITE_LIST_CHECK_ERROR("0150", "白名单审核失败"),

	/* 验证用户身份*/
	NET_USER_ID_ILLEGAL("0160", "用户身份非法"),
	NET_USER_ID_NOT_AUDIT("0161", "用户身份未审核"),
	NET_USER_ID_AUDIT_TIME_OUT("0162", "用户身份审核已超时"),

	/*预授权*/
	NET_APP_PRE_LICENSE_FAIL("0190", "用户未预授权或预授权超时"),

	/*授权License */
	NET_APP_PUPPET("0200", "license文件非法"),
	NET_APP_REACH_LIMIT("0201", "应用数量达到上限"),

	/**
	 * 请求接口超时*
	 */
	NET_OVERTIME("9000", "请求超时"),

	/*******************以下是客户端校验消息*******************/
	/**
	 * 接口请求token生成失败*
	 */
	NET_GET_TOKEN_FAILURE("9001", "接口请求token生成失败"),

	/**
	 * 接口回参解base64出错*
	 */
	NET_BASE64_DECODE_FAILURE("9002", "接口回参解base64出错"),

	/**
	 * 接口回参为null*
	 */
	NET_RESPONSE_NULL("9003", "接口回参为null"),

	/**
	 * 接口回参转换实体类出错*
	 */
	NET_JSON_TO_OBJECT_FAILURE("9004", "接口回参转换实体类出错"),

	/**
	 * 接口请求参数添加失败*
	 */
	NET_PARAM_ADD_FAILURE("9005", "接口请求参数添加失败");

	/**
	 * Code string such as "0051"; toResultCode compares it with equals against the incoming server
	 * code.
	 */
	public String code;
	/**
	 * Chinese text carried only by this enum; toResultVo takes its description from ResultCode
	 * instead.
	 */
	public String description;

	/**
	 * 由错误码获取客户端错误码
	 * 若不存在对应错误码，则默认对应SAR_UNKNOWN_ERR
	 *
	 * @param netCode
	 * @return
	 */
	private static ResultCode toResultCode(String netCode) {
		// Every branch, the final else included, reassigns this, so the method never returns null.
		ResultCode rcode = ResultCode.SAR_UNKNOWN_ERR;

		// Each test calls equals on the constant's own code, so a null netCode matches nothing and
		// reaches the else instead of throwing; for example "0051" fails each test until
		// NET_CERT_FREEZE and yields SAR_CERT_LOCKED.
		if (NET_TOKEN_VERIFY_FAILURE.getCode().equals(netCode) ||
				NET_APP_CHECK_FAILURE.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_BUSINESS_APP_ERR;
		}
		else if (NET_BUSI_NOT_EXISTS.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_BUSINESS_NOT_EXIST;
		}
		else if (NET_BUSI_DISABLE.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_BUSINESS_LOCKED;
		}
		else if (NET_BUSI_CANCEL.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_BUSINESS_REVOKED;
		}
		else if (NET_MKEY_DISABLE.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_MKEY_LOCKED;
		}
		else if (NET_MKEY_CANCEL.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_MKEY_REVOKED;
		}
		else if (NET_MKEY_NOT_EXISTS.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_MKEY_NOT_EXISTS;
		}
		else if (NET_CERT_FREEZE.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_CERT_LOCKED;
		}
		else if (NET_CERT_REVOKE.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_CERT_REVOKED;
		}
		else if (NET_CERT_APPLY_NO_NOT_EXISTS.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_CERT_APPLY_NO_NOT_EXISTS;
		}
		else if (NET_CERT_APPLY_NO_DISABLE.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_CERT_APPLY_NO_STOP;
		}
		else if (NET_CERT_APPLY_NO_CANCEL.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_CERT_APPLY_NO_CANLL;
		}
		else if (NET_APP_NOT_EXISTS.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_APPLICATION_NAME_NOT_EXISTS;
		}
		else if (NET_APP_DISABLE.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_APPLICATION_NAME_STOP;
		}
		else if (NET_APP_CANCEL.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_APPLICATION_NAME_CANLL;
		}
		else if (NET_REISSUE_MISMATCH.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_CERT_NOT_FOUND;
		}
		else if (NET_CERT_NOT_EXISTS.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_CERT_NOT_FOUNT;
		}
		else if (NET_BUSI_ORDER_NOT_EXISTS.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_BUSI_ORDER_NOT_EXISTS;
		}
		else if (NET_BUSI_ORDER_EXPIRED.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_BUSI_ORDER_EXPIRED;
		}
		else if (NET_ORDER_RELATIONSHIP_CAP_QUANTITY.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_ORDER_RELATIONSHIP_CAP_QUANTITY;
		}
		else if (NET_BUSI_ACCOUNT_NOT_EXISTS.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_BUSI_ACCOUNT_NOT_EXISTS;
		}
		else if (NET_BUSI_ACCOUNT_OVERDUE.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_BUSI_ACCOUNT_OVERDUE;
		}
		else if (NET_BUSI_ACCOUNT_NO_CANCEL.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_BUSI_ACCOUNT_NO_CANCEL;
		}
		else if (NET_BUSI_ACCOUNT_NO_MONEY.getCode().equals(netCode)) {
			// Insufficient balance and frozen account map to the SAR_ACCOUT_* constants, unlike
			// the other account codes.
			rcode = ResultCode.SAR_ACCOUT_BALANCE_INSUFFICIENT;
		}
		else if (NET_BUSI_ACCOUNT_DISABLE.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_ACCOUT_BLOCKED;
		}
		else if (NET_WHITE_LIST_CHECK_ERROR.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_MOBILE_NOT_WHITE_LIST;
		}
		else if (NET_SMS_SEND_TOO_FREQUENT.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_SMS_CODE_FREQUENT;
		}
		else if (NET_SMS_SEND_UPPER_LIMITED.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_SMS_CODE_UPPER_LIMITED;
		}
		else if (NET_USER_ID_AUDIT_TIME_OUT.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_USER_ID_AUDIT_TIME_OUT;
		}
		else if (NET_USER_ID_ILLEGAL.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_USER_ID_ILLEGAL;
		}
		else if (NET_USER_ID_NOT_AUDIT.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_USER_ID_NOT_AUDIT;
		}
		else if (NET_APP_PRE_LICENSE_FAIL.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_USER_PRE_LICENSE_FAIL;
		}
		else if (NET_APP_PUPPET.getCode().equals(netCode)) {
			// 0200 is matched by name but gives the same SAR_UNKNOWN_ERR as an unmatched code.
			rcode = ResultCode.SAR_UNKNOWN_ERR;
		}
		else if (NET_APP_REACH_LIMIT.getCode().equals(netCode)) {
			rcode = ResultCode.SAR_APPLICATION_TO_LIMIT_RESULTCODE;
		}
		else if (NET_OVERTIME.getCode().equals(netCode)) {
			// 9000, the request timeout, maps to SAR_NET_CONNECT_TIMEOUT.
			rcode = ResultCode.SAR_NET_CONNECT_TIMEOUT;
		}
		else {
			// Reached by 0000, 0001, 0002, 0004, 0005, 9999, 0033, 0040, 0060, 0080, 0100, 0101,
			// 0110, 9001 to 9005 and any code not in this enum.
			rcode = ResultCode.SAR_UNKNOWN_ERR;
		}

		return rcode;
	}


	/**
	 * NetResultVo转为ResultVo*
	 *
	 * @param vo
	 * @return
	 */
	public static ResultVo toResultVo(NetResultVo vo) {
		// Stays null when vo is null or its result code is empty by ApiHelper.isEmpty, so callers
		// must handle a null return.
		ResultVo resultVo = null;
		if (vo != null && !ApiHelper.isEmpty(vo.getResultCode())) {
			String netCode = vo.getResultCode();

			//将vo对象改成默认信息
			resultVo = new ResultVo();
			// These defaults are replaced just below, because toResultCode returns a constant on
			// every path.
			ResultCode rcode = ResultCode.SAR_UNKNOWN_ERR;
			//对应code 及 message
			int resultCode = rcode.code;
			String resultDesc = rcode.description;
			//若可获取到netCode 对应的描述 则用
			resultCode = toResultCode(netCode).code;
			resultDesc = toResultCode(netCode).description;

			//网络错误码对应客户端错误码
			resultVo.setResultCode(resultCode);
			resultVo.setResultDesc(resultDesc);
		}

		return resultVo;
	}

	/**
	 * Stores the code and description pair written in each constant's declaration.
	 */
	NetResultCode(String code, String description) {
		this.code = code;
		this.description = description;
	}


	public String getCode() {
		return this.code;
	}

	public String getDescription() {
		return description;
	}
}
