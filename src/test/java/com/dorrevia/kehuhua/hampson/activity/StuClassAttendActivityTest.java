/*
 * Tests the roll-call screen for one lesson. open() logs in and builds the activity with the
 * lesson's table, id, date and times as extras. It waits for the loading dialog to close, then
 * measures and lays out the list so its rows exist as child views. check() clicks a status radio
 * button in one row. confirm() taps submit, accepts the dialog and drains the main looper. The
 * tests then read the per-student records in table 108 and the lesson row in table 106.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StuClassAttendActivityTest extends ServerTestBase {

    private StuClassAttendActivity open(String lessonId) throws Exception {
        logIn("stu01", "123456");
        // childData carries the date and the start time that the saved records join as START_TIME,
        // for example "2024-05-20 18:30".
        Intent intent = new Intent(app, StuClassAttendActivity.class)
                .putExtra("tableId", "106").putExtra("mainId", lessonId)
                .putExtra("childData", "{\"T_106_0\":\"" + lessonId + "\",\"DATE\":\"2024-05-20\","
                        + "\"KAISHISHIJIAN\":\"18:30\",\"JIESHUSHIJIAN\":\"20:30\"}");
        StuClassAttendActivity activity = Robolectric.buildActivity(StuClassAttendActivity.class, intent).setup().get();
        // The loading dialog closes once the student list has arrived, so the rows are bound
        // before the layout below.
        waitUntil(() -> !activity.dialog.isShowing());
        ListView lv = activity.findViewById(R.id.stu_listview);
        // Without a measure and layout pass a ListView has no child views, and getChildAt in the
        // tests would return null.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        lv.layout(0, 0, 1080, lv.getMeasuredHeight());
        return activity;
    }

    private static String text(StuClassAttendActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * row counts child views of the laid-out list, which match students 1001, 1002 and 1003 in
     * that order here.
     */
    private static void check(ListView lv, int row, int button) {
        ((RadioButton) lv.getChildAt(row).findViewById(button)).performClick();
    }

    private static void confirm(StuClassAttendActivity a) {
        a.findViewById(R.id.tv_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the dialog click, so the submit has started before
        // the caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRollCallIsStoredPerStudent() throws Exception {
        StuClassAttendActivity activity = open("106001");
        ListView lv = activity.findViewById(R.id.stu_listview);
        // Lesson 106001 has three students on the server, one row each.
        assertEquals(3, lv.getChildCount());
        // The list shows the English display name, while the saved STU_NAME for the same student
        // is 李小红.
        assertEquals("Xiaohong Li", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3", text(activity, R.id.stu_num1));
        check(lv, 1, R.id.rb_queqin);
        check(lv, 2, R.id.rb_qingjia);
        // stu_num2 counts students still left at the default status: three students, two changed,
        // leaves 1.
        assertEquals("1", text(activity, R.id.stu_num2));

        confirm(activity);
        waitUntil(activity::isFinishing);
        assertEquals("Success in attendance", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> calls = server.rows("108").stream()
                .filter(r -> "106001".equals(r.get("KEBIAO_ID"))).collect(Collectors.toList());
        assertEquals(3, calls.size());
        // Unchanged, absent and on-leave rows are stored as 47, 51 and 52, in student order.
        assertEquals("1001/47 1002/51 1003/52", calls.stream().map(r -> r.get("STU_MAINID") + "/" + r.get("KQ_STATE"))
                .collect(Collectors.joining(" ")));
        assertEquals("李小红", calls.get(1).get("STU_NAME"));
        assertEquals("2024-05-20 18:30", calls.get(1).get("START_TIME"));
        // Submitting also sets the lesson row's ZHUANGTAI to 47.
        assertEquals("47", server.rows("106").get(0).get("ZHUANGTAI"));
    }

    /** measuring the list again (e.g. at a new window width) rebinds the rows through one recycled view */
    @Test
    public void aRemeasuredListKeepsEachStudentsStatus() throws Exception {
        StuClassAttendActivity activity = open("106001");
        ListView lv = activity.findViewById(R.id.stu_listview);
        check(lv, 1, R.id.rb_queqin);
        // After the remeasure the count must still be 2, and the saved states must still put 51 on
        // 1002 only.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals("2", text(activity, R.id.stu_num2));

        confirm(activity);
        waitUntil(activity::isFinishing);
        assertEquals("1001/47 1002/51 1003/47", server.rows("108").stream().filter(r -> "106001".equals(r.get("KEBIAO_ID")))
                .map(r -> r.get("STU_MAINID") + "/" + r.get("KQ_STATE")).collect(Collectors.joining(" ")));
    }

    @Test
    public void aClassWithoutStudentsIsNotSubmitted() throws Exception {
        // Lesson 106999 has no students, so the total shown is 0.
        StuClassAttendActivity empty = open("106999");
        assertEquals("0", text(empty, R.id.stu_num1));
        confirm(empty);
        // The submit is refused with a toast, and the screen stays open.
        assertEquals("The number of attendance is greater than 0", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }
}
