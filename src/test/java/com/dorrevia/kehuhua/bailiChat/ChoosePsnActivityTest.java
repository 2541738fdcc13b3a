/*
 * Checks that ChoosePsnActivity still returns its choice after being recreated, as happens on a
 * rotation. The fragments are looked up after recreate(), so the ticks reach the new instances.
 * The result carries the number of people and the chosen names in separate teacher and student
 * extras.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.bailiChat.fragment.ChooseStuFragment;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.dorrevia.kehuhua.bailiChat.AddConvActivityTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChoosePsnActivityTest extends ServerTestBase {

    @Test
    public void peopleChosenAfterARotationAreReturned() throws Exception {
        logIn("stu01", "123456");
        ActivityController<ChoosePsnActivity> controller = Robolectric.buildActivity(ChoosePsnActivity.class).setup();
        // recreate() destroys and rebuilds the activity, so the chooser must be fetched from the
        // controller again afterwards rather than kept from setup().
        controller.recreate();
        ChoosePsnActivity chooser = controller.get();
        for (Fragment f : chooser.getSupportFragmentManager().getFragments()) {
            ListView list = f.getView().findViewById(R.id.psn_choose_list);
            if (f instanceof ChooseStuFragment) tick(list, "STUDENTNAME", "孙小丽"); else tick(list, "TEACHERNAME", "陈老师");
        }
        chooser.findViewById(R.id.toolbar_right_text).performClick();
        // Confirming sets result code 204 with an intent; counts is 2 here, one teacher plus one
        // student.
        assertEquals(204, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(2, result.getIntExtra("counts", 0));
        assertTrue(result.getStringExtra("teachValue").contains("陈老师"));
        assertTrue(result.getStringExtra("stuValue").contains("孙小丽"));
    }
}
