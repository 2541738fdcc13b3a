/*
 * Tests MessagAlertActivity2, a screen with two tabs. Tab 0 lists unread messages and tab 1 read
 * ones. Reading a message marks it read on the server, refreshes both tabs and lowers both the
 * stored badge count and the launcher icon badge. A long press deletes a message only after
 * confirming, and a refresh broadcast recovers from a failed first load. Before each test,
 * requests to R.string.home_page are sent to the test server and a badge receiver is registered.
 * Helpers lay the lists out to read their titles and read SYSTEM_MESSAGE rows from the server.
 */
package com.dorrevia.kehuhua.adcustom;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.server.StandInServer;
import com.dorrevia.kehuhua.testing.Net;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A screen tall enough for all the messages: the list then asks for no further page. */
@Config(qualifiers = "w360dp-h1000dp")
public class MessagAlertActivity2Test extends ServerTestBase {

    @Before
    public void homePageIsThisServer() throws Exception {
        // mark-read and delete go to R.string.home_page: send that address here
        String home = app.getString(R.string.home_page);
        // initClient installs a copy of the current client with one interceptor; a URL starting
        // with home keeps its remainder on the test server's root (home + "x.do" becomes root +
        // "x.do"), and every other URL passes unchanged.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Request r = chain.request();
            String url = r.url().toString();
            return chain.proceed(!url.startsWith(home) ? r
                    : r.newBuilder().url(server.root() + url.substring(home.length())).build());
        }).build());
        // a launcher that takes app-icon badges (ShortcutBadger's default broadcast)
        ComponentName launcher = new ComponentName("some.launcher", "some.launcher.BadgeReceiver");
        // Registers a receiver that answers to BADGE_COUNT_UPDATE, so the launcher badge broadcast
        // has a target; iconBadge later reads those sent intents.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher,
                new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        logIn("stu01", "123456");
    }

    /**
     * Fragments are listed in tab order. Each call measures and lays the list out at 1080×1920, so
     * its rows exist as children and view holders when they are looked up.
     */
    private static RecyclerView list(MessagAlertActivity2 activity, int tab) {
        RecyclerView rv = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(tab)
                .getView().findViewById(R.id.mRecyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static List<String> titles(MessagAlertActivity2 activity, int tab) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(activity, tab);
        // While the adapter is null this yields an empty list, so waitUntil keeps polling instead
        // of failing.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            // This depends on every row being laid out; the tall screen and the 1920 px layout
            // keep all the messages in view.
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    private int storedBadge() {
        // The count is stored per project and user; -1 means it was never written.
        return app.getSharedPreferences(Constant.proId, Context.MODE_PRIVATE)
                .getInt("badgeCount_" + Constant.proId + "_stu01", -1);
    }

    private int iconBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks the sent broadcasts newest first, so the latest badge_count wins; -1 if none
        // carried one.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).hasExtra("badge_count")) return sent.get(i).getIntExtra("badge_count", -1);
        }
        return -1;
    }

    private String seen(String id) {
        for (Map<String, Object> m : server.rows("SYSTEM_MESSAGE")) {
            // String.valueOf gives "null" for a row without if_see, while the method returns null
            // only when the row itself is gone.
            if (id.equals(m.get("LMF_ID"))) return String.valueOf(m.get("if_see"));
        }
        return null;
    }

    private MessagAlertActivity2 open() throws Exception {
        // the home toolbar's message icon starts it with no extras
        MessagAlertActivity2 activity = Robolectric.buildActivity(MessagAlertActivity2.class).setup().get();
        // Three unread messages means the first page of tab 0 has loaded.
        waitUntil(() -> titles(activity, 0).size() == 3);
        return activity;
    }

    @Test
    public void readingAnUnreadMessageMarksItReadLowersTheBadgesAndRefreshesBothTabs() throws Exception {
        MessagAlertActivity2 activity = open();
        assertEquals(Arrays.asList("报告发布", "作业提醒", "课程提醒"), titles(activity, 0));
        // Both badges start at the number of unread messages.
        assertEquals(3, storedBadge());
        assertEquals(3, iconBadge());
        // Opening the read tab creates its fragment, and it loads the two messages already read.
        activity.findViewById(R.id.rb_get).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2
                && titles(activity, 1).size() == 2);
        // Switches back so that the unread tab's first row is the one clicked.
        activity.findViewById(R.id.rb_un_get).performClick();

        // The first unread row is 90003, 报告发布.
        list(activity, 0).getChildAt(0).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("90003", JSON.parseObject(info.getStringExtra("itemData")).getString("mainId"));
        MessageInfoActivity shown = Robolectric.buildActivity(MessageInfoActivity.class, info).setup().get();
        assertEquals("您的第4周学习报告已发布。", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());

        // The read tab reloading to three messages shows that the mark-read request has succeeded.
        waitUntil(() -> titles(activity, 1).size() == 3);
        assertEquals("1", seen("90003"));
        assertEquals(Arrays.asList("报告发布", "放假通知", "欢迎入学"), titles(activity, 1));
        assertEquals(Arrays.asList("作业提醒", "课程提醒"), titles(activity, 0));
        // One message read takes both badges from 3 to 2.
        assertEquals(2, storedBadge());
        assertEquals(2, iconBadge());
    }

    @Test
    public void longPressDeletesThatMessageOnlyAfterConfirming() throws Exception {
        MessagAlertActivity2 activity = open();
        View row = list(activity, 0).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Idling past the tap timeout plus the long-press timeout, with 100 ms to spare, lets the
        // view's long-press check fire before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // the press is no tap: nothing opens and the row stays
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling leaves 90003 on the server, still unread.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("0", seen("90003"));

        // The second attempt uses performLongClick directly and accepts the question.
        list(activity, 0).getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Only 90003 is deleted: 90002 is still there and still unread.
        assertNull(seen("90003"));
        assertEquals("0", seen("90002"));
        assertEquals(Arrays.asList("作业提醒", "课程提醒"), titles(activity, 0));
    }

    /** the messages are asked for while the server is down, then refreshed once it is back */
    @Test
    public void aRefreshAfterAFailedFirstLoadShowsTheMessages() throws Exception {
        // The port is kept so a new server can come up at the address the app already uses.
        int port = server.port();
        server.stop();
        MessagAlertActivity2 activity = Robolectric.buildActivity(MessagAlertActivity2.class).setup().get();
        waitUntil(() -> Net.failures() >= 1);
        // A new server starts on the same port, and the test logs in again before the refresh.
        server = StandInServer.start(port);
        logIn("stu01", "123456");
        // This broadcast makes the activity ask for its messages again.
        app.sendBroadcast(new Intent("com.dorrevia.kehuhua.fragments.sessionFragment.REFRESH_LIST"));
        waitUntil(() -> titles(activity, 0).size() == 3);
    }
}
