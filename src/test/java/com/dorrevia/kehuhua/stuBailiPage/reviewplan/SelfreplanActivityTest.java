/*
 * Tests the plan's stage list and the helpers that other calendar tests import. The helpers are
 * the month-position arithmetic, the page and day cell lookups, and openCalendar, which goes from
 * a plan through its first stage to the month calendar. One test follows a day's cell to its plan,
 * its handed-in attachment and its requirements. The other grows the stage list past one page and
 * checks that a reply that is not a list, and a failed second page, can both be recovered from by
 * pulling or scrolling again.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.testing.Net;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.tubb.calendarselector.library.MonthViewStuBelly;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.dorrevia.kehuhua.stuBailiPage.StuTeachingPlanActivityTest.idle;
import static com.dorrevia.kehuhua.stuBailiPage.StuTeachingPlanActivityTest.pull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SelfreplanActivityTest extends ServerTestBase {

    /**
     * January 2000 is position 0, so May 2024 is 24 × 12 + 4 = 292.
     */
    public static final int MAY_2024 = (2024 - 2000) * 12 + 4; // pages run one a month from January 2000

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** the calendar page of the given pager position */
    public static MonthViewStuBelly page(int position) {
        // fragments is a static list on ReviewplanActivity indexed by pager position. getView is
        // null for a page the pager has not created, so only pages near the current one can be
        // read.
        return ReviewplanActivity.fragments.get(position).getView().findViewById(R.id.scMv);
    }

    /** the cell of day d of the page's own month (the leading cells are last month's 2x days) */
    public static View day(MonthViewStuBelly mv, int d) {
        boolean inMonth = false;
        for (int i = 0; i < mv.getChildCount(); i++) {
            String t = text(mv.getChildAt(i), R.id.tvDay);
            // The page starts with the last days of the month before. Cells are skipped until the
            // first "1", so day(mv, 28) never returns April's 28th. If the day is not found, the
            // result is null.
            inMonth |= t.equals("1");
            if (inMonth && t.equals(String.valueOf(d))) return mv.getChildAt(i);
        }
        return null;
    }

    /** SelfreplanActivity of plan 17655001 → its first stage → the calendar of the plan month */
    public static ReviewplanActivity openCalendar(Context app, Map<String, Object> plan) throws Exception {
        Intent in = new Intent(app, SelfreplanActivity.class).putExtra("allItemData", JSON.toJSONString(plan));
        SelfreplanActivity a = Robolectric.buildActivity(SelfreplanActivity.class, in).setup().get();
        RecyclerView rv = a.findViewById(R.id.lv);
        // The adapter is set only once the stage reply has arrived, so layout before this point
        // would find nothing to bind.
        waitUntil(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The plan starts out with two stages. The page test below counts on this when it adds 19
        // more.
        assertEquals(2, rv.getAdapter().getItemCount());
        View stage = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第一阶段", text(stage, R.id.tv_name));
        stage.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        ReviewplanActivity r = Robolectric.buildActivity(ReviewplanActivity.class, next).setup().get();
        // The calendar counts as ready once May's day-7 cell shows its homework label, because
        // that label comes from the month's plan reply.
        waitUntil(() -> text(day(page(MAY_2024), 7), R.id.tv_count).equals("未完成"));
        return r;
    }

    @Test
    public void aStageOpensItsCalendarWhoseDaysOpenTheirPlanAndAttachments() throws Exception {
        logIn("stu01", "123456");
        ReviewplanActivity r = openCalendar(app, server.rows("17655").get(0));
        assertEquals("2024", text(r.getWindow().getDecorView(), R.id.tvYearTitle));
        assertEquals("5", text(r.getWindow().getDecorView(), R.id.tvMonthTitle));
        MonthViewStuBelly may = page(MAY_2024);
        assertEquals("已完成", text(day(may, 6), R.id.tv_count)); // homework 17910001 is in
        // Day 20 has no plan, so its count label is hidden and a tap on it starts nothing.
        assertEquals(View.INVISIBLE, day(may, 20).findViewById(R.id.tv_count).getVisibility());

        day(may, 20).performClick(); // no plan that day
        assertNull(shadowOf(r).getNextStartedActivity());
        day(may, 6).performClick();
        PlanDelActivity p = Robolectric.buildActivity(PlanDelActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
        assertEquals("List 1", text(p.getWindow().getDecorView(), R.id.tv_content_chnr));
        assertEquals(View.VISIBLE, p.findViewById(R.id.homework_layout).getVisibility());

        // the handed-in attachment: download from the server, then open
        ListView files = p.findViewById(R.id.buzhizuoye_lv);
        // The ListView is not laid out, so the first row is built directly through its adapter.
        View row = files.getAdapter().getView(0, null, files);
        assertEquals("作业1.txt", text(row, R.id.file_name));
        TextView button = row.findViewById(R.id.btn_start_download_file);
        button.performClick();
        // The download runs asynchronously, and the button's label changing is the only sign that
        // it has finished. The saved file must then match the server's upload byte for byte.
        waitUntil(() -> button.getText().toString().equals("打开"));
        File got = new File(android.os.Environment.getExternalStorageDirectory(), "edusFiles/作业1.txt");
        assertArrayEquals(server.uploads().get("seed0001/作业1.txt"), Files.readAllBytes(got.toPath()));
        button.performClick();
        // The second click opens the saved file through a chooser wrapping ACTION_VIEW, not by
        // starting another download.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, open.getAction());
        assertEquals(Intent.ACTION_VIEW, open.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        p.findViewById(R.id.yaoqiu).performClick();
        PlanRequireActivity q = Robolectric.buildActivity(PlanRequireActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals("每天50词\n周末复习", text(q.getWindow().getDecorView(), R.id.tv_content_chyq));
    }

    @Test
    public void aPageReplyThatIsNoListAndAFailedSecondPageAreGotOver() throws Exception {
        logIn("stu01", "123456");
        OkHttpClient http = new OkHttpClient();
        // Together with the two stages already there this makes 21, one more than the first page
        // holds, so the 21st stage comes only with the second page.
        for (int i = 0; i < 19; i++) { // 21 stages in all
            FormBody body = new FormBody.Builder().add("tableId", "17858").add("sessionId", Constant.sessionId)
                    .add("t0_au_17858_10348_39410", "17655001").add("t0_au_17858_10348_39411", "阶段" + i).build();
            // The stages are added over plain HTTP with the session id from logIn, so the app's
            // own screens play no part in setting up the data.
            http.newCall(new Request.Builder().url(server.root() + "add_interfaceAdd.do").post(body).build()).execute().close();
        }
        // The trailing "?" turns the path the app appends into a query string, so every request
        // gets the same page back instead of a list.
        Net.root(app, server.root() + "error.html?"); // answers with a web page
        Intent in = new Intent(app, SelfreplanActivity.class).putExtra("allItemData", JSON.toJSONString(server.rows("17655").get(0)));
        SelfreplanActivity a = Robolectric.buildActivity(SelfreplanActivity.class, in).setup().get();
        idle(500);
        Net.root(app, server.root());
        // Pulling again with the address restored must replace the failed first load with the 20
        // stages of the first page.
        pull(a);
        RecyclerView rv = a.findViewById(R.id.lv);
        waitUntil(() -> rv.getAdapter() != null);
        assertEquals(20, rv.getAdapter().getItemCount());

        Net.root(app, Net.CLOSED);
        // Scrolling to the last row in a short list is what starts loading the next page, and here
        // that request goes to the closed port.
        rv.scrollToPosition(19);
        layout(rv);
        idle(500); // the second page fails
        Net.root(app, server.root());
        // Going back to the top and then to the end again makes the list reach its end a second
        // time, so the next page is requested again. The count reaching 21 shows that the earlier
        // failure did not block further loading.
        rv.scrollToPosition(0);
        layout(rv);
        rv.scrollToPosition(19);
        layout(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 21);
    }

    /** lays the list out a few rows high */
    private static void layout(RecyclerView rv) {
        // At 400 pixels only a few rows fit, so scrolling really moves the list, and reaching
        // position 19 counts as reaching its end.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 400);
    }
}
