/*
 * Checks how CourseSearchResultAdapter turns search-result maps into list rows. Four maps cover a
 * course row, a class row and two rows whose conflict text starts with 老系统_. The last of these
 * carries a type but no id. A ListView in a plain Robolectric activity is laid out at 1080x1920 so
 * every row is created. Each row's times, type, course name and person are then compared as one
 * string, along with whether the call view shows and the person text's colour.
 */
package com.dorrevia.kehuhua.monthCalendar;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CourseSearchResultAdapterTest {

    /**
     * START_TIME and END_TIME are epoch milliseconds stored as strings. The start is startHour:30
     * on a fixed day and the end is two hours later, so startHour 9 gives 09:30 and 11:30. When
     * course is null the COURSE_CONTENT key is left out entirely.
     */
    private static Map<String, Object> row(String show, String conflict, String course, int startHour) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MAY, 20, startHour, 30, 0);
        Map<String, Object> m = new HashMap<>();
        m.put("SHOW_CONTENT", show);
        m.put("CONFLICT_CONTENT", conflict);
        if (course != null) m.put("COURSE_CONTENT", course);
        m.put("START_TIME", String.valueOf(c.getTimeInMillis()));
        m.put("END_TIME", String.valueOf(c.getTimeInMillis() + 2 * 3600_000L));
        return m;
    }

    /**
     * Joins the five texts with '|' and ends with "call" when course_call is visible, else "-", so
     * a single assertEquals covers a whole row.
     */
    private static String texts(View item) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.start_time, R.id.end_time, R.id.type_value, R.id.course_name1, R.id.teacher_name}) {
            sb.append(((TextView) item.findViewById(id)).getText()).append('|');
        }
        return sb.append(item.findViewById(R.id.course_call).getVisibility() == View.VISIBLE ? "call" : "-").toString();
    }

    @Test
    public void eachKindOfSearchRowShowsItsTimesTypeCourseAndPerson() {
        List<Map<String, Object>> rows = new ArrayList<>(Arrays.asList(
                row("课程_雅思听力,学员:张小明,教师_王老师", "正常排课", "c,类型_一对一,id_1295", 9),
                row("班级_雅思A班,班号_880001,教师_王老师", "班号冲突", "c,类型_小班,id_3", 18),
                row("雅思写作", "老系统_李老师", null, 14),
                row("雅思口语", "老系统_赵老师", "c,类型_一对一", 16))); // no type id
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(new CourseSearchResultAdapter(rows, host));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // All four rows fit in 1920 px, so the child count equals the row count.
        assertEquals(4, list.getChildCount());
        // The course name is read after the underscore and the student after the colon. The class
        // row shows its number as course name and the class name as person, and hides the call
        // view. Rows with a 老系统_ conflict show the name after the underscore as person and 未知 as
        // type, even when a type is given without an id.
        assertEquals("09:30|11:30|正常|雅思听力|张小明|call", texts(list.getChildAt(0)));
        assertEquals("18:30|20:30|小班|880001|雅思A班|-", texts(list.getChildAt(1)));
        assertEquals("14:30|16:30|未知|雅思写作|李老师|call", texts(list.getChildAt(2)));
        assertEquals("16:30|18:30|未知|雅思口语|赵老师|call", texts(list.getChildAt(3)));
        // the course type's colours: 1295 blue, 3 green, none orange
        int[] colours = {R.color.tv_165799, R.color.tv_047326, R.color.tv_9c5000, R.color.tv_9c5000};
        // Each row's person text colour is compared with the colour resource picked by its course
        // type id.
        for (int i = 0; i < 4; i++) {
            assertEquals(host.getResources().getColor(colours[i]),
                    ((TextView) list.getChildAt(i).findViewById(R.id.teacher_name)).getCurrentTextColor());
        }
    }
}
