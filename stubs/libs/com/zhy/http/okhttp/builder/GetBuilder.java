// Stand-in for the okhttputils library (com.zhy.http.okhttp): GET builder; parameters are appended
// to the query string.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public Request buildRequest(Callback<?> callback) {
        Request.Builder builder = newRequestBuilder();
        if (params.isEmpty()) {
            builder.url(url);
        } else {
            // Values are URL-encoded here and null values dropped, while the library appends each
            // pair unencoded.
            HttpUrl parsed = HttpUrl.get(url);
            HttpUrl.Builder withQuery = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    withQuery.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(withQuery.build());
        }
        return builder.get().build();
    }
}
