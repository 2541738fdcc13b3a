package com.dorrevia.kehuhua.adcustom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.wechatPicture.SelectPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the add form of "新增课程" (table 126, page 5911) with its pickers, against the stand-in server. */
public class OperateDataActivity2Test extends ServerTestBase {

    private OperateDataActivity2 form;
    private RecyclerView rv;

    @Before
    public void openAddForm() throws Exception {
        logIn("stu01", "123456");
        // the upload goes to Constant.sysUrl, which the log-in screen sets to the same root (faults.md W5)
        Constant.sysUrl = server.root();
        Intent intent = new Intent(app, OperateDataActivity2.class);
        intent.putExtra("itemSet", "{\"buttonName\":\"新增课程\",\"buttonType\":0,\"tableIdList\":\"126\","
                + "\"pageIdList\":\"5910\",\"tableId\":\"126\",\"startTurnPage\":\"5911\"}");
        form = Robolectric.buildActivity(OperateDataActivity2.class, intent).setup().get();
        rv = form.findViewById(R.id.lv);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** the form row whose label is the field name */
    private View row(String label) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (label.equals(((TextView) child.findViewById(R.id.add_item_name)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private void submit() {
        form.findViewById(R.id.toolbar_right_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** opens the picker the row starts and hands its result back to the form */
    private <T extends Activity> T openPicker(String label, Class<T> type) {
        row(label).findViewById(R.id.list_item_right_layout).performClick();
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private void returnToForm(Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(1122, shadow.getResultCode());
        shadowOf(form).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** the required teacher: list picker on page 8010, first row */
    private void pickFirstTeacher() throws Exception {
        MultiValueItemActivity teachers = openPicker("授课教师", MultiValueItemActivity.class);
        RecyclerView list = teachers.findViewById(R.id.lv_multi_value_item2);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        layout(list);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.multi_item_cb)).performClick();
        teachers.findViewById(R.id.toolbar_right_text).performClick();
        returnToForm(teachers);
    }

    @Test
    public void addsCourseWithPickedTeacherInstitutionAndRuleNumber() throws Exception {
        int before = server.rows("126").size();
        ((EditText) row("课程名称").findViewById(R.id.add_edit_text)).setText("数学 一对一");
        pickFirstTeacher();
        assertEquals("王老师", ((TextView) row("授课教师").findViewById(R.id.add_general)).getText().toString());
        // the rule field (tmpFieldId 1494) is filled by add_interfaceAjaxGetMaxRule.do
        waitUntil(() -> !((TextView) row("课程编号").findViewById(R.id.add_edit_text)).getText().toString().isEmpty());

        // institution: tree picker on page 74, expand the root and pick its last child
        TreeViewActivity tree = openPicker("所属机构", TreeViewActivity.class);
        ListView nodes = tree.findViewById(R.id.lv_tree);
        waitUntil(() -> nodes.getAdapter().getCount() > 0);
        nodes.performItemClick(null, 0, 0);
        nodes.performItemClick(null, nodes.getAdapter().getCount() - 1, 0);
        tree.findViewById(R.id.toolbar_right_text).performClick();
        returnToForm(tree);

        submit();
        waitUntil(() -> form.isFinishing());
        List<Map<String, Object>> rows = server.rows("126");
        assertEquals(before + 1, rows.size());
        Map<String, Object> added = rows.get(rows.size() - 1);
        assertEquals("数学 一对一", added.get("KECHENGMINGCHENG"));
        assertEquals("17798001", added.get("JIAOSHI_ID"));
        assertEquals("30003", added.get("JIGOU_ID"));
        assertEquals("46", added.get("KQ_STATE"));
        assertTrue(!String.valueOf(added.get("KECHENGBIANHAO")).isEmpty());
    }

    @Test
    public void requiredFieldLeftEmptyStopsTheSubmit() throws Exception {
        int before = server.rows("126").size();
        submit();
        assertEquals("请填写课程名称", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        assertEquals(before, server.rows("126").size());
    }

    @Test
    public void attachedFileIsUploadedAndStoredWithTheCourse() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((EditText) row("课程名称").findViewById(R.id.add_edit_text)).setText("附件课");
        pickFirstTeacher();
        row("课程附件").findViewById(R.id.image_upload).performClick();
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectPictureActivity files = Robolectric.buildActivity(SelectPictureActivity.class, started).setup().get();

        File file = File.createTempFile("plan", ".txt");
        Files.write(file.toPath(), "lesson plan".getBytes("UTF-8"));
        files.findViewById(R.id.pick_doc).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(files).getNextStartedActivityForResult();
        assertNotNull(chooser);
        shadowOf(files).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        files.findViewById(R.id.toolbar_right_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload_yes).performClick();
        waitUntil(files::isFinishing);
        assertEquals(101, shadowOf(files).getResultCode());
        shadowOf(form).receiveResult(started, 101, shadowOf(files).getResultIntent());
        assertEquals("已选1个文件", ((TextView) row("课程附件").findViewById(R.id.pic_number)).getText().toString());

        submit();
        waitUntil(() -> form.isFinishing());
        List<Map<String, Object>> rows = server.rows("126");
        String code = String.valueOf(rows.get(rows.size() - 1).get("FUJIAN"));
        assertTrue(code, server.uploads().containsKey(code));
    }
}
