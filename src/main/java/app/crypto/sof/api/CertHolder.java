package app.crypto.sof.api;

/**
 * 证书服务接口
 */

public interface CertHolder {
}
