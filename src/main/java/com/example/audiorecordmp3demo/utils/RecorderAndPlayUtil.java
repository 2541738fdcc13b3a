/*
 * Records microphone audio to a timestamped file and reports level and elapsed time while it runs.
 * startRecording creates the folder and file, configures and starts a MediaRecorder, then posts
 * updateTask. updateTask re-posts itself every 100 ms on the main looper while recording is true.
 * stopRecording clears that flag, stops and releases the recorder, deletes the file when cancelled
 * or unusable, and calls onStop. Setup failures end in fail and onError.
 */
package com.example.audiorecordmp3demo.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音工具(android.media.MediaRecorder, AAC 编码的 .m4a 文件)。
 * 文件存在本应用文件目录下的 dir 子目录里(可经 FileProvider 打开、上传)。
 * 录音中每 100ms 在主线程回调 onUpdate(分贝, 已录毫秒); stopRecording 后回调 onStop; 出错回调 onError。
 */
public class RecorderAndPlayUtil {

    private static final String TAG = "RecorderAndPlayUtil";
    private static final long UPDATE_INTERVAL = 100;

    public interface OnAudioStatusUpdateListener {
        /**
         * @param db   当前音量(分贝, 0 起)
         * @param time 已录时长(毫秒)
         */
        void onUpdate(int db, long time);

        /**
         * @param time         录音时长(毫秒)
         * @param filePath     文件路径(取消时文件已删除)
         * @param recordNormal true 为正常结束, false 为取消
         */
        void onStop(long time, String filePath, boolean recordNormal);

        void onError();
    }

    private final File folder;
    private MediaRecorder mediaRecorder;
    private String filePath;
    private long startTime;
    private boolean recording;
    private OnAudioStatusUpdateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * recording is checked again after the callback because the listener may call stopRecording
     * from onUpdate. removeCallbacks there cannot cancel the repost this running task is about to
     * make.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (listener != null) {
                listener.onUpdate(currentDb(), SystemClock.elapsedRealtime() - startTime);
            }
            if (recording) {
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public RecorderAndPlayUtil(Context context, String dir) {
        // A null dir stores files directly in the app's files directory.
        folder = new File(context.getFilesDir(), dir == null ? "" : dir);
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    /** 开始录音; 已在录音时不做任何事 */
    public void startRecording() {
        if (recording) {
            return;
        }
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "startRecording: 无法创建目录 " + folder);
            fail();
            return;
        }
        // Millisecond resolution gives recordings started within the same second distinct names.
        filePath = new File(folder, "REC_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT)
                .format(new Date()) + ".m4a").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and its
            // settings, then output file, then prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncodingBitRate(96000);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecording: " + e);
            releaseRecorder();
            // Both the recorder and any file it created are discarded, and recording stays false,
            // so startRecording can be tried again.
            new File(filePath).delete();
            fail();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        recording = true;
        handler.postDelayed(updateTask, UPDATE_INTERVAL);
    }

    /**
     * 停止录音。recordNormal 为 false 时(取消)删除文件。未在录音时不做任何事。
     */
    public void stopRecording(boolean recordNormal) {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(updateTask);
        long time = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时 MediaRecorder 没有写出有效数据
            Log.e(TAG, "stopRecording: " + e);
            stopped = false;
        }
        releaseRecorder();
        if (!recordNormal || !stopped) {
            new File(filePath).delete();
        }
        if (listener != null) {
            // Example: a cancelled 5 s take reports (5000, path, false) with the file already
            // deleted. A failed stop reports time 0 and false.
            listener.onStop(stopped ? time : 0, filePath, recordNormal && stopped);
        }
    }

    private int currentDb() {
        if (mediaRecorder == null) {
            return 0;
        }
        int amplitude;
        try {
            amplitude = mediaRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
        // Converts the peak since the last call to decibels relative to 1. Amplitude 1000 gives
        // 60, and the maximum 32767 gives 90.
        return amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "releaseRecorder: " + e);
            }
            // Nulling the field makes currentDb return 0 and makes a second release do nothing.
            mediaRecorder = null;
        }
    }

    private void fail() {
        recording = false;
        if (listener != null) {
            listener.onError();
        }
    }
}
