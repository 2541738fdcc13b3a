/*
 * Robolectric tests of ChaChongActivity run against the test server after logging in as stu01. The
 * first test opens the list given by the itemData extra and types a phone number into the search
 * bar's text field. It then waits for the list to narrow to a single id. The second test builds
 * the activity with the network closed and hands it to a shared helper, which checks that a failed
 * first load and a failed page are both asked for again.
 */
package com.dorrevia.kehuhua.mainApps.teachLangge;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.Net;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.ids;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.open;
import static com.dorrevia.kehuhua.adcustom.ListActivity_SingChildTest.failedLoadsAreAskedForAgain;
import static org.junit.Assert.assertEquals;

public class ChaChongActivityTest extends ServerTestBase {

    @Test
    public void aPhoneSearchNarrowsTheStudentList() throws Exception {
        logIn("stu01", "123456");
        ChaChongActivity a = open(ChaChongActivity.class,
                new Intent().putExtra("itemData", "{\"tableId\":\"26\",\"pageId\":\"6388\",\"menuName\":\"学员查重\"}"));
        // Before any search the list shows three student ids.
        assertEquals(3, ids(a).size());

        // the search bar's text field; the search key submits it (same digits, spaces ignored)
        EditText input = (EditText) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.search_view)).getChildAt(0)).getChildAt(1);
        input.setText("139 0013 9003");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search reply comes back from a background request, so waitUntil polls. The ids must
        // become exactly the one-element list, so a partial narrowing fails.
        waitUntil(() -> ids(a).equals(Arrays.asList("26003")));
    }

    /** the 25 lessons, the first load and the second page failing once each */
    @Test
    public void aFailedFirstLoadAndAFailedPageAreAskedForAgain() throws Exception {
        logIn("stu01", "123456");
        // Closing the app's network root before the activity is built makes its first load fail.
        // The helper restores server.root() once that failure is counted.
        Net.root(app, Net.CLOSED);
        failedLoadsAreAskedForAgain(Robolectric.buildActivity(ChaChongActivity.class, new Intent().putExtra("itemData",
                "{\"tableId\":\"126\",\"pageId\":\"5910\",\"menuName\":\"我的课表\"}")).setup().get(), server.root());
    }
}
