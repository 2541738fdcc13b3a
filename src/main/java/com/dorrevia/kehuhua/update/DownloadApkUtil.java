/*
 * Downloads a file over HTTP on its own background thread and streams the body into the target
 * file. The download uses a copy of the application's OkHttp client that follows redirects.
 * download starts the thread, doDownload does the request and the writing, and postProgress
 * forwards percentages to the main thread. Success or failure is reported on the download thread,
 * and a failed run deletes whatever file is at the target. Percentages are sent only when the
 * server states a length, each distinct value once, and 100 only after the file is closed and its
 * size checked.
 */
package com.dorrevia.kehuhua.update;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorrevia.kehuhua.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载apk文件. 用应用的okhttp客户端(同一cookie和连接池), 在自己的下载线程里下载.
 * onDownloading 在主线程回调(更新进度框, 100时文件已完整写入, 可直接安装);
 * onDownloadSuccess / onDownloadFailed 在下载线程回调(调用方自己切到主线程弹Toast).
 * 进度0~100, 每变化一次回调一次.
 */
public class DownloadApkUtil {

    private static final String TAG = "DownloadApkUtil";
    /**
     * Lazily created single instance, guarded by the synchronized get; the instance holds no
     * per-download state, so concurrent downloads share nothing but this object.
     */
    private static DownloadApkUtil downloadUtil;

    private DownloadApkUtil() {
    }

    public static synchronized DownloadApkUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadApkUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址
     * @param file     保存的文件
     * @param listener 下载监听
     */
    public void download(final String url, final File file, final OnDownloadListener listener) {
        // Each call starts a new thread, so two calls for the same file write to it at the same
        // time.
        new Thread("DownloadApk") {
            @Override
            public void run() {
                if (doDownload(url, file, listener)) {
                    listener.onDownloadSuccess();
                } else {
                    // Removes the partial or empty file left by a failed run, so callers never
                    // find a truncated package at the target path.
                    if (file.exists()) {
                        file.delete();
                    }
                    listener.onDownloadFailed();
                }
            }
        }.start();
    }

    private boolean doDownload(String url, File file, OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            Log.e(TAG, "download: 地址错误 " + url);
            return false;
        }
        // 安装包地址常有跳转, 下载时跟随跳转
        OkHttpClient client = MyApplication.okHttpClient.newBuilder().followRedirects(true).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.e(TAG, "download: code " + response.code());
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // contentLength is -1 when the response gives no length; progress is then skipped and
            // the completeness check below is bypassed.
            long total = body.contentLength();
            long sum = 0;
            int lastProgress = -1;
            byte[] buf = new byte[8192];
            try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    if (total > 0) {
                        // The multiply happens in long before dividing, so large files don't
                        // overflow: 4,096 of 8,192 bytes gives 409,600 / 8,192 = 50.
                        int progress = (int) (sum * 100 / total);
                        // 100 等文件写完再报
                        if (progress != lastProgress && progress < 100) {
                            lastProgress = progress;
                            postProgress(listener, progress);
                        }
                    }
                }
                fos.flush();
            }
            // A stream that ends early without an IOException is caught here; for example, 6,000
            // of 8,192 bytes counts as failure and the file is deleted by the caller.
            if (total > 0 && sum != total) {
                Log.e(TAG, "download: 文件不完整 " + sum + "/" + total);
                return false;
            }
            // Sent only after both streams are closed, so a listener that installs on 100 sees the
            // complete file; with an unknown length this is the only progress call.
            postProgress(listener, 100);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download: " + e.toString());
            return false;
        }
    }

    private void postProgress(final OnDownloadListener listener, final int progress) {
        // Each post goes to the main looper's queue, so percentages arrive in order; the success
        // callback runs on the download thread and can run before the final 100 is delivered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloading(progress);
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
