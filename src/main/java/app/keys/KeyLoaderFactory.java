package app.keys;

/**
 * 对称密钥实例（无需PIN）
 */
public interface KeyLoaderFactory {
}
