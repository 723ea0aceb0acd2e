package app.crypto.api;

/**
 * Sign 操作接口
 */
public interface SignOperation extends CryptoOperation {

}
