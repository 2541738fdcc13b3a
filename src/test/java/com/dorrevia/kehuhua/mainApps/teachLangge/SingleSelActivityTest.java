/*
 * Robolectric tests of SingleSelActivity, plus a paging helper that other list activities reuse.
 * The helper lays the RecyclerView out at a fixed size so rows get bound. It switches the Net root
 * between Net.CLOSED and the server to make loads fail, then waits on the failure count or the
 * adapter's item count. One test checks that a failed first load and a failed second page are
 * requested again; the other checks that a search matching nothing empties the list.
 */
package com.dorrevia.kehuhua.mainApps.teachLangge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.Net;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

public class SingleSelActivityTest extends ServerTestBase {

    /** the 25 lessons of stu01 */
    public static final String LESSONS = "{\"tableId\":\"126\",\"pageId\":\"5910\"}";

    /** the list laid out 300 px high (less than a page) and scrolled to row */
    private static RecyclerView.Adapter<?> rows(Activity a, int row) {
        // Scrolling before the measure and layout makes the given row bound. Calling rows(a, 19)
        // is how the helper reaches the last row of a 20-row page.
        RecyclerView rv = a.findViewById(R.id.lv);
        rv.scrollToPosition(row);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        return rv.getAdapter();
    }

    /** a picker of the lessons whose first load failed: a pull shows 20, a next page that fails comes on the next scroll */
    public static void failedLoadsAreAskedForAgain(Activity a, String root) throws Exception {
        // The activity was built with the network closed, so wait for its first request to fail
        // before restoring the root.
        waitUntil(() -> Net.failures() >= 1);
        Net.root(a, root);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read and called, acting as a user's pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(a.findViewById(R.id.swipeRefreshLayout), "mListener").onRefresh();
        // rows(a, 0) is checked for null because the adapter may not be set yet. A pull loads the
        // first page, 20 of the 25 rows.
        waitUntil(() -> rows(a, 0) != null && rows(a, 0).getItemCount() == 20);
        // With the network closed, binding row 19 asks for the next page and that request fails;
        // the failure count reaching 2 confirms it was sent.
        Net.root(a, Net.CLOSED);
        rows(a, 19);
        waitUntil(() -> Net.failures() >= 2);
        Net.root(a, root);
        // In a 300 px list, scrolling to 0 and then 10 pushes row 19 out of the recycled views.
        // Laying out row 19 again therefore binds it afresh and asks for the page a second time. A
        // count of 25 means the last 5 rows were appended.
        rows(a, 0);
        rows(a, 10); // the last row's old view is no longer cached, so it is bound again below
        waitUntil(() -> rows(a, 19).getItemCount() == 25);
    }

    @Test
    public void aFailedFirstLoadAndAFailedNextPageAreAskedForAgain() throws Exception {
        logIn("stu01", "123456");
        Net.root(app, Net.CLOSED);
        failedLoadsAreAskedForAgain(Robolectric.buildActivity(SingleSelActivity.class,
                new Intent().putExtra("paramsMap", LESSONS)).setup().get(), server.root());
    }

    @Test
    public void aSearchWithNoMatchShowsNoRows() throws Exception {
        logIn("stu01", "123456");
        SingleSelActivity a = Robolectric.buildActivity(SingleSelActivity.class, new Intent().putExtra("paramsMap",
                "{\"tableId\":\"25\",\"pageId\":\"5834\",\"valuePlug_61045\":\"16\"}")).setup().get();
        // The page named in paramsMap starts with 2 rows once the first load returns.
        waitUntil(() -> rows(a, 0) != null && rows(a, 0).getItemCount() == 2);
        EditText query = (EditText) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.search_view)).getChildAt(0)).getChildAt(1);
        query.setText("无此渠道");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The loading dialog hides once the search reply is handled, so the count is read only
        // then. A query matching nothing must give 0 rows, not keep the earlier 2.
        waitUntil(() -> !a.dialog.isShowing());
        assertEquals(0, rows(a, 0).getItemCount());
    }
}
