/*
 * Drives the file picking and upload screen through its views. pickAndUpload grants storage and
 * starts the screen with fieldRole and position. It then returns a temp text file as the picker's
 * result and presses the toolbar button, then the dialog's confirm button. One test stops the
 * server first to force a failed upload. The other destroys the activity while the upload runs and
 * then lets the late reply be delivered.
 */
package com.dorrevia.kehuhua.wechatPicture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectPictureActivityTest extends ServerTestBase {

    /** a file picked on the screen, then 上传 and 确定 pressed */
    private ActivityController<SelectPictureActivity> pickAndUpload() throws Exception {
        // Granted before the build, so the screen does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, SelectPictureActivity.class).putExtra("fieldRole", "19").putExtra("position", "3");
        ActivityController<SelectPictureActivity> controller = Robolectric.buildActivity(SelectPictureActivity.class, intent).setup();
        SelectPictureActivity files = controller.get();
        File file = File.createTempFile("plan", ".txt");
        Files.write(file.toPath(), "lesson plan".getBytes("UTF-8"));
        files.findViewById(R.id.pick_doc).performClick();
        // The picker started by pick_doc is answered with RESULT_OK and a file Uri of the temp
        // file, the way a document chooser returns one.
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        files.findViewById(R.id.toolbar_right_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload_yes).performClick();
        return controller;
    }

    @Test
    public void aFailedUploadIsToldAndEndsTheScreenWithoutAResult() throws Exception {
        logIn("stu01", "123456");
        // With the server stopped before the upload, the request fails, and the screen must finish
        // with RESULT_CANCELED and no result data.
        server.stop();
        SelectPictureActivity files = pickAndUpload().get();
        waitUntil(files::isFinishing);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(files).getResultCode());
    }

    @Test
    public void anUploadThatEndsAfterTheScreenClosedIsDropped() throws Exception {
        logIn("stu01", "123456");
        int stored = server.uploads().size();
        pickAndUpload().pause().stop().destroy();
        // Waits until the server has stored a new upload and OkHttp's dispatcher has no running
        // calls, so the reply has been posted before the main looper is idled.
        waitUntil(() -> server.uploads().size() > stored
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // the reply and progress reach the detached fragment
    }
}
