/*
 * WebView subclass whose three constructors all turn on JavaScript, DOM storage, file access and
 * mixed-content compatibility mode, then install the JS bridge through BridgeInstaller. The
 * returned controller goes in a final field set in every constructor, so each view keeps exactly
 * one bridge for its lifetime, and callers reach it through getBridgeController.
 */
package com.pellanex.sdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import bridge.BridgeInstaller;
import bridge.JsBridgeController;

/**
 * WebView that enables JavaScript, DOM storage and file access and attaches a
 * {@link JsBridgeController}.
 */
@SuppressLint("SetJavaScriptEnabled")
public class StarburstWebView extends WebView {
    private final JsBridgeController bridgeController;

    public StarburstWebView(Context context) {
        super(context);
        this.bridgeController = initAndAttach();
    }

    public StarburstWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bridgeController = initAndAttach();
    }

    public StarburstWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bridgeController = initAndAttach();
    }

    /**
     * Enable the required WebView flags and attach the Starburst bridge.
     */
    private JsBridgeController initAndAttach() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The settings are applied before install, so the bridge is attached to a view that
        // already has JavaScript enabled.
        return BridgeInstaller.install(this);
    }

    /**
     * Returns the attached bridge controller.
     */
    public JsBridgeController getBridgeController() {
        return bridgeController;
    }
}
