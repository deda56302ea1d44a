package bridge;

import androidx.annotation.Nullable;

import app.bridge.handler.AudioBridgeHandler;
import app.bridge.handler.BackPressBridgeHandler;
import app.bridge.handler.FileProcessingBridgeHandler;
import app.bridge.handler.PermissionBridgeHandler;
import app.bridge.handler.TranslateBridgeHandler;
import app.bridge.handler.TtsStopBridgeHandler;
import app.bridge.handler.VoiceChatBridgeHandler;
import basehandler.BridgeDefaultHandler;
import basehandler.BridgeLifecycleHandler;
import logging.StarBurstSdk;

/**
 * Each handler is registered only when its required dependencies are present. Registration order
 * is priority, because the first handler that supports a method wins.
 */
public final class BridgeHandlerInstaller {

    public static void registerHandlers(@Nullable JsBridgeController bridge,
                                        @Nullable BridgeConfig bridgeConfig) {
        if (bridge == null || bridgeConfig == null) return;
        if (bridgeConfig.getDispatcher() != null) {
            bridge.registerHandler(new TtsStopBridgeHandler(bridgeConfig.getDispatcher()));
        }
        // The event sender is passed even when null; only the callback handler, dispatcher and
        // logger are required.
        if (bridgeConfig.getCallbackHandler() != null && bridgeConfig.getDispatcher() != null && bridgeConfig.getLogger() != null) {
            bridge.registerHandler(new TranslateBridgeHandler(
                    bridge,
                    bridgeConfig.getCallbackHandler(),
                    bridgeConfig.getEventSender(),
                    bridgeConfig.getDispatcher(),
                    bridgeConfig.getLogger()));
        }
        if (bridgeConfig.getPermissionHandler() != null) {
            bridge.registerHandler(new BackPressBridgeHandler(bridgeConfig.getPermissionHandler()));
        }
        if (bridgeConfig.getContext() != null) {
            bridge.registerHandler(new AudioBridgeHandler(bridgeConfig.getContext()));
        }
        if (bridgeConfig.getEventSender() != null) {
            bridge.registerHandler(new PermissionBridgeHandler(bridgeConfig.getEventSender()));
        }
        // As with translation, the event sender may be null here; only the callback handler,
        // dispatcher and storage are required.
        if (bridgeConfig.getCallbackHandler() != null && bridgeConfig.getDispatcher() != null && bridgeConfig.getStorage() != null) {
            bridge.registerHandler(new VoiceChatBridgeHandler(
                    bridge,
                    bridgeConfig.getCallbackHandler(),
                    bridgeConfig.getEventSender(),
                    bridgeConfig.getDispatcher(),
                    bridgeConfig.getStorage()
            ));
        }
        // Registered unconditionally, even with a null logger.
        bridge.registerHandler(new FileProcessingBridgeHandler(
                StarBurstSdk.getInstance().getStarBurstClientApi().getFileProcessingManager(),
                bridge,
                bridgeConfig.getLogger()
        ));
    }

    /**
     * Because the first matching handler wins, calling this before registerHandlers puts these two
     * ahead of the specific handlers for any method they support.
     */
    public static void registerDefaultHandlers(@Nullable JsBridgeController bridge) {
        if (bridge == null) return;
        bridge.registerHandler(new BridgeLifecycleHandler(bridge));
        bridge.registerHandler(new BridgeDefaultHandler());
    }
}
