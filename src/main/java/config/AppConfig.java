/*
 * Keeps the device's authorization in static fields and its cloud link in a single instance.
 * updateToken reads deviceName, productKey and deviceSecret, so these must be set first. On
 * success it fills the static token fields, notifies the caller and the registered connect
 * callbacks, and closes the voice chat client. disconnect clears the connected and authenticated
 * flags, so the next successful token again counts as a first authentication.
 */
package config;

import android.content.Context;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoUpdateCallback;
import com.doubaosdk.doubaoagentsdk.callback.IConnectCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.core.auth.GarneVoAuthImpl;
import com.garnevo.sdk.core.auth.callback.TokenReceivedCallback;
import com.garnevo.sdk.core.auth.model.GetTokenResponseBean;
import com.garnevo.sdk.resp.AuthInfoRes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.speech.VoiceChatClient;
import app.util.HmacUtils;
import device.DeviceInfo;

/**
 * The device's authorisation (static: who it is, its secret, the token and the sign that go with
 * every request) and its link to the cloud (the instance): the connect-state callbacks, and the
 * token request that authorises the device and renews an expired token.
 */
public final class AppConfig {
    private static final String TAG = "AppConfig";

    /**
     * Set by the first successful token and cleared by disconnect. It keeps renewals from
     * repeating onAuthentication and onIotConnected.
     */
    public static boolean authenticated;
    public static String appId;
    public static String appName = "shenyin";
    public static String deviceName;
    public static String productKey;
    public static String deviceSecret;
    public static String token;
    public static long expireTime;
    public static String businessSign;
    public static long authTime;
    public static String accessToken;
    public static AuthInfoRes authInfo;
    public static String deviceId;
    public static String deviceAddress;
    public static String wsUrl;
    public static boolean loaded;

    private static AppConfig instance;

    /**
     * Replaced by each non-null context given to getInstance, and passed to the voice chat client
     * when a token arrives.
     */
    public Context context;
    public boolean connected;
    /**
     * Copy-on-write, so notification loops iterate over a snapshot while callbacks are added from
     * other threads.
     */
    private final List<IConnectCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    public void addLpConnectStateCallback(IConnectCallback callback) {
        // A callback equal to one already registered is ignored, so it is notified once per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void disconnect() {
        boolean wasConnected = connected;
        connected = false;
        authenticated = false;
        // Only a change from connected to disconnected notifies; a second disconnect notifies no
        // one.
        if (wasConnected) {
            for (IConnectCallback callback : callbacks) {
                callback.onIotDisconnected();
            }
        }
    }

    private static String sign(String content) {
        try {
            // Hex HMAC-SHA256 keyed by deviceSecret. Any exception is logged and yields an empty
            // string instead of being thrown.
            return HmacUtils.hmacSha256Hex(content, deviceSecret);
        } catch (Exception e) {
            SobLog.d(TAG, "sign failed: " + e);
            return "";
        }
    }

    /**
     * Asks the server for a token with the device's secret. On success the device counts as
     * authenticated: the link callbacks hear onAuthentication and onIotConnected the first time,
     * and the voice chat socket reconnects with the new token.
     */
    public void updateToken(final IAuthInfoUpdateCallback callback) {
        // Captured once, so the success handler signs with the same device identity that was sent,
        // even if the statics change in the meantime.
        final String dn = deviceName;
        final String pk = productKey;
        long timestamp = System.currentTimeMillis();
        // With productKey P, deviceName D and timestamp 5 this gives
        // clientIdP.DdeviceNameDproductKeyPtimestamp5.
        String signContent = String.format("clientId%s.%sdeviceName%sproductKey%stimestamp%d", pk, dn, dn, pk, timestamp);
        String sign = sign(signContent);
        GarneVoAuthImpl.getInstance().getTokenInfo(pk, dn, sign, "hmacsha256", timestamp, new TokenReceivedCallback() {
            @Override
            public void onTokenReceived(GetTokenResponseBean bean) {
                appId = bean.getAppId();
                token = bean.getToken();
                expireTime = bean.getExpireTime();
                // The business sign uses a new timestamp, and that same value is stored in
                // DeviceInfo.timestamp and authTime, so the signed and stored timestamps agree.
                long now = System.currentTimeMillis();
                String content = String.format("appId=%s&token=%s&productKey=%s&deviceName=%s&timestamp=%d", appId, token, pk, dn, now);
                businessSign = sign(content);
                DeviceInfo.timestamp = String.valueOf(now);
                authTime = now;
                AuthInfoRes res = new AuthInfoRes();
                res.setAppId(appId);
                res.setToken(token);
                res.setProductKey(pk);
                res.setDeviceName(dn);
                res.setBusinessSign(businessSign);
                res.setExpireTime(expireTime);
                authInfo = res;
                loaded = true;
                connected = true;
                // The caller hears onRequestSuccess before the link callbacks run, and
                // onUpdateSuccess only after the voice chat client is closed.
                if (callback != null) {
                    callback.onRequestSuccess();
                }
                if (!authenticated) {
                    authenticated = true;
                    for (IConnectCallback c : callbacks) {
                        c.onAuthentication();
                        c.onIotConnected();
                    }
                }
                // Runs on every success, renewals included, unlike the first-time notifications
                // above.
                VoiceChatClient.getInstance().close(1001, context);
                if (callback != null) {
                    callback.onUpdateSuccess(res);
                }
            }

            @Override
            public void onTokenReceivedFailed(int code, String errorMsg) {
                SobLog.d(TAG, "token failed: " + code + " " + errorMsg);
                // A failure changes none of the stored state; every callback gets the message and
                // the code.
                for (IConnectCallback c : callbacks) {
                    c.onIotConnectFailure(errorMsg, code);
                }
                if (callback != null) {
                    callback.onUpdateFailed();
                }
            }
        });
    }
}
