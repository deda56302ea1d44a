/*
 * Carries the credentials from one authentication: app id, token, product key, device name,
 * business signature and expiry, plus a host. The request builder's common headers send the first
 * five; expireTime and host are not sent. host has no setter, so it stays null on an object built
 * with new and the setters.
 */
package com.garnevo.sdk.resp;

/**
 * 一次鉴权的结果：token 与 businessSign 随每个请求的头部发送
 */
public class AuthInfoRes {
    private String appId;
    private String token;
    private String productKey;
    private String deviceName;
    private String businessSign;
    private long expireTime;
    private String host;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBusinessSign() {
        return businessSign;
    }

    public void setBusinessSign(String businessSign) {
        this.businessSign = businessSign;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getHost() {
        return host;
    }
}
