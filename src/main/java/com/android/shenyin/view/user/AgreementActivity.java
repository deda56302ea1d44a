/*
 * Shows one agreement or policy page in a WebView. The launching intent picks a title with its
 * "type" extra and supplies the address in its "url" extra. initViews sets the title and passes
 * the address to initWebView, which wipes stored web data, configures the settings and clients,
 * and loads the page only when its scheme is http or https. The nested client keeps http(s) links
 * inside the same view and sends other schemes to the system. The pause and resume overrides stop
 * and restart the view's timers along with the activity.
 */
package com.android.shenyin.view.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;

import app.binding.AgreementBinding;

import java.io.File;

public class AgreementActivity extends BaseActivity {

    public AgreementBinding binding;

    /**
     * Puts only the "type" extra, so a page opened this way gets a title but no "url"; initWebView
     * then configures the view and loads nothing.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    public void initViews() {
        binding = (AgreementBinding) inflateBinding(R.layout.activity_agreement);
        // Types 0 to 3 each pick a title string; any other value leaves the title untouched here.
        int type = getIntent().getIntExtra("type", 0);
        String url = getIntent().getStringExtra("url");
        if (type == 0) {
            updateTitleBar(getString(R.string.txt_about_4), true);
        } else if (type == 1) {
            updateTitleBar(getString(R.string.txt_about_3), true);
        } else if (type == 2) {
            updateTitleBar(getString(R.string.txt_about_6), true);
        } else if (type == 3) {
            updateTitleBar(getString(R.string.txt_about_7), true);
        }

        initWebView(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.webView.onPause();
        // pauseTimers halts JavaScript timers for every WebView in the process, not just this one,
        // so onResume must call resumeTimers to undo it.
        binding.webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.webView.resumeTimers();
        binding.webView.onResume();
    }


    /**
     * Called at the start of initWebView, before the view's own cache is cleared, so older stored
     * web data is gone before the page loads; a folder that does not exist is skipped.
     */
    public void clearWebCache() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFileRecursive(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFileRecursive(appCacheDir);
        }
    }


    /**
     * Deletes depth first, removing children before their folder because File.delete fails on a
     * directory that still has entries; for a/b.txt, b.txt goes first, then a.
     */
    public void deleteFileRecursive(File dirFile) {
        if (dirFile.exists()) {
            if (dirFile.isFile()) {
                dirFile.delete();
            } else if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFileRecursive(files[i]);
                }
            }
            dirFile.delete();
        }
    }

    /**
     * Wraps a file in a content URI from the FileProvider and grants one fixed package read access
     * to it. It then returns a viewer address carrying that URI, encoded so its slashes and colons
     * survive as a single query value.
     */
    public final String getDocViewUrl(File file) {
        // file 是项目沙盒内的存放路径
        Uri uri = FileProvider.getUriForFile(this, "com.playboy.fileProvider", file);
        grantUriPermission("com.android.browser", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String url = "https://docs.qq.com/op/view?url=" + Uri.encode(uri.toString());
        return url;
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility", "JavascriptInterface"})
    public void initWebView(String url) {
        Log.i(tag, "initWebView--" + url);
        clearWebCache();
        binding.webView.clearCache(true);
        binding.webView.setDrawingCacheEnabled(true);
        binding.webView.buildDrawingCache();

        binding.webView.buildLayer();
        binding.webView.resumeTimers();

        // Together with wide viewport and overview mode below, a scale of 1 makes the page start
        // zoomed out so its full width fits the screen.
        binding.webView.setInitialScale(1);
        binding.webView.setNestedScrollingEnabled(true);
        WebSettings mWebSettings = binding.webView.getSettings();
        mWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setPluginState(WebSettings.PluginState.ON);

        //设置 WebView 支持文件访问
        mWebSettings.setAllowFileAccess(true);

        //设置自适应屏幕，两者合用
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);

        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setBuiltInZoomControls(true);//显示缩放按钮
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setMediaPlaybackRequiresUserGesture(true);
        // Blocks any http subresource requested by an https page.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Remote inspection is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Every location request is refused, and retain false means the answer is not
                // remembered, so the page is asked again on its next request.
                boolean allow = false;
                boolean retain = false;
                callback.invoke(origin, allow, retain);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        binding.webView.setWebViewClient(new AgreementActivity.AgreementWebViewClient());
        // Other schemes are never loaded here, and a null url leaves the view blank.
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            binding.webView.loadUrl(url);
        }
    }

    public class AgreementWebViewClient extends WebViewClient {

        public void onPageStart(WebView view, String url) {
            super.onPageStarted(view, url, null);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Allows network images once each page has finished loading.
            view.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request, @NonNull WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so such a page is never shown and the
            // user is given no way to proceed.
            handler.cancel();
        }

        @SuppressLint("WebViewClientOnReceivedSslError")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            {
                try {
                    // http and https links load into this same view and the method returns true;
                    // anything else is sent out as an ACTION_VIEW intent. If no app can take it,
                    // startActivity throws and the catch still returns true, so the link does
                    // nothing.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // With no back history this is the first page, so the view is made
                        // visible.
                        if (!binding.webView.canGoBack()) {
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                if ("".equals(url) || "".equals(url)) {
                    return true;
                }

                binding.webView.loadUrl(url);
                return true;
            }
        }


    }
}
