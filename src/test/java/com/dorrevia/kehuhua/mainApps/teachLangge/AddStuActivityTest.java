/*
 * Tests the add-student form. open() logs in and builds the form. pick() drives any picker the
 * form starts for a result. It checks the picker's class and waits for its loading dialog, lets
 * the test act in it, then hands the result back. rows() lays out a single-select list, and
 * treeTap() clicks a row in a tree picker. The first test fills every field through dialogs and
 * pickers, then checks tables 26, 35, 36 and 245. The second checks the order of the validation
 * messages, the duplicate-phone error, and the effect of choosing another institution.
 */
package com.dorrevia.kehuhua.mainApps.teachLangge;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.TreeViewActivity;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddStuActivityTest extends ServerTestBase {

    private AddStuActivity form;

    private void open() throws Exception {
        logIn("stu01", "123456");
        form = Robolectric.buildActivity(AddStuActivity.class).setup().get();
    }

    private void tap(int id) {
        form.findViewById(id).performClick();
    }

    private void chooseInDialog(int id, int item) {
        tap(id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** opens the picker the field starts, lets {@code choose} act in it, and hands its result back */
    private <T extends BaseActivity> void pick(Class<T> cls, int field, ThrowingConsumer<T> choose) throws Exception {
        tap(field);
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // The class check makes a field that opens the wrong picker fail here, before any choice
        // is made.
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(cls, request.intent).setup().get();
        // Pickers load their list behind the dialog of BaseActivity; acting before it closes would
        // find no rows.
        waitUntil(() -> !picker.dialog.isShowing());
        choose.accept(picker);
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Lets the lambdas passed to pick() throw checked exceptions, such as those from waitUntil.
     */
    interface ThrowingConsumer<T> {
        void accept(T t) throws Exception;
    }

    /**
     * The list is measured again on each call, so child views reflect any new data, such as
     * results of a search.
     */
    private static RecyclerView rows(SingleSelActivity a) {
        RecyclerView rv = a.findViewById(R.id.lv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static void treeTap(TreeViewActivity a, int pos) {
        ListView lv = a.findViewById(R.id.lv_tree);
        // getView with a null convertView builds a fresh row view, and the position serves as both
        // position and id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    private void submit() {
        tap(R.id.toolbar_right_text);
    }

    /** the rows tapped after 总部 opens: 2 is 上海分部; 1 opens 北京分部, whose 海淀校区 is then row 2 */
    private void pickInstitution(int... rows) throws Exception {
        // Tree rows shift as nodes open, so the numbers passed in count rows after 总部 has opened.
        pick(TreeViewActivity.class, R.id.xueyaunjigou, a -> {
            treeTap(a, 0);       // 总部 opens
            for (int row : rows) treeTap(a, row);
            // The toolbar text confirms the tree choice and sets the picker's result.
            a.findViewById(R.id.toolbar_right_text).performClick();
        });
    }

    @Test
    public void aStudentFilledThroughEveryPickerIsAddedOnTheServer() throws Exception {
        open();
        ((EditText) form.findViewById(R.id.xueyaunxingming)).setText("王小五");
        chooseInDialog(R.id.laiyuanqudaoyiji, 1); // 网络 = 16
        pick(SingleSelActivity.class, R.id.laiyuanqudaoerji, a -> {
            assertEquals(2, rows(a).getChildCount());
            // The query EditText is reached by position: child 1 of the search view's first child.
            ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(R.id.search_view)).getChildAt(0);
            EditText query = (EditText) bar.getChildAt(1);
            query.setText("社交");
            // The search action starts a new query, so the test waits for the dialog to close and
            // for exactly one matching row.
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitUntil(() -> !a.dialog.isShowing() && rows(a).getChildCount() == 1);
            rows(a).getChildAt(0).performClick();
        });
        pick(SingleSelActivity.class, R.id.laiyuanqudaosanji, a -> rows(a).getChildAt(0).performClick());
        pickInstitution(2);
        pick(SingleSelActivity.class, R.id.jihuixiaoqu, a -> rows(a).getChildAt(0).performClick());
        pick(SingleSelActivity.class, R.id.xiaoshou, a -> rows(a).getChildAt(0).performClick());
        pick(TreeViewActivity.class, R.id.jihuichanpinleixing, a -> {
            treeTap(a, 0);       // 出国考试 opens
            treeTap(a, 1);       // 雅思
            treeTap(a, 2);       // 托福
            a.findViewById(R.id.toolbar_right_text).performClick();
        });
        chooseInDialog(R.id.xueyaunleixing, 2); // 线索学员 = 6
        // Both chosen products show joined by a comma, and both are saved as separate rows in
        // table 245.
        assertEquals("雅思,托福", ((TextView) form.findViewById(R.id.jihuichanpinleixing)).getText().toString());
        ((EditText) form.findViewById(R.id.xueyaunshoujihao)).setText("13700137000");
        // Advances the main looper clock by 800 ms, so work posted with a delay after typing the
        // phone runs before submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        submit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stu = server.rows("26").get(3);
        assertEquals("王小五 13700137000 16 25002 178003 6 1001 2003", stu.get("STU_NAME") + " " + stu.get("STU_PHONE")
                + " " + stu.get("LAIYUAN1") + " " + stu.get("LAIYUAN2") + " " + stu.get("LAIYUAN3") + " "
                + stu.get("XUEYUANLEIXING") + " " + stu.get("CAIDANREN") + " " + stu.get("XIAOSHOU"));
        Object id = stu.get("LMF_ID");
        // Institution and campus are stored in their own tables, 35 and 36, keyed by the new
        // student's LMF_ID.
        assertTrue(server.rows("35").stream().anyMatch(r -> id.equals(r.get("STU_ID")) && "30003".equals(r.get("JIGOU_ID"))));
        assertTrue(server.rows("36").stream().anyMatch(r -> id.equals(r.get("STU_ID")) && "31003".equals(r.get("XIAOQU_ID"))));
        assertEquals("32002 32003", server.rows("245").stream().filter(r -> id.equals(r.get("STU_ID")))
                .map(r -> (String) r.get("CHANPIN_ID")).reduce((a, b) -> a + " " + b).get());
    }

    /** another institution clears the campus and sales chosen under the first and checks the phone again */
    @Test
    public void missingFieldsAndAKnownPhoneStopTheSubmitUntilAnotherInstitution() throws Exception {
        open();
        tap(R.id.xueyaunshoujihao);
        // Tapping the phone field before any institution gives a message dialog instead.
        assertEquals("先选择学员机构才能填写手机号",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Checks run in order: the name first, then the institution.
        submit();
        assertEquals("请填写学员姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.xueyaunxingming)).setText("王小五");
        submit();
        assertEquals("请选择学员机构", ShadowToast.getTextOfLatestToast());

        pickInstitution(2);   // 13900139003 is already a student there
        pick(SingleSelActivity.class, R.id.jihuixiaoqu, a -> rows(a).getChildAt(0).performClick());
        pick(SingleSelActivity.class, R.id.xiaoshou, a -> rows(a).getChildAt(0).performClick());
        EditText phone = form.findViewById(R.id.xueyaunshoujihao);
        phone.setText("13900139003");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The duplicate-phone error is set asynchronously after the server check, so the test
        // polls for it.
        waitUntil(() -> phone.getError() != null);
        assertEquals("该手机号码系统已存在，请输入新号码", phone.getError().toString());
        chooseInDialog(R.id.laiyuanqudaoyiji, 1);
        pick(SingleSelActivity.class, R.id.laiyuanqudaoerji, a -> rows(a).getChildAt(0).performClick());
        pick(SingleSelActivity.class, R.id.laiyuanqudaosanji, a -> rows(a).getChildAt(0).performClick());
        submit();
        // The known phone blocks the submit even with the other fields filled, and table 26 keeps
        // its three rows.
        assertEquals("请重新填写手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.rows("26").size());

        pickInstitution(1, 2);   // 海淀校区, where the phone is new
        // Choosing the new institution clears the phone error without retyping the number.
        waitUntil(() -> phone.getError() == null);
        submit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
        Map<String, Object> stu = server.rows("26").get(3);
        // stringNotNull turns an absent XIAOSHOU into "", so the expected string ends in a space.
        assertEquals("13900139003 ", stu.get("STU_PHONE") + " " + Utils.stringNotNull(stu.get("XIAOSHOU"), ""));
    }
}
