/*
 * Pairs the SKF statuses the SDK checks with readable messages; any status not listed has no
 * constant.
 */
package app.config;

/**
 * 软密码设备（SKF）返回码
 */
public enum PinResultCode {

	SAR_OK(0, "成功"),
	SAR_PIN_INCORRECT(0x0A000024, "PIN码错误"),
	SAR_PIN_LOCKED(0x0A000025, "PIN码已锁定"),
	SAR_PIN_INVALID(0x0A000026, "PIN码无效");

	public int code;
	public String description;

	PinResultCode(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
