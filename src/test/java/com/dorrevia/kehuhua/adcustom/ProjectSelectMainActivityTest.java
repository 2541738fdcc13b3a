/*
 * Robolectric tests for the project address screen and for how MySharedPreferences stores an
 * address list. One test launches ProjectSelectMainActivity and checks its toolbar title and an
 * empty RecyclerView. The other writes a two-item list, reads it back and then clears it. It
 * commits an unrelated string first, to show that writing the list leaves other keys in place.
 */
package com.dorrevia.kehuhua.adcustom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrevia.kehuhua.bean.ProjectAddressBean;
import com.dorrevia.kehuhua.config.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProjectSelectMainActivityTest {

    @Test
    public void opensWithItsTitleAndAnEmptyList() {
        ProjectSelectMainActivity activity = Robolectric.buildActivity(ProjectSelectMainActivity.class).setup().get();
        assertEquals("自定义地址", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // With nothing stored beforehand, the list adapter holds zero items.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.lv)).getAdapter().getItemCount());
    }

    /**
     * Builds one bean with only the three fields the round trip compares; every other field keeps
     * its default.
     */
    private static ProjectAddressBean address(String name, String ip, String proId) {
        ProjectAddressBean a = new ProjectAddressBean();
        a.setName(name);
        a.setIp(ip);
        a.setProId(proId);
        return a;
    }

    @Test
    public void addressListRoundTripsKeepsOtherSettingsAndAnEmptyListRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Committed before the list is written, so the later getStr check shows that
        // setAddressList did not wipe other preference keys.
        MySharedPreferences.commitString(context, "name", "stu01");
        MySharedPreferences.setAddressList(context, "addresses", Arrays.asList(
                address("校区一", "http://127.0.0.1:8080/", "p1"), address("校区二", "http://10.0.0.2/", "p2")));

        List<ProjectAddressBean> read = MySharedPreferences.getAddressList(context, "addresses");
        assertEquals(2, read.size());
        assertEquals("stu01", MySharedPreferences.getStr(context, "name", ""));
        // Compares the second item field by field, which also shows that the stored order is kept.
        assertEquals(Arrays.asList("校区二", "http://10.0.0.2/", "p2"),
                Arrays.asList(read.get(1).getName(), read.get(1).getIp(), read.get(1).getProId()));

        // Writing null under the same key must make getAddressList return an empty list rather
        // than the two old items.
        MySharedPreferences.setAddressList(context, "addresses", null);
        assertTrue(MySharedPreferences.getAddressList(context, "addresses").isEmpty());
    }
}
