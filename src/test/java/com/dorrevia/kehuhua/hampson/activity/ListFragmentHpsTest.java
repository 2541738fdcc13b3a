/*
 * Checks how ListActivity4's lesson list recovers from failed loads against the test server. The
 * server root is kept in the main_project preferences under edus_ip, so pointing it at a port with
 * no listener makes requests fail, and restoring it makes them succeed again. One test recovers
 * from a failed first load through a refresh broadcast. The other makes a load-more fail, first
 * with no network and then through a closed port, and checks that the next try fetches the missing
 * page. The rv and ids helpers come from ListActivity4Test.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrevia.kehuhua.adcustom.ListActivity4;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.ids;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.rv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ListFragmentHpsTest extends ServerTestBase {

    /** the lessons list of ListActivity4: 25 rows, 20 a page */
    private ListActivity4 lessons() {
        return Robolectric.buildActivity(ListActivity4.class, new Intent().putExtra("itemData",
                "{\"tableId\":\"126\",\"pageId\":\"5910\",\"menuName\":\"我的课表\"}")).setup().get();
    }

    private void serverAt(String root) {
        // Rewrites the server root stored under edus_ip; requests built after this go to the new
        // root.
        app.getSharedPreferences("main_project", Context.MODE_PRIVATE).edit().putString("edus_ip", root).commit();
    }

    private static String closedPort() throws Exception {
        // Binding port 0 gets a free port from the system. The socket is closed on leaving the
        // block, so the returned address points at a port with no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    /** scrolls from the top to the footer; stopping there asks for the next page */
    private static void scrollToEnd(ListActivity4 a) {
        rv(a).scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Smooth-scrolls to the adapter's last position, which is the footer.
        rv(a).smoothScrollToPosition(rv(a).getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void aRefreshAfterAFailedFirstLoadShowsTheRows() throws Exception {
        logIn("stu01", "123456");
        String root = server.root();
        serverAt(closedPort());
        ListActivity4 a = lessons();
        // Even the failed first load closes the loading dialog, which marks that it has finished.
        waitUntil(() -> !a.dialog.isShowing());

        serverAt(root);
        ((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        app.sendBroadcast(new Intent("com.dorrevia.kehuhua.fragments.CRUD"));
        // 20 ids means a full first page.
        waitUntil(() -> rv(a).getAdapter() != null && ids(a).size() == 20);
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void aLoadMoreOfflineOrFailedAsksForTheSamePageAgain() throws Exception {
        logIn("stu01", "123456");
        ListActivity4 a = lessons();
        waitUntil(() -> rv(a).getAdapter() != null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Removing the active network makes the load-more stop at a connectivity check that shows
        // a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(a);
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);

        String root = server.root();
        serverAt(closedPort());
        scrollToEnd(a);
        // Waits until OkHttp has no running calls, then idles the main looper so the failure
        // callback posted there runs before the next scroll.
        waitUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();

        serverAt(root);
        scrollToEnd(a);
        // The third try loads the missing page, 20 plus 5 rows. Id 126021 at index 20 shows that
        // the page follows straight on from the first.
        waitUntil(() -> ids(a).size() == 25);
        assertEquals("126021", ids(a).get(20));
    }
}
