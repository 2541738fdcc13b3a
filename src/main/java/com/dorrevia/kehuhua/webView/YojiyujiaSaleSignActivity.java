/*
 * Loads a signing page for a record in a WebView, sharing the OkHttp login session through copied
 * cookies and showing load progress in a bar. onCreate runs getIntentData, initView and
 * loadWebView in that order, because the last needs both urlStr and the views. Page script can
 * call control.finishAty to close the screen.
 */
package com.dorrevia.kehuhua.webView;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class YojiyujiaSaleSignActivity extends BaseActivity {

    /**
     * It is 23 characters long, the tag length limit older Android releases apply to log tags.
     */
    private static final String TAG = "YojiyujiaSaleSignActivi";
    private WebView wv_webView;
    private ProgressBar pg1;
    private CommonToolbar mToolbar;
    private String titleName;

    private String urlStr;  //当前操作项webview加载的url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yojiyujia_sale_sign);
        getIntentData();
        initView();
        loadWebView();
    }


    @Override
    public void initView() {
        mToolbar = findViewById(R.id.common_toolbar);
        mToolbar.setTitle("会籍签字");
        mToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_webView = (WebView) findViewById(R.id.wv_webView);
        pg1 = (ProgressBar) findViewById(com.example.weixindemo.R.id.progressBar1);
    }

    /**
     * Lollipop is required for setAcceptThirdPartyCookies below.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void loadWebView() {
        WebSettings webSettings = wv_webView.getSettings();
        // Copies the cookies the OkHttp client holds for urlStr into the WebView's own store, so
        // page requests carry the same session. urlStr must be an http or https URL, since
        // HttpUrl.parse returns null otherwise.
        CookieJar cookieJar = MyApplication.okHttpClient.cookieJar();
        HttpUrl url = HttpUrl.parse(urlStr);
        List<Cookie> cookies = cookieJar.loadForRequest(url);
        CookieManager cookieManager = CookieManager.getInstance();
        // one setCookie per cookie: a call stores only its first name=value pair
        for (Cookie cookie : cookies) {
            cookieManager.setCookie(urlStr, cookie.toString());
        }


        // Also accepts cookies that the page sets for other domains.
        cookieManager.setAcceptThirdPartyCookies(wv_webView, true);
        webSettings.setDefaultTextEncodingName("GBK");//定义Encoding 的类型，很多牵扯语言兼容问题。
        webSettings
                .setDomStorageEnabled(true);

        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored under the app cache
        // directory set next.
        webSettings
                .setAppCacheMaxSize(8 * 1024 * 1024);

        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();

        webSettings
                .setAppCachePath(appCachePath);

        webSettings
                .setAllowFileAccess(true);

        webSettings
                .setAppCacheEnabled(true);

        webSettings
                .setJavaScriptEnabled(true);

        webSettings
                .setBuiltInZoomControls(true);

        //自适应

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);


        webSettings
                .setDefaultFontSize(20);
        /**进度条设置**/
        wv_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and otherwise shown at the current percentage.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }
        });

        //加载URL
        wv_webView.loadUrl(urlStr);

        // Both overloads reload links in this view and return true, so navigation stays inside the
        // WebView.
        wv_webView.setWebViewClient(new WebViewClient() {
            //点击HYPERLINK打开继续加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Only finishAty is exposed to page script, under the name control.
        wv_webView.addJavascriptInterface(new JsInteration(), "control");
    }

    /**
     * Reads startTurnPageUrl, tableId, pageId and mainId from string extras; a missing one is
     * concatenated as the text null.
     */
    private void getIntentData() {
        String startTurnPageUrl = getIntent().getStringExtra("startTurnPageUrl");
        String tableId = getIntent().getStringExtra("tableId");
        String pageId = getIntent().getStringExtra("pageId");

        String mainId = getIntent().getStringExtra("mainId");
        // domId joins the table and page ids with an underscore: tableId 12 and pageId 7 give
        // 12_7.
        String dom_id = tableId + "_" + pageId;
        try {
            // startTurnPageUrl is expected to carry its own query, since the extra parameters
            // start with &: root + page.html?a=1 + &domId=12_7&newAddId=5.
            urlStr = LoginUtils.getRootUrl(mContext) + startTurnPageUrl + "&domId=" + dom_id + "&newAddId=" + mainId;
            Log.e(TAG, "getIntentData: " + urlStr);
        } catch (Exception e) {
            Toast.makeText(this, "出错了", Toast.LENGTH_SHORT).show();
        }
    }


/***************
 * 将Java对象传递至Js
 *********************/
    //通过addJavascriptInterface()将Java对象映射到JS对象
//方法定义的Object中必须加上@JavascriptInterface注解


    public class JsInteration {

        //Android　需要增加　@JavascriptInterface注解
        @JavascriptInterface
        public void finishAty() {
            // Called from page script to close this screen; the call arrives on a WebView
            // background thread.
            finish();
        }
    }

}
