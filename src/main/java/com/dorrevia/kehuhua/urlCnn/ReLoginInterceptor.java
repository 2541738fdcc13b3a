/*
 * Lets an OkHttp interceptor retry once with a new session when the server answers 302. The
 * subclass supplies the login request. Its successful response is parsed by
 * LoginUtils.getLoginData, which stores the session id in Constant. The original request is then
 * sent again with that id as a query parameter.
 */
package com.dorrevia.kehuhua.urlCnn;

import android.util.Log;

import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.utils.LoginUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ReLoginInterceptor implements Interceptor {
    private static final String TAG = "ReLoginInterceptor";


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        //响应
        Response originalResponse = chain.proceed(originalRequest);

        if (originalResponse.code() == 302) {
            // Releases the 302 response's body before the chain is used again for the login call.
            originalResponse.body().close();
            //拿到登录请求
            Request loginRequest = getLoginRequest();
            //请求下来
            Response response = chain.proceed(loginRequest);
            if (response.isSuccessful()) {

                // getLoginData returns an empty string when the login reports an error, and that
                // empty id is still stored and appended below.
                Constant.sessionId = LoginUtils.getLoginData(response);
                Log.e(TAG, "intercept: 新的sessionid已经请求下来");

                // getLoginData already read the body with string(); this close is a second release
                // of the same body.
                response.body().close();
                //把sessionid放到了请求的参数中
                HttpUrl.Builder builder = originalRequest.url().newBuilder();
                // addQueryParameter appends rather than replaces, so a URL that already has
                // sessionId=a ends up with both sessionId=a and sessionId=b.
                builder.addQueryParameter("sessionId", Constant.sessionId);
                //newBuilder一个新的请求的构建者
                Request.Builder newBuilder = originalRequest.newBuilder();
                //URL信息放了进去---包含sessionid
                newBuilder.url(builder.build());
                //拿到请求和参数
                originalRequest = newBuilder.build();
                //请求服务器返回的结果
                originalResponse = chain.proceed(originalRequest);
            }
        }
        // The retried response is not checked for 302 again, so there is at most one re-login per
        // request. If login fails, the original 302 response is returned with its body already
        // closed.
        return originalResponse;
    }

    /**
     * 得到登录请求
     *
     * @return
     */
    public abstract Request getLoginRequest();
}
