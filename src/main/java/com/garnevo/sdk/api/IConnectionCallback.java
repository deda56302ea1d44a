/*
 * Failures report the message before the numeric code, unlike most error callbacks here.
 */
package com.garnevo.sdk.api;

/**
 * 设备连接与鉴权状态回调
 */
public interface IConnectionCallback {
    void onIotConnected();

    void onAuthentication();

    void onIotConnectFailure(String errorMsg, int errorCode);

    void onIotDisconnected();
}
