/*
 * Runs GroupInfoActivity for a group set through Config's static channel fields and checks three
 * flows against the test server: the member grid and count, calling a teacher from the teacher's
 * tile, and adding people chosen in ChoosePsnActivity. Tiles are read by building each grid cell
 * through the adapter, since the grid is never laid out. Members are read from the rows of table
 * 17797 whose GROUP_ID is the channel id, then sorted so the check does not depend on arrival
 * order.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.bailiChat.fragment.ChooseStuFragment;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.dorrevia.kehuhua.bailiChat.AddConvActivityTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GroupInfoActivityTest extends ServerTestBase {

    private static List<Object> tiles(GridView grid) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Asks the adapter for each position's view and reads its name text, so the names
            // checked are the ones a tile shows, not the raw data.
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.next_menu_name)).getText().toString());
        }
        return out;
    }

    private List<String> members() {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> m : server.rows("17797")) {
            if ("17796001".equals(m.get("GROUP_ID"))) out.add(m.get("TEACHERID") + "/" + m.get("STUDENTID"));
        }
        // Sorting makes the comparison independent of the order in which concurrent inserts land.
        Collections.sort(out);
        return out;
    }

    @Test
    public void showsTheMembersCallsATeacherAndAddsThePeopleChosen() throws Exception {
        logIn("stu01", "123456");
        // The screen takes its group from these static fields, so they must be set before the
        // activity is built.
        Config.currentChannel = "17796001";
        Config.currentChannelName = "雅思学习群";
        GroupInfoActivity group = Robolectric.buildActivity(GroupInfoActivity.class).setup().get();
        GridView grid = group.findViewById(R.id.group_members1);
        TextView count = group.findViewById(R.id.partener_num);
        // The adapter is set only once the member list has arrived from the server.
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("王老师", "张小明"), tiles(grid));
        assertEquals("2", count.getText().toString());
        assertEquals("雅思学习群", ((TextView) group.findViewById(R.id.current_channel_name)).getText().toString());

        // The permission is granted before the tap, so the call can start once the dialog is
        // confirmed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        grid.performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("点击确认开始拨打", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for a started activity rather than reading it right after the confirm
        // click.
        waitUntil(() -> shadowOf(group).peekNextStartedActivity() != null);
        Intent call = shadowOf(group).getNextStartedActivity();
        // Action and data are joined into one string so that a single assertion checks both.
        assertEquals(Intent.ACTION_CALL + " tel:13911110001", call.getAction() + " " + call.getData());

        // the student build appends no add tile: the last tile is a member (a student, whom no call reaches)
        grid.performItemClick(null, 1, 1);
        // Tapping the student's tile starts nothing.
        assertNull(shadowOf(group).getNextStartedActivity());
        // The chooser is started directly with request code 221 instead of through the screen's
        // dialog.
        group.startActivityForResult(new Intent(group, ChoosePsnActivity.class), 221); // as the screen's dialog() does
        Intent started = shadowOf(group).getNextStartedActivityForResult().intent;
        ChoosePsnActivity chooser = Robolectric.buildActivity(ChoosePsnActivity.class, started).setup().get();
        chooser.findViewById(R.id.toolbar_right_text).performClick();
        // Confirming before anyone is ticked shows the warning toast and leaves the chooser open.
        assertEquals("请选择至少一个", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
        for (Fragment f : chooser.getSupportFragmentManager().getFragments()) {
            ListView list = f.getView().findViewById(R.id.psn_choose_list);
            if (f instanceof ChooseStuFragment) tick(list, "STUDENTNAME", "孙小丽"); else tick(list, "TEACHERNAME", "陈老师");
        }
        chooser.findViewById(R.id.toolbar_right_text).performClick();
        // The result is handed back with the intent the chooser was started from, so
        // GroupInfoActivity handles it as the reply to request 221.
        shadowOf(group).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // This toast marks that the add has been handled; only after it are the count and the
        // tiles checked.
        waitUntil(() -> "加入到数据库".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", count.getText().toString());
        // The added teacher and student now sit among the existing members, giving four tiles.
        assertEquals(Arrays.asList("王老师", "陈老师", "孙小丽", "张小明"), tiles(grid));
        // the teacher and the student are added by two requests running side by side
        waitUntil(() -> members().size() == 4);
        // After sorting, the student entries, whose teacher side is empty, come before the teacher
        // entries, because '/' sorts before any digit.
        assertEquals(Arrays.asList("/17799001", "/17799004", "17798001/", "17798003/"), members());
    }
}
