/*
 * Delivers the loaded auth info, or reports that loading failed without giving a reason.
 */
package com.pellanex.sdk.core.auth.api;

import com.garnevo.sdk.resp.AuthInfoRes;

/**
 * 鉴权信息获取回调
 */
public interface IAuthInfoGetCallback {
    void onAuthInfoLoad(AuthInfoRes authInfoRes);

    void onLoadFailed();
}
