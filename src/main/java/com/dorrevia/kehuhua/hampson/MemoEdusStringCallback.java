/*
 * Adapts EdusStringCallback1 so that subclasses implement only edusOnResponse: onResponse1
 * forwards the response and id to it, and onError1 does nothing unless a subclass overrides it.
 */
package com.dorrevia.kehuhua.hampson;

import android.content.Context;

import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;

import okhttp3.Call;

/**
 * 文本请求回调: 与 EdusStringCallback1 相同(会话失效时回到登录页), 正常结果交给 edusOnResponse;
 * 子类可覆盖 onError / inProgress。
 */
public abstract class MemoEdusStringCallback extends EdusStringCallback1 {

    /**
     * Stored here as well as passed to the superclass, so subclasses can reach the context through
     * this field.
     */
    protected Context mContext;

    public MemoEdusStringCallback(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public void onResponse1(String response, int id) {
        edusOnResponse(response, id);
    }

    /**
     * 正常请求之后的结果
     */
    public abstract void edusOnResponse(String response, int id);

    /**
     * The empty body means request errors are ignored unless a subclass overrides this method.
     */
    @Override
    public void onError1(Call call, Exception e, int id) {
    }
}
