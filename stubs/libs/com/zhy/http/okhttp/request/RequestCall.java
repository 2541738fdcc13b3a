// Stand-in for the okhttputils library (com.zhy.http.okhttp): a built request, run through the
// shared OkHttpClient either asynchronously (callbacks on the main thread) or synchronously.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    /** The id handed to every callback method; this app never sets one. */
    private static final int ID = 0;

    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /**
     * Enqueues the request. parseNetworkResponse runs on OkHttp's worker thread; onResponse,
     * onError and inProgress run on the main thread. A reply outside 2xx is an error.
     */
    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        Request request;
        try {
            request = builder.buildRequest(callback);
        } catch (RuntimeException e) {
            // A malformed URL fails here; it is reported like a network error, not thrown.
            utils.runOnMain(() -> callback.onError(null, e, ID));
            return;
        }
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                utils.runOnMain(() -> callback.onError(call, e, ID));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message()
                                + " for " + call.request().url());
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    utils.runOnMain(() -> callback.onResponse(result, ID));
                } catch (Exception e) {
                    utils.runOnMain(() -> callback.onError(call, e, ID));
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /** Runs the request on the calling thread and returns the raw response, whatever its code. */
    public Response execute() throws IOException {
        Request request = builder.buildRequest(null);
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }
}
