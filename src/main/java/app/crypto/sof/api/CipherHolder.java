package app.crypto.sof.api;

/**
 * 加解密服务接口,及云密钥
 */

public interface CipherHolder {
}
