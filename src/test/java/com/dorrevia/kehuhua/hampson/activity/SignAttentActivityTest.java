/*
 * Tests the signature screen that marks a lesson attended. The row's data arrives as a JSON
 * childData extra, a stroke is drawn on the pad with synthetic touch events, and submitting
 * uploads the drawing and updates the lesson row on the test server. The tests check the uploaded
 * PNG and the updated row fields. They also check that unreadable row data is refused, and that an
 * empty or cleared pad is refused.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignAttentActivityTest extends ServerTestBase {

    private SignAttentActivity open() throws Exception {
        // Every test opens its screen after this login.
        logIn("stu01", "123456");
        // the row's allItemData, as the list's "Class Finish" button passes it
        Intent intent = new Intent(app, SignAttentActivity.class)
                .putExtra("tableId", "126").putExtra("mainId", "126002")
                .putExtra("childData", "{\"T_126_0\":\"126002\",\"TEA_NAME\":\"王老师\",\"LESSON\":\"雅思阅读\","
                        + "\"DATE\":\"2024-05-02\",\"KAISHISHIJIAN\":\"14:00\",\"JIESHUSHIJIAN\":\"16:00\","
                        + "\"CLASSPERIOD\":\"2\",\"FENZHONGSHU\":\"120\"}");
        // visible() attaches the activity's views to a window before the strokes are dispatched.
        return Robolectric.buildActivity(SignAttentActivity.class, intent).setup().visible().get();
    }

    private static void stroke(View pad) {
        // Down, move and up events at rising times and positions form one stroke from (20,20) to
        // (90,70), all sharing the down time t.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 70, 0));
    }

    /** ButterKnife lets the next click through only after the main looper has run */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDrawnSignatureIsUploadedAndTheLessonMarkedAttended() throws Exception {
        SignAttentActivity activity = open();
        // The date line joins the row's DATE with its start and end times.
        assertEquals("2024-05-02 14:00-16:00", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        stroke(activity.findViewById(R.id.linepathview));
        click(activity.findViewById(R.id.tv_submit));
        waitUntil(activity::isFinishing);

        assertEquals("Success in attendance", ShadowToast.getTextOfLatestToast());
        Map.Entry<String, byte[]> png = server.uploads().entrySet().stream()
                .filter(e -> e.getKey().endsWith(".png")).findFirst().get();
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png.getValue(), 4));
        Map<String, Object> row = server.rows("126").stream()
                .filter(r -> "126002".equals(r.get("LMF_ID"))).findFirst().get();
        // The row is found by LMF_ID 126002, the mainId extra. Its state, its signature field (the
        // upload's key) and its minutes are then checked.
        assertEquals("47", row.get("KQ_STATE"));
        assertEquals(png.getKey(), row.get("QIANMING"));
        // The minutes written equal the FENZHONGSHU value, 120, passed in childData.
        assertEquals("120", row.get("SHIJIFENZHONGSHU"));
    }

    /** an unreadable record after an earlier one updates no record */
    @Test
    public void aSignatureForAnUnreadableRecordIsRefused() throws Exception {
        // The first screen is opened for its login and its valid row. The second gets childData of
        // a single brace, which does not parse as JSON.
        open();
        SignAttentActivity activity = Robolectric.buildActivity(SignAttentActivity.class,
                new Intent(app, SignAttentActivity.class).putExtra("childData", "{")).setup().visible().get();
        stroke(activity.findViewById(R.id.linepathview));
        click(activity.findViewById(R.id.tv_submit));
        // The failure toast comes after the asynchronous submit, so the test waits for its text.
        waitUntil(() -> "Failure in attendance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The row's signature stays an empty string, so nothing was written, not even to the row
        // the earlier screen named.
        assertEquals("", server.rows("126").stream().filter(r -> "126002".equals(r.get("LMF_ID"))).findFirst().get().get("QIANMING"));
    }

    @Test
    public void anEmptyOrClearedPadIsRefused() throws Exception {
        SignAttentActivity activity = open();
        // Submitting with nothing drawn is refused at once, with no wait.
        click(activity.findViewById(R.id.tv_submit));
        assertEquals("You have no signature", ShadowToast.getTextOfLatestToast());

        stroke(activity.findViewById(R.id.linepathview));
        click(activity.findViewById(R.id.iv_clear));
        // Clearing the toast record means the next assertion can pass only on a new toast from
        // this submit.
        ShadowToast.reset();
        click(activity.findViewById(R.id.tv_submit));
        assertEquals("You have no signature", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No PNG reached the server in either case.
        assertTrue(server.uploads().keySet().stream().noneMatch(k -> k.endsWith(".png")));
    }
}
