package app.crypto.sof.api;

/**
 * 密钥服务接口
 */

public interface KeyHolder {
}
