/*
 * Registers native method handlers on a JS bridge controller based on a BridgeConfig, skipping
 * each handler whose required collaborators are missing. registerHandlers checks, for each
 * handler, only the config values that handler needs, and always adds the file-processing handler.
 * registerDefaultHandlers needs only the controller and adds the page-lifecycle and
 * event-subscription handlers. The controller dispatches a method to the first registered handler
 * that supports it, so the registration order here decides which handler wins if two claim the
 * same method.
 */
package bridge;

import androidx.annotation.Nullable;

import app.bridge.handler.AudioBridgeHandler;
import app.bridge.handler.BackPressBridgeHandler;
import app.bridge.handler.EventSubscriptionHandler;
import app.bridge.handler.FileProcessingBridgeHandler;
import app.bridge.handler.PageLifecycleHandler;
import app.bridge.handler.PermissionBridgeHandler;
import app.bridge.handler.TranslateBridgeHandler;
import app.bridge.handler.TtsStopBridgeHandler;
import app.bridge.handler.VoiceChatBridgeHandler;
import logging.StarBurstSdk;

public final class BridgeHandlerInstaller {

    public static void registerHandlers(@Nullable JsBridgeController bridge,
                                        @Nullable BridgeConfig bridgeConfig) {
        // A null controller or config makes the whole call a silent no-op, so not even the
        // file-processing handler gets registered.
        if (bridge == null || bridgeConfig == null) return;
        if (bridgeConfig.getTtsPlayer() != null) {
            bridge.registerHandler(new TtsStopBridgeHandler(bridgeConfig.getTtsPlayer()));
        }
        // The permission checker is passed even when null; only the context, TTS player and
        // history repository are required.
        if (bridgeConfig.getContext() != null && bridgeConfig.getTtsPlayer() != null && bridgeConfig.getHistoryRepository() != null) {
            bridge.registerHandler(new TranslateBridgeHandler(
                    bridge,
                    bridgeConfig.getContext(),
                    bridgeConfig.getPermissionChecker(),
                    bridgeConfig.getTtsPlayer(),
                    bridgeConfig.getHistoryRepository()));
        }
        if (bridgeConfig.getBackPressListener() != null) {
            bridge.registerHandler(new BackPressBridgeHandler(bridgeConfig.getBackPressListener()));
        }
        if (bridgeConfig.getAudioPlayer() != null) {
            bridge.registerHandler(new AudioBridgeHandler(bridgeConfig.getAudioPlayer()));
        }
        // The same checker instance can thus back this handler and, when present, the translate
        // and voice-chat handlers.
        if (bridgeConfig.getPermissionChecker() != null) {
            bridge.registerHandler(new PermissionBridgeHandler(bridgeConfig.getPermissionChecker()));
        }
        // As with translation, the permission checker may be null here; only the context, TTS
        // player and chat history are required.
        if (bridgeConfig.getContext() != null && bridgeConfig.getTtsPlayer() != null && bridgeConfig.getChatHistory() != null) {
            bridge.registerHandler(new VoiceChatBridgeHandler(
                    bridge,
                    bridgeConfig.getContext(),
                    bridgeConfig.getPermissionChecker(),
                    bridgeConfig.getTtsPlayer(),
                    bridgeConfig.getChatHistory()
            ));
        }
        // Registered unconditionally, even with a null history repository.
        bridge.registerHandler(new FileProcessingBridgeHandler(
                StarBurstSdk.getInstance().getStarBurstClientApi().getFileProcessingManager(),
                bridge,
                bridgeConfig.getHistoryRepository()
        ));
    }

    /**
     * Each call creates new handler instances, and registerHandler rejects only handlers already
     * in its list by equals.
     */
    public static void registerDefaultHandlers(@Nullable JsBridgeController bridge) {
        if (bridge == null) return;
        bridge.registerHandler(new PageLifecycleHandler(bridge));
        bridge.registerHandler(new EventSubscriptionHandler(bridge));
    }
}
