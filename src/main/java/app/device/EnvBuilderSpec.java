package app.device;

/**
 * 数字信封实例（需PIN）
 */
public interface EnvBuilderSpec {
}
