/*
 * Exposes a file-processing manager to the page through four "fileProcessing." methods: creating a
 * text summary task, adding or cancelling a query task id, and removing all query tasks. The
 * constructor registers a status listener on the manager, so task progress, success and failure
 * are pushed to the page as "fileProcessing.taskStatus" events through the dispatcher. The text
 * for a summary comes either straight from the params or from a stored history session chosen by
 * "requestId". For a session, the new task id is written back to that session through the
 * HistoryRepository.
 */
package app.bridge.handler;

import android.text.TextUtils;

import bridge.BridgeMethodHandler;
import bridge.JsBridgeController;
import bridge.ResponseCallback;
import com.pellanex.sdk.api.IFileProcessingManager;
import com.garnevo.sdk.api.IFileTaskCreatedCallback;
import com.pellanex.sdk.api.ITaskProcessStatusListener;
import com.garnevo.sdk.core.file.FileTaskResult;
import com.pellanex.sdk.req.LanguageType;
import host.HistoryRepository;
import app.bridge.model.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FileProcessingBridgeHandler implements BridgeMethodHandler {

    /**
     * May be null; each method then reports "fileProcessingManager not available", and no status
     * listener is registered.
     */
    public final IFileProcessingManager fileProcessingManager;
    public final JsBridgeController dispatcher;
    /**
     * Needed only when a summary request names a requestId; may be null otherwise.
     */
    public final HistoryRepository historyRepository;

    public FileProcessingBridgeHandler(IFileProcessingManager fileProcessingManager,
                                       JsBridgeController dispatcher,
                                       HistoryRepository historyRepository) {
        this.fileProcessingManager = fileProcessingManager;
        this.dispatcher = dispatcher;
        this.historyRepository = historyRepository;
        // Called from the constructor, so the listener is in place before any call reaches handle.
        registerStatusListener();
    }

    /**
     * Static accessor used by the anonymous callbacks below to reach the enclosing instance's
     * dispatcher; getHistoryRepository does the same for the repository.
     */
    public static JsBridgeController getDispatcher(FileProcessingBridgeHandler handler) {
        return handler.dispatcher;
    }

    public static HistoryRepository getHistoryRepository(FileProcessingBridgeHandler handler) {
        return handler.historyRepository;
    }

    @Override
    public boolean supports(String method) {
        if (method == null) {
            return false;
        }
        // Any method with this prefix is claimed, including names that handle does not know, which
        // then get the "unknown method" error below.
        return method.startsWith("fileProcessing.");
    }

    @Override
    public void handle(MethodCall call, ResponseCallback callback) {
        String method = call.getMethod();
        if ("fileProcessing.createTextSummaryTask".equals(method)) {
            createTextSummaryTask(call, callback);
        } else if ("fileProcessing.addQueryTaskId".equals(method)) {
            addQueryTaskId(call, callback);
        } else if ("fileProcessing.cancelQueryTaskId".equals(method)) {
            cancelQueryTaskId(call, callback);
        } else if ("fileProcessing.removeAllQueryTask".equals(method)) {
            removeAllQueryTasks(callback);
        } else {
            callback.onError(-1, "unknown method: " + method);
        }
    }

    public final void createTextSummaryTask(MethodCall call, final ResponseCallback callback) {
        if (fileProcessingManager == null) {
            callback.onError(-1, "fileProcessingManager not available");
            return;
        }
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) call.getParams();

        // An empty requestId, which is the default, selects the plain "text" param; a non-empty
        // one requires a history repository and a stored session.
        String requestId = optString(params, "requestId", "");
        String text;
        if (!TextUtils.isEmpty(requestId)) {
            HistoryRepository repo = historyRepository;
            if (repo == null) {
                callback.onError(-1, "historyRepository not available");
                return;
            }
            HistoryRepository.Session session = repo.getSession(requestId);
            if (session == null) {
                // A missing session uses code 404, unlike the -1 used when a dependency is
                // unavailable.
                callback.onError(404, "session not found");
                return;
            }
            text = buildSummaryText(session);
        } else {
            text = optString(params, "text", "");
        }
        // Code 1004 marks missing input, and the message tells whether the plain text or the
        // session's joined messages came out empty.
        if (TextUtils.isEmpty(text)) {
            callback.onError(1004, TextUtils.isEmpty(requestId) ? "text is required" : "session text is empty");
            return;
        }

        LanguageType language = null;
        // Only a present "language" value is converted; when it is absent, language stays null and
        // is passed to the manager as it is.
        String lang = optString(params, "language", null);
        if (lang != null) {
            language = LanguageType.fromString(lang);
        }

        fileProcessingManager.createTextSummaryTask(text, language, new IFileTaskCreatedCallback() {
            @Override
            public void onTaskCreated(final String taskId) {
                // requestId is captured from the enclosing method; the session's task id is
                // updated only for session-based requests, and only while the repository is
                // present.
                if (!TextUtils.isEmpty(requestId) && getHistoryRepository(FileProcessingBridgeHandler.this) != null) {
                    getHistoryRepository(FileProcessingBridgeHandler.this).updateTaskId(requestId, taskId);
                }
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("taskId", taskId);
                // The caller receives a map with the single key "taskId".
                callback.onSuccess(resultMap);
            }

            @Override
            public void onError(int code, String errorMsg) {
                // A null error message is replaced with a fixed text, while the code passes
                // through unchanged.
                callback.onError(code, errorMsg == null ? "create text summary task failed" : errorMsg);
            }
        });
    }

    public final void addQueryTaskId(MethodCall call, final ResponseCallback callback) {
        if (fileProcessingManager == null) {
            callback.onError(-1, "fileProcessingManager not available");
            return;
        }
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) call.getParams();
        // A missing taskId gives "" and so fails the 1004 check; a non-string value such as 42
        // becomes "42".
        String taskId = optString(params, "taskId", "");
        if (TextUtils.isEmpty(taskId)) {
            callback.onError(1004, "taskId is required");
            return;
        }
        // Success is reported as soon as the call returns, with no data, since the manager gives
        // no result here.
        fileProcessingManager.addQueryTaskId(taskId);
        callback.onSuccess(null);
    }

    public final void cancelQueryTaskId(MethodCall call, final ResponseCallback callback) {
        if (fileProcessingManager == null) {
            callback.onError(-1, "fileProcessingManager not available");
            return;
        }
        if (!(call.getParams() instanceof Map)) {
            callback.onError(-1, "params must be object");
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) call.getParams();
        String taskId = optString(params, "taskId", "");
        if (TextUtils.isEmpty(taskId)) {
            callback.onError(1004, "taskId is required");
            return;
        }
        // Validated the same way as addQueryTaskId before the cancel is passed on.
        fileProcessingManager.cancelQueryTaskId(taskId);
        callback.onSuccess(null);
    }

    public final void removeAllQueryTasks(final ResponseCallback callback) {
        // Takes no params, so only the manager's presence is checked.
        IFileProcessingManager m = fileProcessingManager;
        if (m == null) {
            callback.onError(-1, "fileProcessingManager not available");
            return;
        }
        m.removeAllQueryTask();
        callback.onSuccess(null);
    }

    // Forwards task status changes to the page as "fileProcessing.taskStatus" events
    public final void registerStatusListener() {
        final IFileProcessingManager m = fileProcessingManager;
        // Without a manager there is nothing to listen to, so no status events are ever sent.
        if (m == null) {
            return;
        }
        m.setTaskProcessStatusListener(new ITaskProcessStatusListener() {
            @Override
            public void onProcessing(String taskId, int code) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("taskId", taskId);
                data.put("status", "processing");
                data.put("code", code);
                // Processing events carry taskId, the status "processing" and the manager's int
                // code.
                getDispatcher(FileProcessingBridgeHandler.this).sendEvent("fileProcessing.taskStatus", data);
            }

            @Override
            public void onSuccess(String taskId, FileTaskResult result) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("taskId", taskId);
                data.put("status", "success");
                // A null result sends the success event without a "result" key; otherwise its
                // text, summary, taskId and requestId are nested under that key.
                if (result != null) {
                    HashMap<String, Object> r = new HashMap<>();
                    r.put("text", result.getText());
                    r.put("summary", result.getSummary());
                    r.put("taskId", result.getTaskId());
                    r.put("requestId", result.getRequestId());
                    data.put("result", r);
                }
                getDispatcher(FileProcessingBridgeHandler.this).sendEvent("fileProcessing.taskStatus", data);
            }

            @Override
            public void onFailure(String taskId, String errorMsg) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("taskId", taskId);
                data.put("status", "failure");
                // The event's error is never null; a null message becomes an empty string.
                data.put("error", errorMsg == null ? "" : errorMsg);
                getDispatcher(FileProcessingBridgeHandler.this).sendEvent("fileProcessing.taskStatus", data);
            }
        });
    }

    /**
     * Strings are returned as they are and other non-null values go through String.valueOf; only a
     * missing or null value gives fallback.
     */
    public static String optString(Map<String, Object> map, String key, String fallback) {
        Object value = map.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        return value != null ? String.valueOf(value) : fallback;
    }

    // Joins the session's messages in index order, one per line, nulls last
    public static String buildSummaryText(HistoryRepository.Session session) {
        if (session == null || session.messages == null || session.messages.isEmpty()) {
            return "";
        }
        // Sorting a copy leaves session.messages in its own order.
        ArrayList<HistoryRepository.Message> list = new ArrayList<>(session.messages);
        Collections.sort(list, new Comparator<HistoryRepository.Message>() {
            @Override
            public int compare(HistoryRepository.Message a, HistoryRepository.Message b) {
                if (a == null && b == null) {
                    return 0;
                }
                if (a == null) {
                    return 1;
                }
                if (b == null) {
                    return -1;
                }
                return Integer.compare(a.index, b.index);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (HistoryRepository.Message m : list) {
            if (m == null) {
                continue;
            }
            // Empty text falls back to fallbackText, and a message with neither is skipped so it
            // adds no blank line. For example, index 2 "b", index 1 "a", and index 3 with empty
            // text and fallback "c" give "a\nb\nc".
            String value = !TextUtils.isEmpty(m.text) ? m.text : m.fallbackText;
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(value);
        }
        // trim removes leading and trailing whitespace from the joined text, so a session of
        // whitespace-only messages yields "" and createTextSummaryTask rejects it as empty.
        return sb.toString().trim();
    }
}
