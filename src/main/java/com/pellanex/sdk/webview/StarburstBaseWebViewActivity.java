package com.pellanex.sdk.webview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Locale;

import bridge.JsBridgeController;
import host.BackPressListener;
import host.PermissionChecker;

/**
 * Base activity hosting a StarburstWebView.
 * <p>
 * The target URL is read from the launch {@link Intent} extras and subclasses are handed the
 * bridge controller once the WebView is created.
 */
public class StarburstBaseWebViewActivity extends AppCompatActivity implements PermissionChecker, BackPressListener {
    /** Intent extra key for the URL to load. */
    public static final String EXTRA_URL = "extra_url";
    /** Intent extra that disables the bridge's page id check. */
    public static final String EXTRA_DISABLE_PAGE_ID_CHECK = "extra_disable_page_id_check";

    public StarburstWebView webView;
    public JsBridgeController bridgeController;

    public static final int REQUEST_PERMISSIONS = 1001;
    public String[] requestedPermissions;
    public PermissionChecker.Callback permissionCallback;
    /** Set once the page asks to handle back itself; back presses then go to the page. */
    public boolean preventClose;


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

    /**
     * The page names a permission either in full ("android.permission.CAMERA") or by its last
     * part in any case ("record_audio").
     */
    public static String toAndroidPermission(String permission) {
        return permission.contains(".") ? permission : "android.permission." + permission.toUpperCase(Locale.ROOT);
    }

    @Override
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, toAndroidPermission(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(String[] permissions, PermissionChecker.Callback callback) {
        requestedPermissions = permissions;
        permissionCallback = callback;
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = toAndroidPermission(permissions[i]);
        }
        ActivityCompat.requestPermissions(this, names, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionCallback == null) return;
        // Answered under the names the page asked with; a cancelled request denies them all.
        HashMap<String, Boolean> results = new HashMap<>();
        for (int i = 0; i < requestedPermissions.length; i++) {
            results.put(requestedPermissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        PermissionChecker.Callback callback = permissionCallback;
        permissionCallback = null;
        callback.onResult(results);
    }

    @Override
    public void onPreventClose() {
        preventClose = true;
    }

    @Override
    public void onBackPressed() {
        if (preventClose) {
            bridgeController.sendEvent("back.pressed", null);
            return;
        }
        super.onBackPressed();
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
