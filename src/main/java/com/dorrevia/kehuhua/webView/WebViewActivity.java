/*
 * Shows the page given by the url extra in a WebView with JavaScript on, under a fixed toolbar
 * title whose left button closes the screen. getInTentData must run before initView, because
 * initView loads urlStr as soon as the view is found.
 */
package com.dorrevia.kehuhua.webView;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";
    private String urlStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getInTentData();
        initView();
    }

    private void getInTentData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras urlStr stays null.
        if (bundle != null) {
            urlStr = bundle.getString("url");
            Log.e(TAG, "page_url  "+urlStr);
        }
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("页面查看");

        toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView wv_webView = (WebView) findViewById(R.id.wv_oper_menu);
        WebSettings settings = wv_webView.getSettings();
        settings.setJavaScriptEnabled(true);
        wv_webView.loadUrl(urlStr);
        // Returning true after loading the link here keeps followed links inside this WebView.
        wv_webView.setWebViewClient(new WebViewClient() {
            //点击HYPERLINK打开继续加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
