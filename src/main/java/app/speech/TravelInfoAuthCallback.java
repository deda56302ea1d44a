/*
 * Once auth info loads, posts the given text with the scene travel_info_extraction to the LLM
 * stream endpoint and runs the reply as a server-sent-events stream through an SseRequestListener
 * on the shared TranslateRequestManager. The body is made by calling RequestBody.create
 * reflectively, trying the string-first signature and falling back to the media-type-first one.
 * Headers carry the auth fields, timestamp, sign and the entries of GarneVoConfig.debugConfig. A
 * live event source on the manager is cancelled first, so this stream and a translate stream never
 * run side by side. A failed auth load reports -1002 to the manager's callback.
 */
package app.speech;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.req.GarneVoConfig;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.resp.AuthInfoRes;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.sse.RealEventSource;

import org.json.JSONException;
import org.json.JSONObject;

import device.DeviceInfo;

public final class TravelInfoAuthCallback implements IAuthInfoGetCallback {
    public final TranslateRequestManager manager;
    public final String text;

    public TravelInfoAuthCallback(TranslateRequestManager manager, String text) {
        this.manager = manager;
        this.text = text;
    }

    @Override
    public final void onAuthInfoLoad(AuthInfoRes authInfoRes) {

        String targetUrl = NetworkConstants.LLM_STREAM_URL;

        SobLog.d("HttpRequestManager", "targetUrl ==> " + targetUrl);
        String requestbody = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("scene", "travel_info_extraction");
            requestbody = jsonObject.toString();
            SobLog.d("HttpRequestManager", "requestbody--" + requestbody);
        } catch (JSONException e) {
            // Unlike the translate callback, a JSON error here does not stop the request: it is
            // printed and the body is built from requestbody as it stands.
            e.printStackTrace();
        }
        Object[] createArgs = new Object[2];
        createArgs[0] = requestbody;
        // createArgs holds the body string and then the media type, in the order of the first
        // signature tried; mediaType keeps the same value for the fallback call.
        MediaType mediaType = (MediaType) (createArgs[1] = TranslateRequestManager.JSON_MEDIA_TYPE);
        RequestBody body;
        // 通过反射兼容 OkHttp 5.x 与 4.x 不同的 RequestBody.create 参数顺序
        try {
            SobLog.d("HttpRequestManager", "RequestBody.create for OkHttp 5.x");
            // The target is null because create is static.
            body = (RequestBody) RequestBody.class.getMethod("create", String.class, MediaType.class)
                    .invoke(null, createArgs);
        } catch (NoSuchMethodException e) {
            SobLog.d("HttpRequestManager", "Exception RequestBody.create change to OkHttp 4.x");
            try {
                body = (RequestBody) RequestBody.class.getMethod("create", MediaType.class, String.class)
                        .invoke(null, mediaType, requestbody);
            } catch (Exception e2) {
                throw new RuntimeException("RequestBody.create failed", e2);
            }
        } catch (Exception e) {
            throw new RuntimeException("RequestBody.create failed", e);
        }
        final Request.Builder builder = new Request.Builder();
        builder.url(targetUrl)
                .addHeader("appId", authInfoRes.getAppId())
                .addHeader("token", authInfoRes.getToken())
                .addHeader("productKey", authInfoRes.getProductKey())
                .addHeader("deviceName", authInfoRes.getDeviceName())
                .addHeader("timestamp", DeviceInfo.timestamp)
                .addHeader("sign", authInfoRes.getBusinessSign())
                .addHeader("Content-Type", "application/json")
                .addHeader("signMethod", "hmacsha256");
        // Extra headers here come from GarneVoConfig.debugConfig, not ExtraHeaders, and are
        // appended after the fixed ones.
        if (GarneVoConfig.debugConfig != null) {
            SobLog.d("HttpRequestManager", "addHeader ==> " + new Gson().toJson(GarneVoConfig.debugConfig));
            for (String key : GarneVoConfig.debugConfig.keySet()) {
                String value = GarneVoConfig.debugConfig.get(key);
                builder.addHeader(key, value);
                SobLog.d("HttpRequestManager", "addHeader ==> " + key + "==>" + value);
            }
        }
        builder.post(body);
        final Request request = builder.build();
        // This also cancels a translate stream in flight, since both use the manager's single
        // eventSource field.
        if (manager.eventSource != null) {
            manager.eventSource.cancel();
            manager.eventSource = null;
        }

        manager.eventSource = new RealEventSource(request, new SseRequestListener(manager));
        manager.eventSource.connect(manager.client);
    }

    @Override
    public final void onLoadFailed() {
        // No request follows; the failure is logged and reported to the callback.
        SobLog.d("HttpRequestManager", "AuthInfo load failed");
        if (manager.callback != null) {
            manager.callback.onError(-1002, "authentication error");
        }
    }
}
