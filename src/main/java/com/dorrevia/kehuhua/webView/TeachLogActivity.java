/*
 * Opens a web form chosen by a JSON button config from the intent, and lets the page talk back to
 * the app. onCreate must run getIntentData, initView and then loadWebView, in that order. The
 * first sets titleName and urlStr, and the second finds the views and sets the title. The third
 * needs both: it copies the OkHttp session cookies into the WebView, configures it and loads the
 * page. Page script reaches the activity through the control bridge to close it, show toasts or
 * open single or multiple choice dialogs, and each choice is sent back by calling the page's
 * setSelect function.
 */
package com.dorrevia.kehuhua.webView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class TeachLogActivity extends BaseActivity {

    private static final String TAG = "TeachLogActivity";
    private WebView wv_webView;
    private ProgressBar pg1;
    private CommonToolbar mToolbar;
    /**
     * Toolbar title, taken from the buttonName entry of the config; an absent entry becomes the
     * text null through String.valueOf.
     */
    private String titleName;

    private String urlStr;  //当前操作项webview加载的url

    /**
     * Lollipop is required because loadWebView calls setAcceptThirdPartyCookies, which exists only
     * from that API level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_log);
        getIntentData();
        initView();
        loadWebView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void loadWebView() {
        WebSettings webSettings = wv_webView.getSettings();
        // The WebView keeps its own cookie store, so the cookies the OkHttp client holds for this
        // URL are copied into CookieManager to let page requests carry the same session.
        CookieJar cookieJar = MyApplication.okHttpClient.cookieJar();
        // urlStr must already be built by getIntentData; HttpUrl.parse accepts only http and https
        // URLs and returns null for anything else.
        HttpUrl url = HttpUrl.parse(urlStr);
        List<Cookie> cookies = cookieJar.loadForRequest(url);
        CookieManager cookieManager = CookieManager.getInstance();
        // one setCookie per cookie: a call stores only its first name=value pair
        for (Cookie cookie : cookies) {
            cookieManager.setCookie(urlStr, cookie.toString());
        }
        // Lets the page store cookies for other domains as well; this call needs Lollipop.
        cookieManager.setAcceptThirdPartyCookies(wv_webView, true);
        webSettings.setDefaultTextEncodingName("GBK");//定义Encoding 的类型，很多牵扯语言兼容问题。
        webSettings.setDomStorageEnabled(true);//dom存储API是否启用===============
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MiB cap on the application cache kept in the
        // cache directory set below.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);//最大的缓存内容大小

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath(); //缓存数据的路径。

        webSettings.setAppCachePath(appCachePath); //缓存数据的路径。

        webSettings.setAllowFileAccess(true);//在WebView内开启或禁用文件访问
        webSettings.setAppCacheEnabled(true);//启用或禁用App缓存

        webSettings.setJavaScriptEnabled(true);//启动JS
        webSettings.setBuiltInZoomControls(true);//是否支持 放大缩小  false不支持

        //自适应

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //自适应
        webSettings.setDefaultFontSize(20);   //修改默认的字体大小

        /**进度条设置**/
        wv_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100: any value below 100 shows the bar at that value,
                // and 100 hides it until the next load reports progress again.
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
        wv_webView.loadUrl("javascript:SaveDataFn()");

        // Returning true after loading the link in this view keeps navigation inside the WebView
        // instead of handing links to another app.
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
        // Exposes JsInteration to page script as window.control; its annotated methods are invoked
        // on a WebView background thread, not the UI thread.
        wv_webView.addJavascriptInterface(new JsInteration(), "control");
    }

    @Override
    public void initView() {
        mToolbar = findViewById(R.id.common_toolbar);
        mToolbar.setTitle(titleName);

        wv_webView = (WebView) findViewById(R.id.wv_webView);
        pg1 = (ProgressBar) findViewById(com.example.weixindemo.R.id.progressBar1);
    }

    /**
     * Reads three string extras: itemSet holds the button config as JSON, onclickType goes into
     * the URL unchanged, and insideOut chooses the page type. itemSet and insideOut must be
     * present, as both are dereferenced directly.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        String buttonSetItemStr = intent.getStringExtra("itemSet");
        String onclickType = intent.getStringExtra("onclickType");
        //判断是内部页面还是外部页面
        String insideOut = intent.getStringExtra("insideOut");

        // fastjson returns a JSONObject, which is a Map, so entries are read by key; missing keys
        // give null.
        Map<String, Object> buttonSetItem = JSON.parseObject(buttonSetItemStr);
        Log.e(TAG, "getIntentData: buttonSetItem " + buttonSetItem.toString());
        titleName = String.valueOf(buttonSetItem.get("buttonName"));
        String mainTableId = String.valueOf(buttonSetItem.get("tableIdList"));   //主表
        String mainPageId = String.valueOf(buttonSetItem.get("pageIdList"));    //主页面
        String tableId = String.valueOf(buttonSetItem.get("tableId"));
        String pageId = String.valueOf(buttonSetItem.get("startTurnPage"));      //跳转到的页面、
        String dataId = String.valueOf(buttonSetItem.get("dataId"));
        // String.valueOf turns a missing or null dataId into the four letters null, so that text
        // is mapped to an empty string and the URL gets mainId= with no value.
        if (dataId == null || dataId.equals("null")) {
            dataId = "";
        }

        // inSide builds an update page URL that carries mainId; outSide builds an add page URL
        // without it. Any other value leaves urlStr null.
        if (insideOut.equals("inSide")) {  //内部页面 用update_toUpdatePage.do？
            // The result reads root + mobileAddPage.html?update_toUpdatePage.do? followed by the
            // parameters joined with &; parameter values are inserted as they are.
            urlStr = LoginUtils.getRootUrl(mContext) + "mobileAddPage.html?update_toUpdatePage.do?";
            urlStr += "onclickType=" + onclickType + "&tableId=" + tableId + "&pageId=" + pageId + "&mainId=" + dataId + "&mainTableId=" + mainTableId + "&mainPageId=" + mainPageId;
            // Both branches append the login name and password held in Constant, then source=1.
            urlStr = urlStr + "&loginName=" + Constant.USERNAME_ALL + "&password=" + Constant.PASSWORD_ALL + "&source=1";

        } else if (insideOut.equals("outSide")) {
            //外部页面  用add_toAddPage.do?
            urlStr = LoginUtils.getRootUrl(mContext) + "mobileAddPage.html?add_toAddPage.do?";
            urlStr += "onclickType=" + onclickType + "&tableId=" + tableId + "&pageId=" + pageId + "&mainTableId=" + mainTableId + "&mainPageId=" + mainPageId;
            urlStr = urlStr + "&loginName=" + Constant.USERNAME_ALL + "&password=" + Constant.PASSWORD_ALL + "&source=1";
        }
        // 日志中隐藏密码
        Log.e(TAG, "getIntentData: urlStr " + String.valueOf(urlStr).replace("&password=" + Constant.PASSWORD_ALL, "&password=***"));
    }

    //单项选择dialog
    public void oneSelDialog(String[] str) {

        // Shows the options as a plain list; tapping one sends that single option to the page and
        // the dialog closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EduAlertDialogStyle);
        builder.setTitle("选择");
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSON.toJSONString wraps the option in double quotes and escapes quotes
                        // and backslashes inside it, so setSelect receives one JavaScript string
                        // argument.
                        wv_webView.loadUrl("javascript:setSelect(" + JSON.toJSONString(str[which]) + ")");
                    }
                });
            }

        });
        builder.show();
    }

    //多项选择dialog
    public void multiSelDialog(final String[] str) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EduAlertDialogStyle);
        builder.setTitle("选择");

        // Cleared and rebuilt on every click, so it holds the full current selection rather than a
        // history of clicks.
        final StringBuffer sb = new StringBuffer(100);
        // Starts all false, so no option is pre-checked; it holds one flag per entry of str.
        final boolean[] checked = new boolean[str.length];

        builder.setMultiChoiceItems(str, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
                // the items checked now, in list order: "true,a,b"
                sb.setLength(0);
                // The leading true marks the value as a multiple choice answer, the same marker
                // openAndriodFn checks for to open this dialog.
                sb.append("true");
                for (int i = 0; i < str.length; i++) {
                    if (checked[i]) {
                        sb.append("," + str[i]);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wv_webView.loadUrl("javascript:setSelect(" + JSON.toJSONString(sb.toString()) + ")");
                    }
                });
            }
        });

        // Both buttons only dismiss the dialog: selections have already reached the page on each
        // click, so cancelling does not undo them.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton("取消",

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();

    }


    //通过js获取选项并弹出单选或多选dialog
    private void openSelectEvaluateJavascript(WebView webView) {
        // evaluateJavascript runs openSelect in the page and hands its result to the callback as a
        // JSON-encoded string.
        webView.evaluateJavascript("openSelect()",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为js返回的结果
                        Log.e(TAG, "onReceiveValue: value " + value);
                        Toast.makeText(TeachLogActivity.this, value, Toast.LENGTH_SHORT).show();
                        // Only a result containing a comma opens a dialog; a first field of true
                        // picks the multiple choice dialog, and the whole split array, marker
                        // included, becomes the option list.
                        if (value.contains(",")) {
                            String[] valueArr = value.split(",");
                            if (valueArr[0].equals("true")) {
                                multiSelDialog(valueArr);
                            } else {
                                oneSelDialog(valueArr);
                            }
                        }

                    }
                });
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
            // Lets page script close this screen.
            finish();
        }

        //Android　需要增加　@JavascriptInterface注解
        @JavascriptInterface
        public void setSelect(String msg) {
            // Shows the text from the page in a short toast; nothing else is done with it.
            Toast.makeText(TeachLogActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        //Android　需要增加　@JavascriptInterface注解
        @JavascriptInterface
        public void openAndriodFn(String value) {
            Toast.makeText(TeachLogActivity.this, value, Toast.LENGTH_SHORT).show();
            // Expects a marker, a comma, then comma-separated options; a value without a comma
            // only shows the toast.
            if (value.contains(",")) {
                String[] valueArr = value.split(",");
                if (valueArr[0].equals("true")) {
                    // substring(5) drops the five characters true, so true,x,y yields the options
                    // x and y; checking y then sends true,y back.
                    String[] valuestr = value.substring(5).split(",");
                    multiSelDialog(valuestr);
                } else {
                    // This branch strips six characters, which fits a prefix such as false, so
                    // false,x,y yields x and y.
                    String[] valuestr = value.substring(6).split(",");
                    oneSelDialog(valuestr);
                }
            }
        }
    }






}
