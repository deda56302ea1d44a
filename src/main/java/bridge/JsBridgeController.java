/*
 * Routes JSON messages between a WebView page and native handlers, and pushes native events to the
 * page. dispatchRequest checks an incoming request's page against the active page id and hands it
 * to the first registered handler whose supports() accepts the method. It then turns that
 * handler's callback into a response. postToJs serializes and escapes each outgoing response or
 * event, then runs it through a JS function on the main thread. Events reach the page only when
 * subscribed per page or globally, and the latest values of a fixed set of stateful events are
 * cached and replayed on subscription or page change.
 */
package bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.JsonUtils;
import util.Logger;
import message.MessageSource;
import app.bridge.model.MethodCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsBridgeController {

    public interface LogListener {
        void onLog(String log);
    }

    public static final String TAG = "JsBridgeController";

    /**
     * The %s slot receives the message JSON already escaped by postToJs, and the guard makes the
     * call a no-op if window.__bridge is not defined in the page.
     */
    public static final String HANDLE_MESSAGE_JS =
            "javascript:window.__bridge && window.__bridge._handleMessage('%s');";

    public final WebView webView;
    /**
     * evaluateJavascript must run on the UI thread, so postToJs posts through this main-looper
     * handler rather than calling the WebView from the caller's thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final List<BridgeMethodHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * Null or empty means there is no active page, so isActivePage returns false and
     * page-level-only events are not pushed.
     */
    public volatile String activePageId;
    public volatile boolean strictPageCheck = true;

    /**
     * Page-level subscriptions go out with type "event" and need an active page, while global ones
     * go out as "globalEvent" even without one.
     */
    public final List<String> subscribedEvents = new CopyOnWriteArrayList<>();
    public final List<String> globalSubscribedEvents = new CopyOnWriteArrayList<>();

    public LogListener logListener;

    /**
     * Holds the last non-null value for each stateful event name, written by cacheStatefulValue on
     * every sendEvent.
     */
    public final ConcurrentMap<String, Object> statefulValues = new ConcurrentHashMap<>();
    // Events whose latest value is cached and replayed when a page subscribes or becomes active
    public static final Set<String> STATEFUL_EVENTS = new HashSet<>(Arrays.asList(
            "device.connectionState",
            "device.classicState",
            "starburst.auth"
    ));

    public JsBridgeController(@NonNull WebView webView) {
        this.webView = webView;
    }

    /**
     * Replays cached stateful values so a newly active page gets current state; with a null id,
     * only globally subscribed events actually go out.
     */
    public void setActivePageId(@Nullable String pageId) {
        this.activePageId = pageId;
        replayStatefulEvents();
    }

    public @Nullable String getActivePageId() {
        return activePageId;
    }

    public void setLogListener(@Nullable LogListener listener) {
        this.logListener = listener;
    }

    public void setStrictPageCheck(boolean strictPageCheck) {
        this.strictPageCheck = strictPageCheck;
    }

    /**
     * Duplicates are detected with contains(), which uses the handler's equals, and are ignored.
     */
    public void registerHandler(@Nullable BridgeMethodHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unregisterHandler(@Nullable BridgeMethodHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Replaces the page-level list wholesale without replaying cached values, unlike
     * subscribeEvents; null just clears it.
     */
    public void setSubscribedEvents(@Nullable List<String> events) {
        subscribedEvents.clear();
        if (events != null) {
            subscribedEvents.addAll(events);
        }
    }

    public void subscribeEvents(@Nullable List<String> events) {
        if (events == null) return;
        for (String eventName : events) {
            if (!TextUtils.isEmpty(eventName) && !subscribedEvents.contains(eventName)) {
                subscribedEvents.add(eventName);
            }
        }
        replayStatefulEvents();
    }

    public void subscribeGlobalEvents(@Nullable List<String> events) {
        if (events == null) return;
        for (String eventName : events) {
            if (!TextUtils.isEmpty(eventName) && !globalSubscribedEvents.contains(eventName)) {
                globalSubscribedEvents.add(eventName);
            }
        }
        replayStatefulEvents();
    }

    public @NonNull List<String> getSubscribedEvents() {
        return new ArrayList<>(subscribedEvents);
    }

    public @NonNull List<String> getGlobalSubscribedEvents() {
        return new ArrayList<>(globalSubscribedEvents);
    }

    public void dispatchRequest(@Nullable MethodCall call) {
        if (call == null) return;
        if (!"request".equals(call.getType())) return;

        MessageSource source = call.getSource();
        String pageId = source != null ? source.getPageId() : null;
        String method = call.getMethod();
        if (TextUtils.isEmpty(method)) {
            Logger.logInfo(TAG, "[JSBridge] dispatchRequest method empty, callbackId=" + call.getCallbackId());
            sendResponse(call.getCallbackId(), method, -1, "method is empty", null);
            return;
        }
        // The params JSON is built only for the log line, and a serialization failure is logged as
        // text instead of aborting the request.
        String paramsJson = "null";
        if (call.getParams() != null) {
            try {
                paramsJson = JsonUtils.toJson(call.getParams());
            } catch (Exception e) {
                paramsJson = "(serialize error: " + e.getMessage() + ")";
            }
        }
        // A request without a page id counts as coming from the active page; for example, pageId
        // "" with activePageId "p1" gives "p1", which passes the strict check.
        String effectivePageId = TextUtils.isEmpty(pageId) ? activePageId : pageId;
        Logger.logInfo(TAG, "[JSBridge] dispatchRequest method=" + method + " callbackId=" + call.getCallbackId() + " pageId=" + pageId + " effectivePageId=" + effectivePageId + " params=" + paramsJson);
        emitLog("[Native] 收到 request: method=" + method + " callbackId=" + call.getCallbackId());

        // These methods are accepted even when the request's page is not the active one
        boolean allowWithoutActive = "bridge.event.subscribe".equals(method)
                || "bridge.event.subscribeGlobal".equals(method)
                || "device.getState".equals(method)
                || "translate.startSubtitleTranslation".equals(method);
        // With strict checking off, every request reaches the handlers. Otherwise, for a
        // non-active page, only page init and the methods above get through, and any other method
        // is answered with code -1.
        if (strictPageCheck && !"bridge.page.init".equals(method) && !allowWithoutActive && !isActivePage(effectivePageId)) {
            Logger.logInfo(TAG, "[JSBridge] dispatchRequest drop, pageId not active: pageId=" + pageId + " active=" + activePageId);
            emitLog("[Native] 丢弃 request: pageId 非当前 active");
            sendResponse(call.getCallbackId(), method, -1, "pageId not active", null);
            return;
        }

        for (BridgeMethodHandler handler : handlers) {
            if (handler.supports(method)) {
                Logger.logInfo(TAG, "[JSBridge] handle by " + handler.getClass().getSimpleName());
                // The callback id is captured here so the response carries the request's id
                // whenever the handler completes.
                final String callbackId = call.getCallbackId();
                handler.handle(call, new ResponseCallback() {
                    @Override
                    public void onSuccess(@Nullable Object data) {
                        sendResponse(callbackId, method, 0, "ok", data);
                    }

                    @Override
                    public void onError(int code, @Nullable String message) {
                        sendResponse(callbackId, method, code, message, null);
                    }
                });
                // Only the first matching handler runs; later handlers are not consulted.
                return;
            }
        }

        Logger.logInfo(TAG, "[JSBridge] no handler for method=" + method);
        sendResponse(call.getCallbackId(), method, -1, "no handler for method: " + method, null);
    }

    /**
     * Code 0 with "ok" signals success, and errors carry -1 or the handler's code. A null message
     * is sent as an empty string.
     */
    public void sendResponse(@NonNull String callbackId, @Nullable String method, int code,
                             @Nullable String message, @Nullable Object data) {
        Logger.logInfo(TAG, "[JSBridge] sendResponse method=" + method + " callbackId=" + callbackId + " code=" + code + " message=" + (message != null ? message : ""));
        emitLog("[Native] 返回 response: callbackId=" + callbackId + " method=" + method + " code=" + code + " message=" + (message != null ? message : ""));
        MethodCall response = new MethodCall();
        response.setType("response");
        response.setVersion("1.0");
        response.setCallbackId(callbackId);
        response.setMethod(method);
        response.setCode(code);
        response.setMessage(message == null ? "" : message);
        response.setData(data);
        // The source page id is the active page at send time, which is not necessarily the page
        // that made the request.
        response.setSource(new MessageSource(activePageId, System.currentTimeMillis(), "nv_android"));
        postToJs(response);
    }

    public void sendEvent(@NonNull String event, @Nullable Object data) {
        // The value is cached before the subscription checks, so a value sent while nobody listens
        // is still replayed later.
        cacheStatefulValue(event, data);
        boolean subscribed = subscribedEvents.contains(event);
        boolean globalSubscribed = globalSubscribedEvents.contains(event);
        
        if (!subscribed && !globalSubscribed) {
            Logger.logInfo(TAG, "[Native→JS] sendEvent skip: not subscribed, event=" + event);
            emitLog("[Native] 未推送 event: " + event + "（未订阅）");
            return;
        }
        
        // If an event is subscribed only per page and activePageId is null, it is dropped. If it
        // is subscribed both ways, both the "event" and "globalEvent" copies are sent even with no
        // active page.
        if (TextUtils.isEmpty(activePageId) && !globalSubscribed) {
            Logger.logInfo(TAG, "[Native→JS] sendEvent skip: no activePageId, event=" + event);
            emitLog("[Native] 未推送 event: " + event + "（无当前 activePage，可能已 destroy）");
            return;
        }

        if (subscribed) {
            sendEventToJs("event", event, data);
        }
        if (globalSubscribed) {
            sendEventToJs("globalEvent", event, data);
        }
    }

    public final void sendEventToJs(@NonNull String eventType, @NonNull String event, @Nullable Object data) {
        Logger.logInfo(TAG, "[Native→JS] sendEvent event=" + event + " eventType=" + eventType + " data=" + (data != null ? JsonUtils.toJson(data) : "null"));
        emitLog("[Native] 推送 event: " + event + " type=" + eventType + " data=" + (data != null ? JsonUtils.toJson(data) : "null"));
        MethodCall evt = new MethodCall();
        evt.setType(eventType);
        evt.setVersion("1.0");
        evt.setEvent(event);
        evt.setData(data);
        evt.setSource(new MessageSource(activePageId, System.currentTimeMillis(), "nv_android"));
        postToJs(evt);
    }

    public final void emitLog(@Nullable String text) {
        // The listener is read once into a local so a concurrent setLogListener(null) cannot cause
        // a null call, and listener exceptions are logged and swallowed.
        LogListener listener = logListener;
        if (listener != null) {
            try {
                listener.onLog(text);
            } catch (Exception e) {
                Logger.logErrorTag(TAG, "logListener.onLog error: " + e.getMessage());
            }
        }
    }

    public final boolean isActivePage(@Nullable String pageId) {
        if (TextUtils.isEmpty(activePageId)) return false;
        return activePageId.equals(pageId);
    }

    public final void postToJs(@NonNull MethodCall call) {
        String json = JsonUtils.toJson(call);
        // A null serialization result drops the message without logging anything.
        if (json == null) return;
        String type = call.getType();
        String summary = "type=" + type;
        if ("response".equals(type)) {
            summary += " method=" + call.getMethod() + " callbackId=" + call.getCallbackId() + " code=" + call.getCode();
        } else if ("event".equals(type) || "globalEvent".equals(type)) {
            summary += " event=" + call.getEvent();
        }
        summary += " jsonLen=" + json.length();
        Logger.logInfo(TAG, "[Native→JS] postToJs " + summary);
        // Escape so the JSON can sit inside a single-quoted JS string literal
        final String escaped = json.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                .replace("\r", "\\r");
        // The escaping above doubles backslashes first so the escapes added after it are not
        // doubled again; for example, {"t":"it's"} becomes {"t":"it\'s"}, which JS reads back as
        // the original JSON.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    try {
                        // Exceptions are logged and not rethrown, and the result callback is null,
                        // so native code never learns whether the page handled the message.
                        webView.evaluateJavascript(String.format(HANDLE_MESSAGE_JS, escaped), null);
                    } catch (Exception e) {
                        Logger.logErrorTag(TAG, "evaluateJavascript error: " + e.getMessage());
                    }
                }
            }
        });
    }

    public final void cacheStatefulValue(@NonNull String event, @Nullable Object data) {
        if (TextUtils.isEmpty(event)) return;
        // Only the fixed STATEFUL_EVENTS are cached; each new value overwrites the previous one, and
        // a null value clears it (nothing to replay).
        if (!STATEFUL_EVENTS.contains(event)) return;
        if (data == null) {
            statefulValues.remove(event);
        } else {
            statefulValues.put(event, data);
        }
    }

    /**
     * Replaying goes through sendEvent, so each cached value still needs a matching subscription
     * and, if subscribed only per page, an active page; it also re-caches the same value.
     */
    public final void replayStatefulEvents() {
        for (String event : STATEFUL_EVENTS) {
            Object data = statefulValues.get(event);
            if (data == null) continue;
            if (!subscribedEvents.contains(event) && !globalSubscribedEvents.contains(event)) continue;
            sendEvent(event, data);
        }
    }

    public boolean isStrictPageCheck() {
        return strictPageCheck;
    }
}
