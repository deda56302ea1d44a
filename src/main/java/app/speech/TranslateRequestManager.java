/*
 * Splits text to translate into segments and starts translation of the first. translate stores the
 * callback and languages, collapses whitespace, cuts long text into segments just past a length
 * threshold at a sentence separator, resets index to 0 and loads auth info with a
 * TranslateAuthCallback for the segment at index. segments, index, eventSource, client and
 * callback are shared with the auth callbacks and the SSE listener.
 */
package app.speech;

import android.content.Context;
import android.text.TextUtils;

import com.garnevo.sdk.api.ISplitRequestCallback;
import com.garnevo.sdk.req.LanguageType;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.internal.sse.RealEventSource;

import com.pellanex.sdk.core.asr.IntAppendLogger;

public final class TranslateRequestManager {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");

    public LanguageType sourceLanguage;
    public LanguageType targetLanguage;
    public OkHttpClient client;
    public RealEventSource eventSource;
    public ArrayList<String> segments = new ArrayList<>();
    public int index = 0;
    public ISplitRequestCallback callback;
    public Context context;
    public static TranslateRequestManager instance;
    /**
     * Creates the instance on the first call and returns the same one after.
     */
    public static TranslateRequestManager getInstance() {
        if (instance == null) {
            instance = new TranslateRequestManager();
        }
        return instance;
    }

    public final void translate(String q, LanguageType sourceLanguage, LanguageType targetLanguage, ISplitRequestCallback callback) {
        this.callback = callback;
        // Empty or null text reports 1004; the callback is already replaced, but languages,
        // segments and index keep their old values.
        if (TextUtils.isEmpty(q)) {
            ISplitRequestCallback requestCallback = callback;
            if (requestCallback != null) {
                requestCallback.onError(1004, "text is null");
                return;
            } else {
                return;
            }
        }
        // Runs of whitespace, line breaks included, become one space before any length is counted,
        // so the words of spaced languages stay apart.
        q = q.replaceAll("\\s+", " ").trim();
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.index = 0;
        // Defaults are 50 characters and a period; a zh-CN source uses 20 characters and the
        // Chinese full stop.
        int q_length_threshold = 50;
        String splitRule = ".";
        if (sourceLanguage.getLanguage().equals("zh-CN")) {
            q_length_threshold = 20;
            splitRule = "。";
        }
        // 短文本作为一个分片，长文本按分隔符切分
        if (q.length() < q_length_threshold) {
            segments = new ArrayList<>();
            segments.add(q);
        } else {
            ArrayList<String> splitSegments = new ArrayList<>();
            // 从头开始遍历
            for (int i = 0; i < q.length(); ) {
                int count = 0;
                int j;
                for (j = i; j < q.length(); j++) {
                    count++;
                    // 到达分片阈值，且遍历到分隔符，结束此分片
                    if ((count > q_length_threshold) && (q.indexOf(splitRule, j) != -1)) {
                        // j moves just past the separator, so each segment but the last ends with
                        // one; with no separator left, the inner loop runs to the end and the rest
                        // becomes one segment.
                        j = q.indexOf(splitRule, j) + splitRule.length();
                        break;
                    }
                }
                if (j == q.length()) {
                    // 最后一个分片，结束本次循环
                    j = q.length();
                }
                String subStr = q.substring(i, j);
                splitSegments.add(subStr);
                i = j;
            }
            segments = splitSegments;
        }
        // Only the segment at index 0 is requested here; segments keeps the rest.
        String text = segments.get(index);
        IntAppendLogger.appendIntAndLog(new StringBuilder("doTransLate ==> ").append(text).append("==>"), index, "HttpRequestManager");
        // Auth loading uses the manager's context and carries this segment to the request.
        AuthInfoLoader.loadAuthInfo(context, new TranslateAuthCallback(this, text));
    }
}
