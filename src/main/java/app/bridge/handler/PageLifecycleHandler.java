/*
 * Tracks which page is active on the JsBridgeController. "bridge.page.init" sets the active page
 * id from the "pageId" param, and "bridge.page.destroy" clears it only if the destroyed page is
 * the one currently active.
 */
package app.bridge.handler;

import android.text.TextUtils;

import bridge.BridgeMethodHandler;
import bridge.JsBridgeController;
import bridge.ResponseCallback;
import app.bridge.model.MethodCall;

import java.util.Map;

public class PageLifecycleHandler implements BridgeMethodHandler {
    public final JsBridgeController dispatcher;

    public PageLifecycleHandler(JsBridgeController dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean supports(String method) {
        return "bridge.page.init".equals(method) || "bridge.page.destroy".equals(method);
    }

    @Override
    public void handle(MethodCall call, ResponseCallback callback) {
        String method = call.getMethod();
        if ("bridge.page.init".equals(method)) {
            String pageId = pageIdFrom(call.getParams());
            // init needs a non-empty pageId; a map without one, or params that are not a map, fail
            // here.
            if (TextUtils.isEmpty(pageId)) {
                callback.onError(-1, "pageId is required");
                return;
            }
            dispatcher.setActivePageId(pageId);
        } else if ("bridge.page.destroy".equals(method)) {
            String pageId = pageIdFrom(call.getParams());
            // A destroy for another page, or one without a pageId, changes nothing but still
            // answers success, so an old page's destroy that arrives after a new init does not
            // clear the new page.
            if (pageId != null && pageId.equals(dispatcher.getActivePageId())) {
                dispatcher.setActivePageId(null);
            }
        } else {
            callback.onError(-1, "unknown method: " + method);
            return;
        }
        callback.onSuccess(null);
    }

    /**
     * Any non-null value is turned into a string, e.g. 7 becomes "7".
     */
    public final String pageIdFrom(Object param) {
        if (param instanceof Map) {
            Object value = ((Map<?, ?>) param).get("pageId");
            return value == null ? null : value.toString();
        }
        return null;
    }
}
