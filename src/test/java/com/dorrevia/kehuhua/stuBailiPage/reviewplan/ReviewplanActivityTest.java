/*
 * Tests the month calendar screen: the year and month dialog, taps on the leading days of a page,
 * a plan with no plan month, and the teardown of the screens. Pager positions count months from
 * the MAY_2024 constant, and the tests read cells through the shared page and day helpers.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.datetimeselect.WheelView;
import com.dorrevia.kehuhua.stuBailiPage.ZuoZiZhuFuXiZuoYeActivity;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.dorrevia.kehuhua.stuBailiPage.StuTeachingPlanActivityTest.idle;
import static com.dorrevia.kehuhua.stuBailiPage.reviewplan.SelfreplanActivityTest.MAY_2024;
import static com.dorrevia.kehuhua.stuBailiPage.reviewplan.SelfreplanActivityTest.day;
import static com.dorrevia.kehuhua.stuBailiPage.reviewplan.SelfreplanActivityTest.page;
import static com.dorrevia.kehuhua.stuBailiPage.reviewplan.SelfreplanActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ReviewplanActivityTest extends ServerTestBase {

    /** picks a year and a month (0-based wheel index) in the month dialog and confirms */
    private static void pick(ReviewplanActivity r, int year, int month0) {
        r.findViewById(R.id.course_title_sel_month).performClick();
        // The year wheel starts at 1980, so 2024 is index 44. The month wheel counts from 0, so 4
        // stands for May.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.select_date_wheel_year_wheel)).setCurrentItem(year - 1980);
        ((WheelView) d.findViewById(R.id.select_date_month_wheel)).setCurrentItem(month0);
        d.findViewById(R.id.select_date_sure).performClick();
    }

    @Test
    public void theMonthPickerAndTheNeighbourDaysTurnThePages() throws Exception {
        logIn("stu01", "123456");
        ReviewplanActivity r = SelfreplanActivityTest.openCalendar(app, server.rows("17655").get(0));
        ViewPager pager = r.findViewById(R.id.vpMonth);
        View root = r.getWindow().getDecorView();

        // Picking the month already on screen does not move the pager, so the title has to be kept
        // without any page change.
        pick(r, 2024, 4); // the month shown: the page stays, the title must still read May
        assertEquals("5", text(root, R.id.tvMonthTitle));
        assertEquals(MAY_2024, pager.getCurrentItem());

        pick(r, 2025, 1);
        assertEquals("2025", text(root, R.id.tvYearTitle));
        assertEquals("2", text(root, R.id.tvMonthTitle));
        // February 2025 is nine months after May 2024, so (2025 − 2000) × 12 + 1 = 301, which is
        // 292 + 9.
        assertEquals(MAY_2024 + 9, pager.getCurrentItem());
        // The month view reports February as 2, while the wheel took index 1.
        assertEquals(2, page(MAY_2024 + 9).getMonth());

        pager.setCurrentItem(MAY_2024);
        // setCurrentItem changes the page, but the title follows only after the looper has run.
        waitUntil(() -> "5".equals(text(root, R.id.tvMonthTitle)));
        page(MAY_2024).getChildAt(0).performClick(); // 28 April, before the 1st of May
        assertEquals(MAY_2024 - 1, pager.getCurrentItem());
        assertEquals("4", text(root, R.id.tvMonthTitle));
    }

    @Test
    public void aPlanWithoutAPlanMonthShowsNoContent() {
        // No logIn is done here, because the empty jihuayuefen has to take the screen to its
        // no-content state before any month is shown.
        Intent in = new Intent(app, ReviewplanActivity.class)
                .putExtra("intentData", JSON.toJSONString(server.rows("17858").get(0))).putExtra("jihuayuefen", "");
        ReviewplanActivity r = Robolectric.buildActivity(ReviewplanActivity.class, in).setup().get();
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_no_content).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.rl_not_content).getVisibility());
    }

    @Test
    public void swipingOnBeforeAMonthArrivesAndClosingThePlanScreens() throws Exception {
        logIn("stu01", "123456");
        Intent in = new Intent(app, ReviewplanActivity.class)
                .putExtra("intentData", JSON.toJSONString(server.rows("17858").get(0))).putExtra("jihuayuefen", "2024-05");
        ActivityController<ReviewplanActivity> rc = Robolectric.buildActivity(ReviewplanActivity.class, in).setup();
        // The day-7 label appears only after the May reply has arrived, so the swipes below start
        // from a loaded page.
        waitUntil(() -> text(day(page(MAY_2024), 7), R.id.tv_count).equals("未完成"));
        ViewPager pager = rc.get().findViewById(R.id.vpMonth);
        // Both moves are made without smooth scrolling, so the pages jump at once. Two steps ahead
        // takes May + 1 out of the pager's kept range while its request is still open.
        pager.setCurrentItem(MAY_2024 + 1, false);
        pager.setCurrentItem(MAY_2024 + 3, false); // June's page is dropped before its month arrives
        // The reply for the page that was dropped comes in during this idle, and the screen has to
        // take it without failing.
        idle(500);

        pager.setCurrentItem(MAY_2024, false);
        waitUntil(() -> text(day(page(MAY_2024), 6), R.id.tv_count).equals("已完成"));
        day(page(MAY_2024), 6).performClick();
        ActivityController<PlanDelActivity> pc = Robolectric.buildActivity(PlanDelActivity.class,
                shadowOf(rc.get()).getNextStartedActivity()).setup();
        // The plan screen is destroyed before the calendar. After both are gone, no receiver for
        // the hand-in broadcast may remain, which means both screens unregister on destroy.
        pc.destroy();
        rc.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ZuoZiZhuFuXiZuoYeActivity.action)));
    }
}
