/*
 * Robolectric tests of the ListActivity4 list screen against the test server from ServerTestBase,
 * which also supplies logIn, server and waitUntil. Each test logs in, opens a list (lessons on
 * table 126, bookings on table 108), and presses row or toolbar buttons. It then checks the screen
 * started next, toasts, dialogs and the rows the server holds. The static helpers are shared: open
 * waits for the list's adapter, ids reads row keys, row forces a row into layout, popupItem taps a
 * pop-up entry, and next and itemSet read and check the next started intent.
 */
package com.dorrevia.kehuhua.adcustom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.hampson.adapter.ListAdapter2Hps;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.webView.TeachLogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ListActivity4Test extends ServerTestBase {

    /** the home screen's extra for the menu item 我的课表: 25 lessons, every kind of row button */
    static final String LESSONS = "{\"tableId\":\"126\",\"pageId\":\"5910\",\"menuName\":\"我的课表\"}";

    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // setup() runs the activity through its resume steps; the adapter is set asynchronously,
        // so open waits until it appears before any test reads the list.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        waitUntil(() -> rv(a).getAdapter() != null);
        return a;
    }

    static ListActivity4 lessons() throws Exception {
        return open(ListActivity4.class, new Intent().putExtra("itemData", LESSONS));
    }

    public static RecyclerView rv(Activity a) {
        return a.findViewById(R.id.lv);
    }

    /** the mainId of each row the list holds (ListAdapter2Hps or ListActivity5's adapter) */
    @SuppressWarnings("unchecked")
    public static List<String> ids(Activity a) {
        RecyclerView.Adapter<?> adapter = rv(a).getAdapter();
        // Handles both adapter kinds: ListAdapter2Hps exposes getDatas(), the other adapter
        // getData(); each row is a list of cell maps.
        List<List<Map<String, String>>> rows = adapter instanceof ListAdapter2Hps ? ((ListAdapter2Hps) adapter).getDatas()
                : ((BaseQuickAdapter<List<Map<String, String>>, ?>) adapter).getData();
        List<String> ids = new ArrayList<>();
        for (List<Map<String, String>> row : rows) {
            // A row's key is the "mainId" of its first cell.
            ids.add(row.get(0).get("mainId"));
        }
        return ids;
    }

    /** the row of that record, scrolled into view */
    public static View row(Activity a, String id) {
        // If the id is absent, pos is -1 and the view holder lookup below returns null, so the
        // call fails with a NullPointerException.
        int pos = ids(a).indexOf(id);
        RecyclerView rv = rv(a);
        rv.scrollToPosition(pos);
        // Robolectric does not lay out views on its own; a forced 1080x1920 measure and layout
        // after scrolling creates the view holder for pos.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void confirm() {
        // Presses the positive button of the most recent alert dialog, which the delete and
        // operation buttons open to ask for confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** taps the entry of the latest button pop-up (row "all" list or toolbar list) */
    public static void popupItem(String buttonName) {
        // Reads the entries of the latest PopupWindow's ListView; each entry is a map whose
        // "buttonName" is matched exactly.
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.buttonList);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (buttonName.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("buttonName"))) {
                // The item click goes through the list's OnItemClickListener, as a real tap on
                // that entry would.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        fail("no " + buttonName);
    }

    static Intent next(Activity a, Class<?> cls) {
        // Takes the next started intent off the queue, so each call consumes one launch; a null
        // intent fails here.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static JSONObject itemSet(Activity a, Class<?> cls) {
        // The target screen's settings arrive as the JSON string extra "itemSet".
        return JSON.parseObject(next(a, cls).getStringExtra("itemSet"));
    }

    private Map<String, Object> lesson(String id) {
        // Finds the server's current row for a lesson by LMF_ID; null means the server no longer
        // holds it.
        for (Map<String, Object> r : server.rows("126")) {
            if (id.equals(r.get("LMF_ID"))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void showsTheRowsAndLoadsTheNextPageAtTheEnd() throws Exception {
        logIn("stu01", "123456");
        ListActivity4 a = lessons();
        assertEquals("我的课表", text(a.findViewById(R.id.common_toolbar), R.id.toolbar_title));
        // Only the first page of 20 rows loads at first, out of 25.
        assertEquals(20, ids(a).size());
        View first = row(a, "126001");
        assertEquals("雅思听力", text(first, R.id.studentName));
        assertEquals("上课日期", text(first, R.id.left2));
        assertEquals("2024-05-01", text(first, R.id.right2));
        assertEquals("正常到课", text(first, R.id.right6));

        // Scrolling to the end triggers the next page, and the looper runs the scroll before
        // waiting for the last 5 rows.
        rv(a).smoothScrollToPosition(20);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitUntil(() -> ids(a).size() == 25);
        assertEquals("126025", ids(a).get(24));
    }

    @Test
    public void searchOpensTheListOfTheMatchingRows() throws Exception {
        logIn("stu01", "123456");
        ListActivity4 a = lessons();
        // the search icon is shown only for other builds (app name), its click is the same
        a.findViewById(R.id.searchButton).performClick();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, next(a, SearchActivity.class)).setup().get();
        LinearLayout fields = s.findViewById(R.id.search_fields);
        ((EditText) fields.getChildAt(0).findViewById(R.id.search_item_edit)).setText("托福");
        fields.getChildAt(1).findViewById(R.id.search_item_select).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 未上课
        s.findViewById(R.id.toolbar_right_text).performClick();

        // The search opens a fresh ListActivity4 with the matching rows only.
        ListActivity4 found = open(ListActivity4.class, next(s, ListActivity4.class));
        assertEquals(Arrays.asList("126015", "126020", "126025"), ids(found));
    }

    @Test
    public void rowButtonsOpenTheirScreens() throws Exception {
        logIn("stu01", "123456");
        ListActivity4 a = lessons();
        // 126001 was attended and rated: 编辑, 删除, 查看 and, in the pop-up, 上课日志
        row(a, "126001").findViewById(R.id.ll_list_opera0).performClick();
        // The first row button opens the edit screen for that record, starting at page 5911.
        JSONObject edit = itemSet(a, OperateDataActivity2.class);
        assertEquals("126001", edit.getString("dataId"));
        assertEquals("5911", edit.getString("startTurnPage"));

        row(a, "126001").findViewById(R.id.ll_list_opera2).performClick();
        RowsReadActivity read = Robolectric.buildActivity(RowsReadActivity.class, next(a, RowsReadActivity.class)).setup().get();
        ListView fields = read.findViewById(R.id.rows_list);
        // The detail list loads asynchronously, so its first field is read only once rows have
        // arrived.
        waitUntil(() -> fields.getAdapter().getCount() > 0);
        assertEquals("雅思听力", ((Map<?, ?>) fields.getAdapter().getItem(0)).get("fieldCnName2"));

        row(a, "126001").findViewById(R.id.list_opera_all).performClick();
        popupItem("上课日志");
        assertEquals("126001", itemSet(a, TeachLogActivity.class).getString("dataId"));

        // The arrow opens the info screen with 8 fields and 4 buttons, and the row tap opens a tab
        // screen listing the related record.
        row(a, "126001").findViewById(R.id.iv_nextpage).performClick();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next(a, InfoActivity.class)).setup().get();
        assertEquals(8, ((ListView) info.findViewById(R.id.info_list)).getAdapter().getCount());
        assertEquals(4, ((LinearLayout) info.findViewById(R.id.info_buttons)).getChildCount());

        row(a, "126001").findViewById(R.id.click_open).performClick();
        TabActivity tab = open(TabActivity.class, next(a, TabActivity.class));
        assertEquals(Arrays.asList("17377001"), ids(tab));

        // 126011 is not attended nor rated: its third button is 评价 (type 18) on the evaluation table
        row(a, "126011").findViewById(R.id.ll_list_opera2).performClick();
        JSONObject rate = itemSet(a, OperateDataActivity2.class);
        assertEquals("17377", rate.getString("tableId"));
        assertEquals("126011", rate.getString("dataId"));
    }

    @Test
    public void deleteAndDirectOperationChangeTheServerRows() throws Exception {
        logIn("stu01", "123456");
        ListActivity4 a = lessons();
        row(a, "126003").findViewById(R.id.ll_list_opera1).performClick();
        confirm();
        // A successful delete shows up as a started activity, so the test waits for that first.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // a success opens a bare ListActivity4, which has the open list reloaded
        Robolectric.buildActivity(ListActivity4.class, next(a, ListActivity4.class)).setup();
        // After the reload, 126003 is gone and the first page is full again at 20 rows, since 24
        // remain on the server.
        waitUntil(() -> !ids(a).contains("126003") && ids(a).size() == 20);
        assertNull(lesson("126003"));

        // a lesson that has an evaluation cannot go: the server's "0" is shown
        row(a, "126001").findViewById(R.id.ll_list_opera1).performClick();
        confirm();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal toast begins with the server's "0" followed by the app's table-association
        // message, and the row stays.
        assertEquals("0" + a.getString(R.string.please_check_table_association), ShadowToast.getTextOfLatestToast());
        assertTrue(lesson("126001") != null);

        row(a, "126011").findViewById(R.id.list_opera_all).performClick();
        popupItem("确认到课");
        confirm();
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server row's state changes to "47", and the list screen finishes after the success
        // toast.
        assertEquals("47", lesson("126011").get("KQ_STATE"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void buttonsFollowTheUsersRights() throws Exception {
        // stu02 has no button rights, so both the toolbar button and the row button area are
        // hidden.
        logIn("stu02", "654321");
        ListActivity4 none = lessons();
        assertEquals(View.GONE, none.findViewById(R.id.toolbar_right_button).getVisibility());
        assertEquals(View.GONE, row(none, "126011").findViewById(R.id.list_opera_layout).getVisibility());

        logIn("stu01", "123456");
        ListActivity4 all = lessons();
        assertEquals(View.VISIBLE, row(all, "126011").findViewById(R.id.list_opera_layout).getVisibility());
        all.findViewById(R.id.toolbar_right_button).performClick();
        popupItem("新增课程");
        // The toolbar pop-up entry starts the add screen with button id 6000.
        assertEquals("6000", itemSet(all, OperateDataActivity2.class).getString("buttonId"));

        // a key inside a longer granted key grants nothing
        String granted = Constant.buttons;
        // Each key only contains a granted key inside a longer string, for example 5910_6000
        // inside 15910_6000; all buttons must stay hidden.
        Constant.buttons = "15910_6000,5910_60010,5910_60020";
        ListActivity4 longer = lessons();
        // The shared setting is restored right after the screen is built, before any assertion can
        // fail.
        Constant.buttons = granted;
        assertEquals(View.GONE, longer.findViewById(R.id.toolbar_right_button).getVisibility());
        assertEquals(View.GONE, row(longer, "126011").findViewById(R.id.list_opera_layout).getVisibility());
    }

    @Test
    public void bookingRowsCancelThroughTheirDialogs() throws Exception {
        logIn("stu01", "123456");
        ListActivity4 a = open(ListActivity4.class,
                new Intent().putExtra("itemData", "{\"tableId\":\"108\",\"pageId\":\"11912\",\"menuName\":\"我的报课\"}"));
        // button type 19 is this build's toast; the cancel dialogs belong to another build's branch
        row(a, "108001").findViewById(R.id.ll_list_opera0).performClick();
        // Type 19 buttons only show this toast here.
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());

        ListAdapter2Hps adapter = (ListAdapter2Hps) rv(a).getAdapter();
        // The cancel calls are made on the adapter directly, with the server's root url plus the
        // action path and the record id.
        adapter.setQuxiaoyuyue(LoginUtils.getRootUrl(a) + "stuAboutClass_cancelApp.do?", "108001");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("取消报课成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After cancelling, the server still holds exactly one booking row for student 1001.
        assertEquals(1, server.rows("108").stream().filter(r -> "1001".equals(r.get("STU_MAINID"))).count());

        adapter.setQuxiaopaidui(LoginUtils.getRootUrl(a) + "stuAboutClass_cancelQueue.do?", "575002");
        // Cancelling another student's queue entry is refused with a dialog, and table 575 keeps
        // both rows.
        waitUntil(() -> "无权取消他人的排队记录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(2, server.rows("575").size());
    }
}
