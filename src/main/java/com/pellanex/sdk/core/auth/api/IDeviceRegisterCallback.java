/*
 * Ends device registration with either the returned secret or an error message.
 */
package com.pellanex.sdk.core.auth.api;

/**
 * 设备注册回调：成功时返回服务端分配的 deviceSecret
 */
public interface IDeviceRegisterCallback {
    void onDeviceRegisterSuccess(String deviceSecret);

    void onDeviceRegisterFailed(String errorMsg);
}
