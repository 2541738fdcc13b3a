package com.dorrevia.kehuhua.hampson;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorrevia.kehuhua.urlCnn.ErrorToast;
import com.dorrevia.kehuhua.urlCnn.SwitchStatueCode;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文本请求回调: 请求前提示网络状态; 回复含 promptMessage 时(会话失效)回到登录页,
 * 否则交给 edusOnResponse。子类可覆盖 onError / inProgress。
 */
public abstract class MemoEdusStringCallback extends Callback<String> {
    private static final String TAG = "MemoEdusStringCallback";

    protected Context mContext;

    public MemoEdusStringCallback(Context mContext) {
        this.mContext = mContext;
        try {
            SwitchStatueCode.netToast((Activity) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, int id) {
        //如果包含promptMessage字段就是掉线了
        if (response != null && response.contains("promptMessage")) {
            Log.e(TAG, "onResponse: response " + response);
            LoginUtils.sentLogin(mContext, "该账号已在其他设备登录！This account is already registered on another device!");
        } else {
            edusOnResponse(response, id);
        }
    }

    /**
     * 正常请求之后的结果
     */
    public abstract void edusOnResponse(String response, int id);

    /**
     * 请求失败: 默认只提示超时
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        ErrorToast.errorToast(mContext, e);
        Log.e(TAG, "onError: e " + e);
    }

    /**
     * 上传/下载进度, 需要的子类覆盖
     */
    @Override
    public void inProgress(float progress, long total, int id) {
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
