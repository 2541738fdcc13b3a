/*
 * Robolectric tests of PingJiaActivity, opened for course row 126003 as stu01. They set the
 * overall star bar and four extra bars, tap tags in the grid, type a text and press commit. After
 * answering the confirm dialog, they read the newest row the server stored in table 17377. They
 * also check that committing without overall stars is refused with a toast, and that one star
 * warns first and can be cancelled without storing anything.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PingJiaActivityTest extends ServerTestBase {

    /**
     * Each test logs in and builds a new activity with the MAINID extra, so no state is shared
     * between tests.
     */
    private PingJiaActivity open() throws Exception {
        logIn("stu01", "123456");
        // a course row's 评价 button puts the row's id
        Intent intent = new Intent(app, PingJiaActivity.class).putExtra("MAINID", "126003");
        return Robolectric.buildActivity(PingJiaActivity.class, intent).setup().get();
    }

    /**
     * Setting the rating directly fires the bar's change handling; for the overall bar, 4 stars
     * shows 良好.
     */
    private static void stars(PingJiaActivity a, int id, int n) {
        ((MaterialRatingBar) a.findViewById(id)).setRating(n);
    }

    /**
     * getView with a null convertView builds a new tag view from the grid's adapter, and its word
     * view is clicked as a user would tap it.
     */
    private static void tapTag(PingJiaActivity a, int i) {
        GridView grid = a.findViewById(R.id.grid);
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.word).performClick();
    }

    /** the dialog the commit button opens, if any */
    private static AlertDialog commit(PingJiaActivity a) {
        a.findViewById(R.id.commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again
        // ShadowDialog.getLatestDialog returns null when no dialog was shown, which is how a
        // refused commit is detected.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aSubmittedEvaluationIsStoredForTheCourse() throws Exception {
        PingJiaActivity a = open();
        stars(a, R.id.stu_star_sel, 4);
        assertEquals("良好", ((TextView) a.findViewById(R.id.fenshushuoming)).getText().toString());
        stars(a, R.id.bar_01, 5);
        stars(a, R.id.bar_02, 4);
        stars(a, R.id.bar_03, 3);
        stars(a, R.id.bar_04, 2);
        tapTag(a, 0);
        tapTag(a, 3);
        tapTag(a, 5);
        // Tapping tag 5 a second time clears it, so taps on 0, 3, 5, 5 leave two tags, stored as
        // 1939,1942.
        tapTag(a, 5);
        ((EditText) a.findViewById(R.id.ping_jia_text)).setText("讲得很清楚");
        AlertDialog ask = commit(a);
        assertEquals("感谢您对我们的课程进行评价！", message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The activity finishes only after the server accepts the evaluation.
        waitUntil(a::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The newest row of table 17377 is the one just sent.
        List<Map<String, Object>> rows = server.rows("17377");
        Map<String, Object> saved = rows.get(rows.size() - 1);
        assertEquals("126003", saved.get("KECHENG_ID"));
        assertEquals("1001", saved.get("STU_MAINID"));
        // Stars are stored as ids: 5 stars is 502, 4 is 503, 3 is 504 and 2 is 505. So the overall
        // 4 stars gives 503 and the bars 5, 4, 3, 2 give 502 to 505.
        assertEquals("503", saved.get("ZONGHEPINGJIA"));
        assertEquals("502,503,504,505", saved.get("JIANGKE") + "," + saved.get("ZUOYE") + ","
                + saved.get("HUDONG") + "," + saved.get("SHOUSHI"));
        assertEquals("1939,1942", saved.get("BIAOQIAN"));
        assertEquals("讲得很清楚", saved.get("PINGJIANEIRONG"));
    }

    @Test
    public void noStarsIsRefusedAndOneStarWarnsBeforeSending() throws Exception {
        PingJiaActivity a = open();
        // The row count is taken first so that a cancelled send can be shown to store nothing.
        int stored = server.rows("17377").size();
        // With no overall stars, commit shows no dialog, only the toast.
        assertNull(commit(a));
        assertEquals("缺少星级打分", ShadowToast.getTextOfLatestToast());

        stars(a, R.id.stu_star_sel, 1);
        AlertDialog ask = commit(a);
        assertEquals("温馨提示：如果打了差评（一星），会要求您的老师重新上本节课，如需修改请点击取消按钮，如果确定请单击确定按钮", message(ask));
        // Cancelling the one-star warning must leave the table's row count unchanged.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(stored, server.rows("17377").size());
    }

    @Test
    public void extraBarsLeftWithoutStarsAreSentEmpty() throws Exception {
        PingJiaActivity a = open();
        stars(a, R.id.stu_star_sel, 3);
        // Only the overall bar is set (3 stars, stored as 504), and the dialog is confirmed at
        // once.
        commit(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(a::isFinishing);
        List<Map<String, Object>> rows = server.rows("17377");
        Map<String, Object> saved = rows.get(rows.size() - 1);
        assertEquals("504", saved.get("ZONGHEPINGJIA"));
        // Concatenating the two untouched bars gives "" only if both were sent as empty strings; a
        // null would appear as "null".
        assertEquals("", saved.get("JIANGKE") + "" + saved.get("SHOUSHI"));
    }
}
