/*
 * Hosts StudyReportFragment in a bare BaseActivity subclass and checks it against the test server.
 * The report tests open a report page of table 17872, read the line chart and the row titles, and
 * tap a row to open the matching detail activity. The last test uses Net to switch the network
 * root between a closed address and the server, so the first load and a later page fail. It then
 * shows that a refresh and a repeated scroll recover, and that a refresh brings the list back to
 * its first page. Each add replaces host and rows, so the helpers always act on the latest
 * fragment.
 */
package com.dorrevia.kehuhua.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.stuBailiPage.MonthReportBailiActivity;
import com.dorrevia.kehuhua.stuBailiPage.StageReportBailiActivity;
import com.dorrevia.kehuhua.stuBailiPage.WeekReportBailiActivity;
import com.dorrevia.kehuhua.testing.Net;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.view.VpSwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StudyReportFragmentTest extends ServerTestBase {

    /** The fragment's host: the fragment uses a BaseActivity's hasInternetConnected() and dialog. */
    public static class Host extends BaseActivity {
        /**
         * Left empty because the host needs no views of its own; the fragment is added into the
         * activity's content frame.
         */
        @Override
        public void initView() {
        }
    }

    private Host host;
    private RecyclerView rows;

    /** The report pages of the server's 学习报告 menu: table 17872, pages 9792 / 9813 / 9814. */
    private void open(String name, String pageId) throws Exception {
        // The fragment gets its menu name and a JSON string naming the table and page to load.
        add(name, "{\"tableId\":\"17872\",\"pageId\":\"" + pageId + "\"}");
        // The adapter is set once the first reply is in. layOut then gives the list a size so its
        // rows exist as child views.
        waitUntil(() -> rows.getAdapter() != null);
        layOut();
    }

    private void add(String name, String listFragmentData) {
        host = Robolectric.buildActivity(Host.class).setup().get();
        StudyReportFragment f = new StudyReportFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("listFragmentData", listFragmentData);
        f.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view can be searched on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        rows = f.getView().findViewById(R.id.lv);
    }

    private void layOut() {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create child views;
        // without this, getChildAt has no rows to return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
    }

    /** the title a row shows, on its left or its right */
    private TextView title(int row) {
        View v = rows.getChildAt(row);
        TextView left = v.findViewById(R.id.tv_left);
        // Rows place their title on one side or the other, and whichever TextView is visible is
        // taken as the title.
        return left.getVisibility() == View.VISIBLE ? left : v.findViewById(R.id.tv_right);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // The adapter's last item is not a report row: 20 loaded rows give 21 items, so the loop
        // stops one short.
        for (int i = 0; i < rows.getAdapter().getItemCount() - 1; i++) out.add(title(i).getText().toString());
        return out;
    }

    /** the chart's points as "date=score", left to right */
    private List<String> points() {
        LineChartData data = ((LineChartView) host.findViewById(R.id.line_chart_stu_score)).getLineChartData();
        // Only the first line is read. X-axis labels and point labels are paired by index, so the
        // chart must hold at least as many axis labels as points.
        List<PointValue> values = data.getLines().get(0).getValues();
        List<AxisValue> dates = data.getAxisXBottom().getValues();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // getLabelAsChars returns char arrays, which are turned into strings for the
            // comparison.
            out.add(new String(dates.get(i).getLabelAsChars()) + "=" + new String(values.get(i).getLabelAsChars()));
        }
        return out;
    }

    /** taps a row's title: the report type's detail screen opens with that row */
    private <T extends Activity> T openRow(int row, Class<T> screen) {
        title(row).performClick();
        // The tap starts the detail screen without asking for a result. Its class is checked, and
        // the screen is then built from that same intent, which carries the tapped row's data.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void weeklyReportsChartOldestFirstListNewestFirstAndOpenTheirDetail() throws Exception {
        logIn("stu01", "123456");
        open("周报", "9792");
        // The chart runs oldest to newest while the list shows newest first, so row 0 is the
        // latest report and its detail shows the last chart score, 90.
        assertEquals(Arrays.asList("2024-05-05=82", "2024-05-12=85", "2024-05-19=88", "2024-05-26=90"), points());
        assertEquals(Arrays.asList("第4周学习报告", "第3周学习报告", "第2周学习报告", "第1周学习报告"), titles());

        WeekReportBailiActivity week = openRow(0, WeekReportBailiActivity.class);
        assertEquals("90", text(week, R.id.benzhoubxdf));
        assertEquals("16", text(week, R.id.yishangkeshi));
        assertEquals("100%", text(week, R.id.chuqinlv));
    }

    @Test
    public void monthAndStageReportsChartTheirOwnScoreAndOpenTheirOwnScreens() throws Exception {
        logIn("stu01", "123456");
        open("月报", "9813");
        // Row 1 in a newest-first list of three is the middle month, so its detail shows the
        // middle score, 84.
        assertEquals(Arrays.asList("2024-03-31=80", "2024-04-30=84", "2024-05-31=89"), points());
        MonthReportBailiActivity month = openRow(1, MonthReportBailiActivity.class);
        assertEquals("84", text(month, R.id.benyuezonghebx));

        open("阶段测评报告", "9814");
        // Stage scores are decimals. Row 2 is the oldest stage, matching the first chart point,
        // 5.5.
        assertEquals(Arrays.asList("2024-04-15=5.5", "2024-05-15=6.0", "2024-06-15=6.5"), points());
        assertEquals(Arrays.asList("第3阶段测评", "第2阶段测评", "第1阶段测评"), titles());
        StageReportBailiActivity stage = openRow(2, StageReportBailiActivity.class);
        assertEquals("5.5", text(stage, R.id.cepingfenshu));
    }

    private void scrollToEnd() {
        // Starting at the top and smooth-scrolling towards the end lets the list settle at its
        // footer, which asks for the next page. The looper is idled after each step so the scroll
        // actually runs.
        rows.scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Position 20 is the footer when the first 20 rows are loaded.
        rows.smoothScrollToPosition(20);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** the 25 lessons as rows: the first load and the second page fail once each, then a pull starts over */
    @Test
    public void failedLoadsAreAskedForAgainAndAPullStartsOver() throws Exception {
        logIn("stu01", "123456");
        // With the root pointed at a closed address, the first load fails, and the test waits for
        // Net to count that failure.
        Net.root(app, Net.CLOSED);
        add("周报", "{\"tableId\":\"126\",\"pageId\":\"5910\"}");
        waitUntil(() -> Net.failures() >= 1);
        Net.root(app, server.root());
        VpSwipeRefreshLayout pull = host.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read from the layout's private mListener field and called
        // directly, as a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // 21 items: the first page of 20 rows plus the footer.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 21);
        Net.root(app, Net.CLOSED);
        // With the root closed again, reaching the footer asks for the second page, and that
        // request fails.
        scrollToEnd();
        waitUntil(() -> Net.failures() >= 2);
        Net.root(app, server.root());
        // With the root restored, reaching the footer again asks for the same page: 25 rows plus
        // the footer give 26 items.
        scrollToEnd();
        waitUntil(() -> rows.getAdapter().getItemCount() == 26);

        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // A refresh starts over from the first page, so the count drops back to 21 instead of
        // keeping all 26.
        waitUntil(() -> rows.getAdapter().getItemCount() == 21);
        layOut();
        // No log line tagged WrapContentLLM may appear during the layout that follows the shrink
        // from 26 items to 21.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("WrapContentLLM"));
    }
}
