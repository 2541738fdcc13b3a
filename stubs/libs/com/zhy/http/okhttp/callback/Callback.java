// Stand-in for the okhttputils library (com.zhy.http.okhttp): the result callback of a request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Progress of an upload (multipart POST) or a download (FileCallBack): progress is a fraction
     * from 0 to 1, total the byte count. Main thread.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns a 2xx reply into the result; runs on a worker thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Network failure, a reply outside 2xx, or a parse failure. call may be null. Main thread. */
    public abstract void onError(Call call, Exception e, int id);

    /** Main thread. */
    public abstract void onResponse(T response, int id);
}
