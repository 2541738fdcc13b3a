// Stand-in for the okhttputils library (com.zhy.http.okhttp): the part shared by the GET and POST
// builders (url, tag, form parameters).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {
    protected String url;
    protected Object tag;
    /** Insertion order is kept; null values are left out of the request. */
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    public B tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public B params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * Builds the okhttp3 request. callback is the one the call is executed with (null for a
     * synchronous call); a builder may report upload progress to it.
     */
    public abstract Request buildRequest(Callback<?> callback);

    protected Request.Builder newRequestBuilder() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null");
        }
        Request.Builder builder = new Request.Builder();
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }
}
