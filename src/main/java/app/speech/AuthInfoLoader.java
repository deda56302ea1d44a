/*
 * Supplies auth info to a callback and refreshes it first when it is stale. loadAuthInfo compares
 * the cached AppConfig expiry with the current time in milliseconds. If the expiry has passed,
 * AppConfig.updateToken fetches a new token and its result or failure is forwarded to the
 * callback. Otherwise an AuthInfoRes is built from the cached static AppConfig fields and
 * delivered at once. resetAuthInfo clears those fields, so the next loadAuthInfo takes the refresh
 * path.
 */
package app.speech;

import android.content.Context;

import com.doubaosdk.doubaoagentsdk.AiAgentSdk;
import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoUpdateCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.resp.AuthInfoRes;

import app.util.ContextProvider;
import config.AppConfig;

public final class AuthInfoLoader {
    public static final void loadAuthInfo(Context context, IAuthInfoGetCallback iAuthInfoGetCallback) {
        long expireTime = AppConfig.expireTime;
        String token = AppConfig.token;
        String appId = AppConfig.appId;
        String businessSign = AppConfig.businessSign;
        String productKey = AppConfig.productKey;
        String deviceName = AppConfig.deviceName;
        SobLog.d("get auth info... time==> " + expireTime);
        boolean hasExpired;
        // The test is strictly greater, so a time equal to expireTime still counts as valid. After
        // resetAuthInfo sets expireTime to 0, any current time exceeds it and a refresh is forced.
        if (System.currentTimeMillis() > expireTime) {
            hasExpired = true;
        } else {
            hasExpired = false;
        }
        AppConfig instance = AppConfig.getInstance(context);
        SobLog.d("update auth info... hasExpire==> " + hasExpired);
        if (hasExpired) {
            instance.updateToken(new IAuthInfoUpdateCallback() {
                @Override
                public final void onRequestSuccess() {
                }

                @Override
                public final void onUpdateFailed() {
                    if (iAuthInfoGetCallback != null) {
                        iAuthInfoGetCallback.onLoadFailed();
                    }
                }

                @Override
                public final void onUpdateSuccess(AuthInfoRes updated) {
                    SobLog.d("AuthInfoManager", "authInfoRes ==> " + updated);
                    IAuthInfoGetCallback callback = iAuthInfoGetCallback;
                    if (callback != null) {
                        callback.onAuthInfoLoad(updated);
                    }
                }
            });
            // Returning here skips the cached path below; the callback is invoked later from
            // updateToken's callbacks.
            return;
        }
        AuthInfoRes authInfoRes = new AuthInfoRes();
        authInfoRes.setExpireTime(expireTime);
        authInfoRes.setToken(token);
        authInfoRes.setAppId(appId);
        authInfoRes.setProductKey(productKey);
        authInfoRes.setDeviceName(deviceName);
        authInfoRes.setBusinessSign(businessSign);
        iAuthInfoGetCallback.onAuthInfoLoad(authInfoRes);
    }

    public static final void resetAuthInfo(AuthInfoRes authInfoRes) {
        AppConfig.expireTime = 0L;
        AppConfig.token = null;
        AppConfig.businessSign = null;
        AppConfig.productKey = null;
        AppConfig.deviceName = null;
        AppConfig.wsUrl = null;
        AppConfig.loaded = false;
        // Product key and device name come from the passed object, because the AppConfig copies
        // were just nulled. For example, "pk" and "dev" store an empty string under "pk###dev".
        // authInfoRes must be non-null.
        ContextProvider.getInstance().put(authInfoRes.getProductKey() + "###" + authInfoRes.getDeviceName(), "");
        AiAgentSdk.getInstance().getAgent().checkFgsState(new FgsStateCallback());
    }
}
