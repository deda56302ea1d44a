/*
 * Stands in for a callback type of the doubao agent SDK (com.doubaosdk, closed and not served):
 * the outcome of fetching a new token.
 */
package com.doubaosdk.doubaoagentsdk.callback;

import com.garnevo.sdk.resp.AuthInfoRes;

public interface IAuthInfoUpdateCallback {
    void onRequestSuccess();

    void onUpdateFailed();

    void onUpdateSuccess(AuthInfoRes authInfoRes);
}
