/*
 * Tests the course detail screen that the list's detail arrow opens. row() fetches a seeded server
 * row by its LMF_ID. open() builds the extras: a head entry carrying the title, ids and the whole
 * row as allItemData, then five label/value entries and two operation buttons. answer() taps the
 * sync row, answers its dialog, drains the looper and waits for the loading dialog to close. The
 * tests check the update to table 126, the new record in table 372, and when the sync row is
 * hidden.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StuCourseInfoActivityTest extends ServerTestBase {

    private Map<String, Object> row(String table, String id) {
        // findFirst().get() throws if no row has that id, so a missing seed fails the test here.
        return server.rows(table).stream().filter(r -> id.equals(r.get("LMF_ID"))).findFirst().get();
    }

    /** the extras the list's detail arrow gives: the record's label/value entries and its buttons */
    private StuCourseInfoActivity open(String table, Map<String, Object> row, String rateShown) {
        row.put("BTN_SHOW_6003", rateShown);
        JSONArray child = new JSONArray();
        child.add(new JSONObject().fluentPut("fieldCnName2", row.get("KECHENGMINGCHENG")).fluentPut("mainId", row.get("LMF_ID"))
                .fluentPut("tableId", table).fluentPut("pageId", "5910").fluentPut("allItemData", JSON.toJSONString(row)));
        // Each label/value entry takes its value from the same row, so the screen shows real
        // seeded data.
        for (String k : new String[]{"DATE", "KAISHISHIJIAN", "JIESHUSHIJIAN", "KESHI", "KECHENGBIANHAO"}) {
            child.add(new JSONObject().fluentPut("fieldCnName", k).fluentPut("fieldCnName2", row.get(k)));
        }
        Intent intent = new Intent(app, StuCourseInfoActivity.class).putExtra("childData", child.toJSONString())
                .putExtra("operaButtonSet", "[{\"buttonId\":6001,\"buttonName\":\"编辑\"},"
                        + "{\"buttonId\":6003,\"buttonName\":\"评价此课\",\"startTurnPage\":\"8613\"}]");
        return Robolectric.buildActivity(StuCourseInfoActivity.class, intent).setup().get();
    }

    private void answer(StuCourseInfoActivity a, int button) throws Exception {
        a.findViewById(R.id.is_syc).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !a.dialog.isShowing());
    }

    @Test
    public void aOneToOneLessonConfirmedInSyncIsUpdated() throws Exception {
        logIn("stu01", "123456");
        StuCourseInfoActivity activity = open("126", row("126", "126004"), "1");
        // The six entries, one head plus five fields, are split over the two lists as four and
        // two.
        assertEquals(4, ((ListView) activity.findViewById(R.id.lv_stu_info)).getAdapter().getCount());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_stu_info2)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_right_text).getVisibility());

        // A yes on a one-to-one lesson from table 126 updates that row; the check below expects
        // LESSONPLAN to become "2".
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", row("126", "126004").get("LESSONPLAN"));
        waitUntil(activity::isFinishing);
    }

    @Test
    public void aClassLessonAnsweredNoAddsASyncRecord() throws Exception {
        logIn("stu01", "123456");
        StuCourseInfoActivity activity = open("106", row("106", "106001"), "0");
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_right_text).getVisibility());
        // A no on a class lesson from table 106 writes a new sync record rather than updating the
        // lesson.
        answer(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sync = server.rows("372").get(0);
        // The record holds TONGBU 3 together with the class, user and lesson ids.
        assertEquals("3 880001 1001 106001", sync.get("TONGBU") + " " + sync.get("CLASS_ID") + " "
                + sync.get("USER_ID") + " " + sync.get("KEBIAO_ID"));
    }

    @Test
    public void anEmptyRecordStillOpensTheScreen() {
        // The extras hold only an empty childData and no buttons; the screen must still build with
        // zero entries.
        StuCourseInfoActivity activity = Robolectric.buildActivity(StuCourseInfoActivity.class,
                new Intent(app, StuCourseInfoActivity.class).putExtra("childData", "[]")).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_stu_info)).getAdapter().getCount());
    }

    @Test
    public void theSyncRowHidesWhenDoneAndARefusedAnswerKeepsTheScreen() throws Exception {
        logIn("stu02", "654321");
        // For stu02, lessons 126001 and 106002 both hide the sync row.
        assertEquals(View.GONE, open("126", row("126", "126001"), "1").findViewById(R.id.is_syc).getVisibility());
        assertEquals(View.GONE, open("106", row("106", "106002"), "1").findViewById(R.id.is_syc).getVisibility());

        Map<String, Object> gone = row("126", "126004");
        // The id is changed to one the server does not have, so the update in answer() fails.
        gone.put("LMF_ID", "126999");
        StuCourseInfoActivity activity = open("126", gone, "1");
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // A failed answer shows 操作失败 and leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
