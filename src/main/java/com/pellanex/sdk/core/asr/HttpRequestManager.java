/*
 * Streams answers from one server-sent-events endpoint for three text scenes, translate, summary
 * and travel info extraction, to an ISplitRequestCallback. Each public request method checks its
 * input or a feature gate, loads auth info through AuthInfoManager, builds a JSON body with the
 * text and scene, adds the signed headers and hands the POST to doRequest. doRequest cancels any
 * earlier stream, so currentEventSource holds at most one live stream, and its listener turns
 * events into AsrSse results, a close into onClose and a failure into code 10001. init must run
 * first, since it sets the context and OkHttp client that every request uses.
 */
package com.pellanex.sdk.core.asr;

import android.content.Context;
import android.text.TextUtils;

import app.util2.JsonUtils;
import util.Logger;
import app.util.SdkConfig;

import com.google.gson.Gson;
import com.pellanex.sdk.api.ISplitRequestCallback;
import com.pellanex.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.core.auth.AliAgentImpl;
import com.pellanex.sdk.core.auth.AuthInfoManager;
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback;
import com.pellanex.sdk.core.device.bt.ConnectedDeviceManager;
import com.pellanex.sdk.core.feature.TcFeatureDecision;
import com.pellanex.sdk.core.feature.TcFeatureManager;
import com.pellanex.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.req.AsrSse;
import com.pellanex.sdk.req.LanguageType;
import com.garnevo.sdk.resp.AuthInfoRes;

import logging.BuilderLogger;
import logging.MessageLogger;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSources;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestManager {

    private final String TAG = "HttpRequestManager";
    /**
     * Media type given to createRequestBodyCompat for every request body; the Content-Type header
     * is also added separately in addCommonHeaders.
     */
    private static final okhttp3.MediaType JSON_MEDIA_TYPE = okhttp3.MediaType.parse("application/json;charset=utf-8");

    /**
     * Created lazily by getInstance; the constructor is public too, so separate instances with
     * their own stream and callback can exist.
     */
    private static HttpRequestManager instance;

    private Context mContext;
    private ISplitRequestCallback splitRequestCallback;
    /**
     * Auth info from the latest successful load; onFailure passes it to tokenError when the server
     * answers 401.
     */
    private AuthInfoRes authInfoRes;
    private OkHttpClient mOkHttpClient;
    /**
     * The stream opened by the last doRequest; cancelRequest and the next doRequest cancel it and
     * clear it.
     */
    private okhttp3.sse.EventSource currentEventSource;

    public HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * Until this runs, mContext and mOkHttpClient are null and are passed on as null to
     * AuthInfoManager and the SSE factory.
     */
    public void init(Context context) {
        mContext = context;
        mOkHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
    }

    /**
     * Every request method overwrites this field with its own argument, so a value set here lasts
     * only until the next request.
     */
    public void setSplitRequestCallback(ISplitRequestCallback splitRequestCallback) {
        this.splitRequestCallback = splitRequestCallback;
    }

    /**
     * With no open stream, or on a second call, this does nothing.
     */
    public void cancelRequest() {
        if (currentEventSource != null) {
            currentEventSource.cancel();
            currentEventSource = null;
        }
    }

    /**
     * Identity and signature come from authInfoRes, but the timestamp is the static
     * AliAgentImpl.sGetSignTimestamp and signMethod is always hmacsha256.
     */
    private void addCommonHeaders(Request.Builder builder, AuthInfoRes authInfoRes) {
        builder.addHeader("appId", authInfoRes.getAppId())
                .addHeader("token", authInfoRes.getToken())
                .addHeader("productKey", authInfoRes.getProductKey())
                .addHeader("deviceName", authInfoRes.getDeviceName())
                .addHeader("timestamp", AliAgentImpl.sGetSignTimestamp)
                .addHeader("sign", authInfoRes.getBusinessSign())
                .addHeader("Content-Type", "application/json")
                .addHeader("signMethod", "hmacsha256");

        // Extra headers from SdkConfig.ppeHeaders are appended after the common ones; addHeader
        // adds rather than replaces, so a key matching a common header name is sent twice.
        if (SdkConfig.ppeHeaders != null) {
            Logger.logDebugTag(TAG,"addHeader ==> "+new Gson().toJson(SdkConfig.ppeHeaders));
            for (String key : SdkConfig.ppeHeaders.keySet()) {
                String value = SdkConfig.ppeHeaders.get(key);
                builder.addHeader(key, value);
                Logger.logDebugTag(TAG,"addHeader ==> "+key+"==>"+value);
            }
        }
    }

    /**
     * 将文本从languageType翻译到targetLanguage，增加分片回调
     */
    public void translateBytextWithSplit(String text, LanguageType languageType, LanguageType targetLanguage, ISplitRequestCallback splitRequestCallback) {
        // Stored first so that the early error returns below report to this caller's callback.
        this.splitRequestCallback = splitRequestCallback;
        // TextUtils.isEmpty is true for both null and "", so either ends with error 1004 and no
        // network call.
        if (TextUtils.isEmpty(text)) {
            if (this.splitRequestCallback != null) {
                this.splitRequestCallback.onError(1004, "text is null");
            }
            return;
        }
        // The same feature is checked twice, first with the source language and then with the
        // target; a null language type is checked as null. The first refusal returns its own code
        // and message.
        TcFeatureDecision translateDecision = TcFeatureManager.getInstance().checkFeatureLanguage(
                "feature_text_translate",
                languageType != null ? languageType.getLanguage() : null);
        if (!translateDecision.isAllowed()) {
            if (this.splitRequestCallback != null) {
                this.splitRequestCallback.onError(translateDecision.getCode(), translateDecision.getMessage());
            }
            return;
        }
        TcFeatureDecision targetTranslateDecision = TcFeatureManager.getInstance().checkFeatureLanguage(
                "feature_text_translate",
                targetLanguage != null ? targetLanguage.getLanguage() : null);
        if (targetTranslateDecision.isAllowed()) {
            // Auth info is fetched only once both language checks have passed.
            AuthInfoManager.getAuthInfo(mContext, new IAuthInfoGetCallback() {
                @Override
                public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                    HttpRequestManager.this.authInfoRes = authInfoRes;
                    // 构建 SSE URL
                    String fullUrl = NetworkConstants.withCustomDomain("https://ainf.tis.cn-beijing.volces.com/tis/ai/device/llm/stream");
                    Logger.logDebugTag(TAG,"targetUrl ==> " + fullUrl);
                    // 构建请求体JSON
                    String requestBody = null;
                    // The body holds text, scene "translate" and a nested translateParam object
                    // with the getLanguage values of the source and target types.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("text", text);
                        jsonObject.put("scene", "translate");
                        JSONObject translateParamObject = new JSONObject();
                        translateParamObject.put("language", languageType.getLanguage());
                        translateParamObject.put("targetLanguage", targetLanguage.getLanguage());
                        jsonObject.put("translateParam", translateParamObject);
                        requestBody = jsonObject.toString();
                        Logger.logDebugTag(TAG,"requestbody--" + requestBody);
                    } catch (JSONException e) {
                        // Here a JSON error stops the flow with a RuntimeException; the summary
                        // and travel methods instead print it and post an empty body.
                        throw new RuntimeException(e);
                    }

                    // Body, URL, common headers and POST method go onto one builder, and doRequest
                    // then opens the stream.
                    RequestBody body = createRequestBodyCompat(JSON_MEDIA_TYPE, requestBody);
                    Request.Builder requestBuild = new Request.Builder().url(fullUrl);
                    addCommonHeaders(requestBuild, authInfoRes);
                    requestBuild.post(body);
                    doRequest(requestBuild.build());
                }

                @Override
                public void onLoadFailed() {
                    Logger.logDebugTag(TAG,"AuthInfo load failed");
                    // Inside the anonymous class this name resolves to the method's parameter, not
                    // the field, so the failure reaches this call's callback; 10001 is the same
                    // code that stream failures use.
                    if (splitRequestCallback != null) {
                        splitRequestCallback.onError(10001, "AuthInfo load failed");
                    }
                }
            });
        } else {
            if (this.splitRequestCallback != null) {
                this.splitRequestCallback.onError(targetTranslateDecision.getCode(), targetTranslateDecision.getMessage());
            }
        }
    }

    /**
     * 总结文本，增加分片回调
     */
    public void summerBytextWithSplit(String text, ISplitRequestCallback splitRequestCallback) {
        // Only the empty-text check guards this scene; no feature gate is consulted.
        this.splitRequestCallback = splitRequestCallback;
        if (TextUtils.isEmpty(text)) {
            if (this.splitRequestCallback != null) {
                this.splitRequestCallback.onError(1004, "Text can't be empty!");
            }
            return;
        }

        AuthInfoManager.getAuthInfo(mContext, new IAuthInfoGetCallback() {
            @Override
            public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                HttpRequestManager.this.authInfoRes = authInfoRes;
                // 构建 SSE URL
                String fullUrl = NetworkConstants.withCustomDomain("https://ainf.tis.cn-beijing.volces.com/tis/ai/device/llm/stream");
                Logger.logDebugTag(TAG,"targetUrl ==> " + fullUrl);
                // 构建请求体JSON
                String requestBody = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("text", text);
                    jsonObject.put("scene", "summary");
                    requestBody = jsonObject.toString();
                    Logger.logDebugTag(TAG,"requestbody--" + requestBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = createRequestBodyCompat(JSON_MEDIA_TYPE, requestBody);
                Request.Builder requestBuild = new Request.Builder().url(fullUrl);
                addCommonHeaders(requestBuild, authInfoRes);
                requestBuild.post(body);
                doRequest(requestBuild.build());
            }

            @Override
            public void onLoadFailed() {
                Logger.logDebugTag(TAG,"AuthInfo load failed");
                if (splitRequestCallback != null) {
                    splitRequestCallback.onError(10001, "AuthInfo load failed");
                }
            }
        });
    }

    /**
     * 从文本中提取出行信息，增加分片回调
     */
    public void travelInfoExtractionByTextWithSplit(String text, ISplitRequestCallback splitRequestCallback) {
        // Unlike the other two methods, the text is not checked for emptiness; only the feature
        // gate can stop the request.
        this.splitRequestCallback = splitRequestCallback;

        // checkFeature takes no language here, unlike the translate checks.
        TcFeatureDecision decision = TcFeatureManager.getInstance().checkFeature("feature_travel_info_extraction");
        if (!decision.isAllowed()) {
            if (this.splitRequestCallback != null) {
                this.splitRequestCallback.onError(decision.getCode(), decision.getMessage());
            }
            return;
        }

        AuthInfoManager.getAuthInfo(mContext, new IAuthInfoGetCallback() {
            @Override
            public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                HttpRequestManager.this.authInfoRes = authInfoRes;
                // 构建 SSE URL
                String fullUrl = NetworkConstants.withCustomDomain("https://ainf.tis.cn-beijing.volces.com/tis/ai/device/llm/stream");
                Logger.logDebugTag(TAG,"targetUrl ==> " + fullUrl);
                // 构建请求体JSON
                String requestBody = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("text", text);
                    jsonObject.put("scene", "travel_info_extraction");
                    requestBody = jsonObject.toString();
                    Logger.logDebugTag(TAG,"requestbody--" + requestBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = createRequestBodyCompat(JSON_MEDIA_TYPE, requestBody);
                Request.Builder requestBuild = new Request.Builder().url(fullUrl);
                addCommonHeaders(requestBuild, authInfoRes);
                requestBuild.post(body);
                doRequest(requestBuild.build());
            }

            @Override
            public void onLoadFailed() {
                Logger.logDebugTag(TAG,"AuthInfo load failed");
                if (splitRequestCallback != null) {
                    splitRequestCallback.onError(10001, "AuthInfo load failed");
                }
            }
        });
    }

    /**
     * OkHttp 4.x/5.x execute request, 处理response
     */
    private void doRequest(Request request) {
        // 取消旧的连接
        if (currentEventSource != null) {
            // Cancelling first keeps a single stream in currentEventSource; the old stream's
            // listener keeps its own captured callback.
            currentEventSource.cancel();
            currentEventSource = null;
        }

        // The field is read when doRequest runs inside the auth callback, so this stream's events
        // go to this callback even if a later request replaces the field.
        final ISplitRequestCallback requestCallback = splitRequestCallback;
        currentEventSource = newSseConnectionCompat(mOkHttpClient, request, new okhttp3.sse.EventSourceListener() {
            @Override
            public void onOpen(okhttp3.sse.EventSource eventSource, okhttp3.Response response) {
                Logger.logDebugTag(TAG,"onOpen--");
            }

            @Override
            public void onEvent(okhttp3.sse.EventSource eventSource, String id, String type, String data) {
                MessageLogger.logConcatenated("onEvent--", data, "HttpRequestManager");
                if (requestCallback != null) {
                    // Each event's data is parsed into an AsrSse and passed on; parsing is skipped
                    // when there is no callback.
                    AsrSse sseMsg = JsonUtils.jsonToObject(data, AsrSse.class);
                    requestCallback.onResult(sseMsg);
                }
            }

            @Override
            public void onClosed(okhttp3.sse.EventSource eventSource) {
                Logger.logDebugTag(TAG,"onClosed--");
                if (requestCallback != null) {
                    requestCallback.onClose();
                }
            }

            @Override
            public void onFailure(okhttp3.sse.EventSource eventSource, Throwable t, okhttp3.Response response) {
                // A 401 is the response's status (an HTTP error comes without an exception) or is
                // found in the exception message. tokenError then gets the master device and the
                // stored auth info. Other failures are only logged. In both cases the callback
                // then receives code 10001.
                if ((response != null && response.code() == 401)
                        || (t != null && !TextUtils.isEmpty(t.getMessage()) && t.getMessage().contains("401"))) {
                    AuthInfoManager.tokenError(ConnectedDeviceManager.getInstance().getMasterDevice(), mContext, authInfoRes);
                } else {
                    BuilderLogger.appendAndLog(new StringBuilder("onFailure: t = "), t != null ? t.getMessage() : "null", TAG);
                }
                // 响应体只能读取一次
                String failBody;
                // string() consumes the body, so it is read once here and the result is reused for
                // both the callback and the log.
                try {
                    // With no response, as on a network error, the message becomes "request fail";
                    // a 500 answer with body X is reported as onError(10001, X).
                    failBody = response != null && response.body() != null ? response.body().string() : "request fail";
                } catch (IOException e) {
                    // On a read error the callback gets "request fail" and the log shows a bare
                    // "onFailure".
                    failBody = null;
                }
                if (requestCallback != null) {
                    requestCallback.onError(10001, failBody != null ? failBody : "request fail");
                }

                Logger.logDebugTag(TAG, failBody != null ? "onFailure--" + failBody : "onFailure");
            }
        });
    }

    /**
     * create RequestBody, 4.x and 5.x 方法签名不同
     */
    private RequestBody createRequestBodyCompat(okhttp3.MediaType mediaType, String value) {
        // Looks up the (String, MediaType) overload first; only a NoSuchMethodException moves on
        // to the (MediaType, String) overload. Any other reflective error, or a failure of the
        // second lookup, becomes a RuntimeException.
        try {
            // OkHttp 5.x: RequestBody.create(String, MediaType)
            Logger.logDebugTag(TAG,"RequestBody.create for OkHttp 5.x");
            return (RequestBody) RequestBody.class
                    .getMethod("create", String.class, okhttp3.MediaType.class)
                    .invoke(null, value, mediaType);
        } catch (NoSuchMethodException e) {
            // OkHttp 4.x: RequestBody.create(MediaType, String)
            Logger.logDebugTag(TAG,"Exception RequestBody.create change to OkHttp 4.x");
            try {
                return (RequestBody) RequestBody.class
                        .getMethod("create", okhttp3.MediaType.class, String.class)
                        .invoke(null, mediaType, value);
            } catch (Exception ex) {
                throw new RuntimeException("RequestBody.create failed", ex);
            }
        } catch (Exception e) {
            throw new RuntimeException("RequestBody.create failed", e);
        }
    }

    /**
     * create EventSource
     */
    private EventSource newSseConnectionCompat(
            OkHttpClient client, Request request, okhttp3.sse.EventSourceListener listener) {
        // Builds a factory on the shared client and starts the stream for the request; the
        // returned handle is what doRequest stores in currentEventSource.
        return EventSources.createFactory(client).newEventSource(request, listener);
    }

}
