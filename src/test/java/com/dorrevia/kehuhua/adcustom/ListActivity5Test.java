package com.dorrevia.kehuhua.adcustom;

import android.content.Intent;

import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.LESSONS;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.confirm;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.ids;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.open;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ListActivity5Test extends ServerTestBase {

    @Test
    public void pagesDeletesAndReloadsOnTheCrudBroadcast() throws Exception {
        logIn("stu01", "123456");
        ListActivity5 a = open(ListActivity5.class, new Intent().putExtra("itemData", LESSONS));
        assertEquals(20, ids(a).size());
        row(a, "126020");
        waitUntil(() -> ids(a).size() == 25);

        // 126003: 编辑, 删除, ...; a success opens a bare ListActivity4, whose broadcast reloads this list
        row(a, "126003").findViewById(R.id.list_opera1).performClick();
        confirm();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Robolectric.buildActivity(ListActivity4.class, shadowOf(a).getNextStartedActivity()).setup();
        waitUntil(() -> ids(a).size() == 20 && !ids(a).contains("126003"));
        assertFalse(server.rows("126").stream().anyMatch(r -> "126003".equals(r.get("LMF_ID"))));
    }
}
