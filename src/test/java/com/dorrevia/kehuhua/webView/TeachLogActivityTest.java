/*
 * Checks the screen that shows a row's form page in a WebView. The test builds the screen from a
 * row button's JSON, then checks the form URL, the session cookie and the served page. It also
 * drives the progress client and the page's JavaScript bridge. The custom shadow keeps the last
 * non-script URL, because the screen runs a javascript: URL right after the page has loaded, and
 * getLastLoadedUrl would then return the script.
 */
package com.dorrevia.kehuhua.webView;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = TeachLogActivityTest.PageWebView.class)
public class TeachLogActivityTest extends ServerTestBase {

    /** keeps the last page loaded: the screen runs a javascript: URL right after its page */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * This stays null until the first URL that is not a script.
         */
        String page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (!url.startsWith("javascript:")) page = url;
            super.loadUrl(url);
        }
    }

    /** the page as the server serves it to the app's client */
    public static String fetch(String url) throws Exception {
        // Going through the app's shared client makes the server answer as it would for the app,
        // so the page contents can be checked without a WebView.
        return MyApplication.okHttpClient.newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void theLogButtonOpensTheRowsFormPageWhoseBridgeClosesTheScreen() throws Exception {
        logIn("stu01", "123456");
        // the row button as ListAdapter2Hps passes it (onclickType 7, with the row's ids added)
        String itemSet = "{\"buttonId\":6006,\"buttonName\":\"上课日志\",\"buttonType\":12,\"onclickType\":7,\"tableId\":\"126\","
                + "\"startTurnPage\":\"5911\",\"dataId\":\"126001\",\"tableIdList\":\"126\",\"pageIdList\":\"5910\"}";
        Intent intent = new Intent(app, TeachLogActivity.class).putExtra("itemSet", itemSet)
                .putExtra("onclickType", "7").putExtra("insideOut", "inSide");
        TeachLogActivity log = Robolectric.buildActivity(TeachLogActivity.class, intent).setup().get();
        assertEquals("上课日志", ((TextView) log.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = log.findViewById(R.id.wv_webView);
        PageWebView shadow = Shadow.extract(web);
        String url = shadow.page;
        // pageId comes from startTurnPage (5911) and mainId comes from dataId (126001). The form's
        // URL is appended after mobileAddPage.html? as its query.
        assertTrue(url, url.startsWith(server.root() + "mobileAddPage.html?update_toUpdatePage.do?onclickType=7&tableId=126&pageId=5911&mainId=126001"));
        // The cookie is set for the URL before loading, so the WebView sends the session from
        // logIn with the request.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID="));
        String page = fetch(url);
        assertTrue(page, page.contains("<title>课程信息</title>") && page.contains("value='雅思听力'"));

        // N1: the progress client stays
        ProgressBar progress = log.findViewById(R.id.progressBar1);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        // Visibility and progress are joined into one string so that a single assertion shows both
        // values.
        assertEquals(View.VISIBLE + "/40", progress.getVisibility() + "/" + progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // the page's option lists: the choice goes back to the page as a script string
        TeachLogActivity.JsInteration bridge = (TeachLogActivity.JsInteration) shadow.getJavascriptInterface("control");
        // The first field of the argument picks the mode: "false" gives a single-choice list, and
        // a single click sends the chosen item straight back to the page.
        bridge.openAndriodFn("false,雅思,托福");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("javascript:setSelect(\"托福\")", shadow.getLastLoadedUrl());
        bridge.openAndriodFn("true,雅思,托福");
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 is clicked, then item 1, then item 0 again, which leaves only item 1 checked.
        for (int i : new int[] {0, 1, 0}) items.performItemClick(null, i, i); // check, check, uncheck
        assertEquals("javascript:setSelect(\"true,托福\")", shadow.getLastLoadedUrl());
        items.performItemClick(null, 0, 0);
        // Item 0 was checked last but is listed first, so the reply follows list order, not click
        // order.
        assertEquals("javascript:setSelect(\"true,雅思,托福\")", shadow.getLastLoadedUrl());

        // The page's bridge can close the screen itself, without going through the toolbar.
        bridge.finishAty();
        assertTrue(log.isFinishing());
    }
}
