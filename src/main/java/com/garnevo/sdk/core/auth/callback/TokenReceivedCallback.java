/*
 * Receives a token request's result: the parsed response on success, or a numeric code and message
 * on failure.
 */
package com.garnevo.sdk.core.auth.callback;

import com.garnevo.sdk.core.auth.model.GetTokenResponseBean;

public interface TokenReceivedCallback {
    void onTokenReceived(GetTokenResponseBean getTokenResponseBean);

    void onTokenReceivedFailed(int code, String errorMsg);
}
