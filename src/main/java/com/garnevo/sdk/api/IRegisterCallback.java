/*
 * Passed to IGarneVoPhoneApi.register; a failure gives only a message.
 */
package com.garnevo.sdk.api;

public interface IRegisterCallback {
    /**
     * encodeStr：加密后的设备密钥，"密文hex&ivHex"，connect 时传回
     */
    void onRegisterSuccess(String encodeStr);

    void onFail(String message);
}
