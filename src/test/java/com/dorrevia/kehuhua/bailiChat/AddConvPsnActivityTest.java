/*
 * Checks AddConvPsnActivity, which holds a teacher tab and a student tab as fragments in a
 * ViewPager and lists everyone ticked in either tab in one grid below. The test finds each tab's
 * list through the fragment manager, ticks names in both, and checks the combined grid. It then
 * confirms and reads the created group and its members back from the test server's tables.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.bailiChat.fragment.AddChooseStuFragment;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dorrevia.kehuhua.bailiChat.AddConvActivityTest.cells;
import static com.dorrevia.kehuhua.bailiChat.AddConvActivityTest.tick;
import static org.junit.Assert.assertEquals;

public class AddConvPsnActivityTest extends ServerTestBase {

    @Test
    public void peopleTickedInBothTabsShowBelowAndMakeTheGroup() throws Exception {
        logIn("stu01", "123456");
        AddConvPsnActivity conv = Robolectric.buildActivity(AddConvPsnActivity.class).setup().get();
        ListView teachers = null, students = null;
        // Fragments are told apart only by type: AddChooseStuFragment supplies the student list,
        // and any other fragment is taken as the teacher tab.
        for (Fragment f : conv.getSupportFragmentManager().getFragments()) {
            ListView list = f.getView().findViewById(R.id.psn_choose_list);
            if (f instanceof AddChooseStuFragment) students = list; else teachers = list;
        }
        ((RadioButton) conv.findViewById(R.id.toolbar_type_student)).setChecked(true);
        // Checking the student radio button must move the pager to page 1.
        assertEquals(1, ((ViewPager) conv.findViewById(R.id.one_course)).getCurrentItem());
        tick(teachers, "TEACHERNAME", "刘老师");
        tick(students, "STUDENTNAME", "张小明", "赵小刚", "赵小刚");  // ticked, then unticked again
        // The grid uses one PSNNAME key for both kinds, with the teacher first, and leaves out the
        // student whose tick was undone.
        assertEquals(Arrays.asList("刘老师", "张小明"), cells(conv.findViewById(R.id.psn_list), "PSNNAME"));

        conv.findViewById(R.id.toolbar_right_text).performClick();
        waitUntil(conv::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> groups = server.rows("17796");
        // The group is the newest row of table 17796. Its LMF_ID selects the member rows in 17797:
        // one teacher and one student, each with the other id empty.
        Object groupId = groups.get(groups.size() - 1).get("LMF_ID");
        List<String> members = new ArrayList<>();
        for (Map<String, Object> m : server.rows("17797")) {
            if (groupId.equals(m.get("GROUP_ID"))) members.add(m.get("TEACHERID") + "/" + m.get("STUDENTID"));
        }
        assertEquals(Arrays.asList("17798002/", "/17799001"), members);
    }
}
