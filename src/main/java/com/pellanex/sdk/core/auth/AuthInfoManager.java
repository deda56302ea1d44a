/*
 * Registers a device to obtain its secret, then requests and caches a token plus a business
 * signature, all signed with HMAC-SHA256. connect stores the device identity in AuthApiImpl and
 * requests a token. getAuthInfo later serves the cached values, or requests a new token when the
 * cache is invalid or expired. Rejections seen by long connections go through handleUnauthorized
 * and tokenError, which zero the expiry so the next getAuthInfo refetches. connect must run before
 * getAuthInfo, because getAuthInfo fails without a stored deviceSecret.
 */
package com.pellanex.sdk.core.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellanex.sdk.api.IConnectionCallback;
import com.pellanex.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.common.okhttp.callback.Callback;
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback;
import com.pellanex.sdk.core.auth.api.IDeviceRegisterCallback;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.core.network.NetworkConstants;
import com.pellanex.sdk.core.ntp.NtpTimeSync;
import com.garnevo.sdk.resp.AuthInfoRes;

import org.json.JSONObject;

import app.util.HmacUtils;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 设备注册与 token：
 * 注册时用产品密钥签名（HMAC-SHA256），换得 deviceSecret；
 * 取 token 时用 deviceSecret 签名；每个业务请求带 token 与 businessSign（同样用 deviceSecret 签名）。
 * token 过期或被服务端拒绝（401）后，下一次 getAuthInfo 重新获取。
 */
public class AuthInfoManager {
    private static final String TAG = "AuthInfoManager";
    public static final String SIGN_METHOD = "hmacsha256";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Kept from the latest connect so that token failures inside getAuthInfo can also be reported
     * through the connection callback.
     */
    private static BluetoothDeviceBean connectedDevice;
    private static IConnectionCallback connectionCallback;

    /**
     * Internal result of requestToken. onToken receives a snapshot built from AuthApiImpl after
     * its fields are updated.
     */
    private interface TokenCallback {
        void onToken(AuthInfoRes authInfoRes);

        void onFailed(int code, String msg);
    }

    /**
     * On any exception the signature is an empty string, so the request still goes out with an
     * empty sign.
     */
    public static String sign(String secret, String content) {
        try {
            return HmacUtils.hmacSha256Hex(content, secret);
        } catch (Exception e) {
            Log.e(TAG, "sign error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 设备注册：sign = HMAC(productSecret, "deviceName{dn}productKey{pk}random{r}")
     */
    public static void register(String productKey, String deviceName, String productSecret, IDeviceRegisterCallback callback) {
        // The NTP-adjusted time doubles as the random value, and the same string is both sent and
        // signed, so the two must match.
        String random = String.valueOf(NtpTimeSync.getAdjustedTime());
        JSONObject body = new JSONObject();
        try {
            body.put("productKey", productKey);
            body.put("deviceName", deviceName);
            body.put("random", random);
            body.put("signMethod", SIGN_METHOD);
            // Example: deviceName d1, productKey p1 and random 42 sign the text
            // deviceNamed1productKeyp1random42.
            body.put("sign", sign(productSecret, "deviceName" + deviceName + "productKey" + productKey + "random" + random));
        } catch (Exception e) {
            callback.onDeviceRegisterFailed(e.getMessage());
            return;
        }
        OkHttpUtils.postString()
                .url(NetworkConstants.withCustomDomain(NetworkConstants.HTTP_BASE_URL + "/tis/device/register"))
                .mediaType(JSON)
                .content(body.toString())
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        if (!response.isSuccessful()) {
                            // Throwing here keeps a non-2xx response from ever reaching onResponse
                            // as a secret.
                            throw new IllegalStateException("register fail: " + response.code());
                        }
                        JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                        // A missing field yields null, which onResponse turns into a failure.
                        return json.has("deviceSecret") ? json.get("deviceSecret").getAsString() : null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onDeviceRegisterFailed(e.getMessage());
                    }

                    @Override
                    public void onResponse(String deviceSecret, int id) {
                        if (TextUtils.isEmpty(deviceSecret)) {
                            callback.onDeviceRegisterFailed("deviceSecret is null");
                        } else {
                            callback.onDeviceRegisterSuccess(deviceSecret);
                        }
                    }
                });
    }

    /**
     * 设备联网鉴权：取得 token 后回调 onAuthentication 与 onIotConnected，失败回调 onIotConnectFailure
     */
    public static void connect(BluetoothDeviceBean device, String productKey, String deviceName, String deviceSecret,
                               IConnectionCallback callback) {
        // A different device name means the cached token belongs to another device, so it is
        // dropped. With the same name the cached token is kept, yet a new one is still requested
        // below.
        if (!TextUtils.equals(deviceName, AuthApiImpl.deviceName)) {
            // 设备变化了，重新请求 token
            AuthApiImpl.token = null;
            AuthApiImpl.expireTime = 0;
            AuthApiImpl.authenticated = false;
        }
        AuthApiImpl.productKey = productKey;
        AuthApiImpl.deviceName = deviceName;
        AuthApiImpl.deviceSecret = deviceSecret;
        connectedDevice = device;
        // Stored for getAuthInfo, which reports later token failures here as well.
        connectionCallback = callback;
        requestToken(new TokenCallback() {
            @Override
            public void onToken(AuthInfoRes authInfoRes) {
                if (callback != null) {
                    // Both success callbacks fire, authentication first.
                    callback.onAuthentication(device);
                    callback.onIotConnected(device);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    callback.onIotConnectFailure(device, msg, code);
                }
            }
        });
    }

    /**
     * 取当前鉴权信息；token 过期时先重新获取
     */
    public static void getAuthInfo(Context context, IAuthInfoGetCallback callback) {
        // The cache is served only while authenticated and before expireTime. The server's
        // expireTime is compared directly with NTP-adjusted time, so it must be in the same unit.
        if (AuthApiImpl.authenticated && NtpTimeSync.getAdjustedTime() < AuthApiImpl.expireTime) {
            callback.onAuthInfoLoad(current());
            return;
        }
        // No secret means connect has not stored a device yet, so no token can be signed.
        if (TextUtils.isEmpty(AuthApiImpl.deviceSecret)) {
            Log.d(TAG, "device not connected");
            callback.onLoadFailed();
            return;
        }
        requestToken(new TokenCallback() {
            @Override
            public void onToken(AuthInfoRes authInfoRes) {
                callback.onAuthInfoLoad(authInfoRes);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed refresh is also reported as a connection failure for the device from
                // the last connect.
                if (connectionCallback != null) {
                    connectionCallback.onIotConnectFailure(connectedDevice, msg, code);
                }
                callback.onLoadFailed();
            }
        });
    }

    /**
     * 长连接失败时调用：服务端拒绝了 token（401），下次重新获取
     */
    public static void handleUnauthorized(Context context, AuthInfoRes authInfoRes, Throwable t, Response response) {
        // A 401 is recognised either from the HTTP response code or, failing that, from the
        // exception message containing 401.
        if ((response != null && response.code() == 401)
                || (t != null && t.getMessage() != null && t.getMessage().contains("401"))) {
            tokenError(connectedDevice, context, authInfoRes);
        }
    }

    /**
     * token 被服务端拒绝：作废当前 token，下次 getAuthInfo 重新获取
     */
    public static void tokenError(BluetoothDeviceBean device, Context context, AuthInfoRes authInfoRes) {
        Log.d(TAG, "token refused, device = " + device);
        // Only the rejected token is invalidated: if the rejected AuthInfoRes carries an older
        // token than the cached one, the newer token survives. authenticated stays true, but an
        // expiry of 0 fails the time check in getAuthInfo and forces a refetch.
        if (authInfoRes == null || TextUtils.equals(authInfoRes.getToken(), AuthApiImpl.token)) {
            AuthApiImpl.expireTime = 0;
        }
    }

    /**
     * Builds a new object on each call from the static fields at that moment.
     */
    private static AuthInfoRes current() {
        AuthInfoRes res = new AuthInfoRes();
        res.setAppId(AuthApiImpl.appId);
        res.setToken(AuthApiImpl.token);
        res.setProductKey(AuthApiImpl.productKey);
        res.setDeviceName(AuthApiImpl.deviceName);
        res.setBusinessSign(AuthApiImpl.businessSign);
        res.setExpireTime(AuthApiImpl.expireTime);
        return res;
    }

    /**
     * token：sign = HMAC(deviceSecret, "clientId{pk}.{dn}deviceName{dn}productKey{pk}timestamp{ts}")；
     * 成功后 businessSign = HMAC(deviceSecret, "appId=..&token=..&productKey=..&deviceName=..&timestamp=..")
     */
    private static void requestToken(TokenCallback callback) {
        // Values are read once, so the sign, the request body and the later businessSign all use
        // the same identity even if connect changes AuthApiImpl meanwhile.
        final String productKey = AuthApiImpl.productKey;
        final String deviceName = AuthApiImpl.deviceName;
        final String deviceSecret = AuthApiImpl.deviceSecret;
        long timestamp = NtpTimeSync.getAdjustedTime();
        JSONObject body = new JSONObject();
        try {
            body.put("appid", AuthApiImpl.appId);
            body.put("productKey", productKey);
            body.put("deviceName", deviceName);
            body.put("timestamp", timestamp);
            body.put("signMethod", SIGN_METHOD);
            // Example: productKey p1, deviceName d1 and timestamp 42 sign
            // clientIdp1.d1deviceNamed1productKeyp1timestamp42.
            body.put("sign", sign(deviceSecret, "clientId" + productKey + "." + deviceName + "deviceName" + deviceName
                    + "productKey" + productKey + "timestamp" + timestamp));
        } catch (Exception e) {
            callback.onFailed(1001, e.getMessage());
            return;
        }
        OkHttpUtils.postString()
                .url(NetworkConstants.withCustomDomain(NetworkConstants.HTTP_BASE_URL + "/tis/device/token/get"))
                .mediaType(JSON)
                .content(body.toString())
                .build()
                .execute(new Callback<JsonObject>() {
                    @Override
                    public JsonObject parseNetworkResponse(Response response, int id) throws Exception {
                        // An empty body becomes an empty object, so onResponse can still look up
                        // fields.
                        String text = response.body() != null ? response.body().string() : "";
                        JsonObject json = TextUtils.isEmpty(text) ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                        // A failed HTTP status without a server code gets code 1002, which
                        // onResponse reports because no token is present.
                        if (!response.isSuccessful() && !json.has("code")) {
                            json.addProperty("code", 1002);
                            json.addProperty("msg", "request fail");
                        }
                        return json;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures clear authenticated and are reported with code 1001.
                        AuthApiImpl.authenticated = false;
                        callback.onFailed(1001, e.getMessage());
                    }

                    @Override
                    public void onResponse(JsonObject json, int id) {
                        String token = json.has("token") ? json.get("token").getAsString() : null;
                        // No token means failure. The server's code and msg are passed on when
                        // present, otherwise 1002 and "token empty".
                        if (TextUtils.isEmpty(token)) {
                            AuthApiImpl.authenticated = false;
                            callback.onFailed(json.has("code") ? json.get("code").getAsInt() : 1002,
                                    json.has("msg") ? json.get("msg").getAsString() : "token empty");
                            return;
                        }
                        // The server's appId replaces the one set at init and is the one used in
                        // businessSign.
                        if (json.has("appId")) {
                            AuthApiImpl.appId = json.get("appId").getAsString();
                        }
                        // One timestamp is used both inside businessSign and as the timestamp
                        // header value stored in AliAgentImpl, so the header always matches what
                        // was signed.
                        long signTime = NtpTimeSync.getAdjustedTime();
                        AuthApiImpl.token = token;
                        // Without expireTime the expiry is 0, so every later getAuthInfo requests
                        // a new token.
                        AuthApiImpl.expireTime = json.has("expireTime") ? json.get("expireTime").getAsLong() : 0;
                        AuthApiImpl.businessSign = sign(deviceSecret, "appId=" + AuthApiImpl.appId + "&token=" + token
                                + "&productKey=" + productKey + "&deviceName=" + deviceName + "&timestamp=" + signTime);
                        AliAgentImpl.sGetSignTimestamp = String.valueOf(signTime);
                        AuthApiImpl.authenticated = true;
                        callback.onToken(current());
                    }
                });
    }
}
