/*
 * Checks that the web screen started with a menu item's page address loads that address and keeps
 * followed links in its own WebView. The test reads the address from the stored login data's menu
 * list, then inspects the shadow WebView's last loaded URL before and after its client handles a
 * link.
 */
package com.dorrevia.kehuhua.webView;

import android.content.Intent;
import android.webkit.WebView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.utils.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static com.dorrevia.kehuhua.webView.TeachLogActivityTest.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends ServerTestBase {

    @Test
    public void aMenuItemsPageLoadsAndItsLinksStayInTheView() throws Exception {
        logIn("stu01", "123456");
        String url = null;
        // The loop keeps the last menu entry that has a menuPageUrl. If no entry has one, url
        // stays null.
        for (Map<String, String> item : LoginUtils.getLoginData(app).getMenuList()) {
            if (item.get("menuPageUrl") != null) url = item.get("menuPageUrl");
        }
        // as HomeFragment starts it for a menu item with menuPageUrl
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", url)).setup().get();
        WebView web = screen.findViewById(R.id.wv_oper_menu);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(server.root() + "notice.html", shadow.getLastLoadedUrl());
        assertTrue(fetch(url).contains("端午节放假安排另行通知"));

        String link = server.root() + "notice.html?page=2";
        // A true result means the client handled the link itself, and the next assertion shows it
        // was loaded into this same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());
    }
}
