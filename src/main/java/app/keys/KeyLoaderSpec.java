package app.keys;

/**
 * 对称密钥实例（需PIN）
 */
public interface KeyLoaderSpec {
}
