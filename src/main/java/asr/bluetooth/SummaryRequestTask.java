/*
 * Builds a JSON request once auth info arrives and posts it to the LLM stream endpoint. It
 * collects the whole server-sent-event body into one string before reporting it. The mode is read
 * from the shared HttpClientManager when the body is built, and again in finish. finish clears the
 * manager's starting and translateMode flags whatever the outcome, so the next request can begin.
 */
package asr.bluetooth;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.api.IFileAsrCallback;
import com.garnevo.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.common.okhttp.callback.Callback;
import com.garnevo.sdk.core.network.NetworkConstants;
import com.garnevo.sdk.req.AsrSse;
import com.garnevo.sdk.resp.AuthInfoRes;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.StringReader;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Once auth info is loaded, asks the LLM stream for a summary of text (or, in the manager's
 * translate mode, its translation) and reports the whole answer when the stream ends.
 */
public final class SummaryRequestTask implements IAuthInfoGetCallback {
    private static final String TAG = "HttpRequestManager";
    private final HttpClientManager manager;
    private final String text;

    public SummaryRequestTask(HttpClientManager manager, String text) {
        this.manager = manager;
        this.text = text;
    }

    @Override
    public void onAuthInfoLoad(AuthInfoRes authInfo) {
        // Translate mode adds scene translate and both language codes; otherwise only text and
        // scene summary are sent. A JSON failure is only logged, and the body built so far is
        // still posted.
        JSONObject body = new JSONObject();
        try {
            body.put("text", text);
            if (manager.translateMode) {
                body.put("scene", "translate");
                JSONObject param = new JSONObject();
                param.put("language", manager.sourceLanguage.getLanguage());
                param.put("targetLanguage", manager.targetLanguage.getLanguage());
                body.put("translateParam", param);
            } else {
                body.put("scene", "summary");
            }
        } catch (Exception e) {
            SobLog.d(TAG, "request body: " + e.getMessage());
        }
        OkHttpUtils.postString().url(NetworkConstants.LLM_STREAM_URL).addCommonHeaders(authInfo).addPpeHeadersIfNeeded()
                .content(body.toString()).mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // Non-2xx codes throw here instead of returning text.
                        if (!response.isSuccessful()) {
                            throw new IllegalStateException("HTTP " + response.code());
                        }
                        StringBuilder result = new StringBuilder();
                        // The body is read whole and split into lines. Only data: lines count: the
                        // five-character prefix is cut and the rest is parsed as JSON. Two data
                        // lines with responses Hel and lo give Hello, and event or blank lines are
                        // skipped. A body with no data lines yields an empty string, which is
                        // still reported as a result.
                        BufferedReader reader = new BufferedReader(new StringReader(response.body().string()));
                        Gson gson = new Gson();
                        for (String line; (line = reader.readLine()) != null; ) {
                            if (line.startsWith("data:")) {
                                AsrSse sse = gson.fromJson(line.substring(5).trim(), AsrSse.class);
                                if (sse != null && sse.getLlmResponse() != null) {
                                    result.append(sse.getLlmResponse());
                                }
                            }
                        }
                        return result.toString();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        finish(null, e.getMessage());
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        finish(result, null);
                    }
                });
    }

    @Override
    public void onLoadFailed() {
        finish(null, "auth info load failed");
    }

    private void finish(String result, String error) {
        IFileAsrCallback callback = manager.callback;
        // Both are read before the flags are cleared, so the result is routed by the mode the
        // request was built with.
        boolean translate = manager.translateMode;
        manager.starting = false;
        manager.translateMode = false;
        if (callback == null) {
            return;
        }
        // A null result marks failure; the error text may itself be null when the exception
        // carried no message.
        if (result == null) {
            callback.onError(error);
        } else if (translate) {
            callback.onTranslate(result);
        } else {
            callback.onSummaryResult(result);
        }
    }
}
