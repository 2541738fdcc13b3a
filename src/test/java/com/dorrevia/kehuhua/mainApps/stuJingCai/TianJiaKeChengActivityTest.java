/*
 * Tests the add-course form. tap() clicks a view and drains the main looper, and chooseInDialog()
 * picks an item in the latest list dialog. pickRow() takes the picker activity the form started
 * for a result and builds it from that intent. It lays out the picker's list and collects the row
 * names, then clicks a row and hands the picker's result code and intent back to the form. The
 * tests submit a full course and check tables 99 and 212, check the order of the validation
 * toasts, and reuse SingleSelActivityTest's check for failed loads.
 */
package com.dorrevia.kehuhua.mainApps.stuJingCai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.Net;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dorrevia.kehuhua.mainApps.teachLangge.SingleSelActivityTest.LESSONS;
import static com.dorrevia.kehuhua.mainApps.teachLangge.SingleSelActivityTest.failedLoadsAreAskedForAgain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TianJiaKeChengActivityTest extends ServerTestBase {

    private TianJiaKeChengActivity form;

    private void tap(int id) {
        form.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseInDialog(int id, int item) {
        tap(id);
        // clickOnItem acts on the dialog's item list, as a user tapping the row would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** taps the row of the picker the form started and hands the picker's result back */
    private List<String> pickRow(int field, int row) throws Exception {
        tap(field);
        // This is null if the tap started no picker for a result, for example when the form
        // refuses with a toast.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        SelectClassActivity picker = Robolectric.buildActivity(SelectClassActivity.class, request.intent).setup().get();
        RecyclerView rv = picker.findViewById(R.id.lv);
        // The adapter is set only once the picker's data has loaded, so rows cannot be read before
        // then.
        waitUntil(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // A full 1080×1920 layout creates the row views, which getChildAt reads below.
        rv.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        // row indexes the child views, which start at the top of the list.
        rv.getChildAt(row).performClick();
        // The picker sets its result when a row is clicked; passing it to the form fills the
        // field.
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return names;
    }

    @Test
    public void aCourseWithItsSubjectIsAddedOnTheServer() throws Exception {
        logIn("stu01", "123456");
        form = Robolectric.buildActivity(TianJiaKeChengActivity.class).setup().get();
        chooseInDialog(R.id.kechengleixingxuanze, 0); // 专属课 = 365
        // The course picker lists two courses, and row 1 chooses the second.
        assertEquals("[雅思专属一对一, 托福专属一对一]", pickRow(R.id.kechengxuanze, 1).toString());
        assertEquals(4, pickRow(R.id.xuanzekemu, 0).size()); // 听力
        tap(R.id.riqixuanze);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) date.findViewById(R.id.select_date_picker)).updateDate(2025, 2, 14);
        date.findViewById(R.id.select_date_sure).performClick();
        chooseInDialog(R.id.shijianxuanze, 2); // 17:30 - 20:30
        ((EditText) form.findViewById(R.id.jiakebeizhu)).setText("带教材");
        assertEquals("托福专属一对一 听力 2025-03-14", ((TextView) form.findViewById(R.id.kechengxuanzetext)).getText()
                + " " + ((TextView) form.findViewById(R.id.xuanzekemutext)).getText()
                + " " + ((TextView) form.findViewById(R.id.riqixuanzetext)).getText());

        tap(R.id.bt_add_to_sure);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(form::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> course = server.rows("99").get(0);
        // The one chosen day is stored as both start and end date, and the chosen slot gives the
        // two times.
        assertEquals("1001 365 78002 2025-03-14 2025-03-14 17:30 20:30 带教材", String.join(" ",
                (String) course.get("STU_ID"), (String) course.get("KECHENGLEIXING"), (String) course.get("KECHENG_ID"),
                (String) course.get("KAISHIRIQI"), (String) course.get("JIESHURIQI"), (String) course.get("KAISHISHIJIAN"),
                (String) course.get("JIESHUSHIJIAN"), (String) course.get("BEIZHU")));
        Map<String, Object> subject = server.rows("212").get(0);
        // The subject row refers to the new course through its LMF_ID and stores subject 56001.
        assertEquals(course.get("LMF_ID") + " 56001", subject.get("BAOMING_ID") + " " + subject.get("KEMU_ID"));
    }

    @Test
    public void anEmptyRequiredFieldStopsTheSubmit() throws Exception {
        logIn("stu01", "123456");
        form = Robolectric.buildActivity(TianJiaKeChengActivity.class).setup().get();
        tap(R.id.bt_add_to_sure);
        // With nothing filled in, the first toast is about the course type.
        assertEquals("课程类型！", ShadowToast.getTextOfLatestToast());
        tap(R.id.kechengxuanze);
        // Tapping the course field before a type is chosen gives a toast instead of opening the
        // picker.
        assertEquals("请重新选择课程类型！", ShadowToast.getTextOfLatestToast());
        chooseInDialog(R.id.kechengleixingxuanze, 1);
        tap(R.id.bt_add_to_sure);
        // Once a type is chosen, the next check to fail is the missing course.
        assertEquals("请祖选择课程！", ShadowToast.getTextOfLatestToast());
        // None of the refused submits wrote a course row.
        assertEquals(0, server.rows("99").size());
    }

    /** the course picker over the 25 lessons */
    @Test
    public void aPickerWhoseFirstLoadAndNextPageFailAsksForThemAgain() throws Exception {
        logIn("stu01", "123456");
        // Net.CLOSED is set before the picker is built, so its first load runs against it. The
        // working root is passed to the shared check as an argument.
        Net.root(app, Net.CLOSED);
        failedLoadsAreAskedForAgain(Robolectric.buildActivity(SelectClassActivity.class,
                new Intent().putExtra("selectParameter", LESSONS)).setup().get(), server.root());
    }
}
