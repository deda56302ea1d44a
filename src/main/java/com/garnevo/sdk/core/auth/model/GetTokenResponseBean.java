/*
 * Read-only result of a token request, with a status code and message alongside the token, app id
 * and expiry. There are no setters, so absent fields read as 0 or null.
 */
package com.garnevo.sdk.core.auth.model;

/**
 * 获取 token 的返回：token、appId 和到期时间（毫秒）
 */
public class GetTokenResponseBean {
    private int code;
    private String msg;
    private String token;
    private String appId;
    private long expireTime;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
