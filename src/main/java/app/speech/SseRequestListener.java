/*
 * Handles server-sent events for TranslateRequestManager and works through its list of text
 * segments one request at a time. When both languages are set, each closed stream advances index
 * and loads auth info for the next segment through TranslateAuthCallback, and results for every
 * segment except the last are marked incomplete. After the last segment, or after any failure, the
 * manager's index, segments and languages are reset.
 */
package app.speech;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.req.AsrSse;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import logging.MessageLogger;
import com.pellanex.sdk.core.asr.IntAppendLogger;

import app.util2.JsonUtils;

public final class SseRequestListener extends EventSourceListener {
    public final TranslateRequestManager manager;

    public SseRequestListener(TranslateRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public void onOpen(EventSource eventSource, Response response) {
        SobLog.d("HttpRequestManager", "onOpen--");
    }

    @Override
    public void onEvent(EventSource eventSource, String id, String type, String data) {
        MessageLogger.logConcatenated("onEvent--", data, "HttpRequestManager");
        if (manager.callback != null) {
            AsrSse res = JsonUtils.jsonToObject(data, AsrSse.class);
            if (manager.sourceLanguage != null && manager.targetLanguage != null) {
                // With 3 segments, events at index 0 and 1 get complete set to false; only events
                // at index 2 keep the server's flag.
                if (manager.index < manager.segments.size() - 1) {
                    res.setComplete(false);
                }
            }
            manager.callback.onResult(res);
        }
    }

    @Override
    public void onClosed(EventSource eventSource) {
        SobLog.d("HttpRequestManager", "onClosed--");
        if (manager.sourceLanguage != null && manager.targetLanguage != null) {
            if (manager.index < manager.segments.size() - 1) {
                manager.index++;
                String text = manager.segments.get(manager.index);
                IntAppendLogger.appendIntAndLog(new StringBuilder("doTransLate ==> ").append(text).append("==>"), manager.index, "HttpRequestManager");
                AuthInfoLoader.loadAuthInfo(manager.context, new TranslateAuthCallback(manager, text));
                // Returning before the reset below means callback.onClose fires only once, after
                // the final segment's stream closes.
                return;
            }
        }

        if (manager.callback != null) {
            manager.callback.onClose();
        }
        // When no languages are set, every close ends here, leaving the manager ready for a new
        // set of segments.
        manager.index = 0;
        manager.segments.clear();
        manager.sourceLanguage = null;
        manager.targetLanguage = null;
    }

    @Override
    public void onFailure(EventSource eventSource, Throwable t, Response response) {
        if (manager.callback != null) {
            // Every failure is reported as 10001 with the throwable's message, or "request fail"
            // when there is no throwable, and any remaining segments are discarded.
            int errorCode = 10001;
            manager.callback.onError(errorCode, t == null ? "request fail" : t.getMessage());
        }
        SobLog.d("HttpRequestManager", "onFailure--" + response);

        manager.index = 0;
        manager.segments.clear();
        manager.sourceLanguage = null;
        manager.targetLanguage = null;
    }
}
