/*
 * onCreate reads the url and fileName extras, sets up the toolbar, and finishes at once if no url
 * was given. Otherwise it configures the WebView, ties the progress bar to its loading callbacks,
 * and loads the url. Back steps through the WebView's history before closing the screen, and
 * onDestroy stops the WebView and destroys it.
 */
package com.yifeng.sample.tbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.widget.CommonToolbar;

/**
 * 在线查看文件: 在 WebView 中打开 extra "url", 标题为 extra "fileName"。
 * 页面内跳转留在本界面; WebView 不能显示而要下载的文件交给系统浏览器。
 */
public class ActivityOnlineView extends Activity {

    private WebView webView;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_view);
        String url = getIntent().getStringExtra("url");
        String fileName = getIntent().getStringExtra("fileName");

        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        // Falls back to a fixed title when fileName is missing or empty.
        toolbar.setTitle(TextUtils.isEmpty(fileName) ? "文件预览" : fileName);
        toolbar.setLeftButtonOnClickListener(v -> finish());
        progressBar = (ProgressBar) findViewById(R.id.online_view_progress);
        webView = (WebView) findViewById(R.id.online_view_web);

        // The views are already found, so onDestroy still sees a non-null webView on this early
        // exit.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "文件地址为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Wide viewport with overview mode starts a wide page zoomed out to the screen width;
        // pinch zoom works without the on-screen buttons.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // The bar shows on every page start, including in-page navigations, and hides when
                // that page finishes.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress is 0-100, fed straight to the bar.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            try {
                // Opens the download url in whatever app handles it; the WebView itself loads
                // nothing further for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            } catch (ActivityNotFoundException e) {
                // If no app can handle the url, a toast is shown instead of a crash.
                Toast.makeText(this, "无法打开该文件", Toast.LENGTH_SHORT).show();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the pages opened inside the WebView; only with no history does it
        // close the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Cleared so onBackPressed cannot reach a destroyed WebView.
            webView = null;
        }
        super.onDestroy();
    }
}
