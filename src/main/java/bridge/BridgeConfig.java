/*
 * Holds the host services that BridgeHandlerInstaller.registerHandlers reads; it cannot be changed
 * once built. The getters hand back what the constructor received, unchecked, so a null stays
 * null.
 */
package bridge;

import android.content.Context;

import host.AudioPlayer;
import host.BackPressListener;
import host.HistoryRepository;
import host.PermissionChecker;
import host.TtsPlayer;
import platform.ChatHistory;

/**
 * What the host app gives the bridge handlers. A null part leaves out the handlers that need it
 * (see BridgeHandlerInstaller).
 */
public class BridgeConfig {
    /**
     * Set to the WebView's context when BridgeInstaller builds the config.
     */
    private final Context context;
    private final TtsPlayer ttsPlayer;
    /**
     * Null unless the hosting activity implements PermissionChecker; BridgeInstaller passes the
     * context only when it does.
     */
    private final PermissionChecker permissionChecker;
    /**
     * BridgeInstaller supplies an AppHistoryRepository over AppStorageManager storage, and
     * chatHistory is built on that same storage.
     */
    private final HistoryRepository historyRepository;
    private final ChatHistory chatHistory;
    /**
     * Likewise null unless the activity implements BackPressListener.
     */
    private final BackPressListener backPressListener;
    private final AudioPlayer audioPlayer;

    public BridgeConfig(Context context, TtsPlayer ttsPlayer, PermissionChecker permissionChecker,
                        HistoryRepository historyRepository, ChatHistory chatHistory,
                        BackPressListener backPressListener, AudioPlayer audioPlayer) {
        this.context = context;
        this.ttsPlayer = ttsPlayer;
        this.permissionChecker = permissionChecker;
        this.historyRepository = historyRepository;
        this.chatHistory = chatHistory;
        this.backPressListener = backPressListener;
        this.audioPlayer = audioPlayer;
    }

    public Context getContext() {
        return context;
    }

    public TtsPlayer getTtsPlayer() {
        return ttsPlayer;
    }

    public PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    public HistoryRepository getHistoryRepository() {
        return historyRepository;
    }

    public ChatHistory getChatHistory() {
        return chatHistory;
    }

    public BackPressListener getBackPressListener() {
        return backPressListener;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }
}
