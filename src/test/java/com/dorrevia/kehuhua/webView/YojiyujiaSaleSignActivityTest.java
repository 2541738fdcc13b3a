/*
 * Starts the sign page screen with table, page and record ids, then checks the address it builds
 * and the cookies shared with the WebView. It also checks the progress bar driven by the chrome
 * client and the JavaScript bridge registered as "control". An extra cookie goes into the app's
 * OkHttp cookie jar before the screen starts, so the test can see that cookies other than the
 * session one are copied.
 */
package com.dorrevia.kehuhua.webView;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static com.dorrevia.kehuhua.webView.TeachLogActivityTest.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YojiyujiaSaleSignActivityTest extends ServerTestBase {

    @Test
    public void theSignPageLoadsShowsItsProgressAndItsBridgeClosesTheScreen() throws Exception {
        logIn("stu01", "123456");
        HttpUrl root = HttpUrl.parse(server.root());
        // This is saved before the activity is built, because the cookie check below expects it
        // for the page URL.
        MyApplication.okHttpClient.cookieJar().saveFromResponse(root, Collections.singletonList(Cookie.parse(root, "lang=zh; Path=/")));
        Intent intent = new Intent(app, YojiyujiaSaleSignActivity.class)
                .putExtra("startTurnPageUrl", "saleSign.html?type=1").putExtra("tableId", "126")
                .putExtra("pageId", "5911").putExtra("mainId", "126001");
        YojiyujiaSaleSignActivity sign = Robolectric.buildActivity(YojiyujiaSaleSignActivity.class, intent).setup().get();
        WebView web = sign.findViewById(R.id.wv_webView);
        ShadowWebView shadow = shadowOf(web);
        // startTurnPageUrl is appended to the server root. domId is tableId and pageId joined by
        // an underscore (126 and 5911 give 126_5911), and newAddId is mainId.
        String url = server.root() + "saleSign.html?type=1&domId=126_5911&newAddId=126001";
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(fetch(url).contains("finishAty"));
        // every cookie of the session reaches the page
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("JSESSIONID=") && cookies.contains("lang=zh"));

        // N2: the progress client stays
        ProgressBar progress = sign.findViewById(R.id.progressBar1);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        // Visibility and progress are joined into one string so a single assertion covers both: at
        // 40 the bar is shown with value 40.
        assertEquals(View.VISIBLE + "/40", progress.getVisibility() + "/" + progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        ((YojiyujiaSaleSignActivity.JsInteration) shadow.getJavascriptInterface("control")).finishAty();
        assertTrue(sign.isFinishing());
    }
}
