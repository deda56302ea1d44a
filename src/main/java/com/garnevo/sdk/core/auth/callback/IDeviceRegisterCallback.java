/*
 * Receives the outcome of a device registration: the response bean on success, an error message
 * otherwise.
 */
package com.garnevo.sdk.core.auth.callback;

import com.garnevo.sdk.core.auth.model.DeviceRegisterRespBean;

public interface IDeviceRegisterCallback {
    void onDeviceRegisterSuccess(DeviceRegisterRespBean deviceRegisterRespBean);

    void onDeviceRegisterFailed(String errorMsg);
}
