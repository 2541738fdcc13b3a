/*
 * Tests a two-level drill-down: StuTeachingPlanActivity shows one plan row from table 17640 and
 * lists its stages through P1. Tapping a stage starts StuTeachingPlanActivity2, which lists that
 * stage's lessons through P2. Other tests add stage rows through the server's add endpoint so
 * there is a second page. They switch the Net root between CLOSED and the server to make first
 * loads, pulls and pages fail, then check that paging, refresh and deletion still give the right
 * rows. Helpers lay the list out so rows bind and fire the refresh listener directly.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.testing.Net;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.view.StarBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StuTeachingPlanActivityTest extends ServerTestBase {

    // the pages the server developer gave: plan 17640/9699 -> stages 17641/9700 -> lessons 17642/9701
    private static final String P1 = "{\"tableId\":\"17641\",\"pageId\":\"9700\",\"mainTableId\":\"17640\",\"mainPageId\":\"9699\"}";
    /**
     * mainTableId and mainPageId name the parent page, so P1 lists stages under a plan and P2
     * lists lessons under a stage.
     */
    private static final String P2 = "{\"tableId\":\"17642\",\"pageId\":\"9701\",\"mainTableId\":\"17641\",\"mainPageId\":\"9700\"}";

    /**
     * The adapter is set only once the first load returns, so the method waits for it before
     * returning.
     */
    private StuTeachingPlanActivity open(int planRow) throws Exception {
        logIn("stu01", "123456");
        Intent in = new Intent(app, StuTeachingPlanActivity.class)
                .putExtra("allItemData", JSON.toJSONString(server.rows("17640").get(planRow)))
                .putExtra("parameters1", P1).putExtra("parameters2", P2);
        StuTeachingPlanActivity a = Robolectric.buildActivity(StuTeachingPlanActivity.class, in).setup().get();
        waitUntil(() -> list(a).getAdapter() != null);
        return a;
    }

    /** replies are let in for ms milliseconds */
    public static void idle(long ms) throws InterruptedException {
        // The condition becomes true only after ms have passed, so waitUntil runs for exactly that
        // long, letting replies arriving in that time be handled.
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    public static void pull(Activity a) {
        SwipeRefreshLayout srl = a.findViewById(R.id.swipeRefreshLayout);
        // mListener is private, so it is read by reflection and called as a user's pull would be.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(srl, "mListener").onRefresh();
    }

    /**
     * Measuring and laying out at 1080x1920 binds the visible rows, so
     * findViewHolderForAdapterPosition can return them. It is called again after every scroll.
     */
    private static RecyclerView list(android.app.Activity a) {
        RecyclerView rv = a.findViewById(R.id.lv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads FENSHUDUANMINGCHENG from the adapter's data, not from a view, so rows that are off
     * screen can be checked too.
     */
    private static Object field(RecyclerView rv, int position) {
        return ((StuTeachingPlanActivity.HomeAdapter) rv.getAdapter()).getItem(position).get("FENSHUDUANMINGCHENG");
    }

    @Test
    public void planStagesAreListedAndAStageOpensItsLessons() throws Exception {
        StuTeachingPlanActivity a = open(0);
        assertEquals("雅思全程班", text(a.getWindow().getDecorView(), R.id.kecheng_name));
        assertEquals(4f, ((StarBarView) a.findViewById(R.id.stu_star_sel)).getStarRating(), 0f); // WODEPINGJIA 963
        RecyclerView rv = list(a);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Position 1 is the second of the plan's three stages.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("6.0-6.5", text(row, R.id.fenshuduan));
        assertEquals("目标6.5分，每周上3次课，阶测2次，外出考试1次.", text(row, R.id.jihuamiaoshu));

        row.performClick();
        // Robolectric records the started intent instead of launching it, so the lesson screen is
        // built from that intent by hand.
        Intent next = shadowOf(a).getNextStartedActivity();
        StuTeachingPlanActivity2 b = Robolectric.buildActivity(StuTeachingPlanActivity2.class, next).setup().get();
        waitUntil(() -> list(b).getAdapter() != null);
        RecyclerView lessons = list(b);
        assertEquals(3, lessons.getAdapter().getItemCount());
        View lesson = lessons.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("段落匹配", text(lesson, R.id.shoukeneirong));
        assertEquals("阅读", text(lesson, R.id.shoukedanxiang));
    }

    @Test
    public void aSecondPageIsAppendedAndPullToRefreshStartsOver() throws Exception {
        OkHttpClient http = new OkHttpClient();
        logIn("stu01", "123456");
        for (int i = 0; i < 21; i++) { // plan 17640002 has 2 stages: 23 in all
            // Each post adds a stage whose field 39310 holds plan row 17640002 and whose field
            // 39311 holds the name 段i.
            FormBody body = new FormBody.Builder().add("tableId", "17641").add("sessionId", Constant.sessionId)
                    .add("t0_au_17641_9700_39310", "17640002").add("t0_au_17641_9700_39311", "段" + i).build();
            http.newCall(new Request.Builder().url(server.root() + "add_interfaceAdd.do").post(body).build()).execute().close();
        }
        StuTeachingPlanActivity a = open(1);
        RecyclerView rv = list(a);
        // The first page holds 20 of the 23 stages.
        assertEquals(20, rv.getAdapter().getItemCount());
        rv.scrollToPosition(19);
        // Scrolling to the last loaded row asks for the next page, which adds the remaining 3; 段20
        // ends up at position 22.
        waitUntil(() -> list(a).getAdapter().getItemCount() == 23);
        assertEquals("段20", field(rv, 22));

        SwipeRefreshLayout srl = a.findViewById(R.id.swipeRefreshLayout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(srl, "mListener").onRefresh();
        // A refresh replaces the rows rather than appending to them: the count drops back to 20
        // and the first stage is 80-90 again.
        waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals("80-90", field(rv, 0));
    }

    @Test
    public void aPullAfterAFailedFirstLoadAFailedPullAndAFailedPageLeaveThePagingWorking() throws Exception {
        OkHttpClient http = new OkHttpClient();
        logIn("stu01", "123456");
        for (int i = 0; i < 21; i++) {
            FormBody body = new FormBody.Builder().add("tableId", "17641").add("sessionId", Constant.sessionId)
                    .add("t0_au_17641_9700_39310", "17640002").add("t0_au_17641_9700_39311", "段" + i).build();
            http.newCall(new Request.Builder().url(server.root() + "add_interfaceAdd.do").post(body).build()).execute().close();
        }
        Intent in = new Intent(app, StuTeachingPlanActivity.class)
                .putExtra("allItemData", JSON.toJSONString(server.rows("17640").get(1)))
                .putExtra("parameters1", P1).putExtra("parameters2", P2);
        // Closing the network before the activity is built makes its first load fail.
        Net.root(app, Net.CLOSED);
        StuTeachingPlanActivity a = Robolectric.buildActivity(StuTeachingPlanActivity.class, in).setup().get();
        idle(500); // the first load fails
        Net.root(app, server.root());
        // After the network returns, a pull must load the first page even though no load has
        // succeeded yet.
        pull(a);
        waitUntil(() -> list(a).getAdapter() != null);
        RecyclerView rv = list(a);
        assertEquals(20, rv.getAdapter().getItemCount());

        Net.root(app, Net.CLOSED);
        // A failed refresh must leave the 20 rows already shown in place.
        pull(a);
        idle(500); // the refresh fails
        // Binding row 19 with the network closed makes the second page fail.
        rv.scrollToPosition(19);
        list(a);
        idle(500); // the second page fails
        Net.root(app, server.root());
        // Scrolling away and back binds row 19 again, which asks for the page once more; reaching
        // 23 shows that paging survived all three failures.
        rv.scrollToPosition(0);
        list(a);
        rv.scrollToPosition(19);
        waitUntil(() -> list(a).getAdapter().getItemCount() == 23);
        assertEquals("段20", field(rv, 22));
    }

    @Test
    public void lessonsPulledAfterAFailedFirstLoadAndThenAllDeletedShowAnEmptyList() throws Exception {
        logIn("stu01", "123456");
        Intent in = new Intent(app, StuTeachingPlanActivity2.class)
                .putExtra("intentData", JSON.toJSONString(server.rows("17641").get(0))).putExtra("parametersMap2", P2);
        Net.root(app, Net.CLOSED);
        StuTeachingPlanActivity2 b = Robolectric.buildActivity(StuTeachingPlanActivity2.class, in).setup().get();
        idle(500); // the first load fails
        Net.root(app, server.root());
        pull(b);
        waitUntil(() -> list(b).getAdapter() != null);
        // That stage has 2 lessons on the server.
        assertEquals(2, list(b).getAdapter().getItemCount());

        FormBody del = new FormBody.Builder().add("tableId", "17642").add("delIds", "17642001,17642002")
                .add("sessionId", Constant.sessionId).build();
        // Both of the stage's lessons are deleted directly on the server.
        new OkHttpClient().newCall(new Request.Builder().url(server.root() + "delete_interfaceDelete.do").post(del).build()).execute().close();
        pull(b);
        // A pull that returns no rows must clear the list to 0 rather than keep the previous 2.
        waitUntil(() -> list(b).getAdapter().getItemCount() == 0);
    }
}
