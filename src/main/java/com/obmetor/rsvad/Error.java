/*
 * Defines the SDK's integer result codes and maps a code to a short English message. The codes are
 * 0 for success, 1xxx for initialisation, 2xxx for parameters, 3xxx for runtime and 4xxx for
 * business. The constants are compile-time values, so callers can compare against them or use them
 * as switch labels directly, as getErrorMessage does.
 */
package com.obmetor.rsvad;

public class Error {
    // 成功状态
    public static final int SUCCESS = 0;

    // ========== 初始化错误 ==========
    /** SDK未初始化 */
    public static final int ERROR_INIT_NOT_CALLED = 1000;

    /** SDK已经初始化过 */
    public static final int ERROR_ALREADY_INITIALIZED = 1001;

    /** 上下文无效 */
    public static final int ERROR_INVALID_CONTEXT = 1002;

    /** 模型文件复制失败 */
    public static final int ERROR_MODEL_COPY_FAILED = 1003;

    /** 找不到模型文件 */
    public static final int ERROR_MODEL_NOT_FOUND = 1004;

    /** 模型版本校验失败 */
    public static final int ERROR_MODEL_VERSION_CHECK = 1005;

    /** 缺少存储权限 */
    public static final int ERROR_STORAGE_PERMISSION = 1006;

    /** 已过期 */
    public static final int ERROR_EXPIRY = 1007;

    // ========== 参数错误 ==========
    /** 无效的参数 */
    public static final int ERROR_INVALID_PARAM = 2000;

    /** 参数值超出允许范围 */
    public static final int ERROR_VALUE_OUT_OF_RANGE = 2001;

    // ========== 运行时错误 ==========
    /** SDK内部错误 */
    public static final int ERROR_INTERNAL = 3000;

    /** 内存不足 */
    public static final int ERROR_OUT_OF_MEMORY = 3001;

    /** 操作超时 */
    public static final int ERROR_TIMEOUT = 3002;

    /** 系统忙 */
    public static final int ERROR_BUSY = 3003;

    // ========== 业务错误 ==========
    /** 不支持的功能或操作 */
    public static final int ERROR_NOT_SUPPORTED = 4000;

    /** 网络不可用 */
    public static final int ERROR_NO_NETWORK = 4001;

    /** 服务不可用 */
    public static final int ERROR_SERVICE_UNAVAILABLE = 4002;

    /** 无效的密钥 */
    public static final int ERROR_INVALID_KEY = 4003;

    /** 无效的授权 */
    public static final int ERROR_INVALID_LICENSE = 4004;

    /**
     * 根据错误码获取错误信息说明
     * @param errorCode 错误码
     * @return 错误描述
     */
    public static String getErrorMessage(int errorCode) {
        // Only codes with an explicit case get a fixed text. Any other value, including 1007, 4003
        // and 4004 declared above, reaches default, so getErrorMessage(1007) returns "Unknown
        // error: 1007".
        switch (errorCode) {
            // SUCCESS is 0, so getErrorMessage(0) yields "Success" rather than the default text.
            case SUCCESS:
                return "Success";
            // 初始化错误
            case ERROR_INIT_NOT_CALLED:
                return "SDK not initialized";
            case ERROR_ALREADY_INITIALIZED:
                return "SDK already initialized";
            case ERROR_INVALID_CONTEXT:
                return "Invalid context";
            case ERROR_MODEL_COPY_FAILED:
                return "Failed to copy model files";
            case ERROR_MODEL_NOT_FOUND:
                return "Model files not found";
            case ERROR_MODEL_VERSION_CHECK:
                return "Model version check failed";
            case ERROR_STORAGE_PERMISSION:
                return "Storage permission denied";
                
            // 参数错误
            case ERROR_INVALID_PARAM:
                return "Invalid parameter";
            case ERROR_VALUE_OUT_OF_RANGE:
                return "Parameter value out of range";
            // 运行时错误
            case ERROR_INTERNAL:
                return "Internal error";
            case ERROR_OUT_OF_MEMORY:
                return "Out of memory";
            case ERROR_TIMEOUT:
                return "Operation timeout";
            case ERROR_BUSY:
                return "System busy";
            // 业务错误
            case ERROR_NOT_SUPPORTED:
                return "Feature not supported";
            case ERROR_NO_NETWORK:
                return "Network unavailable";
            case ERROR_SERVICE_UNAVAILABLE:
                return "Service unavailable";
            // Negative or unassigned values such as -1 or 5000 are not rejected. The number is
            // appended to the text, giving "Unknown error: -1".
            default:
                return "Unknown error: " + errorCode;
        }
    }
}
