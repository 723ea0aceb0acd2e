/*
 * Exposes entries of the "config" resource bundle as public static strings, read once when this
 * class is first initialized through the shared ConfigLoader; a key missing from the bundle leaves
 * its field null.
 */
package app.config;

/**
 * App配置
 */
public class AppConfig {

	// 仅读取，不保存
	static {
		// Static steps run in textual order, so this first call creates the ConfigLoader and loads
		// the bundle before any field below is assigned; the value read is discarded.
		ConfigLoader.getInstance().getValue("pin_lock_length");
	}
	
	//密码错误最大次数
	public static String pinRetryTimes = ConfigLoader.getInstance().getValue("pin_retry_times");

	// 仅读取，不保存
	static {
		ConfigLoader.getInstance().getValue("pin_cache_length");
	}
	
	//接口地址
	public static String interfaceUrl = ConfigLoader.getInstance().getValue("interface_url");

	public static String viewSwitch = ConfigLoader.getInstance().getValue("view_switch");

	public static String netSwitch = ConfigLoader.getInstance().getValue("net_switch");

	public static String secureSwitch = ConfigLoader.getInstance().getValue("secure_switch");

	public static String sdkVersion = ConfigLoader.getInstance().getValue("sdk_version");

	public static String netTimeout = ConfigLoader.getInstance().getValue("net_overtime");
}
