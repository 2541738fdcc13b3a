/*
 * Screen with no layout of its own that hands video recording to the system camera and reports the
 * file back to its caller. onCreate starts the capture only on a fresh start. The file path is
 * kept in a field and in saved state, so onActivityResult can check the file even after the
 * activity is recreated. Each exit calls setResult then finish: RESULT_VIDEO with the path, or
 * RESULT_CANCELED through cancel.
 */
package com.dorrevia.kehuhua.zxing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.dorrevia.kehuhua.adcustom.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录视频: 用系统相机(MediaStore.ACTION_VIDEO_CAPTURE)录到本应用的一个文件里,
 * 录好后以结果码 144 返回, extra "pathVideo" 为视频文件路径; 取消或失败时返回 RESULT_CANCELED。
 */
public class LuShiPinActivity extends AppCompatActivity {

    private static final String TAG = "LuShiPinActivity";
    /** 录好视频时的结果码 */
    public static final int RESULT_VIDEO = 144;
    public static final String EXTRA_PATH_VIDEO = "pathVideo";
    private static final int REQUEST_VIDEO_CAPTURE = 1;
    /** 最长录制秒数 */
    private static final int MAX_SECONDS = 60;
    private static final String STATE_PATH = "videoPath";

    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 相机返回前本界面被回收过: 接着等结果
            videoPath = savedInstanceState.getString(STATE_PATH);
            return;
        }
        startCapture();
    }

    private void startCapture() {
        // 本应用的文件目录(file_paths.xml 的 files-path), 相机应用经 FileProvider 写入
        File dir = new File(getFilesDir(), Environment.DIRECTORY_MOVIES);
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(this, "无法创建视频文件", Toast.LENGTH_SHORT).show();
            cancel();
            return;
        }
        // Locale.ROOT keeps the timestamp digits ASCII whatever the device locale.
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()) + ".mp4";
        File file = new File(dir, name);
        videoPath = file.getAbsolutePath();
        // The FileProvider authority comes from a string resource. The camera app writes through
        // this content URI, using the write permission granted by the flags below.
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.stu_provider), file);

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        // Quality 1 asks the camera for high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startCapture: 没有可录像的应用 " + e);
            Toast.makeText(this, "没有可用的相机应用", Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the path while the camera is in front, so onCreate can read it back if this
        // activity is recreated.
        outState.putString(STATE_PATH, videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO_CAPTURE) {
            return;
        }
        File file = videoPath == null ? null : new File(videoPath);
        // RESULT_OK alone is not enough: the file must also exist and be non-empty before the path
        // is returned.
        if (resultCode == RESULT_OK && file != null && file.isFile() && file.length() > 0) {
            Intent result = new Intent();
            result.putExtra(EXTRA_PATH_VIDEO, videoPath);
            setResult(RESULT_VIDEO, result);
            finish();
        } else {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "未录到视频", Toast.LENGTH_SHORT).show();
            }
            cancel();
        }
    }

    /** 删除空文件并以 RESULT_CANCELED 结束 */
    private void cancel() {
        // Only a zero-length file is removed; a non-empty file is left in place.
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.isFile() && file.length() == 0) {
                file.delete();
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
