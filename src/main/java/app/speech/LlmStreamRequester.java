/*
 * Starts a streaming summary request once auth info is available. As an auth callback, it builds a
 * JSON body with the given text and scene "summary". It signs the request with auth headers plus
 * any ExtraHeaders. It then opens a server-sent-events stream on the TranslateRequestManager's
 * client, and SseRequestListener handles the events. Any stream already open on that manager is
 * cancelled first, so the manager holds at most one stream; auth failure is reported as error
 * -1002.
 */
package app.speech;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.resp.AuthInfoRes;

import device.DeviceInfo;
import config.ExtraHeaders;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSourceListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class LlmStreamRequester implements IAuthInfoGetCallback {
    public final TranslateRequestManager requestManager;
    public final String text;

    public LlmStreamRequester(TranslateRequestManager translateRequestManager, String str) {
        this.requestManager = translateRequestManager;
        this.text = str;
    }

    @Override
    public final void onLoadFailed() {
        if (requestManager.callback != null) {
            requestManager.callback.onError(-1002, "authentication error");
        }
    }

    @Override
    public final void onAuthInfoLoad(AuthInfoRes authInfo) {
        authInfo.getHost();
        SobLog.d("HttpRequestManager", "getFileAsr--targetUrl ==> " + NetworkConstants.LLM_STREAM_URL);
        JSONObject jSONObject = new JSONObject();
        String str = "";
        try {
            jSONObject.put("text", this.text);
            jSONObject.put("scene", "summary");
            str = jSONObject.toString();
            SobLog.d("HttpRequestManager", "requestbody--" + str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(TranslateRequestManager.JSON_MEDIA_TYPE, str);
        Request.Builder builder = new Request.Builder().url(NetworkConstants.LLM_STREAM_URL);
        builder.addHeader("appId", authInfo.getAppId());
        builder.addHeader("token", authInfo.getToken());
        builder.addHeader("productKey", authInfo.getProductKey());
        builder.addHeader("deviceName", authInfo.getDeviceName());
        // The timestamp comes from DeviceInfo, not from the auth info, while sign carries the
        // business sign declared as hmacsha256.
        builder.addHeader("timestamp", DeviceInfo.timestamp);
        builder.addHeader("sign", authInfo.getBusinessSign());
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("signMethod", "hmacsha256");
        if (ExtraHeaders.headers != null) {
            SobLog.d("HttpRequestManager", "addHeader ==> " + new Gson().toJson(ExtraHeaders.headers));
            // OkHttp's addHeader appends rather than replaces, so an extra header sharing a name
            // with one above is sent twice.
            for (String key : ExtraHeaders.headers.keySet()) {
                String value = ExtraHeaders.headers.get(key);
                builder.addHeader(key, value);
                SobLog.d("HttpRequestManager", "addHeader ==> " + key + "==>" + value);
            }
        }
        builder.post(body);
        TranslateRequestManager translateRequestManager = this.requestManager;
        Request request = builder.build();
        RealEventSource realEventSource = translateRequestManager.eventSource;
        // The earlier stream is cancelled before the field is replaced, so events from a previous
        // request stop reaching the manager.
        if (realEventSource != null) {
            realEventSource.cancel();
            translateRequestManager.eventSource = null;
        }
        EventSourceListener eventSourceListener = new SseRequestListener(translateRequestManager);
        RealEventSource newSource = new RealEventSource(request, eventSourceListener);
        // The source is stored before connect, so a later request can find and cancel it.
        translateRequestManager.eventSource = newSource;
        newSource.connect(translateRequestManager.client);
    }
}
