package bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import app.bridge.support.AppHistoryRepository;
import app.bridge.support.FileAudioPlayer;
import app.bridge.support.PcmTtsPlayer;
import host.BackPressListener;
import host.PermissionChecker;
import platform.ChatHistory;
import util.AppStorageManager;

/**
 * Puts the bridge on a WebView: the page calls window.JsBridgeNative.postMessage(json) and gets
 * its answers through window.__bridge._handleMessage. Every handler is registered, with the
 * app's players and stores; the hosting activity answers permissions and back presses when it
 * implements them.
 */
public final class BridgeInstaller {
    public static final String JS_INTERFACE_NAME = "JsBridgeNative";

    @SuppressLint("JavascriptInterface")
    public static JsBridgeController install(WebView webView) {
        JsBridgeController bridge = new JsBridgeController(webView);
        webView.addJavascriptInterface(new JsBridgeNative(bridge), JS_INTERFACE_NAME);
        Context context = webView.getContext();
        AppStorageManager storage = AppStorageManager.getInstance();
        BridgeHandlerInstaller.registerDefaultHandlers(bridge);
        BridgeHandlerInstaller.registerHandlers(bridge, new BridgeConfig(
                context,
                new PcmTtsPlayer(context),
                context instanceof PermissionChecker ? (PermissionChecker) context : null,
                new AppHistoryRepository(storage),
                new ChatHistory(storage),
                context instanceof BackPressListener ? (BackPressListener) context : null,
                new FileAudioPlayer()));
        return bridge;
    }
}
