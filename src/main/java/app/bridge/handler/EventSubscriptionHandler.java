/*
 * Turns "bridge.event.subscribe" and "bridge.event.subscribeGlobal" calls into subscriptions on
 * the JsBridgeController, using subscribeGlobalEvents for the global variant and subscribeEvents
 * otherwise. The event names come from an "events" list in the params, and "back.pressed" is added
 * to every subscription.
 */
package app.bridge.handler;

import bridge.BridgeMethodHandler;
import bridge.JsBridgeController;
import bridge.ResponseCallback;
import app.bridge.model.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventSubscriptionHandler implements BridgeMethodHandler {
    public final JsBridgeController dispatcher;

    public EventSubscriptionHandler(JsBridgeController dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean supports(String method) {
        return "bridge.event.subscribe".equals(method) || "bridge.event.subscribeGlobal".equals(method);
    }

    @Override
    public void handle(MethodCall call, ResponseCallback callback) {
        List<String> events = parseEvents(call.getParams());
        // Added only when absent, so a list that already names it, such as ["back.pressed"], gets
        // no second copy; other duplicates from the caller are kept.
        if (!events.contains("back.pressed")) {
            events.add("back.pressed");
        }
        if ("bridge.event.subscribeGlobal".equals(call.getMethod())) {
            dispatcher.subscribeGlobalEvents(events);
        } else {
            dispatcher.subscribeEvents(events);
        }
        callback.onSuccess(null);
    }

    @SuppressWarnings("unchecked")
    public final List<String> parseEvents(Object param) {
        List<String> events = new ArrayList<>();
        // Non-map params, or a missing or non-list "events" value, give an empty list, which still
        // subscribes to "back.pressed"; null entries are dropped and the others are turned into
        // strings.
        if (param instanceof Map) {
            Object value = ((Map<String, Object>) param).get("events");
            if (value instanceof List) {
                for (Object o : (List<Object>) value) {
                    if (o != null) {
                        events.add(o.toString());
                    }
                }
            }
        }
        return events;
    }
}
