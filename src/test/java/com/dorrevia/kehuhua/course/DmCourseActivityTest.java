/*
 * Opens DmCourseActivity for table 126 with a given row id and checks the field list it builds
 * from the server's reply. A known row gives eight label/value items and sets the toolbar title.
 * An unknown row id gives an empty adapter and shows the empty text instead.
 */
package com.dorrevia.kehuhua.course;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class DmCourseActivityTest extends ServerTestBase {

    private DmCourseActivity open(String mainId) throws Exception {
        Intent intent = new Intent(app, DmCourseActivity.class).putExtra("tableId", "126").putExtra("mainId", mainId);
        DmCourseActivity activity = Robolectric.buildActivity(DmCourseActivity.class, intent).setup().get();
        // The loading dialog closes once the reply has been handled, so its disappearance marks
        // the end of the load for both known and unknown rows.
        waitUntil(() -> !activity.dialog.isShowing());
        return activity;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theRowsFieldsAreListedByNameAndAnUnknownRowShowsTheEmptyText() throws Exception {
        logIn("stu01", "123456");
        DmCourseActivity activity = open("126004");
        ListAdapter list = ((ListView) activity.findViewById(R.id.dm_course_list)).getAdapter();
        assertEquals(8, list.getCount());
        // Each item is a map whose fieldCnName holds the field label and whose fieldCnName2 holds
        // its value; the second item is checked here.
        Map<String, String> date = (Map<String, String>) list.getItem(1);
        assertEquals("上课日期=2024-05-04", date.get("fieldCnName") + "=" + date.get("fieldCnName2"));
        assertEquals("雅思口语", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        DmCourseActivity none = open("126999");
        assertEquals(0, ((ListView) none.findViewById(R.id.dm_course_list)).getAdapter().getCount());
        assertEquals("暂无课程信息", ((TextView) none.findViewById(R.id.dm_course_empty)).getText().toString());
    }
}
