/*
 * Drives the homework hand-in screen from start to finish. The first test reaches the screen
 * through the calendar, a day's plan and its MAINID. It adds a picture through the picker result
 * and a recording through the hold-to-record dialog. After submitting, it checks the server's new
 * row, the uploaded bytes in the order of the list, and the broadcast that reloads the plan screen
 * and the calendar cell. The second test fails each stage of a submission in turn: an upload reply
 * without a code, a closed port, and a commit lost while its upload is in flight. After each
 * failure it submits again and checks that only one attachment code ends up stored.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.stuBailiPage.reviewplan.PlanDelActivity;
import com.dorrevia.kehuhua.stuBailiPage.reviewplan.ReviewplanActivity;
import com.dorrevia.kehuhua.testing.Net;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.dorrevia.kehuhua.stuBailiPage.reviewplan.SelfreplanActivityTest.MAY_2024;
import static com.dorrevia.kehuhua.stuBailiPage.reviewplan.SelfreplanActivityTest.day;
import static com.dorrevia.kehuhua.stuBailiPage.reviewplan.SelfreplanActivityTest.openCalendar;
import static com.dorrevia.kehuhua.stuBailiPage.reviewplan.SelfreplanActivityTest.page;
import static com.dorrevia.kehuhua.stuBailiPage.reviewplan.SelfreplanActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ZuoZiZhuFuXiZuoYeActivityTest extends ServerTestBase {

    /**
     * Opens the toolbar's popup menu and clicks the item with the given id inside the window that
     * was just shown.
     */
    private void menu(ZuoZiZhuFuXiZuoYeActivity z, int item) {
        z.findViewById(R.id.toolbar_right_button).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static String[] names(ZuoZiZhuFuXiZuoYeActivity z) {
        RecyclerView rv = z.findViewById(R.id.wanchengzuoye_lv);
        // The RecyclerView binds view holders only while it is laid out, so without this step
        // findViewHolderForAdapterPosition returns null. Only rows that fit in the 1920-pixel
        // height are bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        String[] out = new String[rv.getAdapter().getItemCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.file_url_local)).getText().toString();
        }
        return out;
    }

    @Test
    public void homeworkWithAPictureAndARecordingIsUploadedAndThePlanScreensReload() throws Exception {
        logIn("stu01", "123456");
        ReviewplanActivity r = openCalendar(app, server.rows("17655").get(0));
        // Day 7 has no homework, so the plan screen opened from it hides homework_layout. Later,
        // the check that this layout becomes visible proves the reload happened.
        day(page(MAY_2024), 7).performClick(); // 7 May 2024: no homework yet
        Intent plan = shadowOf(r).getNextStartedActivity();
        PlanDelActivity p = Robolectric.buildActivity(PlanDelActivity.class, plan).setup().get();
        assertEquals(View.GONE, p.findViewById(R.id.homework_layout).getVisibility());
        // its write button belongs to the stuBelly build: the screen is started with the extra that button puts
        String mainId = JSON.parseObject(plan.getStringExtra("itemData")).getString("MAINID");
        ZuoZiZhuFuXiZuoYeActivity z = Robolectric.buildActivity(ZuoZiZhuFuXiZuoYeActivity.class,
                new Intent(app, ZuoZiZhuFuXiZuoYeActivity.class).putExtra("mainId", mainId)).setup().get();

        // Submitting before anything is typed or attached must give a toast, not the confirm
        // dialog.
        z.findViewById(R.id.commit_stu_zuoye).performClick();
        assertEquals("作业内容不能为空", ShadowToast.getTextOfLatestToast());

        // Without these grants the menu items would not open the picker or the recorder, and
        // getNextStartedActivityForResult would find nothing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a picture from the picker
        menu(z, R.id.add_img);
        File picture = new File(app.getCacheDir(), "page1.jpg");
        Files.write(picture.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        // The picker result hands back a file Uri, and the screen lists that file under its name,
        // page1.jpg.
        shadowOf(z).receiveResult(shadowOf(z).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // a recording: hold the button for two seconds
        menu(z, R.id.add_voice);
        Dialog rec = ShadowDialog.getLatestDialog();
        View hold = rec.findViewById(com.example.audiorecordmp3demo.R.id.button_record);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The looper is paused, so the two seconds between touch down and touch up have to be run
        // through by hand for the recorder to count the hold.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(rec.isShowing());
        String[] shown = names(z);
        assertEquals("page1.jpg", shown[0]);
        // The recording's file name is known only from the list, so its bytes are read from the
        // app's edusChatFiles folder. They are later compared with the upload.
        File voice = new File(new File(app.getFilesDir(), "edusChatFiles"), shown[1]);
        byte[] recorded = Files.readAllBytes(voice.toPath());

        ((EditText) z.findViewById(R.id.zuoyebeizhu)).setText("听写已完成");
        z.findViewById(R.id.commit_stu_zuoye).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button is clicked, the uploads and the commit reply arrive on the
        // main looper, and the screen finishes itself once the commit succeeds.
        waitUntil(z::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // Index 1 is the row this test added; the row at index 0 was already in the server's data.
        Map<String, Object> handedIn = server.rows("17910").get(1);
        assertEquals("17859002", handedIn.get("ZUOYE_ID"));
        assertEquals("听写已完成", handedIn.get("BEIZHU"));
        // FUJIAN holds the upload codes joined by commas, in the order of the list: the picture
        // first, then the recording.
        String[] codes = String.valueOf(handedIn.get("FUJIAN")).split(",");
        assertEquals(2, codes.length);
        assertArrayEquals("jpeg bytes".getBytes(StandardCharsets.UTF_8), server.uploads().get(codes[0]));
        assertArrayEquals(recorded, server.uploads().get(codes[1]));
        // the broadcast reloads the day's plan and the calendar
        waitUntil(() -> p.findViewById(R.id.homework_layout).getVisibility() == View.VISIBLE);
        assertEquals(2, ((ListView) p.findViewById(R.id.buzhizuoye_lv)).getAdapter().getCount());
        // The day-7 cell must switch to the same label that day 6 shows for its handed-in
        // homework.
        waitUntil(() -> "已完成".equals(text(day(page(MAY_2024), 7), R.id.tv_count)));
    }

    /** confirms the submission; the progress dialog it shows */
    private static Dialog submit(ZuoZiZhuFuXiZuoYeActivity z) {
        // Every failed round shows the same toast, so clearing the toasts first makes sure each
        // assertion sees this round's toast and not the one from the round before.
        ShadowToast.reset();
        z.findViewById(R.id.commit_stu_zuoye).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm click posts its work, so tasks are run one at a time until the progress
        // dialog shows. The loop stops there, before any reply is handled, which lets the caller
        // change the server address while the request is in flight.
        Dialog wait = ReflectionHelpers.getField(z, "progressDialogApply");
        while (!wait.isShowing()) ShadowLooper.getShadowMainLooper().runOneTask(); // up to the button's listener
        return wait;
    }

    @Test
    public void aFailedUploadOrCommitCanBeSubmittedAgain() throws Exception {
        logIn("stu01", "123456");
        ZuoZiZhuFuXiZuoYeActivity z = Robolectric.buildActivity(ZuoZiZhuFuXiZuoYeActivity.class,
                new Intent(app, ZuoZiZhuFuXiZuoYeActivity.class).putExtra("mainId", "17859002")).setup().get();
        // RECORD_AUDIO is not granted here, because this test attaches only a picture.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(z, R.id.add_img);
        File picture = new File(app.getCacheDir(), "page1.jpg");
        Files.write(picture.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        shadowOf(z).receiveResult(shadowOf(z).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        Net.root(app, server.root() + "qrCode_createQrCode.do?"); // the upload's reply carries no code
        // Later rounds wait on the dialog object returned by this first round.
        Dialog wait = submit(z);
        waitUntil(() -> !wait.isShowing());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // Now the upload cannot reach the server at all, and the submission must fail in the same
        // way as with a codeless reply.
        Net.root(app, Net.CLOSED);
        submit(z);
        waitUntil(() -> !wait.isShowing());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());

        Net.root(app, server.root());
        submit(z);
        Net.root(app, Net.CLOSED); // the upload is on its way: the commit fails
        waitUntil(() -> !wait.isShowing());
        Net.root(app, server.root());
        // The last round goes through. The stored row still has a single code, which shows that
        // the failed rounds left no extra attachment behind.
        submit(z);
        waitUntil(z::isFinishing);
        Map<String, Object> handedIn = server.rows("17910").get(1);
        assertEquals(1, String.valueOf(handedIn.get("FUJIAN")).split(",").length);
    }
}
