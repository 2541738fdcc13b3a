/*
 * Checks that StageReportActivity fills its text cells from the report row passed as JSON in the
 * childData extra. The row is the one in the server's table 17872 titled 第2阶段测评. The cells stay
 * empty when no extra is given. No login is done in either test.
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

public class StageReportActivityTest extends ServerTestBase {

    @Test
    public void showsTheStageReportRowItIsGiven() {
        // The row is picked by its title, so the order of rows on the server does not matter.
        Map<String, Object> row = server.rows("17872").stream()
                .filter(r -> "第2阶段测评".equals(r.get("BAOGAOBIAOTI"))).findFirst().get();
        Intent intent = new Intent(app, StageReportActivity.class).putExtra("childData", JSON.toJSONString(row));
        StageReportActivity stage = Robolectric.buildActivity(StageReportActivity.class, intent).setup().get();
        assertEquals("36", ((TextView) stage.findViewById(R.id.text_6_2)).getText().toString());
        assertEquals("2024-06-30", ((TextView) stage.findViewById(R.id.text_5_1)).getText().toString());
        assertEquals("阅读与写作", ((TextView) stage.findViewById(R.id.text_9_1)).getText().toString());
    }

    @Test
    public void withoutAReportTheCellsStayEmpty() {
        // Without childData the activity must still build, leaving the cell empty.
        StageReportActivity stage = Robolectric.buildActivity(StageReportActivity.class, new Intent(app, StageReportActivity.class)).setup().get();
        assertEquals("", ((TextView) stage.findViewById(R.id.text_6_2)).getText().toString());
    }
}
