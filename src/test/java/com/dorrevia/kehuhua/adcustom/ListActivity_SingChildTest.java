package com.dorrevia.kehuhua.adcustom;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.ids;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.open;
import static com.dorrevia.kehuhua.adcustom.ListActivity4Test.popupItem;
import static com.dorrevia.kehuhua.adcustom.OperateDataActivity2Test.row;
import static com.dorrevia.kehuhua.adcustom.OperateDataActivity2Test.submit;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListActivity_SingChildTest extends ServerTestBase {

    /** J5; issue 13: the form names only the child list's page, and the server links the new row to the list's lesson */
    @Test
    public void listsTheChildRowsOfOneRecordAndAddsOneThroughItsForm() throws Exception {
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

        OperateDataActivity2 form = Robolectric.buildActivity(OperateDataActivity2.class, add.intent).setup().get();
        RecyclerView fields = form.findViewById(R.id.lv);
        waitUntil(() -> fields.getAdapter() != null && fields.getAdapter().getItemCount() > 0);
        ((EditText) row(fields, "评价内容").findViewById(R.id.add_edit_text)).setText("例题讲得透");
        submit(form);
        waitUntil(form::isFinishing);
        List<Map<String, Object>> rows = server.rows("17377");
        Map<String, Object> added = rows.get(rows.size() - 1);
        assertEquals("例题讲得透", added.get("PINGJIANEIRONG"));
        assertEquals("126002", added.get("KECHENG_ID"));
        waitUntil(() -> ids(a).equals(Arrays.asList(added.get("LMF_ID"), "17377002")));
    }
}
