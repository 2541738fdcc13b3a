package com.dorrevia.kehuhua.adcustom;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.ids;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.open;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.popupItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListActivity_SingChildTest extends ServerTestBase {

    @Test
    public void listsTheChildRowsOfOneRecordAndOpensItsAddForm() throws Exception {
        logIn("stu01", "123456");
        ListActivity_SingChild a = open(ListActivity_SingChild.class, new Intent().putExtra("itemData",
                "{\"tableId\":\"17377\",\"pageId\":\"8614\",\"menuName\":\"课程评价\",\"mainTableId\":\"126\","
                        + "\"mainPageId\":\"5910\",\"mainId\":\"126002\"}"));
        assertEquals(Arrays.asList("17377002"), ids(a));

        a.findViewById(R.id.toolbar_right_button).performClick();
        popupItem("新增评价");
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OperateDataActivity2.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("8613", JSON.parseObject(add.intent.getStringExtra("itemSet")).getString("startTurnPage"));
    }
}
