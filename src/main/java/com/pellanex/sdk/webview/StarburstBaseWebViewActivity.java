package com.pellanex.sdk.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import bridge.JsBridgeController;

/**
 * Base activity hosting a StarburstWebView.
 * <p>
 * The target URL is read from the launch {@link Intent} extras and subclasses are handed the
 * bridge controller once the WebView is created.
 */
public class StarburstBaseWebViewActivity extends AppCompatActivity {
    /** Intent extra key for the URL to load. */
    public static final String EXTRA_URL = "extra_url";
    /** Intent extra that disables the bridge's page id check. */
    public static final String EXTRA_DISABLE_PAGE_ID_CHECK = "extra_disable_page_id_check";

    public StarburstWebView webView;
    public JsBridgeController bridgeController;


    /**
     * Access the already-created bridge controller; may be null before {@link #onCreate(Bundle)}.
     */
    public JsBridgeController getBridgeController() {
        return bridgeController;
    }

    /**
     * Resolve the target URL from the launch intent extras; override to source from elsewhere.
     */
    @Nullable
    public String getUrlFromIntent(@Nullable Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_URL);
    }

    public StarburstWebView getWebView() {
        return webView;
    }

    /**
     * Hook for subclasses, called before the URL is loaded.
     */
    public void onWebViewReady(StarburstWebView webView, JsBridgeController bridgeController) {
        // default no-op
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        webView = new StarburstWebView(this);
        setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        bridgeController = webView.getBridgeController();
        boolean disablePageCheck = getIntent() != null
                && getIntent().getBooleanExtra(EXTRA_DISABLE_PAGE_ID_CHECK, false);
        if (disablePageCheck) {
            bridgeController.setStrictPageCheck(false);
        }
        onWebViewReady(webView, bridgeController);

        String url = getUrlFromIntent(getIntent());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        // Tear down the WebView; failures during teardown are ignored
        try {
            WebView view = webView;
            if (view != null) {
                view.stopLoading();
                webView.loadUrl("about:blank");

                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Throwable ignored) {}
        super.onDestroy();
    }
}
