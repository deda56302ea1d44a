/*
 * Stands in for a callback type of the doubao agent SDK (com.doubaosdk, closed and not served):
 * delivers the auth info a request signs with.
 */
package com.doubaosdk.doubaoagentsdk.callback;

import com.garnevo.sdk.resp.AuthInfoRes;

public interface IAuthInfoGetCallback {
    void onAuthInfoLoad(AuthInfoRes authInfoRes);

    void onLoadFailed();
}
