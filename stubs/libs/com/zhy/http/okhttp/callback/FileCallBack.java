// Stand-in for the okhttputils library (com.zhy.http.okhttp): a callback that saves the reply body
// as destFileDir/destFileName, reporting the download progress through inProgress.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Streams the reply body to destFileDir/destFileName, creating the folder if needed; inProgress is
 * posted on the main thread only when the whole percent changes, or once at the end (1, bytes
 * read) when the length is unknown.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        long length = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (length > 0) {
                    int percent = (int) (done * 100 / length);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(done / (float) length, length, id);
                    }
                }
            }
        }
        if (length <= 0) {
            // Unknown length: only the end is reported.
            post(1f, done, id);
        }
        return file;
    }

    private void post(float progress, long total, int id) {
        OkHttpUtils.getInstance().runOnMain(() -> inProgress(progress, total, id));
    }
}
