/*
 * Tests OperateDataActivity2, the add and edit form described by an itemSet JSON, against the
 * server's course and rating tables. open builds the form and waits for its fields, and row finds
 * a field row by its label after forcing a layout. A picker is built from the intent its row
 * started and is driven until it finishes; returnToForm then destroys it and hands its result back
 * to the form. submit taps the toolbar text and confirms the question. Each test then checks the
 * rows stored on the server. form, rv and picker are shared state set by open and openPicker, so
 * returnToForm works only after an openPicker call.
 */
package com.dorrevia.kehuhua.adcustom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.wechatPicture.SelectPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add/edit form against the stand-in server: "新增课程"/"编辑" (table 126, page 5911), "评价" (17377, 8613). */
public class OperateDataActivity2Test extends ServerTestBase {

    /** the list's add button and a row's edit and relation buttons, as ListFragmentHps/ListAdapter2Hps hand them over */
    private static final String ADD_COURSE = "{\"buttonName\":\"新增课程\",\"buttonType\":0,\"tableIdList\":\"126\","
            + "\"pageIdList\":\"5910\",\"tableId\":\"126\",\"startTurnPage\":\"5911\"}";
    /**
     * Type 12 with dataId 126005 opens that course with its current values, for editing.
     */
    private static final String EDIT_COURSE = "{\"buttonId\":6001,\"buttonName\":\"编辑\",\"buttonType\":12,\"tableId\":\"126\","
            + "\"startTurnPage\":\"5911\",\"dataId\":\"126005\",\"tableIdList\":\"126\",\"pageIdList\":\"5910\"}";
    /**
     * Rating course 126005: the saved row is linked to it through KECHENG_ID.
     */
    private static final String RATE_COURSE = "{\"buttonId\":6003,\"buttonName\":\"评价\",\"buttonType\":18,\"tableId\":\"17377\","
            + "\"startTurnPage\":\"8613\",\"dataId\":\"126005\",\"tableIdList\":\"126\",\"pageIdList\":\"5910\"}";
    /** "新增评价" of the menu list "我的评价": it names no course, which the server requires */
    private static final String ADD_RATING = "{\"buttonId\":6100,\"buttonName\":\"新增评价\",\"buttonType\":0,\"tableId\":\"17377\","
            + "\"startTurnPage\":\"8613\",\"tableIdList\":\"17377\",\"pageIdList\":\"8614\"}";

    /**
     * The form under test; each open call replaces it and rv.
     */
    private OperateDataActivity2 form;
    private RecyclerView rv;
    /**
     * Controller of the latest picker, kept so returnToForm can take it through pause, stop and
     * destroy.
     */
    private ActivityController<?> picker;

    @Before
    public void logInStudent() throws Exception {
        logIn("stu01", "123456");
    }

    /**
     * The fields come from the server, so open waits for at least one row.
     */
    private void open(String itemSet) throws Exception {
        Intent intent = new Intent(app, OperateDataActivity2.class).putExtra("itemSet", itemSet);
        form = Robolectric.buildActivity(OperateDataActivity2.class, intent).setup().get();
        rv = form.findViewById(R.id.lv);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
    }

    /**
     * 4000 px is tall enough to lay out every field as a child, and row() searches only laid-out
     * children.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private View row(String label) {
        return row(rv, label);
    }

    /** the form row whose label is the field name */
    static View row(RecyclerView rv, String label) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (label.equals(((TextView) child.findViewById(R.id.add_item_name)).getText().toString())) {
                return child;
            }
        }
        // Fails the test, naming the missing label.
        throw new AssertionError("no row " + label);
    }

    private String shown(String label, int view) {
        return ((TextView) row(label).findViewById(view)).getText().toString();
    }

    private void submit() {
        submit(form);
    }

    /**
     * Static so ListActivity_SingChildTest can submit its form too. Idling runs the work the
     * confirm button posted, such as a validation toast, before returning.
     */
    static void submit(Activity form) {
        form.findViewById(R.id.toolbar_right_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** opens the picker the row starts and hands its result back to the form */
    private <T extends Activity> T openPicker(String label, Class<T> type) {
        row(label).findViewById(R.id.list_item_right_layout).performClick();
        // The row starts the picker for a result; the started intent is reused to match that
        // result later.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        picker = Robolectric.buildActivity(type, started).setup();
        return type.cast(picker.get());
    }

    /** the picker has finished: it goes away (as the system destroys it) and its result reaches the form */
    private void returnToForm() {
        ShadowActivity shadow = shadowOf(picker.get());
        // The picker must already have finished with result code 1122.
        assertEquals(1122, shadow.getResultCode());
        // The picker is destroyed before its result is delivered, the order the system follows.
        picker.pause().stop().destroy();
        // receiveResult pairs the result with the request started by that intent.
        shadowOf(form).receiveResult(picker.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** ticks the named rows of the list picker (page 8010 teachers, 8011 students) and confirms */
    private void pick(String label, int rows, String... names) throws Exception {
        // The picker's list loads its pages from the server.
        RecyclerView list = openPicker(label, MultiValueItemActivity.class).findViewById(R.id.lv_multi_value_item2);
        waitUntil(() -> {
            layout(list);
            return list.getAdapter().getItemCount() == rows + 1; // rows and the footer
        });
        for (String name : names) {
            layout(list);
            // Every visible row whose text matches is ticked; a name not shown is skipped without
            // failing.
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                TextView text = child.findViewById(R.id.multi_item_text);
                if (text != null && name.equals(text.getText().toString())) {
                    ((CheckBox) child.findViewById(R.id.multi_item_cb)).performClick();
                }
            }
        }
        // Confirming makes the picker finish with its result.
        picker.get().findViewById(R.id.toolbar_right_text).performClick();
        returnToForm();
    }

    @Test
    public void addsCourseWithPickedTeacherInstitutionAndRuleNumber() throws Exception {
        open(ADD_COURSE);
        int before = server.rows("126").size();
        ((EditText) row("课程名称").findViewById(R.id.add_edit_text)).setText("数学 一对一");
        pick("授课教师", 21, "王老师");
        assertEquals("王老师", shown("授课教师", R.id.add_general));
        // the rule field (tmpFieldId 1494) is filled by add_interfaceAjaxGetMaxRule.do
        waitUntil(() -> !shown("课程编号", R.id.add_edit_text).isEmpty());
        // jsWhereStr "{fieldId :1496}==47": attendance is 46 on a new course, so the field is hidden
        assertEquals(View.GONE, row("与章节同步").findViewById(R.id.add_spinner).getVisibility());

        // institution: tree picker on page 74, expand the root and pick its last child
        TreeViewActivity tree = openPicker("所属机构", TreeViewActivity.class);
        ListView nodes = tree.findViewById(R.id.lv_tree);
        waitUntil(() -> nodes.getAdapter().getCount() > 0);
        nodes.performItemClick(null, 0, 0);
        nodes.performItemClick(null, nodes.getAdapter().getCount() - 1, 0);
        tree.findViewById(R.id.toolbar_right_text).performClick();
        returnToForm();

        submit();
        waitUntil(() -> form.isFinishing());
        List<Map<String, Object>> rows = server.rows("126");
        assertEquals(before + 1, rows.size());
        Map<String, Object> added = rows.get(rows.size() - 1);
        assertEquals("数学 一对一", added.get("KECHENGMINGCHENG"));
        // Names are stored as ids: 王老师 as 17798001, and the tree's last child as 30003.
        assertEquals("17798001", added.get("JIAOSHI_ID"));
        assertEquals("30003", added.get("JIGOU_ID"));
        // A new course gets attendance 46, which is why the synced row was hidden.
        assertEquals("46", added.get("KQ_STATE"));
        assertNull(added.get("LESSONPLAN"));
        assertTrue(!String.valueOf(added.get("KECHENGBIANHAO")).isEmpty());
    }

    @Test
    public void editsCourseWithDatesATeacherFromThePickersSecondPageAndMoreStudents() throws Exception {
        // Counted before opening, because an edit must leave the number of rows unchanged.
        int before = server.rows("126").size();
        open(EDIT_COURSE);
        assertEquals("托福阅读", shown("课程名称", R.id.add_edit_text));
        assertEquals("刘老师", shown("授课教师", R.id.add_general));
        assertEquals("李小红", shown("同上学员", R.id.add_general));
        assertEquals(View.VISIBLE, row("与章节同步").findViewById(R.id.add_spinner).getVisibility()); // attendance 47
        ((EditText) row("课程名称").findViewById(R.id.add_edit_text)).setText("托福听力");

        // DateDialog by dateType: "yyyy-MM-dd" shows the date, "HH:mm" the time
        row("上课日期").findViewById(R.id.list_item_right_layout).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.date_dialog_date)).updateDate(2025, 2, 8);
        date.findViewById(R.id.date_dialog_sure).performClick();
        row("开始时间").findViewById(R.id.list_item_right_layout).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // "HH:mm" hides the date part of the dialog.
        assertEquals(View.GONE, time.findViewById(R.id.date_dialog_date).getVisibility());
        ((TimePicker) time.findViewById(R.id.date_dialog_time)).setHour(15);
        ((TimePicker) time.findViewById(R.id.date_dialog_time)).setMinute(30);
        time.findViewById(R.id.date_dialog_sure).performClick();
        assertEquals("2025-03-08", shown("上课日期", R.id.add_general));

        pick("授课教师", 21, "施老师"); // the 21st teacher comes with the second page
        pick("同上学员", 4, "孙小丽"); // multi choice: 李小红 stays ticked
        assertEquals("李小红,孙小丽", shown("同上学员", R.id.add_general));

        submit();
        waitUntil(() -> form.isFinishing());
        // The first broadcast sent is the CRUD action that lists reload on.
        assertEquals("com.dorrevia.kehuhua.fragments.CRUD", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(before, server.rows("126").size());
        Map<String, Object> edited = server.rows("126").stream().filter(r -> "126005".equals(r.get("LMF_ID"))).findFirst().get();
        assertEquals("托福听力", edited.get("KECHENGMINGCHENG"));
        assertEquals("2025-03-08", edited.get("DATE"));
        assertEquals("15:30", edited.get("KAISHISHIJIAN"));
        // 施老师 is stored as 17798021, the id of the 21st teacher.
        assertEquals("17798021", edited.get("JIAOSHI_ID"));
        // Student ids are joined with commas, in the order shown.
        assertEquals("17799002,17799004", edited.get("TONGXUE"));
    }

    @Test
    public void ratesACourseWithDictionaryChoices() throws Exception {
        open(RATE_COURSE);
        int before = server.rows("17377").size();
        // multi choice dictionary: tick 条理清晰 and 答疑认真
        row("评价标签").findViewById(R.id.add_spinner).performClick();
        AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 1 and 3 are 条理清晰 and 答疑认真; their dictionary ids 1940 and 1942 are saved.
        shadowOf(tags).clickOnItem(1);
        shadowOf(tags).clickOnItem(3);
        tags.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissed dialog write the chosen names into the row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("条理清晰,答疑认真", shown("评价标签", R.id.add_spinner));
        // single choice dictionary: 四星 instead of the default 五星
        row("总体评价").findViewById(R.id.add_spinner).performClick();
        // Item 3 is 四星, saved as 503.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        assertEquals("四星", shown("总体评价", R.id.add_spinner));
        ((EditText) row("评价内容").findViewById(R.id.add_edit_text)).setText("讲得清楚");

        submit();
        waitUntil(() -> form.isFinishing());
        List<Map<String, Object>> rows = server.rows("17377");
        assertEquals(before + 1, rows.size());
        Map<String, Object> added = rows.get(rows.size() - 1);
        assertEquals("126005", added.get("KECHENG_ID"));
        assertEquals("503", added.get("ZONGHEPINGJIA"));
        assertEquals("1940,1942", added.get("BIAOQIAN"));
        assertEquals("讲得清楚", added.get("PINGJIANEIRONG"));
    }

    @Test
    public void refusedSubmitKeepsTheForm() throws Exception {
        open(ADD_COURSE);
        int courses = server.rows("126").size();
        submit();
        // An empty 课程名称 is refused before any request is made, so the toast is already shown and
        // no wait is needed.
        assertEquals("请填写课程名称", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(courses, server.rows("126").size());

        // the server answers "0" to a rating that names no course
        open(ADD_RATING);
        int ratings = server.rows("17377").size();
        submit();
        // The server's refusal comes back asynchronously: the toast shows, the progress dialog
        // closes, and the form stays open.
        waitUntil(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.dialog.isShowing());
        assertFalse(form.isFinishing());
        assertEquals(ratings, server.rows("17377").size());
    }

    @Test
    public void attachedFileIsUploadedAndStoredWithTheCourse() throws Exception {
        open(ADD_COURSE);
        // The storage permission is granted so the file picker can go on without asking.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((EditText) row("课程名称").findViewById(R.id.add_edit_text)).setText("附件课");
        pick("授课教师", 21, "王老师");
        row("课程附件").findViewById(R.id.image_upload).performClick();
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectPictureActivity files = Robolectric.buildActivity(SelectPictureActivity.class, started).setup().get();

        // A temporary file, returned to the picker as the document chooser's result through its
        // file Uri.
        File file = File.createTempFile("plan", ".txt");
        Files.write(file.toPath(), "lesson plan".getBytes("UTF-8"));
        files.findViewById(R.id.pick_doc).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(files).getNextStartedActivityForResult();
        assertNotNull(chooser);
        shadowOf(files).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        files.findViewById(R.id.toolbar_right_button).performClick();
        // Confirming the upload sends the file; the picker finishes once that is done.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload_yes).performClick();
        waitUntil(files::isFinishing);
        assertEquals(101, shadowOf(files).getResultCode());
        // This picker returns 101, not 1122, so its result is handed to the form here.
        shadowOf(form).receiveResult(started, 101, shadowOf(files).getResultIntent());
        assertEquals("已选1个文件", shown("课程附件", R.id.pic_number));

        submit();
        waitUntil(() -> form.isFinishing());
        List<Map<String, Object>> rows = server.rows("126");
        String code = String.valueOf(rows.get(rows.size() - 1).get("FUJIAN"));
        // FUJIAN holds the code the upload returned, and the server keeps the file under it; the
        // code is also the failure message.
        assertTrue(code, server.uploads().containsKey(code));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void textRowsKeepTheirValuesWhenBoundAgainAndNumberAndMemoRowsGetAKeyboard() throws Exception {
        open(EDIT_COURSE);
        // Masking with TYPE_MASK_CLASS compares only the input class: a number keyboard for 课时 and
        // a text keyboard for 备注.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) row("课时").findViewById(R.id.add_edit_text)).getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) row("备注").findViewById(R.id.add_edit_text)).getInputType() & InputType.TYPE_MASK_CLASS);

        List<Map<String, Object>> fields = ((BaseQuickAdapter<Map<String, Object>, ?>) rv.getAdapter()).getData();
        // Takes every field's true_defaultShowVal before the rows are bound again.
        List<Object> values = fields.stream().map(f -> f.get("true_defaultShowVal")).collect(Collectors.toList());
        rv.getAdapter().notifyDataSetChanged(); // every row is bound again, in views other rows had
        layout(rv);
        // Each field keeps its value, so a reused text box does not write one row's text into
        // another field.
        assertEquals(values, fields.stream().map(f -> f.get("true_defaultShowVal")).collect(Collectors.toList()));
    }
}
