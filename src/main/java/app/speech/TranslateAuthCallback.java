/*
 * Once auth info loads, builds a translate request for one text segment and runs it as a
 * server-sent-events stream held by the TranslateRequestManager. The body carries the text, the
 * scene translate and the manager's source and target language codes; headers carry the auth
 * fields, timestamp, sign and method, then any entries of ExtraHeaders. An event source already on
 * the manager is cancelled before the new one is made, so only one stream stays attached, and its
 * events go to an SseRequestListener on the same manager. A failed auth load reports error -1002
 * to the manager's callback.
 */
package app.speech;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.resp.AuthInfoRes;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.sse.RealEventSource;

import org.json.JSONException;
import org.json.JSONObject;

import config.ExtraHeaders;
import device.DeviceInfo;

public final class TranslateAuthCallback implements IAuthInfoGetCallback {
    public final TranslateRequestManager manager;
    public final String text;

    public TranslateAuthCallback(TranslateRequestManager manager, String text) {
        this.manager = manager;
        this.text = text;
    }

    @Override
    public final void onAuthInfoLoad(AuthInfoRes authInfo) {
        String targetUrl = NetworkConstants.LLM_STREAM_URL;

        SobLog.d("HttpRequestManager", "getFileAsr--targetUrl ==> " + targetUrl);
        String requestbody = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("scene", "translate");
            JSONObject translateParam = new JSONObject();
            // Languages are read from the manager when auth finishes loading, not when this
            // callback was made.
            translateParam.put("language", manager.sourceLanguage.getLanguage());
            translateParam.put("targetLanguage", manager.targetLanguage.getLanguage());
            jsonObject.put("translateParam", translateParam);
            requestbody = jsonObject.toString();
            SobLog.d("HttpRequestManager", "requestbody--" + requestbody);
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so no request is sent.
            throw new RuntimeException(e);
        }
        // Uses the media-type-first form of RequestBody.create.
        RequestBody body = RequestBody.create(TranslateRequestManager.JSON_MEDIA_TYPE, requestbody);
        final Request.Builder builder = new Request.Builder();
        builder.url(targetUrl)
                .addHeader("appId", authInfo.getAppId())
                .addHeader("token", authInfo.getToken())
                .addHeader("productKey", authInfo.getProductKey())
                .addHeader("deviceName", authInfo.getDeviceName())
                .addHeader("timestamp", DeviceInfo.timestamp)
                .addHeader("sign", authInfo.getBusinessSign())
                .addHeader("Content-Type", "application/json")
                .addHeader("signMethod", "hmacsha256");
        if (ExtraHeaders.headers != null) {
            SobLog.d("HttpRequestManager", "addHeader ==> " + new Gson().toJson(ExtraHeaders.headers));
            for (String key : ExtraHeaders.headers.keySet()) {
                String value = ExtraHeaders.headers.get(key);
                builder.addHeader(key, value);
                SobLog.d("HttpRequestManager", "addHeader ==> " + key + "==>" + value);
            }
        }
        builder.post(body);
        final Request request = builder.build();
        // Cancelling first means a segment or stream started earlier on this manager is abandoned.
        if (manager.eventSource != null) {
            manager.eventSource.cancel();
            manager.eventSource = null;
        }
        manager.eventSource = new RealEventSource(request, new SseRequestListener(manager));
        // Connects on the manager's shared OkHttpClient.
        manager.eventSource.connect(manager.client);
    }

    @Override
    public final void onLoadFailed() {
        if (manager.callback != null) {
            manager.callback.onError(-1002, "authentication error");
        }
    }
}
