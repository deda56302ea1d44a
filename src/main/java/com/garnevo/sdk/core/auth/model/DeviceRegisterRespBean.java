/*
 * Read-only holder for the secret that a device registration returns.
 */
package com.garnevo.sdk.core.auth.model;

/**
 * 设备注册的返回：服务端签发的设备密钥
 */
public class DeviceRegisterRespBean {
    private String deviceSecret;

    public String getDeviceSecret() {
        return deviceSecret;
    }

    @Override
    public String toString() {
        // Masks the secret, so printing or logging the bean never reveals it.
        return "DeviceRegisterRespBean{deviceSecret=***}";
    }
}
