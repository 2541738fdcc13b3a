/*
 * Tests ListActivity_SingChild. It lists the child rows of one parent record and adds a row
 * through OperateDataActivity2, opened from its toolbar popup. It also recovers from a failed
 * first load and a failed next page. failedLoadsAreAskedForAgain is public and static so other
 * list activities can run the same sequence. It relies on Net to send requests to a closed address
 * and to count the failures.
 */
package com.dorrevia.kehuhua.adcustom;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.testing.Net;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.ids;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.open;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.popupItem;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.rv;
import static com.dorrevia.kehuhua.adcustom.OperateDataActivity2Test.row;
import static com.dorrevia.kehuhua.adcustom.OperateDataActivity2Test.submit;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListActivity_SingChildTest extends ServerTestBase {

    /** the form names only the child list's page, and the server links the new row to the list's lesson */
    @Test
    public void listsTheChildRowsOfOneRecordAndAddsOneThroughItsForm() throws Exception {
        logIn("stu01", "123456");
        // mainTableId, mainPageId and mainId name the parent lesson 126002, and the list shows
        // only its child 17377002.
        ListActivity_SingChild a = open(ListActivity_SingChild.class, new Intent().putExtra("itemData",
                "{\"tableId\":\"17377\",\"pageId\":\"8614\",\"menuName\":\"课程评价\",\"mainTableId\":\"126\","
                        + "\"mainPageId\":\"5910\",\"mainId\":\"126002\"}"));
        assertEquals(Arrays.asList("17377002"), ids(a));

        a.findViewById(R.id.toolbar_right_button).performClick();
        popupItem("新增评价");
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OperateDataActivity2.class.getName(), add.intent.getComponent().getClassName());
        // The form is handed page 8613 as startTurnPage, not the list's own page 8614.
        assertEquals("8613", JSON.parseObject(add.intent.getStringExtra("itemSet")).getString("startTurnPage"));

        OperateDataActivity2 form = Robolectric.buildActivity(OperateDataActivity2.class, add.intent).setup().get();
        RecyclerView fields = form.findViewById(R.id.lv);
        // The form's fields arrive over the network, so the test waits for at least one row before
        // editing.
        waitUntil(() -> fields.getAdapter() != null && fields.getAdapter().getItemCount() > 0);
        ((EditText) row(fields, "评价内容").findViewById(R.id.add_edit_text)).setText("例题讲得透");
        submit(form);
        waitUntil(form::isFinishing);
        List<Map<String, Object>> rows = server.rows("17377");
        Map<String, Object> added = rows.get(rows.size() - 1);
        assertEquals("例题讲得透", added.get("PINGJIANEIRONG"));
        // KECHENG_ID is set to the list's mainId, although the form filled in only the content.
        assertEquals("126002", added.get("KECHENG_ID"));
        // After the reload the new row comes first, ahead of the older 17377002.
        waitUntil(() -> ids(a).equals(Arrays.asList(added.get("LMF_ID"), "17377002")));
    }

    /** the 25 lessons, the first load and the second page failing once each */
    @Test
    public void aFailedFirstLoadAndAFailedPageAreAskedForAgain() throws Exception {
        logIn("stu01", "123456");
        // The address is closed before the activity is built, so its very first load fails.
        Net.root(app, Net.CLOSED);
        failedLoadsAreAskedForAgain(Robolectric.buildActivity(ListActivity_SingChild.class, new Intent().putExtra("itemData",
                "{\"tableId\":\"126\",\"pageId\":\"5910\",\"menuName\":\"我的课表\"}")).setup().get(), server.root());
    }

    /** a list whose first load failed: a pull shows its first page, and a second page that fails comes on the next scroll */
    public static void failedLoadsAreAskedForAgain(Activity a, String root) throws Exception {
        // The test waits for that failure before restoring the root, so the later load cannot be
        // the first attempt succeeding late.
        waitUntil(() -> Net.failures() >= 1);
        Net.root(a, root);
        // This calls the listener the SwipeRefreshLayout holds in its mListener field, read by
        // reflection: the same call a pull makes.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(a.findViewById(R.id.swipeRefreshLayout), "mListener").onRefresh();
        waitUntil(() -> rv(a).getAdapter() != null && ids(a).size() == 20);
        // Closing the address again makes the next-page request the second failure.
        Net.root(a, Net.CLOSED);
        scrollToEnd(a);
        waitUntil(() -> Net.failures() >= 2);
        Net.root(a, root);
        // The second scroll asks for the page again, giving 20 + 5 = 25 rows.
        scrollToEnd(a);
        waitUntil(() -> ids(a).size() == 25);
    }

    /**
     * Jumping to the top and idling for 1 s makes the smooth scroll to position 20, beyond the
     * last of 20 rows, a real scroll to the end; the 5 s idle lets that animation finish.
     */
    private static void scrollToEnd(Activity a) {
        rv(a).scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rv(a).smoothScrollToPosition(20);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }
}
