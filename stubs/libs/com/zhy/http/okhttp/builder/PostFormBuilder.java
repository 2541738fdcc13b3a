// Stand-in for the okhttputils library (com.zhy.http.okhttp): POST builder. Parameters alone make
// a form-urlencoded body; with files the body is multipart/form-data, and the upload progress is
// reported to the callback's inProgress on the main thread.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private static final class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }

    private final List<FilePart> files = new ArrayList<>();

    /** Each entry becomes one part named key, with the entry's key as its file name. */
    public PostFormBuilder files(String key, Map<String, File> files) {
        for (Map.Entry<String, File> e : files.entrySet()) {
            this.files.add(new FilePart(key, e.getKey(), e.getValue()));
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FilePart(name, filename, file));
        return this;
    }

    @Override
    public Request buildRequest(Callback<?> callback) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (FilePart part : files) {
                String type = URLConnection.guessContentTypeFromName(part.filename);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(part.name, part.filename, RequestBody.create(mediaType, part.file));
            }
            body = multipart.build();
            if (callback != null) {
                body = new ProgressBody(body, callback);
            }
        }
        return newRequestBuilder().url(url).post(body).build();
    }

    /** Wraps a body and reports the share written so far, once per whole percent. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback<?> callback;

        ProgressBody(RequestBody delegate, Callback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            ForwardingSink counting = new ForwardingSink(sink) {
                long written;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        final float progress = Math.min(1f, written / (float) total);
                        int percent = (int) (progress * 100);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // The progress is posted at most once per whole percent, with id fixed
                            // at 0, while okhttputils reports each write with the call's own id.
                            OkHttpUtils.getInstance().runOnMain(
                                    () -> callback.inProgress(progress, total, 0));
                        }
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
