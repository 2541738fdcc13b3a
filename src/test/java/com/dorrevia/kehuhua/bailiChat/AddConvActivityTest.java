/*
 * Drives AddConvActivity against the test server from ServerTestBase. Each pick clicks a button
 * that starts ChooseUserActivity for a result, ticks rows by name, confirms, and feeds the
 * chooser's result back to the waiting screen. After both picks, the grids below show the chosen
 * names. The toolbar button then creates a group whose rows are read back from the server's
 * tables. The static tick and cells helpers are reused by the other chat tests in this package,
 * and a second test checks that the chooser refuses to confirm with nobody ticked.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddConvActivityTest extends ServerTestBase {

    @Before
    public void logInAsTheLogInScreenDoes() throws Exception {
        // Each test here starts logged in as this account before any screen is built.
        logIn("stu01", "123456");
    }

    /** ticks the rows showing these names once the server's list is in */
    static void tick(ListView list, String key, String... names) throws Exception {
        // The list fills from an asynchronous server reply, so ticking first waits for at least
        // one row. Every row whose key matches a name is clicked, so a name given twice is clicked
        // twice.
        waitUntil(() -> list.getCount() > 0);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get(key))) list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Reads the given key from each grid item's map in position order, giving the names the screen
     * shows under its pick buttons.
     */
    static List<Object> cells(GridView grid, String key) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) out.add(((Map<?, ?>) grid.getItemAtPosition(i)).get(key));
        return out;
    }

    private static void pick(Activity conv, int button, String key, String... names) throws Exception {
        conv.findViewById(button).performClick();
        // The started intent is taken from the shadow and used to build the chooser, so the
        // chooser gets the same extras the screen put in.
        Intent started = shadowOf(conv).getNextStartedActivityForResult().intent;
        ChooseUserActivity chooser = Robolectric.buildActivity(ChooseUserActivity.class, started).setup().get();
        tick(chooser.findViewById(R.id.psn_choose_list), key, names);
        chooser.findViewById(R.id.toolbar_right_text).performClick();
        // Confirming with people ticked must finish the chooser. Its result code and intent are
        // then handed to the calling screen by hand, since Robolectric does not pass results
        // between activities on its own.
        assertTrue(chooser.isFinishing());
        shadowOf(conv).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void chosenTeachersAndStudentsMakeANewGroupOnTheServer() throws Exception {
        AddConvActivity conv = Robolectric.buildActivity(AddConvActivity.class).setup().get();
        pick(conv, R.id.choose_teach, "TEACHERNAME", "王老师", "陈老师");
        pick(conv, R.id.choose_stu, "STUDENTNAME", "李小红");
        assertEquals(Arrays.asList("王老师", "陈老师"), cells(conv.findViewById(R.id.teach_list), "TEACHERNAME"));
        assertEquals(Arrays.asList("李小红"), cells(conv.findViewById(R.id.stu_list), "STUDENTNAME"));

        conv.findViewById(R.id.toolbar_right_button).performClick();
        // Creating the group goes to the server asynchronously, and the screen finishing marks
        // that the request has completed.
        waitUntil(conv::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertFalse(conv.dialog.isShowing());
        // The newest row of table 17796 is taken as the one just created. Its LMF_ID is then
        // matched against GROUP_ID in the rows of table 17797.
        List<Map<String, Object>> groups = server.rows("17796");
        Map<String, Object> group = groups.get(groups.size() - 1);
        assertEquals(Arrays.asList("1707", "1703", "1001"),
                Arrays.asList(group.get("QUNLEIXING"), group.get("ZHUANGTAI"), group.get("CHUANGJIANREN")));
        List<String> members = new ArrayList<>();
        for (Map<String, Object> m : server.rows("17797")) {
            if (group.get("LMF_ID").equals(m.get("GROUP_ID"))) members.add(m.get("TEACHERID") + "/" + m.get("STUDENTID"));
        }
        // Each member row fills either TEACHERID or STUDENTID, so every joined string has one
        // empty side; the two picked teachers come first, then the student.
        assertEquals(Arrays.asList("17798001/", "17798003/", "/17799002"), members);
    }

    @Test
    public void theChooserWantsAtLeastOnePerson() throws Exception {
        Intent intent = new Intent(app, ChooseUserActivity.class).putExtra("isTeacher", false);
        ChooseUserActivity chooser = Robolectric.buildActivity(ChooseUserActivity.class, intent).setup().get();
        // Waits for the student list to load its four rows, so the click tests an empty choice
        // rather than a list that has not arrived yet.
        waitUntil(() -> ((ListView) chooser.findViewById(R.id.psn_choose_list)).getCount() == 4);
        chooser.findViewById(R.id.toolbar_right_text).performClick();
        assertEquals("请选择至少一个", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
    }
}
