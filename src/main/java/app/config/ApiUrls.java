package app.config;

/**
 * 服务端接口地址：配置项 interface_url（以"/"结尾）加各接口的相对路径
 */
public class ApiUrls {

	public static final String BASE = AppConfig.interfaceUrl;

	public static final String DEVICE_INFO = BASE + "mkey/device/info";
	public static final String SIGN = BASE + "mkey/cert/sign";
	public static final String APPLY_ENTERPRISE_CERT = BASE + "mkey/cert/applyEnterpriseCert";
	public static final String APPLY_USER_CERT = BASE + "mkey/cert/applyUserCert";
	public static final String APPLY_ENTERPRISE_CERT_WITH_KEY = BASE + "mkey/cert/applyEnterpriseCertWithKey";
	public static final String APPLY_USER_CERT_WITH_KEY = BASE + "mkey/cert/applyUserCertWithKey";
	public static final String REGISTER_APP = BASE + "mkey/app/register";
	public static final String AUTHORIZE_APP = BASE + "mkey/app/authorize";
	public static final String USER_CERT = BASE + "mkey/cert/userCert";
	public static final String ENTERPRISE_CERT = BASE + "mkey/cert/enterpriseCert";
	public static final String CERT_EXTENSION = BASE + "mkey/cert/extension";
	public static final String CERT_STATUS = BASE + "mkey/cert/status";
	public static final String SEND_SMS = BASE + "mkey/sms/send";
	public static final String VERIFY_SMS = BASE + "mkey/sms/verify";
	public static final String VERIFY_PIN = BASE + "mkey/threshold/verifyPin";
	public static final String PART_SIGN = BASE + "mkey/threshold/partSign";
	public static final String QUERY_CERT = BASE + "mkey/cert/query";
	public static final String CHANGE_PIN = BASE + "mkey/threshold/changePin";
	public static final String KEY_EXCHANGE = BASE + "mkey/cert/keyExchange";
	public static final String UNLOCK_PIN = BASE + "mkey/threshold/unlockPin";
	public static final String SET_ALGORITHM = BASE + "mkey/cert/setAlgorithm";
	public static final String REPORT_OPERATION = BASE + "mkey/log/report";
	public static final String CERT_RENEWAL = BASE + "mkey/cert/renewal";
	public static final String USER_CERT_BY_SCSN = BASE + "mkey/cert/userCertBySn";
	public static final String ENTERPRISE_CERT_BY_SCSN = BASE + "mkey/cert/enterpriseCertBySn";
	public static final String REVOKE_CERT = BASE + "mkey/cert/revoke";
}
