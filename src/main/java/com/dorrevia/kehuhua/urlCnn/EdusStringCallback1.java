/*
 * Handles string responses for the OkHttp utility library's callbacks, reading each response body
 * as text and then routing it. A body that contains "promptMessage" counts as a session lost to
 * another device: the user is sent to the login screen and the subclass is not called. Any other
 * body goes to onResponse1. Failures first pass through ErrorToast and then go to onError1.
 */
package com.dorrevia.kehuhua.urlCnn;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorrevia.kehuhua.utils.LoginUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class EdusStringCallback1 extends Callback<String> {
    private static final String TAG = "EdusStringCallback1";

    /**
     * Kept so that later callbacks can show toasts and start the login screen; the same context is
     * cast to Activity in the constructor.
     */
    private Context mContext;

    public EdusStringCallback1(Context mContext) {

        this.mContext=mContext;
        try {
            // If the context is not an Activity, the cast throws ClassCastException, which is
            // caught here, so the callback is still built.
            SwitchStatueCode.netToast((Activity) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求成功调用此方法
     *
     * @param response
     * @param id
     */
    @Override
    public void onResponse(String response, int id) {
        //如果包含promptMessage字段就是掉线了
        if (response.contains("promptMessage")) {
            Log.e(TAG, "onResponse: response " + response);
            // onResponse1 is skipped in this branch, so subclasses never see a logged-out body.
            LoginUtils.sentLogin(mContext,"该账号已在其他设备登录！This account is already registered on another device!");
        } else {
            //正常请求之后的结果
            Log.e(TAG, "onResponse: 正常请求之后的结果");
            onResponse1(response, id);
        }
    }

    public abstract void onResponse1(String response, int id);


    /**
     * 请求失败调用此方法
     *  @param call
     * @param e
     * @param id
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        // The toast comes before onError1, so the timeout message appears whatever the subclass
        // does next.
        ErrorToast.errorToast(mContext,e);
        Log.e(TAG,"onError: e "+e.toString());
        onError1(call, e, id);
    }

    public abstract void onError1(Call call, Exception e, int id);

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // string() reads the whole body and closes it; the text returned here is the argument that
        // onResponse receives.
        return response.body().string();
    }
}
