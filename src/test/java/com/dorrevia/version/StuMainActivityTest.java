/*
 * Tests the student main screen against the server's seeded data: the home menu and board counts
 * and what each tile opens, pull-to-refresh logging in again, the toolbar's unread badge, and the
 * version check with its download and install-permission paths. Helpers read the grids as a user
 * sees them, count server rows to get expected numbers, and count UpdateUtils log lines to track
 * update checks. The main field keeps the controller so a test can drive the lifecycle after open.
 */
package com.dorrevia.version;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrevia.kehuhua.adcustom.ListActivity4;
import com.dorrevia.kehuhua.adcustom.MessagAlertActivity2;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.mainApps.fragments.HomeFragment;
import com.dorrevia.kehuhua.server.StandInServer;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.update.OpenPermission8Util;
import com.dorrevia.kehuhua.update.UpdateUtils;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.webView.WebViewActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StuMainActivityTest extends ServerTestBase {

    /**
     * Set by open, so later steps can pause and resume the same activity.
     */
    private ActivityController<StuMainActivity> main;

    private StuMainActivity open() throws Exception {
        // Logging in first stores the login data the screen reads while setup runs it up to
        // resumed.
        logIn("stu01", "123456");
        main = Robolectric.buildActivity(StuMainActivity.class).setup();
        return main.get();
    }

    private static List<String> menuNames(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is a map, and String.valueOf turns a missing menuName into "null"
            // instead of throwing.
            names.add(String.valueOf(((Map<?, ?>) grid.getAdapter().getItem(i)).get("menuName")));
        }
        return names;
    }

    /** each board tile as the screen draws it: "name=count" (the count is hidden for 0) */
    private static List<String> board(GridView grid) {
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh tile on each call. The text and
            // visibility read back are what the adapter sets for that position.
            View tile = grid.getAdapter().getView(i, null, grid);
            TextView num = tile.findViewById(R.id.kan_ban_num);
            tiles.add(((TextView) tile.findViewById(R.id.kan_ban_name)).getText() + "="
                    + (num.getVisibility() == View.VISIBLE ? num.getText() : "0"));
        }
        return tiles;
    }

    private static JSONObject itemData(Intent started, Class<?> screen) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return JSON.parseObject(started.getStringExtra("itemData"));
    }

    private long count(String table, String column, String value) {
        // Calling equals on value means rows lacking the column simply don't match, with no
        // exception thrown.
        return server.rows(table).stream().filter(r -> value.equals(r.get(column))).count();
    }

    /** checks answered "no update" (UpdateUtils.update2 only logs them) */
    private static long noUpdateChecks() {
        // Only lines logged under the UpdateUtils tag whose message ends with the dashes count, so
        // each such line stands for one check answered that way.
        return ShadowLog.getLogsForTag("UpdateUtils").stream().filter(l -> l.msg.endsWith("-----")).count();
    }

    @Test
    public void homeShowsTheServersMenuAndBoardAndOpensTheirLists() throws Exception {
        StuMainActivity activity = open();
        GridView menu = activity.findViewById(R.id.gridView);
        GridView kanban = activity.findViewById(R.id.home_grid);
        assertEquals(Arrays.asList("我的课表", "学习报告", "复习计划", "教学计划", "我的评价", "我的报课", "我的排队",
                "成绩曲线", "通知公告", "学员查重"), menuNames(menu));
        // Three counts follow the seeded rows: table 126 by KQ_STATE 46 and 47, and table 108 rows
        // with STU_MAINID 1001. The homework count is expected to be a fixed 5.
        assertEquals(Arrays.asList("待上课程=" + count("126", "KQ_STATE", "46"), "已上课程=" + count("126", "KQ_STATE", "47"),
                "待完成作业=5", "我的报课=" + count("108", "STU_MAINID", "1001")), board(kanban));

        // performItemClick with a null view only passes position and id to the grid's listener.
        // Position 0 is the first menu entry.
        menu.performItemClick(null, 0, 0);
        JSONObject item = itemData(shadowOf(activity).getNextStartedActivity(), ListActivity4.class);
        assertEquals(Arrays.asList("126", "5910", "我的课表"),
                Arrays.asList(item.getString("tableId"), item.getString("pageId"), item.getString("menuName")));

        // The second entry opens a dialog of child menus instead of a screen. Its second child
        // carries pageId 9813.
        menu.performItemClick(null, 1, 1);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("学习报告", ((TextView) second.findViewById(R.id.pop_title_name)).getText().toString());
        GridView children = second.findViewById(R.id.pop_sel_erji_caidan);
        assertEquals(Arrays.asList("周报", "月报", "阶段测评报告"), menuNames(children));
        children.performItemClick(null, 1, 1);
        assertEquals("9813", itemData(shadowOf(activity).getNextStartedActivity(), ListActivity4.class).getString("pageId"));

        // Position 8 carries a page address, so it opens WebViewActivity with that address as the
        // url extra.
        menu.performItemClick(null, 8, 8);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.root() + "notice.html", web.getStringExtra("url"));

        // Clicking tile 3 also sets Constant.stu_index to the tile position and sets
        // stu_homeSetId, which the last two assertions check.
        kanban.performItemClick(null, 3, 3);
        item = itemData(shadowOf(activity).getNextStartedActivity(), ListActivity4.class);
        assertEquals(Arrays.asList("108", "11912", "我的报课"),
                Arrays.asList(item.getString("tableId"), item.getString("pageId"), item.getString("menuName")));
        assertEquals("3", Constant.stu_index);
        assertEquals("12_4", Constant.stu_homeSetId);
    }

    @Test
    public void pullToRefreshLogsInAgainAndShowsTheNewCounts() throws Exception {
        StuMainActivity activity = open();
        GridView kanban = activity.findViewById(R.id.home_grid);
        // The student starts with two enrolments. Cancelling 108001 through the app's own endpoint
        // leaves one, which the refreshed board must show.
        assertEquals("我的报课=2", board(kanban).get(3));
        String cancelled = OkHttpUtils.post().url(LoginUtils.getRootUrl(app) + "stuAboutClass_cancelApp.do")
                .params(Map.of("tableId", "108", "cssId", "108001")).build().execute().body().string();
        assertEquals("取消报课成功", cancelled);
        // Kept so the test can prove the refresh logged in again and replaced the session id.
        String oldSession = Constant.sessionId;

        View pull = activity.findViewById(R.id.pull_refresh_scrollview);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves to 300 and then 700, and up at 700, with events 50 ms apart: a 690
        // pixel drag downward that the view must treat as a pull.
        float[] ys = {10, 300, 700, 700};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
        waitUntil(() -> board(kanban).get(3).equals("我的报课=1"));
        assertTrue(!oldSession.equals(Constant.sessionId));
        // the log-in thread ends once a toast of its would be over
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Waits until no thread has a HomeFragment frame on its stack, so the log-in thread is
        // gone before the test ends.
        waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(frames -> Arrays.stream(frames)
                .anyMatch(f -> f.getClassName().equals(HomeFragment.class.getName()))));
    }

    @Test
    public void messageIconOpensTheMessagesWhoseUnreadCountTheToolbarShows() throws Exception {
        StuMainActivity activity = open();
        TextView count = activity.findViewById(R.id.toolbar_msg_count);
        // Before the messages screen has run, no count is stored and the badge is hidden.
        assertEquals(View.GONE, count.getVisibility());
        activity.findViewById(R.id.toolbar_msg).performClick();
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagAlertActivity2.class.getName(), messages.getComponent().getClassName());

        // Opening the messages screen writes a badgeCount_ key into the preferences named by
        // Constant.proId. The expected number is the server's unseen messages for user 1001.
        Robolectric.buildActivity(MessagAlertActivity2.class, messages).setup();
        SharedPreferences prefs = app.getSharedPreferences(Constant.proId, Context.MODE_PRIVATE);
        long unread = server.rows("SYSTEM_MESSAGE").stream()
                .filter(r -> "1001".equals(r.get("toUser")) && "0".equals(r.get("if_see"))).count();
        waitUntil(() -> prefs.getAll().keySet().stream().anyMatch(k -> k.startsWith("badgeCount_")));
        // Pausing and resuming makes the main screen read the stored count, which it then shows in
        // the badge.
        main.pause().resume();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(String.valueOf(unread), count.getText().toString());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        StuMainActivity activity = open();
        // a first start: storage is asked for, and the check goes on once the user has allowed it
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(asked);
        // Answering with granted results is what lets the check go on to the server's version
        // offer.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_GRANTED}));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本 1.8.3 → 1.8.4", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The bytes written under the external Download directory must equal what the server holds
        // as app.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/stuShangyuan_12_1.8.4.apk");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing());
        assertArrayEquals(server.uploads().get("app.apk"), Files.readAllBytes(apk.toPath()));
        // The download runs on a thread named DownloadApk, and waiting for it keeps it from
        // outliving the test.
        waitUntil(StuMainActivityTest::noDownloadThread); // the download thread ends

        // a download that fails (a closed port) is told, and its thread ends too
        UpdateUtils.downLoadApk(activity, "http://127.0.0.1:1/app.apk", "broken");
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(StuMainActivityTest::noDownloadThread);
    }

    private static boolean noDownloadThread() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("DownloadApk"));
    }

    @Test
    public void theSameVersionOffersNothingAndTheInstallPermissionIsAskedFirst() throws Exception {
        // the server now holds the installed version (11)
        Path data = Files.createTempFile("data", ".json");
        // The seed data is copied with versionCode 12 changed to 11. The server is restarted on
        // port 0 with that file, and the stored edus_ip is pointed at the new root.
        data.toFile().deleteOnExit();
        String json = new String(Files.readAllBytes(Paths.get("stubs", "server", "data.json")), StandardCharsets.UTF_8);
        Files.write(data, json.replace("\"versionCode\": \"12\"", "\"versionCode\": \"11\"").getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = StandInServer.start(0, data);
        app.getSharedPreferences("main_project", Context.MODE_PRIVATE).edit().putString("edus_ip", server.root()).commit();
        // Granted up front, so the check starts without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        StuMainActivity activity = open();
        // One no-update log line means the startup check ran and found nothing newer.
        waitUntil(() -> noUpdateChecks() == 1);
        // Without the install permission, the call shows a toast and opens the unknown-app-sources
        // settings for result with request code 10086.
        OpenPermission8Util.openVersionPermission(activity, 10086);
        assertEquals("请打开权限", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // Once installs are allowed, the same call runs the version check again. It logs a second
        // no-update line and still shows no offer dialog.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        OpenPermission8Util.openVersionPermission(activity, 10086);
        waitUntil(() -> noUpdateChecks() == 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
