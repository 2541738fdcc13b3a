/*
 * Robolectric tests of ListActivity5, logged in as a student. They cover three cases: paging from
 * 20 to 25 lessons and deleting a row, with the list reloading once ListActivity4 broadcasts;
 * retrying a first load or a next page that failed; and hiding any button whose granted key is not
 * an exact match. ListActivity4Test's helpers open the activity, find rows by id and confirm
 * dialogs. waitUntil polls until the network results reach the list.
 */
package com.dorrevia.kehuhua.adcustom;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.LESSONS;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.confirm;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.ids;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.open;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.row;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.rv;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ListActivity5Test extends ServerTestBase {

    @Test
    public void pagesDeletesAndReloadsOnTheCrudBroadcast() throws Exception {
        logIn("stu01", "123456");
        ListActivity5 a = open(ListActivity5.class, new Intent().putExtra("itemData", LESSONS));
        // The first page holds 20 of the 25 lessons.
        assertEquals(20, ids(a).size());
        // Bringing 126020, the last of those 20, into view asks for the next page, which takes the
        // list to 25.
        row(a, "126020");
        waitUntil(() -> ids(a).size() == 25);

        // 126003: 编辑, 删除, ...; a success opens a bare ListActivity4, whose broadcast reloads this list
        row(a, "126003").findViewById(R.id.list_opera1).performClick();
        // Accepting the delete question sends the delete; on success the activity starts a
        // ListActivity4 with no extras.
        confirm();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Setting up that started activity is what sends the reload broadcast; without it the list
        // would keep its 25 rows.
        Robolectric.buildActivity(ListActivity4.class, shadowOf(a).getNextStartedActivity()).setup();
        // 24 rows remain after the delete, so the reload shows a first page of 20 again, and
        // 126003 is not among them.
        waitUntil(() -> ids(a).size() == 20 && !ids(a).contains("126003"));
        // The row is also gone from table 126 on the server, so the delete went through and did
        // not just drop the row from the list.
        assertFalse(server.rows("126").stream().anyMatch(r -> "126003".equals(r.get("LMF_ID"))));
    }

    /**
     * The activity takes its server root from "edus_ip" in the "main_project" preferences, so
     * changing it here redirects the next request; commit() returns only after the write.
     */
    private void setServer(String root) {
        app.getSharedPreferences("main_project", Context.MODE_PRIVATE).edit().putString("edus_ip", root).commit();
    }

    @Test
    public void aFailedFirstLoadOrLoadMoreIsTakenUpAgain() throws Exception {
        logIn("stu01", "123456");
        // Nothing listens on port 1 of the local host, so the first load fails.
        setServer("http://127.0.0.1:1/");
        ListActivity5 a = Robolectric.buildActivity(ListActivity5.class, new Intent().putExtra("itemData", LESSONS)).setup().get();
        // The loading dialog closing shows that the failed load has finished.
        waitUntil(() -> !a.dialog.isShowing());
        setServer(server.root());
        // With the right root back, the broadcast makes the activity load again; after the failure
        // the adapter may still be null, hence the check.
        app.sendBroadcast(new Intent(ListActivity5.CRUD_action));
        waitUntil(() -> rv(a).getAdapter() != null && ids(a).size() == 20);

        // the second page fails once, then comes when the last row is shown again
        setServer("http://127.0.0.1:1/");
        row(a, "126020");
        // There is no failure counter to wait on here, so half a second gives the failing page
        // request time to return.
        long failed = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > failed);
        setServer(server.root());
        // Position 19 is the last of the 20 rows; binding it again lets the next row() call ask
        // for the page once more.
        rv(a).getAdapter().notifyItemChanged(19);
        row(a, "126020");
        waitUntil(() -> ids(a).size() == 25);
    }

    @Test
    public void onlyWholeGrantedKeysKeepButtonsAndARecycledRowDialsNothingOld() throws Exception {
        logIn("stu01", "123456");
        // Constant.buttons is static and shared by every test, so the granted string is kept and
        // restored right after the activity has opened with the test value.
        String granted = Constant.buttons;
        // Only "5910_6001" is a whole key; the other two contain keys only as parts of longer
        // ones, so the toolbar button and the row's second button stay hidden and only 编辑 shows.
        Constant.buttons = "5910_6001,5910_60020,15910_6000";
        ListActivity5 a = open(ListActivity5.class, new Intent().putExtra("itemData", LESSONS));
        Constant.buttons = granted;
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_right_text).getVisibility());
        View r = row(a, "126003");
        assertEquals("编辑", text(r, R.id.list_opera0_tv));
        assertEquals(View.GONE, r.findViewById(R.id.list_opera1).getVisibility());

        // a row view that showed a mobile number, bound again with a course name, dials nothing
        RecyclerView list = rv(a);
        list.setItemAnimator(null); // a changed row is bound again in the same view
        // The data is a list of rows, each a list of field maps; get(0).get(1) is the second field
        // of the first row, the one bound into right1.
        Map<String, String> field = ((BaseQuickAdapter<List<Map<String, String>>, ?>) list.getAdapter()).getData().get(0).get(1);
        // An 11-digit value shaped like a mobile number makes the bound text dial when tapped.
        field.put("fieldCnName2", "13812345678");
        list.getAdapter().notifyItemChanged(0);
        View shown = row(a, "126001").findViewById(R.id.right1);
        shown.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
        field.put("fieldCnName2", "数学");
        list.getAdapter().notifyItemChanged(0);
        // The same view is bound again, so any click listener left from the number would still be
        // there.
        assertEquals(shown, row(a, "126001").findViewById(R.id.right1));
        assertEquals("数学", ((TextView) shown).getText().toString());
        shown.performClick();
        // Null means no activity was started: binding the course name took the dial action away.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
