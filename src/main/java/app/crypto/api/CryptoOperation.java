/*
 * Declares the single sign call shared by decrypt and sign operations.
 */
package app.crypto.api;

/**
 * Sign 操作接口
 */
public interface CryptoOperation {

    public String sign(String noSignString, String outSign);
}
