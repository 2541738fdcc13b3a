package com.dorrevia.kehuhua.jsoupGet;

import android.content.Intent;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.version.QuestServeyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TmpWebSmokeTest extends ServerTestBase {
    @Test
    public void smoke() throws Exception {
        logIn("stu01", "123456");
        String itemSet = "{\"buttonId\":6006,\"buttonName\":\"上课日志\",\"tableId\":\"126\",\"startTurnPage\":\"5911\",\"dataId\":\"126001\",\"tableIdList\":\"126\",\"pageIdList\":\"5910\"}";
        OnlyReadAddClickActivity a = Robolectric.buildActivity(OnlyReadAddClickActivity.class,
                new Intent(app, OnlyReadAddClickActivity.class).putExtra("itemSet", itemSet).putExtra("onclickType", "7")).setup().get();
        assertEquals("上课日志", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        QuestServeyActivity q = Robolectric.buildActivity(QuestServeyActivity.class).setup().get();
        assertEquals("学员结业调查", ((TextView) q.findViewById(R.id.toolbar_title)).getText().toString());
        q.findViewById(R.id.toolbar_left_button).performClick();
        assertTrue(q.isFinishing());
    }
}
