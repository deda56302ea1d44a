/*
 * Static, process-wide auth state shared across the auth package. The package-private secret,
 * token, sign and expiry are set by AuthInfoManager's connect and token requests.
 */
package com.pellanex.sdk.core.auth;

/**
 * 当前设备的鉴权信息，由 AuthInfoManager 写入
 */
public class AuthApiImpl {
    // StarBurstSdk.init 设置，取得 token 后以服务端返回为准
    public static String appId;
    public static String deviceName;
    public static String productKey;
    static String deviceSecret;
    static String token;
    static String businessSign;
    static long expireTime;
    static boolean authenticated;

    public static boolean isAuthSuccess() {
        return authenticated;
    }
}
