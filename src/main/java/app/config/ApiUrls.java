/*
 * Holds the relative server paths as constants, one per request type, so each endpoint string is
 * written in one place.
 */
package app.config;

/**
 * 服务端接口的相对路径；请求时由 ApiHelper.buildRequest 拼接配置项 interface_url（以"/"结尾）
 */
public class ApiUrls {

	/**
	 * All paths sit under mkey/ and are grouped by their second segment: device, cert, app, sms,
	 * threshold and log.
	 */
	public static final String DEVICE_INFO = "mkey/device/info";
	public static final String SIGN = "mkey/cert/sign";
	public static final String APPLY_ENTERPRISE_CERT = "mkey/cert/applyEnterpriseCert";
	public static final String APPLY_USER_CERT = "mkey/cert/applyUserCert";
	public static final String APPLY_ENTERPRISE_CERT_WITH_KEY = "mkey/cert/applyEnterpriseCertWithKey";
	public static final String APPLY_USER_CERT_WITH_KEY = "mkey/cert/applyUserCertWithKey";
	public static final String REGISTER_APP = "mkey/app/register";
	public static final String AUTHORIZE_APP = "mkey/app/authorize";
	public static final String USER_CERT = "mkey/cert/userCert";
	public static final String ENTERPRISE_CERT = "mkey/cert/enterpriseCert";
	public static final String CERT_EXTENSION = "mkey/cert/extension";
	public static final String CERT_STATUS = "mkey/cert/status";
	public static final String SEND_SMS = "mkey/sms/send";
	public static final String VERIFY_SMS = "mkey/sms/verify";
	/**
	 * The four threshold paths, verifyPin, partSign, changePin and unlockPin, are the only ones
	 * under mkey/threshold.
	 */
	public static final String VERIFY_PIN = "mkey/threshold/verifyPin";
	public static final String PART_SIGN = "mkey/threshold/partSign";
	public static final String QUERY_CERT = "mkey/cert/query";
	public static final String CHANGE_PIN = "mkey/threshold/changePin";
	public static final String KEY_EXCHANGE = "mkey/cert/keyExchange";
	public static final String UNLOCK_PIN = "mkey/threshold/unlockPin";
	public static final String SET_ALGORITHM = "mkey/cert/setAlgorithm";
	public static final String REPORT_OPERATION = "mkey/log/report";
	public static final String CERT_RENEWAL = "mkey/cert/renewal";
	/**
	 * These two end in BySn and differ from USER_CERT and ENTERPRISE_CERT only in that suffix.
	 */
	public static final String USER_CERT_BY_SCSN = "mkey/cert/userCertBySn";
	public static final String ENTERPRISE_CERT_BY_SCSN = "mkey/cert/enterpriseCertBySn";
	public static final String REVOKE_CERT = "mkey/cert/revoke";
}
