/*
 * Builds a page address from a menu item passed as JSON in the launching Intent, then shows a
 * toolbar titled with that item's name. onCreate calls getIntentData before initView, so titleName
 * and urlStr are set before the toolbar reads the title. loadWebView is then started on a separate
 * thread.
 */
package com.dorrevia.kehuhua.jsoupGet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.Map;

public class OnlyReadAddClickActivity extends BaseActivity {
    private static final String TAG = "OnlyReadAddClickActivity";
    private ProgressBar pg1 ;
    private WebView wv_webView;
    private String urlStr;
    private String titleName;
    private CommonToolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_read_add_click);
        getIntentData();
        initView();
        // Code run in loadWebView is off the main thread, so any change it makes to wv_webView or
        // pg1 must be posted back to the UI thread.
        new Thread(){
            @Override
            public void run() {
                loadWebView();
            }
        }.start();
    }

    @Override
    public void initView() {
        mToolbar = findViewById(R.id.common_toolbar);
        mToolbar.setTitle(titleName);

        wv_webView = (WebView) findViewById(R.id.wv_webView);
        pg1 = (ProgressBar) findViewById(com.example.weixindemo.R.id.progressBar1);
    }

    private void getIntentData() {
        urlStr = LoginUtils.getRootUrl( mContext)+"mobileAddPage.html?update_toUpdatePage.do?";
        Intent mIntent = getIntent();
        String buttonSetItemStr = mIntent.getStringExtra("itemSet");
        String onclickType = mIntent.getStringExtra("onclickType");
        Map<String,Object> buttonSetItem = JSON.parseObject(buttonSetItemStr);//菜单项map
        Log.e(TAG, "getIntentData: buttonSetItem "+buttonSetItem.toString() );
        titleName = String.valueOf(buttonSetItem.get("buttonName"));
        String mainTableId = String.valueOf(buttonSetItem.get("tableIdList"));
        String mainPageId = String.valueOf(buttonSetItem.get("pageIdList"));
        String tableId = String.valueOf(buttonSetItem.get("tableId"));
        String pageId = String.valueOf(buttonSetItem.get("startTurnPage"));
        String dataId = String.valueOf(buttonSetItem.get("dataId"));
        // Only dataId is reduced to an empty string; other missing keys stay in the URL as the
        // literal "null".
        dataId = (dataId==null||dataId.equals("null"))?"":dataId;
        // The parameters follow the fixed path's trailing "?" with no leading "&". For example,
        // onclickType "1" and tableId "5" give "...toUpdatePage.do?onclickType=1&tableId=5&...".
        urlStr+= "onclickType="+onclickType
                +"&tableId="+tableId
                +"&pageId="+pageId
                +"&mainId="+dataId
                +"&mainTableId="+mainTableId
                +"&mainPageId="+mainPageId
                +"&loginName="+ Constant.USERNAME_ALL
                +"&password="+Constant.PASSWORD_ALL
                +"&source=1";
        // log the URL without the password part
        Log.e(TAG, "getIntentData: urlStr "+urlStr.substring(0, urlStr.indexOf("&password=")) );
    }

    private void loadWebView(){

    }
}
