package bridge;

import app.bridge.model.MethodCall;

/**
 * One group of bridge methods. JsBridgeController hands a request to the first registered handler
 * whose supports() accepts its method; the handler answers once through the callback.
 */
public interface BridgeMethodHandler {

    boolean supports(String method);

    void handle(MethodCall call, ResponseCallback callback);
}
