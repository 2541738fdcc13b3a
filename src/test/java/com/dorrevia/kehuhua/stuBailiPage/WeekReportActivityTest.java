/*
 * Checks that the weekly report screen fills its grid from the JSON row passed in the childData
 * extra, and that it leaves the grid empty when no row is given.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class WeekReportActivityTest extends ServerTestBase {

    @Test
    public void showsTheWeeklyReportRowItIsGiven() {
        // The report row is found by its title, not by its position, so any other rows in the same
        // set don't change which report the screen gets.
        Map<String, Object> row = server.rows("17872").stream()
                .filter(r -> "第2周学习报告".equals(r.get("BAOGAOBIAOTI"))).findFirst().get();
        Intent intent = new Intent(app, WeekReportActivity.class).putExtra("childData", JSON.toJSONString(row));
        WeekReportActivity week = Robolectric.buildActivity(WeekReportActivity.class, intent).setup().get();
        // The expected cell values come from that server row, so if the row's data changes, these
        // three assertions change with it.
        assertEquals("12", ((TextView) week.findViewById(R.id.text_1_2)).getText().toString());
        assertEquals("85", ((TextView) week.findViewById(R.id.text_3_1)).getText().toString());
        assertEquals("单词听写", ((TextView) week.findViewById(R.id.text_b_2)).getText().toString());
    }

    @Test
    public void withoutAReportTheCellsStayEmpty() {
        // The intent has no childData extra. The screen must still start, and it leaves the cells
        // blank.
        WeekReportActivity week = Robolectric.buildActivity(WeekReportActivity.class, new Intent(app, WeekReportActivity.class)).setup().get();
        assertEquals("", ((TextView) week.findViewById(R.id.text_1_2)).getText().toString());
    }
}
