/*
 * Opens the online file viewer with a url and a file name. It checks that the name becomes the
 * toolbar title, that the WebView loads the url, and that a finished page hides the progress view.
 * With an empty url, the screen shows a toast and finishes instead of loading anything.
 */
package com.yifeng.sample.tbs;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.dorrevia.kehuhua.webView.TeachLogActivityTest.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityOnlineViewTest extends ServerTestBase {

    private ActivityOnlineView open(String url) {
        Intent intent = new Intent(app, ActivityOnlineView.class).putExtra("url", url).putExtra("fileName", "作业1.txt");
        return Robolectric.buildActivity(ActivityOnlineView.class, intent).setup().get();
    }

    @Test
    public void aStoredFileOpensInTheView() throws Exception {
        String url = server.root() + "files/seed0001/作业1.txt";
        ActivityOnlineView screen = open(url);
        assertEquals("作业1.txt", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = screen.findViewById(R.id.online_view_web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The shadow WebView only records the url and loads no content, so fetching it separately
        // shows the server serves the stored file's text.
        assertEquals("第一天作业：听力练习答案。", fetch(url));
        // The shadow never calls its client on its own, so onPageFinished is called by hand to
        // reach the code that hides the progress view.
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, screen.findViewById(R.id.online_view_progress).getVisibility());
    }

    @Test
    public void noAddressIsRefused() {
        ActivityOnlineView screen = open("");
        assertEquals("文件地址为空", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
