/*
 * Sends a text-to-speech request once auth info has loaded. onAuthInfoLoad builds a request bean
 * from the stored voice settings, wraps its JSON as a string under RequestJson, and posts it with
 * OkHttpUtils to the TTS URL. parseNetworkResponse turns the body into a string, and onResponse
 * reports that string or -1003 when it is missing. Transport errors report -1001, and a failed
 * auth load reports -1002.
 */
package app.speech;

import android.text.TextUtils;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.google.gson.Gson;
import com.pellanex.sdk.api.ITextToSpeechCallback;
import com.garnevo.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.common.okhttp.callback.Callback;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.req.TextToSpeechRequestBean;
import com.garnevo.sdk.resp.AuthInfoRes;

import config.AppConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class TtsRequestCallback implements IAuthInfoGetCallback {
    private final String voice;
    private final String format;
    private final float speed;
    private final String appId;
    private final String token;
    private final String companyId;
    private final ITextToSpeechCallback callback;
    public TtsRequestCallback(String voice, String format, float speed, String appId, String token, String companyId, ITextToSpeechCallback callback) {
        this.voice = voice;
        this.format = format;
        this.speed = speed;
        this.appId = appId;
        this.token = token;
        this.companyId = companyId;
        this.callback = callback;
    }

    @Override
    public void onAuthInfoLoad(AuthInfoRes authInfo) {
        TextToSpeechRequestBean.User user = new TextToSpeechRequestBean.User(AppConfig.deviceName);
        // A null format falls back to "pcm"; speed and 16000 are passed as the last two Audio
        // arguments.
        TextToSpeechRequestBean.Audio audio = new TextToSpeechRequestBean.Audio(voice, format == null ? "pcm" : format, speed, 16000);
        TextToSpeechRequestBean.Request request = new TextToSpeechRequestBean.Request(appId, token, "query");
        TextToSpeechRequestBean body = new TextToSpeechRequestBean(user, audio, request);
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        // The request is encoded twice: the bean's JSON becomes a string value, so the posted body
        // looks like {"RequestJson":"{\"...\":...}"} rather than a nested object.
        params.put("RequestJson", gson.toJson(body));
        String json = gson.toJson(params);
        // Headers come from authInfo, from addPpeHeadersIfNeeded, and from the companyId given to
        // the constructor.
        OkHttpUtils.postString().url(NetworkConstants.TEXT_TO_SPEECH_URL).addCommonHeaders(authInfo).addPpeHeadersIfNeeded().addHeader("companyId", companyId).content(json).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new Callback<Object>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    // The exception may be null, in which case the reported message is null.
                    callback.onError(-1001, e != null ? e.getMessage() : null);
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                if (response != null) {
                    if (callback != null) {
                        callback.onResult(response.toString());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1003, "response is null");
                    }
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) {
                // The body is read once here; a read exception or an empty body returns null,
                // which onResponse then reports as -1003.
                if (response != null && response.body() != null) {
                    try {
                        String envInfo = response.body().string();
                        if (!TextUtils.isEmpty(envInfo)) {
                            return envInfo;
                        }
                    } catch (Exception e) {
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onLoadFailed() {
        if (callback != null) {
            callback.onError(-1002, "authentication error");
        }
    }
}
